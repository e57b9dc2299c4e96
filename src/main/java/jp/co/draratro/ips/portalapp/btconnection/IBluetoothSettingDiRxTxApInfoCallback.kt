/*
 * Handles passing access point details to the camera over the DiRxTx channel and reports back on
 * it. The implementer both receives events and supplies data. It is told when the camera's public
 * key is ready, and it exposes whether a secret key is held, the public key, and the encrypted
 * access point information for the caller to read. Progress arrives through onStateChanged as an
 * EnumXperiaApInfoStatus, success through onSettingSuccess, and failure through onSettingFailure,
 * whose error type may be null. Other callbacks in this package reuse its nested enums.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothSettingDiRxTxApInfoCallback : IBluetoothCommandCallback {

    /**
     * 公開鍵生成 (カメラでのAES鍵生成) が完了したことを返す。
     *
     * @param publicKey 公開鍵
     */
    fun onPublicKeyGenerated(publicKey: ByteArray?)

    /**
     * 秘密鍵を保持しているかどうかを取得する。
     *
     * @return true: 秘密鍵を保持している
     */
    val isSecretKeyExist: Boolean

    /**
     * 公開鍵を取得する。
     *
     * @return 公開鍵
     */
    val publicKeyData: ByteArray?

    /**
     * 暗号化したAPのアクセス情報を取得する。
     *
     * @return 暗号化したAPのアクセス情報
     */
    val encryptedApInfoData: ByteArray?

    /**
     * AP接続が正常に完了したことを返す。
     */
    fun onSettingSuccess()

    /**
     * The first five kinds describe transport or session problems, while the RESULT_ERROR_ kinds
     * describe the outcome of the access point connection itself.
     * IBluetoothDiRxTxEncryptSupportInfoCallback reports its failures with this same type.
     */
    enum class EnumErrorType {
        /**
         * コマンドエラー。
         */
        COMMAND_FAILURE,

        /**
         * サーバーから応答が無かった。
         */
        TIMEOUT,

        /**
         * 暗号系チャンネルでエラーが発生した。
         */
        SESSION_ERROR,

        /**
         * その他のエラー (contextがnull等)
         */
        OTHER,

        /**
         * GATTが切断された。
         */
        GATT_DISCONNECTED,

        /**
         * 処理失敗 (AP接続失敗、AP接続キャンセル等)
         */
        RESULT_ERROR_INVALID,

        /**
         * SSIDの指定なし
         */
        RESULT_ERROR_OTHER,

        /**
         * 接続先無し。（SSIDは正しいが、送信パワーが弱すぎて見つからない場合を含む。）
         */
        RESULT_ERROR_NOT_FOUND,

        /**
         * 応答なし（接続先は見つかった。ただし、アンテナがExpressシリーズでない、またはExpressアプリが起動していない）
         */
        RESULT_ERROR_NO_RESPONSE,

        /**
         * 接続数制限（接続先の同時接続数を越えている場合のみに発生。）
         */
        RESULT_ERROR_LIMITED,

        /**
         * 接続不可（パスワードが合わない。）
         */
        RESULT_ERROR_CONNECT_UNABLE,

        /**
         * WPA/WPA2エラー。
         */
        RESULT_ERROR_WPA_OR_WPA2,

        /**
         * WEPエラー。
         */
        RESULT_ERROR_WEP,

        /**
         * WEP自動接続でエラー。
         */
        RESULT_ERROR_WEP_AUTO,

        /**
         * 必須パラメータ不足。
         */
        RESULT_ERROR_PARAM_MISSING,

        /**
         * WPA3エラー。
         */
        RESULT_ERROR_WPA3,

        /**
         * 想定外のエラー。
         */
        RESULT_ERROR_UNEXPECTED
    }

    /**
     * These values are passed to onStateChanged to report progress. That parameter is nullable, so
     * a receiver may get null as well as NONE.
     */
    enum class EnumXperiaApInfoStatus {
        NONE,
        AUTHENTICATING,
        READING_AP,
        CONNECTING_BT,
        WRITING_AP,
        READING_WIFI_CONNECT_STATE,
        READ_WIFI_CONNECT_STATE,
        WRITING_WIFI_ON
    }

    /**
     * Failure kinds for reading the Wi-Fi state, also used by IBluetoothReadWiFiStateCallback.
     * NONE is declared beside the real errors, so a receiver should handle it too.
     */
    enum class EnumWifiInfoError {
        NONE,
        GATT_TIME_OUT,
        COMMAND_FAILURE,
        GATT_DISCONNECTED
    }

    /**
     * 接続失敗を返す。
     */
    fun onSettingFailure(errorType: EnumErrorType?)

    /**
     * 処理中の状態をコールバックする。
     */
    fun onStateChanged(xperiaApInfoStatus: EnumXperiaApInfoStatus?)
}
