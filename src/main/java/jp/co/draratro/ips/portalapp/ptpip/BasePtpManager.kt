/*
 * Runs a PTP/IP session with a camera and exposes its operations to the app: device properties,
 * buttons, setting files, MTP objects, contents transfer, firmware, LUT cube and license uploads.
 * Call preparePtpCommunication first. It builds the long-lived helpers around one transaction
 * executor and one event receiver and adds each to mComponents. initializePtpCommunication then
 * opens the session. Its callbacks start the streams and updaters, set isConnected, and retry
 * after SessionAlreadyOpen or AuthenticationFailed until the shared failure counter runs out. Most
 * public methods return silently, without calling their callback, once the manager is torn down or
 * while it is not yet connected.
 */
package jp.co.draratro.ips.portalapp.ptpip

import java.io.InputStream
import java.io.RandomAccessFile
import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo.DeviceInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo.DeviceInfoUpdater
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.DataCodeUtil
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumAdditionalInformation
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumBaseLookIndex
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsSelectType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsTransferMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDeviceLogType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateModeAdditionalInformation
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumSlot
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.button.AELButton
import jp.co.draratro.ips.portalapp.ptpip.button.AFAreaPosition
import jp.co.draratro.ips.portalapp.ptpip.button.AFLButton
import jp.co.draratro.ips.portalapp.ptpip.button.AFMFHoldButton
import jp.co.draratro.ips.portalapp.ptpip.button.AWBLButton
import jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton
import jp.co.draratro.ips.portalapp.ptpip.button.CancelPixelShiftShootingButton
import jp.co.draratro.ips.portalapp.ptpip.button.CancelRemoteTouchOperation
import jp.co.draratro.ips.portalapp.ptpip.button.CancelSelectOnCameraTransfer
import jp.co.draratro.ips.portalapp.ptpip.button.ContShootSpotBoostButton
import jp.co.draratro.ips.portalapp.ptpip.button.EnumButton
import jp.co.draratro.ips.portalapp.ptpip.button.FELButton
import jp.co.draratro.ips.portalapp.ptpip.button.FlickerScan
import jp.co.draratro.ips.portalapp.ptpip.button.FocusStepFar
import jp.co.draratro.ips.portalapp.ptpip.button.FocusStepNear
import jp.co.draratro.ips.portalapp.ptpip.button.HFRRecordingCancel
import jp.co.draratro.ips.portalapp.ptpip.button.HFRStandby
import jp.co.draratro.ips.portalapp.ptpip.button.HighResolutionSSAdjustFastMinus
import jp.co.draratro.ips.portalapp.ptpip.button.HighResolutionSSAdjustFastPlus
import jp.co.draratro.ips.portalapp.ptpip.button.HighResolutionSSAdjustMinus
import jp.co.draratro.ips.portalapp.ptpip.button.HighResolutionSSAdjustPlus
import jp.co.draratro.ips.portalapp.ptpip.button.MovieRecButton
import jp.co.draratro.ips.portalapp.ptpip.button.NearFarMinus
import jp.co.draratro.ips.portalapp.ptpip.button.NearFarPlus
import jp.co.draratro.ips.portalapp.ptpip.button.PixelShiftShootingModeButton
import jp.co.draratro.ips.portalapp.ptpip.button.ProgramShiftMinus
import jp.co.draratro.ips.portalapp.ptpip.button.ProgramShiftPlus
import jp.co.draratro.ips.portalapp.ptpip.button.RemoteKeyDown
import jp.co.draratro.ips.portalapp.ptpip.button.RemoteKeyLeft
import jp.co.draratro.ips.portalapp.ptpip.button.RemoteKeyRight
import jp.co.draratro.ips.portalapp.ptpip.button.RemoteKeyUp
import jp.co.draratro.ips.portalapp.ptpip.button.RemoteTouchOperation
import jp.co.draratro.ips.portalapp.ptpip.button.RequestOneShooting
import jp.co.draratro.ips.portalapp.ptpip.button.S1Button
import jp.co.draratro.ips.portalapp.ptpip.button.S2Button
import jp.co.draratro.ips.portalapp.ptpip.button.SetLiveViewEnable
import jp.co.draratro.ips.portalapp.ptpip.button.SetPostViewEnable
import jp.co.draratro.ips.portalapp.ptpip.button.SetSelectOnCameraTransferEnable
import jp.co.draratro.ips.portalapp.ptpip.button.SetSelectOnCameraTransferMode
import jp.co.draratro.ips.portalapp.ptpip.button.WhiteBalanceInitialization
import jp.co.draratro.ips.portalapp.ptpip.button.WiFiDirectModeOff
import jp.co.draratro.ips.portalapp.ptpip.button.WiFiPowerOff
import jp.co.draratro.ips.portalapp.ptpip.button.ZoomOperationMinus
import jp.co.draratro.ips.portalapp.ptpip.button.ZoomOperationPlus
import jp.co.draratro.ips.portalapp.ptpip.caution.CautionStream
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CancelSelectOnCameraTransferForContentsSender
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CapturedDateListGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsCompressedDataGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsDataGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsInfoListGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.EnumSelectOnCameraSendEvent
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraSendEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraTransferContentsListGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentsCompressedDataType
import jp.co.draratro.ips.portalapp.ptpip.displaystring.DisplayStringListUpdater
import jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset.DisplayStringListDataset
import jp.co.draratro.ips.portalapp.ptpip.focalmarker.FocalMarkerStream
import jp.co.draratro.ips.portalapp.ptpip.initialization.Initializer
import jp.co.draratro.ips.portalapp.ptpip.initialization.SDIExtDeviceInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.liveview.LiveViewStream
import jp.co.draratro.ips.portalapp.ptpip.mtp.ContentsTransferModeSetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.DeviceLogGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateCheckRequester
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateModeSetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.IThumbnailGetterCallback
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectHandlesGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectPropInitializer
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectPropListGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectShortVideoGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.PartialFirmwareDataUploader
import jp.co.draratro.ips.portalapp.ptpip.mtp.RotatedThumbnailGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.ScnDataGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIDs
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIdUpdater
import jp.co.draratro.ips.portalapp.ptpip.mtp.ThumbnailGetter
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropDescDataset
import jp.co.draratro.ips.portalapp.ptpip.postview.PostViewStream
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertySetter
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.InhibitReasonRequester
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumIsEnable
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileGetter
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileSetter
import jp.co.draratro.ips.portalapp.ptpip.termination.Terminator
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.CubeFileUploader
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.EnumCubeFileUploadResult
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.license.LicenseFileUploader
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor

/**
 * Abstract parent class of PTP/IP Manager.
 */
abstract class BasePtpManager(
    val mtpEnabled: Boolean,
    val ptpManagerCallback: IPtpManagerCallback,
    val ddDidAccessor: IDdDidAccessor? = null
) : AbstractComponent(), SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener {
    companion object {
        /**
         * Failure budget shared by session initialization and object-prop initialization. The
         * counter is incremented before it is compared, so failures one to seven may be retried
         * and the eighth is reported through ptpManagerCallback.onInitializationFailed.
         */
        private const val INIT_FAILED_MAX_COUNT = 7
        /**
         * Base retry delay, multiplied by the current failure count in retryInitialization. The
         * second failure waits 2 * 1000 in the units ThreadUtil.postDelayedOnWorkerThread expects,
         * the fifth waits 5 * 1000.
         */
        private const val RETRY_DELAY_TIME = 1000
    }

    /**
     * Mode that every Initializer run receives, read at the time of each call. Subclasses must set
     * it before initializePtpCommunication. Inside initializerCallback.onInitialized the name
     * functionMode means that method's parameter, not this field.
     */
    protected var functionMode = EnumFunctionMode.UNDEFINED
    /**
     * The helper fields stay null until preparePtpCommunication assigns them. Most uses go through
     * ?. or an early return, so a call made before preparation does nothing.
     */
    private var cautionStream: CautionStream? = null
    private var contentsDataGetter: ContentsDataGetter? = null
    private var deviceInfoUpdater: DeviceInfoUpdater? = null
    private var devicePropertyUpdater: DevicePropertyUpdater? = null
    private var displayStringListUpdater: DisplayStringListUpdater? = null
    private var eventReceiver: IEventReceiver? = null
    private var focalMarkerStream: FocalMarkerStream? = null
    /**
     * Holds the Initializer started by initializePtpCommunication until either callback clears it.
     * Initializers started by retryInitialization are never stored here.
     */
    private var initializer: Initializer? = null
    private var licenseFileUploader: LicenseFileUploader? = null
    private var liveViewStream: LiveViewStream? = null
    private var objectGetter: ObjectGetter? = null
    private var objectShortVideoGetter: ObjectShortVideoGetter? = null
    private var postViewStream: PostViewStream? = null
    private var selectOnCameraSendEventReceiver: SelectOnCameraSendEventReceiver? = null
    private var storageIdUpdater: StorageIdUpdater? = null
    /**
     * One executor shared by every helper built in preparePtpCommunication and by the per-call
     * getters and setters below.
     */
    private var transactionExecutor: ITransactionExecutor? = null
    /**
     * Set true only at the end of a successful onInitialized and false in tearDown. Most public
     * operations are gated on it.
     */
    private var isConnected = AtomicBoolean(false)
    /**
     * Stays 0 until onInitialized stores the value reported by the camera. Every property request
     * and button converts it with EnumFlagOfDevicePropertyOption.valueOf at call time.
     */
    private var vendorCodeVersion = 0
    // Flag to retry step of initialization.
    // This is set true, when response sessionAlreadyOpen is came.
    private var shouldRetryOpenSession = AtomicBoolean(false)
    // Counter for number of initialization failed step, to prevent infinity loop.
    private var initFailedCounter = AtomicInteger()
    // Callback list for listeners of select-on-camera send events.
    private var selectOnCameraSendEventCallbacks = mutableListOf<SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener>()

    // DeviceInfoUpdater's callback.
    private val deviceInfoUpdaterListener = object : DeviceInfoUpdater.IDeviceInfoUpdaterListener {
        // One-shot listener. onInitialized adds it before deviceInfoUpdater.execute, and it
        // removes itself after the first success or failure. Later device info changes therefore
        // do not fetch the display string list again.
        override fun onDeviceInfoChanged(deviceInfo: DeviceInfoDataset) {
            // Returns without removing itself, so after teardown nothing is fetched and the
            // listener stays registered.
            if (mTearDown) {
                return
            }

            // If operation code: SDIO_GetDisplayStringList is supported and current mode is REMOTE_CONTROL_MODE,
            // then call DisplayStringListUpdater to get display string list.
            if (deviceInfo.isSupported(EnumOperationCode.SDIO_GetDisplayStringList) && functionMode == EnumFunctionMode.REMOTE_CONTROL_MODE) {
                // The internal display-string listener is added before execute so that the first
                // result has a receiver. It removes itself once a result arrives.
                displayStringListUpdater?.addListener(displayStringListUpdaterListener)
                displayStringListUpdater?.execute()
            }

            deviceInfoUpdater?.removeListener(this)
        }

        // A failure only unregisters this listener. Nothing is passed on to ptpManagerCallback.
        override fun onDeviceInfoAcquisitionFailed(responseCode: EnumResponseCode) {
            deviceInfoUpdater?.removeListener(this)
        }
    }

    // EventReceiver's callback.
    private val eventReceiverCallback: IEventReceiver.IEventReceiverCallback = BasePtpManagerCapturedEventCallback()

    // DevicePropertyUpdater's callback.
    private val devicePropertyUpdaterListener = object : DevicePropertyUpdater.IDevicePropertyUpdaterListener {
        // Forwards the first property snapshot after initialization to ptpManagerCallback, then
        // unregisters. Later property changes reach the app only through a listener added with
        // setDevicePropertyUpdaterListener.
        override fun onDevicePropertyChanged(devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>) {
            if (mTearDown) {
                return
            }
            ptpManagerCallback.onDevicePropertyChanged(devicePropInfoDatasets)
            devicePropertyUpdater?.removeListener(this)
        }

        // Forwards the failure once and unregisters. No retry is made from here.
        override fun onDevicePropertyAcquisitionFailed(responseCode: EnumResponseCode) {
            if (mTearDown) {
                return
            }
            ptpManagerCallback.onDevicePropertyAcquisitionFailed(responseCode)
            devicePropertyUpdater?.removeListener(this)
        }
    }

    // DisplayStringListUpdater's callback.
    private val displayStringListUpdaterListener = object : DisplayStringListUpdater.IDisplayStringListUpdaterListener {
        // The received datasets are not stored here. getAllDisplayStringListDataSets asks the
        // updater for them instead, so this listener only unregisters itself.
        override fun onDisplayStringListChanged(displayStringListDataset: LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>) {
            if (mTearDown) {
                return
            }
            displayStringListUpdater?.removeListener(this)
        }

        // Unlike the success branch, this does not check mTearDown before removing itself.
        override fun onDisplayStringListAcquisitionFailed(responseCode: EnumResponseCode) {
            displayStringListUpdater?.removeListener(this)
        }
    }

    // Initializer's callback.
    private val initializerCallback = object : Initializer.IInitializerCallback {
        // @Synchronized on a member of an object expression locks that callback object, not the
        // manager. This serializes concurrent onInitialized calls but does not exclude terminate,
        // which locks the manager.
        @Synchronized
        override fun onInitialized(deviceInfoDataset: SDIExtDeviceInfoDataset, vendorCodeVersion: Int, functionMode: EnumFunctionMode) {
            if (mTearDown) {
                return
            }

            // From here isProcessingOpenSession returns false.
            initializer = null

            // Set DataCodeUtil to have DeviceInfoDataset for using deviceInfoDataset internally.
            DataCodeUtil.initialize(deviceInfoDataset)

            this@BasePtpManager.vendorCodeVersion = vendorCodeVersion
            // A successful initialization resets the failure budget, except in
            // CONTENTS_TRANSFER_MODE, where it is reset once object props are initialized.
            if (functionMode != EnumFunctionMode.CONTENTS_TRANSFER_MODE) {
                // In CONTENTS_TRANSFER_MODE the counter is left as is until
                // objectPropInitializerCallback.onObjectPropsInitialized reports success. A later
                // object-prop failure therefore still counts the earlier session failures.
                initFailedCounter.set(0)
            }

            // Register update callbacks.
            eventReceiver?.execute()
            // The event receiver starts first, then the post view, caution and focal marker
            // streams, then the two updaters. Each updater's one-shot listener is added before its
            // execute call so the first result is received.
            postViewStream?.execute()
            cautionStream?.execute()
            focalMarkerStream?.execute()
            devicePropertyUpdater?.addListener(devicePropertyUpdaterListener)
            // Example: vendorCodeVersion 0 before initialization and the camera's value after it
            // give options that can differ. This line runs after the assignment at 241, so it
            // always uses the reported value.
            devicePropertyUpdater?.execute(EnumFlagOfDevicePropertyOption.valueOf(this@BasePtpManager.vendorCodeVersion))
            deviceInfoUpdater?.addListener(deviceInfoUpdaterListener)
            deviceInfoUpdater?.execute()

            // If current mode is CONTENTS_TRANSFER_MODE, then execute StorageIdUpdater and ObjectPropInitializer.
            if (functionMode == EnumFunctionMode.CONTENTS_TRANSFER_MODE) {
                // Storage IDs and object property descriptions are fetched only in this mode.
                // getStorageIds and the store-changed listeners depend on this updater having run.
                storageIdUpdater?.execute()
                // With no executor the ObjectPropInitializer is skipped. In this mode the failure
                // counter is then not reset.
                transactionExecutor?.also {
                    ObjectPropInitializer(it).execute(objectPropInitializerCallback)
                }
            }

            // isConnected is set before the app callback, so the gated setters and getters work
            // when called from inside ptpManagerCallback.onInitialized.
            isConnected.set(true)
            ptpManagerCallback.onInitialized(deviceInfoDataset, vendorCodeVersion, functionMode)
        }

        // Trace: with the counter at 7, a failure makes it 8, 8 > 7, and the code reports failure
        // without retrying. The counter is not reset on that path and is shared with object-prop
        // failures.
        override fun onInitializationFailed(responseCode: EnumResponseCode) {
            if (mTearDown) {
                return
            }
            // The failed Initializer is dropped, so isProcessingOpenSession returns false while a
            // retry is pending.
            initializer = null
            initFailedCounter.incrementAndGet()
            if (initFailedCounter.get() > INIT_FAILED_MAX_COUNT) {
                ptpManagerCallback.onInitializationFailed(responseCode)
                return
            }
            when (responseCode) {
                // The camera already has a session open. The flag tells
                // terminatorCallback.onTerminated to retry initialization instead of tearing down
                // once the Terminator has closed that session.
                EnumResponseCode.SessionAlreadyOpen -> {
                    shouldRetryOpenSession.set(true)
                    Terminator(transactionExecutor).execute(terminatorCallback)
                }
                // Retried after a delay of the failure count times RETRY_DELAY_TIME, with no
                // termination step in between.
                EnumResponseCode.AuthenticationFailed -> {
                    retryInitialization()
                }
                else -> {
                    // Any other code is reported at once, without retry. The manager is not torn
                    // down on this path.
                    ptpManagerCallback.onInitializationFailed(responseCode)
                }
            }
        }
    }

    // Terminator's callback.
    private val terminatorCallback = object : Terminator.ITerminatorCallback {
        // Serves two paths. After SessionAlreadyOpen it schedules a new initialization. Otherwise
        // it is the end of a normal termination, reported to the app before tearDown. The flag is
        // cleared after scheduling, which is enough because the retry runs later on the worker
        // thread.
        override fun onTerminated() {
            if (shouldRetryOpenSession.get()) {
                retryInitialization()
                shouldRetryOpenSession.set(false)
                return
            }
            ptpManagerCallback.onTerminated()
            tearDown()
        }

        // A failed termination also ends in tearDown, even on the SessionAlreadyOpen retry path.
        // tearDown then clears shouldRetryOpenSession.
        override fun onTerminationFailed(responseCode: EnumResponseCode) {
            ptpManagerCallback.onTerminationFailed(responseCode)
            tearDown()
        }
    }

    // ObjectPropInitializer's callback.
    private val objectPropInitializerCallback = object : ObjectPropInitializer.IObjectPropInitializerCallback {
        // Last step of a CONTENTS_TRANSFER_MODE initialization. Only here does a success in that
        // mode reset the shared failure budget.
        override fun onObjectPropsInitialized(supportedProps: EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>>, objectPropDescDatasets: EnumMap<EnumObjectPropCode, ObjectPropDescDataset>) {
            if (mTearDown) {
                return
            }
            initFailedCounter.set(0)
            ptpManagerCallback.onObjectPropsInitialized(supportedProps, objectPropDescDatasets)
        }

        // Same policy as onInitializationFailed, but responseCode may be null, and a null code
        // falls to the else branch. A retry reruns the whole Initializer, whose onInitialized
        // starts ObjectPropInitializer again.
        override fun onObjectPropsInitializationFailed(responseCode: EnumResponseCode?) {
            if (mTearDown) {
                return
            }
            initFailedCounter.incrementAndGet()
            if (initFailedCounter.get() > INIT_FAILED_MAX_COUNT) {
                ptpManagerCallback.onInitializationFailed(responseCode)
                return
            }

            when (responseCode) {
                EnumResponseCode.SessionAlreadyOpen -> {
                    shouldRetryOpenSession.set(true)
                    Terminator(transactionExecutor).execute(terminatorCallback)
                }
                EnumResponseCode.AuthenticationFailed -> {
                    retryInitialization()
                }
                else -> {
                    ptpManagerCallback.onInitializationFailed(responseCode)
                }
            }
        }
    }

    /**
     * Terminate entire PTP/IP sequences with camera device.
     */
    @Synchronized
    open fun terminate() {
        if (mTearDown) {
            return
        }
        // Only the live view stream is torn down right away. The other helpers remain until
        // tearDown runs from the terminator callback.
        liveViewStream?.tearDown()
        // Cleared so that the following onTerminated is taken as a requested shutdown and does not
        // start a retry of an open session.
        shouldRetryOpenSession.set(false)
        // Without an executor no session can be closed, so the manager tears down directly.
        // ptpManagerCallback.onTerminated is not called on that path.
        if (transactionExecutor != null) {
            Terminator(transactionExecutor).execute(terminatorCallback)
        } else {
            tearDown()
        }
    }

    /**
     * Must run before initializePtpCommunication. Every long-lived helper here shares the given
     * executor and receiver and is added to mComponents, the component list held by
     * AbstractComponent.
     */
    fun preparePtpCommunication(executor: ITransactionExecutor, receiver: IEventReceiver) {
        transactionExecutor = executor
        eventReceiver = receiver
        devicePropertyUpdater = DevicePropertyUpdater(executor, receiver).also { mComponents.add(it) }
        displayStringListUpdater = DisplayStringListUpdater(executor, receiver).also { mComponents.add(it) }
        deviceInfoUpdater = DeviceInfoUpdater(executor, receiver).also { mComponents.add(it) }
        cautionStream = CautionStream(executor, receiver).also { mComponents.add(it) }
        focalMarkerStream = FocalMarkerStream(executor, receiver).also { mComponents.add(it) }
        storageIdUpdater = StorageIdUpdater(executor, receiver).also { mComponents.add(it) }
        objectGetter = ObjectGetter(executor).also { mComponents.add(it) }
        objectShortVideoGetter = ObjectShortVideoGetter(executor).also { mComponents.add(it) }
        // devicePropertyUpdater was assigned a few lines above, so this block always runs. Live
        // view, post view and license upload are the helpers that need the updater.
        devicePropertyUpdater?.let { updater ->
            liveViewStream = LiveViewStream(executor, updater).also { mComponents.add(it) }
            postViewStream = PostViewStream(executor, updater).also { mComponents.add(it) }
            licenseFileUploader = LicenseFileUploader(executor, receiver, updater).also { mComponents.add(it) }
        }
        contentsDataGetter = ContentsDataGetter(executor).also { mComponents.add(it) }
        // Registers this manager with the select-on-camera receiver, so those events reach
        // onSelectOnCameraSendEventReceived and then every listener in
        // selectOnCameraSendEventCallbacks. The captured-event callback is subscribed to
        // SDIE_CapturedEvent only.
        eventReceiver?.let { receiverToListen ->
            selectOnCameraSendEventReceiver = SelectOnCameraSendEventReceiver(receiverToListen).also {
                it.addListener(this)
            }
            receiverToListen.addListener(EnumSet.of(EnumEventCode.SDIE_CapturedEvent), eventReceiverCallback)
        }
    }

    /**
     * Starts the first initialization attempt and keeps it in initializer for
     * isProcessingOpenSession. If preparePtpCommunication has not run, transactionExecutor is
     * still null when it is passed here.
     */
    fun initializePtpCommunication() {
        initializer = Initializer(transactionExecutor, ddDidAccessor).also {
            it.execute(functionMode, mtpEnabled, initializerCallback)
        }
    }

    /**
     * Calls the parent teardown first, then clears the connection and retry flags. Every gated
     * method returns early after this. DataCodeUtil.terminate pairs with DataCodeUtil.initialize
     * in onInitialized.
     */
    override fun tearDown() {
        super.tearDown()
        isConnected.set(false)
        shouldRetryOpenSession.set(false)
        DataCodeUtil.terminate()
    }

    fun terminatePtpCommunication() {
        if (mTearDown) {
            return
        }
        liveViewStream?.tearDown()
        selectOnCameraSendEventReceiver?.removeListener(this)
        shouldRetryOpenSession.set(false)
        if (transactionExecutor != null) {
            Terminator(transactionExecutor).execute(terminatorCallback)
        } else {
            tearDown()
        }
    }

    /**
     * The listener setters below need isConnected. A call made before onInitialized finishes is
     * dropped silently, so register from ptpManagerCallback.onInitialized or later.
     */
    fun setPostViewStreamListener(postViewDownloadListener: PostViewStream.IPostViewStreamListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        postViewStream?.addListener(postViewDownloadListener)
    }

    fun removePostViewStreamListener(postViewDownloadListener: PostViewStream.IPostViewStreamListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        postViewStream?.removeListener(postViewDownloadListener)
    }

    /**
     * Gated like the listener methods, so nothing is cancelled once the manager is torn down.
     */
    fun cancelPostViewStream() {
        if (mTearDown || !isConnected.get()) {
            return
        }
        postViewStream?.cancel()
    }

    fun setCautionStreamListener(cautionStreamListener: CautionStream.ICautionStreamListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        cautionStream?.addListener(cautionStreamListener)
    }

    fun setFocalMarkerStreamListener(focalMarkerStreamListener: FocalMarkerStream.IFocalMarkerStreamListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        focalMarkerStream?.addListener(focalMarkerStreamListener)
    }

    fun removeFocalMarkerStreamListener(focalMarkerStreamListener: FocalMarkerStream.IFocalMarkerStreamListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        focalMarkerStream?.removeListener(focalMarkerStreamListener)
    }

    fun setDevicePropertyUpdaterListener(devicePropertyUpdaterListener: DevicePropertyUpdater.IDevicePropertyUpdaterListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        devicePropertyUpdater?.addListener(devicePropertyUpdaterListener)
    }

    fun removeDevicePropertyUpdaterListener(devicePropertyUpdaterListener: DevicePropertyUpdater.IDevicePropertyUpdaterListener) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        devicePropertyUpdater?.removeListener(devicePropertyUpdaterListener)
    }

    /**
     * Returns an empty map when torn down or not connected. It can return null only if the updater
     * is missing while connected.
     */
    fun getAllDevicePropInfoDatasets(): LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>? {
        return if (!mTearDown && isConnected.get()) {
            devicePropertyUpdater?.getAllDevicePropInfoDatasets()
        } else {
            LinkedHashMap()
        }
    }

    /**
     * Needs only that the manager is not torn down, so display string listeners may be registered
     * before the connection completes.
     */
    fun setDisplayStringListUpdaterListener(displayStringUpdaterListener: DisplayStringListUpdater.IDisplayStringListUpdaterListener) {
        if (mTearDown) {
            return
        }
        displayStringListUpdater?.addListener(displayStringUpdaterListener)
    }

    fun removeDisplayStringListUpdaterListener(displayStringListUpdaterListener: DisplayStringListUpdater.IDisplayStringListUpdaterListener) {
        if (mTearDown) {
            return
        }
        displayStringListUpdater?.removeListener(displayStringListUpdaterListener)
    }

    /**
     * Never returns null. Both the disconnected case and a missing updater yield an empty map.
     */
    fun getAllDisplayStringListDataSets(): LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset> {
        if (!mTearDown && isConnected.get()) {
            return displayStringListUpdater?.getAllDisplayStringListDatasets() ?: LinkedHashMap()
        }
        return LinkedHashMap()
    }

    /**
     * Has no teardown or connection check. It re-adds the internal one-shot listener, which
     * removes itself after the next result, and starts a new fetch.
     */
    fun updateAllDisplayStringListDataSets() {
        displayStringListUpdater?.addListener(displayStringListUpdaterListener)
        displayStringListUpdater?.execute()
    }

    /**
     * A new setter is built for each call, with the option taken from vendorCodeVersion at call
     * time. When the guard returns, the callback is never called.
     */
    fun setDeviceProperty(devicePropCode: EnumDevicePropCode, devicePropValue: ByteArray, devicePropertySetterCallback: DevicePropertySetter.IDevicePropertySetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        DevicePropertySetter(transactionExecutor).execute(
            devicePropCode,
            EnumFlagOfDevicePropertyOption.valueOf(vendorCodeVersion),
            devicePropValue,
            devicePropertySetterCallback
        )
    }

    /**
     * Same gating as setDeviceProperty. Each request uses its own requester instance.
     */
    fun requestInhibitReason(devicePropCode: EnumDevicePropCode, inhibitReasonRequesterCallback: InhibitReasonRequester.IInhibitReasonRequesterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        InhibitReasonRequester(transactionExecutor).execute(devicePropCode, inhibitReasonRequesterCallback)
    }

    /**
     * A new button object is built for each press, so press and release share no state in this
     * class. Values not listed here reach AdbAssert.shouldNeverReachHere instead of a camera
     * command.
     */
    fun pressButton(button: EnumButton, buttonCallback: AbstractButton.IButtonCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        val option = EnumFlagOfDevicePropertyOption.valueOf(vendorCodeVersion)
        val executor = transactionExecutor ?: return
        when (button) {
            EnumButton.AEL -> AELButton(executor, buttonCallback, option).press()
            EnumButton.AFL -> AFLButton(executor, buttonCallback, option).press()
            EnumButton.RequestOneShooting -> RequestOneShooting(executor, buttonCallback, option).press()
            EnumButton.FEL -> FELButton(executor, buttonCallback, option).press()
            EnumButton.RemoteKeyUp -> RemoteKeyUp(executor, buttonCallback, option).press()
            EnumButton.RemoteKeyDown -> RemoteKeyDown(executor, buttonCallback, option).press()
            EnumButton.RemoteKeyLeft -> RemoteKeyLeft(executor, buttonCallback, option).press()
            EnumButton.RemoteKeyRight -> RemoteKeyRight(executor, buttonCallback, option).press()
            EnumButton.MovieRec -> MovieRecButton(executor, buttonCallback, option).press()
            EnumButton.S1 -> S1Button(executor, buttonCallback, option).press()
            EnumButton.S2 -> S2Button(executor, buttonCallback, option).press()
            EnumButton.NearFarPlus -> NearFarPlus(executor, buttonCallback, option).press()
            EnumButton.NearFarMinus -> NearFarMinus(executor, buttonCallback, option).press()
            EnumButton.AFMFHold -> AFMFHoldButton(executor, buttonCallback, option).press()
            EnumButton.CancelPixelShiftShooting -> CancelPixelShiftShootingButton(executor, buttonCallback, option).press()
            EnumButton.PixelShiftShootingMode -> PixelShiftShootingModeButton(executor, buttonCallback, option).press()
            EnumButton.HFRStandby -> HFRStandby(executor, buttonCallback, option).press()
            EnumButton.HFRRecordingCancel -> HFRRecordingCancel(executor, buttonCallback, option).press()
            EnumButton.FocusStepNear -> FocusStepNear(executor, buttonCallback, option).press()
            EnumButton.FocusStepFar -> FocusStepFar(executor, buttonCallback, option).press()
            EnumButton.AWBL -> AWBLButton(executor, buttonCallback, option).press()
            EnumButton.ProgramShiftPlus -> ProgramShiftPlus(executor, buttonCallback, option).press()
            EnumButton.ProgramShiftMinus -> ProgramShiftMinus(executor, buttonCallback, option).press()
            EnumButton.WhiteBalance -> WhiteBalanceInitialization(executor, buttonCallback, option).press()
            EnumButton.ZoomOperationPlus -> ZoomOperationPlus(executor, buttonCallback, option).press()
            EnumButton.ZoomOperationMinus -> ZoomOperationMinus(executor, buttonCallback, option).press()
            EnumButton.CancelRemoteTouchOperation -> CancelRemoteTouchOperation(executor, buttonCallback, option).press()
            EnumButton.HighResolutionSSAdjustPlus -> HighResolutionSSAdjustPlus(executor, buttonCallback, option).press()
            EnumButton.HighResolutionSSAdjustMinus -> HighResolutionSSAdjustMinus(executor, buttonCallback, option).press()
            EnumButton.HighResolutionSSAdjustFastPlus -> HighResolutionSSAdjustFastPlus(executor, buttonCallback, option).press()
            EnumButton.HighResolutionSSAdjustFastMinus -> HighResolutionSSAdjustFastMinus(executor, buttonCallback, option).press()
            EnumButton.WiFiPowerOff -> WiFiPowerOff(executor, buttonCallback, option).press()
            EnumButton.FlickerScan -> FlickerScan(executor, buttonCallback, option).press()
            EnumButton.WiFiDirectModeOff -> WiFiDirectModeOff(executor, buttonCallback, option).press()
            EnumButton.ContShootSpotBoostButton -> ContShootSpotBoostButton(executor, buttonCallback, option).press()
            // These select-on-camera and post-view buttons also receive the event receiver. It may
            // be null if preparation has not run.
            EnumButton.SetSelectOnCameraTransferEnable -> SetSelectOnCameraTransferEnable(executor, buttonCallback, option, eventReceiver).press()
            EnumButton.SetSelectOnCameraTransferMode -> SetSelectOnCameraTransferMode(executor, buttonCallback, option, eventReceiver).press()
            EnumButton.CancelSelectOnCameraTransfer -> CancelSelectOnCameraTransfer(executor, buttonCallback, option).press()
            EnumButton.SetPostViewEnable -> SetPostViewEnable(executor, buttonCallback, option, eventReceiver).press()
            EnumButton.SetLiveViewEnable -> SetLiveViewEnable(executor, buttonCallback, option).press()
            else -> AdbAssert.shouldNeverReachHere("$button is unknown.")
        }
    }

    /**
     * Covers fewer buttons than pressButton. NearFarPlus/Minus, ProgramShiftPlus/Minus, the four
     * HighResolutionSSAdjust buttons and CancelSelectOnCameraTransfer have no release entry and
     * reach the assertion branch.
     */
    fun releaseButton(button: EnumButton, buttonCallback: AbstractButton.IButtonCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        val option = EnumFlagOfDevicePropertyOption.valueOf(vendorCodeVersion)
        val executor = transactionExecutor ?: return
        when (button) {
            EnumButton.AEL -> AELButton(executor, buttonCallback, option).release()
            EnumButton.AFL -> AFLButton(executor, buttonCallback, option).release()
            EnumButton.RequestOneShooting -> RequestOneShooting(executor, buttonCallback, option).release()
            EnumButton.FEL -> FELButton(executor, buttonCallback, option).release()
            EnumButton.RemoteKeyUp -> RemoteKeyUp(executor, buttonCallback, option).release()
            EnumButton.RemoteKeyDown -> RemoteKeyDown(executor, buttonCallback, option).release()
            EnumButton.RemoteKeyLeft -> RemoteKeyLeft(executor, buttonCallback, option).release()
            EnumButton.RemoteKeyRight -> RemoteKeyRight(executor, buttonCallback, option).release()
            EnumButton.MovieRec -> MovieRecButton(executor, buttonCallback, option).release()
            EnumButton.S1 -> S1Button(executor, buttonCallback, option).release()
            EnumButton.S2 -> S2Button(executor, buttonCallback, option).release()
            EnumButton.AFMFHold -> AFMFHoldButton(executor, buttonCallback, option).release()
            EnumButton.CancelPixelShiftShooting -> CancelPixelShiftShootingButton(executor, buttonCallback, option).release()
            EnumButton.PixelShiftShootingMode -> PixelShiftShootingModeButton(executor, buttonCallback, option).release()
            EnumButton.HFRStandby -> HFRStandby(executor, buttonCallback, option).release()
            EnumButton.HFRRecordingCancel -> HFRRecordingCancel(executor, buttonCallback, option).release()
            EnumButton.FocusStepNear -> FocusStepNear(executor, buttonCallback, option).release()
            EnumButton.FocusStepFar -> FocusStepFar(executor, buttonCallback, option).release()
            EnumButton.AWBL -> AWBLButton(executor, buttonCallback, option).release()
            EnumButton.WhiteBalance -> WhiteBalanceInitialization(executor, buttonCallback, option).release()
            EnumButton.ZoomOperationPlus -> ZoomOperationPlus(executor, buttonCallback, option).release()
            EnumButton.ZoomOperationMinus -> ZoomOperationMinus(executor, buttonCallback, option).release()
            EnumButton.CancelRemoteTouchOperation -> CancelRemoteTouchOperation(executor, buttonCallback, option).release()
            EnumButton.WiFiPowerOff -> WiFiPowerOff(executor, buttonCallback, option).release()
            EnumButton.FlickerScan -> FlickerScan(executor, buttonCallback, option).release()
            EnumButton.WiFiDirectModeOff -> WiFiDirectModeOff(executor, buttonCallback, option).release()
            EnumButton.ContShootSpotBoostButton -> ContShootSpotBoostButton(executor, buttonCallback, option).release()
            EnumButton.SetSelectOnCameraTransferEnable -> SetSelectOnCameraTransferEnable(executor, buttonCallback, option, eventReceiver).release()
            EnumButton.SetSelectOnCameraTransferMode -> SetSelectOnCameraTransferMode(executor, buttonCallback, option, eventReceiver).release()
            EnumButton.SetPostViewEnable -> SetPostViewEnable(executor, buttonCallback, option, eventReceiver).release()
            EnumButton.SetLiveViewEnable -> SetLiveViewEnable(executor, buttonCallback, option).release()
            else -> AdbAssert.shouldNeverReachHere("$button is unknown.")
        }
    }

    /**
     * Overload for buttons that carry a value. Only AFAreaPosition and RemoteTouchOperation are
     * accepted, and there is no matching release overload.
     */
    fun pressButton(button: EnumButton, value: IControlValue, buttonCallback: AbstractButton.IButtonCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        val option = EnumFlagOfDevicePropertyOption.valueOf(vendorCodeVersion)
        val executor = transactionExecutor ?: return
        when (button) {
            EnumButton.AFAreaPosition -> AFAreaPosition(value, executor, buttonCallback, option).press()
            EnumButton.RemoteTouchOperation -> RemoteTouchOperation(value, executor, buttonCallback, option).press()
            else -> AdbAssert.shouldNeverReachHere("$button is unknown.")
        }
    }

    fun getSettingFile(settingFileGetterCallback: SettingFileGetter.ISettingFileGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        // transactionExecutor is passed as the nullable field, without the ?: return used by the
        // button methods.
        SettingFileGetter(transactionExecutor).execute(settingFileGetterCallback)
    }

    fun setSettingFile(settingFile: ByteArray, settingFileSetterCallback: SettingFileSetter.ISettingFileSetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        // Writing a setting file also hands the setter the event receiver. Reading one does not.
        SettingFileSetter(transactionExecutor, eventReceiver).execute(settingFile, settingFileSetterCallback)
    }

    fun getFtpSettingFile(password: String, settingFileGetterCallback: SettingFileGetter.ISettingFileGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        // The password is passed to the getter's FTP variant unchanged.
        SettingFileGetter(transactionExecutor).executeFtp(password, settingFileGetterCallback)
    }

    fun setFtpSettingFile(password: String?, settingFile: ByteArray?, settingFileSetterCallback: SettingFileSetter.ISettingFileSetterCallback?) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        // Every argument is nullable and passed through as given. A null callback means the caller
        // gets no result.
        SettingFileSetter(transactionExecutor, eventReceiver).executeFtp(password, settingFile, settingFileSetterCallback)
    }

    fun setContentsTransferMode(
        type: EnumContentsSelectType,
        mode: EnumContentsTransferMode,
        info: EnumAdditionalInformation,
        callback: ContentsTransferModeSetter.IContentsTransferModeSetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        // Traces type, mode and callback. info is not logged.
        AdbLog.trace(type, mode, callback)
        // All three helpers must exist. If any is null the method returns without calling the
        // callback.
        val executor = transactionExecutor ?: return
        val receiver = eventReceiver ?: return
        val updater = devicePropertyUpdater ?: return
        ContentsTransferModeSetter(executor, receiver, updater).execute(type, mode, info, callback)
    }

    /**
     * Returns null when not connected. storageIdUpdater is started only in CONTENTS_TRANSFER_MODE,
     * from onInitialized.
     */
    fun getStorageIds(): StorageIDs? {
        if (mTearDown || !isConnected.get()) {
            return null
        }
        AdbLog.trace()
        return storageIdUpdater?.storageIds
    }

    /**
     * Store-changed listeners go to the single StorageIdUpdater created in
     * preparePtpCommunication.
     */
    fun addStoreChangedListener(callback: StorageIdUpdater.IStorageIdUpdaterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        AdbLog.trace()
        storageIdUpdater?.addListener(callback)
    }

    fun removeStoreChangedListener(callback: StorageIdUpdater.IStorageIdUpdaterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        AdbLog.trace()
        storageIdUpdater?.removeListener(callback)
    }

    /**
     * One ObjectGetter instance serves every whole-object request. cancelGetMtpObject reaches that
     * same instance by objectHandle.
     */
    fun getMtpObject(objectHandle: Int, objectSize: Long, callback: ObjectGetter.IObjectGetterCallback) {
        if (mTearDown || !isConnected.get() || objectGetter == null) {
            return
        }
        AdbLog.trace(objectHandle, objectSize)
        objectGetter?.execute(objectHandle, objectSize, callback)
    }

    fun cancelGetMtpObject(objectHandle: Int) {
        if (mTearDown || !isConnected.get() || objectGetter == null) {
            return
        }
        AdbLog.trace(objectHandle)
        objectGetter?.cancel(objectHandle)
    }

    /**
     * Ranged variant handled by its own shared getter. start, end and mDatOfLastSplit are passed
     * through unchanged, and cancellation again goes by objectHandle.
     */
    fun getMtpObjectShortVideo(objectHandle: Int, start: Long, end: Long, mDatOfLastSplit: Boolean, callback: ObjectGetter.IObjectGetterCallback) {
        if (mTearDown || !isConnected.get() || objectShortVideoGetter == null) {
            return
        }
        AdbLog.trace(objectHandle, start, end, mDatOfLastSplit)
        objectShortVideoGetter?.execute(objectHandle, start, end, mDatOfLastSplit, callback)
    }

    fun cancelGetMtpObjectShortVideo(objectHandle: Int) {
        if (mTearDown || !isConnected.get() || objectShortVideoGetter == null) {
            return
        }
        AdbLog.trace(objectHandle)
        objectShortVideoGetter?.cancel(objectHandle)
    }

    /**
     * A new ObjectHandlesGetter on the shared executor is built for each request, so calls keep no
     * state between them.
     */
    fun getObjectHandles(
        storageId: EnumStorageID,
        objectFormatCode: EnumObjectFormatCode?,
        objectHandleOfAssociation: Int,
        callback: ObjectHandlesGetter.IObjectHandlesGetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            ObjectHandlesGetter(it).execute(storageId, objectFormatCode, objectHandleOfAssociation, callback)
        }
    }

    /**
     * objectFormatCode and objectPropCode may be null and are passed through as given, together
     * with depth.
     */
    fun getObjectPropList(
        objectHandle: Int,
        objectFormatCode: EnumObjectFormatCode?,
        objectPropCode: EnumObjectPropCode?,
        depth: Int,
        callback: ObjectPropListGetter.IObjectPropListGetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            ObjectPropListGetter(it).execute(objectHandle, objectFormatCode, objectPropCode, depth, callback)
        }
    }

    fun getSelectOnCameraTransferContentsList(callback: SelectOnCameraTransferContentsListGetter.ISelectOnCameraTransferContentsListGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            SelectOnCameraTransferContentsListGetter(it).execute(callback)
        }
    }

    /**
     * shouldRotate chooses between the two thumbnail getters. Both report to the same callback
     * type.
     */
    fun getThumbnail(objectHandle: Int, shouldRotate: Boolean, callback: IThumbnailGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            if (shouldRotate) {
                RotatedThumbnailGetter(it).execute(objectHandle, callback)
            } else {
                ThumbnailGetter(it).execute(objectHandle, callback)
            }
        }
    }

    /**
     * Built for each call on the shared executor. Nothing runs if the executor is missing.
     */
    fun getScnData(objectHandle: Int, callback: ScnDataGetter.IScnDataGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            ScnDataGetter(it).execute(objectHandle, callback)
        }
    }

    /**
     * Logs before the guard, so even dropped calls are traced. commandVersion is widened to Long
     * for the requester.
     */
    fun requestFirmwareUpdateCheck(commandVersion: Int, firmwareSize: Long, callback: FirmwareUpdateCheckRequester.IFirmwareUpdateCheckRequesterCallback) {
        AdbLog.trace(commandVersion, firmwareSize, callback)
        if (mTearDown || !isConnected.get()) {
            return
        }
        val executor = transactionExecutor ?: return
        val receiver = eventReceiver ?: return
        FirmwareUpdateCheckRequester(executor, receiver).execute(commandVersion.toLong(), firmwareSize, callback)
    }

    /**
     * Needs executor, receiver and property updater. A missing one drops the request without
     * calling the callback.
     */
    fun setFirmwareUpdateMode(
        mode: EnumFirmwareUpdateMode,
        additionalInfo: EnumFirmwareUpdateModeAdditionalInformation,
        callback: FirmwareUpdateModeSetter.IFirmwareUpdateModeSetterCallback
    ) {
        AdbLog.trace(mode, additionalInfo, callback)
        if (mTearDown || !isConnected.get()) {
            return
        }
        val executor = transactionExecutor ?: return
        val receiver = eventReceiver ?: return
        val updater = devicePropertyUpdater ?: return
        FirmwareUpdateModeSetter(executor, receiver, updater).execute(mode, additionalInfo, callback)
    }

    /**
     * The file, offset and length are handed to the uploader unchanged. This class does not check
     * the range against the file.
     */
    fun uploadPartialFirmwareData(
        firmwareFile: RandomAccessFile,
        offset: Long,
        len: Long,
        commandVersion: Int,
        callback: PartialFirmwareDataUploader.IPartialFirmwareDataUploaderCallback
    ) {
        AdbLog.trace(firmwareFile, offset, len, commandVersion, callback)
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            PartialFirmwareDataUploader(it).execute(firmwareFile, offset, len, commandVersion, callback)
        }
    }

    /**
     * A new DeviceLogGetter is built for each request.
     */
    fun getDeviceLog(deviceLogType: EnumDeviceLogType, callback: DeviceLogGetter.IDeviceLogCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            DeviceLogGetter(it).execute(deviceLogType, callback)
        }
    }

    /**
     * Both properties must be present, and any isEnable other than False passes. If one fails this
     * check, NG is posted to the worker thread, so the callback never runs on the caller's stack.
     */
    fun uploadCubeFile(
        fileName: String,
        cubeFileStream: InputStream,
        destination: EnumBaseLookIndex,
        callback: CubeFileUploader.ICubeFileUploaderCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        val commandVersion = devicePropertyUpdater?.get(EnumDevicePropCode.BaseLookImportCommandVersion)
        if (commandVersion == null || commandVersion.isEnable == EnumIsEnable.False) {
            ThreadUtil.postToWorkerThread { callback.onComplete(EnumCubeFileUploadResult.NG) }
            return
        }
        val maxBytes = devicePropertyUpdater?.get(EnumDevicePropCode.MaximumNumberOfBytesForUploadPartialData)
        AdbLog.trace(maxBytes)
        if (maxBytes == null || maxBytes.isEnable == EnumIsEnable.False) {
            ThreadUtil.postToWorkerThread { callback.onComplete(EnumCubeFileUploadResult.NG) }
            return
        }
        AdbLog.trace(maxBytes.currentValue)
        // After the property checks, a missing executor or receiver still returns without calling
        // the callback.
        val executor = transactionExecutor ?: return
        val receiver = eventReceiver ?: return
        // toInt keeps the low 32 bits of each current value. Example: 0x1_0000_0400 becomes 0x400,
        // that is 1024.
        CubeFileUploader(executor, receiver).execute(
            commandVersion.currentValue.toInt(),
            maxBytes.currentValue.toInt(),
            fileName,
            cubeFileStream,
            destination,
            callback
        )
    }

    /**
     * Each version is 0 when its property is missing or disabled, and the uploader receives that 0
     * as is.
     */
    fun uploadLicenseFile(licenseFile: RandomAccessFile, callback: LicenseFileUploader.ILicenseFileUploaderCallback) {
        if (mTearDown || !isConnected.get() || licenseFileUploader == null) {
            return
        }
        val uploadFileCheckCommandVersion = getCommandVersion(EnumDevicePropCode.UploadFileCheckCommandVersion)
        val licenseUploadCommandVersion = getCommandVersion(EnumDevicePropCode.LicenseUploadCommandVersion)
        licenseFileUploader?.execute(uploadFileCheckCommandVersion, licenseUploadCommandVersion, licenseFile, callback)
    }

    /**
     * Adds a listener to the shared LicenseFileUploader built in preparePtpCommunication.
     */
    fun setUploadLicenseFileListener(callback: LicenseFileUploader.ILicenseFileUploaderCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        licenseFileUploader?.addListener(callback)
    }

    // Returns the command version held by the property, or 0 when it is unavailable or disabled.
    protected fun getCommandVersion(code: EnumDevicePropCode): Int {
        // Checks deviceInfoUpdater, which preparePtpCommunication assigns together with
        // devicePropertyUpdater, so this tests whether preparation has run.
        if (deviceInfoUpdater == null) {
            return 0
        }
        val dataset = devicePropertyUpdater?.get(code) ?: return 0
        return when (dataset.isEnable) {
            // Only True and DispOnly give a version. The mask keeps the low 32 bits before toInt:
            // 0x1_0000_0002 gives 2, and 0xFFFFFFFF gives -1.
            EnumIsEnable.True, EnumIsEnable.DispOnly -> (dataset.currentValue and 0xffffffffL).toInt()
            else -> 0
        }
    }

    /**
     * Starts the live view stream with the given callback, which may be null, and the one-shot
     * flag. Both go through unchanged.
     */
    fun setLiveViewStreamCallback(liveViewDownloadCallback: LiveViewStream.ILiveViewStreamCallback?, isOneShot: Boolean) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        liveViewStream?.execute(liveViewDownloadCallback, isOneShot)
    }

    /**
     * Built for each call. createTime, limit, slotNumber and isLocalTime go to the getter
     * unchanged.
     */
    fun getContentsInfoList(
        createTime: Long,
        limit: Int,
        slotNumber: Byte,
        isLocalTime: Boolean,
        callback: ContentsInfoListGetter.IContentsInfoListGetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            ContentsInfoListGetter(it).execute(createTime, limit, slotNumber, isLocalTime, callback)
        }
    }

    /**
     * Built for each call on the shared executor, for the given slot.
     */
    fun getCapturedDateList(slot: EnumSlot, callback: CapturedDateListGetter.ICapturedDateListGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            CapturedDateListGetter(it).execute(slot, callback)
        }
    }

    /**
     * One ContentsDataGetter created at preparation serves every whole and partial request, so
     * cancelGetContentsData can find a transfer by uniqueId.
     */
    fun getContentsData(uniqueId: Long, fileSize: Long, updateCheckReferenceTime: Long, callback: ContentsDataGetter.IContentsDataGetterCallback) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        contentsDataGetter?.execute(uniqueId, fileSize, updateCheckReferenceTime, callback)
    }

    fun cancelGetContentsData(uniqueId: Long) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        contentsDataGetter?.cancel(uniqueId)
    }

    /**
     * Partial variant on the same shared getter. isEndPoint and updateCheckReferenceTime go
     * through unchanged.
     */
    fun getPartialContentsData(
        uniqueId: Long,
        start: Long,
        end: Long,
        isEndPoint: Boolean,
        updateCheckReferenceTime: Long,
        callback: ContentsDataGetter.IContentsDataGetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        contentsDataGetter?.execute(uniqueId, start, end, isEndPoint, updateCheckReferenceTime, callback)
    }

    /**
     * Built for each call. type chooses which compressed form the getter fetches.
     */
    fun getContentsCompressedData(
        uniqueId: Long,
        type: EnumContentsCompressedDataType,
        callback: ContentsCompressedDataGetter.IContentsCompressedDataGetterCallback
    ) {
        if (mTearDown || !isConnected.get()) {
            return
        }
        transactionExecutor?.also {
            ContentsCompressedDataGetter(it).execute(uniqueId, type, callback)
        }
    }

    /**
     * Has no teardown or connection check. It sends whenever an executor has been set, even after
     * tearDown.
     */
    fun cancelSelectOnCameraTransferForContents(
        uniqueId: Long,
        callback: CancelSelectOnCameraTransferForContentsSender.ICancelSelectOnCameraTransferForContentsSenderCallback
    ) {
        transactionExecutor?.also {
            CancelSelectOnCameraTransferForContentsSender(it).execute(uniqueId, callback)
        }
    }

    /**
     * True only while the Initializer started by initializePtpCommunication reports the
     * open-session state. Retries started by retryInitialization are not stored in initializer, so
     * they always read as false.
     */
    open fun isProcessingOpenSession(): Boolean {
        if (mTearDown) {
            return false
        }
        return initializer?.isInOpenSessionState() ?: false
    }

    /**
     * A listener that is already registered is ignored, so each listener gets an event at most
     * once.
     */
    open fun addSelectOnCameraSendEventListener(callback: SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener) {
        AdbLog.trace()
        if (mTearDown) {
            return
        }
        if (!selectOnCameraSendEventCallbacks.contains(callback)) {
            selectOnCameraSendEventCallbacks.add(callback)
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    open fun removeSelectOnCameraSendEventListener(callback: SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener) {
        AdbLog.trace()
        if (mTearDown) {
            return
        }
        if (selectOnCameraSendEventCallbacks.contains(callback)) {
            selectOnCameraSendEventCallbacks.remove(callback)
        }
    }

    // Retries initialization after a delay that grows with the number of failures.
    private fun retryInitialization() {
        // The delay is computed when the task is posted. After the third failure it is 3 *
        // RETRY_DELAY_TIME. The teardown check runs when the task executes, so a teardown during
        // the wait prevents the new attempt.
        ThreadUtil.postDelayedOnWorkerThread({
            if (mTearDown) {
                return@postDelayedOnWorkerThread
            }
            Initializer(transactionExecutor, ddDidAccessor).execute(functionMode, mtpEnabled, initializerCallback)
        }, initFailedCounter.get() * RETRY_DELAY_TIME)
    }

    /**
     * The event is passed on to the listeners unchanged.
     */
    override fun onSelectOnCameraSendEventReceived(event: EnumSelectOnCameraSendEvent) {
        // Listeners are called in the order they were added. The list is iterated directly, so a
        // listener must not add or remove listeners from inside this call.
        AdbLog.trace("SelectOnCameraSendEvent event:$event")
        for (listener in selectOnCameraSendEventCallbacks) {
            listener.onSelectOnCameraSendEventReceived(event)
        }
    }

    /**
     * The app-side callback. The manager forwards initialization, termination, the first property
     * snapshot and object-prop initialization results to it.
     */
    interface IPtpManagerCallback :
        Initializer.IInitializerCallback,
        Terminator.ITerminatorCallback,
        DevicePropertyUpdater.IDevicePropertyUpdaterListener,
        ObjectPropInitializer.IObjectPropInitializerCallback
}
