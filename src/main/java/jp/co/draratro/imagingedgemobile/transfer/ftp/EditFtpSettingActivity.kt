/*
 * Hosts the edit variant of the FTP setting screen. createIntent packs the target ID under a fixed
 * extra key. onCreate inflates the shared layout and hands the screen's work to
 * EditFtpSettingActivityComposable. The back key is rerouted to that composable's quit().
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * FTPの設定画面.
 * 既存のデータを編集に行く場合
 */
class EditFtpSettingActivity : CommonActivity("UI-FTP_SETTINGS-INDIVIDUAL_EDIT") {

    companion object {
        /**
         * intentを生成して返す.
         *
         * @param id 編集対象のID
         * @return Intent
         */
        @JvmStatic
        fun createIntent(id: Int): Intent {
            val intent = Intent(ServalApplication.getInstance().applicationContext, EditFtpSettingActivity::class.java)

            // The extra key is a fixed string; whatever reads this intent must use the same key to
            // get the ID back.
            intent.putExtra("takeone.EditFtpSettingActivityComposable.ID", id)
            return intent
        }
    }

    private lateinit var mComposable: EditFtpSettingActivityComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ftp_setting_activity)
        mComposable = EditFtpSettingActivityComposable(this)
        // Kept in mComposable for the back-key handler and also added to the base class's
        // mComposables list.
        mComposables.add(mComposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 戻るキーイベントを処理
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            mComposable.quit()
            // super.onKeyDown is skipped for the back key, so closing the screen is left to
            // quit().
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
