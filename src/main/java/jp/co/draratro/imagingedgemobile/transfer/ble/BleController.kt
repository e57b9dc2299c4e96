/*
 * Drives all camera communication over BLE through one BleWrapper: it scans for cameras on a
 * repeating timer, connects and then picks an MTU size, reads setting titles, ranges and support
 * info through chained reads, and writes FTP, Wi-Fi or pairing settings. A settings write first
 * registers a notification on a result characteristic. When that registration succeeds, every
 * field write is posted as a Runnable to a dedicated HandlerThread, and each Runnable blocks in
 * waitWriting until mWrapperWriteCallback sets mIsWriteComplete under
 * WAITING_WRITE_COMPLETE_OBJECT, so the writes reach the camera one at a time in posting order.
 * The camera's verdict arrives as a notification that checkDICAMResult or checkApResult decodes,
 * while a delayed failure posted on the same handler acts as the overall timeout. The cancel
 * methods set mCancelFlag, which callbacks check to report canceled() instead of a result.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Timer
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapper
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback.BleStatusCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback.NotifyCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback.ReadCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback.WriteCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.EnumSupportInfo
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.BleStatusChangeCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.PairingSettingCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ReadApListCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ReadFtpSettingRangeCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ReadSettingsCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ReadSupportWifiSettingCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ReadWifiSettingRangeCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.ScanCallback
import jp.co.draratro.imagingedgemobile.transfer.ble.BleControllerCallback.WriteSettingCallback
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftp.BitFlagAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.BitFlagTransferFormat
import jp.co.draratro.imagingedgemobile.transfer.ftp.BitFlagTransferSize
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.ApInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.BitFlagSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumHz
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumIpAddressSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumRegisterInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecuritySystem
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSignalStrength
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting
import kotlin.text.Charsets

/**
 * BLE connection utility.
 *
 * @param callback the BLE status callback
 */
class BleController(callback: BleStatusCallback?) {
    /**
     * Non-null only between registerBleStatusReceiver and unregisterBleStatusReceiver; the null
     * check there prevents registering a second receiver.
     */
    private var mBleStatusReceiver: BleStatusReceiver? = null
    /**
     * Handshake flag between the write callbacks, which set it to true and notify, and
     * waitWriting, which waits for true and then resets it to false for the next write. This class
     * reads and changes it only while holding WAITING_WRITE_COMPLETE_OBJECT.
     */
    internal var mIsWriteComplete = false
    /**
     * Must be assigned by writeSetting or readApList before any write or notify path reports
     * through it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mWriteCallback: WriteSettingCallback
    /**
     * Set by readApList and used for every AP list outcome, from notifyApList and from
     * NotifyApListCallbackImpl.
     */
    private lateinit var mReadApListCallback: ReadApListCallback
    /**
     * Receives the failure when the pairing start write cannot be issued; PairingWrapperCallback
     * gets this controller and so can reach it.
     */
    internal var mPairingSettingCallback: PairingSettingCallback? = null
    /**
     * Created lazily by handlerThreadStart and cleared by stopWriteHandlerThread. Its handler runs
     * the write Runnables in posting order and also holds the pending write timeout, so clearing
     * its queue cancels both.
     */
    private var mWriteSettingHandlerThread: HandlerThread? = null
    private var mWriteSettingHandler: Handler? = null
    /**
     * Bound to the looper of the thread that called setScanTimeout; it stays null if that thread
     * has no looper.
     */
    private var mScanTimeoutHandler: Handler? = null
    private var mScanTimeoutRunnable: Runnable? = null
    /**
     * Owns the repeating scan timer; it is shared by startScanCamera and stopScanCamera.
     */
    private val mScanCameraScheduler: ScanCameraScheduler = ScanCameraScheduler()
    /**
     * Recorded in ConnectCallbackImpl.onConnected and later saved by WriteStartSignalRunnable
     * together with the written settings.
     */
    private var mCameraName: String? = null
    /**
     * Also the key used to look up the stored MTU when a connection completes.
     */
    internal var mCameraAddress: String? = null
    /**
     * Filled step by step by the readFtpRangeSetting chain and checked by postWriteSettingRunnable
     * to skip unsupported target, format and size values. A field is replaced only when its
     * characteristic is read successfully; otherwise it keeps what an earlier read left.
     */
    private val mFtpSettingRangeInfo = FtpSettingRangeInfo()
    /**
     * Copied into WriteStartSignalRunnable when it is posted; decides whether the written settings
     * are saved with the camera address and name.
     */
    private var mIsServer = false
    /**
     * Kept so the status callback can be put back on the wrapper after writeSettingsProcess or
     * writeApSettingsProcess released it, see cancelWrite and bindBleStatusCallback.
     */
    private val mBleStatusCallback: BleStatusCallback? = callback
    internal val mBleWrapper: BleWrapper = BleWrapper(callback, ServalApplication.getInstance())
    /**
     * Shared completion callback for every write Runnable except pairing. Both branches must set
     * mIsWriteComplete and notify, or the Runnable blocked in waitWriting would hold the write
     * thread forever.
     */
    private val mWrapperWriteCallback = object : WriteCallback {
        override fun onWriteFailed(error: BleError) {
            DebugLogger.d("mWrapperWriteCallback onWriteFailed   error:$error")
            // Stopping the thread before releasing the waiter clears the queued writes and the
            // timeout, so no later write runs after a failed one.
            stopWriteHandlerThread()
            synchronized(WAITING_WRITE_COMPLETE_OBJECT) {
                mIsWriteComplete = true
                (WAITING_WRITE_COMPLETE_OBJECT as Object).notifyAll()
            }

            // With the cancel flag set, any write failure is reported as canceled instead of as
            // the error.
            if (mCancelFlag.get()) {
                mWriteCallback.canceled()
                return
            }
            mWriteCallback.failure(error, null)
        }

        // A successful write only reports something when a cancel is pending; in a normal sequence
        // the final result comes from the result notification.
        override fun onWriteSuccess(characteristicUuid: String) {
            DebugLogger.d("mWrapperWriteCallback  onWriteSuccess  charaUUID:$characteristicUuid")
            synchronized(WAITING_WRITE_COMPLETE_OBJECT) {
                mIsWriteComplete = true
                (WAITING_WRITE_COMPLETE_OBJECT as Object).notifyAll()
            }
            // cancelWrite posts a terminate signal to FTP_SETTINGS_CHARA_OPERATION, and its
            // acknowledgement with the flag set ends the flow as canceled(). The start signal
            // writes the same characteristic, so its acknowledgement after a cancel also reports
            // canceled().
            if (mCancelFlag.get() && characteristicUuid == BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID()) {
                mWriteCallback.canceled()
            }
        }
    }
    /**
     * Set to true by cancelConnect, cancelWritePairing, cancelRead and cancelWrite. Reset by
     * connect, both writeSetting overloads, readSettings and initializeCancelFlag. Atomic because
     * it is set by callers and read inside wrapper callbacks.
     */
    val mCancelFlag = AtomicBoolean(false)

    /**
     * deal with unnecessary logic
     */
    fun finish() {
        // Releases the wrapper first, then drops any queued writes and the write thread, then
        // unregisters the Bluetooth state receiver.
        mBleWrapper.finish()
        stopWriteHandlerThread()
        unregisterBleStatusReceiver()
    }

    /**
     * deal with prolog, epilog and unnecessary logic when app enter to background
     */
    fun didEnterBackground() {
        // Unlike finish, this keeps the write thread and the state receiver but forces the camera
        // link down.
        mBleWrapper.finish()
        mBleWrapper.forceDisconnect()
    }

    /**
     * register ble status callback
     *
     * @param callback the ble status change callback
     */
    fun registerBleStatusReceiver(callback: BleStatusChangeCallback?) {
        // A second registration is refused and only logged, so the callback passed here is ignored
        // while a receiver exists.
        if (mBleStatusReceiver != null) {
            DebugLogger.e(" mBleStatusReceiver is not null")
            return
        }

        DebugLogger.d("register ble status receiver.")
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        mBleStatusReceiver = BleStatusReceiver(callback)
        // Registered on the application context, so it outlives any activity until finish
        // unregisters it.
        ServalApplication.getInstance().let{ it.registerReceiver(mBleStatusReceiver, intentFilter) }
    }

    /**
     * unregister ble status callback
     */
    private fun unregisterBleStatusReceiver() {
        // Safe to call repeatedly: after the first call the field is null and nothing happens.
        if (mBleStatusReceiver != null) {
            ServalApplication.getInstance().unregisterReceiver(mBleStatusReceiver)
            mBleStatusReceiver = null
        }
    }

    /**
     * initialize the cancel flag
     */
    fun initializeCancelFlag() {
        DebugLogger.d()
        // Callers that read without calling connect or readSettings first use this to clear a
        // cancel left from an earlier flow.
        mCancelFlag.set(false)
    }

    /**
     * start list scan
     *
     * @param activity current activity
     * @param callback scan Result callback
     */
    fun startScanCamera(activity: Activity, callback: ScanCallback) {
        DebugLogger.d()
        // The scheduler ignores the call while its timer exists, so repeated starts do not stack
        // timers.
        mScanCameraScheduler.startScanCamera(activity, callback)
    }

    /**
     * set scan timeout
     *
     * @param callback scan Result callback
     */
    internal fun setScanTimeout(callback: ScanCallback) {
        // If the calling thread has no looper, the handler stays null and the timeout is never
        // scheduled. Each call replaces the stored handler and runnable, so stopScanTimeout can
        // cancel only the latest one.
        mScanTimeoutHandler = Looper.myLooper()?.let {
            Handler(
                it
            )
        }
        // On expiry the scan is stopped first and then the callback gets CONNECT_TIMEOUT,
        // SCAN_TIMEOUT_MS after this call.
        val runnable = Runnable {
            stopScanCamera()
            callback.onError(BleError.CONNECT_TIMEOUT)
        }
        mScanTimeoutRunnable = runnable
        mScanTimeoutHandler?.postDelayed(runnable, SCAN_TIMEOUT_MS)
    }

    /**
     * stop scan timeout
     */
    fun stopScanTimeout() {
        // Does nothing if setScanTimeout never ran. The fields are kept, so calling it twice is
        // harmless.
        mScanTimeoutRunnable?.let { runnable ->
            mScanTimeoutHandler?.let {
                it.removeCallbacks(runnable)
            }
        }
    }

    /**
     * stop list scan
     */
    fun stopScanCamera() {
        DebugLogger.d()
        // Cancels the periodic scan timer and then tells the wrapper to stop the active scan.
        mScanCameraScheduler.stopScanCamera()
        mBleWrapper.stopScan()
    }

    /**
     * connect to the camera
     *
     * @param device        the camera to connect
     * @param isNeedRefresh passed on to the BLE wrapper when connecting
     * @param callback      the connection status callback
     */
    fun connect(device: BleDevice?, isNeedRefresh: Boolean, callback: BleControllerCallback.ConnectCallback) {
        DebugLogger.d()
        // Clears a cancel left from an earlier attempt so that ConnectCallbackImpl.onConnected
        // does not report this connection as canceled.
        mCancelFlag.set(false)
        // A false return means the wrapper did not start connecting, and the failure is reported
        // at once on the caller's thread. Otherwise progress arrives through ConnectCallbackImpl.
        if (mBleWrapper.connect(
                device,
                ConnectCallbackImpl(callback),
                ServalApplication.getInstance(),
                isNeedRefresh
            ).not()
        ) {
            callback.failure(BleError.CONNECTION_FAILED)
        }
    }

    /**
     * cancel connect camera
     */
    fun cancelConnect() {
        DebugLogger.d()
        // The flag is set before the wrapper cancels, so callbacks triggered by the cancel already
        // see it and report canceled().
        mCancelFlag.set(true)
        mBleWrapper.cancelConnect()
    }

    /**
     * cancel write pairing
     */
    fun cancelWritePairing() {
        DebugLogger.d()
        mCancelFlag.set(true)
        // Same order as cancelConnect: flag first, then the wrapper's pairing cancel.
        mBleWrapper.cancelPairing()
    }

    /**
     * cancel read
     */
    fun cancelRead() {
        DebugLogger.d()
        // Read callbacks check the flag and report canceled() instead of the read's own error or
        // data.
        mCancelFlag.set(true)
        mBleWrapper.cancelRead()
    }

    /**
     * check the camera is connected or not
     */
    fun isCameraConnected(): Boolean {
        return mBleWrapper.isCameraConnected()
    }

    /**
     * disconnect the camera
     * @param isForceDisConnect true:force disconnect. false:normal disconnect
     */
    fun disconnect(isForceDisConnect: Boolean = false) {
        // A call without an argument resolves to the explicit no-argument overload below, which
        // passes false here anyway.
        if (isForceDisConnect) {
            DebugLogger.d("bleWrapper forceDisconnect")
            mBleWrapper.forceDisconnect()
        } else {
            DebugLogger.d("bleController disconnect")
            mBleWrapper.disconnect()
        }
    }

    /**
     * disconnect the camera
     */
    fun disconnect() {
        this.disconnect(false)
    }

    /**
     * stop handlerThread
     */
    internal fun stopWriteHandlerThread() {
        // Clears every queued Runnable and the pending write timeout, quits the looper and nulls
        // both fields so that handlerThreadStart builds a fresh thread next time. A Runnable
        // already blocked in waitWriting keeps running until it is woken, because quitting the
        // looper does not interrupt it.
        if (mWriteSettingHandlerThread != null) {
            if (mWriteSettingHandler != null) {
                mWriteSettingHandler!!.removeCallbacksAndMessages(null)
                mWriteSettingHandler = null
            }
            if (mWriteSettingHandlerThread != null) {
                mWriteSettingHandlerThread!!.quit()
                mWriteSettingHandlerThread = null
            }
        }
    }

    /**
     * write settings to the camera
     *
     * @param setting     camera setting box
     * @param writeParam  camera settings to write
     * @param isServer    whether the written camera info is saved
     * @param callback    the write settings callback
     */
    fun writeSetting(
        setting: SettingBox,
        writeParam: FtpSetting,
        isServer: Boolean,
        callback: WriteSettingCallback
    ) {
        // The cancel reset, the callback and mIsServer must all be set before the process starts,
        // because later callbacks and the start-signal Runnable read them.
        mCancelFlag.set(false)
        mWriteCallback = callback
        mIsServer = isServer
        writeSettingsProcess(setting, writeParam)
    }

    /***
     * read Ap list from the camera
     *
     * @param callback the AP list callback
     * @param writeCallback the write settings callback
     **/
    fun readApList(callback: ReadApListCallback, writeCallback: WriteSettingCallback) {
        // Only registers the AP list notification here. The request to start listing is posted
        // once the notification is active, and write failures of that request are reported to
        // writeCallback.
        DebugLogger.d()
        mReadApListCallback = callback
        mWriteCallback = writeCallback
        notifyApList()
    }

    /**
     * write settings to the camera
     *
     * @param writeParam  camera settings to write
     * @param callback    the write settings callback
     */
    fun writeSetting(writeParam: WifiSetting, callback: WriteSettingCallback) {
        // Same flow as the FTP overload, but without mIsServer and with the longer AP timeout
        // inside writeApSettingsProcess.
        mCancelFlag.set(false)
        mWriteCallback = callback
        writeApSettingsProcess(writeParam)
    }

    /**
     * write pairing setting to the camera
     *
     * @param callback    the write settings callback
     */
    fun writePairingSetting(callback: PairingSettingCallback) {
        // Pairing does not reset the cancel flag and does not arm a write timeout; its only
        // failure path here goes to the pairing callback.
        mPairingSettingCallback = callback
        writePairingSettingsProgress()
    }

    /**
     * cancel write settings
     */
    fun cancelWrite() {
        // Drops the queued writes and the timeout, then posts the terminate signal so the camera
        // leaves its writing state. Its acknowledgement, seen with the flag set, yields canceled()
        // in mWrapperWriteCallback. If no write thread exists, nothing is posted.
        mWriteSettingHandler?.removeCallbacksAndMessages(null)
        mWriteSettingHandler?.post(
            WriteTerminateSignalRunnable()
        )
        // Before stop writing settings, callback should be restored.
        mBleWrapper.setBleStatusCallback(mBleStatusCallback)
        mCancelFlag.set(true)
    }

    /**
     * Stop write timeOut.
     */
    fun stopApWriteTimeout() {
        DebugLogger.d()
        // Clears every pending message on the write thread, including writes that have not run
        // yet, not only the timeout.
        mWriteSettingHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Remove ftp setting notify.
     **/
    fun removeNotifyFtpSetting() {
        // Starts the write thread if needed and then asks the wrapper to drop the FTP result
        // notification; the two methods below do the same for the AP list and AP connection
        // characteristics.
        DebugLogger.d("call removeNotifyFtpSetting")
        handlerThreadStart()
        mBleWrapper.removeNotify(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.FTP_SETTINGS_CHARA_RESULT.getUUID()
        )
    }

    /**
     * Remove AP list notify.
     **/
    fun removeNotifyApList() {
        handlerThreadStart()
        mBleWrapper.removeNotify(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.AP_SETTINGS_CHARA_APLIST.getUUID()
        )
    }

    /**
     * Remove Wifi Info connection notify.
     **/
    fun removeNotifyWiFiConnection() {
        handlerThreadStart()
        mBleWrapper.removeNotify(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.AP_SETTINGS_CHARA_CONNECTION.getUUID()
        )
    }
    /**
     * write settings process
     *
     * @param setting     camera setting box
     * @param writeParam  camera settings to write
     */
    private fun writeSettingsProcess(setting: SettingBox, writeParam: FtpSetting) {
        // The status callback is detached for the length of the write; cancelWrite or
        // bindBleStatusCallback puts it back. The timeout is armed before the notification is
        // requested, so a notification that never becomes active still ends in WRITE_TIMEOUT after
        // WRITE_TIMEOUT_MS.
        DebugLogger.d()
        mBleWrapper.releaseBleStatusCallback()
        handlerThreadStart()
        setWriteTimeout(WRITE_TIMEOUT_MS)
        // No write is posted here; NotifyCallbackImpl.onNotifySuccess posts the whole sequence
        // once the camera accepts the notification.
        if (mBleWrapper.setNotify(
                BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                BleUUID.FTP_SETTINGS_CHARA_RESULT.getUUID(),
                NotifyCallbackImpl(setting, writeParam)
            ).not()
        ) {
            // Stopping the thread also removes the timeout just armed, so only this failure is
            // reported. The status callback stays released.
            stopWriteHandlerThread()
            mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
        }
    }

    private fun writePairingSettingsProgress() {
        // Only starts the thread and posts the pairing start signal, with no notification and no
        // timeout.
        handlerThreadStart()
        postWritePairingSettingRunnable()
    }

    private fun writeApSettingsProcess(writeParam: WifiSetting) {
        // Mirrors writeSettingsProcess with AP_WRITE_TIMEOUT_MS and the AP connection
        // characteristic, whose notification is decoded by ApWriteNotifyCallbackImpl.
        DebugLogger.d()
        mBleWrapper.releaseBleStatusCallback()
        handlerThreadStart()
        setWriteTimeout(AP_WRITE_TIMEOUT_MS)
        if (mBleWrapper.setNotify(
                BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                BleUUID.AP_SETTINGS_CHARA_CONNECTION.getUUID(),
                ApWriteNotifyCallbackImpl(writeParam)
            ).not()
        ) {
            stopWriteHandlerThread()
            mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
        }
    }

    /**
     * Set call back of BLE status.
     */
    fun bindBleStatusCallback() {
        // Reattaches the callback that writeSettingsProcess or writeApSettingsProcess released.
        mBleWrapper.setBleStatusCallback(mBleStatusCallback)
    }

    /**
     * start handlerThread
     */
    private fun handlerThreadStart() {
        // Does nothing while a thread exists, so any number of callers can use it before posting.
        // The handler is bound to the new thread's looper right after start.
        if (mWriteSettingHandlerThread == null) {
            mWriteSettingHandlerThread = HandlerThread("WriteSettingToCamera").apply {
                start()
                mWriteSettingHandler = looper?.let {
                    Handler(
                        it
                    )
                }
            }
        }
    }

    /**
     * Starts the timer for the maximum data write time
     **/
    private fun setWriteTimeout(time: Long) {
        DebugLogger.d("setting write timeout start : $time")
        // Posted on the write handler, so it shares the looper with the write Runnables and runs
        // only between them, never while one is blocked in waitWriting. stopWriteHandlerThread,
        // stopApWriteTimeout and cancelWrite remove it.
        mWriteSettingHandler?.postDelayed({
            mBleWrapper.releaseBleStatusCallback()
            stopWriteHandlerThread()
            mWriteCallback.failure(BleError.WRITE_TIMEOUT, null)
        }, time)
    }
    /**
     * check result
     *
     */
    private fun checkDICAMResult(data: ByteArray) {
        // The status code sits at index 4 of the FTP result value. For example, a value whose byte
        // 4 is 0x02 makes this a parameter error, and the flags at bytes 5 to 8 name the fields.
        // Codes other than 0, 1 and 2 are reported as WRITE_FAILED_WITH_DISCONNECT_ERROR.
        when (data[CHARACTERISTIC_VALUE_DATA1_POSITION].toInt()) {
            RESULT_STATE_SUCCESS -> {  // success
                DebugLogger.d("setting result is success")
                mWriteSettingHandlerThread?.quit()
                mWriteCallback.success()
            }
            RESULT_STATE_CAMERA_ERROR -> { // camera error
                DebugLogger.e("error camera error")
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_CAMERA_ERROR, null)
            }
            RESULT_STATE_PARAMETER_ERROR -> { // parameter error
                DebugLogger.e("error  parameter error")
                val errorParamString = checkErrorPrm(data)
                // An empty string means no known flag matched, so the failure is reported as OTHER
                // instead of as a parameter error.
                if (TextUtils.isEmpty(errorParamString)) {
                    mWriteCallback.failure(BleError.OTHER, errorParamString)
                    DebugLogger.e("error  parameter but parameter is empty")
                } else {
                    mWriteCallback.failure(
                        BleError.WRITE_FAILED_WITH_PARAMETER_ERROR,
                        errorParamString
                    )
                }
            }
            else -> {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    /**
     * check error param
     *
     */
    private fun checkErrorPrm(data: ByteArray): String {
        // Reads bytes 5 to 8 as one big-endian int, the ByteBuffer default, so the value needs at
        // least 9 bytes. For example, bytes 00 00 00 03 give errorFlag 3. Each BleWriteResultParam
        // whose checkFlag accepts that value adds its name and a newline.
        val resultStringBuilder = StringBuilder()

        val errorFlag = ByteBuffer.wrap(data, RESULT_PARAMETER_POSITION, RESULT_PARAMETER_LENGTH).int
        for (param in BleWriteResultParam.values()) {
            if (param.checkFlag(errorFlag)) {
                resultStringBuilder.append(param.getName()).append("\n")
            }
        }
        return resultStringBuilder.toString()
    }

    private fun checkApResult(data: ByteArray) {
        // The AP result keeps its status at index 3, one position earlier than the FTP result.
        // Success calls complete() because WriteApTerminateSignalRunnable already reported
        // success() when the terminate write was issued.
        when (data[RESULT_AP_SETTING_DATA_ZERO_POSITION].toInt()) {
            RESULT_STATE_SUCCESS -> {  // success
                DebugLogger.d("setting result is success")
                mWriteSettingHandlerThread?.quit()
                mWriteCallback.complete()
            }
            RESULT_STATE_CAMERA_ERROR -> { // camera error
                DebugLogger.e("error camera error")
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_CAMERA_ERROR, null)
            }
            RESULT_STATE_PARAMETER_ERROR -> { // parameter error
                DebugLogger.e("error AP parameter error")
                val errorParamString = checkApParamError(data)
                if (TextUtils.isEmpty(errorParamString)) {
                    mWriteCallback.failure(BleError.OTHER, errorParamString)
                    DebugLogger.e("error  parameter but parameter is empty")
                } else {
                    mWriteCallback.failure(
                        BleError.WRITE_FAILED_WITH_PARAMETER_ERROR,
                        errorParamString
                    )
                }
            }
            // Code 3 exists only for AP writes; the detail value is turned into one message by
            // checkApConnectError.
            RESULT_STATE_AP_SETTING_ERROR -> {
                DebugLogger.e("error AP setting error")
                val errorParamString = checkApConnectError(data)
                if (TextUtils.isEmpty(errorParamString)) {
                    mWriteCallback.failure(BleError.OTHER, errorParamString)
                    DebugLogger.e("error  parameter but parameter is empty")
                } else {
                    mWriteCallback.failure(
                        BleError.WRITE_FAILED_WITH_AP_SETTING_ERROR,
                        errorParamString
                    )
                }
            }
            else -> {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    /**
     * check error param
     *
     */
    private fun checkApParamError(data: ByteArray): String {
        // Copies bytes 4 to 7 and reads them as a big-endian int, then adds the name of every
        // BleWriteApResultParam whose checkFlag accepts it, one per line.
        val resultStringBuilder = StringBuilder()

        val errorParam = ByteArray(RESULT_PARAMETER_LENGTH)
        System.arraycopy(
            data,
            RESULT_AP_SETTING_PARAMETER,
            errorParam,
            0,
            RESULT_PARAMETER_LENGTH
        )
        val errorFlag = ByteBuffer.wrap(errorParam).int
        val writeApResultParams = BleWriteApResultParam.values()
        for (param in writeApResultParams) {
            if (param.checkFlag(errorFlag)) {
                resultStringBuilder.append(param.getName()).append("\n")
            }
        }
        return resultStringBuilder.toString()
    }

    /**
     * checkApConnectError error param
     *
     */
    private fun checkApConnectError(data: ByteArray): String {
        // The same bytes 4 to 7 are used here, but as an index into BleWriteApResultError instead
        // of as flags.
        val error = ByteArray(RESULT_PARAMETER_LENGTH)
        System.arraycopy(data, RESULT_AP_SETTING_PARAMETER, error, 0, RESULT_PARAMETER_LENGTH)

        val errorParam = ByteBuffer.wrap(error).int

        val writeApResultErrors = BleWriteApResultError.values()
        // Out-of-range values fall back to entry 0. For example, 00 00 00 02 picks entry 2 when at
        // least three entries exist, while FF FF FF FF is -1 and picks entry 0.
        return writeApResultErrors[when {
            (errorParam < 0 || errorParam >= writeApResultErrors.size) -> {
                0
            }
            else -> {
                errorParam
            }
        }].getMessage()
    }

    /**
     * Create runnable for writing setting to camera
     */
    private fun postWriteSettingRunnable(setting: SettingBox, writeParam: FtpSetting) {
        // Called from onNotifySuccess and posts the whole sequence at once: the start signal,
        // optional fields, the fixed fields, and the terminate signal. Each Runnable waits for its
        // acknowledgement before the next one runs, so writes reach the camera in this order.
        // Optional fields are written only when the FTP settings service offers their
        // characteristic, and each containsAvailableList call asks the wrapper again.
        val boxNum = setting.getBoxNum()
        DebugLogger.d("write setting boxNum = $boxNum")
        val keyStore = KeystoreManager.getInstance()
        // The box number and mIsServer are captured now, so later changes to mIsServer do not
        // affect this sequence.
        mWriteSettingHandler?.post(WriteStartSignalRunnable(boxNum, mIsServer, writeParam))
        // Skipped for self-server settings. ACTIVE is written as 1 and any other connection type
        // as 0.
        if (!writeParam.isSelfServerSetting() && containsAvailableList(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_ACTIVE_PASSIVE)) {
            val connectionType = writeParam.connectionType == EnumConnectionType.ACTIVE
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_TRANSFER_ACTIVE_PASSIVE.getUUID(),
                    if (connectionType) 1 else 0
                )
            )
        }
        // A server number of -1 means none and writes nothing; otherwise the value goes out with a
        // byte size of 2.
        if (writeParam.serverNumber != -1 && containsAvailableList(
                BleUUID.FTP_SETTINGS_CHARA_SERVER_NUMBER
            )
        ) {
            DebugLogger.d("ServerNumber = ${writeParam.serverNumber}")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_SERVER_NUMBER.getUUID(),
                    writeParam.serverNumber,
                    2
                )
            )
        }
        // A null setting writes nothing; true is sent as 1 and false as 0. Power save and auto
        // protect below follow the same rule.
        if (writeParam.isAutoTransfer != null && containsAvailableList(
                BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER
            )
        ) {

            DebugLogger.d("AutoTransfer = ${writeParam.isAutoTransfer}")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER.getUUID(),
                    if (writeParam.isAutoTransfer == true) 1 else 0
                )
            )
        }
        // The three targets are written together in one value as three ordinals. The write is
        // skipped when any of them is null, when the target is empty, or when the range read
        // earlier rejects it.
        if (!writeParam.isEmptyAutoTarget
            && mFtpSettingRangeInfo.isAutoTransferTargetAllAvailable(writeParam)
            && containsAvailableList(BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER_TARGET)
        ) {
            val autoTransferTarget = writeParam.autoTransferTarget
            val imageTarget = writeParam.imageTarget
            val videoTarget = writeParam.videoTarget
            DebugLogger.d("AutoAutoTransferTarget = $autoTransferTarget")
            DebugLogger.d("AutoImageTarget = $imageTarget")
            DebugLogger.d("AutoVideoTarget = $videoTarget")
            if (autoTransferTarget != null && imageTarget != null && videoTarget != null) {
                mWriteSettingHandler?.post(
                    WriteSettingRunnable(
                        BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER_TARGET.getUUID(),
                        autoTransferTarget.ordinal,
                        imageTarget.ordinal,
                        videoTarget.ordinal
                    )
                )
            }
        }
        val transferFormat = writeParam.transferFormat
        // The format is also checked against mFtpSettingRangeInfo, so a format outside the
        // camera's reported range is not sent; the ordinal is sent with a byte size of 2.
        if (transferFormat != null && mFtpSettingRangeInfo.isTransferFormatAvailable(writeParam.transferFormat)
            && containsAvailableList(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_FORMAT)
        ) {
            DebugLogger.d("TransferFormat = $transferFormat")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_TRANSFER_FORMAT.getUUID(),
                    transferFormat.ordinal,
                    2
                )
            )
        }
        val transferSize = writeParam.transferSize
        // The size is likewise filtered by the range info before its ordinal is written.
        if (transferSize != null && containsAvailableList(BleUUID.FTP_SETTINGS_CHARA_TRANSFER_SIZE) && mFtpSettingRangeInfo.isTransferSizeAvailable(
                writeParam.transferSize
            )
        ) {
            DebugLogger.d("TransferSize = $transferSize")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_TRANSFER_SIZE.getUUID(),
                    transferSize.ordinal
                )
            )
        }
        if (writeParam.isFtpPowerSave != null && containsAvailableList(
                BleUUID.FTP_SETTINGS_CHARA_FTP_POWER_SAVE
            )
        ) {
            DebugLogger.d("PowerSave :${writeParam.isFtpPowerSave}")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_FTP_POWER_SAVE.getUUID(),
                    if (writeParam.isFtpPowerSave == true) 1 else 0
                )
            )
        }
        if (writeParam.isAutoProtect != null && containsAvailableList(
                BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT
            )
        ) {
            DebugLogger.d("AutoProtect = ${writeParam.isAutoProtect}")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT.getUUID(),
                    if (writeParam.isAutoProtect == true) 1 else 0
                )
            )
        }
        // From here on, every field is posted without checking whether the camera offers its
        // characteristic.
        DebugLogger.d("  writeParam.getName() = " + writeParam.name)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_NAME.getUUID(),
                writeParam.name
            )
        )
        DebugLogger.d("  writeParam.getAddress() = " + writeParam.address)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_HOST.getUUID(),
                writeParam.address
            )
        )
        DebugLogger.d("  writeParam.getProtocol() = " + writeParam.protocol)
        // Any protocol other than plain FTP sets the secure flag to 1.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_SECURE.getUUID(),
                if (EnumFtpProtocol.FTP != writeParam.protocol) 1 else 0
            )
        )
        DebugLogger.d("  writeParam.isServerConnectEnable() = " + writeParam.isServerConnectEnable)
        // Written as SERVER_CERT_ENABLE or SERVER_CERT_DISABLE, that is 1 or 0.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_CERT.getUUID(),
                if (writeParam.isServerConnectEnable) SERVER_CERT_ENABLE else SERVER_CERT_DISABLE
            )
        )
        DebugLogger.d("  writeParam.getPort() = " + writeParam.port)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_PORT.getUUID(),
                writeParam.port
            )
        )
        DebugLogger.d("  writeParam.getPath() = " + writeParam.path)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_FOLDER.getUUID(),
                writeParam.path
            )
        )
        DebugLogger.d("  writeParam.getDirectoryHierarchy().ordinal() = " + writeParam
            .directoryHierarchy.ordinal)
        // Directory hierarchy and same-file-name handling are sent as enum ordinals, so reordering
        // those enums changes what the camera receives.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_LEVEL.getUUID(),
                writeParam.directoryHierarchy.ordinal
            )
        )
        DebugLogger.d("  getSameFileName = ${writeParam.sameFileName.ordinal}")
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_SAME_NAME.getUUID(),
                writeParam.sameFileName.ordinal
            )
        )
        DebugLogger.d("   User name = " + keyStore.decryptString(writeParam.user))
        // User and password are kept encrypted in FtpSetting and decrypted through KeystoreManager
        // only here, when their Runnables are built.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_USER.getUUID(),
                keyStore.decryptString(writeParam.user)
            )
        )
        DebugLogger.d("   password = ******")
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.FTP_SETTINGS_CHARA_PWD.getUUID(),
                keyStore.decryptString(writeParam.password)
            )
        )

        // The terminate acknowledgement reports nothing unless a cancel is pending; the outcome of
        // the sequence comes from the FTP result notification.
        mWriteSettingHandler?.post(
            WriteTerminateSignalRunnable()
        )
    }

    private fun postWritePairingSettingRunnable() {
        // Does nothing if the write thread is missing, so writePairingSettingsProgress starts it
        // first.
        mWriteSettingHandler?.post(
            WritePairingStartSignalRunnable()
        )
    }

    private fun postWriteApSettingRunnable(writeParam: WifiSetting) {
        // Order: AP start signal, SSID, optional password, security, IP mode, priority, the manual
        // IP fields, then the AP terminate signal. All go to the FTP settings service.
        mWriteSettingHandler?.post(
            WriteApStartSignalRunnable()
        )
        DebugLogger.d("  writeParam.getSSID() = " + writeParam.ssid)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.AP_SETTINGS_CHARA_SSID.getUUID(),
                writeParam.ssid
            )
        )
        // With no security, the password characteristic is not written at all.
        if (writeParam.getSecurity() != EnumSecurity.SECURITY_NONE) {
            DebugLogger.d("  writeParam.getPassword() = ******")
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.AP_SETTINGS_CHARA_PASSWORD.getUUID(),
                    writeParam.password
                )
            )
        }
        DebugLogger.d(" security = ${EnumSecurity.SECURITY_AUTO.ordinal}")
        // Security is always sent as the SECURITY_AUTO ordinal; the chosen security only decides
        // above whether a password is sent.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.AP_SETTINGS_CHARA_SECURITY.getUUID(),
                EnumSecurity.SECURITY_AUTO.ordinal
            )
        )
        DebugLogger.d("  writeParam.getIpAddressSetting().ordinal() = " + writeParam
            .ipAddressSetting.ordinal)
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.AP_SETTINGS_CHARA_IPADDRESS_SETTING.getUUID(),
                writeParam.ipAddressSetting.ordinal
            )
        )
        DebugLogger.d("  writeParam.isPriorityConnection() = " + writeParam.isPriorityConnection)
        // Sent as PRIORITY_CONNECT_ENABLE or PRIORITY_CONNECT_DISABLE, that is 1 or 0.
        mWriteSettingHandler?.post(
            WriteSettingRunnable(
                BleUUID.AP_SETTINGS_CHARA_PRIORITYCONNECTION.getUUID(),
                if (writeParam.isPriorityConnection) PRIORITY_CONNECT_ENABLE else PRIORITY_CONNECT_DISABLE
            )
        )
        // Only manual addressing sends the IP address, mask and gateway; the DNS servers are sent
        // only when they are not empty.
        if (EnumIpAddressSetting.IPADDRESS_MANUAL == writeParam.ipAddressSetting) {
            DebugLogger.d("  writeParam.getIpAddress() = " + writeParam.ipAddress)
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.AP_SETTINGS_CHARA_IPADDRESS.getUUID(),
                    writeParam.ipAddress
                )
            )
            DebugLogger.d("  writeParam.getSubnetMask() = " + writeParam.subnetMask)
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.AP_SETTINGS_CHARA_SUBNETMASK.getUUID(),
                    writeParam.subnetMask
                )
            )
            DebugLogger.d("  writeParam.getDefaultGateway() = " + writeParam.defaultGateway)
            mWriteSettingHandler?.post(
                WriteSettingRunnable(
                    BleUUID.AP_SETTINGS_CHARA_DEFAULTGATEWAY.getUUID(),
                    writeParam.defaultGateway
                )
            )
            if (TextUtils.isEmpty(writeParam.primaryDNSServer).not()) {
                DebugLogger.d((("  writeParam.getPrimaryDNSServer() = " + writeParam
                        .primaryDNSServer)))
                mWriteSettingHandler?.post(
                    WriteSettingRunnable(
                        BleUUID.AP_SETTINGS_CHARA_PRIMARY_DNSSERVER.getUUID(),
                        writeParam.primaryDNSServer
                    )
                )
            }
            if (TextUtils.isEmpty(writeParam.secondaryDNSServer).not()) {
                DebugLogger.d((("  writeParam.getSecondaryDNSServer() = " + writeParam
                        .secondaryDNSServer)))
                mWriteSettingHandler?.post(
                    WriteSettingRunnable(
                        BleUUID.AP_SETTINGS_CHARA_SECONDARY_DNSSERVER.getUUID(),
                        writeParam.secondaryDNSServer
                    )
                )
            }
        }
        // Its Runnable reports success() as soon as the write is issued, before the camera's
        // result arrives.
        mWriteSettingHandler?.post(
            WriteApTerminateSignalRunnable()
        )
    }

    fun postWriteAplistRequestStart() {
        // Posts nothing if the write thread does not exist;
        // NotifyApListCallbackImpl.onNotifySuccess starts the thread before calling this. The
        // logged constant is only text, and the bytes come from BleWriteSettingUtil.
        DebugLogger.d(" AP_SETTINGS_CHARA_CHARA_APLIST_REQUEST = $AP_SETTINGS_CHARA_APLIST_REQUEST_START")
        mWriteSettingHandler?.post(
            WriteRequestApListStartRunnable()
        )
    }

    fun postWriteAplistRequestStop() {
        // Like the start request, this depends on a running write thread; failures go to
        // mWriteCallback from readApList.
        DebugLogger.d(" AP_SETTINGS_CHARA_CHARA_APLIST_REQUEST = $AP_SETTINGS_CHARA_APLIST_REQUEST_STOP")
        mWriteSettingHandler?.post(
            WriteRequestApListStopRunnable()
        )
    }

    /**get list of available characteristic UUIDs
     *
     * @return List<UUID> charaList
     */
    private fun getAvailableCharacteristicList(): List<UUID> {
        // Lists the characteristic UUIDs that the wrapper reports for the FTP settings service. AP
        // characteristics are looked up in the same service. The result is empty when the wrapper
        // returns null or nothing.
        val charaList: MutableList<UUID> = ArrayList()

        val gatService = mBleWrapper.getCharacteristics(
            UUID.fromString(
                BleUUID.FTP_SETTINGS_SERVICE.getUUID()
            )
        )
        if (gatService.isNullOrEmpty()) {
            return charaList
        }
        for (charaListObj in gatService) {
            charaList.add(charaListObj.uuid)
        }
        return charaList
    }

    /**
     * contains charaList
     *
     * @param uuid chara uuid
     * @return boolean
     */
    private fun containsAvailableList(uuid: BleUUID): Boolean {
        // Compares UUID objects rather than strings, so letter case in the stored UUID strings
        // does not matter. UUID.fromString throws for a malformed string.
        return getAvailableCharacteristicList().contains(UUID.fromString(uuid.getUUID()))
    }

    /**
     * Read settings from the camera
     *
     * @param callback the read settings callback
     */
    fun readSettings(callback: ReadSettingsCallback) {
        DebugLogger.d()
        mCancelFlag.set(false)
        // A false return means the read did not start; the failure below is then reported on the
        // caller's thread.
        if (mBleWrapper.read(
                BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                BleUUID.FTP_SETTINGS_CHARA_TITLE.getUUID(),
                object : ReadCallback {
                    override fun onReadFailed(error: BleError) {
                        DebugLogger.d("onReadFailed. error:$error")
                        if (mCancelFlag.get()) {
                            callback.canceled()
                            return
                        }
                        callback.failure(error)
                    }

                    override fun onReadSuccess(result: ByteArray) {
                        DebugLogger.d("onReadSuccess read title result raw value: ${Arrays.toString(result)}")
                        // A successful read after a cancel is discarded and reported as canceled.
                        if (mCancelFlag.get()) {
                            callback.canceled()
                            return
                        }
                        val settingBoxList = mutableListOf<SettingBox>()
                        // Skip the first 3 bytes; the box titles are separated by \n
                        val data = ByteArray(result.size - 3)
                        // The value must be at least 3 bytes long, or the array size here is
                        // negative and the allocation throws.
                        System.arraycopy(result, 3, data, 0, data.size)
                        val mTitleArray = String(data, StandardCharsets.UTF_8)
                        DebugLogger.d("onReadSuccess  result string : $mTitleArray")
                        // Each piece gets its split position as box index, and pieces equal to a
                        // lone NUL character are skipped but still use up an index. For example,
                        // A, newline, B, newline, NUL gives boxes A at 0 and B at 1. Empty pieces,
                        // including one after a final newline, are kept as boxes because Kotlin's
                        // split keeps trailing empty strings.
                        mTitleArray.split("\n".toRegex()).toTypedArray().forEachIndexed { index, item ->
                            if(item != "\u0000"){
                                settingBoxList.add(SettingBox(item, index))
                            }
                        }
                        callback.success(settingBoxList)
                    }

                }
            ).not()
        ) {
            callback.failure(BleError.READ_FAILED)
            return
        }
    }

    /**
     * Read data to query FTP setting range
     *
     * @param callback The read FTP setting range callback
     */
    fun readFtpRangeSetting(callback: ReadFtpSettingRangeCallback) {
        // Starts the chain: FTP version, transfer format, transfer size, auto transfer target,
        // then success. Every step checks the cancel flag before reading, and a failed read ends
        // the chain with failure.
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        readCameraFtpVersion(callback)
    }

    /**
     * Read data to query ap settings info
     *
     * @param callback The read ap settings callback
     *
     **/
    fun checkWiFiSettingSupport(callback: ReadSupportWifiSettingCallback) {
        readWifiSettingSupportInfo(callback)
    }

    /**
     * Read AP setting security from the camera
     *
     * @param callback The read AP setting security callback
     */
    fun readWifiSettingSecurity(callback: ReadWifiSettingRangeCallback) {
        readSecurity(callback)
    }

    /**
     * Read FTP Version data to query FTP Settings capability
     *
     * @param callback The read FTP setting range callback
     */
    private fun readCameraFtpVersion(callback: ReadFtpSettingRangeCallback) {
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        // The characteristic list is taken once here and passed down the chain, so every step
        // decides from the same list.
        val charaList = getAvailableCharacteristicList()

        // Without a version characteristic, the chain continues with an empty version string.
        if (!charaList.contains(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_FTP_VERSION.getUUID()))) {
            DebugLogger.d("FTP_SETTINGS_CHARA_FTP_VERSION does not contain.")
            readTransferFormat("", charaList, callback)
            return
        }

        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.FTP_SETTINGS_CHARA_FTP_VERSION.getUUID(),
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    DebugLogger.e("FTP_SETTINGS_CHARA_FTP_VERSION does failed to read.")
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.failure(error)
                }

                // This step does not check the cancel flag itself; readTransferFormat checks it
                // first.
                override fun onReadSuccess(result: ByteArray) {
                    val ftpVersion = parseFtpVersion(result)
                    readTransferFormat(ftpVersion, charaList, callback)
                }
            })
    }

    private fun parseFtpVersion(result: ByteArray): String {
        // Joins bytes 3, 4 and 5 with dots as signed decimals. For example, 01 02 00 gives
        // "1.2.0", while a byte of 0x80 would print as -128.
        val resultStr = result[FTP_VERSION_MAJOR_RESULT_INDEX].toString() + CUT_FTP_VERSION_DATA +
                result[FTP_VERSION_MINOR_RESULT_INDEX] + CUT_FTP_VERSION_DATA + result[
                FTP_VERSION_REVISION_RESULT_INDEX]

        DebugLogger.d("FTP_SETTINGS_CHARA_FTP_VERSION : $resultStr")
        return resultStr
    }

    private fun readTransferFormat(
        readFtpVersion: String,
        availableCharacteristicList: List<UUID>,
        callback: ReadFtpSettingRangeCallback
    ) {
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        val uuid = BleUUID.FTP_SETTINGS_CHARA_RANGE_TRANSFER_FORMAT.getUUID()
        // A missing characteristic skips this read and leaves the stored format range as it was.
        if (!availableCharacteristicList.contains(UUID.fromString(uuid))) {
            readTransferSize(readFtpVersion, callback, availableCharacteristicList)
            return
        }
        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            uuid,
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.failure(error)
                }

                override fun onReadSuccess(result: ByteArray) {
                    // Stored in the shared range info, which postWriteSettingRunnable later
                    // consults.
                    mFtpSettingRangeInfo.bitFlagTransferFormat = BitFlagTransferFormat(result)
                    readTransferSize(readFtpVersion, callback, availableCharacteristicList)
                }
            })
    }

    private fun readTransferSize(
        readFtpVersion: String,
        callback: ReadFtpSettingRangeCallback,
        availableCharacteristicList: List<UUID>
    ) {
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        val uuid = BleUUID.FTP_SETTINGS_CHARA_RANGE_TRANSFER_SIZE.getUUID()
        // Transfer size is skipped the same way when the camera does not offer it.
        if (!availableCharacteristicList.contains(UUID.fromString(uuid))) {
            readAutoTransferTarget(readFtpVersion, callback, availableCharacteristicList)
            return
        }
        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            uuid,
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.failure(error)
                }

                override fun onReadSuccess(result: ByteArray) {
                    mFtpSettingRangeInfo.bitFlagTransferSize = BitFlagTransferSize(result)
                    readAutoTransferTarget(readFtpVersion, callback, availableCharacteristicList)
                }
            })
    }

    private fun readAutoTransferTarget(
        readFtpVersion: String,
        callback: ReadFtpSettingRangeCallback,
        availableCharacteristicList: List<UUID>
    ) {
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        val uuid = BleUUID.FTP_SETTINGS_CHARA_RANGE_AUTO_TRANSFER_TARGET.getUUID()
        // The last step: without the target characteristic the chain ends with success and
        // whatever range info it has so far.
        if (!availableCharacteristicList.contains(UUID.fromString(uuid))) {
            callback.success(
                readFtpVersion,
                availableCharacteristicList,
                mFtpSettingRangeInfo,
            )
            return
        }
        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            uuid,
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.failure(error)
                }

                override fun onReadSuccess(result: ByteArray) {
                    // After this last read the chain always ends in success with the updated info.
                    mFtpSettingRangeInfo.bitFlagAutoTransferTarget =
                        BitFlagAutoTransferTarget(
                            result
                        )
                    callback.success(
                        readFtpVersion,
                        availableCharacteristicList,
                        mFtpSettingRangeInfo,
                    )
                }
            })
    }

    private fun readSecurity(callback: ReadWifiSettingRangeCallback) {
        if (mCancelFlag.get()) {
            callback.canceled()
            return
        }
        val charaList = getAvailableCharacteristicList()

        // Unlike the FTP range chain, a missing characteristic is a failure here:
        // DEVICE_NOT_SUPPORT.
        if (!charaList.contains(UUID.fromString(BleUUID.AP_SETTINGS_CHARA_RANGE_SECURITY.getUUID()))) {
            callback.failure(BleError.DEVICE_NOT_SUPPORT)
            return
        }

        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.AP_SETTINGS_CHARA_RANGE_SECURITY.getUUID(),
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    DebugLogger.d("onReadFailed. error:$error")
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.failure(error)
                }

                override fun onReadSuccess(result: ByteArray) {
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    callback.success(BitFlagSecurity(result))
                }
            })
    }

    /**
     * read wifi setting's information
     * @param callback the read wifi setting callback
     * */
    private fun readWifiSettingSupportInfo(callback: ReadSupportWifiSettingCallback) {
        // Does not reset or check the cancel flag before reading; only the callbacks check it.
        // READ_FAILED_RETRY becomes notReadRetry, and every other error becomes notSupport.
        mBleWrapper.read(
            BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
            BleUUID.AP_SETTINGS_CHARA_READ_SUPPORTINFO.getUUID(),
            object : ReadCallback {
                override fun onReadFailed(error: BleError) {
                    DebugLogger.d("onReadFailed. error:$error")
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    if (error == BleError.READ_FAILED_RETRY) {
                        callback.notReadRetry()
                    } else {
                        callback.notSupport()
                    }
                }

                override fun onReadSuccess(result: ByteArray) {
                    if (mCancelFlag.get()) {
                        callback.canceled()
                        return
                    }
                    // Walk the response in 3-byte steps from index 1: a 2-byte data type
                    // followed by a 1-byte support flag. Only the AP list entry is checked.
                    val dataType = ByteArray(BLE_UUID_2BYTE_SIZE)
                    // The bound keeps i + 2 inside the array. For example, a 7-byte value visits i
                    // = 1 and i = 4, covering bytes 1 to 6. Any bytes left over that cannot form a
                    // full group are ignored, and a value without an AP list entry ends in
                    // notSupport.
                    for (i in 1 until result.size - 2 step 3) {
                        dataType[0] = result[i]
                        dataType[1] = result[i + 1]
                        if (isApListDataType(dataType)) {
                            if (isAvailableData(result[i + 2])) {
                                callback.support()
                            } else {
                                callback.notSupport()
                            }
                            return
                        }
                    }
                    callback.notSupport()
                }
            })
    }

    /**
     * To confirm data type for checking support
     *
     * @param dataType data type
     * @return boolean has ap list capability
     */
    private fun isApListDataType(dataType: ByteArray): Boolean {
        // Combines the two bytes high byte first. For example, 01 02 gives 258. Both bytes are
        // signed, so a byte of 0x80 or more makes its part negative.
        return (dataType[0].toInt() shl 8) + dataType[1] == EnumSupportInfo.CAMERA_APLIST.getDataType()
    }

    /**
     * To confirm data type for checking support
     *
     * @param resultData resultData
     */
    private fun isAvailableData(resultData: Byte): Boolean =
        resultData.toUByte().toInt() == FLAG_SUPPORT

    private fun notifyApList() {
        DebugLogger.d()
        // If the notification cannot be requested, the AP list callback is told that no AP was
        // found.
        if (mBleWrapper.setNotify(
                BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                BleUUID.AP_SETTINGS_CHARA_APLIST.getUUID(),
                NotifyApListCallbackImpl()
            ).not()
        ) {
            DebugLogger.d("set notify failed.")
            mReadApListCallback.onApNotFound()
        }
    }

    /**
     * Wait for write to complete
     */
    private fun waitWriting() {
        // The loop absorbs spurious wakeups, and a completion that arrived before waiting began is
        // seen at once through the flag. Resetting the flag consumes exactly one completion per
        // write. An interrupt is only logged, and the thread then carries on with the next
        // Runnable.
        synchronized(WAITING_WRITE_COMPLETE_OBJECT) {
            try {
                while (mIsWriteComplete.not()) {
                    DebugLogger.d("bleController start wait Writing")
                    (WAITING_WRITE_COMPLETE_OBJECT as Object).wait()
                }
                mIsWriteComplete = false
            } catch (e: InterruptedException) {
                DebugLogger.e("bleController error  InterruptedException")
            }
        }
    }

    internal inner class ConnectCallbackImpl(callback: BleControllerCallback.ConnectCallback?) :
        BleWrapperCallback.ConnectCallback {
        /**
         * A null callback becomes a no-op implementation, so the methods below never check for
         * null.
         */
        var mCallback: BleControllerCallback.ConnectCallback = callback ?: NoOpConnectCallback()
        override fun onStartPairing() {
            DebugLogger.d("bleControl.  on start pairing")
            mCallback.startPair()
        }

        override fun onStartConnecting() {
            DebugLogger.d("bleControl.  on start connecting")
            mCallback.startConnect()
        }

        override fun onConnected(connectDevice: BleDevice) {
            DebugLogger.d("bleControl.  on Connected")
            // A connection that completes after cancelConnect is reported only as canceled, and no
            // MTU change is requested.
            if (mCancelFlag.get()) {
                mCallback.canceled()
                return
            }
            mCameraAddress = connectDevice.getAddress()
            mCameraName = connectDevice.getDeviceName()
            // MTU choice: with no stored value (-1), FIRST_MTU_SIZE 288 is used. A stored 289
            // leads to 290, and any other stored value, for example 288 or 290, leads to 289.
            val bleMtu = BleDatabaseHelper.getInstance().getBleMtu(mCameraAddress)
            val writeMtu = if (bleMtu == -1) {
                FIRST_MTU_SIZE
            } else {
                if (bleMtu != MTU_SIZE_ARRAY[0]) {
                    MTU_SIZE_ARRAY[0]
                }else{
                    MTU_SIZE_ARRAY[1]
                }
            }

            if (mBleWrapper.setMtuSize(
                    writeMtu,
                    MtuChangeCallback(
                        this@BleController,
                        this,
                        writeMtu
                    )
                ).not()
            ) {
                // A false return means the MTU request did not start; the connection is then
                // reported as failed. Otherwise MtuChangeCallback receives this controller, this
                // callback and the chosen size.
                mCallback.failure(BleError.CONNECTION_FAILED)
            }

        }

        override fun onError(error: BleError) {
            DebugLogger.d("bleControl.  onError:" + error.name)
            mCallback.failure(error)
        }
    }

    /**
     * Wraps one java.util.Timer, which runs its task on its own background thread. While mTimer is
     * set, further starts are ignored; stopScanCamera cancels the timer and clears it, so the next
     * start creates a new one.
     */
    internal inner class ScanCameraScheduler {
        private var mTimer: Timer? = null

        fun startScanCamera(activity: Activity, callback: ScanCallback) {
            val isScanning = AtomicBoolean(true)
            mTimer ?: run {
                val timer = Timer()
                // The task starts at once and repeats every SCAN_CAMERA_TIMER_PERIOD ms, that is
                // 5000 ms; it gets the controller, a fresh isScanning flag and this scheduler.
                timer.schedule(
                    ScanCameraTimerTask(
                        this@BleController,
                        activity,
                        callback,
                        isScanning,
                        this
                    ), 0, SCAN_CAMERA_TIMER_PERIOD.toLong()
                )
                mTimer = timer
            }
        }

        fun stopScanCamera() {
            mTimer?.let {
                it.cancel()
                mTimer = null
            }
        }
    }

    /**
     * Result handler for the FTP settings write. onNotifySuccess starts the write sequence, and
     * onNotifyResult ends it.
     */
    private inner class NotifyCallbackImpl(var mSetting: SettingBox, var mWriteParam: FtpSetting) :
        NotifyCallback {
        override fun onNotifyFailed(error: BleError) {
            stopWriteHandlerThread()
            mWriteCallback.failure(error, null)
        }

        override fun onNotifyResult(charaUuid: String, charaValue: ByteArray) {
            DebugLogger.d("bleControl.  onNotifyResult    charaUuid:$charaUuid")
            // Any notification ends the sequence: the write thread and the timeout go first,
            // whatever the content.
            stopWriteHandlerThread()
            // The value is accepted only from the result characteristic and only when its first
            // byte equals CHARACTERISTIC_VALUE_LENGTH, which is 8.
            if (charaUuid != BleUUID.FTP_SETTINGS_CHARA_RESULT.getUUID()) {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
                return
            }
            if (charaValue[CHARACTERISTIC_VALUE_LENGTH_POSITION].toInt() != CHARACTERISTIC_VALUE_LENGTH) {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
                return
            }
            // Print down the result data to be observed
            if (BuildImage.isDebug()) {
                val rowData = StringBuilder()
                for (byte in charaValue) {
                    // Java formats a negative Byte with x as unsigned, so 0xFF prints as ff and 5
                    // prints as a space and 5.
                    rowData.append(java.lang.String.format("%2x", byte)).append(" ")
                }
                DebugLogger.d("onNotifyResult:$rowData".trimIndent())
            }
            DebugLogger.d("bleControl.  onNotifyResult    CHARACTERISTIC_VALUE_LENGTH:8  error = " + charaValue[CHARACTERISTIC_VALUE_DATA1_POSITION])
            // After a cancel the result is dropped silently, because the cancel outcome comes from
            // the write callback instead.
            if (mCancelFlag.get()) {
                return
            }
            // check camera result
            checkDICAMResult(charaValue)
        }

        override fun onNotifySuccess() {
            // A cancel that arrives before the notification is active means no write is posted;
            // the timeout or a later cancel then ends the flow.
            if (!mCancelFlag.get()) {
                postWriteSettingRunnable(mSetting, mWriteParam)
            }
        }
    }

    /**
     * Same flow as NotifyCallbackImpl but for the AP connection characteristic, with an expected
     * length byte of CHARACTERISTIC_AP_VALUE_LENGTH, that is 7.
     */
    private inner class ApWriteNotifyCallbackImpl(var mWriteParam: WifiSetting) : NotifyCallback {
        override fun onNotifyFailed(error: BleError) {
            stopWriteHandlerThread()
            mWriteCallback.failure(error, null)
        }

        override fun onNotifyResult(charaUuid: String, charaValue: ByteArray) {
            DebugLogger.d("bleControl.  onNotifyResult    charaUuid:$charaUuid")
            stopWriteHandlerThread()
            if (charaUuid != BleUUID.AP_SETTINGS_CHARA_CONNECTION.getUUID()) {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
                return
            }
            if (charaValue[CHARACTERISTIC_VALUE_LENGTH_POSITION].toInt() != CHARACTERISTIC_AP_VALUE_LENGTH) {
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
                return
            }
            // Print down the result data to be observed
            if (BuildImage.isDebug()) {
                val rowData = StringBuilder()
                for (byte in charaValue) {
                    rowData.append(java.lang.String.format("%2x", byte)).append(" ")
                }
                DebugLogger.d("onNotifyResult:$rowData".trimIndent())
            }
            DebugLogger.d("bleControl.  onNotifyResult    CHARACTERISTIC_AP_VALUE_LENGTH:7  error = " + charaValue[RESULT_AP_SETTING_PARAMETER])
            if (mCancelFlag.get()) {
                return
            }
            // check camera result
            checkApResult(charaValue)
        }

        override fun onNotifySuccess() {
            DebugLogger.d("onNotifySuccess")
            if (!mCancelFlag.get()) {
                postWriteApSettingRunnable(mWriteParam)
            }
        }
    }

    /**
     * WriteSettingRunnable
     *
     */
    private inner class WriteSettingRunnable : Runnable {
        /**
         * One characteristic write. The value is encoded when the object is built on the posting
         * thread, and run() sends it on the write thread and blocks until acknowledged. Each
         * constructor matches one BleWriteSettingUtil.getWriteData overload. Every write goes to
         * the FTP settings service, including the AP characteristics.
         */
        var mUuid: String
        var mWriteData: ByteArray?

        constructor(uuid: String, data: Int) {
            mUuid = uuid
            mWriteData = BleWriteSettingUtil.getWriteData(data)
        }

        constructor(uuid: String, data: String?) {
            mUuid = uuid
            mWriteData = BleWriteSettingUtil.getWriteData(data)
        }

        constructor(uuid: String, data: Int, byteSize: Int) {
            mUuid = uuid
            mWriteData = BleWriteSettingUtil.getWriteData(data, byteSize)
        }

        constructor(uuid: String, data0: Int, data1: Int, data2: Int) {
            mUuid = uuid
            mWriteData = BleWriteSettingUtil.getWriteData(data0, data1, data2)
        }

        override fun run() {
            // Print down the result data to be observed
            if (BuildImage.isDebug()) {
                val rowData = StringBuilder()
                rowData.append("WriteData:")
                mWriteData?.let { writeData ->
                    writeData.forEach {
                        rowData.append(java.lang.String.format("%2x", it)).append(" ")
                    }
                    DebugLogger.d("write param.\nChara UUID:$mUuid\n$rowData")
                }
            }
            // When the wrapper refuses the write, the thread is stopped, which drops the rest of
            // the queue and the timeout, and the failure is reported.
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    mUuid,
                    mWriteData,
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    /**
     * Sends the start signal for the chosen box. Its mIsServer parameter shadows the outer field
     * with the value captured at posting time.
     */
    private inner class WriteStartSignalRunnable(
        private val mBoxNum: Int,
        private val mIsServer: Boolean,
        private val mWriteParam: FtpSetting
    ) : Runnable {
        override fun run() {
            DebugLogger.d("WriteStartSignalRunnable")
            DebugLogger.d(
                "write start signal. \n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID()
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID(),
                    BleWriteSettingUtil.createWriteStartByte(mBoxNum),
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
                // Runs only after the start signal is acknowledged, so camera info is saved only
                // once the camera accepted the start. A failed write stops this thread's handler
                // before releasing the waiter, so nothing is saved then.
                if (Looper.myLooper() == mWriteSettingHandler?.looper) {
                    saveWrittenCameraInfo()
                }
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }

        private fun saveWrittenCameraInfo() {
            // Saves only for server writes, using box number minus one, so box 1 is stored at
            // index 0. A failed save is only logged and does not fail the write.
            if (mIsServer && BleDatabaseHelper.getInstance()
                    .saveWrittenCameraInfo(mCameraAddress, mCameraName, mBoxNum - 1, mWriteParam)
                    .not()
            ) {
                DebugLogger.d("QuickWritingCameraInfo save failed.")
            }
        }
    }

    private inner class WriteTerminateSignalRunnable : Runnable {
        /**
         * Used both at the end of postWriteSettingRunnable and by cancelWrite; the acknowledgement
         * matters only when a cancel is pending.
         */
        override fun run() {
            DebugLogger.d("WriteTerminateSignalRunnable")
            DebugLogger.d(
                "\n                write terminate signal.\n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID() + "\n                "
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID(),
                    BleWriteSettingUtil.createWriteEndByte(),
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    internal inner class WritePairingStartSignalRunnable : Runnable {
        override fun run() {
            DebugLogger.d("WritePairingStartSignalRunnable")
            DebugLogger.d(
                "write pairing start signal. \n" +
                        " ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE_PAIRING.getUUID()
                        + "\nCharaUUID:" + BleUUID.FTP_SETTINGS_CHARA_PAIRING.getUUID()
            )
            // Pairing uses its own service and characteristic and PairingWrapperCallback
            // instead of mWrapperWriteCallback, but still blocks in waitWriting until
            // mIsWriteComplete is set.
            if (mBleWrapper.startPairing(
                    BleUUID.FTP_SETTINGS_SERVICE_PAIRING.getUUID(),
                    BleUUID.FTP_SETTINGS_CHARA_PAIRING.getUUID(),
                    BleWriteSettingUtil.createPairingStartByte(),
                    PairingWrapperCallback(this@BleController)
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                // This failure goes to the pairing callback, not to mWriteCallback, which pairing
                // never sets.
                mPairingSettingCallback?.failure(BleError.PAIRING_FAILED)
            }
        }
    }

    private inner class WriteApStartSignalRunnable : Runnable {
        /**
         * Opens the AP write sequence on the AP operation characteristic; it completes through
         * mWrapperWriteCallback like the field writes.
         */
        override fun run() {
            DebugLogger.d("WriteWifiStartSignalRunnable")
            DebugLogger.d(
                "write start signal. \n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.AP_SETTINGS_CHARA_OPERATION.getUUID()
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.AP_SETTINGS_CHARA_OPERATION.getUUID(),
                    BleWriteSettingUtil.createWriteWifiStartByte(),
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    private inner class WriteApTerminateSignalRunnable : Runnable {
        override fun run() {
            DebugLogger.d("WriteApTerminateSignalRunnable")
            DebugLogger.d(
                "\n                write terminate signal.\n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.AP_SETTINGS_CHARA_OPERATION.getUUID() + "\n                "
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.AP_SETTINGS_CHARA_OPERATION.getUUID(),
                    BleWriteSettingUtil.createWriteWifiEndByte(),
                    mWrapperWriteCallback
                )
            ) {
                // success() is reported before the acknowledgement is awaited. The camera's
                // verdict comes later through checkApResult as complete() or failure(), so a
                // caller can receive success() and then failure().
                mWriteCallback.success()
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    private inner class WriteRequestApListStartRunnable : Runnable {
        /**
         * Asks the camera to start sending AP list entries, which arrive one notification at a
         * time in NotifyApListCallbackImpl.
         */
        override fun run() {
            DebugLogger.d("WriteRequestApListStartRunnable")
            DebugLogger.d(
                "write start signal. \n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST.getUUID()
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST.getUUID(),
                    BleWriteSettingUtil.createWriteRequestApListStartByte(),
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    private inner class WriteRequestApListStopRunnable : Runnable {
        /**
         * Asks the camera to stop the AP list; a refused write stops the write thread and reports
         * through mWriteCallback.
         */
        override fun run() {
            DebugLogger.d("WriteRequestApListStopRunnable")
            DebugLogger.d(
                "write end signal. \n" +
                        "                ServiceUUID:" + BleUUID.FTP_SETTINGS_SERVICE.getUUID() + "\n" +
                        "                CharaUUID:" + BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST.getUUID()
            )
            if (mBleWrapper.write(
                    BleUUID.FTP_SETTINGS_SERVICE.getUUID(),
                    BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST.getUUID(),
                    BleWriteSettingUtil.createWriteRequestApListEndByte(),
                    mWrapperWriteCallback
                )
            ) {
                waitWriting()
            } else {
                stopWriteHandlerThread()
                mWriteCallback.failure(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR, null)
            }
        }
    }

    /**
     * Decodes one AP per notification. Byte 3 must be RESULT_GET_APLIST, byte 8 gives the SSID
     * length, the SSID starts at byte 9, and the next four bytes are band, signal, security system
     * and registration info.
     */
    private inner class NotifyApListCallbackImpl : NotifyCallback{
        private var mResultIndex = RESULT_SSID_INDEX

        override fun onNotifyFailed(error: BleError) {
            DebugLogger.d("NotifyApList.  onNotifyFailed. error: $error")
            mReadApListCallback.onApNotFound()
        }

        override fun onNotifyResult(charaUuid: String, charaValue: ByteArray) {
            DebugLogger.d("onNotifyResult")
            // Reset per notification so that readNextByte starts from the SSID position each time.
            mResultIndex = RESULT_SSID_INDEX
            // Print down the result data to be observed
            if (BuildImage.isDebug()) {
                val rowData = StringBuilder()
                for (byte in charaValue) {
                    rowData.append(java.lang.String.format("%2x", byte)).append(" ")
                }
                DebugLogger.d("NotifyApList. onNotifyResult: uuid: $charaUuid, value: 0x $rowData")
            }
            val result = charaValue[RESULT_APLIST_INDEX].toUByte().toInt()
            if (result != RESULT_GET_APLIST) {
                DebugLogger.d("NotifyApList result error. result: $result")
                mReadApListCallback.onApNotFound()
                return
            }

            val ssidLength = charaValue[RESULT_SSID_LENGTH_INDEX].toUByte().toInt()
            val data = ByteArray(ssidLength)
            System.arraycopy(charaValue, RESULT_SSID_INDEX, data, SSID_INDEX, ssidLength)
            val ssid = String(data, Charsets.UTF_8)
            // For example, an SSID length of 4 takes bytes 9 to 12, mResultIndex becomes 12, and
            // the four reads below take bytes 13 to 16. A length of 0 gives an empty SSID, and the
            // entry is then dropped.
            mResultIndex += ssidLength - 1
            val hz = EnumHz.getEnumHz(readNextByte(charaValue))
            val signal = EnumSignalStrength.getSignalStrength(readNextByte(charaValue))
            val securitySystem = EnumSecuritySystem.getSecuritySystem(readNextByte(charaValue))
            val registerInfo = EnumRegisterInfo.getEnumRegisterInfo(readNextByte(charaValue))
            // Entries that fail validation are dropped silently; onApNotFound is sent only for a
            // wrong result byte or a failed notification.
            if (isAvailableAplist(ssid, hz, signal, securitySystem, registerInfo)) {
                mReadApListCallback.onApFound(
                    ApInfo(
                        ssid,
                        hz,
                        signal,
                        securitySystem,
                        registerInfo
                    )
                )
            }
        }

        override fun onNotifySuccess() {
            DebugLogger.d("notify ap list.  onNotifySuccess.")
            // The write thread may not exist yet, so it is started before the list request is
            // posted.
            handlerThreadStart()
            postWriteAplistRequestStart()
        }

        private fun readNextByte(charaValue: ByteArray): Int {
            // Moves forward one byte before reading and returns the byte as unsigned, 0 to 255.
            mResultIndex += 1
            return charaValue[mResultIndex].toUByte().toInt()
        }

        private fun isAvailableAplist(
            ssid: String,
            hz: EnumHz,
            signal: EnumSignalStrength,
            securitySystem: EnumSecuritySystem,
            registerInfo: EnumRegisterInfo
        ): Boolean {
            // An entry is kept only with a non-empty SSID and all four enum values accepted by
            // their isValid checks.
            if (TextUtils.isEmpty(ssid)) {
                return false
            }
            if (EnumHz.isValid(hz).not()) {
                return false
            }
            if (EnumSignalStrength.isValid(signal).not()) {
                return false
            }
            if (EnumSecuritySystem.isValid(securitySystem).not()) {
                return false
            }
            if (EnumRegisterInfo.isValid(registerInfo).not()) {
                return false
            }
            return true
        }
    }

    companion object {
        private const val RESULT_STATE_SUCCESS = 0x00        // success
        private const val RESULT_STATE_CAMERA_ERROR = 0x01        // camera error
        private const val RESULT_STATE_PARAMETER_ERROR = 0x02        // parameter error
        private const val RESULT_STATE_AP_SETTING_ERROR = 0x03        // AP setting error
        private const val CHARACTERISTIC_VALUE_LENGTH_POSITION = 0     // The position of maximum data length in the sent data
        /**
         * FTP results keep their status at index 4; AP results use
         * RESULT_AP_SETTING_DATA_ZERO_POSITION below, index 3.
         */
        private const val CHARACTERISTIC_VALUE_DATA1_POSITION = 4     // The position of data1 data length in the sent data
        private const val CHARACTERISTIC_VALUE_LENGTH = 8 // The maximum data length in the sent data
        private const val RESULT_AP_SETTING_DATA_ZERO_POSITION = 3
        private const val RESULT_AP_SETTING_DATA_ONE_POSITION = 4
        /**
         * AP error details are read as four bytes starting here, both as flags and as a message
         * index.
         */
        private const val RESULT_AP_SETTING_PARAMETER = 4
        private const val CHARACTERISTIC_AP_VALUE_LENGTH = 7 // The maximum data length in the sent data

        /**
         * FTP parameter flags span bytes 5 to 8, so RESULT_PARAMETER_LENGTH is the four bytes of
         * an int.
         */
        private const val RESULT_PARAMETER_POSITION = 5
        private const val RESULT_PARAMETER_LENGTH = 4
        private const val FIRST_MTU_SIZE = 288
        /**
         * ConnectCallbackImpl switches between these two sizes based on the stored MTU;
         * FIRST_MTU_SIZE is used when none is stored.
         */
        private val MTU_SIZE_ARRAY = intArrayOf(289, 290)
        private const val SERVER_CERT_DISABLE = 0                        // disable server cert
        private const val SERVER_CERT_ENABLE = 1                        // enable server cert
        private const val PRIORITY_CONNECT_DISABLE = 0                        // disable priority connection
        private const val PRIORITY_CONNECT_ENABLE = 1                        // enable priority connection

        /**
         * Used by setWriteTimeout for FTP writes; AP writes use the 60-second value, and scans the
         * scan value.
         */
        private const val WRITE_TIMEOUT_MS = 30 * 1000L // 30 seconds
        private const val AP_WRITE_TIMEOUT_MS = 60 * 1000L // 60 seconds
        private const val SCAN_TIMEOUT_MS = 30 * 1000L // 30 seconds

        /**
         * Kept in the companion object, so every BleController instance shares this one monitor,
         * while each instance has its own mIsWriteComplete.
         */
        internal val WAITING_WRITE_COMPLETE_OBJECT = Object()
        private const val SCAN_CAMERA_TIMER_PERIOD = 5000

        private const val CUT_FTP_VERSION_DATA = "."

        private const val FTP_VERSION_MINOR_RESULT_INDEX = 4

        private const val FTP_VERSION_REVISION_RESULT_INDEX = 5

        private const val FTP_VERSION_MAJOR_RESULT_INDEX = 3

        private const val SSID_INDEX = 0
        private const val RESULT_SSID_LENGTH_INDEX = 8
        /**
         * SSID bytes start here, right after the length byte at RESULT_SSID_LENGTH_INDEX.
         */
        private const val RESULT_SSID_INDEX = 9
        private const val RESULT_AP_SETTING_INDEX = 0
        private const val RESULT_APLIST_INDEX = 3
        private const val RESULT_GET_APLIST = 1

        /**
         * isAvailableData compares the unsigned support byte with this value.
         */
        private const val FLAG_SUPPORT = 1

        private const val BLE_UUID_2BYTE_SIZE = 2

        private const val AP_SETTINGS_CHARA_APLIST_REQUEST_START = 0x00
        private const val AP_SETTINGS_CHARA_APLIST_REQUEST_STOP = 0x01
    }
}
