/*
 * Hosts the write-setting screen, built from an intent that createIntent makes; onCreate adds an
 * action bar and then a WriteSettingComposable to the inherited mComposables list.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

class WriteSettingActivity : CommonActivity("UI-WRITE_SETTING") {
    /**
     * Assigned in onCreate before anything else in this class reads it; because it is lateinit,
     * reading it before then throws.
     */
    private lateinit var mComposable: WriteSettingComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.write_setting_activity)

        val activity = this as AppCompatActivity
        mComposable = WriteSettingComposable(activity)

        mComposables.add(CustomActionBarComposable(activity, ""))
        mComposables.add(mComposable)
    }

    companion object {
        /**
         * Packs all six arguments as extras under WriteSettingComposable keys; setting and device
         * may be null, and this activity's own code reads none of them back.
         */
        fun createIntent(
            setting: FtpSetting?,
            serverNumberIndex: Int,
            device: BleDevice?,
            source: EnumCameraEventSource,
            isServer: Boolean,
            isNewCamera: Boolean
        ): Intent {
            // The application context only supplies the package for the component name; the caller
            // decides how the activity is started.
            val intent = Intent(ServalApplication.getInstance().getApplicationContext(), WriteSettingActivity::class.java)
            intent.putExtra("takeone.WriteSettingComposable.ID", setting)
            intent.putExtra("takeone.WriteSettingComposable.SERVER_NUMBER", serverNumberIndex)
            intent.putExtra("takeone.WriteSettingComposable.DEVICE", device)
            intent.putExtra("takeone.WriteSettingComposable.SOURCE", source)
            intent.putExtra("takeone.WriteSettingComposable.IS_SERVER", isServer)
            intent.putExtra("takeone.WriteSettingComposable.IS_NEW_CAMERA", isNewCamera)
            return intent
        }
    }
}
