package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.content.Context
import android.os.Vibrator
import android.text.TextUtils
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

class QrReaderCallbackController(private val mListener: IQrScanResultListener?) {
    private var mShouldNotify = true

    companion object {
        private const val VIBRATE_TIME_MS = 500

        private fun vibrate() {
            val vibrator = ServalApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_TIME_MS.toLong())
        }
    }

    @Synchronized
    fun onReadSuccess(text: String?) {
        // Empty reads and reads arriving while suspended or destroyed return before the vibration,
        // so they give no feedback and the listener never sees them. Every read that reaches the
        // listener ends in a dialog that suspends reading from the UI thread; it is suspended here
        // already, so a read that the reader's thread finishes before then is not shown twice.
        if (TextUtils.isEmpty(text) || !mShouldNotify) return
        mShouldNotify = false
        vibrate()
        mListener?.onScanCompleted(text!!)
    }

    @Synchronized
    fun resume() {
        mShouldNotify = true
    }

    /**
     * This shares the instance lock with onReadSuccess, so once it returns no read in progress can
     * still notify until resume() is called.
     */
    @Synchronized
    fun `suspend`() {
        mShouldNotify = false
    }

    @Synchronized
    fun destroy() {
        mShouldNotify = false
    }
}
