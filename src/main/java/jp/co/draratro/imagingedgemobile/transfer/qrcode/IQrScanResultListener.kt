/*
 * Receives the QR text once a scan is completed.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

interface IQrScanResultListener {
    fun onScanCompleted(qrString: String)
}
