/*
 * Scans for cameras over Bluetooth LE, lists them, and acts on the one the user taps. On the FTP
 * path the chosen camera goes to WriteSettingActivity. On the Wi-Fi setting path the code connects
 * and pairs, writes the pairing setting, checks Wi-Fi setting support, reads the camera's security
 * flags, and opens the access point list. The event source read from the launching intent decides
 * the path and the wording of most dialogs. onStart registers a state receiver, creates a fresh
 * BleController, binds two AP info services and calls proceedScan; onStop tears these down.
 * Dialogs go through DialogManager, mostly under one delete key, so dismissDialog clears the
 * current one before the next is posted.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapper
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
import jp.co.draratro.imagingedgemobile.transfer.ble.BleUtils.BleFunctionState
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.BitFlagSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApInfoType
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSettingDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.AccessPointListActivity
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeDevice
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLibraryFacade
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand

import org.apache.commons.collections4.MapUtils

import vendor.somc.wifi.api.IConnectedApService
import vendor.somc.wifi.api.ISoftApService

/**
 * Composable tied to the hosting activity; lifecycle and result callbacks reach it through the
 * AbstractComposable overrides below.
 */
class ScanCameraComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    companion object {
        /**
         * Delete key set on the dialogs this class posts, so one DialogManager.delete call in
         * dismissDialog removes whichever of them is showing.
         */
        private const val DELETE_KEY_SCAN_CAMERA_COMPOSABLE = "DELETE_KEY_SCAN_CAMERA_COMPOSABLE"
        /**
         * Server index handed to WriteSettingActivity; this screen always passes 0.
         */
        private const val SERVER_NUMBER_DEFAULT_INDEX = 0
        /**
         * Request code for WriteSettingActivity; onActivityResult also accepts the
         * REQUEST_CODE_MOVE_WRITE_CAMERA ordinal and treats both the same way.
         */
        private const val REQUEST_CODE_WRITE_SETTING = 2
        /**
         * Intent extra keys read in getArguments: the FTP setting, the event source and the server
         * flag.
         */
        const val EXTRA_ID = "takeone.ScanCameraComposable.ID"
        const val EXTRA_SOURCE = "takeone.ScanCameraComposable.SOURCE"
        const val EXTRA_IS_SERVER = "takeone.ScanCameraComposable.IS_SERVER"

        private const val TARGET_PACKAGE = "com.sonymobile.wifi"
        private const val CONNECTED_AP_TARGET_CLASS =
            "com.sonymobile.wifi.api.ConnectedApInfoProvideService"
        /**
         * Package and class names used to bind the two external AP info services; binding needs
         * those components to be installed on the device.
         */
        private const val SOFT_AP_TARGET_CLASS = "com.sonymobile.wifi.api.SoftApInfoProvideService"
    }

    /**
     * Taken from EXTRA_IS_SERVER and forwarded unchanged to WriteSettingActivity.
     */
    private var mIsServer = false

    /**
     * Assigned only when the launching intent has extras; isWifiSettingIntroduction reads it from
     * init onward, so callers must always supply EXTRA_SOURCE.
     */
    private lateinit var mSource: EnumCameraEventSource

    /**
     * Needed on the FTP path only; getArguments finishes the activity when it is null outside the
     * Wi-Fi setting path.
     */
    private var mFtpSetting: FtpSetting? = null

    private var mAdapter: ScanCameraResultRecyclerViewAdapter? = null

    /**
     * Recreated in every onStart and set to null in onStop, so all calls use ?. and do nothing
     * while the screen is stopped.
     */
    internal var mBleController: BleController? = null

    /**
     * One-shot flag: the first missing-permission check shows the request dialog, and later checks
     * show the settings dialog. Nothing in this class resets it.
     */
    private var mRequestedPermissionFlag = false

    /**
     * One-shot flag for the system Bluetooth enable prompt, working the same way as the permission
     * flag.
     */
    private var mRequestedEnableBluetoothFlag = false

    /**
     * Binder proxy, non-null only between onServiceConnected and a disconnect or onStop; read when
     * choosing the AP info type.
     */
    internal var mSoftApService: ISoftApService? = null

    internal var mConnectedApService: IConnectedApService? = null

    /**
     * Camera tapped on the Wi-Fi path; source of the BluetoothLeDevice and of the AP list intent.
     */
    private var mDevice: BleDevice? = null

    /**
     * Set in checkDiRxTxEncryptSupportInfo; the reading dialog's cancel aborts library operations
     * on it, and stays a no-op while it is null.
     */
    private var mCABleDevice: BluetoothLeDevice? = null

    /**
     * Stored so the DiRxTx callbacks, which receive no security argument, can pass it to
     * showApListActivity.
     */
    internal var mBitFlagSecurity: BitFlagSecurity? = null

    /**
     * Set once pairing starts and never cleared here; it makes startConnect show the plain
     * connecting dialog instead of the annotated one.
     */
    private var mIsExecutePairing: Boolean = false

    /**
     * Re-runs the readiness check when the location mode or the Bluetooth power changes while the
     * screen is started.
     */
    private val mStateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                DebugLogger.d("action is empty.")
                return
            }
            when (action) {
                LocationManager.MODE_CHANGED_ACTION -> proceedScan()
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra defaults to STATE_OFF, which still triggers proceedScan.
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF
                    )
                    // Only the settled ON and OFF states react; TURNING_ON and TURNING_OFF are
                    // ignored, so proceedScan never sees a half-changed adapter.
                    when (state) {
                        BluetoothAdapter.STATE_OFF,
                        BluetoothAdapter.STATE_ON -> proceedScan()
                    }
                }
            }
        }
    }

    private val mScanCallback = object : BleControllerCallback.ScanCallback {
        override fun onStartScan() {
        }

        // May be called off the main thread, so adapter access is posted to the UI thread.
        override fun onDeviceDetected(device: BleDevice) {
            mActivity.runOnUiThread {
                val adapter = mAdapter ?: return@runOnUiThread
                val list = adapter.dataList
                var isExist = false
                // The loop does not break, so every entry with the same address is refreshed. With
                // A and B listed, B again only updates B; a new C is appended and the adapter is
                // refreshed with the whole list.
                for (p in list) {
                    if (p.address == device.address) {
                        adapter.updateExistentDevice(device)
                        isExist = true
                    }
                }
                if (!isExist) {
                    list.add(device)
                    adapter.updateData(list)
                }
                // Runs for both new and already listed devices.
                BleUtils.updateWrittenCameraInfo(device.address, device.deviceName)
            }
        }

        override fun onError(error: BleError) {
            // IS_SCANNING means a scan is already running, so it is left alone; any other error
            // stops scanning.
            if (error != BleError.IS_SCANNING) {
                mBleController?.stopScanCamera()
            }
            if (error == BleError.DEVICE_NOT_SUPPORT) {
                // An unsupported device also gets a dialog that finishes the activity when closed.
                showDeviceBleNotSupportDialog()
            }
        }
    }

    internal fun dismissDialog() {
        // Removes the dialog registered for this display under the shared delete key; nothing
        // happens if none is showing.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
    }

    private fun showBlePowerOffDialog() {
        dismissDialog()
        val messageId = if (isWifiSettingIntroduction()) {
            R.string.str_camera_wifi_settings_list_dialog_poweroff
        } else {
            R.string.str_camera_ftp_settings_list_dialog_poweroff
        }
        // Closing this dialog finishes the activity, since scanning cannot go on without
        // Bluetooth.
        val builder = BleDialogUtil.createErrorDialog(mActivity, messageId) {
            mActivity.finish()
        }
        builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Common re-entry point, used by onStart, the state receiver, the permission result and the
     * need-pairing dialog.
     */
    private fun proceedScan() {
        if (isReadyScan()) {
            startScan()
        } else {
            showScanErrorDialogIfNeeded()
        }
    }

    private fun isReadyScan(): Boolean {
        val bleFunctionState = BleUtils.getBleFunctionState(mActivity)
        DebugLogger.d("current bluetooth function state is :$bleFunctionState")
        // Only ENABLE counts as ready; every other state goes to showScanErrorDialogIfNeeded.
        return (bleFunctionState == BleFunctionState.ENABLE)
    }

    private fun showScanErrorDialogIfNeeded() {
        // Reads the state again instead of reusing the value from isReadyScan; states not listed
        // show nothing.
        when (BleUtils.getBleFunctionState(mActivity)) {
            BleFunctionState.PERMISSION_NOT_GRANTED -> startScanProcessPermissionNotGranted()
            BleFunctionState.GPS_STATUS_OFF -> showLocationOffDialog()
            BleFunctionState.BLUETOOTH_STATUS_OFF -> startScanProcessBluetoothStatusOff()
            else -> {
                // No process
            }
        }
    }

    internal fun startScan() {
        // Does nothing between onStop and the next onStart, when the controller is null.
        mBleController?.startScanCamera(mActivity, mScanCallback)
    }

    /**
     * Example: the first refusal shows the request dialog and sets the flag; the next proceedScan
     * that still lacks permission shows the settings dialog instead.
     */
    private fun startScanProcessPermissionNotGranted() {
        if (!mRequestedPermissionFlag) {
            mRequestedPermissionFlag = true
            showPermissionRequestDialog()
        } else {
            showPermissionNotGrantedDialog()
        }
    }

    private fun showPermissionRequestDialog() {
        dismissDialog()
        val builder = BleDialogUtil.createRequestPermissionDialog(
            mActivity,
            isWifiSettingIntroduction()
        )
        builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * The first time, the system enable prompt is shown. If the user declines and a later
     * proceedScan still finds Bluetooth off, the power-off dialog appears and finishes the
     * activity.
     */
    private fun startScanProcessBluetoothStatusOff() {
        if (!mRequestedEnableBluetoothFlag) {
            mRequestedEnableBluetoothFlag = true
            BleWrapper.displayBleEnableDialog(mActivity)
        } else {
            showBlePowerOffDialog()
        }
    }

    private fun showLocationOffDialog() {
        dismissDialog()
        val messageId = if (isWifiSettingIntroduction()) {
            R.string.str_wifi_ble_location_function_off
        } else {
            R.string.str_ble_location_function_off
        }
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, messageId)
            .setCancelable(false)
            .setPositiveButton(mActivity, R.string.str_common_label_do_setting) { _, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                mActivity.startActivity(intent)
            }
            .setNegativeButton(mActivity, android.R.string.ok) { _, _ -> mActivity.finish() }
            .setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showPermissionNotGrantedDialog() {
        dismissDialog()
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, getPermissionNotGrantedMessage())
            .setCancelable(false)
            .setPositiveButton(mActivity, R.string.str_common_label_do_setting) { _, _ ->
                val intent = Intent()
                // Opens this app's details page so the user can grant the permission by hand.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:" + mActivity.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mActivity.startActivity(intent)
            }
            .setNegativeButton(mActivity, android.R.string.ok) { _, _ -> mActivity.finish() }
            .setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun getPermissionNotGrantedMessage(): Int {
        // From API level S on, one message is used on both paths; below S the wording depends on
        // whether the Wi-Fi setting path is active.
        return if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            R.string.str_ble_location_permission_android12_not_granted
        } else if (isWifiSettingIntroduction()) {
            R.string.str_wifi_ble_location_permission_not_granted
        } else {
            R.string.str_ble_location_permission_not_granted
        }
    }

    private fun findViews() {
        val recyclerView = mActivity.findViewById<RecyclerView>(R.id.scan_result_recycler_view)
        // Click handler: paired or pairable devices move on; any other device gets a need-pairing
        // dialog whose close re-runs proceedScan.
        mAdapter = ScanCameraResultRecyclerViewAdapter(ArrayList()) { device ->
            DebugLogger.d("scan cameraComposable.  onclick " + device.deviceName)
            // Clears any cancel left from an earlier attempt, so the new connect is not cut short
            // by a stale flag.
            mBleController?.initializeCancelFlag()
            if (device.isPairing) {
                doNextProcessAfterOnClickDevice(device)
            } else if (device.isPairingEnable) {
                doNextProcessAfterOnClickDevice(device)
            } else {
                val builder = BleDialogUtil.createErrorDialog(
                    mActivity,
                    R.string.str_camera_list_dialog_need_pairing_title
                ) { proceedScan() }
                builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                DialogManager.getInstance().putDialog(mDisplayName, builder)
            }
            // Scanning stops in every branch, after the next step has already been started.
            mBleController?.stopScanCamera()
        }
        val layoutManager = LinearLayoutManager(mActivity)
        recyclerView.setHasFixedSize(true)
        // リサイクラービューにレイアウトマネージャを設定
        recyclerView.layoutManager = layoutManager
        // リサイクラービューにアダプタを設定
        recyclerView.adapter = mAdapter
    }

    private fun setDetailLink() {
        val detailLink = mActivity.findViewById<TextView>(R.id.detail_link_text)
        // The help link target follows the same path choice as the dialogs.
        if (isWifiSettingIntroduction()) {
            detailLink.let { SupportPageUtil.setWiFiSettingDeviceLink(it) }
        } else {
            detailLink.let { SupportPageUtil.setDetailLink(it) }
        }
    }

    private fun doNextProcessAfterOnClickDevice(device: BleDevice) {
        // The Wi-Fi path connects here. The FTP path passes the setting, index 0, the device and
        // the source to WriteSettingActivity and waits for its result.
        if (isWifiSettingIntroduction()) {
            connectCamera(device)
        } else {
            val intent = WriteSettingActivity.createIntent(
                mFtpSetting, SERVER_NUMBER_DEFAULT_INDEX, device, mSource, mIsServer, true
            )
            mActivity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTING)
        }
    }

    /**
     * findViews runs first so the adapter exists. getArguments must come before setDetailLink,
     * because setDetailLink reads mSource.
     */
    init {
        findViews()
        DebugLogger.d("get setting info from intent .")
        getArguments()
        setDetailLink()
    }

    private fun bindConnectedApService() {
        // Binds only when no proxy is held; the proxy arrives later through
        // mConnectedApConnection.
        if (mConnectedApService == null) {
            val intent = Intent()
            intent.setClassName(TARGET_PACKAGE, CONNECTED_AP_TARGET_CLASS)
            mActivity.bindService(intent, mConnectedApConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun bindSoftApService() {
        if (mSoftApService == null) {
            val intent = Intent()
            intent.setClassName(TARGET_PACKAGE, SOFT_AP_TARGET_CLASS)
            mActivity.bindService(intent, mSoftApConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Keeps mConnectedApService in step with the binding, so a null proxy always means the service
     * is unavailable.
     */
    private val mConnectedApConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            DebugLogger.d("IConnectedApService onServiceConnected")
            mConnectedApService = IConnectedApService.Stub.asInterface(service)
        }
        override fun onServiceDisconnected(name: ComponentName) {
            DebugLogger.d("IConnectedApService onServiceDisconnected")
            mConnectedApService = null
        }
    }

    /**
     * Same bookkeeping for mSoftApService.
     */
    private val mSoftApConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            DebugLogger.d("ISoftApService onServiceConnected")
            mSoftApService = ISoftApService.Stub.asInterface(service)
        }
        override fun onServiceDisconnected(name: ComponentName) {
            DebugLogger.d("ISoftApService onServiceDisconnected")
            mSoftApService = null
        }
    }

    /**
     * The receiver is registered and the controller created before proceedScan, which needs both.
     * The services bind asynchronously and are read only after a camera's security flags arrive.
     */
    override fun onStart() {
        super.onStart()
        DebugLogger.d()
        registerBroadcastReceiver()
        mBleController = BleController(null)
        bindSoftApService()
        bindConnectedApService()
        proceedScan()
    }

    override fun onResume() {
        super.onResume()
        DebugLogger.d()
    }

    override fun onPause() {
        super.onPause()
        DebugLogger.d()
    }

    /**
     * Reverses onStart: the dialog is removed, the receiver unregistered, the list cleared,
     * scanning stopped and the controller finished. Each service is unbound only when its proxy is
     * held.
     */
    override fun onStop() {
        super.onStop()
        DebugLogger.d()
        dismissDialog()
        unregisterBroadcastReceiver()
        if (mBleController != null) {
            mAdapter?.clearAll()
            mBleController?.stopScanCamera()
        }
        mBleController?.finish()
        mBleController = null

        if (mConnectedApService != null) {
            mActivity.unbindService(mConnectedApConnection)
            mConnectedApService = null
        }

        if (mSoftApService != null) {
            mActivity.unbindService(mSoftApConnection)
            mSoftApService = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the screen.
        if (item.itemId == android.R.id.home) {
            mActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val requestCodeWriteCameraFromWifiSetting = EnumRequestCode.REQUEST_CODE_MOVE_WRITE_CAMERA.ordinal
        // Both request codes lead to the same handler, whichever path started the write activity.
        if (requestCode == REQUEST_CODE_WRITE_SETTING || requestCode == requestCodeWriteCameraFromWifiSetting) {
            onActivityResultFromWriteSetting(resultCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Below API level S these results are ignored here.
        if (!BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            return
        }
        when (requestCode) {
            EnumRequestCode.REQUEST_BLUETOOTH_PERMISSIONS.ordinal -> {
                // If all permissions are granted, proceedScan runs; otherwise the settings dialog
                // is shown directly, skipping the request dialog.
                if (PermissionUtil.isAllPermissionGranted(permissions, grantResults)) {
                    proceedScan()
                } else {
                    showPermissionNotGrantedDialog()
                }
            }
            else -> {
                // not use request code
            }
        }
    }

    private fun onActivityResultFromWriteSetting(resultCode: Int) {
        DebugLogger.d("onActivity request write result  code = $resultCode")
        // RESULT_OK is passed up to this screen's caller and the screen closes. For any other
        // result the screen stays, and onStart restarts scanning.
        if (resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK)
            mActivity.finish()
        }
    }

    /**
     * Registered in onStart and unregistered in onStop; these calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION)
        mActivity.registerReceiver(mStateChangeReceiver, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        mActivity.unregisterReceiver(mStateChangeReceiver)
    }

    /**
     * Start of the Wi-Fi chain: connect, then writePairingSetting, then the support check, then
     * the security read, then the DiRxTx check or the AP list.
     */
    private fun connectCamera(device: BleDevice) {
        mDevice = device
        mBleController?.connect(
            device,
            true,
            object : BleControllerCallback.ConnectCallback {
                override fun startPair() {
                    DebugLogger.d("start pairing")
                    // Marks that pairing ran, so the following connecting dialog uses the variant
                    // without the annotation.
                    mIsExecutePairing = true
                    mActivity.runOnUiThread {
                        if (mActivity.isFinishing) {
                            return@runOnUiThread
                        }
                        dismissDialog()
                        val alertDialogBuilder = BleDialogUtil.createPairingDialog(
                            mActivity
                        ) {
                            DebugLogger.d("tap pairing cancel")
                            mBleController?.cancelConnect()
                        }
                        alertDialogBuilder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                        DialogManager.getInstance().putDialog(
                            mDisplayName,
                            alertDialogBuilder
                        )
                    }
                }

                override fun startConnect() {
                    DebugLogger.d("start connecting")
                    // Once the cancel flag is set, no connecting dialog is shown.
                    if (mBleController != null && mBleController!!.mCancelFlag != null) {
                        if (mBleController!!.mCancelFlag!!.get()) {
                            return
                        }
                    }
                    mActivity.runOnUiThread {
                        if (mActivity.isFinishing) {
                            return@runOnUiThread
                        }
                        dismissDialog()
                        // Either the connect or the pairing write may be in progress, so
                        // cancelling stops both.
                        val cancelListener = BleDialogInterface.NegativeButtonListener {
                            DebugLogger.d("tap connecting and writePairing cancel")
                            mBleController?.cancelConnect()
                            mBleController?.cancelWritePairing()
                        }
                        var alertDialogBuilder: DialogBuilder
                        if (mIsExecutePairing) {
                            alertDialogBuilder =
                                BleDialogUtil.createConnectingDialog(mActivity, cancelListener)
                        } else {
                            alertDialogBuilder =
                                BleDialogUtil.createConnectingDialogWithAnnotation(
                                    mActivity,
                                    cancelListener,
                                    isWifiSettingIntroduction()
                                )
                        }
                        alertDialogBuilder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                        DialogManager.getInstance().putDialog(mDisplayName, alertDialogBuilder)
                    }
                }

                override fun success() {
                    DebugLogger.d("connect success")
                    if (mBleController != null && mBleController!!.mCancelFlag != null) {
                        // A cancel that arrived during the connect drops the new link and stops
                        // the chain.
                        if (mBleController!!.mCancelFlag!!.get()) {
                            mBleController?.disconnect()
                            return
                        }
                    }
                    writePairingSetting()
                }

                override fun failure(error: BleError) {
                    DebugLogger.d("connect failure:$error")
                    if (mBleController != null && mBleController!!.mCancelFlag != null) {
                        // A failure after a cancel restarts scanning without an error dialog.
                        if (mBleController!!.mCancelFlag!!.get()) {
                            startScan()
                            return
                        }
                    }
                    handleConnectError(error)
                }

                override fun canceled() {
                    DebugLogger.d("connect canceled")
                    dismissDialog()
                    // Any cancel in this chain clears the dialog and goes back to scanning.
                    startScan()
                }
            }
        )
    }

    private fun writePairingSetting() {
        mBleController?.writePairingSetting(
            object : BleControllerCallback.PairingSettingCallback {
                override fun startPairing() {
                    DebugLogger.d("start writePairing")
                }

                override fun success() {
                    DebugLogger.d("writePairing success")
                    if (mBleController != null && mBleController!!.mCancelFlag != null) {
                        // A cancel that arrives after the pairing write disconnects instead of
                        // reading the camera.
                        if (mBleController!!.mCancelFlag!!.get()) {
                            mBleController?.disconnect()
                            return
                        }
                    }
                    mActivity.runOnUiThread {
                        if (mActivity.isFinishing) {
                            return@runOnUiThread
                        }
                        dismissDialog()
                        val alertDialogBuilder = BleDialogUtil.createReadingDialog(
                            mActivity
                        ) {
                            // Cancelling the reading dialog disconnects and aborts library work on
                            // mCABleDevice, which is null until the DiRxTx check starts.
                            mBleController?.disconnect()
                            mCABleDevice?.let {
                                BluetoothLibraryFacade.getInstance().abortAll(it)
                            }
                        }
                        alertDialogBuilder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                        DialogManager.getInstance().putDialog(
                            mDisplayName,
                            alertDialogBuilder
                        )
                    }
                    // Started right after the reading dialog is posted, without waiting for it to
                    // appear.
                    mBleController?.checkWiFiSettingSupport(mReadSupportWifiSettingCallback)
                }

                override fun failure(error: BleError) {
                    DebugLogger.d("writePairing failure: $error")
                    dismissDialog()
                    // Every pairing-write failure gets the pairing-failed dialog, whatever the
                    // error.
                    handlerWritePairingError(error)
                }

                override fun canceled() {
                    DebugLogger.d("writePairing canceled")
                    dismissDialog()
                    startScan()
                }
            }
        )
    }

    private val mReadSupportWifiSettingCallback =
        object : BleControllerCallback.ReadSupportWifiSettingCallback {
            override fun support() {
                DebugLogger.d("support wifi setting : " + mDevice?.deviceName)
                mBleController?.readWifiSettingSecurity(object : BleControllerCallback.ReadWifiSettingRangeCallback {
                    override fun success(bitFlagSecurity: BitFlagSecurity) {
                        if (BuildImage.isDebug()) {
                            DebugLogger.d(bitFlagSecurity.toString())
                        }
                        mBitFlagSecurity = bitFlagSecurity

                        // True only when the service is bound, reports API support and returns a
                        // non-empty map; a null proxy makes == true false.
                        val isTethering =
                            if (mSoftApService?.isApiSupported == true &&
                                MapUtils.isNotEmpty(mSoftApService?.softApInfo)) {
                                true
                            } else {
                                false
                            }
                        val isConnectedAp =
                            if (mConnectedApService?.isApiSupported == true &&
                                MapUtils.isNotEmpty(mConnectedApService?.connectedApInfo)) {
                                true
                            } else {
                                false
                            }

                        // Tethering wins when both are available. Example: isTethering and
                        // isConnectedAp both true gives Tethering; both false gives None.
                        val apInfoType =
                            if (isTethering) {
                                EnumApInfoType.Tethering
                            } else if (isConnectedAp) {
                                EnumApInfoType.ConnectedAp
                            } else {
                                EnumApInfoType.None
                            }

                        // With no AP info, the DiRxTx check is skipped and the AP list opens
                        // straight away.
                        if (apInfoType != EnumApInfoType.None) {
                            DebugLogger.d("support Xperia Wi-Fi setting api")
                            mActivity.runOnUiThread {
                                checkDiRxTxEncryptSupportInfo(apInfoType)
                            }
                        } else {
                            DebugLogger.d("not support Xperia Wi-Fi setting api")
                            showApListActivity(bitFlagSecurity, EnumApInfoType.None)
                        }
                    }

                    override fun failure(error: BleError) {
                        mActivity.runOnUiThread {
                            if (mActivity.isFinishing) {
                                return@runOnUiThread
                            }
                            // A failure while reading security ends the link and shows the
                            // unsupported dialog.
                            mBleController?.disconnect()
                            showWifiSettingSupportErrorDialog()
                        }
                    }

                    override fun canceled() {
                        DebugLogger.d("read W-Fi security canceled")
                        dismissDialog()
                        startScan()
                    }
                })
            }

            override fun notSupport() {
                DebugLogger.d("not support wifi setting : " + mDevice?.deviceName)
                mActivity.runOnUiThread {
                    if (mActivity.isFinishing) {
                        return@runOnUiThread
                    }
                    // A camera without Wi-Fi setting support is disconnected before the error
                    // dialog appears.
                    mBleController?.disconnect()
                    showWifiSettingSupportErrorDialog()
                }
            }

            override fun notReadRetry() {
                DebugLogger.d("not read support wifi setting. Please retry. " + mDevice?.deviceName)
                mActivity.runOnUiThread {
                    if (mActivity.isFinishing) {
                        return@runOnUiThread
                    }
                    // Unlike notSupport, this asks the user to retry rather than reporting the
                    // camera as unsupported.
                    mBleController?.disconnect()
                    showRetryErrorDialog()
                }
            }

            override fun canceled() {
                DebugLogger.d("support wifi setting canceled")
                dismissDialog()
                startScan()
            }
        }

    /**
     * One shared callback object; checkDiRxTxEncryptSupportInfo sets apInfoType before each start.
     */
    private val mReadDiRxTxEncryptSupportInfoCallback = object : IBluetoothDiRxTxEncryptSupportInfoCallback {
        var apInfoType: EnumApInfoType = EnumApInfoType.None

        // If supported, the AP list opens with the stored AP info type; if not, it opens with
        // None.
        override fun onDiRxTxConnectionSupported() {
            DebugLogger.d("onDiRxTxConnectionSupported")
            dismissDialog()
            // Nothing opens if the security flags were never stored.
            if (mBitFlagSecurity != null) {
                showApListActivity(mBitFlagSecurity!!, apInfoType)
            }
        }

        override fun onDiRxTxConnectionNotSupported() {
            DebugLogger.d("isDiRxTxConnectionNotSupported")
            dismissDialog()
            if (mBitFlagSecurity != null) {
                showApListActivity(mBitFlagSecurity!!, EnumApInfoType.None)
            }
        }

        override fun onSettingFailure(error: IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType) {
            DebugLogger.d("onSettingFailure" + error!!.name)
            val str = ServalApplication.getInstance().activityManager.currentActivity
            // Shows the timeout dialog only while this activity is the app's current one, matched
            // by short class name, so a failure after the AP list opened stays silent here.
            if (str!!.componentName.shortClassName.toString() == mActivity.componentName.shortClassName.toString()) {
                handleConnectError(BleError.CONNECT_TIMEOUT)
            }
        }

        override fun onCancel() {
            DebugLogger.d("onCancel")
        }
    }

    internal fun checkDiRxTxEncryptSupportInfo(apInfoType: EnumApInfoType) {
        // Wraps the tapped camera for the library; the device and advertise data are passed
        // through even when mDevice is null.
        val device = BluetoothLeDevice(mDevice?.device, mDevice?.advertiseData, 0)
        mCABleDevice = device
        mReadDiRxTxEncryptSupportInfoCallback.apInfoType = apInfoType
        BluetoothLibraryFacade.getInstance().startDiRxTxEncryptSupportInfo(device,
            mReadDiRxTxEncryptSupportInfoCallback, EnumBluetoothCommand.SettingDiRxTxApInfoEncryptSupport)
    }

    internal fun showWifiSettingSupportErrorDialog() {
        dismissDialog()
        // The close action is empty, so unlike the power-off dialog this one leaves the screen
        // open.
        val builder = WifiSettingDialogUtil.createSupportErrorDialog(mActivity) {}
        builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showRetryErrorDialog() {
        dismissDialog()
        val builder = WifiSettingDialogUtil.createRetryErrorDialog(mActivity)
        builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    internal fun showApListActivity(bitFlagSecurity: BitFlagSecurity, apInfoType: EnumApInfoType) {
        // Disconnects before the AP list starts; dismissDialog afterwards removes the reading
        // dialog.
        mBleController?.disconnect(true)
        val intent: Intent? =
            mDevice?.let { AccessPointListActivity.createIntent(it, bitFlagSecurity, apInfoType) }
        mActivity.startActivity(intent)
        dismissDialog()
    }

    private fun isWifiSettingIntroduction(): Boolean {
        // True only for the Wi-Fi setting source; every other source takes the FTP path.
        return mSource == EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING
    }

    private fun getArguments() {
        val arguments = mActivity.intent.extras

        if (arguments != null) {
            mFtpSetting = arguments.getParcelable(EXTRA_ID)
            val mSourceObj = mActivity.intent.getSerializableExtra(EXTRA_SOURCE)
            // The cast needs EXTRA_SOURCE to hold an EnumCameraEventSource.
            mSource = mSourceObj as EnumCameraEventSource
            mIsServer = arguments.getBoolean(EXTRA_IS_SERVER)
        }

        // finish only schedules closing, so init still goes on to setDetailLink.
        if (!isWifiSettingIntroduction() && mFtpSetting == null) {
            DebugLogger.d("Target FTP setting is not selected.")
            mActivity.finish()
        }
    }

    private fun showDeviceBleNotSupportDialog() {
        // Posted to the UI thread because it is reached from the scan error callback.
        mActivity.runOnUiThread {
            val messageId = if (isWifiSettingIntroduction()) {
                R.string.str_wifi_ble_device_not_support
            } else {
                R.string.str_ble_device_not_support
            }
            val builder = BleDialogUtil.createErrorDialog(mActivity, messageId) {
                mActivity.finish()
            }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun handleConnectError(error: BleError?) {
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }
            dismissDialog()
            var builder: DialogBuilder? = null
            // Only connect failure, pairing failure or timeout, and connect timeout produce a
            // dialog. Other errors just clear the current dialog.
            when (error) {
                BleError.CONNECTION_FAILED -> builder =
                    BleDialogUtil.createErrorDialog(
                        mActivity,
                        R.string.str_camera_ftp_settings_list_dialog_connect_failed, null
                    )

                BleError.PAIRING_FAILED,
                BleError.PAIRING_TIMEOUT -> builder =
                    BleDialogUtil.createErrorDialog(
                        mActivity,
                        R.string.str_camera_ftp_settings_list_dialog_pairing_failed, null
                    )

                BleError.CONNECT_TIMEOUT -> builder =
                    BleDialogUtil.createErrorDialog(mActivity, getConnectTimeoutMessage(), null)
                else -> {
                    // Do not need to handle other error
                }
            }
            if (null != builder) {
                // Nothing is posted to an activity that is already destroyed.
                if (!mActivity.isDestroyed) {
                    builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                    DialogManager.getInstance().putDialog(
                        mDisplayName,
                        builder
                    )
                }
            }
        }
    }

    private fun getConnectTimeoutMessage(): String {
        val messageId = if (isWifiSettingIntroduction()) {
            R.string.str_camera_wifi_settings_list_dialog_poweroff
        } else {
            R.string.str_camera_ftp_settings_list_dialog_poweroff
        }
        // Joins three lines: the timeout text, the power-on prompt and the path's power-off text.
        // trimIndent strips the shared indentation and the blank first and last lines.
        return """
        ${mActivity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_timeout)}
        ${mActivity.resources.getString(R.string.str_turn_on_the_power_camera)}
        ${mActivity.resources.getString(messageId)}
        """.trimIndent()
    }

    private fun handlerWritePairingError(error: BleError?) {
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }
            dismissDialog()
            // Uses the pairing-failed message whatever error is passed in.
            val builder =
                BleDialogUtil.createErrorDialog(
                    mActivity,
                    R.string.str_camera_ftp_settings_list_dialog_pairing_failed, null
                )
            if (null != builder) {
                if (!mActivity.isDestroyed) {
                    builder.setDeleteKey(DELETE_KEY_SCAN_CAMERA_COMPOSABLE)
                    DialogManager.getInstance().putDialog(
                        mDisplayName,
                        builder
                    )
                }
            }
        }
    }
}
