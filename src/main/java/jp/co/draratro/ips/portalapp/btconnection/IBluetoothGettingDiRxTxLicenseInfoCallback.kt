/*
 * Receives the outcome of fetching DiRxTx license information. Success delivers a mutable list of
 * DiRxTxLicenseInfoResponse entries, and failure delivers one error kind from the nested enum.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxLicenseInfoResponse

/**
 * The nested error enum starts with the same five names as
 * IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType but is a separate type, so values must be
 * converted rather than passed across.
 */
interface IBluetoothGettingDiRxTxLicenseInfoCallback : IBluetoothCommandCallback {
    /**
     * 取得処理に失敗した際のエラー種別。
     */
    enum class EnumErrorType {
        /**
         * コマンドの応答が失敗を示している
         */
        COMMAND_FAILURE,

        /**
         * コマンドの応答がタイムアウトした
         */
        TIMEOUT,

        /**
         * 暗号系チャンネルでエラーが発生した
         */
        SESSION_ERROR,

        /**
         * その他のエラー (contextがnull等)
         */
        OTHER,

        /**
         * GATTが切断された。
         */
        GATT_DISCONNECTED
    }

    /**
     * ライセンス情報の取得に成功した。
     *
     * @param responseList レスポンス一覧
     */
    fun onGettingSuccess(responseList: MutableList<DiRxTxLicenseInfoResponse>)

    /**
     * ライセンス情報の取得に失敗した。
     *
     * @param errorType エラーの種別
     */
    fun onGettingFailure(errorType: EnumErrorType)
}
