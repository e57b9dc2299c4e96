/*
 * Runs a screen that writes one FTP server setting to a camera over BLE. The init block reads the
 * intent extras, builds the views, creates a BleController and connects. A successful connect
 * leads to writePairing, then readSettings, then readFtpRangeSetting, and only then is the layout
 * shown. When the user picks a server slot and taps start, writeSetting runs and mWriteCallback
 * reports the result through dialogs. The dialogs are put into DialogManager under mDisplayName
 * with one delete key, so dismissDialog can clear the current step's dialog before the next one is
 * shown. Flags such as mIsWriting, mIsShowingErrorDialog and mIsMoveOtherSettingsActivity are
 * shared by the lifecycle methods and the BLE callbacks to pick which dialog appears.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.util.UUID

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleController
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface.NegativeButtonListener
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface.PositiveButtonListener
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.ble.SettingBox
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferFormat
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

/**
 * Composable bound to the hosting activity, which it reaches through mActivity and mDisplayName;
 * it answers lifecycle, menu and activity-result events forwarded to it.
 */
class WriteSettingComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    companion object {
        /**
         * Intent extra keys read in getArguments; the server number extra is a zero-based index
         * used both as the spinner position and as the index into the settings read from the
         * camera.
         */
        const val EXTRA_ID = "takeone.WriteSettingComposable.ID"
        const val EXTRA_DEVICE = "takeone.WriteSettingComposable.DEVICE"
        const val EXTRA_SERVER_NUMBER_INDEX = "takeone.WriteSettingComposable.SERVER_NUMBER"
        const val EXTRA_IS_SERVER = "takeone.WriteSettingComposable.IS_SERVER"
        const val EXTRA_SOURCE = "takeone.WriteSettingComposable.SOURCE"
        const val EXTRA_IS_NEW_CAMERA = "takeone.WriteSettingComposable.IS_NEW_CAMERA"
        /**
         * Tag given to every dialog builder here so that dismissDialog can delete this screen's
         * dialog from DialogManager under mDisplayName.
         */
        private const val DELETE_KEY_WRITE_SETTING_COMPOSABLE =
            "DELETE_KEY_WRITE_SETTING_COMPOSABLE"
    }

    /**
     * Setting to write, taken from the intent, replaced by the other-settings screen on RESULT_OK,
     * and given the camera's ftpVersion once the range read succeeds.
     */
    var mSetting: FtpSetting? = null
    var mDevice: BleDevice? = null
    /**
     * Characteristic UUIDs the camera reported during the range read; it stays null until then,
     * and the optional features below are gated on membership in it.
     */
    var mAvailableCharacteristicList: List<UUID>? = null
    var mRangeInfo: FtpSettingRangeInfo? = null
    /**
     * Guard that keeps error dialogs from stacking: it is set before an error dialog is shown and
     * cleared by that dialog's button; onRestart also skips its own dialog while it is set.
     */
    var mIsShowingErrorDialog = false
    lateinit var mBleController: BleController

    /**
     * Slot chosen when the start button is tapped, taken from mListSetting at
     * mSelectedServerNumber.
     */
    private lateinit var mSettingBox: SettingBox
    /**
     * Settings read from the camera, indexed by the zero-based server slot; assigned only in the
     * read success callback.
     */
    private lateinit var mListSetting: List<SettingBox>
    private lateinit var mSource: EnumCameraEventSource
    /**
     * Zero-based spinner position; the spinner shows it as label number position + 1.
     */
    private var mSelectedServerNumber: Int = 0
    private var mIsServer = false
    private var mISNewCamera = false
    /**
     * True from the start of a write until success, failure or cancel from the writing dialog;
     * while it is set, a BLE-off event or onRestart shows the failed-write dialog instead of the
     * disconnect dialog.
     */
    private var mIsWriting: Boolean = false
    /**
     * Set just before the other-settings activity is launched, so onStop keeps the BLE connection
     * and onRestart shows no disconnect dialog on return.
     */
    private var mIsMoveOtherSettingsActivity: Boolean = false

    /**
     * Status callback passed to the BleController: both an adapter-off event and a camera
     * disconnect lead to the disconnect dialog, whose button finishes the activity with
     * RESULT_CANCELED.
     */
    private val mBleStatusCallback = object : BleWrapperCallback.BleStatusCallback {
        override fun noticeBleStatusOff() {
            DebugLogger.d("notice ble status off")
            // The flag is checked and set on the calling thread before posting, so a second event
            // that arrives before the UI runs is dropped.
            if (mIsShowingErrorDialog) {
                return
            }
            mIsShowingErrorDialog = true
            mActivity.runOnUiThread {
                // The activity may already be closing when the post runs; showing a dialog then is
                // skipped.
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder = BleDialogUtil.createDisconnectDeviceDialog(
                    mActivity,
                    mDevice?.deviceName
                ) {
                    mIsShowingErrorDialog = false
                    mActivity.setResult(Activity.RESULT_CANCELED)
                    mActivity.finish()
                }
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        override fun noticeCameraDisconnect(bleDevice: BleDevice) {
            DebugLogger.d("notice camera disconnect")
            if (mIsShowingErrorDialog) {
                return
            }
            mIsShowingErrorDialog = true
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder = BleDialogUtil.createDisconnectDeviceDialog(
                    mActivity,
                    mDevice?.deviceName
                ) {
                    mIsShowingErrorDialog = false
                    mActivity.setResult(Activity.RESULT_CANCELED)
                    mActivity.finish()
                }
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }
    }

    private val mConnectCallback = object : BleControllerCallback.ConnectCallback {
        // Remembers that pairing began, so startConnect can choose the connecting dialog variant.
        private var mIsExecutePairing = false

        override fun startPair() {
            mIsExecutePairing = true
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // The pairing dialog's button closes the screen with RESULT_CANCELED.
                val builder = BleDialogUtil.createPairingDialog(mActivity) {
                    mActivity.setResult(Activity.RESULT_CANCELED)
                    mActivity.finish()
                }
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        override fun startConnect() {
            DebugLogger.d("start connect")
            // After pairing, the plain connecting dialog is shown; without pairing, the annotated
            // variant is shown.
            showConnectingProgressDialog(mIsExecutePairing)
        }

        override fun success() {
            DebugLogger.d("connect success")
            // Connecting is not the end of setup: the pairing setting is written next, and its
            // success starts the settings read.
            writePairing()
        }

        override fun failure(bleError: BleError) {
            // The controller disconnects before the error dialog is built, so the camera is
            // released even if the activity is already finishing.
            mBleController.disconnect()
            val listener = PositiveButtonListener {
                mActivity.setResult(RESULT_CANCELED)
                mActivity.finish()
            }

            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // CONNECT_TIMEOUT builds a three-line message (timeout, power on, power off);
                // PAIRING_FAILED and PAIRING_TIMEOUT share the pairing-failed text;
                // CONNECTION_FAILED and any other error use the connect-failed text.
                val builder = when (bleError) {
                    BleError.CONNECT_TIMEOUT -> {
                        val message: String =
                            mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_timeout) + "\n" +
                                    mActivity.resources.getString(R.string.str_turn_on_the_power_camera) + "\n" +
                                    mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_poweroff)
                        BleDialogUtil.createErrorDialog(
                            mActivity, message,
                            listener
                        )
                    }
                    BleError.CONNECTION_FAILED -> BleDialogUtil.createErrorDialog(
                        mActivity,
                        R.string.str_camera_ftp_settings_list_dialog_connect_failed, listener
                    )
                    BleError.PAIRING_FAILED, BleError.PAIRING_TIMEOUT -> BleDialogUtil.createErrorDialog(
                        mActivity,
                        R.string.str_camera_ftp_settings_list_dialog_pairing_failed, listener
                    )
                    else -> BleDialogUtil.createErrorDialog(
                        mActivity,
                        R.string.str_camera_ftp_settings_list_dialog_connect_failed,
                        listener
                    )
                }
                // This builder can be null, and a destroyed activity cannot host a dialog, so
                // putting the dialog is skipped in either case.
                if (builder != null && !mActivity.isDestroyed) {
                    builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                    DialogManager.getInstance().putDialog(mDisplayName, builder)
                }
            }
        }

        override fun canceled() {
            mActivity.setResult(RESULT_CANCELED)
            mActivity.finish()
        }
    }

    /**
     * Receiver for adapter state changes, registered in onStart; turning Bluetooth on does nothing
     * here.
     */
    private val mBleStatus = object : BleControllerCallback.BleStatusChangeCallback {
        override fun onBleTurnOn() {
        }

        override fun onBleTurnOff() {
            DebugLogger.d("Ble turn off.")
            if (mIsShowingErrorDialog) {
                return
            }
            // The controller is finished before the error dialog appears, so no further BLE
            // callbacks are expected from this session.
            mBleController.finish()
            dismissDialog()
            val listener = PositiveButtonListener {
                mIsShowingErrorDialog = false
                mActivity.setResult(RESULT_CANCELED)
                mActivity.finish()
            }
            mIsShowingErrorDialog = true
            // During a write, the failed-write dialog names the setting. Otherwise, a paired
            // device gets the disconnect dialog, and a null or unpaired device gets the
            // pairing-failed error.
            val builder = if (mIsWriting) {
                BleDialogUtil.createFailedWriteDialog(mActivity, mSetting?.name, null, listener)
            } else {
                mDevice.let { device ->
                    if (device != null && device.isPairing) {
                        BleDialogUtil.createDisconnectDeviceDialog(
                            mActivity,
                            device.deviceName,
                            listener
                        )

                    } else {
                        BleDialogUtil.createErrorDialog(
                            mActivity,
                            R.string.str_camera_ftp_settings_list_dialog_pairing_failed,
                            listener
                        )
                    }
                }
            }
            builder?.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * Registered on each start so that adapter changes are seen while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        mBleController.registerBleStatusReceiver(mBleStatus)
    }

    /**
     * When the screen restarts after onStop has finished the controller, a dialog leads back out.
     * The exception is when an error dialog is already up or when returning from the
     * other-settings screen; in that case only the move flag is cleared.
     */
    override fun onRestart() {
        super.onRestart()
        DebugLogger.d("setting on onRestart")
        if (mIsShowingErrorDialog || mIsMoveOtherSettingsActivity) {
            mIsMoveOtherSettingsActivity = false
        } else {
            dismissDialog()
            val listener = PositiveButtonListener {
                mActivity.setResult(RESULT_CANCELED)
                mActivity.finish()
            }
            // A write interrupted by the stop is reported as a failed write; otherwise the device
            // is reported as disconnected.
            val builder = if (mIsWriting) {
                BleDialogUtil.createFailedWriteDialog(mActivity, mSetting?.name, null, listener)
            } else {
                BleDialogUtil.createDisconnectDeviceDialog(
                    mActivity,
                    mDevice?.deviceName,
                    listener
                )
            }
            builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * Back leaves the screen: disconnect first, then RESULT_CANCELED to the caller.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        DebugLogger.d("setting on onBackPressed")
        mBleController.disconnect()
        mActivity.setResult(RESULT_CANCELED)
        mActivity.finish()
    }

    override fun onStop() {
        super.onStop()
        DebugLogger.d("setting on onStop")
        // Leaving for the other-settings screen keeps the connection; any other stop finishes the
        // controller and tells it the app went to the background.
        if (!mIsMoveOtherSettingsActivity) {
            mBleController.finish()
            mBleController.didEnterBackground()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the other-settings screen: RESULT_OK replaces mSetting with the edited
            // setting from the extra, and RESULT_CANCELED shows the disconnect dialog that closes
            // this screen.
            EnumRequestCode.REQUEST_CODE_OTHER_FTP_SETTINGS.ordinal -> {
                when (resultCode) {
                    RESULT_OK -> {
                        mSetting =
                            data?.getParcelableExtra<FtpSetting>("takeone.BleOtherSettingsComposable.FTP_SETTING")
                    }
                    RESULT_CANCELED -> {
                        val listener = PositiveButtonListener {
                            mActivity.setResult(RESULT_CANCELED)
                            mActivity.finish()
                        }
                        val builder = BleDialogUtil.createDisconnectDeviceDialog(
                            mActivity,
                            mDevice?.deviceName,
                            listener
                        )
                        builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                        DialogManager.getInstance().putDialog(mDisplayName, builder)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button behaves like back: disconnect, RESULT_CANCELED, finish.
        if (item.itemId == android.R.id.home) {
            mBleController.disconnect()
            mActivity.setResult(RESULT_CANCELED)
            mActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called once from init, after getArguments, so the spinner can start at the index passed in
     * the intent.
     */
    private fun setView() {
        setServerNumberSpinner()
        setWriteStartButton()
        setOtherDetailsButton()
    }

    private fun setWriteStartButton() {
        // On tap, the slot read from the camera is picked by the spinner index, and the setting's
        // server number is set one higher, for example index 2 gives server number 3, before the
        // write starts.
        mActivity.findViewById<TextView>(R.id.start_text_button).setOnClickListener({
            mSettingBox = mListSetting[mSelectedServerNumber]
            if (shouldSetSameServerNumber()) {
                mSetting?.serverNumber = mSelectedServerNumber + 1
            }
            writeSetting()
        })
    }

    /**
     * True only when the setting carries a non-empty ftpVersion (assigned after the range read),
     * the camera exposes the server number characteristic, and the source is not the preset
     * upload.
     */
    private fun shouldSetSameServerNumber(): Boolean {
        return if (TextUtils.isEmpty(mSetting?.ftpVersion)) {
            false
        } else {
            mAvailableCharacteristicList?.contains(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_SERVER_NUMBER.uuid)) == true && !isPreset()
        }
    }

    private fun setOtherDetailsButton() {
        // The move flag is set before launching, so the onStop and onRestart that follow do not
        // tear down the connection or show a dialog; the characteristic list must already be read,
        // because the !! throws on null.
        mActivity.findViewById<View>(R.id.setting_other_details).setOnClickListener {
            mIsMoveOtherSettingsActivity = true
            val intent = BleOtherSettingsActivity.createIntent(
                mRangeInfo,
                ArrayList(mAvailableCharacteristicList!!),
                mSetting,
                mSource
            )
            mActivity.startActivityForResult(
                intent,
                EnumRequestCode.REQUEST_CODE_OTHER_FTP_SETTINGS.ordinal
            )
        }
    }

    /**
     * Shows or hides the other-details entry; called after the range read.
     */
    fun setOtherDetailsVisibility(isAvailable: Boolean) {
        if (isAvailable) {
            mActivity.findViewById<View>(R.id.setting_other_details)
                .setVisibility(View.VISIBLE)
        } else {
            mActivity.findViewById<View>(R.id.setting_other_details)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Shows the text that tells the user the setting will change when the camera's FTP version
     * differs from the setting's.
     */
    fun setChangeDescriptionVisibility(isDiffFtpVersion: Boolean) {
        if (isDiffFtpVersion) {
            mActivity.findViewById<View>(R.id.text_change_description).visibility = View.VISIBLE
        } else {
            mActivity.findViewById<View>(R.id.text_change_description).visibility = View.GONE
        }
    }

    /**
     * False whenever range info is null. Otherwise true if every range is available, or the camera
     * has the auto transfer, FTP power save or auto protect characteristic.
     */
    fun isAvailableOtherDetails(): Boolean {
        var isAvailable = false
        mRangeInfo?.let {
            val isAllAvailableRangeInfo = !it.isNotAllAvailableRangeInfo()
            val isAvailableAutoTransfer = mAvailableCharacteristicList?.contains(
                UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER.uuid)
            ) == true
            val isAvailableFtpPowerSave =
                mAvailableCharacteristicList?.contains(
                    UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_FTP_POWER_SAVE.uuid)
                ) == true
            if (isAllAvailableRangeInfo
                || isAvailableAutoTransfer
                || isAvailableFtpPowerSave
                || getAvailableProtect()
            ) {
                isAvailable = true
            }
        }
        return isAvailable
    }

    /**
     * A null characteristic list counts as unsupported.
     */
    private fun getAvailableProtect(): Boolean {
        return mAvailableCharacteristicList?.contains(
            UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT.uuid)
        ) ?: false
    }

    /**
     * Fills the spinner with nine server labels, selects the slot passed in the intent, and keeps
     * mSelectedServerNumber in step with the current selection from either listener method.
     */
    private fun setServerNumberSpinner() {
        val spinner = mActivity.findViewById<Spinner>(R.id.server_number_spinner)
        val adapter = ArrayAdapter(
            mActivity, android.R.layout.simple_spinner_item,
            getServerNumberItem()
        )
        spinner.adapter = adapter
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setSelection(mSelectedServerNumber)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                val spinnerParent = parent as Spinner
                mSelectedServerNumber = spinnerParent.selectedItemPosition
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                val spinnerParent = parent as Spinner
                mSelectedServerNumber = spinnerParent.selectedItemPosition
            }
        }
    }

    private fun getServerNumberItem(): Array<String?> {
        // Nine slots: index i gets the label formatted with i + 1, so positions 0 to 8 read as
        // servers 1 to 9.
        val number = arrayOfNulls<String>(9)
        for (i in 0..8) {
            number[i] = mActivity.resources.getString(
                R.string.str_ftp_setting_server_label,
                i + 1
            )
        }
        return number
    }

    private fun getArguments() {
        // The setting, device, slot index and flags come from the extras, but the source is read
        // through the intent's serializable extra and cast.
        val args = mActivity.intent.extras
        args?.let { it ->
            mSetting = it.getParcelable(EXTRA_ID)
            mSelectedServerNumber = it.getInt(EXTRA_SERVER_NUMBER_INDEX)
            mDevice = it.getParcelable(EXTRA_DEVICE)
            val source = mActivity.intent
                .getSerializableExtra(EXTRA_SOURCE)
            mSource = source as EnumCameraEventSource
            mIsServer = it.getBoolean(EXTRA_IS_SERVER)
            mISNewCamera = it.getBoolean(EXTRA_IS_NEW_CAMERA)
        }
        // Both the setting and the device are required for the flow, so the activity is told to
        // finish when either is missing.
        if (mSetting == null || mDevice == null) {
            DebugLogger.w("Target FTP setting or target device is not selected.")
            mActivity.finish()
        }
    }

    /**
     * Preset uploads skip the server-number override and the new-camera defaults.
     */
    private fun isPreset(): Boolean =
        mSource == EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_UPLOAD_PRESET


    /**
     * New-camera defaults apply only when the intent flagged a new camera and the source is not a
     * preset upload.
     */
    fun isStandByNewCamera(): Boolean {
        return !isPreset() && mISNewCamera
    }

    /**
     * A null list counts as not supported.
     */
    private fun availableTransferFormat(availableCharacteristicList: List<UUID>?): Boolean {
        return availableCharacteristicList != null && availableCharacteristicList.contains(
            UUID.fromString(
                BleUUID.FTP_SETTINGS_CHARA_TRANSFER_FORMAT
                    .uuid
            )
        )
    }

    private fun availableTransferFormatJpegOrHeif(rangeInfo: FtpSettingRangeInfo?): Boolean {
        return rangeInfo != null && rangeInfo.isTransferFormatAvailable(
            EnumFtpSettingsTransferFormat.JPEG_OR_HEIF
        )
    }

    /**
     * Sets the format to JPEG_OR_HEIF only when the camera has the transfer format characteristic
     * and its range info allows that value.
     */
    fun setTransferFormatJpegOrHeif() {
        if (availableTransferFormat(mAvailableCharacteristicList) && availableTransferFormatJpegOrHeif(
                mRangeInfo
            )
        ) {
            mSetting?.transferFormat = EnumFtpSettingsTransferFormat.JPEG_OR_HEIF
        }
    }

    private fun availableAutoTransferTarget(availableCharacteristicList: List<UUID>?): Boolean {
        return availableCharacteristicList != null && availableCharacteristicList.contains(
            UUID.fromString(
                BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER_TARGET.uuid
            )
        )
    }

    /**
     * When the camera only allows image-only auto transfer, the setting is switched to IMAGE_ONLY
     * with both the image and video targets set to ALL.
     */
    fun setTransferAutoTransferTarget() {
        if (!availableAutoTransferTarget(mAvailableCharacteristicList)) {
            return
        }
        if (mRangeInfo != null && mRangeInfo!!.availableAutoTransferTargetImageOnly) {
            mSetting?.autoTransferTarget = EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY
            mSetting?.imageTarget = EnumFtpSettingsImageTarget.ALL
            mSetting?.videoTarget = EnumFtpSettingsVideoTarget.ALL
        }
    }

    /**
     * Cameras that support auto protect get it turned off in the setting by default.
     */
    fun setAutoProtect() {
        if (getAvailableProtect()) {
            mSetting?.isAutoProtect = false
        }
    }

    private fun writeSetting() {
        // The previous dialog is removed, and the writing dialog shown, before the write begins;
        // its cancel button cancels the write and clears mIsWriting.
        dismissDialog()
        val builder = BleDialogUtil.createWritingDialog(mActivity) {
            mBleController.cancelWrite()
            mIsWriting = false
        }
        builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
        mIsWriting = true
        // The write sends the chosen slot, the setting and the server flag; with a null setting,
        // no write is issued.
        mSetting?.let {
            mBleController.writeSetting(mSettingBox, it, mIsServer, mWriteCallback)
        }
    }

    private val mWriteCallback = object : BleControllerCallback.WriteSettingCallback {
        override fun success() {
            DebugLogger.d("mWriteCallback success")
            mIsWriting = false
            // The camera is disconnected as soon as the write succeeds; the completion dialog's
            // button disconnects again and returns RESULT_OK.
            mBleController.disconnect()
            mActivity.runOnUiThread {
                dismissDialog()
                val builder = BleDialogUtil.createCompleteWriteDialog(
                    mActivity,
                    mDevice,
                    mSettingBox,
                    mSetting
                ) {
                    mBleController.disconnect()
                    mActivity.setResult(RESULT_OK)
                    mActivity.finish()
                }
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        override fun failure(bleError: BleError, errorPrm: String?) {
            DebugLogger.d("mWriteCallback failure")
            // The error flag is set first, so BLE status callbacks do not stack a disconnect
            // dialog over the failure dialog; its button goes through backActivityIfConnected.
            mIsShowingErrorDialog = true
            mIsWriting = false
            mBleController.bindBleStatusCallback()
            val listener = PositiveButtonListener {
                mIsShowingErrorDialog = false
                backActivityIfConnected()
            }
            // A timeout gets its own dialog; a parameter error appends errorPrm on a new line
            // after its message; a camera error gets its own message; every other error gets the
            // default failed-write text.
            when (bleError) {
                BleError.WRITE_TIMEOUT -> {
                    DebugLogger.e("WRITE_TIMEOUT")
                    showWriteTimeOutDialog(listener)
                }
                BleError.WRITE_FAILED_WITH_PARAMETER_ERROR -> {
                    showWriteFailedDialog(
                        ServalApplication.getInstance()
                            .getString(R.string.str_camera_ftp_settings_list_dialog_write_failed_by_parameter_error) + "\n" +
                                errorPrm, listener
                    )
                }
                BleError.WRITE_FAILED_WITH_CAMERA_ERROR -> {
                    showWriteFailedDialog(
                        ServalApplication.getInstance()
                            .getString(R.string.str_camera_ftp_settings_list_dialog_write_failed_by_camera_error),
                        listener
                    )
                }
                BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, BleError.NOTIFY_FAILED, BleError.OTHER -> {
                    DebugLogger.e("WRITE_FAILED  = $bleError")
                    showWriteFailedDialog(null, listener)
                }
                else -> {
                    DebugLogger.e("WRITE_FAILED  = $bleError")
                    showWriteFailedDialog(null, listener)
                }
            }
        }

        // Completion and cancel need no handling here; success, failure and the writing dialog's
        // cancel button cover the outcomes.
        override fun complete() {
        }

        override fun canceled() {
        }

        // errorPrm is the extra message shown in the failed-write dialog; null leaves only its
        // default text.
        private fun showWriteFailedDialog(
            errorPrm: String?,
            listener: PositiveButtonListener?
        ) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder = BleDialogUtil.createFailedWriteDialog(
                    mActivity,
                    mSetting?.name,
                    errorPrm,
                    listener
                )
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        private fun showWriteTimeOutDialog(listener: PositiveButtonListener) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder = BleDialogUtil.createWriteTimeoutDialog(mActivity, listener)
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }
    }

    /**
     * Leaves the screen after the write error dialog; a camera still connected is disconnected
     * first.
     */
    private fun backActivityIfConnected() {
        if (mBleController.isCameraConnected()) {
            mBleController.disconnect()
        }
        mActivity.setResult(RESULT_CANCELED)
        mActivity.finish()
    }

     /**
      * Deletes this screen's tagged dialog from DialogManager; each step calls it before putting
      * its own dialog, so the previous step's dialog is removed first.
      */
     fun dismissDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_WRITE_SETTING_COMPOSABLE)
    }

    /**
     * Callback for the settings read started after pairing. On success, the slot list is stored on
     * the UI thread before the range read starts, so the list exists by the time the layout is
     * shown.
     */
    private val mReadCallback = object : BleControllerCallback.ReadSettingsCallback {
        override fun success(settings: List<SettingBox>) {
            mActivity.runOnUiThread {
                mListSetting = settings
                mBleController.readFtpRangeSetting(mReadRangeCallback)
            }
        }

        // A canceled read closes the screen with RESULT_CANCELED.
        override fun canceled() {
            DebugLogger.d("read canceled.")
            mActivity.setResult(RESULT_CANCELED)
            mActivity.finish()
        }

        override fun failure(bleError: BleError) {
            showNotReadDialog(bleError)
        }
    }

    /**
     * Disconnects on the UI thread, then shows a dialog only for READ_FAILED and READ_TIMEOUT; any
     * other error just disconnects and leaves the current dialog.
     */
    private fun showNotReadDialog(error: BleError?) {
        mActivity.runOnUiThread {
            mBleController.disconnect()
            when (error) {
                BleError.READ_FAILED -> showReadFailedDialog()
                BleError.READ_TIMEOUT -> showReadTimeoutDialog()
                else -> {
                }
            }
        }
    }

    private fun showReadFailedDialog() {
        if (mActivity.isFinishing) {
            return
        }
        dismissDialog()
        val builder = BleDialogUtil.createFailedReadDialog(mActivity) {
            mActivity.setResult(RESULT_CANCELED)
            mActivity.finish()
        }
        builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showReadTimeoutDialog() {
        if (mActivity.isFinishing) {
            return
        }
        dismissDialog()
        val builder = BleDialogUtil.createReadTimeoutDialog(mActivity) {
            mActivity.setResult(RESULT_CANCELED)
            mActivity.finish()
        }
        builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Range read success: the results are stored before the views are toggled, so the visibility
     * checks can use them. The description check compares the setting's old ftpVersion with the
     * read one, so ftpVersion is overwritten only afterwards. Last, the layout is shown and the
     * reading dialog removed.
     */
    private val mReadRangeCallback =
        object : BleControllerCallback.ReadFtpSettingRangeCallback {
            override fun success(ftpVersion: String?, availableCharaList: List<UUID>?, info: FtpSettingRangeInfo?) {
                mActivity.runOnUiThread {
                    if (mActivity.isFinishing) {
                        return@runOnUiThread
                    }
                    mRangeInfo = info
                    mAvailableCharacteristicList = availableCharaList
                    setOtherDetailsVisibility(isAvailableOtherDetails())
                    if (isShownDescriptionVisible(ftpVersion)) {
                        setChangeDescriptionVisibility(true)
                    } else {
                        setChangeDescriptionVisibility(false)
                    }
                    if (isStandByNewCamera()) {
                        setTransferFormatJpegOrHeif()
                        setTransferAutoTransferTarget()
                        setAutoProtect()
                    }
                    mSetting?.ftpVersion = ftpVersion
                    mActivity.findViewById<View>(R.id.root_linear_layout).visibility = View.VISIBLE
                    dismissDialog()
                }
            }

            // A canceled range read only logs; the current dialog stays.
            override fun canceled() {
                DebugLogger.d("ReadFtpSettingRangeCallback canceled.")
            }

            override fun failure(bleError: BleError) {
                DebugLogger.e("ReadFtpSettingRangeCallback Error: $bleError")
                showNotReadDialog(bleError)
            }
        }
    /**
     * True only when both versions are present and differ, or the setting's version is empty.
     * Examples: setting "1" with read "2" gives true, setting "" with read "2" gives true, setting
     * null gives false, and an empty read gives false.
     */
    private fun isShownDescriptionVisible(readFtpVersion: String?): Boolean {
       return if (TextUtils.isEmpty(readFtpVersion)) {
            false
        } else {
            ((mSetting?.ftpVersion != null)
                    && (TextUtils.isEmpty(mSetting?.ftpVersion) || mSetting?.ftpVersion != readFtpVersion))
        }
    }

    /**
     * Second step after connecting: writing the pairing setting. Its success shows the reading
     * dialog and starts readSettings; the read is started on the callback thread, not inside the
     * UI post.
     */
    private fun writePairing() {
        mBleController.writePairingSetting(object : BleControllerCallback.PairingSettingCallback {
            override fun startPairing() {
                DebugLogger.d("start pairing")
            }

            override fun success() {
                DebugLogger.d("writePairing success")
                mActivity.runOnUiThread {
                    if (mActivity.isFinishing) {
                        return@runOnUiThread
                    }
                    dismissDialog()
                    val builder = BleDialogUtil.createReadingDialog(mActivity) {
                        mBleController.disconnect()
                        mActivity.setResult(RESULT_CANCELED)
                        mActivity.finish()
                    }
                    builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                    DialogManager.getInstance().putDialog(mDisplayName, builder)
                }
                mBleController.readSettings(mReadCallback)
            }

            // A pairing write failure disconnects and shows the pairing-failed dialog.
            override fun failure(bleError: BleError) {
                DebugLogger.d("writePairing failure: $bleError")
                handlerWritePairingError()
            }

            // A canceled pairing write only logs.
            override fun canceled() {
                DebugLogger.d("writePairing canceled")
            }
        })
    }

    /**
     * Disconnects first, then shows the pairing-failed error on the UI thread, unless the builder
     * is null or the activity is already finishing or destroyed.
     */
    private fun handlerWritePairingError() {
        mBleController.disconnect()
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }
            dismissDialog()
            val builder = BleDialogUtil.createErrorDialog(
                mActivity,
                R.string.str_camera_ftp_settings_list_dialog_pairing_failed
            ) {
                mActivity.setResult(RESULT_CANCELED)
                mActivity.finish()
            }
            if (builder != null && !mActivity.isDestroyed) {
                builder.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }
    }

    /**
     * Shows the connecting dialog; its negative button closes the screen with RESULT_CANCELED.
     */
    private fun showConnectingProgressDialog(isExecutePairing: Boolean) {
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }
            dismissDialog()
            val listener = NegativeButtonListener {
                mActivity.setResult(RESULT_CANCELED)
                mActivity.finish()
            }

            val builder = if (isExecutePairing) {
                BleDialogUtil.createConnectingDialog(mActivity, listener)
            } else {
                BleDialogUtil.createConnectingDialogWithAnnotation(mActivity, listener, false)
            }
            builder?.setDeleteKey(DELETE_KEY_WRITE_SETTING_COMPOSABLE)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    // Declared last so that all callback properties are initialized before connecting
    init {
        // Order matters: the arguments fill mSelectedServerNumber before setView selects it in the
        // spinner, and the controller is built with the status callback before connect uses
        // mDevice and the new-camera flag.
        getArguments()
        setView()
        mBleController = BleController(mBleStatusCallback)
        mBleController.connect(mDevice, mISNewCamera, mConnectCallback)
    }
}
