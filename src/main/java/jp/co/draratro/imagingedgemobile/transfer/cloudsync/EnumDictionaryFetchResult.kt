/*
 * Lists the outcomes of a dictionary fetch: one success, one user cancellation and six error
 * kinds, two of them authentication failures.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

enum class EnumDictionaryFetchResult(
) {
    FINISH_CLOUD_SYNC,    // 辞書取得成功
    CANCEL_CLOUD_SYNC,    // ユーザーによりキャンセル
    ERROR_SERVER_MAINTENANCE,     // サーバーがメンテナンス中
    ERROR_CONNECT_ERROR,     // サーバー接続時のエラー
    ERROR_OTHER_ERROR,     //　その他のエラー
    ERROR_AUTH_ERROR_ACCESS_TOKEN,
    ERROR_AUTH_ERROR_GENRE,
    ERROR_DICTIONARY_SYNC_ERROR,     // ファイル同期中にエラー発生
}
