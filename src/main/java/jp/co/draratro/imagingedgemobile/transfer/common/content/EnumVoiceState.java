package jp.co.draratro.imagingedgemobile.transfer.common.content;

/**
 * NON means no voice file is attached. The searcher sets NOT_POST_CONVERT_TASK when it finds a
 * voice file for a local photo.
 */
public enum  EnumVoiceState {
    // 音声ファイルが無い（音声付加が無い）
    NON,
    // 変換前
    BEFORE_CONVERT,
    // 変換中
    CONVERTING,
    // 変換済み
    CONVERTED,
    // 変換時にネットワークエラーが発生
    NETWORK_ERROR,
    // 音声がない場合→ボイスメモが空
    VOICEMEMO_EMPTY,
    // ボイスメモのサイズ超過
    VOICEMEMO_SIZE_OVER,
    // 音声ファイルの変換タスクを登録していない
    NOT_POST_CONVERT_TASK,
    // 変換時に認証エラーが発生
    AUTH_ERROR
}
