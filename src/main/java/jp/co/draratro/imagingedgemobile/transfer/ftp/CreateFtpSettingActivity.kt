/*
 * Hosts the screen for creating a new FTP setting, building it with
 * CreateFtpSettingActivityComposable and registering that with the base activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.os.Bundle
import android.view.KeyEvent
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity

class CreateFtpSettingActivity : CommonActivity("UI-FTP_SETTINGS-INDIVIDUAL_EDIT") {

    private lateinit var mComposable: CreateFtpSettingActivityComposable

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ftp_setting_activity)

        // コンポーザブルをアクティビティと紐づけ
        mComposable = CreateFtpSettingActivityComposable(this)
        mComposables.add(mComposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes to the composable's quit instead of the superclass handler, leaving the
        // decision to close the screen to quit.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            mComposable.quit()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
