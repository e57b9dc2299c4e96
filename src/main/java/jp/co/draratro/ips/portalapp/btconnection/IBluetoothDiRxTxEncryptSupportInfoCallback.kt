/*
 * Reports whether DiRxTx linking with encrypting cameras is supported through two separate
 * methods, one for supported and one for not supported. Failures reuse the error type declared in
 * IBluetoothSettingDiRxTxApInfoCallback and have no type of their own.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothDiRxTxEncryptSupportInfoCallback : IBluetoothCommandCallback {

    /**
     * 暗号化対応カメラとのDiRxTx連携をサポートしない。
     */
    fun onDiRxTxConnectionNotSupported()

    /**
     * 暗号化対応カメラとのDiRxTx連携をサポートする。
     */
    fun onDiRxTxConnectionSupported()

    /**
     * 何からかのエラーが発生し、暗号化対応カメラとのDiRxTx連携のサポート確認ができなかった。
     *
     * @param errorType 失敗理由
     */
    fun onSettingFailure(errorType: IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType)
}
