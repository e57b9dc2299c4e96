/*
 * Hosts the QR code reader screen. onCreate sets the layout, then adds the reader composable and a
 * custom action bar showing the title to the activity's composable list. onResume sends a
 * screen-view log each time the screen comes back to the foreground, and the back action is handed
 * to the reader composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.content.res.Configuration
import android.os.Bundle

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView

/**
 * Global navigation: QR code reader
 */
class QrCodeReaderActivity : CommonActivity("UI-QR") {

    private var mQrCodeComposable: QrCodeReaderComposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLogger.d()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.qr_reader_activity)

        // The reader composable is built only when none is held, and it receives
        // savedInstanceState, which is null on a fresh start.
        if (mQrCodeComposable == null) {
            mQrCodeComposable = QrCodeReaderComposable(this, savedInstanceState)
        }
        mComposables.add(mQrCodeComposable)

        val qrCodeReaderCustomActionBar = QrCodeReaderCustomActionBarComposable(this)
        // -1 fills the count argument, which TITLE mode never reads.
        qrCodeReaderCustomActionBar.createCustomActionBar(R.string.str_qr_code_read_title, -1,
                QrCodeReaderCustomActionBarComposable.DisplayType.TITLE)
        mComposables.add(qrCodeReaderCustomActionBar)
    }

    override fun onResume() {
        super.onResume()
        val actionLog = ActionScreenView()
        actionLog.sendLog(EnumActionScreenView.MAC_ADDRESS_QR_VIEW)
    }

    override fun onBackInvoked() {
        // Back does nothing when no reader composable is held.
        if (this.mQrCodeComposable != null) {
            this.mQrCodeComposable!!.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        setContentView(R.layout.qr_reader_activity)
        super.onConfigurationChanged(newConfig)
    }
}
