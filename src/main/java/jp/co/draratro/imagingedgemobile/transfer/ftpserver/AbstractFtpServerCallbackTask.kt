/*
 * Turns uploads from an FTP server into photo imports. uploadStartCallback checks storage and file
 * type and marks the server as importing. uploadEndCallback moves the finished file into a local
 * directory kept for each ip and posts doImportEnd to a background HandlerThread, while
 * uploadErrorCallback records the failure. On that thread, JPEG and ARW photos are checked for a
 * make tag that is missing or contains SONY, and for valid content, before they are added to the
 * photo database and passed to ImportFromCameraSequencer. WAV files wait in a FileImportTimer
 * until a photo pairs with them or they time out, and an atomic counter decides when the state
 * moves between importing and standby.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import androidx.exifinterface.media.ExifInterface
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.JpegValidationChecker
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionImport
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumC2paStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumImportErrorDescription
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * FtpServerCallbackTask abstract Class.
 */
abstract class AbstractFtpServerCallbackTask {

    /**
     * Created lazily by setImportStateForServer and cleared by stopFtpServer, so a post through it
     * is skipped while it is null.
     */
    protected var mHandler: Handler? = null
    private var mHandlerThread: HandlerThread? = null
    /**
     * Holds at most one entry, the latest supported upload start, because doImportStart replaces
     * the whole list rather than appending.
     */
    private var mImportingFilePathInfoList: List<ImportingFilePathInfo> = emptyList()
    /**
     * Maps each ip to the directory uuid from getDirUuid, so every file from one camera lands
     * under the same folder for the life of this object.
     */
    private val mUuidList: HashMap<String, String> = HashMap()
    /**
     * Counts imports in progress: it goes up on each supported upload start and down when an
     * import finishes through setStandbyState or proceedPhotoImportExistTimer.
     */
    private val mImportingCounter = AtomicInteger(0)
    /**
     * Shared subdirectory name under each ip folder, replaced by a fresh uuid whenever a file name
     * would clash inside it.
     */
    private var mSubDirectory: String = UUID.randomUUID().toString()
    private val mFileImportTimer = FileImportTimer()
    /**
     * Maps an ip to the bare file name of its last failed upload, so the zero-size or leftover
     * file that follows that failure is deleted quietly instead of being recorded again.
     */
    private val mErrorFileMap: MutableMap<String, String> = HashMap()

    /**
     * Handle upload start callback.
     */
    fun uploadStartCallback(filePath: String, ip: String, wirelessType: EnumWirelessType?) {
        doImportStart(filePath, ip, wirelessType)
    }

    /**
     * Handle upload end callback.
     */
    fun uploadEndCallback(filePath: String, fileSize: Long, ip: String, wirelessType: EnumWirelessType?) {
        // The zero-size check comes before the move, so an empty upload is never copied into local
        // storage.
        DebugLogger.d("uploadEndCallback: $filePath, fileSize: $fileSize, ip: $ip")
        // A zero-size upload is never imported and is deleted. It is recorded as a failed import
        // unless its name matches the last failed upload from this ip.
        if (fileSize == 0L) {
            DebugLogger.e("File invalid")
            val fileName = mErrorFileMap[ip]
            // Compares only the part after the last slash, for example "DSC001.JPG" from
            // "/ftp/DSC001.JPG", against the name stored by uploadErrorCallback.
            if (filePath.substringAfterLast("/") == fileName) {
                mErrorFileMap.remove(ip)
                FileUtil.deleteFile(filePath)
                DebugLogger.d("Return for error file")
                return
            }
            setFailedResultWithRemove(ip, ImportingFilePathInfo(filePath))
            return
        }
        val filePathInfo = ImportingFilePathInfo(filePath)
        // A null result from the subclass move ends the callback with no history entry and no log.
        val localFilePathInfo: ImportingFilePathInfo = moveFileToLocal(filePathInfo, getDirUuid(ip)) ?: return
        // Copies the log uuid and wireless type only when this end matches the latest started
        // path. Otherwise the local info keeps its defaults and the action logs may be skipped.
        for (info in mImportingFilePathInfoList) {
            if (info.filePath == filePath) {
                localFilePathInfo.actionLogUuid = info.actionLogUuid
                localFilePathInfo.wirelessType = wirelessType
            }
        }
        // Validation and database work run in order on the single handler thread instead of on the
        // FTP server's callback thread.
        mHandler?.post { doImportEnd(localFilePathInfo, fileSize, ip) }
    }

    /**
     * Handle upload error callback.
     */
    fun uploadErrorCallback(filePath: String, ip: String, code: Int, wirelessType: EnumWirelessType?) {
        // Maps the FTP reply code to an import state, for example 552 to ERROR_STORAGE and any
        // unlisted code such as 500 to ERROR.
        val importState = getErrorState(code)
        val filePathInfo = ImportingFilePathInfo(filePath)
        for (info in mImportingFilePathInfoList) {
            if (info.filePath == filePath) {
                filePathInfo.actionLogUuid = info.actionLogUuid
                filePathInfo.wirelessType = wirelessType
            }
        }
        // Records the failure against the original upload path, since no local copy exists.
        setImportErrorState(ip, filePathInfo, importState)
        sendCustomActionErrorLog(filePathInfo, importState)
        // Record uploaded file name when error occurred
        val fileNameIndex = filePath.lastIndexOf('/') + 1
        val fileName = filePath.substring(fileNameIndex)
        // Only the latest error per ip is kept, so a second error from the same camera overwrites
        // the first name.
        mErrorFileMap[ip] = fileName
        // Set standby state on error.
        setStandbyState()
        DebugLogger.w("Upload is reply error: $code")
        return
    }

    // Import start process.
    private fun doImportStart(filePath: String, ip: String, wirelessType: EnumWirelessType?) {
        val importingFilePathInfo = ImportingFilePathInfo(filePath)
        // A fresh uuid ties this file's start, end and error action logs together.
        importingFilePathInfo.actionLogUuid = UUID.randomUUID().toString()
        importingFilePathInfo.wirelessType = wirelessType

        // The start log is sent before any check, so rejected files still get a start entry
        // followed by an error entry.
        sendCustomActionStartLog(importingFilePathInfo)

        // storage check
        if (StorageUtil.isLowStorage()) {
            stopFtpServer()
            val importState = EnumImportState.ERROR_STORAGE
            FtpServerUtil.updateImportHistory(importingFilePathInfo, ip, null, importState)
            sendCustomActionErrorLog(importingFilePathInfo, importState)
            return
        }
        // not supported file.
        if (!isSupportedPhotoType(filePath) && !isSupportedVoiceType(filePath) && !isSupportedRawType(filePath)) {
            stopFtpServer()
            // A name such as "DSC001.hif" uppercases to end in HIF and gets the HEIF-specific
            // state. Other names, such as "a.mov", get ERROR_NOT_SUPPORTED_OTHER.
            if (filePath.uppercase(Locale.getDefault()).endsWith("HIF")) {
                val importState = EnumImportState.ERROR_NOT_SUPPORTED_HEIF
                FtpServerUtil.updateImportHistory(importingFilePathInfo, ip, null, importState)
                sendCustomActionErrorLog(importingFilePathInfo, importState)
                DebugLogger.e("Not supported hif/heif file")
            } else {
                val importState = EnumImportState.ERROR_NOT_SUPPORTED_OTHER
                FtpServerUtil.updateImportHistory(importingFilePathInfo, ip, null, importState)
                sendCustomActionErrorLog(importingFilePathInfo, importState)
                DebugLogger.e("Not supported other file")
            }
            return
        }
        // if supported file.
        setImportStateForServer()
        mImportingFilePathInfoList = listOf(importingFilePathInfo)

        return
    }

    /**
     * Locks on this instance, so it cannot overlap with moveFileToOtherImageDir or another
     * doImportEnd.
     */
    @Synchronized
    private fun doImportEnd(filePathInfo: ImportingFilePathInfo, fileSize: Long, ip: String) {
        val filePath = filePathInfo.filePath
        // This second check uses the moved local path's name and catches a file whose error
        // arrived after uploadEndCallback but before this posted task ran.
        if (filePath.substringAfterLast("/") == mErrorFileMap[ip]) {
            mErrorFileMap.remove(ip)
            FileUtil.deleteFile(filePath)
            DebugLogger.d("Return for error file")
            return
        }
        // uploadEndCallback already returns on size 0, so this branch is reached only if a caller
        // posts a zero size directly.
        if (fileSize == 0L) {
            DebugLogger.e("Upload is file invalid")
            // Set EnumImportState.ERROR_FILE_FAILED.
            val importState = EnumImportState.ERROR_FILE_FAILED
            setImportErrorState(ip, filePathInfo, importState)
            sendCustomActionErrorLog(filePathInfo, importState)
            return
        }
        // Anything that is not JPG or ARW is handled as voice here, because doImportStart let
        // through only photo, voice and raw types.
        if (isSupportedPhotoType(filePath)) {
            proceedPhotoImport(filePathInfo, ip)
        } else {
            proceedVoiceImport(filePathInfo, ip)
        }
    }

    // Photo import start process.
    private fun proceedPhotoImport(filePathInfo: ImportingFilePathInfo, ip: String) {
        // A non-null result from the timer for this ip and photo path is treated as the photo's
        // voice file. It is taken out of the timer so its timeout no longer fires, and then
        // imported together with the photo.
        val fileImportData = mFileImportTimer.getVoicePathIfExist(ip, filePathInfo.filePath)
        if (fileImportData != null) {
            // photo and voice exist.
            mFileImportTimer.removeList(ip, fileImportData)
            proceedPhotoImportExistTimer(filePathInfo, fileImportData, ip)
        } else {
            // only photo exist.
            proceedPhotoOnlyImport(filePathInfo, ip)
        }
    }

    // Photo import start process (voice file exist).
    private fun proceedPhotoImportExistTimer(
        filePathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo,
        ip: String
    ) {
        // The photo and its voice file each raised the counter at upload start, but the pair
        // finishes through a single standby check. This extra decrement keeps the count balanced.
        mImportingCounter.getAndDecrement()
        // A non-Sony photo has already been moved to the other-maker folder and recorded by
        // analyzeExifMakeTag. Only the server stop is left to do here.
        if (!isMakerForSony(ip, filePathInfo, voicePathInfo)) {
            // Not supported other maker, Set EnumServerState.STATE_STOP.
            stopFtpServer()
            return
        } else if (FileUtil.isInvalidArwSize(filePathInfo.filePath)) {
            // Raw file invalid.
            DebugLogger.e("RAW file size invalid.")
            setFailedResultWithRemove(ip, filePathInfo)
            return
        } else if (!isValidForPhotoFile(filePathInfo) || !isValidForVoiceFile(voicePathInfo)) {
            // Photo and Voice file invalid.
            val importState = EnumImportState.ERROR_FILE_FAILED
            setImportErrorState(ip, filePathInfo, voicePathInfo, importState)
            sendCustomActionErrorLog(filePathInfo, importState)
            sendCustomActionErrorLog(voicePathInfo, importState)
            FileUtil.deleteFile(filePathInfo.filePath)
            FileUtil.deleteFile(voicePathInfo.filePath)
            return
        } else {
            sendCustomActionEndLog(filePathInfo)
            sendCustomActionEndLog(voicePathInfo)
            // addPhotoFileToDatabase records the history and returns the database id, which is
            // then handed to the import sequencer.
            startImportService(addPhotoFileToDatabase(ip, filePathInfo, voicePathInfo))
        }
        return
    }

    // Photo import start process (voice file not exist).
    private fun proceedPhotoOnlyImport(filePathInfo: ImportingFilePathInfo, ip: String) {
        // Uses the same order of checks as the paired path: maker, then ARW size, then content.
        // The first failure returns before the database add.
        if (!isMakerForSony(ip, filePathInfo)) {
            // Not supported other maker, Set EnumServerState.STATE_STOP.
            stopFtpServer()
            return
        } else if (FileUtil.isInvalidArwSize(filePathInfo.filePath)) {
            // Raw file invalid.
            DebugLogger.e("RAW file size invalid.")
            setFailedResultWithRemove(ip, filePathInfo)
            return
        } else if (!isValidForPhotoFile(filePathInfo)) {
            // Photo file invalid.
            setFailedResultWithRemove(ip, filePathInfo)
            DebugLogger.e("Upload is file invalid")
            return
        }
        sendCustomActionEndLog(filePathInfo)
        startImportService(addPhotoFileToDatabase(ip, filePathInfo))
        return
    }

    // Voice import start process.
    private fun proceedVoiceImport(voicePathInfo: ImportingFilePathInfo, ip: String) {
        // A non-null result from the timer is an earlier waiting voice entry for this ip that is
        // dropped. Its file is deleted and it is recorded as failed before the new voice file is
        // queued.
        val exceedImportData = mFileImportTimer.getExceedVoicePathIfExist(ip, voicePathInfo.filePath)
        if (exceedImportData != null) {
            FileUtil.deleteFile(exceedImportData.filePath)
            val importState = EnumImportState.ERROR_FILE_FAILED
            setImportErrorState(ip, exceedImportData, importState)
            sendCustomActionErrorLog(voicePathInfo, importState)
        }
        // The voice file is not imported on its own. It stays in the timer until a photo pairs
        // with it, or until the listener is called and the file is treated as timed out.
        mFileImportTimer.addList(
            ip,
            voicePathInfo,
            object : FileImportListener {
                override fun sendTmpFilePath(waitingFilePathInfo: ImportingFilePathInfo) {
                    waveFileTimeoutProcess(waitingFilePathInfo, ip)
                }
            }
        )
        return
    }

    // Voice timeout process.
    private fun waveFileTimeoutProcess(waitingFilePathInfo: ImportingFilePathInfo, ip: String) {
        val filePath = waitingFilePathInfo.filePath
        // The existence check skips files that are already gone, such as a voice file deleted
        // after its pair was rejected.
        if (File(filePath).exists()) {
            FileUtil.deleteFile(filePath)
            val importState = EnumImportState.ERROR_TIMEOUT
            setImportErrorState(ip, waitingFilePathInfo, importState)
            sendCustomActionErrorLog(waitingFilePathInfo, importState)
            // Lowers the import counter for the unpaired voice file. Its Boolean result is not
            // used, so no standby change happens here.
            canSetImportingIconDisable()
        }
        return
    }

    // startImportService.
    private fun startImportService(aPhotoId: Long) {
        ImportFromCameraSequencer.getInstance().execute(aPhotoId)
    }

    private fun isValidForPhotoFile(filePathInfo: ImportingFilePathInfo): Boolean {
        // ARW files are accepted without reading content, since JpegValidationChecker only applies
        // to JPEG data. ARW size is checked separately through FileUtil.isInvalidArwSize.
        if (isSupportedRawType(filePathInfo.filePath)) {
            return true
        }
        try {
            // use closes the stream on every return path. A null stream from the subclass counts
            // as invalid.
            getFileInputStream(filePathInfo).use {
                if (it == null) {
                    return false
                }
                return JpegValidationChecker.check(it)
            }
        } catch (e: IOException) {
            DebugLogger.d("IOException detected. e: $e")
        }
        return false
    }

    private fun isValidForVoiceFile(filePathInfo: ImportingFilePathInfo): Boolean {
        try {
            getFileInputStream(filePathInfo).use { fileStream ->
                if (fileStream == null) {
                    return false
                }
                // Follows the standard 44-byte WAV header, where bytes 40 to 43 hold the data
                // chunk length in little-endian order.
                DataInputStream(fileStream).use { dis ->
                    val file = File(filePathInfo.filePath)
                    val file_size = file.length()
                    val headBuffer = ByteArray(WAV_HEADER_SIZE)
                    // readFully throws EOFException, an IOException, for files shorter than 44
                    // bytes, so those files are treated as invalid.
                    dis.readFully(headBuffer)
                    val header: ByteBuffer =
                        ByteBuffer.wrap(byteArrayOf(headBuffer[43], headBuffer[42], headBuffer[41], headBuffer[40]))
                    return header.getInt() == (file_size - WAV_HEADER_SIZE).toInt()
                }
            }
        } catch (e: IOException) {
            DebugLogger.e("checkVoiceFile_Error: $e")
            return false
        }
    }

    private fun canSetImportingIconEnable(): Boolean {
        // True only for the import that takes the counter from 0 to 1. A second concurrent start
        // takes it to 2 and returns false.
        return mImportingCounter.incrementAndGet() <= 1
    }

    private fun canSetImportingIconDisable(): Boolean {
        DebugLogger.d("state: ${FtpServerPreferenceUtil.getStandbyState()}")
        // The standby state is read before the decrement, and the decrement always runs even when
        // the result is already false.
        val isStandby = FtpServerPreferenceUtil.getStandbyState() == EnumServerState.STATE_STANDBY
        val isZero = mImportingCounter.decrementAndGet() <= 0
        // True only when the server is not in standby and no import is left, for example importing
        // with the counter going from 1 to 0.
        return !isStandby && isZero
    }

    private fun getErrorState(code: Int): EnumImportState {
        return when (code) {
            // Connect error, Data connection error
            425, 426 -> EnumImportState.ERROR_WIRELESS
            // Internal storage full
            452, 552 -> EnumImportState.ERROR_STORAGE
            // Timeout
            551 -> EnumImportState.ERROR_TIMEOUT
            // Unknown Errors
            else -> EnumImportState.ERROR
        }
    }

    /**
     * Disconnect FTP server.
     */
    fun stopFtpServer() {
        // quitSafely lets already queued doImportEnd tasks finish, while clearing the handler
        // makes later posts in uploadEndCallback do nothing.
        mHandlerThread?.quitSafely()
        mHandlerThread = null
        mHandler = null
        FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_STOP)
        FtpServerUtil.stopForService()
        // Stops the voice timer, so waiting voice files no longer time out through
        // waveFileTimeoutProcess.
        mFileImportTimer.stopTimer()
    }

    /**
     * isMakerForSony(exist voice file).
     *
     * Check the maker tag of a photo file.
     * If is not SONY, move files to other maker dir.
     * @return If the file maker tag is SONY, return true.
     */
    private fun isMakerForSony(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?
    ): Boolean {
        return analyzeExifMakeTag(ip, filePathInfo, voiceFilePathInfo)
    }

    /**
     * isMakerForSony(not exist voice file).
     *
     * Check the maker tag of a photo file.
     * If is not SONY, move files to other maker dir.
     * @return If the file maker tag is SONY, return true.
     */
    private fun isMakerForSony(ip: String, filePathInfo: ImportingFilePathInfo): Boolean {
        return isMakerForSony(ip, filePathInfo, null)
    }

    /**
     * Check the maker tag of a photo file.
     *
     * @param ip ip address
     * @param filePathInfo filePathInfo
     * @param voiceFilePathInfo import Voice filePathInfo, is not required.
     * @return True if the maker tag is SONY or missing, otherwise false
     */
    private fun analyzeExifMakeTag(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?
    ): Boolean {
        try {
            // The stream is closed by use before the final return true below, which is reached
            // when the make tag is missing or contains SONY.
            getFileInputStream(filePathInfo).use { inputStream ->
                if (inputStream == null) {
                    return false
                }
                val exifInterface = ExifInterface(inputStream)
                val displayManufacturer = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
                // The match is case-insensitive and partial, so "Sony" and "SONY CORPORATION" both
                // pass. A photo without a make tag also passes.
                if (displayManufacturer != null &&
                    !displayManufacturer.uppercase(Locale.getDefault()).contains(SONY_MAKER)
                ) {
                    moveFileToOtherImageDir(
                        ip,
                        filePathInfo,
                        voiceFilePathInfo,
                        EnumImportState.ERROR_NOT_SUPPORTED_OTHER_MAKER
                    )
                    DebugLogger.e("Not supported other maker")
                    return false
                }
            }
            return true
        } catch (e: IOException) {
            val importState = EnumImportState.ERROR_FILE_FAILED
            setImportErrorState(ip, filePathInfo, importState)
            sendCustomActionErrorLog(filePathInfo, importState)
            DebugLogger.e("Upload is exif invalid")
            return false
        }
    }

    // Check if it is JPEG or ARW type.
    private fun isSupportedPhotoType(filePath: String): Boolean {
        // Uppercasing makes the match case-insensitive, so "a.jpg" passes, but "a.jpeg" does not
        // because it ends in PEG.
        if (!filePath.uppercase(Locale.getDefault()).endsWith("JPG") &&
            !filePath.uppercase(Locale.getDefault()).endsWith("ARW")
        ) {
            return false
        }
        return true
    }

    // Check if it is WAV type.
    private fun isSupportedVoiceType(filePath: String): Boolean {
        return filePath.uppercase(Locale.getDefault()).endsWith("WAV")
    }

    // Check if it is ARW type.
    private fun isSupportedRawType(filePath: String): Boolean {
        return filePath.uppercase(Locale.getDefault()).endsWith("ARW")
    }

    /**
     * Create File On Local space
     *
     * As for photo file, create file under the image dir <UUID>/<sub_dir>/<FILE_NAME>,
     * as for wav file, under the audio dir in the same style.
     * If a file with the same name exists, a new sub directory is used.
     *
     * @param filePath target file path
     * @return if destination file is not supported, return null
     */
    protected fun createDestFile(filePath: String, uuid: String): File? {
        // The folder is chosen by FileUtil's extension checks: photo and raw files go to the image
        // directory and WAV files to the audio directory, each under the given uuid.
        val dirPath: String?
        if (FileUtil.isPhotoExtension(filePath) || FileUtil.isRawExtension(filePath)) {
            dirPath = FilePathUtil.getLocalImageDir("$uuid/")
        } else if (FileUtil.isWavExtension(filePath)) {
            dirPath = FilePathUtil.getLocalAudioDir("$uuid/")
        } else {
            return null
        }
        val dstFile = File(dirPath + mSubDirectory + "/" + File(filePath).name)
        // On a clash this switches the shared subdirectory to a new uuid and retries. Later files
        // from every ip then use the new subdirectory as well.
        if (isNeedNewDirectory(File(filePath).name, dirPath + mSubDirectory + "/")) {
            mSubDirectory = UUID.randomUUID().toString()
            return createDestFile(filePath, uuid)
        }

        // The subclass decides how the directory is made. A failure returns null, just like an
        // unsupported type.
        return if (createDestDir(dstFile)) {
            dstFile
        } else null
    }

    /**
     * Create photo file dir
     *
     * return dir creation result
     */
    abstract fun createDestDir(dstFile: File): Boolean

    /**
     * Move uploaded file to the local file
     *
     * return moved localFilePathInfo
     */
    abstract fun moveFileToLocal(filePathInfo: ImportingFilePathInfo, uuid: String): ImportingFilePathInfo?

    /**
     * Get filePath's File stream.
     *
     * @param filePathInfo Import photo filePathInfo
     * @return Return file's stream object.
     */
    @Throws(IOException::class)
    abstract fun getFileInputStream(filePathInfo: ImportingFilePathInfo): InputStream?

    /**
     * Move file to other maker import dir.
     *
     * @param ip ip address
     * @param filePathInfo filePathInfo
     * @param voiceFilePathInfo filePathInfo of voice file
     * @param importState EnumImportState
     */
    @Synchronized
    private fun moveFileToOtherImageDir(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?,
        importState: EnumImportState
    ) {
        val voiceFilePath = voiceFilePathInfo?.filePath ?: ""
        // Files from other makers go under one fixed directory uuid shared by every ip, instead of
        // the folder kept for each ip by getDirUuid.
        val localFilePathInfo = moveFileToLocal(filePathInfo, getOtherMakerDirUuid()) ?: run {
            // Set ERROR_STORAGE.
            val importStateStorage = EnumImportState.ERROR_STORAGE
            setImportErrorState(ip, filePathInfo, importStateStorage)
            sendCustomActionErrorLog(filePathInfo, importStateStorage)
            DebugLogger.e("Upload is local memory error")
            return
        }
        // The voice file is moved only when one was passed with a non-empty path. Without one, the
        // history entry uses the original upload path rather than the moved copy.
        if (!TextUtils.isEmpty(voiceFilePath) && voiceFilePathInfo != null) {
            val localVoiceFilePathInfo = moveFileToLocal(voiceFilePathInfo, getOtherMakerDirUuid()) ?: run {
                // Set ERROR_STORAGE.
                val importStateStorage = EnumImportState.ERROR_STORAGE
                setImportErrorState(ip, voiceFilePathInfo, importStateStorage)
                // The error log for a failed voice move is sent with the photo's info, so its uuid
                // and file type come from the photo.
                sendCustomActionErrorLog(filePathInfo, importStateStorage)
                DebugLogger.e("Upload is local memory error")
                return
            }
            // Both moved copies are recorded together under the maker error state, and this also
            // runs the standby check.
            updateHistoryAndState(ip, localFilePathInfo, localVoiceFilePathInfo, importState)
        } else {
            setImportErrorState(ip, filePathInfo, importState)
            sendCustomActionErrorLog(filePathInfo, importState)
        }
        return
    }

    // Update import history and state.
    private fun updateHistoryAndState(
        ip: String,
        localPathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?,
        importState: EnumImportState
    ) {
        // Update import history.
        FtpServerUtil.updateImportHistory(localPathInfo, ip, voiceFilePathInfo, importState)
        // Each finished import ends here or in setImportErrorState, and either way the import
        // counter goes down once through setStandbyState.
        setStandbyState()
        return
    }

    // Set STATE_STANDBY.
    private fun setStandbyState() {
        DebugLogger.d()
        // The counter is decremented inside this check even when the state stays unchanged.
        if (canSetImportingIconDisable()) {
            DebugLogger.d("is changed standby state")
            val serverState = FtpServerPreferenceUtil.getStandbyState()
            // Only an importing server goes back to standby. A stopped server stays stopped even
            // when the counter reaches zero.
            if (serverState == EnumServerState.STATE_IMPORTING) {
                FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_STANDBY)
                ServalApplication.getInstance().setIsCameraBridgeHeadsUp(false)
                FtpServerNotificationUtil.notifyStandby()
                notifyStateToActivity("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE")
            }
        }
        DebugLogger.d("Ftp import end:" + mImportingCounter.get())
    }

    // Set STATE_IMPORTING.
    private fun setImportStateForServer() {
        if (canSetImportingIconEnable()) {
            // The thread is created only once per run and is reused until stopFtpServer quits it.
            if (mHandlerThread == null) {
                val ht = HandlerThread("FtpCallbackTaskThread")
                ht.start()
                mHandler = Handler(ht.looper)
                mHandlerThread = ht
            }
            FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_IMPORTING)
            FtpServerNotificationUtil.notifyImporting()
            notifyStateToActivity("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE")
        }
        DebugLogger.d("Ftp import start:" + mImportingCounter.get())
    }

    // Set Import Error State.
    private fun setImportErrorState(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        importState: EnumImportState
    ) {
        setImportErrorState(ip, filePathInfo, null, importState)
    }

    // Set Import Error State.
    private fun setImportErrorState(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?,
        importState: EnumImportState
    ) {
        FtpServerUtil.updateImportHistory(filePathInfo, ip, voiceFilePathInfo, importState)
        setStandbyState()
    }

    // Return other maker repository uuid.
    private fun getOtherMakerDirUuid(): String {
        // A fixed value, so non-Sony files from all sessions collect in the same directory.
        return "77b0a2c6-7080-4bb7-91da-261a5d4da505"
    }

    // Notify state change to Activity by broadcast.
    private fun notifyStateToActivity(action: String) {
        val intent = Intent(action)
        ServalApplication.getInstance().sendBroadcast(intent)
    }

    // Get same uuid for the same ip, generate a new uuid for a different ip.
    private fun getDirUuid(ip: String): String {
        // The first file from an ip creates the uuid, and each later file from that ip reuses it.
        var uuid = mUuidList[ip]
        if (uuid != null) {
            return uuid
        }
        uuid = UUID.randomUUID().toString()
        mUuidList[ip] = uuid
        return uuid
    }

    private fun setFailedResultWithRemove(ip: String, filePathInfo: ImportingFilePathInfo) {
        // The upload is deleted before the failure is recorded, so history refers to a path that
        // no longer exists.
        FileUtil.deleteFile(filePathInfo.filePath)
        val importState = EnumImportState.ERROR_FILE_FAILED
        setImportErrorState(ip, filePathInfo, importState)
        sendCustomActionErrorLog(filePathInfo, importState)
    }

    /**
     * Check if a file with the same name already exists in the local directory
     *
     * @param fileName   file name
     * @param fileDirPath    local file directory
     * @return true if a new directory is needed
     */
    private fun isNeedNewDirectory(fileName: String, fileDirPath: String): Boolean {
        val filePath = fileDirPath + fileName
        if (FileUtil.isPhotoExtension(fileName) || FileUtil.isRawExtension(fileName)) {
            // Photo and raw names clash only on an exact file. For WAV names, any existing path in
            // the list returned by FileUtil.getFindFileNames for the same location counts as a
            // clash.
            return File(filePath).exists()
        } else {
            val list: List<String> = FileUtil.getFindFileNames(filePath)
            for (item in list) {
                if (File(item).exists()) {
                    return true
                }
            }
        }
        return false
    }

    // Add to PhotoFileDb.
    private fun addPhotoFileToDatabase(
        ip: String,
        filePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo? = null
    ): Long {
        val photoFile = createPhotoFile(filePathInfo, voiceFilePathInfo)
        // A null PhotoFile from the subclass is recorded as a storage error, and -1 is returned in
        // place of a database id.
        if (photoFile == null) {
            setImportErrorState(ip, filePathInfo, voiceFilePathInfo, EnumImportState.ERROR_STORAGE)
            DebugLogger.e("Upload is local memory error")
            return -1
        }

        // Previews are saved before the database add so that a stored entry already has its
        // images. They are removed again if the add returns -1.
        ThumbnailUtil.savePreviewImages(photoFile)
        // add photofile entity to database
        val id = PhotoFileObserver.getInstance().addOrUpdateFile(photoFile)
        if (id != null && id == -1L) {
            // remove the preview images when failed to add to the database
            ThumbnailUtil.deletePreviewImages(photoFile)
        }

        // The history is set to IMPORTED once a PhotoFile exists, whatever id the database add
        // returned.
        updateHistoryAndState(ip, filePathInfo, voiceFilePathInfo, EnumImportState.IMPORTED)
        return id!!
    }

    // Create PhotoFile.
    abstract fun createPhotoFile(
        photoFilePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?
    ): PhotoFile?

    // Send start custom action log.
    private fun sendCustomActionStartLog(filePathInfo: ImportingFilePathInfo) {
        // Each log runs in its own IO coroutine without waiting. It is dropped silently when the
        // wireless type or file type has no matching enum value.
        CoroutineScope(Dispatchers.IO).launch {
            val logUuid: String = filePathInfo.actionLogUuid
            val method = EnumMethod.getEnum(filePathInfo.wirelessType) ?: return@launch
            val fileType = EnumCustomActionFileType.getEnum(filePathInfo.filePath) ?: return@launch
            ActionImport().sendLog(EnumCustomActionStatus.START, logUuid, method, fileType, null, null, null, null, null)
        }
    }

    // Send error custom action log.
    private fun sendCustomActionErrorLog(
        filePathInfo: ImportingFilePathInfo,
        importStatus: EnumImportState
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val logUuid: String = filePathInfo.actionLogUuid
            val method = EnumMethod.getEnum(filePathInfo.wirelessType) ?: return@launch
            val fileType = EnumCustomActionFileType.getEnum(filePathInfo.filePath) ?: return@launch
            // Only import states that have a matching error description are logged. Any other
            // state ends the coroutine without sending anything.
            val errorDescription = EnumImportErrorDescription.getEnum(importStatus) ?: return@launch
            ActionImport().sendLog(
                EnumCustomActionStatus.ERROR,
                logUuid,
                method,
                fileType,
                null,
                null,
                null,
                null,
                errorDescription
            )
        }
    }

    // Send end custom action log.
    private fun sendCustomActionEndLog(filePathInfo: ImportingFilePathInfo) {
        CoroutineScope(Dispatchers.IO).launch {
            val logUuid: String = filePathInfo.actionLogUuid
            val method = EnumMethod.getEnum(filePathInfo.wirelessType) ?: return@launch
            val fileType = EnumCustomActionFileType.getEnum(filePathInfo.filePath) ?: return@launch
            val fileSize = FileUtil.getFileSizeFromPath(filePathInfo.filePath)
            val modelName = filePathInfo.modelName
            val lensModel = filePathInfo.lensModel
            var c2paStatus: EnumC2paStatus? = null
            // The C2PA check reads the file only for file types flagged with hasC2paStatus. Other
            // types send a null status.
            if (fileType.hasC2paStatus) {
                val c2paResult: EnumC2paAuthState = C2paUtil.getAuthState(filePathInfo.filePath)
                c2paStatus = EnumC2paStatus.getEnum(c2paResult)
            }
            ActionImport().sendLog(
                EnumCustomActionStatus.END,
                logUuid,
                method,
                fileType,
                fileSize,
                modelName,
                lensModel,
                c2paStatus,
                null
            )
        }
    }

    companion object {
        private const val SONY_MAKER = "SONY"
        private const val WAV_HEADER_SIZE = 44
    }

    /**
     * The voice timer runs from construction on, before any upload callback can add files to it.
     */
    init {
        mFileImportTimer.startTimer()
    }
}
