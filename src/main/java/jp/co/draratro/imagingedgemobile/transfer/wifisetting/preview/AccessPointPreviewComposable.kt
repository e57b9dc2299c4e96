/*
 * Shows a read-only preview of a Wi-Fi access point setting taken from the launching intent and,
 * when the write button is clicked, connects to the camera over BLE and writes that setting to it.
 * Control runs from writeToCamera through mConnectCallback, which on success calls writeSetting,
 * whose result arrives in mWriteCallback. A three-state status (NONE, CONNECTING, WRITING) and the
 * mIsShowingErrorDialog flag together decide whether a BLE disconnect or Bluetooth turning off
 * raises a disconnect dialog. Every dialog is added under one delete key, so dismissDialog removes
 * the current one before the next is shown. onPause finishes the controller, and onRestart or the
 * next write builds a fresh one.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.preview

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleController
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumIpAddressSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSettingDialogUtil

/**
 * Access Pointプレビュー画面のComposable
 */
class AccessPointPreviewComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    // device
    private lateinit var mDevice: BleDevice

    // BlueToothクラス
    private lateinit var mBleController: BleController

    // true after onPause has finished mBleController
    private var mIsBleControllerFinished = false

    // wifi setting
    private lateinit var mSetting: WifiSetting

    // status
    private var mStatus = EnumWriteSettingStatus.NONE

    /**
     * Set before an error or disconnect dialog is added and cleared by that dialog's positive
     * button, so shouldShowDisconnectDialog returns false until the user dismisses it.
     */
    private var mIsShowingErrorDialog = false

    // view
    private lateinit var mDeviceNameText: TextView
    private lateinit var mSsidText: TextView
    private lateinit var mPasswordText: TextView
    private lateinit var mIpSettingText: TextView
    private lateinit var mIpAddressText: TextView
    private lateinit var mSubnetMaskText: TextView
    private lateinit var mDefaultGatewayText: TextView
    private lateinit var mPrimaryDnsServerText: TextView
    private lateinit var mSecondaryDnsServerText: TextView

    /**
     * 接続状態を取得する
     */
    private val mBleStatusCallback = object : BleWrapperCallback.BleStatusCallback {
        // Disconnect notices from the controller only show a dialog when
        // shouldShowDisconnectDialog allows it, so a drop while idle (status NONE) is ignored.
        override fun noticeCameraDisconnect(bleDevice: BleDevice) {
            DebugLogger.d("noticeCameraDisconnect.")
            if (shouldShowDisconnectDialog()) {
                showDisconnectDialog()
            }
        }

        override fun noticeBleStatusOff() {
            DebugLogger.d("noticeBleStatusOff.")
            if (shouldShowDisconnectDialog()) {
                showDisconnectDialog()
            }
        }
    }

    /**
     * Registered in onStart and again when writeToCamera rebuilds the controller; onBleTurnOff
     * uses the same gate as the connection callbacks above.
     */
    private val mBleStatus = object : BleControllerCallback.BleStatusChangeCallback {

        /**
         * notice bluetooth on
         */
        override fun onBleTurnOn() {
            // do nothing
        }

        /**
         * notice bluetooth off.
         */
        override fun onBleTurnOff() {
            DebugLogger.d("onBleTurnOff.")
            if (shouldShowDisconnectDialog()) {
                showDisconnectDialog()
            }
        }
    }

    /**
     * Order matters: getArguments assigns mDevice and mSetting, which initView and
     * setManualSettingVisibility then read.
     */
    init {
        DebugLogger.d()
        getArguments()
        initBle()
        initView()
        setManualSettingVisibility()
    }

    override fun onStart() {
        super.onStart()
        // onRestart replaces the controller just before onStart runs, so this registration
        // attaches the receiver to the new instance.
        mBleController.registerBleStatusReceiver(mBleStatus)
    }

    override fun onRestart() {
        super.onRestart()
        // The old controller was finished in onPause, so a new one is built; if the status was
        // still CONNECTING or WRITING when the screen paused, the disconnect dialog is shown at
        // once, since onPause does not reset mStatus.
        initBle()
        if(shouldShowDisconnectDialog()) {
            showDisconnectDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        // Each pause disconnects and finishes the controller and marks it finished, so
        // writeToCamera knows it must create a new one before connecting.
        mBleController.disconnect()
        mBleController.finish()
        mBleController.didEnterBackground()
        mIsBleControllerFinished = true
    }

    /**
     * 画面遷移から渡されたデータを受け取る
     */
    private fun getArguments() {
        val intent: Intent? = mActivity.intent
        // API 33 and later use the typed getParcelable overload, older versions the deprecated
        // untyped one; a missing intent, extras bundle or key all give a null device.
        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.extras?.getParcelable("EXTRA_BLE_DEVICE", BleDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras?.getParcelable<BleDevice>("EXTRA_BLE_DEVICE")
        }
        var settingObj = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(
                "EXTRA_AP_SETTING",
                WifiSetting::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra("EXTRA_AP_SETTING")
        }

        // A missing setting extra falls back to a default WifiSetting, so only a missing device
        // stops the screen.
        settingObj = if (settingObj == null) {
            WifiSetting()
        } else {
            settingObj
        }

        // Without a device the assertion is raised and the activity is finished; mDevice and
        // mSetting are left unassigned in that branch.
        if (device == null) {
            DebugLogger.d("device or settings is not selected.")
            Assert.assertTrue(false, "device or settings is not selected.")
            mActivity.finish()
        } else {
            mDevice = device
            // On the pre-33 path the extra is untyped, so a value of another Serializable type
            // would throw ClassCastException here.
            mSetting = settingObj as WifiSetting
        }
    }

    /**
     * Bluetoothの初期化処理
     */
    private fun initBle() {
        // Replaces the controller and clears the finished flag; the status receiver is not
        // attached here, so callers register it themselves (onStart, writeToCamera).
        mBleController = BleController(mBleStatusCallback)
        mIsBleControllerFinished = false
    }

    /**
     * viewの初期化処理
     */
    private fun initView() {
        mDeviceNameText = mActivity.findViewById(R.id.ap_preview_device_text)
        mSsidText = mActivity.findViewById(R.id.ap_preview_ssid_text)
        mPasswordText = mActivity.findViewById(R.id.ap_preview_password_text)
        mPasswordText.isFocusable = false
        mIpSettingText = mActivity.findViewById(R.id.ap_preview_ip_setting_text)
        mIpAddressText = mActivity.findViewById(R.id.ap_preview_ip_address_text)
        mSubnetMaskText = mActivity.findViewById(R.id.ap_preview_subnet_mask_text)
        mDefaultGatewayText = mActivity.findViewById(R.id.ap_preview_default_gateway_text)
        mPrimaryDnsServerText = mActivity.findViewById(R.id.ap_preview_primary_dns_text)
        mSecondaryDnsServerText = mActivity.findViewById(R.id.ap_preview_secondary_dns_text)

        // The write button starts the connect-then-write sequence.
        mActivity.findViewById<View>(R.id.ap_preview_write_settings_button)
            .setOnClickListener { writeToCamera() }

        mDeviceNameText.text = mDevice.deviceName
        mSsidText.text = mSetting.ssid
        mPasswordText.text = mSetting.password
        mIpSettingText.text = mSetting.ipAddressSetting.toString()
        mIpAddressText.text = mSetting.ipAddress
        mSubnetMaskText.text = mSetting.subnetMask
        mDefaultGatewayText.text = mSetting.defaultGateway
        mPrimaryDnsServerText.text = mSetting.primaryDNSServer
        mSecondaryDnsServerText.text = mSetting.secondaryDNSServer
    }

    /**
     * 「IPアドレス」以降の項目の表示/非表示設定
     */
    private fun setManualSettingVisibility() {
        val layout: LinearLayout = mActivity.findViewById(R.id.manual_setting_layout)
        // Only IPADDRESS_AUTO hides the manual address fields; any other value leaves the layout
        // as the XML defines it.
        if (mSetting.ipAddressSetting == EnumIpAddressSetting.IPADDRESS_AUTO) {
            layout.visibility = View.GONE
        }
    }

    /**
     * コネクトコールバック
     */
    private val mConnectCallback = object : BleControllerCallback.ConnectCallback {
        private var mIsExecutePairing = false

        /**
         * "Pairing"開始
         */
        override fun startPair() {
            mIsExecutePairing = true
            // Dialog work is posted to the UI thread and skipped if the activity is already
            // finishing.
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                // カメラ本体とペアリング開始
                dismissDialog()
                // The pairing dialog's button does nothing; the dialog stays until the next
                // dismissDialog removes it by the shared delete key.
                val builder = BleDialogUtil.createPairingDialog(mActivity) {
                    // do nothing.
                }
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * "Connect start"
         */
        override fun startConnect() {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // The message puts the connecting text and the power-on hint on two lines.
                val connectingText =
                    mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_connecting) +
                            "\n" + mActivity.resources.getString(R.string.str_turn_on_the_power_camera)
                // カメラ本体と接続開始
                val builder = WifiSettingDialogUtil.createConnectingDialog(
                    mActivity,
                    connectingText
                )
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * "Connect complete"
         */
        override fun success() {
            DebugLogger.d("connect success")
            // From here a drop counts as happening during the write, so showDisconnectDialog picks
            // the writing variant instead of the connecting one.
            mStatus = EnumWriteSettingStatus.WRITING
            dismissDialog()
            val builder = WifiSettingDialogUtil.createWritingDialog(
                mActivity,
                R.string.str_wifi_ap_status_setting
            )
            builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            // The outcome of the write is reported through mWriteCallback.
            mBleController.writeSetting(mSetting, mWriteCallback)
        }

        /**
         * "Connect fail"
         */
        override fun failure(bleError: BleError) {
            DebugLogger.d(bleError.toString())
            // Status is reset and the error flag set before disconnecting, so the disconnect
            // notice this causes does not also raise a disconnect dialog.
            mStatus = EnumWriteSettingStatus.NONE
            mIsShowingErrorDialog = true
            mBleController.disconnect()
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder =
                    WifiSettingDialogUtil.createDisconnectFinishedWritingDialog(mActivity) {
                        mIsShowingErrorDialog = false
                    }
                // The dialog is also skipped when the activity has already been destroyed.
                if (!mActivity.isDestroyed) {
                    builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                    DialogManager.getInstance().putDialog(mDisplayName, builder)
                }
            }
        }

        override fun canceled() {
            // no op
        }
    }

    /**
     * 設定情報の書き込み結果の通知
     */
    private val mWriteCallback = object : BleControllerCallback.WriteSettingCallback {
        /**
         * 書き込み成功、確認開始
         */
        override fun success() {
            mBleController.bindBleStatusCallback()
            // The write was accepted; the progress dialog switches to the checking message, and
            // mStatus stays WRITING until complete or failure.
            dismissDialog()
            val builder = WifiSettingDialogUtil.createWritingDialog(
                mActivity,
                R.string.str_ftp_setting_checking
            )
            builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }

        /**
         * 設定情報 書き込み完了
         */
        override fun complete() {
            // Status goes to NONE before disconnecting so the resulting disconnect notice is
            // ignored; the success dialog's button returns to the image list.
            mStatus = EnumWriteSettingStatus.NONE
            mBleController.disconnect()
            mActivity.runOnUiThread {
                dismissDialog()
                val builder = WifiSettingDialogUtil.createSuccessWritingDialog(mActivity) {
                    backToImageList()
                }
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * 設定情報 書き込み失敗
         */
        override fun failure(bleError: BleError, errorPrm: String?) {
            // The flag and status are set first so disconnect notices during the error dialog are
            // ignored; every error dialog below gets this listener, which clears the flag.
            mIsShowingErrorDialog = true
            mStatus = EnumWriteSettingStatus.NONE
            mBleController.bindBleStatusCallback()
            val listener = BleDialogInterface.PositiveButtonListener {
                mIsShowingErrorDialog = false
            }
            when (bleError) {
                BleError.WRITE_FAILED_WITH_PARAMETER_ERROR -> {
                    DebugLogger.e("WRITE_PARAMETER_ERROR")
                    // Only the parameter and AP-setting errors use errorPrm, and the !! requires
                    // the controller to supply it for these two errors.
                    showWriteParameterErrorDialog(errorPrm!!, listener)
                }
                BleError.WRITE_FAILED_WITH_AP_SETTING_ERROR -> {
                    DebugLogger.e("WRITE_AP_SETTING_ERROR")
                    showWriteApSettingErrorDialog(errorPrm!!, listener)
                }
                BleError.WRITE_TIMEOUT -> {
                    DebugLogger.e("WRITE_TIMEOUT")
                    showWriteFailedDialog(R.string.str_wifi_settings_write_error_timeout, listener)
                }
                BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR -> {
                    DebugLogger.e("WRITE_DISCONNECT  = $bleError")
                    showWriteDisconnectedErrorDialog(listener)
                }
                // NOTIFY_FAILED, OTHER and WRITE_FAILED_WITH_CAMERA_ERROR all show the same
                // generic error message.
                BleError.NOTIFY_FAILED, BleError.OTHER -> {
                    DebugLogger.e("WRITE_FAILED  = $bleError")
                    showWriteFailedDialog(R.string.str_wifi_settings_write_error_other, listener)
                }

                BleError.WRITE_FAILED_WITH_CAMERA_ERROR -> {
                    showWriteFailedDialog(R.string.str_wifi_settings_write_error_other, listener)
                }

                else -> {}
            }
        }

        /**
         * 書き込みエラーダイアログを表示する
         */
        private fun showWriteFailedDialog(
            resIdErrorMessage: Int,
            listener: BleDialogInterface.PositiveButtonListener
        ) {
            // Each show helper follows one pattern: on the UI thread, skip if finishing, remove
            // the current dialog, then add the new one under the shared delete key.
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                val builder = WifiSettingDialogUtil.createWriteErrorDialog(
                    mActivity,
                    resIdErrorMessage,
                    listener
                )
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * 設定情報が無効のときの書き込みエラーダイアログを表示する
         */
        private fun showWriteParameterErrorDialog(
            errorCode: String,
            listener: BleDialogInterface.PositiveButtonListener
        ) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // The error code from the camera is passed on for display in the dialog.
                val builder = WifiSettingDialogUtil.createWriteParameterErrorDialog(
                    mActivity,
                    errorCode,
                    listener
                )
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * カメラ本体にすでに接続設定がある場合の書き込みエラーダイアログを表示する
         */
        private fun showWriteApSettingErrorDialog(
            errorCode: String,
            listener: BleDialogInterface.PositiveButtonListener
        ) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // Used when the camera reports WRITE_FAILED_WITH_AP_SETTING_ERROR; the code is
                // shown the same way as for parameter errors.
                val builder = WifiSettingDialogUtil.createWriteApSettingErrorDialog(
                    mActivity,
                    errorCode,
                    listener
                )
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        /**
         * 書き込み時の切断エラーダイアログを表示する
         */
        private fun showWriteDisconnectedErrorDialog(listener: BleDialogInterface.PositiveButtonListener) {
            mActivity.runOnUiThread {
                if (mActivity.isFinishing) {
                    return@runOnUiThread
                }
                dismissDialog()
                // Reuses the dialog shown when the connection itself fails, with the flag-clearing
                // listener from failure.
                val builder =
                    WifiSettingDialogUtil.createDisconnectFinishedWritingDialog(mActivity, listener)
                builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
        }

        override fun canceled() {
            // no op
        }
    }

    /**
     * 「カメラに書き込む」ボタンのクリック処理
     */
    private fun writeToCamera() {
        DebugLogger.d()
        // If a pause finished the controller, a fresh one is built and the status receiver
        // attached again before connecting.
        if (mIsBleControllerFinished) {
            initBle()
            mBleController.registerBleStatusReceiver(mBleStatus)
        }
        // Set before connect so that a drop during the connection attempt already shows the
        // disconnect dialog.
        mStatus = EnumWriteSettingStatus.CONNECTING
        // Pairing, connect progress, success and failure all come back through mConnectCallback.
        mBleController.connect(mDevice, false, mConnectCallback)
    }

    private fun dismissDialog() {
        val manager = DialogManager.getInstance()
        // Every dialog this class adds carries the same delete key under mDisplayName, so one call
        // removes whichever is current.
        manager.delete(mDisplayName, DELETE_KEY_AP_PREVIEW_COMPOSABLE)
    }

    /**
     * ImageListActivityへ強制的に遷移する
     */
    private fun backToImageList() {
        // With CLEAR_TOP and SINGLE_TOP, an ImageListActivity already in the task is kept and
        // receives the intent, and the activities above it, this one included, are removed.
        val intent = Intent(mActivity, ImageListActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        mActivity.startActivity(intent)
    }

    /**
     * 切断ダイアログを表示すべきかを返す
     */
    private fun shouldShowDisconnectDialog(): Boolean {
        // エラーダイアログ表示中の場合は表示しない
        if (mIsShowingErrorDialog) {
            // While an error dialog is up, further disconnect notices add nothing on top of it.
            return false
        }
        // The when covers every enum value, so adding a status requires deciding here whether it
        // shows the dialog.
        return when (mStatus) {
            // 何もしていないのなら表示しない
            EnumWriteSettingStatus.NONE -> false
            // 接続中/書き込み中なら表示する
            EnumWriteSettingStatus.CONNECTING, EnumWriteSettingStatus.WRITING -> true
        }
    }

    /**
     * 切断ダイアログを表示する
     */
    private fun showDisconnectDialog() {
        // The current progress dialog is removed and the flag set before building the new one, so
        // a second notice arriving now is ignored.
        dismissDialog()
        mIsShowingErrorDialog = true
        // Stops the write timeout so it cannot report another error after this dialog is shown.
        mBleController.stopApWriteTimeout()
        val builder: DialogBuilder
        // The dialog depends on the status at the moment of the drop: CONNECTING gets the
        // connection-failed dialog, WRITING gets the writing-interrupted one; both paths reset the
        // status to NONE and clear the flag when the button is pressed.
        if (mStatus == EnumWriteSettingStatus.CONNECTING) {
            mStatus = EnumWriteSettingStatus.NONE
            builder = WifiSettingDialogUtil.createDisconnectFinishedWritingDialog(mActivity) {
                mIsShowingErrorDialog = false
            }
        } else {
            mStatus = EnumWriteSettingStatus.NONE
            builder = WifiSettingDialogUtil.createDisconnectWritingDialog(mActivity) {
                mIsShowingErrorDialog = false
            }
        }
        builder.setDeleteKey(DELETE_KEY_AP_PREVIEW_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * ステータス
     */
    enum class EnumWriteSettingStatus {
        /**
         * 何もしていない状態
         */
        NONE,

        /**
         * 接続中
         */
        CONNECTING,

        /**
         * 書き込み中
         */
        WRITING
    }

    /**
     * The single key used both when adding this screen's dialogs and when deleting them in
     * dismissDialog.
     */
    companion object {
        // ダイアログ削除用キー
        private const val DELETE_KEY_AP_PREVIEW_COMPOSABLE = "DELETE_KEY_AP_PREVIEW_COMPOSABLE"
    }
}
