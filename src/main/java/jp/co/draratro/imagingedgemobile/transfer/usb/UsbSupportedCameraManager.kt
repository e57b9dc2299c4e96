/*
 * Holds the state of one USB-attached camera for the whole process and decides whether its shot
 * contents can be imported. set() opens a USB connection, reads the bcdUSB bytes from the device
 * descriptor and requests PTP device info through DeviceInfoUpdater. If the camera is not in MTP
 * mode, the Info is stored and connectCamera() opens a PtpUsbCamera session. The final Result is
 * then chosen from the two flags that callers set on this object. Each outcome is written to
 * result and sent to every registered IListener; clear() resets the connection state, and
 * createErrorDialog turns a failed Result into a message.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.usb.mtp.PtpUsbCamera
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo.DeviceInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo.DeviceInfoUpdater
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.event.EventReceiver
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.transaction.TransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection

object UsbSupportedCameraManager {
    private const val MIN_VERSION = "0.0.0"

    /**
     * 0xFFFF_FFFF
     */
    private const val VENDOR_EXTENSION_ID_MTP = 4294967295L

    /**
     * Byte index 3 of the device descriptor, the high byte of the little-endian bcdUSB field; the
     * value 3 is also reused as the major version compared in set().
     */
    private const val DEVICE_DESCRIPTOR_BCD_UPPER_3 = 3

    /**
     * Byte index 2, the low byte of bcdUSB; the value 2 is also reused as the USB 2 major version
     * in set().
     */
    private const val DEVICE_DESCRIPTOR_BCD_UPPER_2 = 2

    /**
     * USBの種類定数宣言
     */
    enum class EnumBcdUsb {
        /**
         * 下記以外
         */
        OTHER_VER,
        /**
         * USB3.2
         */
        VER_0320,
        /**
         * USB2.1
         */
        VER_0210,
        /**
         * USB2.0
         */
        VER_0200
    }

    /**
     * 接続カメラのbcdUSB
     */
    private var bcdUsbVer = EnumBcdUsb.OTHER_VER


    /**
     * 接続先カメラ情報
     */
    data class Info(
        val usbDevice: UsbDevice,
        val modelName: String,
        val version: String,
        val bcdUsbVer: EnumBcdUsb,
        val btUuid: String?
    )

    /**
     * Non-null only after device info has been accepted by set(); isMtpConnected and
     * connectCamera() depend on it.
     */
    private var info: Info? = null

    /**
     * remote機にインポートが可能かどうか
     */
    var isContentsTransferAvailable: Boolean? = null

    /**
     * remote機にFTP機能が設定されているかどうか
     */
    var isCameraFtpFunctionOn: Boolean? = null
        set(value) {
            field = value
            // Setting true forces result to CAMERA_FTP_MODE_FAIL at once, even before a session
            // exists. Setting false or null leaves result as it is.
            if (value == true) {
                UsbSupportedCameraManager.result = Result.CAMERA_FTP_MODE_FAIL
            }
        }

    var permissionRequested = false

    /**
     * MTPプロトコルで撮影済みコンテンツをスマートフォンに取得することができるカメラであればtrue, そうでなければfalse.<br>
     */
    @JvmStatic
    val isMtpConnected: Boolean
        get() = info != null && usbCamera != null

    /**
     * MTPプロトコルでインポート中のカメラであればtrue,そうでなければfalse.<br>
     */
    @JvmStatic
    val isMtpImporting: Boolean
        get() = isMtpConnected && mtpImportingCount > 0

    /**
     * MTPプロトコルでインポート中のコンテンツの数を返す.<br>
     * 0の場合はインポートを行っていない.
     */
    val mtpImportingCount: Int
        get() {
            // Without a session this is 0, so isMtpImporting is false.
            return usbCamera?.importingCount ?: 0
        }

    /**
     * 接続したデバイスがサポート対象だった場合のみ true を返す.
     */
    val couldImportMtpContents: Boolean
        get() = isMtpConnected && result == Result.SUCCEED

    /**
     * MTPプロトコルで撮影済みコンテンツをスマートフォンに取得することができるカメラに対してのインポート処理結果を表すEnum.<br>
     */
    enum class Result {
        /**
         * インポート可能なカメラ
         */
        SUCCEED,

        /**
         * インポート不可なカメラ
         */
        NOT_SUPPORTED_CAMERA_FAIL,

        /**
         * カメラがFTPモードの場合
         */
        CAMERA_FTP_MODE_FAIL,

        /**
         * カメラがMTPモードの場合
         */
        CAMERA_MTP_MODE_FAIL,

        /**
         * 他アプリがカメラ接続中の場合
         */
        CONNECTED_BY_OTHER_APP,

        /**
         * その他エラー
         */
        OTHER_FAIL,
    }

    /**
     * MTPプロトコルで撮影済みコンテンツをインポート可能かどうかを表すEnum.<br>
     */
    var result: Result? = null
        /**
         * Besides the code paths in set() and connectCamera(), the isCameraFtpFunctionOn setter
         * also writes this.
         */
        private set

    /**
     * Iteration runs over a snapshot, so a listener may unregister itself from inside a callback.
     */
    private val listeners = CopyOnWriteArrayList<IListener>()

    /**
     * 状態通知などのcallback interface.<br>
     */
    interface IListener {
        fun onSetSucceed()
        fun onSetFailed(result: Result)
        // The value passed in is info.btUuid, which set() always builds as null.
        fun onFinishedOpeningUsbSession(btUuid: String? = null)
        fun onCleared()
    }

    fun registerCallback(listener: IListener) {
        listeners.add(listener)
    }

    fun unregisterCallback(listener: IListener) {
        listeners.remove(listener)
    }

    /**
     * remote機種情報を外部保存.
     */
    fun set(usbDevice: UsbDevice) {
        // The same device that was already accepted is not probed again. After a failure info is
        // null, so the same device is probed anew.
        if (info?.usbDevice == usbDevice) return

        val context = ServalApplication.getInstance()
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val usbConnection = UsbConnection(manager, usbDevice)
        // setUp() runs before the descriptor is read.
        usbConnection.setUp()

        // If getDeviceDescriptors() returns null, both bytes are null and the result is OTHER_VER.
        val bcdUsbByte3 = usbConnection.getDeviceDescriptors()?.get(DEVICE_DESCRIPTOR_BCD_UPPER_3)
        val bcdUsbByte2 = usbConnection.getDeviceDescriptors()?.get(DEVICE_DESCRIPTOR_BCD_UPPER_2)

        bcdUsbVer = when {
            // Example: byte3 = 0x03 and byte2 = 0x20 give bcdUSB 0x0320, so the result is
            // VER_0320. Byte3 = 0x02 and byte2 = 0x10 give VER_0210.
            bcdUsbByte3?.toInt() == DEVICE_DESCRIPTOR_BCD_UPPER_3 && bcdUsbByte2?.toInt() == 0x20 -> EnumBcdUsb.VER_0320
            bcdUsbByte3?.toInt() == DEVICE_DESCRIPTOR_BCD_UPPER_2 && bcdUsbByte2?.toInt() == 0x10 -> EnumBcdUsb.VER_0210
            bcdUsbByte3?.toInt() == DEVICE_DESCRIPTOR_BCD_UPPER_2 && bcdUsbByte2?.toInt() == 0x00 -> EnumBcdUsb.VER_0200
            else -> EnumBcdUsb.OTHER_VER
        }

        val executor = TransactionExecutor(usbConnection, object : TransactionExecutor.ITransactionTimeoutCallback {
            // Timeouts are not acted on here; outcomes reach this object only through the updater
            // listener.
            override fun onTransactionTimeout(operationCode: EnumOperationCode) {}
        })

        val updater = DeviceInfoUpdater(executor, EventReceiver(usbConnection))
        updater.addListener(object : DeviceInfoUpdater.IDeviceInfoUpdaterListener {
            override fun onDeviceInfoChanged(deviceInfo: DeviceInfoDataset) {
                // The probe connection is torn down first, before connectCamera() opens its own
                // PtpUsbCamera session on the device.
                usbConnection.tearDown()
                // On this path info and result keep their previous values and no listener is
                // notified.
                if (!deviceInfo.isSupported(EnumOperationCode.GetDeviceInfo)) {
                    DebugLogger.d("GetDeviceInfo is not supported")
                    return
                }
                if (deviceInfo.vendorExtensionId == VENDOR_EXTENSION_ID_MTP) {
                    this@UsbSupportedCameraManager.info = null
                    result = Result.CAMERA_MTP_MODE_FAIL
                    for (l in listeners) {
                        l.onSetFailed(Result.CAMERA_MTP_MODE_FAIL)
                    }
                    DebugLogger.d("Camera is in MTP mode")
                } else {
                    // btUuid is always null here. bcdUsbVer is the value computed earlier in this
                    // same call.
                    this@UsbSupportedCameraManager.info = Info(usbDevice, deviceInfo.model, deviceInfo.deviceVersion, bcdUsbVer, null)
                    result = Result.SUCCEED
                    for (l in listeners) {
                        l.onSetSucceed()
                    }

                    // This must follow the info assignment, because connectCamera() reads info
                    // back through get().
                    connectCamera()
                }
                // The listener removes itself, so later device info changes do not run this
                // decision again.
                updater.removeListener(this)
            }

            override fun onDeviceInfoAcquisitionFailed(responseCode: EnumResponseCode) {
                usbConnection.tearDown()
                info = null
                // This separates "camera busy with another app" from other failures, so each gets
                // its own Result.
                if(usbConnection.isConnectedByOtherApp)  {
                    UsbSupportedCameraManager.result = Result.CONNECTED_BY_OTHER_APP
                    for (l in listeners) {
                        l.onSetFailed(Result.CONNECTED_BY_OTHER_APP)
                    }
                    DebugLogger.d("Camera is connected by other app")
                } else {
                    UsbSupportedCameraManager.result = Result.OTHER_FAIL
                    for (l in listeners) {
                        l.onSetFailed(Result.OTHER_FAIL)
                    }
                    DebugLogger.d("Failed to get device info")
                }
                updater.removeListener(this)
            }
        })

        updater.execute()
    }

    fun get(): Info? {
        AdbLog.trace()
        return info
    }

    fun clear() {
        AdbLog.trace()
        // isCameraFtpFunctionOn and isContentsTransferAvailable are not reset here, so their
        // values carry over into the next connection.
        info = null
        result = null
        // The session is destroyed before the reference is dropped.
        usbCamera?.destroy()
        usbCamera = null

    }

    /**
     * Assigned only in the SUCCEED branch of connectCamera() and cleared by onError or clear().
     * Because of this, isMtpConnected becomes true only after a fully accepted session.
     */
    private var usbCamera: PtpUsbCamera? = null

    fun importMtpContents() {
        // Does nothing when no session is open.
        usbCamera?.fetchAndDownloadContents()
    }

    fun createErrorDialog(
        activity: Activity,
        result: Result? = this.result,
        onPositiveButtonClick: () -> Unit = { }
    ): DialogBuilder? {
        // Returns null for SUCCEED or a null result. CAMERA_MTP_MODE_FAIL, OTHER_FAIL and
        // CONNECTED_BY_OTHER_APP all share the generic message followed by the compatible-cameras
        // link.
        val errorMsg = when (result) {
            Result.SUCCEED, null -> null
            Result.CAMERA_FTP_MODE_FAIL -> activity.getString(R.string.str_oobe_ftp_import_usb_remote_camera_ftp_off)
            Result.NOT_SUPPORTED_CAMERA_FAIL -> activity.getString(R.string.str_oobe_ftp_import_usb_remote_support)
            Result.CAMERA_MTP_MODE_FAIL, Result.OTHER_FAIL, Result.CONNECTED_BY_OTHER_APP ->
                activity.getString(R.string.str_oobe_ftp_import_usb_remote_error) + "<br><br>" +
                        SupportPageUtil.getSupportPageLinkHtmlString(activity.getString(R.string.str_common_link_compatible_cameras),
                            "https://support.example/app/transfer/l/instruction/2_import/usbpc.php")
        } ?: return null

        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        // The message is parsed as HTML so that the <br> breaks and the link anchor render.
        builder.setMessage(HtmlCompat.fromHtml(errorMsg, HtmlCompat.FROM_HTML_MODE_COMPACT))
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> onPositiveButtonClick.invoke() }
            .setShowListener { dialog ->
                dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
            }
            .setCancelable(false)
        return builder
    }

    private fun connectCamera() {
        // Returns quietly if set() has not stored info.
        val info = get() ?: return
        val camera = PtpUsbCamera(info)
        camera.listener = object : PtpUsbCamera.IPtpCameraListener {
            override fun initialized(camera: PtpUsbCamera) {
                DebugLogger.d("USB session opened")

                // 判定順序:
                // 1. FTPモードの場合: FTPモードを優先してエラー
                // 2. サポート外の場合: サポート外としてエラー
                // 3. 両方の値が取得済みの場合: 接続成功
                // 4. それ以外: その他エラー
                when {
                    // Order matters. Example: ftp = true and available = false yields
                    // CAMERA_FTP_MODE_FAIL. Ftp = false and available = null falls through to
                    // OTHER_FAIL.
                    isCameraFtpFunctionOn == true -> {
                        result = Result.CAMERA_FTP_MODE_FAIL
                        for (l in listeners) {
                            l.onSetFailed(Result.CAMERA_FTP_MODE_FAIL)
                        }
                    }
                    isContentsTransferAvailable == false -> {
                        result = Result.NOT_SUPPORTED_CAMERA_FAIL
                        for (l in listeners) {
                            l.onSetFailed(Result.NOT_SUPPORTED_CAMERA_FAIL)
                        }
                    }
                    // Reaching this case means the FTP flag is false and transfer is available.
                    isCameraFtpFunctionOn != null && isContentsTransferAvailable != null -> {
                        result = Result.SUCCEED
                        usbCamera = camera
                        for (l in listeners) {
                            l.onFinishedOpeningUsbSession(info.btUuid)
                        }
                    }
                    else -> {
                        result = Result.OTHER_FAIL
                        for (l in listeners) {
                            l.onSetFailed(Result.OTHER_FAIL)
                        }
                    }
                }
            }

            // Listeners hear OTHER_FAIL, but result, info and usbCamera are left unchanged.
            override fun disconnected(camera: PtpUsbCamera) {
                DebugLogger.d("Failed to open USB session")
                for (l in listeners) {
                    l.onSetFailed(Result.OTHER_FAIL)
                }
            }

            override fun onError(camera: PtpUsbCamera, result: Result) {
                DebugLogger.d(result.name)
                // Dropping the session makes isMtpConnected false. Result and info are kept, and
                // listeners are not notified.
                usbCamera = null
            }
        }

        // The listener is assigned before this call so that initialize() can report through it.
        camera.initialize()
    }
}
