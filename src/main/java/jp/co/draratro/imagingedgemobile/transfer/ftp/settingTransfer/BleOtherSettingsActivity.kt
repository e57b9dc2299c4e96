/*
 * Screen for the other FTP settings reached over BLE. createIntent packs the range info, current
 * setting, list of usable characteristic UUIDs and the event source into extras under the
 * companion keys. onCreate only inflates the layout and adds two composables to mComposables, so
 * the screen's behaviour lives in those composables rather than in this class.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.content.Intent
import android.os.Bundle
import java.util.ArrayList
import java.util.UUID
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.CameraEventSourceParcelable
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.ActivityBleOtherSettingsBinding
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

class BleOtherSettingsActivity : CommonActivity("UI-BLE_OTHER_SETTINGS") {

    companion object {

        /**
         * 操作してきたデバイス情報: CameraEventSource
         */
        private const val SOURCE = "takeone.WriteSettingComposable.SOURCE"

        // 設定範囲の情報
        private const val CONTAINS_RANGE_INFO = "takeone.BleOtherSettingsComposable.CONTAINS_RANGE_INFO"

        // 設定値
        private const val FTP_SETTING = "takeone.BleOtherSettingsComposable.FTP_SETTING"

        // 利用可能なキャラクタリスティックのUUIDリスト
        private const val CONTAINS_LIST_UUID = "takeone.BleOtherSettingsComposable.CONTAINS_LIST_UUID"

        /**
         * Create intent
         *
         * @param info property information
         * @param availableCharacteristicList ble service and writable property list
         * @param setting current setting
         * @param source camera event source
         * @return intent
         */
        fun createIntent(
            info: FtpSettingRangeInfo?,
            availableCharacteristicList: ArrayList<UUID>?,
            setting: FtpSetting?,
            source: EnumCameraEventSource
        ): Intent {
            // Built from the application context, so callers need no Activity to create the
            // intent.
            val intent = Intent(
                ServalApplication.getInstance().applicationContext,
                BleOtherSettingsActivity::class.java
            )
            // Null arguments are stored as null extras, so whatever reads these keys must handle a
            // missing value.
            intent.putExtra(CONTAINS_RANGE_INFO, info)
            intent.putExtra(FTP_SETTING, setting)
            intent.putExtra(CONTAINS_LIST_UUID, availableCharacteristicList)
            // The enum is wrapped in CameraEventSourceParcelable so that it can be placed in the
            // intent.
            intent.putExtra(SOURCE, CameraEventSourceParcelable(source))
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityBleOtherSettingsBinding.inflate(layoutInflater)
        // The layout is set before the composables are added.
        setContentView(binding.root)

        // The action bar composable is added before the settings composable, which fixes their
        // order in mComposables.
        mComposables.add(CustomActionBarComposable(this, R.string.str_ftp_settings_other_menu))
        mComposables.add(BleOtherSettingsComposable(this))
    }
}
