/*
 * Shows the QR code camera guide screen. After setting its layout, onCreate adds the guide
 * composable, a back-button composable and a standard custom action bar titled with the
 * import-screen string to the activity's composable list.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.os.Bundle

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable

/**
 * QR code camera guide activity
 *
 */
class QrCodeReaderGuideActivity : CommonActivity("QR-GUIDE") {

    private var mQrCodeReaderGuideComposable: QrCodeReaderGuideComposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLogger.d()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.qr_code_reader_guide_activity)

        // The guide composable is built only when none is held, and it receives
        // savedInstanceState, which is null on a fresh start.
        if (mQrCodeReaderGuideComposable == null) {
            mQrCodeReaderGuideComposable = QrCodeReaderGuideComposable(this, savedInstanceState)
        }
        mComposables.add(mQrCodeReaderGuideComposable)
        mComposables.add(BackButtonComposable(this))
        mComposables.add(CustomActionBarComposable(this, R.string.str_macaddr_import_screen_title))
    }
}
