/*
 * Drives a screen where the user picks a camera that was written to before, together with an FTP
 * server slot, and writes the current FtpSetting to that camera over BLE. Tapping a start button
 * runs a chain of steps: Bluetooth and permission checks, a scan, a pairing check, a connection, a
 * pairing write, a settings and range read, and then either a direct write or a hand-off to
 * WriteSettingActivity; choosing a new camera goes to ScanCameraActivity instead. mState records
 * the current step, and both the progress dialog's cancel button and onResume's error reporting
 * read it. mIsMoveOtherActivity marks deliberate hand-offs, so that pause, resume and disconnect
 * callbacks do not report them as failures. Every dialog is queued through DialogManager under
 * this screen's display name.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.core.math.MathUtils
import androidx.core.os.BundleCompat
import androidx.databinding.DataBindingUtil
import java.util.UUID
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapper
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleController
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.ble.BleUtils
import jp.co.draratro.imagingedgemobile.transfer.ble.CameraEventSourceParcelable
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.ble.SettingBox
import jp.co.draratro.imagingedgemobile.transfer.ble.WrittenCameraInfo
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.databinding.FtpCameraSelectedActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.ScanCameraActivity
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.WriteSettingActivity
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.view.CameraNameSpinner

/**
 * Takes the already-created activity and inflates its layout while the properties are initialised;
 * the init block further down reads the intent extras and builds the views.
 */
class FtpCameraSelectedComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * getArguments reads the extras with string literals equal to EXTRA_ID and EXTRA_SOURCE, so
     * changing either constant also requires changing those literals.
     */
    companion object {
        // Intent Key.
        const val EXTRA_ID = "takeone.FtpCameraSelectedComposable.ID"
        const val EXTRA_SOURCE = "takeone.FtpCameraSelectedComposable.SOURCE"

        // DialogManager Key
        private const val DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE = "DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE"
        private const val DELETE_KEY_FTP_CAMERA_SELECTED_DESCRIPTION = "DELETE_KEY_FTP_CAMERA_SELECTED_DESCRIPTION"

        /**
         * Returns true as soon as any written-camera entry is stored, whichever camera it belongs
         * to; setStartButtonView checks this before looking at the selected camera.
         */
        private fun existLatestCameraInfo(): Boolean {
            val writtenCameraInfoList = BleUtils.getWrittenCameraInfoSettings()
            return writtenCameraInfoList.isNotEmpty()
        }
    }

    // Activity processing state.
    private enum class WriteState { NONE, SCANNING, CONNECTING, WRITE_PAIRING, READING, WRITING }

    /**
     * Property initialisers run in declaration order before the init block, so the content view
     * and binding exist before getArguments and initView use them.
     */
    private val mBinding: FtpCameraSelectedActivityBinding = DataBindingUtil.setContentView(mActivity, R.layout.ftp_camera_selected_activity)

    /**
     * Assigned in getArguments and then overwritten during the flow: setLastFtpOtherSettings, the
     * range-based defaults and the server number all change it before a write, and startScan
     * resets it from mOriginSetting.
     */
    private lateinit var mFtpSetting: FtpSetting
    /**
     * A clone taken in init right after the extras are read; startScan copies it back into
     * mFtpSetting whenever a new camera is chosen, which drops any values loaded from an earlier
     * read.
     */
    private val mOriginSetting: FtpSetting
    /**
     * Stays UNKNOWN when the intent carries no source; in that case moveScanCameraActivity and
     * moveWriteActivity return without starting any activity.
     */
    private var mSource: EnumCameraEventSource = EnumCameraEventSource.UNKNOWN

    /**
     * Moves NONE → SCANNING → CONNECTING → WRITE_PAIRING → READING → WRITING as the BLE flow goes
     * on; stopScanBleController and disconnectBleController put it back to NONE.
     */
    private var mState: WriteState = WriteState.NONE
    /**
     * Set on the first missing-permission result, so the system request is shown once and every
     * later attempt gets the settings dialog instead.
     */
    private var mRequestedPermissionFlag = false
    /**
     * Set when a permission result arrives, so that the onResume that follows the system
     * permission dialog is skipped once instead of reporting an error.
     */
    private var mIsResultLocationPermission = false
    /**
     * Set when the enable-Bluetooth request is shown; while it stays set, Bluetooth being off
     * shows the power-off error instead. Returns from the scan, write and delete screens clear it.
     */
    private var mRequestedEnableBluetoothFlag = false
    /**
     * True while this screen has deliberately started ScanCameraActivity or WriteSettingActivity;
     * onPause, onResume and noticeCameraDisconnect all check it to tell a hand-off apart from a
     * failure.
     */
    private var mIsMoveOtherActivity = false
    /**
     * A new controller is created for each scan in startScanProcess; disconnectBleController calls
     * finish on it but does not clear the reference.
     */
    private var mBleController: BleController? = null
    /**
     * Records which of the two start buttons was tapped last; shouldMoveWriteActivity uses it to
     * force the write screen even when the versions match.
     */
    private var mIsChangeButtonClicked = false

    /**
     * BLE Status Callback.
     */
    private val mBleStatusCallback = object : BleWrapperCallback.BleStatusCallback {
        // Reports a disconnect for the camera selected in the spinner, then finishes the
        // controller so that the OK button can return to ScanCameraActivity.
        override fun noticeBleStatusOff() {
            // Need return ScanCameraActivity. So need internal of BleController.finish.
            showDisconnectDeviceDialog(mBinding.cameraNameSpinner.selectedWrittenCameraInfo.cameraName)
            mBleController?.finish()
        }

        override fun noticeCameraDisconnect(device: BleDevice) {
            DebugLogger.d("noticeCameraDisconnect.")

            // A disconnect that follows a user cancel, or a hand-off to another activity, is
            // expected: both flags are cleared and no dialog is shown.
            if (mBleController?.mCancelFlag?.get() == true || mIsMoveOtherActivity) {
                // User wants to cancel on going the process.
                // It's possible that BLE Module disconnects Camera.
                // But app doesn't show error message. Then camera is going to disconnect.
                mBleController?.initializeCancelFlag()
                mIsMoveOtherActivity = false
                return
            } else {
                // Unexpected error.
                // Need return ScanCameraActivity. So need internal of BleController.finish.
                showDisconnectDeviceDialog(device.deviceName)
                mBleController?.finish()
            }
        }
    }

    /**
     * Scan Callback.
     */
    private val mScanCallback = object : BleControllerCallback.ScanCallback {
        /**
         * Scan camera started.
         */
        override fun onStartScan() {
            // startScanProcess sets mState to SCANNING before the scan begins, so this shows the
            // connecting dialog with a cancel button.
            showProgressDialog()
        }

        /**
         * Camera detected.
         */
        override fun onDeviceDetected(device: BleDevice) {
            // Updates the stored name for every detected address, even when this screen is not
            // scanning or the camera is not the selected one.
            BleUtils.updateWrittenCameraInfo(device.address, device.deviceName)

            // Detections that arrive after the flow has moved on or been cancelled are ignored, so
            // the same camera is not connected to twice.
            if (mState != WriteState.SCANNING) {
                return
            }

            // Only the camera whose address is selected in the spinner continues the flow; other
            // cameras nearby are passed over and scanning goes on.
            if (mBinding.cameraNameSpinner.selectedWrittenCameraInfo.cameraAddress != device.address) {
                // Found the camera but the address is not selected in spinner.
                return
            }

            confirmPairingState(device)
        }

        /**
         * Error happened while scanning.
         */
        override fun onError(error: BleError) {
            // Removes the progress dialog and every other dialog under this key;
            // stopScanBleController then resets the state and finishes the controller before the
            // error is shown.
            DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
            stopScanBleController()
            handleScanError(error)
        }
    }

    /**
     * The order matters: getArguments must assign mFtpSetting before it is cloned, and nameless
     * camera entries are removed before initView builds the spinners from the stored list.
     */
    init {
        getArguments()
        mOriginSetting = mFtpSetting.clone()

        deleteNoCameraNameInfo()
        // The description dialog is shown until the user ticks its checkbox and taps OK.
        if (!ServalPreferenceUtil.getAttentionDialogFlag()) {
            showBLEDescriptionDialog()
        }

        initView()
    }

    private fun initView() {
        setServerNumberSpinner()
        setCameraNameSpinner()
        setStartButton()
    }

    /**
     * Reads the FtpSetting to edit and the event source from the intent; when the source extra is
     * missing it falls back to UNKNOWN, which disables navigation to the scan and write screens.
     */
    private fun getArguments() {
        val bundle: Bundle? = mActivity.intent.extras
        val ftpSetting: FtpSetting? = bundle?.let {
            val ftpSetting = BundleCompat.getParcelable(bundle, "takeone.FtpCameraSelectedComposable.ID", FtpSetting::class.java)
            val source = BundleCompat.getParcelable(bundle, "takeone.FtpCameraSelectedComposable.SOURCE", CameraEventSourceParcelable::class.java)
            mSource = source?.cameraEventSource ?: EnumCameraEventSource.UNKNOWN
            ftpSetting
        }

        // With no setting there is nothing to write, so an assertion is raised and the activity
        // finishes.
        if (ftpSetting == null) {
            // Nothing to do.
            DebugLogger.d("Target FTP setting is not selected.")
            Assert.assertTrue(false, "Target FTP setting is not selected.")
            mActivity.finish()
        } else {
            // Store for setting.
            mFtpSetting = ftpSetting
        }
    }

    /**
     * Set the state to DESTROYED.
     * The release processing of the libraries etc. or the processing of task completion etc. is performed.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Ends any connection that is still open when the screen is destroyed.
        disconnectBleController()
    }

    /**
     * Returns from other activities.
     */
    override fun onResume() {
        super.onResume()

        // The resume that follows a permission prompt is skipped once; confirmNeededPermission has
        // already handled the result.
        if (mIsResultLocationPermission) {
            mIsResultLocationPermission = false
            return
        }
        // A normal resume means onPause sent the controller to the background in the middle of a
        // step, so the interrupted step is reported. Returning from a hand-off only closes the
        // connection.
        if (!mIsMoveOtherActivity) {
            showErrorDialogOnResume()
        } else {
            disconnectBleController()
        }
    }

    /**
     * Show the error dialog for the process that was going on, depending on the current state.
     */
    private fun showErrorDialogOnResume() {
        // The message depends on the step that was running; scanning and connecting both count as
        // a disconnect, and mState is reset afterwards so the same error is not reported twice.
        dismissProgressDialog()
        when (mState) {
            // Disconnect
            WriteState.SCANNING, WriteState.CONNECTING -> mBinding.cameraNameSpinner.selectedWrittenCameraInfo?.let { showDisconnectDeviceDialog(it.cameraName) }
            // Read Failed
            WriteState.READING -> showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_read_failed))
            // Write Failed
            WriteState.WRITING -> showWriteFailedErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_write_failed, mFtpSetting.name))
            else -> {}
        }
        mState = WriteState.NONE
    }

    /**
     * Stop BLE connection when going to background.
     */
    override fun onPause() {
        super.onPause()

        // During a hand-off the controller is kept in the foreground; otherwise it is told that
        // the app went to the background.
        if (mIsMoveOtherActivity) {
            return
        }
        mBleController?.apply {
            didEnterBackground()
        }
    }

    /**
     * Result of Permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        DebugLogger.d("requestCode: $requestCode")
        // Only the Bluetooth permission request is handled here; it re-runs the readiness check,
        // which starts the scan if permission was granted.
        if (requestCode == EnumRequestCode.REQUEST_BLUETOOTH_PERMISSIONS.ordinal) {
            mIsResultLocationPermission = true
            confirmNeededPermission()
        }
    }

    /**
     * Result of startActivityForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        DebugLogger.d("requestCode: $requestCode resultCode: $resultCode")

        // Request code 1 (the system settings page) re-runs the readiness check. Coming back from
        // location settings does nothing, so the user has to tap start again.
        when (requestCode) {
            // Get back from a system settings page to start scanning Bluetooth.
            1 -> confirmNeededPermission()

            // Get back from location settings page.
            EnumRequestCode.REQUEST_CODE_LOCATION_SETTING.ordinal -> {}

            // Get back  from the ScanCameraActivity/WriteSettingActivity (after selecting camera).
            EnumRequestCode.REQUEST_CODE_MOVE_SCAN_CAMERA.ordinal, EnumRequestCode.REQUEST_CODE_MOVE_WRITE_CAMERA.ordinal -> {
                // Clearing the flag lets the enable-Bluetooth request be shown again on the next
                // attempt.
                mRequestedEnableBluetoothFlag = false
                onActivityResultFromWriteSetting(resultCode)
            }

            // Get back from the delete camera info screen.
            EnumRequestCode.REQUEST_CODE_DELETE_WRITTEN_CAMERA_INFO.ordinal -> {
                mRequestedEnableBluetoothFlag = false
                // Rebuilds both spinners and the buttons so that deleted cameras disappear from
                // the list.
                initView()
            }
        }
    }

    /**
     * return to current activity from scanCameraActivity.
     */
    private fun onActivityResultFromWriteSetting(resultCode: Int) {
        DebugLogger.d("onActivity request write result  code = " + resultCode)

        // Clears this screen's dialogs; only RESULT_OK finishes it, any other result leaves the
        // user here to try again.
        dismissDialog()

        if (resultCode == Activity.RESULT_OK) {
            // If it can return normally, close all FTP setting screens.
            disconnectBleController()
            // A successful write on the other screen ends this one too.
            mActivity.finish()
        }
    }

    /**
     * ----------
     * Camera Name Spinner
     * ----------
     */

    /**
     * Set camera name spinner.
     */
    private fun setCameraNameSpinner() {
        mBinding.cameraNameSpinner.init(
            object : CameraNameSpinner.Callback {
                // Choosing an item refreshes the server spinner for the new selection and
                // re-decides the button labels, because a new camera never shows the same-settings
                // button.
                override fun onItemClicked(isSelectedNewCamera: Boolean) {
                    mBinding.serverNumberSpinner.update(isSelectedNewCamera, mBinding.cameraNameSpinner.writtenCameraInfoList)
                    setStartButtonView()
                }

                override fun onClickedDeleteButton() {
                    // The result comes back through onActivityResult, which rebuilds the views.
                    val intent = Intent(mActivity, FtpDeleteCameraInfoActivity::class.java)
                    mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_DELETE_WRITTEN_CAMERA_INFO.ordinal)
                }

                override fun onChangedSelectedCamera(cameraInfo: WrittenCameraInfo) {
                    // Moves the server spinner to the slot stored for the chosen camera.
                    mBinding.serverNumberSpinner.setSelection(cameraInfo.selectedNumber)
                }
            }
        )
    }

    /**
     * Removes stored camera entries that have no name, one address at a time; a failed delete is
     * only logged and the loop continues.
     */
    private fun deleteNoCameraNameInfo() {
        val writtenCameraInfoSettings = BleUtils.getWrittenCameraInfoSettings() ?: return
        writtenCameraInfoSettings.filter {
            it.cameraName == null
        }.forEach {
            val result = BleUtils.deleteWrittenCameraInfo(it.cameraAddress)
            if (result == false) {
                DebugLogger.d("not delete writtenCameraInfo")
            }
        }
    }

    /**
     * ----------
     * Server Number Spinner
     * ----------
     */

    /**
     * Set Server Number Spinner.
     */
    private fun setServerNumberSpinner() {
        mBinding.serverNumberSpinner.init()
    }

    /**
     * ----------
     * Start Write Button
     * ----------
     */

    /**
     * Set Start Write Button.
     */
    private fun setStartButton() {
        setStartButtonView()
        setButtonListener()
    }

    /**
     * Shows the same-settings label and the change button only when stored entries exist, the
     * selected camera has a non-empty stored FTP version, and the selection is not the new-camera
     * item; otherwise it shows the plain start label and hides the change button.
     */
    fun setStartButtonView() {
        val existLatestCameraInfo = existLatestCameraInfo()
        if (existLatestCameraInfo) {
            if (existStrFtpVersion() && !mBinding.cameraNameSpinner.isSelectedNewCamera) {
                // Change button text and visibility. (Set the "Same settings button".)
                mBinding.startTextButton.setText(R.string.str_write_same_ftp_settings_button)
                mBinding.changeStartTextButton.visibility = View.VISIBLE
                return
            }
        }

        // Change button text and visibility. (Set the "Start write button".)
        mBinding.startTextButton.setText(R.string.str_write_ftp_settings_start_button)
        mBinding.changeStartTextButton.visibility = View.GONE
    }

    /**
     * Starts from an empty string, so when no stored entry matches the selected address the result
     * is false; among several matches, the last non-null version found wins.
     */
    private fun existStrFtpVersion(): Boolean {
        var residualStrFtpVersion: String? = ""
        val cameraInfoList = BleUtils.getWrittenCameraInfoSettings()
        cameraInfoList.forEach {
            if (it.cameraAddress == mBinding.cameraNameSpinner.selectedWrittenCameraInfo.cameraAddress) {
                it.ftpVersion?.let { ftpVersion ->
                    residualStrFtpVersion = ftpVersion
                }
            }
        }

        return !residualStrFtpVersion.isNullOrEmpty()
    }

    /**
     * Set Start Write Button Listener.
     */
    private fun setButtonListener() {
        // Both buttons run the same checks and differ only in mIsChangeButtonClicked; the cancel
        // flag and hand-off flag are cleared first so a new run is not mistaken for a cancelled or
        // handed-off one.
        mBinding.startTextButton.setOnClickListener {
            DebugLogger.d("tap start button.")
            mIsChangeButtonClicked = false
            // initialize cancel flag.
            mBleController?.initializeCancelFlag()

            mIsMoveOtherActivity = false

            confirmNeededPermission()
        }
        mBinding.changeStartTextButton.setOnClickListener {
            DebugLogger.d("tap change start button.")
            mIsChangeButtonClicked = true
            // initialize cancel flag.
            mBleController?.initializeCancelFlag()

            mIsMoveOtherActivity = false

            confirmNeededPermission()
        }
    }

    /**
     * ----------
     * BLE Setting Flow(Start)
     * ----------
     */

    /**
     * Determine whether scanning is possible according to the state Bluetooth function.
     * If scanning is possible, start an operation.
     * Otherwise, show the dialog for the current state.
     */
    private fun confirmNeededPermission() {
        // Only when BleUtils reports ENABLE does the flow go on; any other state shows the
        // matching dialog and waits for the user to act.
        if (isReadyScan()) {
            startScan()
        } else {
            showScanErrorDialogIfNeeded()
        }
    }

    /**
     * Determines if scanning is possible according to the Bluetooth functional state.
     * @Return: True = Ready scan.
     */
    private fun isReadyScan(): Boolean {
        val currentBleFunctionStatus = BleUtils.getBleFunctionState(mActivity)
        DebugLogger.d("current bluetooth function state is :$currentBleFunctionStatus")
        return (currentBleFunctionStatus == BleUtils.BleFunctionState.ENABLE)
    }

    /**
     * Display the status of Bluetooth function disabled.
     */
    private fun showScanErrorDialogIfNeeded() {
        // Other states get no dialog, so the tap does nothing visible.
        when (BleUtils.getBleFunctionState(mActivity)) {
            BleUtils.BleFunctionState.PERMISSION_NOT_GRANTED -> startScanProcessPermissionNotGranted()
            BleUtils.BleFunctionState.GPS_STATUS_OFF -> showLocationOffDialog()
            BleUtils.BleFunctionState.BLUETOOTH_STATUS_OFF -> startScanProcessBluetoothStatusOff()
            else -> {}
        }
    }

    /**
     * Show BleDescriptionDialog.
     */
    private fun showBLEDescriptionDialog() {
        // The OK handler stores the checkbox value, and init shows this dialog only while that
        // stored flag is false.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)

        val dialogView = View.inflate(mActivity, R.layout.dialog_with_no_display_check_box, null)
        val checkBox: CheckBox = dialogView.findViewById(R.id.dialog_checkBox)
        builder.setView(dialogView)
            .setMessage(mActivity, R.string.str_camera_list_dialog_description_title)
            .setCancelable(false)
            .setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                ServalPreferenceUtil.setAttentionDialogFlag(checkBox.isChecked)
            }
            .setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_DESCRIPTION)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Request permission to the user the first time.
     * else show the dialog leading to the app settings.
     */
    private fun startScanProcessPermissionNotGranted() {
        // The flag is kept for the life of this screen, so after the first request the user is
        // sent to the app settings instead.
        if (!mRequestedPermissionFlag) {
            mRequestedPermissionFlag = true
            showPermissionNotGrantedDialog()
        } else {
            showLocationPermissionNotGrantedDialog()
        }
    }

    /**
     * Show the dialog requesting permissions.
     */
    private fun showPermissionNotGrantedDialog() {
        // The prepared permission-request dialog is given this screen's delete key, so
        // dismissProgressDialog removes it as well.
        dismissDialog()
        val builder = BleDialogUtil.createRequestPermissionDialog(mActivity, false).setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Display an alert saying location function OFF.
     */
    private fun showLocationOffDialog() {
        // The settings button opens location settings for a result, and onActivityResult ignores
        // that result; the other button closes the screen.
        dismissDialog()

        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, R.string.str_ble_location_function_off)
            .setCancelable(false)
            .setPositiveButton(mActivity, R.string.str_common_label_do_setting) { _, _ ->
                // System App Settings GPS User Interface
                val intent = Intent().apply { action = Settings.ACTION_LOCATION_SOURCE_SETTINGS }
                mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_LOCATION_SETTING.ordinal)
            }
            .setNegativeButton(mActivity, android.R.string.ok) { _, _ -> mActivity.finish() }
            .setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * (Bluetooth function OFF) Show the BLE enable dialog the first time,
     * afterwards show the power off dialog.
     */
    private fun startScanProcessBluetoothStatusOff() {
        // A device without Bluetooth gets an error that closes the screen, whatever the flag says.
        if (!supportBluetoothFunction()) {
            showDeviceBleNotSupportDialog()
            return
        }
        // The first time, the system enable request is shown; if Bluetooth is still off on the
        // next tap, the power-off error is shown instead.
        if (!mRequestedEnableBluetoothFlag) {
            mRequestedEnableBluetoothFlag = true
            // Terminal BLE Off.
            BleWrapper.displayBleEnableDialog(mActivity)
        } else {
            showBlePowerOffDialog()
        }
    }

    /**
     * Determine whether Bluetooth is supported.
     */
    private fun supportBluetoothFunction(): Boolean = BleUtils.isBluetoothSupported()

    /**
     * Display Settings dialog if location permission is not granted.
     */
    private fun showLocationPermissionNotGrantedDialog() {
        // Once the permission has been asked for once, the user is sent to the app's system
        // details page; starting it with NEW_TASK returns no result here, so the user has to tap
        // start again after returning.
        dismissDialog()
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, getPermissionNotGrantedMessage())
            .setCancelable(false)
            .setPositiveButton(mActivity, R.string.str_common_label_do_setting) { _, _ ->
                // App Settings Display.
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.parse("package:${mActivity.packageName}")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mActivity.startActivity(intent)
            }
            .setNegativeButton(mActivity, android.R.string.ok) { _, _ -> mActivity.finish() }
            .setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Returns the resource message string of the OS Privilege Error Dialog.
     */
    private fun getPermissionNotGrantedMessage(): Int {
        // Android 12 (API S) and later get their own message.
        return if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            R.string.str_ble_location_permission_android12_not_granted
        } else {
            R.string.str_ble_location_permission_not_granted
        }
    }

    /**
     * Display the PowerOFF dialog (error), closing this screen.
     */
    private fun showBlePowerOffDialog() {
        dismissDialog()
        // Tapping OK closes the screen, so Bluetooth has to be turned on before coming back.
        val builder = BleDialogUtil.createErrorDialog(mActivity, R.string.str_camera_ftp_settings_list_dialog_poweroff) {
            // If the OK button on the dialog is pressed, close the screen.
            mActivity.finish()
        }
            .setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Display device not support.
     */
    private fun showDeviceBleNotSupportDialog() {
        // This dialog has no delete key, so dismissProgressDialog does not remove it.
        mActivity.runOnUiThread {
            val builder = BleDialogUtil.createErrorDialog(mActivity, R.string.str_ble_device_not_support) {
                // If the OK button on the dialog is pressed, close the screen.
                mActivity.finish()
            }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * Start BLE scan.
     */
    private fun startScan() {
        // The new-camera item goes to ScanCameraActivity with a fresh copy of the original
        // setting; a stored camera is scanned for directly from this screen.
        if (mBinding.cameraNameSpinner.isSelectedNewCamera) {
            mFtpSetting = mOriginSetting.clone()
            moveScanCameraActivity()
        } else {
            startScanProcess()
        }
    }

    private fun moveScanCameraActivity() {
        // Do nothing when the source is unknown.
        val source = mSource
        // With an UNKNOWN source nothing is started and the hand-off flag is left as it was.
        if (source == EnumCameraEventSource.UNKNOWN) {
            return
        }
        // Set before starting the activity, so that the onPause and disconnect callbacks it
        // triggers are treated as expected.
        mIsMoveOtherActivity = true
        val intent = ScanCameraActivity.createIntent(mFtpSetting, source, true)
        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_MOVE_SCAN_CAMERA.ordinal)
    }

    /**
     * ----------
     * BLE Setting Flow(MainLogic)
     * ----------
     */
    private fun dismissDialog() {
        // Unlike dismissProgressDialog, passes no delete key; it runs before the permission,
        // location and power-off dialogs and when scanning starts.
        DialogManager.getInstance().delete(mDisplayName, null)
    }

    private fun startScanProcess() {
        dismissDialog()

        // Set before the controller exists, so onStartScan's progress dialog is built for
        // SCANNING.
        mState = WriteState.SCANNING

        // Replaces any earlier controller reference with a new one whose status callback is this
        // screen's.
        mBleController = BleController(mBleStatusCallback)?.apply {
            startScanCamera(mActivity, mScanCallback)
        }
    }

    private fun confirmPairingState(device: BleDevice) {
        // A camera that is not pairing ends the flow: the scan stops, the state goes back to NONE,
        // and the dialog sends the user to ScanCameraActivity.
        if (!device.isPairing) {
            dismissProgressDialog()
            stopScanBleController()
            showNotParingCameraDialog()
            return
        }
        // Stop scan the camera(Delete monitor timeout).
        mBleController?.stopScanCamera()

        // Stop scan the camera(Delete transfer timeout).
        mBleController?.stopScanTimeout()

        connectAutomatically(device)
    }

    /**
     * Only a timeout and an unsupported device get their own messages; every other error, null
     * included, shows the generic connection-failed message.
     */
    private fun handleScanError(error: BleError?) {
        when (error) {
            BleError.CONNECT_TIMEOUT -> {
                showAutomaticallyConnectTimeoutDialog()
            }
            BleError.DEVICE_NOT_SUPPORT -> {
                showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_ble_device_not_support))
            }
            else -> {
                showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_connect_failed))
            }
        }
    }

    /**
     * Resets the state first, so late detections are ignored by onDeviceDetected's state check.
     */
    private fun stopScanBleController() {
        mState = WriteState.NONE
        mBleController?.stopScanCamera()
        mBleController?.finish()
    }

    private fun connectAutomatically(device: BleDevice) {
        DebugLogger.d()

        // No new progress dialog is shown here; the scanning dialog stays, and its cancel button
        // reads mState when tapped, so it now cancels the connection.
        mState = WriteState.CONNECTING

        mBleController?.connect(device, true,
            object : BleControllerCallback.ConnectCallback {

                override fun startConnect() {
                    DebugLogger.d("start connect")
                }

                override fun success() {
                    DebugLogger.d("connect success")

                    // Check if canceled.
                    if (mBleController?.mCancelFlag?.get() == true) {
                        return
                    }

                    writePairingSetting(device)
                }

                override fun failure(error: BleError) {
                    DebugLogger.d("connect failure. error: $error")

                    // Every failure or cancel closes the dialog, disconnects and finishes the
                    // controller before any error dialog appears.
                    dismissProgressDialog()
                    disconnectBleController()

                    handleConnectError(error)
                }

                override fun startPair() {
                }

                override fun canceled() {
                    DebugLogger.d("connect canceled.")

                    dismissProgressDialog()
                    disconnectBleController()
                }
            }
        )
    }

    /**
     * CONNECTION_FAILED names the camera selected in the spinner; the pairing and write errors
     * share the pairing-failed message; errors not listed show nothing.
     */
    private fun handleConnectError(error: BleError) {
        when (error) {
            BleError.CONNECTION_FAILED -> {
                val cameraName = mBinding.cameraNameSpinner.selectedWrittenCameraInfo.cameraName
                showAutomaticallyErrorDialog(mActivity.getString(R.string.str_camera_ftp_settings_list_dialog_disconnected, cameraName))
            }
            BleError.PAIRING_FAILED, BleError.PAIRING_TIMEOUT, BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, BleError.WRITE_TIMEOUT -> {
                showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_pairing_failed))
            }
            BleError.CONNECT_TIMEOUT -> {
                showAutomaticallyConnectTimeoutDialog()
            }
            else -> {
                // Nothing to do.
            }
        }
    }

    private fun writePairingSetting(device: BleDevice) {
        // The scanning dialog is still up, and its cancel now calls cancelWritePairing.
        mState = WriteState.WRITE_PAIRING

        mBleController?.writePairingSetting(
            object : BleControllerCallback.PairingSettingCallback {
                override fun startPairing() {
                    DebugLogger.d("start writePairing")
                }

                override fun success() {
                    // Check if canceled.
                    if (mBleController?.mCancelFlag?.get() == true) {
                        return
                    }

                    readAutomatically(device)
                }

                override fun failure(error: BleError) {
                    DebugLogger.d("writePairing failure")

                    dismissProgressDialog()
                    disconnectBleController()

                    handleConnectError(error)
                }

                override fun canceled() {
                    DebugLogger.d("writePairing canceled")

                    dismissProgressDialog()
                    disconnectBleController()
                }
            }
        )
    }

    private fun readAutomatically(device: BleDevice) {
        // Setting READING before showProgressDialog makes the dialog a reading dialog whose cancel
        // calls cancelRead.
        mState = WriteState.READING

        showProgressDialog()

        mBleController?.readSettings(
            object : BleControllerCallback.ReadSettingsCallback {
                override fun success(settings: List<SettingBox>) {
                    // The settings read is followed by a range read; the decision to write
                    // directly or hand off waits until both have succeeded.
                    mBleController?.let { bleController ->
                        bleController.readFtpRangeSetting(object : BleControllerCallback.ReadFtpSettingRangeCallback {
                            override fun success(readFtpVersion: String?, availableCharacteristicList: List<UUID>?, info: FtpSettingRangeInfo?) {
                                // Runs on the UI thread because it reads the spinner and may start
                                // an activity or show dialogs.
                                mActivity.runOnUiThread {
                                    val selectedServerIndex = mBinding.serverNumberSpinner.selectedItemPosition
                                    // Keeps the spinner position inside the list that was read,
                                    // e.g. position 3 with 2 settings read gives index 1.
                                    val clampSelectedServerIndex = MathUtils.clamp(selectedServerIndex, 0, settings.size - 1)
                                    // An empty version from the camera skips the stored and
                                    // default values and writes straight to the chosen slot.
                                    if (TextUtils.isEmpty(readFtpVersion)) {
                                        // Can't get ftpVersion.
                                        // Set ftpVersion to ftpSetting.
                                        mFtpSetting.ftpVersion = readFtpVersion

                                        writeAutomatically(settings[clampSelectedServerIndex], device)
                                    } else {
                                        // Loads the values stored for this camera first and then
                                        // fills in defaults based on range, so any value already
                                        // stored wins over a default.
                                        setLastFtpOtherSettings(device)
                                        setSameFtpServerNumber(availableCharacteristicList, clampSelectedServerIndex)
                                        setAutoProtectIfNeeded(availableCharacteristicList)
                                        if (info != null) {
                                            setTransferAutoTransferTarget(availableCharacteristicList, info)
                                        }

                                        // The version check compares the version that
                                        // setLastFtpOtherSettings just stored in mFtpSetting with
                                        // the one read from the camera.
                                        if (shouldMoveWriteActivity(readFtpVersion)) {
                                            moveWriteActivity(clampSelectedServerIndex, device)
                                        } else {
                                            // Set ftpVersion to ftpSetting.
                                            mFtpSetting.ftpVersion = readFtpVersion

                                            writeAutomatically(settings[clampSelectedServerIndex], device)
                                        }
                                    }
                                }
                            }

                            override fun failure(error: BleError) {
                                dismissProgressDialog()
                                disconnectBleController()

                                handleReadError(error)
                            }

                            // A cancel here only disconnects; no dialog is shown and the progress
                            // dialog is not dismissed.
                            override fun canceled() {
                                DebugLogger.d("readFtpRangeSetting canceled.")

                                disconnectBleController()
                            }
                        })
                    }
                }

                override fun failure(error: BleError) {
                    dismissProgressDialog()
                    disconnectBleController()

                    handleReadError(error)
                }

                override fun canceled() {
                    DebugLogger.d("read canceled.")

                    disconnectBleController()
                }
            }
        )
    }

    /**
     * Applied only when the camera reports the server-number characteristic; the slot number
     * counts from 1, so index 0 is written as server 1.
     */
    fun setSameFtpServerNumber(availableCharacteristicList: List<UUID>?, selectedServerIndex: Int) {
        if (availableCharacteristicList?.contains(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_SERVER_NUMBER.uuid)) == true) {
            mFtpSetting.serverNumber = selectedServerIndex + 1
        }
    }

    /**
     * A camera that supports auto-protect gets false when no value is set; a value that is already
     * set, true or false, is kept.
     */
    fun setAutoProtectIfNeeded(availableCharacteristicList: List<UUID>?) {
        if (availableCharacteristicList?.contains(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT.uuid)) == true) {
            if (mFtpSetting.isAutoProtect == null) {
                mFtpSetting.isAutoProtect = false
            }
        }
    }

    /**
     * A null list counts as not supported.
     */
    private fun availableAutoTransferTarget(availableCharacteristicList: List<UUID>?): Boolean =
        availableCharacteristicList?.contains(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER_TARGET.uuid)) ?: false

    /**
     * Changes nothing when the characteristic is missing or a target is already set; otherwise it
     * sets the image-only target with all images and videos only when the range info allows it,
     * and leaves the target null when it does not.
     */
    fun setTransferAutoTransferTarget(availableCharacteristicList: List<UUID>?, info: FtpSettingRangeInfo) {
        if (availableAutoTransferTarget(availableCharacteristicList).not()) {
            return
        }
        if (mFtpSetting.autoTransferTarget != null) {
            // if not null, no need to set value.
            return
        }
        if (info.availableAutoTransferTargetImageOnly) {
            mFtpSetting.autoTransferTarget = EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY
            mFtpSetting.imageTarget = EnumFtpSettingsImageTarget.ALL
            mFtpSetting.videoTarget = EnumFtpSettingsVideoTarget.ALL
        }
    }

    /**
     * True when no version is stored, or when the versions differ, or when the change button was
     * tapped. For example, stored and read versions both "2" with the start button gives false and
     * a direct write; the change button gives true.
     */
    fun shouldMoveWriteActivity(readFtpVersion: String?): Boolean {
        // Check writeSetting or not.

        // if mFtpSetting.ftpVersion is empty, move activity for write.
        return TextUtils.isEmpty(mFtpSetting.ftpVersion) ||
                // If mFtpSetting (set by last setting) is same as camera's setting, not move activity for display settings.
                (mFtpSetting.ftpVersion == readFtpVersion && !mIsChangeButtonClicked).not()
    }

    fun moveWriteActivity(selectedServerIndex: Int, device: BleDevice) {
        // The progress dialog is dismissed even when the source is UNKNOWN and nothing starts,
        // leaving the connection open with no dialog.
        dismissProgressDialog()

        // Do nothing when the source is unknown.
        val source = mSource
        if (source == EnumCameraEventSource.UNKNOWN) {
            return
        }
        // The write screen receives the device and the clamped slot index, and its result comes
        // back as REQUEST_CODE_MOVE_WRITE_CAMERA.
        mIsMoveOtherActivity = true
        val intent = WriteSettingActivity.createIntent(mFtpSetting, selectedServerIndex, device, source, true, false)
        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_MOVE_WRITE_CAMERA.ordinal)
    }

    /**
     * Only a read failure and a read timeout show a dialog; any other error, null included, has
     * already led to a disconnect but gets no message.
     */
    fun handleReadError(error: BleError?) {
        when (error) {
            BleError.READ_FAILED -> {
                DebugLogger.e("READ_FAILED")
                showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_read_failed))
            }
            BleError.READ_TIMEOUT -> {
                DebugLogger.e("READ_TIMEOUT")
                showAutomaticallyErrorDialog(mActivity.resources.getString(R.string.str_camera_ftp_settings_read_dialog_timeout))
            }

            else -> {
                // Nothing to do.
            }
        }
    }

    /**
     * Copies the values stored for the first entry with the device's address into mFtpSetting,
     * then returns from the function; with no match, mFtpSetting is left unchanged.
     */
    fun setLastFtpOtherSettings(device: BleDevice) {
        BleUtils.getWrittenCameraInfoSettings().forEach {
            if (it.cameraAddress != device.address) return@forEach
            mFtpSetting.ftpVersion = it.ftpVersion
            mFtpSetting.isAutoTransfer = it.autoTransfer
            mFtpSetting.transferFormat = it.format
            mFtpSetting.transferSize = it.size
            mFtpSetting.isFtpPowerSave = it.powerSave
            mFtpSetting.autoTransferTarget = it.autoTransferTarget
            mFtpSetting.imageTarget = it.imageTarget
            mFtpSetting.videoTarget = it.videoTarget
            mFtpSetting.isAutoProtect = it.autoProtect
            return
        }
    }

    fun writeAutomatically(targetBox: SettingBox, device: BleDevice) {
        // Set before showProgressDialog so the dialog is the writing one, whose cancel calls
        // cancelWrite.
        mState = WriteState.WRITING

        showProgressDialog()
        // Sends mFtpSetting to the chosen server slot on the camera; every outcome disconnects
        // before it shows its dialog.
        mBleController?.writeSetting(targetBox, mFtpSetting, true,
            object : BleControllerCallback.WriteSettingCallback {
                override fun success() {
                    dismissProgressDialog()
                    // disconnectBleController does not clear mBleController, so
                    // removeNotifyFtpSetting below still reaches the same controller after finish.
                    disconnectBleController()

                    showWriteSucceedDialog(targetBox, device)
                    mBleController?.removeNotifyFtpSetting()
                }

                override fun failure(error: BleError, errorPrm: String?) {
                    dismissProgressDialog()
                    disconnectBleController()

                    handleWriteError(error)
                    mBleController?.removeNotifyFtpSetting()
                }

                override fun canceled() {
                    DebugLogger.d("write canceled.")

                    disconnectBleController()
                    mBleController?.removeNotifyFtpSetting()
                }

                override fun complete() {
                }
            }
        )
    }

    /**
     * Chooses the message by the error's ordinal, not by its name, so reordering the BleError
     * constants changes which message appears. Five ordinals show write-failed messages, one adds
     * a camera-error line, one shows a timeout, and any other shows nothing.
     */
    private fun handleWriteError(error: BleError) {
        val application = ServalApplication.getInstance()
        // Branch on the ordinal of the error.
        when (error.ordinal) {
            12 -> {
                DebugLogger.e("WRITE_TIMEOUT")
                showWriteFailedErrorDialog(application.getString(R.string.str_camera_ftp_settings_write_dialog_timeout))
            }

            10, 18, 20 -> {
                DebugLogger.e("WRITE_FAILED  = $error")
                showWriteFailedErrorDialog(application.getString(R.string.str_camera_ftp_settings_list_dialog_write_failed, mFtpSetting.name))
            }

            7 -> {
                // trimIndent removes the shared indentation, leaving the two messages on separate
                // lines.
                showWriteFailedErrorDialog(
                    """
                ${application.getString(R.string.str_camera_ftp_settings_list_dialog_write_failed, mFtpSetting.name)}
                ${application.getString(R.string.str_camera_ftp_settings_list_dialog_write_failed_by_camera_error)}
                """.trimIndent()
                )
            }

            8 -> {
                showWriteFailedErrorDialog(application.getString(R.string.str_camera_ftp_settings_list_dialog_write_failed, mFtpSetting.name))
            }

            else -> {
                // Nothing to do.
            }
        }
    }

    /**
     * Resets the state before disconnecting, so a later onResume reports nothing, and a scanning
     * or connecting dialog cancel that is still on screen falls into its pairing branch.
     */
    fun disconnectBleController() {
        mState = WriteState.NONE

        mBleController?.apply {
            disconnect(true)
            finish()
        }
    }

    /**
     * ----------
     * Dialog
     * ----------
     */
    private fun showAutomaticallyConnectTimeoutDialog() {
        // Joins three messages, one per line; OK goes to ScanCameraActivity without disconnecting,
        // since the callers have already disconnected.
        mActivity.runOnUiThread {
            val message = """
                ${mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_timeout)}
                ${mActivity.resources.getString(R.string.str_turn_on_the_power_camera)}
                ${mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_poweroff)}
                """.trimIndent()
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    moveScanCameraActivity()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * OK disconnects again, which is harmless if already disconnected because it only resets the
     * state and calls the controller, then sends the user to ScanCameraActivity.
     */
    private fun showAutomaticallyErrorDialog(message: String) {
        mActivity.runOnUiThread {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    disconnectBleController()
                    moveScanCameraActivity()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun showNotParingCameraDialog() {
        mActivity.runOnUiThread {
            // The blank line inside the raw string stays after trimIndent, which separates the
            // title from the request to pair again.
            val message = """
                ${mActivity.resources.getString(R.string.str_ftp_setting_check_setting_title)}
                
                ${mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_pair_camera_again)}
                """.trimIndent()
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    // Display camera select view.
                    moveScanCameraActivity()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * OK only disconnects, so the user stays on this screen and can try again.
     */
    private fun showWriteFailedErrorDialog(message: String) {
        mActivity.runOnUiThread {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    disconnectBleController()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * The message is built before posting, using the device name, the slot's server name and the
     * setting name; tapping OK or cancelling the dialog closes the screen.
     */
    private fun showWriteSucceedDialog(targetBox: SettingBox, device: BleDevice) {
        val message = mActivity.resources.getString(
            R.string.str_camera_ftp_settings_list_dialog_write_finished, device.deviceName, targetBox.serverName, mFtpSetting.name
        )
        mActivity.runOnUiThread {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    mActivity.finish()
                }
                .setCancelListener {
                    // Close screen.
                    mActivity.finish()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * cameraName may be null, which getString formats as the text "null".
     */
    private fun showDisconnectDeviceDialog(cameraName: String?) {
        val message = mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_disconnected, cameraName)
        mActivity.runOnUiThread {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                    // Display camera select view.
                    moveScanCameraActivity()
                }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    /**
     * ----------
     * Progress Dialog
     * ----------
     */

    /**
     * Show a progress dialog.
     */
    private fun showProgressDialog() {
        DebugLogger.d("state : $mState")
        // runOnUiThread runs at once when already on the UI thread and posts otherwise; a
        // finishing activity gets no dialog.
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }

            // Remove the current progress dialog.
            dismissProgressDialog()
            // The dialog type follows mState at the moment the block runs, so callers set the
            // state before calling this; NONE shows nothing.
            val builder: DialogBuilder? = when (mState) {
                WriteState.NONE -> null
                WriteState.SCANNING, WriteState.CONNECTING, WriteState.WRITE_PAIRING -> {
                    BleDialogUtil.createConnectingDialogWithAnnotation(
                        mActivity,
                        BleDialogInterface.NegativeButtonListener {
                            dismissProgressDialog()

                            // The cancel branch is chosen by mState when the button is tapped, not
                            // when the dialog was built, so one dialog covers scanning, connecting
                            // and pairing.
                            when (mState) {
                                WriteState.SCANNING -> {
                                    DebugLogger.d("tap scanning cancel.")

                                    // stopScanBleController resets the state and finishes the
                                    // controller; the scan timeout is then stopped as well.
                                    stopScanBleController()

                                    // stop monitor timeout.(scan device only)
                                    mBleController?.stopScanTimeout()
                                }

                                WriteState.CONNECTING -> {
                                    DebugLogger.d("tap connecting cancel.")

                                    // camera is in sight, connecting camera.
                                    mBleController?.cancelConnect()
                                }

                                // else → mState == WriteState.WRITE_PAIRING
                                else -> {
                                    DebugLogger.d("tap writePairing cancel.")
                                    mBleController?.cancelWritePairing()
                                }
                            }
                        },
                        false
                    )
                }
                WriteState.READING -> {
                    BleDialogUtil.createReadingDialog(mActivity) {
                        DebugLogger.d("tap reading cancel.")

                        dismissProgressDialog()

                        mBleController?.cancelRead()

                        // The read cancel also cancels a write if the state has already moved on
                        // to WRITING by the time of the tap.
                        if (mState == WriteState.WRITING) {
                            mBleController?.cancelWrite()
                        }
                    }
                }
                WriteState.WRITING -> {
                    BleDialogUtil.createWritingDialog(mActivity) {
                        DebugLogger.d("tap writing cancel.")

                        dismissProgressDialog()

                        mBleController?.cancelWrite()
                    }
                }
            }
            // The delete key lets dismissProgressDialog and the scan error path remove this
            // dialog.
            if (builder != null) {
                builder.setDeleteKey(DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }
    }

    /**
     * Hide the progress dialog.
     */
    fun dismissProgressDialog() {
        // This removes every dialog put with this delete key, not only progress dialogs. The
        // permission, location and power-off dialogs use the same key and go too.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_FTP_CAMERA_SELECTED_COMPOSABLE)
    }
}
