/*
 * Hosts the screen for editing a copy of an existing FTP setting. The screen itself is built by
 * CopyFtpSettingActivityComposable, which is registered with the base activity. createIntent
 * passes the source setting's ID under the composable's extra key.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

class CopyFtpSettingActivity : CommonActivity("UI-FTP_SETTINGS-INDIVIDUAL_EDIT") {

    private lateinit var mComposable: CopyFtpSettingActivityComposable

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ftp_setting_activity)

        // コンポーザブルをアクティビティと紐づけ
        mComposable = CopyFtpSettingActivityComposable(this)
        mComposables.add(mComposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is sent to quit and the superclass handler is skipped, so the composable decides
        // whether the screen closes or a save starts.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            mComposable.quit()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        fun createIntent(id: Int): Intent {
            val intent = Intent(
                    ServalApplication.getInstance().applicationContext,
                    CopyFtpSettingActivity::class.java
            )
            intent.putExtra(CopyFtpSettingActivityComposable.EXTRA_ID, id)
            return intent
        }
    }
}
