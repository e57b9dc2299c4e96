/*
 * Forwards the raw value of each barcode the vision tracker reports as new to the QR reader
 * callback controller.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

class BarcodeTracker(private val mCallback: QrReaderCallbackController) : Tracker<Barcode>() {

    override fun onNewItem(id: Int, item: Barcode) {
        mCallback.onReadSuccess(item.rawValue)
    }
}
