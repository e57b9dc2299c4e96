/*
 * Shows and edits a set of FTP transfer options received from the calling screen, then hands the
 * edited setting back as the activity result. The constructor reads the setting, its range info,
 * the available characteristic UUID list and the event source from the launching intent. It then
 * fills each row's text, wires each row to a dialog, and hides rows the camera cannot support.
 * Each dialog callback replaces the working FtpSetting and refreshes only its own row. Back or Up
 * returns the latest setting, with RESULT_CANCELED instead of RESULT_OK once onStop has run.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.databinding.DataBindingUtil
import java.util.UUID
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.CameraEventSourceParcelable
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.ActivityBleOtherSettingsBinding
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

class BleOtherSettingsComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * Working copy of the setting; every dialog callback replaces it, and movePreviousScreen
     * returns whatever it holds at that moment.
     */
    private var mFtpSetting: FtpSetting? = null
    private var mFtpSettingRangeInfo: FtpSettingRangeInfo? = null
    /**
     * Set by onStop and only ever set to true here, so after the screen has been stopped the
     * result is RESULT_CANCELED.
     */
    private var mIsBackground: Boolean = false
    private var mSource: EnumCameraEventSource = EnumCameraEventSource.UNKNOWN
    /**
     * Characteristic UUIDs the camera exposes; availableSettings checks rows against it, and an
     * empty list hides every row that depends on it.
     */
    private var mAvailableCharUuidList: List<UUID> = emptyList()
    /**
     * Property initializers run in declaration order before the init block, so the content view is
     * already inflated when getArguments and the setters run.
     */
    private val mBinding: ActivityBleOtherSettingsBinding =
        DataBindingUtil.setContentView(mActivity, R.layout.activity_ble_other_settings)
    /**
     * Assigned once in init; true only for the upload-preset source, and it decides the title, the
     * server number and auto-protect rows, and which target dialog opens.
     */
    private val mIsPreset: Boolean
    /**
     * Built only when both the setting and range info arrived, so the click handlers reach it
     * through a safe call.
     */
    private var mOtherSettingsDialog: BleOtherSettingsDialog? = null

    init {
        getArguments()
        // Must be evaluated after the source has been read from the intent
        mIsPreset = mSource == EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_UPLOAD_PRESET
        // If either value is missing, the activity is finished and no text, listener or visibility
        // is set up.
        if (mFtpSetting != null && mFtpSettingRangeInfo != null) {
            mOtherSettingsDialog = BleOtherSettingsDialog(
                mActivity, mFtpSetting!!, mFtpSettingRangeInfo!!
            )
            setTextTitle()
            setTextData()
            setLayout()
            setVisibility()
        } else {
            mActivity.finish()
        }
    }

    /**
     * With no intent or no extras, finishes and returns early, leaving every field at its default:
     * null setting, UNKNOWN source and an empty UUID list. The init block then finishes again
     * because the setting is null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getArguments() {
        val intent = mActivity.intent
        if (intent == null || intent.extras == null) {
            mActivity.finish()
            return
        }
        mFtpSetting = IntentCompat.getParcelableExtra(intent, EXTRA_FTP_SETTING, FtpSetting::class.java)
        // Range info arrives as a Serializable and the setting as a Parcelable, so each needs its
        // matching getter.
        mFtpSettingRangeInfo = intent.getSerializableExtra(
            EXTRA_CONTAINS_RANGE_INFO
        ) as FtpSettingRangeInfo?
        mAvailableCharUuidList = intent.getSerializableExtra(
            EXTRA_CONTAINS_LIST_UUID
        ) as List<UUID>
        // The source is read under a key from another composable's namespace. A missing extra
        // yields UNKNOWN, which makes mIsPreset false.
        val parcelable: CameraEventSourceParcelable? = IntentCompat.getParcelableExtra(intent, "takeone.WriteSettingComposable.SOURCE", CameraEventSourceParcelable::class.java)
        mSource = parcelable?.cameraEventSource ?: EnumCameraEventSource.UNKNOWN
    }

    private fun setTextTitle() {
        // The preset flow uses the general auto-transfer title. Any other source uses the
        // image-only title, which matches the image-only target dialog opened in
        // setAutoTargetLayout.
        mBinding.autoTargetTitle.text = if (mIsPreset) {
            ServalApplication.getInstance()
                .getString(R.string.str_ftp_settings_auto_transfer)
        } else {
            ServalApplication.getInstance()
                .getString(R.string.str_ftp_settings_auto_transfer_image)
        }
    }

    private fun setTextData() {
        mBinding.serverNumberText.text = getServerNumberStr()
        mBinding.autoTransferText.text = getOnOffAutoTransferStr(mFtpSetting)
        mBinding.transferFormatText.text = getFormatStr()
        mBinding.transferSizeText.text = getSizeStr()
        mBinding.transferPowerText.text = getOnOffPowerSaveStr(mFtpSetting)
        setAutoTargetText(mFtpSetting)
        mBinding.autoProtectText.text = getOnOffAutoProtectStr(mFtpSetting)
    }

    private fun getServerNumberStr(): String {
        // Server number -1 is the "not change" marker; for example serverNumber 2 formats the
        // server label with 2, while -1 or a null setting shows the "not change" string.
        val str = if (mFtpSetting != null) {
            if (mFtpSetting?.serverNumber == DEFAULT_SERVER_NUMBER) {
                mActivity.resources.getString(R.string.str_ftp_settings_not_change)
            } else {
                mActivity.resources.getString(
                    R.string.str_ftp_setting_server_label,
                    mFtpSetting?.serverNumber
                )
            }
        } else {
            mActivity.resources.getString(R.string.str_ftp_settings_not_change)
        }
        return str
    }

    private fun getOnOffAutoTransferStr(ftpSetting: FtpSetting?): String {
        // A tri-state value: null, whether the setting or the flag is missing, shows "not change"
        // rather than off.
        return when (ftpSetting?.isAutoTransfer) {
            null -> {
                mActivity.resources.getString(R.string.str_ftp_settings_not_change)
            }
            true -> {
                mActivity.resources.getString(R.string.str_ftp_settings_on)
            }
            false -> {
                mActivity.resources.getString(R.string.str_ftp_settings_off)
            }
        }
    }

    private fun getOnOffPowerSaveStr(ftpSetting: FtpSetting?): String {
        return when (ftpSetting?.isFtpPowerSave) {
            null -> {
                mActivity.resources.getString(R.string.str_ftp_settings_not_change)
            }
            true -> {
                mActivity.resources.getString(R.string.str_ftp_settings_on)
            }
            false -> {
                mActivity.resources.getString(R.string.str_ftp_settings_off)
            }
        }
    }

    private fun getFormatStr(): String {
        // transferFormat.title is a string resource id, so both branches yield an id resolved by
        // the single getString below.
        val title =
            if (mFtpSetting != null && mFtpSetting?.transferFormat != null) {
                mFtpSetting?.transferFormat!!.title
            } else {
                R.string.str_ftp_settings_not_change
            }
        return mActivity.resources.getString(title)
    }

    private fun getSizeStr(): String {
        val title =
            if (mFtpSetting != null && mFtpSetting?.transferSize != null) {
                mFtpSetting?.transferSize?.title
            } else {
                R.string.str_ftp_settings_not_change
            }
        return mActivity.resources.getString(title!!)
    }

    private fun getOnOffAutoProtectStr(ftpSetting: FtpSetting?): String {
        // The same three-way mapping as the other on/off rows, written as an if chain on the
        // nullable flag.
        return if (ftpSetting?.isAutoProtect == true) {
            mActivity.resources.getString(R.string.str_ftp_settings_on)
        } else if (ftpSetting?.isAutoProtect == false) {
            mActivity.resources.getString(R.string.str_ftp_settings_off)
        } else {
            mActivity.resources.getString(R.string.str_ftp_settings_not_change)
        }
    }

    override fun onStop() {
        super.onStop()
        DebugLogger.d("other settings on onStop")
        mIsBackground = true
    }

    private fun setAutoTargetText(ftpSetting: FtpSetting?) {
        // First sets which target lines are visible, then fills their text. A null target shows
        // "not change" on the image line, hides the video line, and returns before the text
        // setters run.
        when (ftpSetting?.autoTransferTarget) {
            EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY -> {
                mBinding.autoTargetImageText.visibility = View.VISIBLE
                mBinding.autoTargetVideoText.visibility = View.GONE
            }
            EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY -> {
                mBinding.autoTargetImageText.visibility = View.GONE
                mBinding.autoTargetVideoText.visibility = View.VISIBLE
            }
            EnumFtpSettingsAutoTransferTarget.BOTH -> {
                mBinding.autoTargetImageText.visibility = View.VISIBLE
                mBinding.autoTargetVideoText.visibility = View.VISIBLE
            }
            null -> {
                mBinding.autoTargetImageText.visibility = View.VISIBLE
                mBinding.autoTargetImageText.text = mActivity.resources.getString(R.string.str_ftp_settings_not_change)
                mBinding.autoTargetVideoText.visibility = View.GONE
                return
            }
        }
        // Reached only for a non-null target, so ftpSetting cannot be null here. Both setters run
        // even when one line was just hidden.
        setImageTargetText(ftpSetting!!)
        setVideoTargetText(ftpSetting)
    }

    private fun setImageTargetText(ftpSetting: FtpSetting) {
        // A null image target hides the image line even if the target enum made it visible. For
        // example BOTH with imageTarget null leaves only the video line showing.
        val targetTitle = when (ftpSetting.imageTarget) {
            EnumFtpSettingsImageTarget.ALL -> {
                R.string.str_ftp_settings_images_all
            }
            EnumFtpSettingsImageTarget.PROTECT -> {
                R.string.str_ftp_settings_images_protected_only
            }
            null -> {
                mBinding.autoTargetImageText.visibility = View.GONE
                return
            }
        }
        mBinding.autoTargetImageText.text = mActivity.getString(targetTitle)
    }

    private fun setVideoTargetText(ftpSetting: FtpSetting) {
        // Same pattern for video: SHOT maps to the shot-mark-only label, and a null videoTarget
        // hides the line without changing its text.
        val targetTitle = when (ftpSetting.videoTarget) {
            EnumFtpSettingsVideoTarget.ALL -> {
                R.string.str_ftp_settings_movie_all
            }
            EnumFtpSettingsVideoTarget.SHOT -> {
                R.string.str_ftp_settings_movie_shotmark_only
            }
            EnumFtpSettingsVideoTarget.PROTECT -> {
                R.string.str_ftp_settings_movie_protected_only
            }
            null -> {
                mBinding.autoTargetVideoText.visibility = View.GONE
                return
            }
        }
        mBinding.autoTargetVideoText.text = mActivity.getString(targetTitle)
    }

    /**
     * Back and the toolbar Up button both end in movePreviousScreen, so either way the current
     * setting is returned.
     */
    override fun onBackPressed() {
        movePreviousScreen()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> movePreviousScreen()
        }
        // Still delegates to super after handling Up, so the base class sees every item.
        return super.onOptionsItemSelected(item)
    }

    private fun movePreviousScreen() {
        // The result reuses EXTRA_FTP_SETTING, the key the setting arrived under, so the caller
        // reads edits back with the same key.
        val intent = Intent()
        intent.putExtra(EXTRA_FTP_SETTING, mFtpSetting)
        val result = if (mIsBackground) AppCompatActivity.RESULT_CANCELED else AppCompatActivity.RESULT_OK
        mActivity.setResult(result, intent)
        mActivity.finish()
    }

    private fun setVisibility() {
        // The auto-transfer and power-save rows depend only on the UUID list. Server number and
        // auto-protect also need preset mode, and format, size and target need the matching
        // range-info bit flag to be present.
        val isAvailableTransferTargetImage =
            availableSettings(BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER)
        val isAvailableAutoTransferPower =
            availableSettings(BleUUID.FTP_SETTINGS_CHARA_FTP_POWER_SAVE)

        mBinding.run {
            settingServerNumberLinear.visibility =
                if (isAvailableServerNumber()) View.VISIBLE else View.GONE
            settingAutoTransferLinear.visibility =
                if (isAvailableTransferTargetImage) View.VISIBLE else View.GONE
            settingAutoTransferFormatLinear.visibility =
                if (isAvailableFormat()) View.VISIBLE else View.GONE
            settingAutoTransferSizeLinear.visibility =
                if (isAvailableSize()) View.VISIBLE else View.GONE
            settingAutoTransferPowerLinear.visibility =
                if (isAvailableAutoTransferPower) View.VISIBLE else View.GONE
            ftpSettingsAutoTransferTargetLinear.visibility =
                if (isAvailableAutoTransferTarget()) View.VISIBLE else View.GONE
            settingAutoTransferProtectLinear.visibility =
                if (isAvailableAutoProtect()) View.VISIBLE else View.GONE
        }
    }

    private fun isAvailableServerNumber(): Boolean {
        // Outside preset mode this row is always hidden, whatever UUIDs the camera reports.
        return if (!mIsPreset) {
            false
        } else {
            availableSettings(BleUUID.FTP_SETTINGS_CHARA_SERVER_NUMBER)
        }
    }

    private fun isAvailableFormat(): Boolean {
        // Only the presence of the bit flag is tested; its value is not inspected here.
        return mFtpSettingRangeInfo != null && mFtpSettingRangeInfo?.bitFlagTransferFormat != null
    }

    private fun isAvailableSize(): Boolean {
        return mFtpSettingRangeInfo != null && mFtpSettingRangeInfo?.bitFlagTransferSize != null
    }

    private fun isAvailableAutoTransferTarget(): Boolean {
        // Needs both the setting and range info, then only checks that the target bit flag exists.
        return if (mFtpSetting == null || mFtpSettingRangeInfo == null) {
            false
        } else {
            mFtpSettingRangeInfo?.bitFlagAutoTransferTarget != null
        }
    }

    private fun isAvailableAutoProtect(): Boolean {
        return if (!mIsPreset) {
            false
        } else {
            availableSettings(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT)
        }
    }

    private fun availableSettings(bleUUID: BleUUID): Boolean {
        // Each check parses the enum's UUID string; an empty list short-circuits to false.
        return if (mAvailableCharUuidList.isEmpty()) {
            false
        } else {
            mAvailableCharUuidList.contains(UUID.fromString(bleUUID.uuid))
        }
    }

    private fun setLayout() {
        // Each helper attaches one row's click listener; the order does not matter because the
        // listeners are independent.
        setServerNumberLayout()
        setAutoTransferLayout()
        setFormatLayout()
        setSizeLayout()
        setPowerSaveLayout()
        setAutoTargetLayout()
        setAutoProtectLayout()
    }

    private fun setServerNumberLayout() {
        mBinding.settingServerNumberLinear.setOnClickListener {
            // The dialog passes back a whole FtpSetting that replaces the working copy; only this
            // row's text is redrawn.
            mOtherSettingsDialog?.showServerNumberDialog {
                mFtpSetting = it
                mBinding.serverNumberText.text = getServerNumberStr()
            }
        }
    }

    private fun setAutoTransferLayout() {
        mBinding.settingAutoTransferLinear.setOnClickListener {
            mOtherSettingsDialog?.showAutoTransferDialog {
                mFtpSetting = it
                mBinding.autoTransferText.text = getOnOffAutoTransferStr(mFtpSetting)
            }
        }
    }

    private fun setFormatLayout() {
        mBinding.settingAutoTransferFormatLinear.setOnClickListener {
            mOtherSettingsDialog?.showFormatDialog {
                mFtpSetting = it
                mBinding.transferFormatText.text = getFormatStr()
            }
        }
    }

    private fun setSizeLayout() {
        mBinding.settingAutoTransferSizeLinear.setOnClickListener {
            mOtherSettingsDialog?.showSizeDialog {
                mFtpSetting = it
                mBinding.transferSizeText.text = getSizeStr()
            }
        }
    }

    private fun setPowerSaveLayout() {
        mBinding.settingAutoTransferPowerLinear.setOnClickListener {
            mOtherSettingsDialog?.showPowerSaveDialog {
                mFtpSetting = it
                mBinding.transferPowerText.text = getOnOffPowerSaveStr(mFtpSetting)
            }
        }
    }

    private fun setAutoTargetLayout() {
        mBinding.ftpSettingsAutoTransferTargetLinear.setOnClickListener {
            // Preset mode opens the combined image-and-video target dialog, and other sources open
            // the image-only dialog, matching the title chosen in setTextTitle.
            if (mIsPreset) {
                mOtherSettingsDialog?.showAutoTargetDialog {
                    setAutoTarget(it)
                }
            } else {
                mOtherSettingsDialog?.showAutoImageTargetDialog {
                    setAutoTarget(it)
                }
            }
        }
    }

    private fun setAutoTarget(ftpSetting: FtpSetting?) {
        // Unlike the other rows, this re-runs setAutoTargetText, which also resets which target
        // lines are visible for the new selection.
        mFtpSetting = ftpSetting
        setAutoTargetText(mFtpSetting)
    }

    private fun setAutoProtectLayout() {
        mBinding.settingAutoTransferProtectLinear.setOnClickListener {
            // Updates the auto-protect row the same way, mapping a null flag to "not change".
            mOtherSettingsDialog?.showAutoProtectDialog {
                mFtpSetting = it
                mBinding.autoProtectText.text = getOnOffAutoProtectStr(mFtpSetting)
            }
        }
    }

    companion object {

        const val EXTRA_ID = "extra_id"

        /**
         * Sentinel compared in getServerNumberStr; a server number equal to it is shown as "not
         * change".
         */
        private const val DEFAULT_SERVER_NUMBER = -1

        // EXTRA for FTP Settings
        const val EXTRA_FTP_SETTING = "takeone.BleOtherSettingsComposable.FTP_SETTING"
        const val EXTRA_CONTAINS_RANGE_INFO =
            "takeone.BleOtherSettingsComposable.CONTAINS_RANGE_INFO"
        const val EXTRA_CONTAINS_LIST_UUID = "takeone.BleOtherSettingsComposable.CONTAINS_LIST_UUID"
    }
}
