/*
 * Builds one BarcodeTracker for each barcode a MultiProcessor detects, and all of them share the
 * single callback controller, so each new barcode is reported to it.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

class BarcodeTrackerFactory(private val mCallback: QrReaderCallbackController) : MultiProcessor.Factory<Barcode> {
    override fun create(barcode: Barcode): Tracker<Barcode> {
        return BarcodeTracker(mCallback)
    }
}
