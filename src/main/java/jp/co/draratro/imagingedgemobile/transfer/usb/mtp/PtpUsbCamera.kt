/*
 * Drives one USB-connected camera over PTP and copies its new photos to the device. initialize
 * opens the client, and the client reports back through the listener callbacks; onPtpInitialized
 * sets couldImport. fetchAndDownloadContents then pages through the camera's content list by
 * creation time. It queues each file that matches the stored format and protection settings into
 * contentsForImport, and a single mutex-guarded job downloads the queue one file at a time into a
 * temp directory before moving and registering each file. Once the queue drains, or a fetch
 * finishes, a polling job re-reads the list every 5000 ms from a window before lastCreationDate.
 * The polling job stops when storage is low or a property change clears couldImport.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.mtp

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import java.io.FileOutputStream
import java.util.Base64
import java.util.Date
import java.util.EnumMap
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionImport
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumC2paStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumImportErrorDescription
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumMethod
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbRemoteCopyItem
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager
import jp.co.draratro.imagingedgemobile.transfer.usb.device.DeviceDescription
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.IPtpClient
import jp.co.draratro.ips.portalapp.ptpip.PtpUsbClient
import jp.co.draratro.ips.portalapp.ptpip.base.command.PtpIpDeviceInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumSlot
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentFile
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentInfo
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentFileFormat
import jp.co.draratro.ips.portalapp.ptpip.initialization.SDIExtDeviceInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropDescDataset
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFTPFunctionStatus
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumOperationEnableStatus
import jp.co.draratro.ips.portalapp.ptpip.xml.EnumXmlTag
import jp.co.draratro.ips.portalapp.ptpip.xml.EnumXmlType
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Serves as the client's connection listener, its DD/DID XML store and its property-change
 * listener, all for the single camera given by usbCameraInfo.
 */
class PtpUsbCamera(private val usbCameraInfo: UsbSupportedCameraManager.Info) : IPtpClient.IPtpClientListener, IDdDidAccessor, DevicePropertyUpdater.IDevicePropertyUpdaterListener {
    companion object {
        // a limited time for loop
        private const val LIMIT_SECONDS = 5 * 60 * 1000L
        // interval of the fetch loop
        private const val FETCH_CONTENTS_LOOP = 5 * 1000L
        /**
         * Page size for each content-list request; a page holding exactly this many entries is
         * taken to mean more may follow.
         */
        private const val CONTENTS_INFO_LIST_LIMIT = 100
    }

    /**
     * Null until startPtpUsb runs, so every ?. call on it before then does nothing.
     */
    private var ptpUsbClient: PtpUsbClient? = null

    /**
     * The entry being downloaded right now. It has already been removed from contentsForImport,
     * which is why importingCount adds it separately.
     */
    private var importingContent: ImportingContentInfo? = null

    var listener: IPtpCameraListener? = null

    /**
     * Polling job; startListeningLoopIfNeeded launches a new one only when this is absent or
     * inactive, so at most one poll loop runs from that path.
     */
    private var fetchContentsJob: Job? = null

    private val mDdXml = DeviceDescription()

    /**
     * Becomes true only in onPtpInitialized and false when FTP mode turns on or the content list
     * stops being enabled. downloadContents and the poll loop both stop once it is false.
     */
    private var couldImport = false

    /**
     * Fixed slot: it is sent with every content-list request and forms the top byte of each file's
     * unique id.
     */
    private val slotId = EnumSlot.SLOT1

    /**
     * Import filters filled by loadImportSetting from stored preferences; they are read by
     * addImportingIfNeeded.
     */
    private var isOnlyProtected = false
    private var importFileFormats = mutableSetOf<EnumContentFileFormat>()
    private var importRangeStart: Long = 0
    /**
     * Creation time of the last content seen by the latest page, or the start time of the latest
     * request if that page was empty; the poll loop measures its window back from here.
     */
    private var lastCreationDate = 0L

    /**
     * Copy-on-write list because fetch coroutines append while the download coroutine removes from
     * the head on another thread.
     */
    internal val contentsForImport = CopyOnWriteArrayList<ImportingContentInfo>()

    /**
     * downloadMutex keeps any two runs of downloadContents from overlapping, even if more than one
     * import job gets launched.
     */
    private var importingJob: Job? = null
    private val downloadMutex = Mutex()

    /**
     * Counts queued plus in-progress files, e.g. 3 queued and one downloading gives 4.
     */
    val importingCount: Int
        get() {
            return contentsForImport.size + if (importingContent == null) 0 else 1
        }

    /**
     * if content downloading is running
     */
    private val isImporting: Boolean get() = importingJob?.isActive == true

    /**
     * Only starts the connection; setup results arrive later through onPtpInitialized or the
     * failure callbacks.
     */
    fun initialize() {
        DebugLogger.d()
        startPtpUsb()
    }

    /**
     * Passes this to the client both as a constructor argument and as a listener, then sets up and
     * connects in remote-control-with-transfer mode. Any later property changes reach
     * onDevicePropertyChanged once onPtpInitialized registers for them.
     */
    private fun startPtpUsb() {
        DebugLogger.d()
        ptpUsbClient = PtpUsbClient(
            ServalApplication.getInstance(),
            usbCameraInfo.usbDevice,
            true,
            this
        )
        ptpUsbClient?.addListener(this)
        ptpUsbClient?.setUp()
        ptpUsbClient?.connect(EnumFunctionMode.REMOTE_CONTROL_WITH_TRANSFER_MODE)
    }

    override fun onConnectionFailed() {
        DebugLogger.d()
        AdbAssert.notImplemented()
    }

    override fun onTransportErrorOccurred() {
        DebugLogger.d()
        // check couldImport ?
        listener?.disconnected(this)
    }

    override fun onInitializationFailed(reason: EnumReason?) {
        AdbLog.trace(reason)
        // check couldImport ?
        listener?.disconnected(this)
    }

    /**
     * Publishes the camera's FTP status to UsbSupportedCameraManager, as null if the property is
     * absent, and publishes content-transfer availability from the DID description filled in by
     * setXml. The listener is notified before couldImport is set to true.
     */
    override fun onPtpInitialized(ptpIpDeviceInfo: PtpIpDeviceInfo, deviceInfoDataset: SDIExtDeviceInfoDataset, devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>, functionMode: EnumFunctionMode) {
        AdbLog.trace()
        ptpUsbClient?.setDevicePropertyUpdaterListener(this)
        // null when the camera does not report FTPFunctionStatus
        UsbSupportedCameraManager.isCameraFtpFunctionOn = devicePropInfoDatasets[EnumDevicePropCode.FTPFunctionStatus]?.let {
            val ftpFunctionStatus = EnumFTPFunctionStatus.valueOf(it.currentValue)
            AdbLog.trace("onMtpInitialized FTPFunctionStatus: $ftpFunctionStatus")

            ftpFunctionStatus == EnumFTPFunctionStatus.On
        }
        mDdXml.digitalImagingDescription.isContentsTransferAvailable().let {
            UsbSupportedCameraManager.isContentsTransferAvailable = it
            AdbLog.trace("onPtpInitialized isContentsTransferAvailable: $it")
        }
        listener?.initialized(this)
        couldImport = true
    }

    override fun onMtpInitialized(ptpIpDeviceInfo: PtpIpDeviceInfo, deviceInfoDataset: SDIExtDeviceInfoDataset, supportedProps: EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>>, objectPropDescDatasets: EnumMap<EnumObjectPropCode, ObjectPropDescDataset>) {
        AdbLog.trace()
    }

    override fun onTerminated() {
        AdbAssert.notImplemented()
    }

    override fun isRemoteControlWithTransferDisabled(): Boolean {
        return false
    }

    /**
     * A change to FTPFunctionStatus to On shows the import error, stops imports and reports
     * CAMERA_FTP_MODE_FAIL. A change to the slot 1 content-list status to anything but Enable
     * stops imports and reports OTHER_FAIL. Switching FTP back off does not set couldImport to
     * true again. If a key is present with a null value, the method returns at that point and
     * skips the remaining check.
     */
    override fun onDevicePropertyChanged(devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>) {
        AdbLog.trace()
        // FTPFunctionStatus check
        if (devicePropInfoDatasets.containsKey(EnumDevicePropCode.FTPFunctionStatus)) {
            (devicePropInfoDatasets[EnumDevicePropCode.FTPFunctionStatus] ?: return).also {
                val ftpFunctionStatus = EnumFTPFunctionStatus.valueOf(it.currentValue)
                AdbLog.trace("onDevicePropertyChanged FTPFunctionStatus: $ftpFunctionStatus")
                UsbSupportedCameraManager.isCameraFtpFunctionOn = ftpFunctionStatus == EnumFTPFunctionStatus.On
                if (ftpFunctionStatus == EnumFTPFunctionStatus.On) {
                    notifyImportError()
                    couldImport = false
                    listener?.onError(this, UsbSupportedCameraManager.Result.CAMERA_FTP_MODE_FAIL)
                }
            }
        }
        // ContentsInfoListEnableStatus check
        if (devicePropInfoDatasets.containsKey(EnumDevicePropCode.ContentsInfoListEnableStatusSlot1)) {
            (devicePropInfoDatasets[EnumDevicePropCode.ContentsInfoListEnableStatusSlot1] ?: return).also {
                val contentsInfoListEnableStatus = EnumOperationEnableStatus.valueOf(it.currentValue)
                if (contentsInfoListEnableStatus != EnumOperationEnableStatus.Enable) {
                    couldImport = false
                    listener?.onError(this, UsbSupportedCameraManager.Result.OTHER_FAIL)
                }
            }
        }
    }

    override fun onDevicePropertyAcquisitionFailed(responseCode: EnumResponseCode) {
        AdbLog.trace(responseCode)
    }

    // IDdDidAccessor.
    override fun isAvailable(type: EnumXmlType): Boolean {
        return when (type) {
            EnumXmlType.DD_XML -> {
                mDdXml.isAvailable
            }
            EnumXmlType.DID_XML -> {
                mDdXml.digitalImagingDescription.isAvailable
            }
            else -> {
                false
            }
        }
    }

    /**
     * Parses the camera's XML into mDdXml, which onPtpInitialized later reads; other XML types are
     * ignored.
     */
    override fun setXml(type: EnumXmlType, xml: String) {
        when (type) {
            EnumXmlType.DD_XML -> {
                mDdXml.parse(xml)
            }
            EnumXmlType.DID_XML -> {
                mDdXml.digitalImagingDescription.parseXml(xml)
            }
            else -> {
            }
        }
    }

    /**
     * Answers only the DID server version; every other type and tag pair yields null.
     */
    override fun getValue(type: EnumXmlType, tag: EnumXmlTag): String? {
        var result: String? = null
        if (type == EnumXmlType.DID_XML && tag == EnumXmlTag.DID_DEVICE_INFO_SERVER_VERSION) {
            mDdXml.digitalImagingDescription.deviceInfo.apply {
                result = serverVersion
            }
        }
        return result
    }

    /**
     * Tears down the client and detaches both listener roles, then cancels the import and poll
     * jobs. The queued entries in contentsForImport are left as they are.
     */
    @Synchronized
    fun destroy() {
        AdbLog.trace()
        ptpUsbClient?.apply {
            tearDown()
            removeListener(this@PtpUsbCamera)
            removeDevicePropertyUpdaterListener(this@PtpUsbCamera)
        }
        importingJob?.cancel()
        fetchContentsJob?.cancel()
    }

    /**
     * Runs on a background coroutine. It empties the temp download directory, loads the filters,
     * then fetches every page from the configured import start time.
     */
    fun fetchAndDownloadContents() {
        AdbLog.trace()
        CoroutineScope(Dispatchers.Default).launch {
            FileUtil.deleteDir(FilePathUtil.mtpImportTempDirPath)
            loadImportSetting()
            fetchNextPage(importRangeStart)
        }
    }

    /**
     * Only JPEG and RAW can be added; if neither is checked the set stays empty and
     * addImportingIfNeeded skips every file.
     */
    private fun loadImportSetting() {
        ServalPreferenceUtil.getPcRemoteSettingFileFormat().apply {
            if (this.isJpegChecked) {
                importFileFormats.add(EnumContentFileFormat.JPEG)
            }
            if (this.isRawChecked) {
                importFileFormats.add(EnumContentFileFormat.RAW)
            }
        }
        isOnlyProtected = ServalPreferenceUtil.getPcRemoteSettingCopyTarget() == UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ONLY_PROTECTED
        importRangeStart = ServalPreferenceUtil.getPcRemoteSettingImportRange().dateTime
        AdbLog.trace("importFileFormats: $importFileFormats, isOnlyProtected: $isOnlyProtected, importRangeStart: $importRangeStart")
    }

    /**
     * fetch all pages of one loop
     */
    private suspend fun fetchNextPage(createTime: Long) {
        // Pages forward: each successful full page moves the start time to the last item's
        // creation time, e.g. a request from 1000 whose 100th item was created at 1500 is followed
        // by one from 1500. Items at the boundary are fetched twice but dropped by the duplicate
        // checks in addImportingIfNeeded. The loop ends by resetting currentCreateTime to
        // createTime on a short page, on a page that did not advance, or on any failure; each of
        // those paths calls onFetchCompleted once.
        var currentCreateTime = createTime
        // Set to the request start first, so a page with no contents leaves the next poll window
        // starting from here.
        lastCreationDate = currentCreateTime
        AdbLog.trace("createTime: $currentCreateTime")
        do {
            var responseCode = EnumResponseCode.GeneralError

            try {
                val result = PtpContentsUtil.getContents(ptpUsbClient, currentCreateTime, CONTENTS_INFO_LIST_LIMIT, slotId.value.toByte(), false)
                if (result.isSuccess) {
                    result.getOrNull()?.let {
                        AdbLog.trace("contentsInfoList: $it")
                        val dbInfo = it.dbInfo
                        val rawPhysicalMediaId = dbInfo.physicalMediaId
                        // Trims trailing zero bytes, e.g. [0x12, 0x34, 0, 0] becomes [0x12, 0x34];
                        // an all-zero id becomes an empty array.
                        val phyMediaId = rawPhysicalMediaId.copyOf(rawPhysicalMediaId.indexOfLast { b -> b != 0.toByte() } + 1)
                        // This Base64 text is the media id stored in each ImportingContentInfo
                        // built from this page.
                        val base64 = Base64.getEncoder().encodeToString(phyMediaId).apply {
                            AdbLog.trace("contentsInfoList physicalMediaId: $this")
                        }
                        it.contents.forEach { contentInfo ->
                            addImportingIfNeeded(base64, contentInfo)
                            // After the loop this holds the creation time of the page's last item.
                            currentCreateTime = contentInfo.creationDateTime
                        }
                        lastCreationDate = currentCreateTime

                        // A full page whose last time moved past the start means more may follow.
                        // When first and last share one local time, stepping by 1 keeps the next
                        // request from returning the same page again.
                        if (it.contents.size == CONTENTS_INFO_LIST_LIMIT && currentCreateTime > createTime) {
                            // set next creation time
                            if (it.contents.first().creationDateTimeLocalTime == it.contents.last().creationDateTimeLocalTime) {
                                // if all items has same timestamp -> next items must have later time stamp or previous items
                                currentCreateTime += 1
                            }
                        } else {
                            AdbLog.trace("fetchNextPage completed")
                            currentCreateTime = createTime
                            responseCode = EnumResponseCode.OK
                            onFetchCompleted(responseCode)
                        }
                    }
                } else {
                    AdbLog.error(result.exceptionOrNull()?.stackTraceToString())
                    currentCreateTime = createTime
                    responseCode = EnumResponseCode.GeneralError
                    onFetchCompleted(responseCode)
                }
            } catch (e: Exception) {
                AdbLog.error(e.stackTraceToString())
                currentCreateTime = createTime
                responseCode = EnumResponseCode.GeneralError
                onFetchCompleted(responseCode)
            }
        } while (currentCreateTime > createTime)
    }

    /**
     * (slot and 0xff) is shifted into the top byte and the low 16 bits of the file id fill the
     * bottom, e.g. a slot value of 1 and file id 0x12345 give 0x01002345.
     */
    private fun getSlotAndFileId(contentFile: ContentFile): Int {
        val slit = slotId.value
        return (slit and 0xff shl 24) + (contentFile.fileId.toInt() and 0xffff)
    }

    /**
     * The low 32 bits hold the content id and the high 32 bits hold the slot-and-file id, e.g.
     * content id 7 with 0x01002345 gives 0x0100234500000007. This lets each file of one content
     * get its own id.
     */
    private fun getUniqueIdFor(contentInfo: ContentInfo, contentFile: ContentFile): Long {
        val slotAndFileId = getSlotAndFileId(contentFile)
        val contentId = contentInfo.contentId
        val uniqueId = (contentId.toLong() and 0xffffffffL) + (slotAndFileId.toLong() shl 32)
        return uniqueId
    }

    /**
     * Each file of a content is judged on its own, so a JPEG and RAW pair can yield two entries. A
     * null protection status counts as unprotected. A file is skipped when its path already exists
     * in content storage, when its id is already queued, or when it is the file being downloaded.
     * Each newly queued file tries to start the import job.
     */
    private fun addImportingIfNeeded(physicalMediaId: String, contentInfo: ContentInfo) {
        AdbLog.trace("onContentFetched physicalMediaId: $physicalMediaId, contentInfo: $contentInfo")
        if (isOnlyProtected && contentInfo.protectionStatus != true) {
            return
        }
        for (file in contentInfo.files) {
            if (!importFileFormats.contains(file.fileFormat)) {
                continue
            }
            val uniqueId = getUniqueIdFor(contentInfo, file)
            val size = file.fileSize
            // Equals modificationDateTimeUtc; the Date round trip does not change the value.
            val timestamp = Date(contentInfo.modificationDateTimeUtc).time
            // A fresh id per queued entry ties that file's START, END and ERROR log events
            // together.
            val logUuid = UUID.randomUUID().toString()
            val actionLogFileType = EnumCustomActionFileType.getEnum(file.fileFormat)
            val importingContentInfo = ImportingContentInfo(physicalMediaId, uniqueId, size, timestamp, file, logUuid, actionLogFileType)

            // already imported -> skip
            if (PhotoFileObserver.getInstance().existsInContentStorage(importingContentInfo.relativePath)) {
                AdbLog.trace("already imported: $importingContentInfo")
                continue
            }

            // already added in the queue -> skip
            val index = contentsForImport.indexOfFirst { it.uniqueId == importingContentInfo.uniqueId }.apply {
                AdbLog.trace("index: $this")
            }
            if (index >= 0) {
                AdbLog.trace("already added into contentsForImport: $importingContentInfo")
            } else {
                // importing -> skip
                if (importingContent?.uniqueId == importingContentInfo.uniqueId) {
                    AdbLog.trace("already importing: $importingContentInfo")
                    continue
                }
                contentsForImport.add(importingContentInfo)
                AdbLog.trace("contentsForImport count: ${contentsForImport.size}, importingContentInfo: $importingContentInfo")
                startImportingIfNeeded()
            }
        }
    }

    /**
     * Does nothing while an import job is active or the queue is empty. Otherwise it launches a
     * job that drains the queue under the mutex, broadcasts completion and then resumes polling.
     */
    private fun startImportingIfNeeded() {
        if (isImporting) {
            AdbLog.trace("already importing")
            return
        }
        if (contentsForImport.isEmpty()) {
            AdbLog.trace("no contents to import")
            return
        }
        importingJob = CoroutineScope(Dispatchers.Default).launch {
            downloadMutex.withLock {
                downloadContents()
            }
            // Cancelling and clearing the job makes isImporting false, which
            // startListeningLoopIfNeeded requires before it starts a poll loop.
            importingJob?.cancel()
            importingJob = null
            notifyImportCompleted()
            startListeningLoopIfNeeded()
        }
    }

    /**
     * Takes entries from the queue head until it is empty. For each one it logs START and
     * broadcasts the start, then streams the file into the temp directory. On a valid download it
     * moves the file into the photo directory, registers it and logs END; otherwise it deletes the
     * temp file and logs ERROR. Low storage or a cleared couldImport empties the whole queue and
     * stops early.
     */
    private suspend fun downloadContents() {
        AdbLog.trace()
        importingContent = contentsForImport.removeFirstOrNull()
        while (true) {
            importingContent?.also {
                if (!couldImport) {
                    AdbLog.trace("could not import anymore")
                    contentsForImport.clear()
                    importingContent = null
                    break
                }
                AdbLog.trace(it)
                sendActionStart(it)
                notifyImportStarted()
                // Checked before each file, so a low-storage stop abandons the rest of the queue
                // and is reported once for the current file.
                if (StorageUtil.isLowStorage()) {
                    DebugLogger.w("is low storage")
                    sendActionError(it, EnumImportErrorDescription.STORAGE_FULL)
                    MtpNotificationUtil.showLowStorageNotification()
                    notifyLowStorage()

                    contentsForImport.clear()
                    importingContent = null
                    break
                }
                // The temp path mirrors the file's relative path, so parent directories are
                // created on demand.
                val tempFile = File(FilePathUtil.mtpImportTempDirPath, it.relativePath)
                if (!tempFile.exists()) {
                    tempFile.parentFile?.mkdirs()
                }

                withContext(Dispatchers.IO) {
                    var importingPathInfo: ImportingFilePathInfo? = null
                    FileOutputStream(tempFile).use { stream ->
                        try {
                            // Each received chunk is appended to the temp file as it arrives.
                            val resultInfo = PtpContentsUtil.downloadContent(ptpUsbClient, it) { data ->
                                stream.write(data)
                            }
                            if (resultInfo.isSuccess) {
                                // A RAW file that fails the size check is not moved, so
                                // importingPathInfo stays null and the entry takes the failure
                                // path below.
                                if (FileUtil.isInvalidArwSize(tempFile.absolutePath)) {
                                    // TODO error
                                    AdbLog.trace("ARW file is invalid size.")
                                } else {
                                    val destinationFile = File(FilePathUtil.currentPhotoDirPath, it.relativePath)
                                    importingPathInfo = ImportingFilePathInfo.moveFile(tempFile, destinationFile)
                                }
                            }
                            resultInfo.exceptionOrNull()?.let { ex ->
                                AdbLog.error(ex.stackTraceToString())
                            }
                        } catch (e: Exception) {
                            AdbLog.error(e.stackTraceToString())
                        }
                    }
                    // A non-null path info means the file was moved; null covers a failed
                    // download, an exception and the size check.
                    importingPathInfo?.also { importingPathInfo ->
                        proceedImportTask(importingPathInfo)
                        sendActionEnd(it, importingPathInfo, tempFile.absolutePath)
                    } ?: run {
                        val isDeleted = tempFile.delete()
                        AdbLog.trace("$tempFile deleted: $isDeleted")
                        sendActionError(it, EnumImportErrorDescription.UNKNOWN)
                    }
                    // Advancing here means a null result ends the outer loop through ?: break,
                    // leaving importingContent null.
                    importingContent = contentsForImport.removeFirstOrNull()
                }
            } ?: break
        }
    }

    /**
     * Builds the photo record, saves its previews and inserts it into the photo store. An id of -1
     * means the insert failed, so the previews are deleted; any other id is handed to the import
     * sequencer.
     */
    internal fun proceedImportTask(importingPathInfo: ImportingFilePathInfo) {
        AdbLog.trace("importingPathInfo: $importingPathInfo")
        val photoFile = ImportingPhotoFileFactory.createForMtpImporting(importingPathInfo)
        ThumbnailUtil.savePreviewImages(photoFile)
        AdbLog.trace("saveRawThumbnail")
        val imageId = PhotoFileObserver.getInstance().savePhotoFile(photoFile)
        if (imageId == -1L) {
            DebugLogger.d("add db failed.")
            ThumbnailUtil.deletePreviewImages(photoFile)
        } else {
            ImportFromCameraSequencer.getInstance().execute(imageId)
        }
    }

    /**
     * Success and failure are handled alike apart from the log: both try to start the poll loop.
     */
    private fun onFetchCompleted(responseCode: EnumResponseCode) {
        AdbLog.trace("responseCode: $responseCode")
        startListeningLoopIfNeeded()
    }

    /**
     * Skipped while importing, because the import job calls this again when it finishes. Also
     * skipped while a poll job is active, which covers calls made from inside the poll loop's own
     * fetch.
     */
    private fun startListeningLoopIfNeeded() {
        AdbLog.trace("isImporting: $isImporting")
        if (isImporting) return
        AdbLog.trace("fetchContentsJob?.isActive: ${fetchContentsJob?.isActive}")
        if (fetchContentsJob?.isActive == true) return
        fetchContentsJob?.cancel()
        fetchContentsJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                if (StorageUtil.isLowStorage()) {
                    // has error. stop loop.
                    AdbLog.trace("is low storage")
                    break
                }
                if (!couldImport) {
                    // cannot import. stop loop.
                    AdbLog.trace("could not import")
                    break
                }
                // The window reaches back 300000 before the newest seen time and is clamped at 0,
                // e.g. 1,000,000 gives 700,000 and 100,000 gives 0.
                val createTime = max(lastCreationDate - LIMIT_SECONDS, 0L)
                AdbLog.trace("loop createTime: $createTime")
                fetchNextPage(createTime)
                // Wait 5000 ms between polls; cancelling the job ends the wait and the loop.
                delay(FETCH_CONTENTS_LOOP)
            }
        }
    }

    private fun notifyImportStarted() {
        AdbLog.trace()
        val i = Intent("MTP_EVENT_IMPORT_STARTED")
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(i)
    }

    private fun notifyImportCompleted() {
        AdbLog.trace()
        val i = Intent("MTP_EVENT_IMPORT_COMPLETED")
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(i)
    }

    /**
     * Sets the stored low-storage flag before broadcasting, so the visible state is recorded along
     * with the event.
     */
    private fun notifyLowStorage() {
        AdbLog.trace()
        ServalPreferenceUtil.setLowStorageErrorVisibility(true)
        val i = Intent("COPY_SERVICE_EVENT_LOW_STORAGE")
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(i)
    }

    /**
     * notify mtp error
     */
    private fun notifyImportError() {
        AdbLog.trace()
        // Sets the stored MTP error flag, then broadcasts the FTP-stop event and posts a failure
        // notification.
        ServalPreferenceUtil.setMtpErrorVisibility(true)
        val i = Intent("MTP_EVENT_IMPORT_ERROR_FTP_STOP")
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(i)
        MtpNotificationUtil.showImportFailedNotification()
    }

    /**
     * Called with initialized after PTP setup, with disconnected on a transport or initialization
     * failure, and with onError when FTP mode turns on or the content list stops being enabled.
     */
    interface IPtpCameraListener {
        fun initialized(camera: PtpUsbCamera)
        fun disconnected(camera: PtpUsbCamera)
        fun onError(camera: PtpUsbCamera, result: UsbSupportedCameraManager.Result)
    }

    /**
     * Sends the START log on its own IO coroutine without waiting; it is skipped when the file
     * type has no log type.
     */
    private fun sendActionStart(importingContentInfo: ImportingContentInfo) {
        CoroutineScope(Dispatchers.IO).launch {
            val eventTagStatus = EnumCustomActionStatus.START
            val actionLogUuid = importingContentInfo.actionLogUuid
            val method = EnumMethod.MTP_USB
            val actionLogFileType = importingContentInfo.actionLogFileType ?: return@launch
            val actionImport = ActionImport()
            actionImport.sendLog(eventTagStatus, actionLogUuid, method, actionLogFileType)
        }
    }

    /**
     * The C2PA auth state is read from fileLocalPath only for file types whose hasC2paStatus is
     * set; other types send null.
     */
    internal fun sendActionEnd(importingContentInfo: ImportingContentInfo, importingFilePathInfo: ImportingFilePathInfo, fileLocalPath: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val eventTagStatus = EnumCustomActionStatus.END
            val actionLogUuid = importingContentInfo.actionLogUuid
            val method = EnumMethod.MTP_USB
            val actionLogFileType = importingContentInfo.actionLogFileType ?: return@launch
            val fileSize = importingContentInfo.fileSize
            val modelName = importingFilePathInfo.modelName
            val lensModel = importingFilePathInfo.lensModel
            val c2paStatus = if (actionLogFileType.hasC2paStatus) {
                C2paUtil.getAuthState(fileLocalPath).let {
                    EnumC2paStatus.getEnum(it)
                }
            } else {
                null
            }
            val actionImport = ActionImport()
            actionImport.sendLog(eventTagStatus, actionLogUuid, method, actionLogFileType, fileSize, modelName, lensModel, c2paStatus)
        }
    }

    /**
     * ERROR log on its own IO coroutine; it carries the file size and the given description, which
     * may be null.
     */
    internal fun sendActionError(importingContentInfo: ImportingContentInfo, errorDescription: EnumImportErrorDescription?) {
        CoroutineScope(Dispatchers.IO).launch {
            val eventTagStatus = EnumCustomActionStatus.ERROR
            val actionLogUuid = importingContentInfo.actionLogUuid
            val method = EnumMethod.MTP_USB
            val actionLogFileType = importingContentInfo.actionLogFileType ?: return@launch
            val fileSize = importingContentInfo.fileSize
            val actionImport = ActionImport()
            actionImport.sendLog(eventTagStatus, actionLogUuid, method, actionLogFileType, fileSize, errorDescription = errorDescription)
        }
    }
}
