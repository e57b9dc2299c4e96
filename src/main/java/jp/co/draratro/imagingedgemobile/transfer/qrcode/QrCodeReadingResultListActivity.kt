/*
 * Shows the list of read QR codes passed in by intent. onCreate reads the list, hands it to the
 * list composable and sets the action bar to show how many entries the list holds. Back is passed
 * to the list composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.os.Bundle

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity

/**
 * When there are more than one QR code it's a screen displaying a list
 *
 */
class QrCodeReadingResultListActivity : CommonActivity("QR-RESULT-LIST") {

    private var mQrCodeReadingResultListComposable: QrCodeReadingResultListComposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLogger.d()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.qr_reading_result_list_activity)

        // The cast throws when the "qr_code_info" extra is absent, so any screen starting this one
        // has to supply the list.
        val qrCodeInfoList = intent.getSerializableExtra("qr_code_info") as ArrayList<QrCodeDataInfo>

        if (mQrCodeReadingResultListComposable == null) {
            mQrCodeReadingResultListComposable = QrCodeReadingResultListComposable(this, qrCodeInfoList)
        }
        mComposables.add(mQrCodeReadingResultListComposable)

        val qrCustomActionBar = QrCodeReaderCustomActionBarComposable(this)
        // -1 fills the title id, which count mode never reads; two codes give a title of " × 02".
        qrCustomActionBar.createCustomActionBar(-1, qrCodeInfoList.size, QrCodeReaderCustomActionBarComposable.DisplayType.READ_QR_CODE_CNT)
        mComposables.add(qrCustomActionBar)
    }

    override fun onBackInvoked() {
        if (this.mQrCodeReadingResultListComposable != null) {
            this.mQrCodeReadingResultListComposable!!.onBackPressed()
        }
    }
}
