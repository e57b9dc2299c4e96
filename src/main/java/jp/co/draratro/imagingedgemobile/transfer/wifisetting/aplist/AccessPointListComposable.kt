/*
 * Lists the Wi-Fi access points a camera reports over BLE, filtered by a security bit mask, and
 * runs a second flow that copies this device's own connected or hotspot AP settings to the camera.
 * onStart either connects BLE at once or first binds two AP-info services in a chain (connected
 * AP, then soft AP), and the last bind triggers the BLE connect. A successful connect starts
 * readApList, whose callbacks fill the adapter or switch the empty-state view. The copy flow runs
 * biometric check, AP map read on the IO dispatcher, encrypt-support check, key exchange with
 * encrypted write, camera Wi-Fi state read and an optional Wi-Fi-on write, with mXperiaApStatus
 * tracking the current step. Every dialog is queued under one delete key, so each new one replaces
 * the last, and onStop tears down BLE and both bindings.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import java.security.KeyPair
import javax.crypto.SecretKey
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback.BleStatusCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleController
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.BleStatusChangeCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ConnectCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface.TwoChoiceListener
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.databinding.AccessPointListActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.ApInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.BitFlagSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApInfoType
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumRegisterInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.biometric.BiometricAuthenticator
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.biometric.BiometricAuthenticatorErrorDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.decodePublicKey
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.encrypt
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.generateIv
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.generateKeyPair
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.generateNonce
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto.generateSecretKey
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.info.AccessPointSettingActivity
import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeDevice
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLibraryFacade
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadWiFiStateCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback.EnumXperiaApInfoStatus
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteWiFiOnCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.collections4.MapUtils
import vendor.somc.wifi.api.IConnectedApService
import vendor.somc.wifi.api.ISoftApService

/**
 * The Composable of [AccessPointListActivity].
 */
class AccessPointListComposable(activity: AppCompatActivity, private val mBinding: AccessPointListActivityBinding) : AbstractComposable(activity) {

    /**
     * Proxy for the connected-AP service; non-null means the binding is up, and it is cleared by
     * onServiceDisconnected or in onStop.
     */
    private var mConnectedApService: IConnectedApService? = null

    /**
     * First link of the bind chain: once this service is connected, the soft-AP service is bound,
     * and only its connection goes on to the BLE connect.
     */
    private val mConnectedApConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            DebugLogger.d("IConnectedApService onServiceConnected")
            mConnectedApService = IConnectedApService.Stub.asInterface(service)
            bindSoftApService()
        }

        // Only drops the proxy; nothing rebinds here, and onStop then skips unbindService for this
        // connection because the proxy is null.
        override fun onServiceDisconnected(className: ComponentName) {
            DebugLogger.d("IConnectedApService onServiceDisconnected")
            mConnectedApService = null
        }
    }

    private var mSoftApService: ISoftApService? = null

    /**
     * Last link of the bind chain; connecting the BLE device here means the AP list is read only
     * after both AP-info services are bound.
     */
    private val mSoftApConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            DebugLogger.d("ISoftApService onServiceConnected")
            mSoftApService = ISoftApService.Stub.asInterface(service)
            connectBleDevice()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            DebugLogger.d("ISoftApService onServiceDisconnected")
            mSoftApService = null
        }
    }

    private var mAdapter: ApListRecyclerViewAdapter? = null
    /**
     * Security filter from the intent extras; while it is null, onApFound adds no AP because the
     * `== true` check fails.
     */
    private var mBitFlagSecurity: BitFlagSecurity? = null
    private var mBleDevice: BleDevice? = null
    /**
     * Second wrapper for the same device and advertise data, used for every BluetoothLibraryFacade
     * command (encrypt support, AP info write, Wi-Fi state, Wi-Fi on, abortAll).
     */
    private var mCABleDevice: BluetoothLeDevice? = null
    private var mBleController: BleController? = null
    /**
     * True while a result or error dialog is queued and its button callback has not run yet; it
     * blocks the disconnect dialog in onRestart and the follow-up dialogs in startSettingWiFiOn.
     */
    private var mIsShowingErrorDialog = false

    /** It is used to create a public/private key. */
    private var mKeyPair: KeyPair? = null
    /** It is used to create a confidential key. */
    private var mSecretKey: SecretKey? = null
    /**
     * Decides whether onStart binds the AP-info services, which label the import row shows, and
     * which message showNoApInfoErrorDialog uses.
     */
    private var mApInfoType: EnumApInfoType = EnumApInfoType.None
    /**
     * Step of the AP copy flow; NONE means idle, and any other value on onRestart means the flow
     * was cut by onStop.
     */
    private var mXperiaApStatus = EnumXperiaApInfoStatus.NONE

    /**
     * getArguments runs before initView so that updateXperiaWifiSettingLayout already sees the
     * mApInfoType taken from the extras.
     */
    init {
        DebugLogger.d()

        // This may call finish when the device extra is missing, but initView still runs
        // afterwards on the closing activity.
        getArguments()
        initView()
    }

    /**
     * A new controller is built on every start because onStop disconnects and finishes the old
     * one.
     */
    override fun onStart() {
        super.onStart()

        // Shows the "not read yet" text until the first AP that passes the filter arrives.
        setRecyclerViewVisibility(EnumReadProcessAP.READING)
        mBleController = BleController(mBleStatusCallback)
        // For None no service is needed, so the BLE connect starts directly; otherwise the bind
        // chain starts it.
        if (mApInfoType != EnumApInfoType.None) {
            bindConnectedApService()
        } else {
            connectBleDevice()
        }
    }

    /**
     * The BLE link and facade commands were torn down in onStop, so a copy step still in progress
     * on return can no longer complete and the user is told.
     */
    override fun onRestart() {
        super.onRestart()
        if (shouldShowXperiaDisconnectDialog()) {
            showXperiaDisconnectDialog()
        }
    }

    /**
     * Example: status CONNECTING_BT with no error dialog gives true; any status while an error
     * dialog is showing gives false, so two dialogs are never stacked; NONE gives false.
     */
    private fun shouldShowXperiaDisconnectDialog(): Boolean {
        return when {
            mIsShowingErrorDialog -> false
            mXperiaApStatus != EnumXperiaApInfoStatus.NONE -> true
            else -> false
        }
    }

    /**
     * Leaving by back always reports RESULT_CANCELED to the caller.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        mActivity.setResult(Activity.RESULT_CANCELED)
        mActivity.finish()
    }

    /**
     * Stops the camera's AP-list request as soon as the screen loses focus, before onStop
     * disconnects.
     */
    override fun onPause() {
        super.onPause()

        mBleController?.postWriteAplistRequestStop()
    }

    /**
     * The controller is disconnected before it is finished; each unbind is guarded by its proxy so
     * it runs only for a connected binding.
     */
    override fun onStop() {
        super.onStop()

        mBleController?.disconnect(true)
        mBleController?.finish()
        if (mConnectedApService != null) {
            mActivity.unbindService(mConnectedApConnection)
            mConnectedApService = null
        }
        if (mSoftApService != null) {
            mActivity.unbindService(mSoftApConnection)
            mSoftApService = null
        }
        // Cancels any facade command still running for this device, such as a pending AP info
        // write.
        mCABleDevice?.let {
            BluetoothLibraryFacade.getInstance().abortAll(it)
        }
    }

    /**
     * The reload item gets the update button text as its content description for accessibility.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mActivity.menuInflater.inflate(R.menu.access_point_list_activity_menu, menu)

        val reloadItem = menu.findItem(R.id.menu_reload)
        val reloadTitle = mActivity.resources.getString(R.string.str_wifi_update_button)
        MenuItemCompat.setContentDescription(reloadItem, reloadTitle)
        return true
    }

    /**
     * The toolbar home button takes the same cancel-and-finish path as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_reload -> {
                DebugLogger.d("menu_reload")
                reloadApList()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * This method is used to bind the [IConnectedApService].
     */
    private fun bindConnectedApService() {
        // When this binding already exists, the chain skips straight to the soft-AP step.
        if (mConnectedApService === null) {
            val intent = Intent().apply {
                component = ComponentName(TARGET_PACKAGE, CONNECTED_AP_TARGET_CLASS)
            }
            mActivity.bindService(intent, mConnectedApConnection, Context.BIND_AUTO_CREATE)
        } else {
            bindSoftApService()
        }
    }

    /**
     * This method is used to bind the [ISoftApService].
     */
    private fun bindSoftApService() {
        // When the soft-AP binding already exists, the chain goes straight to the BLE connect.
        if (mSoftApService === null) {
            val intent = Intent().apply {
                component = ComponentName(TARGET_PACKAGE, SOFT_AP_TARGET_CLASS)
            }
            mActivity.bindService(intent, mSoftApConnection, Context.BIND_AUTO_CREATE)
        } else {
            connectBleDevice()
        }
    }

    /**
     * This method is used to connect a bluetooth device.
     */
    private fun connectBleDevice() {
        // The status receiver is registered right after connect starts, so BLE turning off during
        // the connect also shows the disconnect state.
        DebugLogger.d()

        mBleController?.connect(mBleDevice, false, mConnectCallback)
        mBleController?.registerBleStatusReceiver(mBleStatus)
    }

    /**
     * Reads the BLE device, the security filter and the AP-info type name from the extras; on API
     * 33 and above the typed getSerializable overload is used, and below it the deprecated one
     * with a cast.
     */
    private fun getArguments() {
        val bundle = mActivity.intent.extras
        var device: BleDevice? = null
        if (bundle != null) {
            device = bundle.getParcelable(EXTRA_AP_LIST_BLE_DEVICE)
            mBitFlagSecurity = if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
                bundle.getSerializable(EXTRA_BIT_FLAG_SECURITY, BitFlagSecurity::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(EXTRA_BIT_FLAG_SECURITY) as BitFlagSecurity?
            }
            val name = bundle.getString(EXTRA_XPERIA_AP_INFO_TYPE_NAME)
            mApInfoType = EnumApInfoType.Companion.valueOf(name)
        }
        // Without a device the screen cannot work, so it finishes; mBleDevice and mCABleDevice
        // stay null.
        if (device == null) {
            DebugLogger.w("device not found.")
            mActivity.finish()
            return
        }

        mBleDevice = device
        mCABleDevice = BluetoothLeDevice(device.device, device.advertiseData, 0)
    }

    private fun initView() {
        setRecyclerView()
        setOtherSsidClickListener()
        setXperiaWifiSettingClickListener()
        updateXperiaWifiSettingLayout()
    }

    /**
     * FOUND shows the list; the three other states hide it and show the empty view with the text
     * from getStringId, and FOUND's null id leaves the text as it is.
     */
    private fun setRecyclerViewVisibility(process: EnumReadProcessAP) {
        when (process) {
            EnumReadProcessAP.FOUND -> {
                mBinding.apResultRecyclerView.visibility = View.VISIBLE
                mBinding.viewNoApList.root.visibility = View.GONE
            }
            EnumReadProcessAP.READING,
            EnumReadProcessAP.NOT_CONNECT_ERROR,
            EnumReadProcessAP.NOT_FOUND -> {
                mBinding.apResultRecyclerView.visibility = View.GONE
                mBinding.viewNoApList.root.visibility = View.VISIBLE

                process.getStringId()?.let {
                    mBinding.viewNoApList.textNotDevice.setText(it)
                }
            }
        }
    }

    private fun setRecyclerView() {
        // The adapter starts empty and is filled by onApFound; tapping a row opens the setting
        // screen with that AP preset and isCameraSettings true.
        mAdapter = ApListRecyclerViewAdapter(ArrayList()) { apInfo ->
            val wifiSetting = getWifiSetting(apInfo)
            moveNextActivity(wifiSetting, true)
        }
        val layoutManager = LinearLayoutManager(mActivity)

        mBinding.apResultRecyclerView.run {
            addItemDecoration(
                DividerItemDecoration(mActivity, layoutManager.orientation)
            )
            // Fixed size lets RecyclerView skip re-measuring itself when items are added by
            // addOrUpdateItem.
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            adapter = this@AccessPointListComposable.mAdapter
        }
    }

    /**
     * Security is passed as the enum ordinal, and the priority flag is set only for
     * REGISTER_PRIORITY, so any other register state gives false.
     */
    private fun getWifiSetting(apInfo: ApInfo): WifiSetting {
        return WifiSetting().apply {
            ssid = apInfo.ssid
            setSecurity(apInfo.securitySystem.ordinal)
            isPriorityConnection = apInfo.registerInfo == EnumRegisterInfo.REGISTER_PRIORITY
        }
    }

    private fun setOtherSsidClickListener() {
        mBinding.linearOtherSsid.setOnClickListener {
            // The "other SSID" row opens the setting screen with no preset network and
            // isCameraSettings false.
            moveNextActivity(null, false)
        }
    }

    private fun setXperiaWifiSettingClickListener() {
        mBinding.linearXperiaWifiSetting.setOnClickListener {
            // The import row always goes through biometric authentication before any AP info is
            // read.
            checkBiometricAuthentication()
        }
    }

    /**
     * None hides the import row, and ConnectedAp and Tethering show it with their own label; any
     * other type leaves the layout untouched.
     */
    private fun updateXperiaWifiSettingLayout() {
        when (mApInfoType) {
            EnumApInfoType.None -> {
                // Not applicable
                mBinding.linearXperiaWifiSetting.visibility = View.GONE
            }
            EnumApInfoType.ConnectedAp -> {
                mBinding.linearXperiaWifiSetting.visibility = View.VISIBLE
                mBinding.xperiaWifiSettingText.text = mActivity.getString(R.string.str_wifi_settings_import_ap_info_button)
            }
            EnumApInfoType.Tethering -> {
                mBinding.linearXperiaWifiSetting.visibility = View.VISIBLE
                mBinding.xperiaWifiSettingText.text = mActivity.getString(R.string.str_wifi_settings_import_tethering_ap_info_button)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun startReadApList() {
        // Both callbacks below lead to setApErrorProcess, so without a controller the read is
        // skipped and the view stays in its current state.
        if (mBleController == null) {
            DebugLogger.e("mBleController is null")
            return
        }

        mBleController?.let {
            it.readApList(
                    object : BleControllerCallback.ReadApListCallback {
                        override fun onApFound(apInfo: ApInfo) {
                            DebugLogger.d("ReceivedApInfo: $apInfo")

                            // Adapter and view changes are posted to the UI thread because this
                            // callback comes from the BLE side.
                            mActivity.runOnUiThread {
                                if (mAdapter == null) {
                                    return@runOnUiThread
                                }

                                // Get Security.
                                val security = EnumSecurity.getEnumSecurity(apInfo.securitySystem) ?: return@runOnUiThread
                                // Display only AccessPoints that match the Security you filtered.
                                if (mBitFlagSecurity?.isBitFlagSecurityOn(security) == true) {
                                    setRecyclerViewVisibility(EnumReadProcessAP.FOUND)

                                    mAdapter?.addOrUpdateItem(apInfo)
                                }
                            }
                        }

                        override fun onApNotFound() {
                            DebugLogger.d()
                            // The NOT_FOUND state is shown only when nothing has been listed yet;
                            // once an AP was added, a later "not found" leaves the list as it is.
                            if (mAdapter != null && mAdapter!!.apListInfosLength == 0) {
                                setApErrorProcess(EnumReadProcessAP.NOT_FOUND)
                                // Stops the camera's AP notifications after an empty result, so no
                                // further onApFound arrives for this read.
                                mBleController?.removeNotifyApList()
                            }
                        }
                    }, object : BleControllerCallback.WriteSettingCallback {
                override fun success() {
                }

                // A failed write of the list request is shown as a camera-disconnect state, which
                // also clears any listed APs.
                override fun failure(bleCommandError: BleError, errorInfo: String?) {
                    setApErrorProcess(EnumReadProcessAP.NOT_CONNECT_ERROR)
                }

                override fun canceled() {
                }

                override fun complete() {
                }
            }
            )
        }
    }

    /**
     * When connected, the list is cleared and read again; when not connected, only a reconnect is
     * started, and mConnectCallback.success then starts the read.
     */
    private fun reloadApList() {
        if (mBleController?.isCameraConnected() == true) {
            setApErrorProcess(EnumReadProcessAP.READING)
            mBleController?.removeNotifyApList()
            startReadApList()
        } else {
            mBleController?.connect(mBleDevice, false, mConnectCallback)
        }
    }

    /**
     * The setting screen receives mBleDevice so it can talk to the same camera.
     */
    private fun moveNextActivity(wifiSetting: WifiSetting?, isCameraSettings: Boolean) {
        val intent = AccessPointSettingActivity.createIntent(wifiSetting, mBleDevice, isCameraSettings)
        mActivity.startActivity(intent)
    }

    /**
     * This method is used to getting an access point to which the tablet device connects.
     *
     * @return the connected access point.
     */
    private fun getConnectedApInfo(): Map<String, String>? {
        // A null proxy and a RemoteException both give null, so the caller only has to check for
        // null or empty.
        var map: Map<String, String>? = null
        try {
            map = mConnectedApService?.connectedApInfo
        } catch (e: RemoteException) {
            DebugLogger.d(e.toString())
        }
        return map
    }

    /**
     * This method is used to getting an access point to which the tablet device creates.
     *
     * @return the access point that the tablet device created.
     */
    private fun getSoftApInfo(): Map<String, String>? {
        // Same contract as getConnectedApInfo: null when unbound or when the remote call fails.
        var map: Map<String, String>? = null
        try {
            map = mSoftApService?.softApInfo
        } catch (e: RemoteException) {
            DebugLogger.d(e.toString())
        }
        return map
    }

    /**
     * This method is used to read the Xperia AP information and set it to the camera device.
     */
    private fun updateAndSetApInfo() {
        // The status is set to READING_AP before showProgressDialog, which picks the checking
        // dialog from exactly that value.
        DebugLogger.d()

        mXperiaApStatus = EnumXperiaApInfoStatus.READING_AP
        showProgressDialog(mXperiaApStatus)

        // The binder reads run on the IO dispatcher so they don't block the main thread, and the
        // result is handled back on Main, where dialogs are queued.
        CoroutineScope(Dispatchers.Main).launch {
            val apInfo = withContext(Dispatchers.IO) {
                getXperiaApInfo()
            }

            if (apInfo != null) {
                // An open network is written only after the user confirms; cancel has no listener,
                // so nothing is written in that case.
                if (apInfo.security == EnumApSecurity.NONE) {
                    showSecurityNoneDialog { _, _ ->
                        startSettingApInfo(apInfo)
                    }
                    return@launch
                }

                startSettingApInfo(apInfo)
            } else {
                showNoApInfoErrorDialog()
            }
        }
    }

    /**
     * This method is used to getting an xperia AP information of tablet device.
     *
     * @return the access point that the tablet device is connected or created.
     */
    private fun getXperiaApInfo(): XperiaApInfo? {
        // The connected AP is preferred, and the soft-AP map replaces it only when the connected
        // map is null or empty and the soft-AP map is not. Example: connected empty, soft {SSID,
        // SECURITY} gives the soft-AP values; both null gives null.
        var apInfoMap: Map<String, String>?
        apInfoMap = getConnectedApInfo()
        val softApInfo = getSoftApInfo()
        if (MapUtils.isEmpty(apInfoMap) && !MapUtils.isEmpty(softApInfo)) {
            apInfoMap = softApInfo
        }

        if (apInfoMap == null) {
            return null
        }

        // A missing SSID or SECURITY entry gives null (shown as the no-AP error), while a missing
        // passphrase becomes an empty string.
        val ssid = apInfoMap[XPERIA_AP_SSID_KEY] ?: return null
        val passphrase = apInfoMap[XPERIA_AP_PASSPHRASE_KEY] ?: ""
        val securityString = apInfoMap[XPERIA_AP_SECURITY_KEY] ?: return null
        // toInt throws NumberFormatException for a non-numeric value, and nothing in this method
        // catches it.
        val apSecurity = EnumApSecurity.getSecurity(securityString.toInt())

        return XperiaApInfo(ssid, passphrase, apSecurity)
    }

    /**
     * This method is used to start the setting of AP information.
     */
    private fun startSettingApInfo(apInfo: XperiaApInfo) {
        DebugLogger.d("ApInfo : $apInfo")

        // CONNECTING_BT is also the status that the progress dialog in startSettingRxTxApInfo uses
        // to choose the setting dialog.
        mXperiaApStatus = EnumXperiaApInfoStatus.CONNECTING_BT
        mCABleDevice?.let {
            // If the encrypt support check is already running, start writing the xperia AP information directly
            if (BluetoothLibraryFacade.getInstance().isAlreadyRunningCommand(it, EnumBluetoothCommand.SettingDiRxTxApInfoEncryptSupport)) {
                startSettingRxTxApInfo(apInfo)
                return
            }
        }
        checkDiRxTxEncryptSupportInfo(apInfo)
    }

    /**
     * The AP info travels in this object's own field because the facade callbacks take no payload,
     * so it must be set before the command starts.
     */
    private val mReadDiRxTxEncryptSupportInfoCallback = object : IBluetoothDiRxTxEncryptSupportInfoCallback {
        var xperiaApInfo: XperiaApInfo? = null

        override fun onDiRxTxConnectionSupported() {
            startSettingRxTxApInfo(xperiaApInfo)
        }

        // A camera without encrypted transfer support gets the generic OTHER error, and nothing is
        // written.
        override fun onDiRxTxConnectionNotSupported() {
            showRequestApiInfoErrorDialog(EnumErrorType.OTHER)
        }

        override fun onSettingFailure(errorType: EnumErrorType) {
            DebugLogger.d("onSettingFailure${errorType.name}")
            showRequestApiInfoErrorDialog(errorType)
        }

        // A cancel only logs; the status and any progress dialog are left as they are.
        override fun onCancel() {
            DebugLogger.d("onCancel")
        }
    }

    /**
     * With a null mCABleDevice nothing starts and no dialog changes, so the checking dialog from
     * updateAndSetApInfo stays queued.
     */
    private fun checkDiRxTxEncryptSupportInfo(apInfo: XperiaApInfo) {
        mCABleDevice?.let {
            mReadDiRxTxEncryptSupportInfoCallback.xperiaApInfo = apInfo
            BluetoothLibraryFacade.getInstance().startDiRxTxEncryptSupportInfo(it, mReadDiRxTxEncryptSupportInfoCallback, EnumBluetoothCommand.SettingDiRxTxApInfoEncryptSupport)
        }
    }

    /**
     * The facade returns whether the command was accepted; a rejected command or a missing device
     * shows the OTHER error instead of the progress dialog.
     */
    private fun startSettingRxTxApInfo(apInfo: XperiaApInfo?) {
        mSetApInfoCallback.xperiaApInfo = apInfo

        // If the setting failed, show the dialog that explained the reason
        val isSetting = mCABleDevice?.let {
            BluetoothLibraryFacade.getInstance().startSettingRxTxApInfo(it, mSetApInfoCallback, EnumBluetoothCommand.SettingDiRxTxApInfo)
        } ?: false
        if (isSetting) {
            showProgressDialog(mXperiaApStatus)
        } else {
            showRequestApiInfoErrorDialog(EnumErrorType.OTHER)
        }
    }

    /**
     * Callback of the encrypted AP write: the facade reads the public key and the encrypted
     * payload through its properties and reports the camera's key, the result and step changes
     * through its methods.
     */
    private val mSetApInfoCallback = object : IBluetoothSettingDiRxTxApInfoCallback {

        var xperiaApInfo: XperiaApInfo? = null

        // Reflects whether onPublicKeyGenerated has already derived a shared key in an earlier or
        // the current exchange.
        override val isSecretKeyExist: Boolean
            get() = mSecretKey != null

        // mKeyPair is created only in onPublicKeyGenerated, so this is null before the first
        // successful key exchange, and null also resets the status to NONE.
        override val publicKeyData: ByteArray? get() {
            DebugLogger.d("getPublicKeyData")

            return mKeyPair?.public?.encoded.also {
                if (it == null) {
                    DebugLogger.d("Invalid public key data.")
                    mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                }
            }
        }

        // It needs both the AP info set by startSettingRxTxApInfo and a secret key; if either is
        // missing, it returns null and resets the status.
        override val encryptedApInfoData: ByteArray? get() {
            DebugLogger.d("getEncryptedApInfoData")

            val apInfo = xperiaApInfo
            val securityKey = mSecretKey
            DebugLogger.d("apInfo : $apInfo, securityKey : $securityKey")
            if (apInfo == null || securityKey == null) {
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                return null
            }

            // A fresh nonce is drawn on every read, so each payload is encrypted under a new IV.
            val spec = generateIv(generateNonce(), 0)
            return encrypt(apInfo.getByteArray(), securityKey, spec)
        }

        // Decodes the camera's public key, creates our key pair once and reuses it, then derives
        // the shared secret from our private key and the camera's key. A null key fails at `!!`
        // and lands in the catch.
        override fun onPublicKeyGenerated(publicKey: ByteArray?) {
            DebugLogger.d("onPublicKeyGenerated")

            try {
                val key = decodePublicKey(publicKey!!)

                mKeyPair = mKeyPair ?: generateKeyPair()
                mSecretKey = generateSecretKey(mKeyPair!!.private, key)
            } catch (e: Exception) {
                DebugLogger.d("onPublicKeyGenerated decodePublicKey error: $e")
                // Any failure clears the secret key, so encryptedApInfoData returns null
                // afterwards instead of using a key from an earlier exchange.
                mSecretKey = null
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
            }
        }

        override fun onSettingSuccess() {
            DebugLogger.d("Setting ApInfo is success.")
            // After a successful write, the camera's Wi-Fi state is read to decide between the
            // success dialog and the Wi-Fi-on prompt.
            startGettingWiFiConnectState()
        }

        override fun onSettingFailure(errorType: EnumErrorType?) {
            DebugLogger.d("Setting ApInfo is failure. errorType = $errorType")
            showRequestApiInfoErrorDialog(errorType)
        }

        override fun onCancel() {
            DebugLogger.d("onCancel")
        }

        // The facade drives the status during the write; a null state is stored as NONE.
        override fun onStateChanged(state: EnumXperiaApInfoStatus?) {
            DebugLogger.d("onStateChanged = ${state?.name}")
            mXperiaApStatus = state ?: EnumXperiaApInfoStatus.NONE
        }
    }

    /**
     * The list is emptied only when it is visible, then the empty view shows the given state and
     * the AP-list request is stopped; all of this runs on the UI thread because the callers come
     * from BLE threads.
     */
    private fun setApErrorProcess(errorProcess: EnumReadProcessAP) {
        mActivity.runOnUiThread {
            if (mBinding.apResultRecyclerView.visibility == View.VISIBLE) {
                mAdapter?.clearApListAll()
            }

            setRecyclerViewVisibility(errorProcess)
            mBleController?.postWriteAplistRequestStop()
        }
    }

    /**
     * Both BLE turning off and the camera dropping the link lead to the same disconnect state.
     */
    private val mBleStatusCallback: BleStatusCallback = object : BleStatusCallback {
        override fun noticeBleStatusOff() {
            DebugLogger.d("ble status Off")
            setApErrorProcess(EnumReadProcessAP.NOT_CONNECT_ERROR)
        }

        override fun noticeCameraDisconnect(bleDevice: BleDevice) {
            DebugLogger.d("camera Disconnect")
            setApErrorProcess(EnumReadProcessAP.NOT_CONNECT_ERROR)
        }
    }

    /**
     * success starts the AP-list read; canceled ends the screen with RESULT_CANCELED, like back.
     */
    private val mConnectCallback: ConnectCallback = object : ConnectCallback {
        override fun startPair() {
            // Implementation is not available
        }

        override fun success() {
            DebugLogger.d("connect success")
            startReadApList()
        }

        override fun failure(bleCommandError: BleError) {
            DebugLogger.d("connect failed")
            setApErrorProcess(EnumReadProcessAP.NOT_CONNECT_ERROR)
        }

        override fun canceled() {
            mActivity.setResult(Activity.RESULT_CANCELED)
            mActivity.finish()
        }

        override fun startConnect() {
            // empty
        }
    }

    /**
     * Registered in connectBleDevice; turning BLE on only logs, and recovery is left to reload.
     */
    private val mBleStatus: BleStatusChangeCallback = object : BleStatusChangeCallback {
        override fun onBleTurnOn() {
            DebugLogger.d("ble turn on")
        }

        override fun onBleTurnOff() {
            DebugLogger.d("ble turn off")
            setApErrorProcess(EnumReadProcessAP.NOT_CONNECT_ERROR)
        }
    }

    /**
     * AUTHENTICATING is set first so that a restart during the prompt shows the disconnect dialog.
     * Success with a connected camera starts the copy, success without one shows
     * GATT_DISCONNECTED, and failure shows the authentication error.
     */
    private fun checkBiometricAuthentication() {
        mXperiaApStatus = EnumXperiaApInfoStatus.AUTHENTICATING

        BiometricAuthenticator.checkBiometricAuthentication(mActivity, mApInfoType) {
            if (it) {
                // If the camera is connected, start the setting immediately
                if (mBleController?.isCameraConnected() == true) {
                    updateAndSetApInfo()
                    return@checkBiometricAuthentication
                }

                // Show an error when the camera is disconnected
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                showRequestApiInfoErrorDialog(EnumErrorType.GATT_DISCONNECTED)
            } else {
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                showAuthenticationErrorDialog()
            }
        }
    }

    /**
     * Wi-Fi on ends with the success dialog and Wi-Fi off asks the user to turn it on; a failed
     * read is also treated as success because the AP info was already written.
     */
    private fun startGettingWiFiConnectState() {
        mXperiaApStatus = EnumXperiaApInfoStatus.READING_WIFI_CONNECT_STATE
        val stateCallback = object : IBluetoothReadWiFiStateCallback {
            override fun onGettingSuccess(isWiFiOn: Boolean) {
                if (isWiFiOn) {
                    DebugLogger.d("Getting Wi-Fi connection state is success. Camera Wi-Fi is on.")
                    mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                    showSuccessApInfoDialog()
                } else {
                    DebugLogger.d("Getting Wi-Fi connection state is success. Camera Wi-Fi is off.")
                    showCameraWiFiConnectDialog()
                }
            }

            override fun onGettingFailure(errorType: EnumWifiInfoError) {
                DebugLogger.d("Getting Wi-Fi connection state is failure. errorType = $errorType")
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                showSuccessApInfoDialog()
            }

            override fun onCancel() {
                DebugLogger.d("Getting Wi-Fi connection is cancel.")
            }
        }

        // When the command cannot start, the generic OTHER error is shown.
        val isGetting = mCABleDevice?.let {
            BluetoothLibraryFacade.getInstance().startGettingWiFiConnectState(it, stateCallback)
        } ?: false
        if (!isGetting) {
            showRequestApiInfoErrorDialog(EnumErrorType.OTHER)
        }
    }

    /**
     * The Wi-Fi-on command is started before the error-dialog check, so an open error dialog
     * suppresses only the progress and failure dialogs, not the write.
     */
    private fun startSettingWiFiOn() {
        val writeWiFiOnCallback = object : IBluetoothWriteWiFiOnCallback {
            override fun onSuccess() {
                DebugLogger.d("Setting Wi-Fi on is success.")
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                showFinishedWiFiOnDialog(true)
            }

            override fun onFailure(failure: AbstractBluetoothFailureResult?) {
                DebugLogger.d("Setting Wi-Fi on is failure.")
                mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                showFinishedWiFiOnDialog(false)
            }

            override fun onCancel() {
                DebugLogger.d("Setting Wi-Fi on is Cancel.")
            }
        }
        val isSettingWiFiOn = mCABleDevice?.let {
            BluetoothLibraryFacade.getInstance().startSettingWiFiOn(it, writeWiFiOnCallback)
        } ?: false

        // No dialog is shown while an error dialog is showing
        if (mIsShowingErrorDialog) {
            return
        }

        if (isSettingWiFiOn) {
            showProgressDialog(mXperiaApStatus)
        } else {
            DebugLogger.d("isSettingWiFiOn is false.")
            // A command that could not start is reported through the same failure dialog as a
            // failed write.
            mXperiaApStatus = EnumXperiaApInfoStatus.NONE
            showFinishedWiFiOnDialog(false)
        }
    }

    /**
     * This method is used to back to image list activity.
     */
    private fun backToImageList() {
        // CLEAR_TOP with SINGLE_TOP returns to the existing image list instance and closes every
        // activity above it, this one included.
        val intent = Intent(mActivity, ImageListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        mActivity.startActivity(intent)
    }

    //
    // Dialog management
    //

    private fun showSecurityNoneDialog(listener: DialogInterface.OnClickListener) {
        // Each show method first deletes this screen's queued dialog under the shared key, so only
        // the newest of them stays.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        // Cancel has no listener, so it only closes the dialog and the AP write does not start.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(
                        mActivity,
                        R.string.str_wifi_settings_security_none_description
                )
                .setPositiveButton(mActivity, R.string.str_common_label_ok, listener)
                .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showAuthenticationErrorDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        // The flag is raised before the dialog is queued and cleared by its close callback.
        mIsShowingErrorDialog = true

        val builder = BiometricAuthenticatorErrorDialogUtil.createDialog(mActivity) {
            mIsShowingErrorDialog = false
        }
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showProgressDialog(status: EnumXperiaApInfoStatus) {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        // READING_AP gets the checking dialog; every other status, such as CONNECTING_BT or
        // WRITING_WIFI_ON, gets the setting dialog.
        val dialog = when (status) {
            EnumXperiaApInfoStatus.READING_AP -> XperiaWifiSettingDialogUtil.createCheckingDialog(mActivity)
            else -> XperiaWifiSettingDialogUtil.createSettingDialog(mActivity)
        }

        dialog.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun showNoApInfoErrorDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        mIsShowingErrorDialog = true

        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setTitle(mActivity, R.string.str_wifi_settings_write_error_title)
        // ConnectedAp explains that no connected AP was found; any other type is explained as
        // tethering being off.
        builder.setMessage(
                mActivity,
                if (mApInfoType == EnumApInfoType.ConnectedAp) {
                    R.string.str_wifi_settings_write_error_ap_not_found
                } else {
                    R.string.str_wifi_settings_write_error_wifi_tethering_off
                }
        )
        // Not cancelable, so only OK clears mIsShowingErrorDialog.
        builder.setCancelable(false)
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        builder.setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
            mIsShowingErrorDialog = false
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)

        // Reset after the dialog is queued, ending the copy flow.
        mXperiaApStatus = EnumXperiaApInfoStatus.NONE
    }

    private fun showRequestApiInfoErrorDialog(errorType: IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType?) {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        mIsShowingErrorDialog = true

        // The current status is handed over before it is reset to NONE, so the dialog can reflect
        // the step that failed.
        val builder = XperiaWifiSettingDialogUtil.createRequestApiInfoErrorDialog(mActivity, errorType, mXperiaApStatus) {
            mIsShowingErrorDialog = false
        }
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)

        mXperiaApStatus = EnumXperiaApInfoStatus.NONE
    }

    private fun showSuccessApInfoDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        // The flag is raised here too, so a restart while the success dialog is open shows no
        // disconnect dialog; closing it returns to the image list.
        mIsShowingErrorDialog = true

        val builder = XperiaWifiSettingDialogUtil.createSuccessApInfoDialog(mActivity) {
            mIsShowingErrorDialog = false
            backToImageList()
        }
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showCameraWiFiConnectDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        // READ_WIFI_CONNECT_STATE stays set while the user decides, so a restart in that time
        // shows the disconnect dialog.
        mXperiaApStatus = EnumXperiaApInfoStatus.READ_WIFI_CONNECT_STATE

        val builder = XperiaWifiSettingDialogUtil.createWiFiOnDialog(
                mActivity,
                object : TwoChoiceListener {
                    override fun onPositiveButtonClicked() {
                        // WRITING_WIFI_ON is set before the write so that showProgressDialog picks
                        // the setting dialog.
                        mXperiaApStatus = EnumXperiaApInfoStatus.WRITING_WIFI_ON
                        startSettingWiFiOn()
                    }

                    override fun onNegativeButtonClicked() {
                        mXperiaApStatus = EnumXperiaApInfoStatus.NONE
                        showFinishedWiFiOnDialog(null)
                    }
                }
        )
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * null means the user declined Wi-Fi on, true a successful write and false a failed or
     * unstarted one; each dialog returns to the image list on OK.
     */
    private fun showFinishedWiFiOnDialog(isWiFiOnSuccess: Boolean?) {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        mIsShowingErrorDialog = true

        val listener = BleDialogInterface.PositiveButtonListener {
            mIsShowingErrorDialog = false
            backToImageList()
        }
        val dialog = when(isWiFiOnSuccess) {
            null -> XperiaWifiSettingDialogUtil.createFinishedDialog(mActivity, listener)
            true -> XperiaWifiSettingDialogUtil.createSuccessWiFiOnDialog(mActivity, listener)
            false -> XperiaWifiSettingDialogUtil.createFailureWiFiOnDialog(mActivity, listener)
        }

        dialog.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun showXperiaDisconnectDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_AP_LIST_COMPOSABLE)

        mIsShowingErrorDialog = true

        // Its close callback only clears the flag; the status stays as it was.
        val builder = XperiaWifiSettingDialogUtil.createDisconnectWritingDialog(mActivity) {
            mIsShowingErrorDialog = false
        }
        builder.setDeleteKey(DELETE_KEY_AP_LIST_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * States of the AP-list view: READING while waiting, FOUND once a matching AP arrives,
     * NOT_FOUND for an empty result and NOT_CONNECT_ERROR for link loss or a failed request.
     */
    enum class EnumReadProcessAP {
        READING, FOUND, NOT_FOUND, NOT_CONNECT_ERROR;

        /**
         * FOUND has no text because the list replaces the empty view.
         */
        fun getStringId(): Int? {
            return when (this) {
                READING -> R.string.str_wifi_settings_ap_list_empty_yet
                FOUND -> {
                    null
                }
                NOT_FOUND -> R.string.str_wifi_settings_ap_list_empty
                NOT_CONNECT_ERROR -> R.string.str_wifi_settings_ap_list_error_camera_disconnect
            }
        }
    }

    companion object {
        // This is intended for dialog management grouping narrowed down in this Composable
        private const val DELETE_KEY_AP_LIST_COMPOSABLE = "DELETE_KEY_AP_LIST_COMPOSABLE"

        /**
         * Explicit component names used to bind the connected-AP and soft-AP info services.
         */
        private const val TARGET_PACKAGE = "com.sonymobile.wifi"
        private const val CONNECTED_AP_TARGET_CLASS = "com.sonymobile.wifi.api.ConnectedApInfoProvideService"
        private const val SOFT_AP_TARGET_CLASS = "com.sonymobile.wifi.api.SoftApInfoProvideService"

        /**
         * Intent extra keys read by getArguments; public so the intent that opens this screen can
         * use them.
         */
        const val EXTRA_AP_LIST_BLE_DEVICE = "EXTRA_AP_LIST_BLE_DEVICE"
        const val EXTRA_BIT_FLAG_SECURITY = "EXTRA_BIT_FLAG_SECURITY"
        const val EXTRA_XPERIA_AP_INFO_TYPE_NAME = "EXTRA_XPERIA_AP_INFO_TYPE_NAME"

        /** This is the key that gets the SSID from Xperia's access point information. */
        const val XPERIA_AP_SSID_KEY = "SSID"
        /** This is the key that gets the PASSPHRASE from Xperia's access point information. */
        const val XPERIA_AP_PASSPHRASE_KEY = "PASSPHRASE"
        /** This is the key that gets the Security from Xperia's access point information. */
        const val XPERIA_AP_SECURITY_KEY = "SECURITY"
    }
}
