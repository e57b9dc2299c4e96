/*
 * Hosts the FTP write-settings screen for a chosen camera. A caller builds the launch Intent with
 * createIntent, which packs the optional FtpSetting and the camera event source into extras.
 * onCreate then inflates the view binding and registers three composables that make up the screen.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.content.Intent
import android.os.Bundle
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.CameraEventSourceParcelable
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.FtpCameraSelectedActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

class FtpCameraSelectedActivity : CommonActivity(
    "UI-FTP_CAMERA_SELECTED"
) {
    companion object {
        /**
         * Create intent
         *
         * @param setting FtpSetting
         * @param source camera event source
         * @return intent
         */
        @JvmStatic
        fun createIntent(
            setting: FtpSetting?,
            source: EnumCameraEventSource
        ): Intent = Intent(
            ServalApplication.getInstance().applicationContext,
            FtpCameraSelectedActivity::class.java).apply {
            // The setting may be null and is stored as is. A reader of this extra must use this
            // exact key string.
            putExtra("takeone.FtpCameraSelectedComposable.ID", setting)
            // The enum is stored wrapped in CameraEventSourceParcelable, not as the raw
            // EnumCameraEventSource, so readers must unwrap it.
            putExtra("takeone.FtpCameraSelectedComposable.SOURCE", CameraEventSourceParcelable(source))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FtpCameraSelectedActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setContentView must run before the composables are added, since each one is given this
        // activity and works on the inflated layout.
        mComposables.add(CustomActionBarComposable(this, R.string.str_write_ftp_settings_screen_title))

        mComposables.add(BackButtonComposable(this))

        mComposables.add(FtpCameraSelectedComposable(this))
    }
}
