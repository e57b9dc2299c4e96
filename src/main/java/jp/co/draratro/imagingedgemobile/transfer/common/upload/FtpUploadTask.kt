/*
 * Uploads one queued photo, and optionally its voice memo, to an FTP, FTPS or SFTP server on a
 * worker thread, then reports the final state to a callback. run calls doFtpUploadLoop, which
 * first prepares a local copy (resized or angle-tagged through ResizedImageFileBuilder, or a plain
 * temp file) and loads the server setting with its decrypted credentials. It then calls
 * doFtpUpload or doSFTPUpload until the upload succeeds, a terminal state appears, or the retries
 * run out. Each attempt connects or reuses the callback's authenticated client, creates and enters
 * the target directory, and picks a remote name that does not collide. It sends the voice file
 * before the photo and publishes progress as it goes, and on failure it removes whatever was
 * already stored. The client fields and the chosen remote names are shared state across these
 * steps.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload

import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.text.Normalizer
import java.util.Date
import java.util.Locale
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.resize.ResizedImageFileBuilder
import jp.co.draratro.imagingedgemobile.transfer.common.resize.ResizedImageFileUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpClientUtils
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction.ActionUploadSendUtil
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction.EnumC2paSign
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadPriority
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadState
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.StreamCopier
import net.schmizz.sshj.sftp.RemoteResourceInfo
import net.schmizz.sshj.sftp.StatefulSFTPClient
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import net.schmizz.sshj.xfer.InMemorySourceFile
import net.schmizz.sshj.xfer.TransferListener
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPSClient

class FtpUploadTask(item: FtpUploadItem, callback: FtpUploadTaskCallback, uploadTaskCount: Int) : Runnable {

    private val mCallback: FtpUploadTaskCallback
    private val mFtpSettingController: FtpSettingController = FtpSettingController.getInstance()
    private var mClient: FTPClient? = null
    private var mSSHClient: SSHClient? = null
    private var mStatefulSFTPClient: StatefulSFTPClient? = null
    /**
     * Set to true when mCallback.authClient matches this task's setting. While it is true,
     * connect, connectSSH, setDataConnectionMode, canAccessPath and canAccessSFTPPath return at
     * once, and doSFTPUpload creates no new SFTP client.
     */
    private var mIsContinueUpload: Boolean = false
    /**
     * Passed to FtpClientUtils.createFtpClient. It starts true only for the plain FTP protocol,
     * and the retry loop sets it once no-crypto retry is enabled and the PROT P fallback has
     * already been spent.
     */
    private var mIsUseFtp: Boolean = false
    /**
     * Chooses PROT P (true) or PROT C (false) in connect. For non-FTP settings it starts true only
     * when the connection type is null or not active, and for FTP it starts false.
     */
    private var mIsUseProtP: Boolean = true
    /**
     * Running count of bytes written during one attempt, reset before the voice file. For FTP it
     * keeps growing through the photo, so it is compared against the combined mTotalBytes.
     */
    private var mSentBytes: Int = 0
    /**
     * Photo bytes plus voice bytes when a memo is sent, set by calculateFileSize after the
     * connection is ready.
     */
    private var mTotalBytes: Long = 0
    private var mImgFormat: String? = null
    /**
     * Base name for rename mode, made from the image format with '#' replaced by the zero-padded
     * counter. createFtpServerFileName adds the extension.
     */
    private var mFoundationRename: String? = null
    /**
     * Remote name chosen for the photo. deleteAllFile uses it to remove a partial upload, and
     * updateFtpState writes it back to the item.
     */
    private var mRename: String? = null
    /**
     * Remote name chosen for the voice memo. deleteAllFile removes it first, and ignores any error
     * when it does.
     */
    private var mVoiceRename: String? = null
    val item: FtpUploadItem
    /**
     * Assigned only when the controller finds the item's setting. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFtpSetting: FtpSetting
    /**
     * Looked up once in init. The existence checks in the loop and in isResizeRequested run
     * against this instance.
     */
    private val mUploadingPhotoFile: PhotoFile
    private var mServer: String? = null
    private var mPort: Int = 0
    private var mPath: String? = null
    /**
     * Decrypted through KeystoreManager in updateTargetFtpSetting. If this or mPwd is empty,
     * connect and connectSSH log in as "anonymous".
     */
    lateinit var mUser: String
    lateinit var mPwd: String
    /**
     * Copied from the setting. setDataConnectionMode reads it to choose passive, active or
     * extended passive mode.
     */
    private var mDataConnectionMode: EnumConnectionType? = null
    /**
     * Plain local copy, used only when no ResizedImageFileBuilder is created. It is deleted when
     * doFtpUploadLoop ends.
     */
    private var mTempUploadFile: File? = null
    /**
     * Present when the photo is resized or its angle metadata is applied. Its temp file is
     * preferred over mTempUploadFile for streaming and for sizes, and it is destroyed when the
     * loop ends.
     */
    private var mResizedImageFileBuilder: ResizedImageFileBuilder? = null
    /**
     * Server status captured after login, or taken from a reused client. uploadClient passes it
     * along.
     */
    private var mStatus: String? = null
    /**
     * Latches an interrupt, because Thread.interrupted() clears the thread's flag on the first
     * read, and later checks must still see the cancel.
     */
    private var mIsThreadInterrupted: Boolean = false
    /**
     * Collects a separator between attempts. It is recreated at the start of each doFtpUploadLoop
     * run.
     */
    private var mFtpLogBuilder = StringBuilder()
    @JvmField
    val mPriority: EnumFtpUploadPriority
    @JvmField
    val mTaskID: Int
    @JvmField
    val mCommandID: Int
    /**
     * Built fresh on every read from the current fields, in the same UploadClient form that
     * initializeFtpInstance accepts from mCallback.authClient.
     */
    val uploadClient: UploadClient
        get() = UploadClient(mFtpSetting, mClient, mStatus, mSSHClient, mStatefulSFTPClient)

    /**
     * Given to FtpClientUtils.createFtpClient and used to judge the FTPS server certificate.
     */
    private val mTrustManager: TrustManager = object : X509TrustManager {
        // Client certificates are never checked here; the method only logs.
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            DebugLogger.d()
        }

        // A chain passes if the platform's default trust manager accepts it, or if the setting's
        // isServerConnectEnable is on. Otherwise the throw carries INVALID_CERTIFICATE_MESSAGE,
        // which doErrorHandling maps to ERROR_CERTIFICATE when an IOException message equals it
        // exactly, and that state ends the retry loop.
        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            if (isValidCet(chain, authType)) {
                return
            }
            if (isServerConnectEnable) {
                return
            }
            throw CertificateException(INVALID_CERTIFICATE_MESSAGE)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate>? {
            return null
        }
    }

    /**
     * Read through mFtpSetting on every call, so it follows the setting loaded for this run.
     */
    private val isServerConnectEnable: Boolean
        get() = mFtpSetting.isServerConnectEnable

    init {
        this.item = item
        this.mCallback = callback
        // The photo is resolved by ID here, once, and this instance serves every later check of
        // whether the file exists.
        this.mUploadingPhotoFile = PhotoFileObserver.getInstance().getPhotoFile(item.photoFileId)
        this.mPriority = item.ftpUploadPriority
        this.mTaskID = uploadTaskCount
        this.mCommandID = item.commandID
    }

    /**
     * The callback hears the final state before the action log is sent. The protocol is read again
     * from the controller and is null if the setting has gone, and doFtpUploadLoop has already
     * sent a log for the same item at the start.
     */
    override fun run() {
        DebugLogger.d(Thread.currentThread().name)
        val state = doFtpUploadLoop()
        mCallback.onFtpServerUploadCompleted(state, this)

        val ftpSetting = mFtpSettingController.getSetting(item.ftpSettingId)
        ActionUploadSendUtil.sendActionUploadLog(item, ftpSetting?.protocol)
    }

    /**
     * Reads and clears the thread's interrupt flag, keeping the result latched in
     * mIsThreadInterrupted so every later check returns true.
     */
    private val isThreadInterrupted: Boolean
        get() {
            if (Thread.interrupted()) {
                mIsThreadInterrupted = true
            }
            return mIsThreadInterrupted
        }

    /**
     * Only the FTP client is disconnected, on a new thread so the caller does not wait on the
     * network. SFTP connections are not touched here.
     */
    fun cancel() {
        if (mClient != null) {
            val thread = Thread {
                try {
                    if (null != mClient) {
                        mClient!!.disconnect()
                    }
                } catch (ioe: IOException) {
                    DebugLogger.w(ioe.toString())
                }
            }
            thread.start()
        }
    }

    /**
     * The item is prepared before the setting because the first loop check needs the builder or
     * temp file. The retry budget is MAX_RETRY_COUNT = 2. With no-crypto retry enabled and PROT P
     * in use, a first failure turns PROT P off without counting, a second sets mIsUseFtp and
     * counts 1, and a third counts 2 and ends: three attempts. Without it, two failures end the
     * loop after two attempts. doSFTPUpload reads neither flag, so for SFTP they only change how
     * many attempts are made.
     */
    private fun doFtpUploadLoop(): EnumFtpUploadState {
        updateTargetFtpUploadItem()
        updateTargetFtpSetting()

        mFtpLogBuilder = StringBuilder()

        mIsUseFtp = (mFtpSetting.protocol == EnumFtpProtocol.FTP)
        // Plain FTP never uses PROT P, so this flag matters only for FTPS.
        mIsUseProtP = if (!mIsUseFtp) {
            val mode = mFtpSetting.connectionType
            mode == null || !mode.isActive
        } else {
            false
        }

        // The action log gets resize size, C2PA sign and timestamp data once, before any attempt.
        // This happens only when updateTargetFtpUploadItem moved the item to UPLOADING, which it
        // skips for canceled items.
        if (item.uploadState == EnumFtpUploadState.UPLOADING) {
            updateActionLogResizeFileSize()
            updateActionLogC2paSign()
            updateActionLogC2paTimestamp()

            val ftpSetting = mFtpSettingController.getSetting(item.ftpSettingId)
            ActionUploadSendUtil.sendActionUploadLog(item, ftpSetting?.protocol)
        }

        var state: EnumFtpUploadState
        var retryCount = 0

        do {
            // Checked at the start of every pass, so a cancel on the item stops further retries.
            if (item.uploadState == EnumFtpUploadState.CANCELED) {
                state = EnumFtpUploadState.CANCELED
                break
            }

            // There is no local file to stream, or the photo has disappeared. This ends the loop
            // at once, without retrying.
            if ((mResizedImageFileBuilder == null && mTempUploadFile == null) || !PhotoFileObserver.getInstance().exists(mUploadingPhotoFile)) {
                DebugLogger.e("create Failed TempFile. : " + item.photoFileName)
                state = EnumFtpUploadState.ERROR_FILE_NOT_FOUND
                break
            }
            // Resizing was asked for, but the builder produced no temp file.
            if (isResizeRequested && (mResizedImageFileBuilder != null
                            && mResizedImageFileBuilder!!.tempFile == null)) {
                state = EnumFtpUploadState.ERROR_FILE_NOT_FOUND
                break
            }

            state = if (mFtpSetting.protocol == EnumFtpProtocol.SFTP) {
                doSFTPUpload()
            } else {
                doFtpUpload()
            }

            // Success and the terminal states below leave the loop. Every other error, including
            // ERROR_AUTHENTICATION and ERROR_OFFLINE, falls through to the retry logic.
            if (state == EnumFtpUploadState.UPLOADED) {
                break
            }
            if (state == EnumFtpUploadState.CANCELED
                    || state == EnumFtpUploadState.ERROR_CERTIFICATE) {
                break
            }

            // Clears the remote names that still equal the item's original names, so
            // updateFtpState passes null for them.
            if (isThreadInterrupted) {
                state = EnumFtpUploadState.CANCELED
                resetRenameInstance()
                break
            }

            // First retry without data channel protection, then count the retry
            if (mIsUseProtP && mFtpSetting.isNoCryptoRetryEnabled) {
                mIsUseProtP = false
                mFtpLogBuilder.append("\n\n=============================\n\n")
            } else {
                if (mFtpSetting.isNoCryptoRetryEnabled) {
                    mIsUseFtp = true
                }
                mFtpLogBuilder.append("\n\n=============================\n\n")

                retryCount++
            }

        } while (retryCount < MAX_RETRY_COUNT)

        // Written once with the last attempt's state and the remote name chosen, whichever way the
        // loop ended.
        updateFtpState(item, state)

        // This cleanup runs on every exit from the loop, including the early breaks, so no temp
        // copy outlives the task.
        if (mTempUploadFile != null) {
            mTempUploadFile!!.delete()
            mTempUploadFile = null
        }

        if (mResizedImageFileBuilder != null) {
            mResizedImageFileBuilder!!.destroy()
            mResizedImageFileBuilder = null
        }

        return state
    }

    /**
     * The SFTP channel is closed before the SSH connection under it. The fields keep their
     * references.
     */
    private fun disconnectSSHJClient() {
        SftpClientsUtils.disconnectSFTPClient(mStatefulSFTPClient)
        SftpClientsUtils.disconnectSSHClient(mSSHClient)
    }

    /**
     * Clears a remote name only when it equals the item's own file name.
     */
    private fun resetRenameInstance() {
        if (mRename != null && mRename == item.photoFileName) {
            mRename = null
        }

        if (mVoiceRename != null && mVoiceRename == item.voiceFileName) {
            mVoiceRename = null
        }
    }

    /**
     * Makes one FTP/FTPS attempt and returns UPLOADED unless a step fails. The voice memo is
     * stored before the photo, and each failure after connecting calls deleteAllFile and then
     * disconnect. FileNotFoundException maps to ERROR_FILE_NOT_FOUND and UnknownHostException to
     * ERROR_SERVER_NOT_FOUND. Other IOExceptions go through doErrorHandling.
     */
    private fun doFtpUpload(): EnumFtpUploadState {
        DebugLogger.d(Thread.currentThread().name)

        // No network means ERROR_OFFLINE without touching the client or the notification.
        if (!NetworkUtil.isNetworkConnected(ServalApplication.getInstance())) {
            return EnumFtpUploadState.ERROR_OFFLINE
        }

        showProgressNotification()

        var state: EnumFtpUploadState = EnumFtpUploadState.UPLOADED
        try {
            initializeFtpInstance()

            if (isThreadInterrupted) {
                state = EnumFtpUploadState.CANCELED
                return state
            }

            connect()
            // Reply code 530 is the FTP "not logged in" reply. connect returns right after a
            // refused login, so this check still sees it.
            if (null != mClient && mClient!!.replyCode == ERROR_CODE_AUTHENTICATION_ERROR) {
                disconnect()
                state = EnumFtpUploadState.ERROR_AUTHENTICATION
                return state
            }

            // Has to run before the first data-channel command, which is the listNames in
            // canAccessPath or in the name check.
            setDataConnectionMode()

            DebugLogger.d("mClient.enterLocalMode : " + mClient?.replyString)

            // Binary mode stores the bytes unchanged. ASCII mode could rewrite line endings, which
            // would break the size check in comparisonStoreFileSize.
            mClient?.setFileType(FTP.BINARY_FILE_TYPE)
            DebugLogger.d("mClient.setFileType(FTP.BINARY_FILE_TYPE) : " + mClient?.replyString)

            mClient?.setDataTimeout(FTP_DEFAULT_TIMEOUT)

            // An empty path uploads into the login directory. Otherwise canAccessPath leaves the
            // working directory at the target folder, so later listings and stores are relative to
            // it.
            if (!TextUtils.isEmpty(mPath) && !canAccessPath()) {
                disconnect()
                state = EnumFtpUploadState.ERROR_SERVER
                return state
            }

            calculateFileSize()
            mSentBytes = 0

            if (!TextUtils.isEmpty(getVoiceFilePathFromFtpUploadItem(item))
                    && item.isSendVoiceMemo) {
                if (!uploadVoiceFile()) {
                    deleteAllFile()
                    disconnect()
                    state = EnumFtpUploadState.ERROR_SERVER
                    return state
                }
            }

            if (!uploadFile()) {
                deleteAllFile()
                disconnect()
                state = EnumFtpUploadState.ERROR_SERVER
                return state
            }

            // An interrupt that arrives after the store finishes still makes the attempt CANCELED
            // and removes the stored files.
            if (isThreadInterrupted) {
                state = EnumFtpUploadState.CANCELED
                deleteAllFile()
            }

            DebugLogger.d(Thread.currentThread().name + ", file uploaded: " + mClient?.replyString)
        } catch (fe: FileNotFoundException) {
            DebugLogger.w(fe.toString())
            deleteAllFile()
            disconnect()
            state = EnumFtpUploadState.ERROR_FILE_NOT_FOUND
        } catch (e: UnknownHostException) {
            DebugLogger.w(e.toString())
            deleteAllFile()
            disconnect()
            state = EnumFtpUploadState.ERROR_SERVER_NOT_FOUND
        } catch (e: IOException) {
            DebugLogger.w(e.toString())
            deleteAllFile()
            disconnect()
            state = doErrorHandling(e.message)
        } catch (e: Exception) {
            DebugLogger.w(e.toString())

            // Skipped when no client exists, for example when creating the client threw.
            if (null != mClient) {
                deleteAllFile()
                disconnect()
            }
            state = EnumFtpUploadState.ERROR_OTHER
        }

        return state
    }

    /**
     * The SFTP version of doFtpUpload follows the same order and exception mapping. A failed SSH
     * connect or login returns ERROR_AUTHENTICATION, and the retry loop retries it.
     */
    private fun doSFTPUpload(): EnumFtpUploadState {
        DebugLogger.d(Thread.currentThread().name)

        if (!NetworkUtil.isNetworkConnected(ServalApplication.getInstance())) {
            return EnumFtpUploadState.ERROR_OFFLINE
        }

        showProgressNotification()

        var state: EnumFtpUploadState = EnumFtpUploadState.UPLOADED
        try {
            initializeSFTPInstance()

            if (isThreadInterrupted) {
                state = EnumFtpUploadState.CANCELED
                return state
            }

            if (!connectSSH()) {
                deleteAllFile()
                disconnectSSHJClient()
                state = EnumFtpUploadState.ERROR_AUTHENTICATION
                return state
            }

            // Read timeout of 300000 ms, which is five minutes, applied after connecting.
            mSSHClient?.timeout = FTP_DEFAULT_TIMEOUT

            // A reused SSH client comes with its own SFTP client, already in the target directory,
            // because canAccessSFTPPath then returns without changing it.
            if (!mIsContinueUpload) {
                if (mSSHClient != null) {
                    mStatefulSFTPClient = SftpClientsUtils.createSFTPClient(mSSHClient!!)
                }
            }

            // An empty path leaves the SFTP client in its starting directory.
            if (!TextUtils.isEmpty(mPath) && !canAccessSFTPPath()) {
                disconnectSSHJClient()
                state = EnumFtpUploadState.ERROR_SERVER
                return state
            }

            calculateFileSize()
            mSentBytes = 0

            if (!TextUtils.isEmpty(getVoiceFilePathFromFtpUploadItem(item))
                    && item.isSendVoiceMemo) {
                // A memo fails as a whole: the photo is not sent, and whatever was stored is
                // removed.
                if (!uploadSFTPVoiceFile()) {
                    deleteAllFile()
                    disconnectSSHJClient()
                    state = EnumFtpUploadState.ERROR_SERVER
                    return state
                }
            }

            if (!uploadSFTPFile()) {
                deleteAllFile()
                disconnectSSHJClient()
                state = EnumFtpUploadState.ERROR_SERVER
                return state
            }

            if (isThreadInterrupted) {
                state = EnumFtpUploadState.CANCELED
                deleteAllFile()
            }
        } catch (fe: FileNotFoundException) {
            DebugLogger.w(fe.toString())
            deleteAllFile()
            disconnectSSHJClient()
            state = EnumFtpUploadState.ERROR_FILE_NOT_FOUND
        } catch (e: UnknownHostException) {
            DebugLogger.w(e.toString())
            deleteAllFile()
            disconnectSSHJClient()
            state = EnumFtpUploadState.ERROR_SERVER_NOT_FOUND
        } catch (e: IOException) {
            DebugLogger.w(e.toString())
            deleteAllFile()
            disconnectSSHJClient()
            state = doErrorHandling(e.message)
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            deleteAllFile()
            disconnectSSHJClient()
            state = EnumFtpUploadState.ERROR_OTHER
        }

        return state
    }

    /**
     * The mapping requires an exact message match. For example "No route to host" gives
     * ERROR_SERVER_NOT_FOUND and "Handshake failed" gives ERROR_AUTHENTICATION, while null or any
     * longer text such as "connect failed: Connection refused" falls through to ERROR_OTHER.
     */
    private fun doErrorHandling(msg: String?): EnumFtpUploadState {
        if (msg != null) {
            when (msg) {
                IOEXCEPTION_CONNECTION_TIMEOUT -> return EnumFtpUploadState.ERROR_OTHER
                IOEXCEPTION_CONNECTION_REFUSED -> return EnumFtpUploadState.ERROR_OTHER
                INVALID_CERTIFICATE_MESSAGE -> return EnumFtpUploadState.ERROR_CERTIFICATE
                IOEXCEPTION_UPLOAD_FILE_SIZE_MISMATCH -> return EnumFtpUploadState.ERROR_SERVER
                IOEXCEPTION_NO_ROUTE_HOST -> return EnumFtpUploadState.ERROR_SERVER_NOT_FOUND
                IOEXCEPTION_HANDSHAKE_FAILED -> return EnumFtpUploadState.ERROR_AUTHENTICATION
            }
        }
        return EnumFtpUploadState.ERROR_OTHER
    }

    private fun getFileFromFtpUploadItem(item: FtpUploadItem): File {
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.photoFileId)
        return photoFile.file
    }

    /**
     * Looked up through PhotoFileObserver on every call, so a memo removed meanwhile yields no
     * path.
     */
    private fun getVoiceFilePathFromFtpUploadItem(item: FtpUploadItem): String? {
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.photoFileId)
        return photoFile.voiceFilePath
    }

    /**
     * Example: a 3,000,000-byte resized JPEG plus a 500,000-byte memo with isSendVoiceMemo set
     * gives 3,500,000. A photo missing from the observer gives 0.
     */
    private fun getUpLoadFileSize(): Long {
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.photoFileId)
        if (photoFile == null) {
            DebugLogger.d("photo file is null. id: " + item.photoFileId)
            return 0
        }

        val fileSize = getFileSize(photoFile)

        if (!TextUtils.isEmpty(getVoiceFilePathFromFtpUploadItem(item))
                && item.isSendVoiceMemo) {
            return fileSize + getWavFileSize(photoFile)
        }
        return fileSize
    }

    /**
     * Order of preference: the builder's temp file, then the plain temp copy, then the original
     * document's size read through its Uri.
     */
    private fun getFileSize(photoFile: PhotoFile): Long {
        if (mResizedImageFileBuilder != null) {
            val tempFile = mResizedImageFileBuilder!!.tempFile
            if (tempFile != null) {
                return tempFile.length()
            }
        }

        return if (mTempUploadFile != null) {
            mTempUploadFile!!.length()
        } else FileUtil.getFileSizeFromUri(photoFile.documentFile.uri)

    }

    /**
     * Zero whenever the memo is not being sent, even if the photo has one.
     */
    private fun getWavFileSize(photoFile: PhotoFile): Long {
        if (!item.isSendVoiceMemo) {
            return 0
        }
        return photoFile.voiceFileSize
    }

    /**
     * Lists the current working directory, which is the target folder after canAccessPath. It
     * appends "(n)" until no listed name contains the candidate. Example: with "DSC0001.JPG"
     * present, a JPG named "DSC0001.JPG" becomes "DSC0001(1).jpg", then "DSC0001(2).jpg" if that
     * exists too. The suffix always ends in lowercase ".jpg", or ".arw" for every other type.
     * Voice names go through the same check on the photo name before
     * FileUtil.replacePhotoNameToVoiceName. On any exception, the last candidate is returned.
     */
    private fun normalizeFtpServerFileName(file: String, type: FileType): String {
        DebugLogger.d()
        var name: String? = null
        val PESCAPE = ".arw"
        val PESCAPE2 = ".jpg"
        var newPName = file
        try {
            val files = mClient?.listNames()
            if (files == null) {
                DebugLogger.w("can not get names list")
            } else {
                var baseName = name
                val positon = newPName.lastIndexOf(".")

                if (positon != -1) {
                    baseName = newPName.substring(0, positon)
                }

                var number = 0
                var fileNameNF = Normalizer.normalize(newPName, Normalizer.Form.NFC)

                // Append "(n)" to the base name until no existing server file matches
                while (isNormalizedFileNameContained(files, fileNameNF!!)) {
                    number++
                    val pname2 = baseName + "(" + number
                    if (type == FileType.PHOTO_TYPE_JPG) {
                        newPName = "$pname2)$PESCAPE2"
                    } else {
                        newPName = "$pname2)$PESCAPE"
                    }
                    fileNameNF = Normalizer.normalize(newPName, Normalizer.Form.NFC)
                }

                if (FileType.VOICE_TYPE_WAV == type) {
                    newPName = FileUtil.replacePhotoNameToVoiceName(newPName)
                }
            }
        } catch (e: Exception) {
            DebugLogger.e(Thread.currentThread().name + ", " + e)
        }

        return newPName
    }

    /**
     * The SFTP version of normalizeFtpServerFileName lists the SFTP client's current directory
     * with ls(). The candidate is tested against each entry's toString() text instead of a bare
     * file name.
     */
    private fun normalizeSFTPServerFileName(file: String, type: FileType): String {
        DebugLogger.d()
        var name: String? = null
        val PESCAPE = ".arw"
        val PESCAPE2 = ".jpg"
        var newPName = file
        try {
            val files = mStatefulSFTPClient?.ls()
            DebugLogger.d("name = $files")
            if (files == null) {
                DebugLogger.w("can not get names list")
            } else {
                var baseName = name
                val positon = newPName.lastIndexOf(".")

                if (positon != -1) {
                    baseName = newPName.substring(0, positon)
                }

                var number = 0
                var fileNameNF = Normalizer.normalize(newPName, Normalizer.Form.NFC)

                // Append "(n)" to the base name until no existing server file matches
                while (isNormalizedSFTPFileNameContained(files.toTypedArray(), fileNameNF!!)) {
                    number++
                    val pname2 = baseName + "(" + number
                    if (type == FileType.PHOTO_TYPE_JPG) {
                        newPName = "$pname2)$PESCAPE2"
                    } else {
                        newPName = "$pname2)$PESCAPE"
                    }
                    fileNameNF = Normalizer.normalize(newPName, Normalizer.Form.NFC)
                }

                if (FileType.VOICE_TYPE_WAV == type) {
                    newPName = FileUtil.replacePhotoNameToVoiceName(newPName)
                }
            }
        } catch (e: Exception) {
            DebugLogger.e(Thread.currentThread().name + ", " + e)
        }

        return newPName
    }

    /**
     * Uses a substring match after NFC normalization, so composed and decomposed forms of the same
     * accented name are equal. A longer existing name such as "DSC0001.JPG.bak" also counts as a
     * clash for "DSC0001.JPG".
     */
    private fun isNormalizedFileNameContained(names: Array<String>, file: String): Boolean {
        val fileName = file
        for (name in names) {
            val existName = Normalizer.normalize(name, Normalizer.Form.NFC)
            if (existName!!.contains(fileName)) {
                return true
            }
        }
        return false
    }

    /**
     * The same NFC substring test, applied to each SFTP entry's toString() output.
     */
    private fun isNormalizedSFTPFileNameContained(names: Array<RemoteResourceInfo>, file: String): Boolean {
        val fileName = file
        for (name in names) {
            val existName = Normalizer.normalize(name.toString(), Normalizer.Form.NFC)
            if (existName!!.contains(fileName)) {
                return true
            }
        }
        return false
    }

    /**
     * Overwrites mPath with the server's starting directory plus the configured path. For example,
     * pwd "/home/u" and path "/photos" give "/home/u/photos". It then creates all missing folders
     * and enters the last one, and any exception returns false.
     */
    private fun canAccessSFTPPath(): Boolean {
        DebugLogger.d()

        if (mIsContinueUpload) {
            return true
        }

        return try {
            mPath = mStatefulSFTPClient?.pwd() + mPath
            mStatefulSFTPClient?.mkdirs(mPath)
            mStatefulSFTPClient?.cd(mPath)
            true
        } catch (e: Exception) {
            DebugLogger.e(e.message)
            false
        }
    }

    /**
     * Walks the path one segment at a time and skips empty pieces, so "/a//b/" visits "a" then
     * "b". A failed makeDirectory is only logged because the folder may already exist. A failed
     * changeWorkingDirectory, or a null listing, returns false, which doFtpUpload maps to
     * ERROR_SERVER.
     */
    private fun canAccessPath(): Boolean {
        DebugLogger.d()
        if (mIsContinueUpload) {
            return true
        }

        try {
            val dirNames = mPath?.split("/".toRegex())?.toTypedArray()
            if (dirNames == null) {
                DebugLogger.w("mPath split failed. ")
                return false
            }

            for (element in dirNames) {
                val dirName = element
                if (TextUtils.isEmpty(dirName)) {
                    continue
                }

                val dirList = mClient?.listNames()
                DebugLogger.d("mClient.listNames() : " + mClient?.replyString)

                if (dirList == null) {
                    DebugLogger.w("can not get names list")
                    return false
                }

                if (mClient?.makeDirectory(dirName) == false) {
                    DebugLogger.w("can not create directory : $dirName")
                }

                DebugLogger.d("mClient.makeDirectory(dirName) : " + mClient?.replyString)

                if (mClient?.changeWorkingDirectory(dirName) != false) {
                    DebugLogger.d("mClient.changeWorkingDirectory(dirName) : " + mClient?.replyString)
                    continue
                }

                DebugLogger.w("mClient.changeWorkingDirectory(dirName) : " + mClient?.replyString)
                DebugLogger.w("can not chenge directory : $dirName")
                return false
            }
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            return false
        }

        return true
    }

    private fun isDirExisted(dirList: Array<String>, dirName: String): Boolean {
        val s = dirName
        for (dir in dirList) {
            val list = dir.replace("[.,/]".toRegex(), "")
            if (list == s) {
                return true
            }
        }
        return false
    }

    /**
     * The lock is shared by every task through the companion object, so two tasks on the same
     * setting never read the same counter. Example: imageFormat "IMG_#", imageNumber "0000" and
     * currentNumber 7 give format "%04d", so "0007", so "IMG_0007". The stored counter becomes 8
     * even if the upload later fails. A setting still marked ADDED keeps that status, and any
     * other becomes MODIFIED.
     */
    private fun updateTargetFtpSetting() {
        synchronized(WAITING_FILE_RENAME_OBJECT) {
            val ftpSetting = mFtpSettingController.getSetting(item.ftpSettingId)
            if (ftpSetting == null) {
                DebugLogger.e("ftpSetting is not found.")
                // Because synchronized is inline, this return leaves the whole method, so the
                // connection fields below stay unset.
                return
            }

            mFtpSetting = ftpSetting
            if (isRenameEnabled) {
                mImgFormat = mFtpSetting.imageFormat
                val digitCount = mFtpSetting.imageNumber
                val count = mFtpSetting.currentNumber
                val renameNumber = String.format(Locale.getDefault(), "%0" + digitCount.length + "d", count)
                mFoundationRename = mImgFormat?.replace("#", renameNumber)

                mFtpSetting.currentNumber = count + 1

                if (mFtpSetting.syncStatus != CloudSyncHelper.EnumObjectSyncStatus.ADDED) {
                    mFtpSetting
                            .syncStatus = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED
                }
                mFtpSetting.modifiedDate = Date()
                mFtpSettingController.updateFtpNumCount(mFtpSetting)
            } else {
                DebugLogger.d("rename OFF")
            }
        }

        // Read outside the lock because only the counter needs it.
        mServer = mFtpSetting.address
        mPort = mFtpSetting.port.toInt()
        mPath = mFtpSetting.path

        // User and password are stored encrypted in the setting and decrypted here for each run.
        val keyManager = KeystoreManager.getInstance()
        mUser = keyManager.decryptString(mFtpSetting.user)
        mPwd = keyManager.decryptString(mFtpSetting.password)
        mDataConnectionMode = mFtpSetting.connectionType
    }

    /**
     * Does nothing for a canceled item, and otherwise moves it to UPLOADING. It prepares the local
     * file in one of three ways: a resize with quality, box size and angle metadata; angle
     * metadata alone for JPEGs when the preference flag is on; or a plain temp copy. The C2PA
     * state is then read from whichever file was made.
     */
    private fun updateTargetFtpUploadItem() {
        if (item.uploadState == EnumFtpUploadState.CANCELED) {
            return
        }

        item.setFtpUploadState(EnumFtpUploadState.UPLOADING)

        if (isResizeRequested) {
            mResizedImageFileBuilder = ResizedImageFileBuilder(mUploadingPhotoFile)
            mResizedImageFileBuilder!!.setQuality(item.resizeQuality)?.setSizeToFitBox(item.resizeSize)?.setIsUseAngleMeta(true)
            mResizedImageFileBuilder?.createTempFile()
        } else if (ServalPreferenceUtil.getFtpUploadAngleMetaFlag() && item.isJpeg) {
            mResizedImageFileBuilder = ResizedImageFileBuilder(mUploadingPhotoFile)
            mResizedImageFileBuilder!!.setIsUseAngleMeta(true)
            mResizedImageFileBuilder?.createTempFile()
        } else {
            mTempUploadFile = ResizedImageFileUtil.createResizedTempFile(
                    mUploadingPhotoFile, -1, -1, false)
        }

        updateAuthState()
    }

    /**
     * Example: resizeSize 0 or resizeQuality -1 means no resize, whatever the format. Non-JPEGs
     * are never resized.
     */
    private val isResizeRequested: Boolean
        get() = (PhotoFileObserver.getInstance().exists(mUploadingPhotoFile)
                && item.isJpeg
                && 0 < item.resizeSize
                && 0 <= item.resizeQuality)

    /**
     * The voice name is updated from mRename, the photo's remote name, and only when the item has
     * a voice file.
     */
    private fun updateFtpState(item: FtpUploadItem, state: EnumFtpUploadState) {
        item.setFtpUploadState(state)
        item.updateFileName(mRename)

        if (!TextUtils.isEmpty(item.voiceFileName)) {
            item.updateVoiceFileName(mRename)
        }
    }

    /**
     * A cached client is reused only if its setting isSameAs this one. Otherwise it is closed with
     * quit, and a new FTP or FTPS client is built with this task's trust manager and mIsUseFtp.
     */
    private fun initializeFtpInstance() {
        val client = mCallback.authClient
        if (client != null) {
            if (mFtpSetting.isSameAs(client.ftpSetting)) {
                mClient = client.ftpClient
                mStatus = client.status
                mIsContinueUpload = true
            } else {
                quit(client)
            }
        }

        if (mClient == null) {
            mClient = FtpClientUtils.createFtpClient(mFtpSetting, mTrustManager, mIsUseFtp)
        }
    }

    /**
     * The same reuse rule as for FTP. A new SSH client is created only when none was adopted, and
     * its SFTP client comes later in doSFTPUpload.
     */
    private fun initializeSFTPInstance() {
        val sftpClients = mCallback.authClient
        if (sftpClients != null) {
            if (mFtpSetting.isSameAs(sftpClients.ftpSetting)) {
                mStatefulSFTPClient = sftpClients.statefulSFTPClient
                mSSHClient = sftpClients.sshClient
                mIsContinueUpload = true
            } else {
                quit(sftpClients)
            }
        }

        if (mSSHClient == null) {
            mSSHClient = SftpClientsUtils.crateSSH()
        }
    }

    /**
     * Prefers the state read from the builder's temp file. If that file is absent or gives no
     * state, it reads the plain temp copy, or sets None when neither exists.
     */
    private fun updateAuthState() {
        val resizedFile = mResizedImageFileBuilder?.tempFile
        if (resizedFile != null) {
            val state = C2paUtil.getAuthState(resizedFile.absolutePath)
            if (state != null) {
                item.c2paAuthState = state
                return
            }
        }

        item.c2paAuthState = if (mTempUploadFile != null) {
            C2paUtil.getAuthState(mTempUploadFile!!.absolutePath)
        } else {
            EnumC2paAuthState.None
        }
    }

    /**
     * Only photos whose C2PA state canResign are logged. With auto-sign on, the stored result is
     * mapped to EnumC2paSign, and a missing or unknown result becomes FAILURE. With it off, the
     * photo is NOT_SIGNED.
     */
    private fun updateActionLogC2paSign() {
        if (!(mUploadingPhotoFile.c2paState.canResign)) {
            return
        }
        val signStatus = if (C2paCertDAO.isAutoSign()) {
            val result = mUploadingPhotoFile.c2paSignResult
            if (result != null) {
                EnumC2paSign.Companion.getEnum(result) ?: EnumC2paSign.FAILURE
            } else {
                EnumC2paSign.FAILURE
            }
        } else {
            EnumC2paSign.NOT_SIGNED
        }
        item.actionLogC2paSign = signStatus
    }

    /**
     * Logs whether the current signing certificate asks for a timestamp, only for photos that can
     * be re-signed.
     */
    private fun updateActionLogC2paTimestamp() {
        if (!(mUploadingPhotoFile.c2paState.canResign)) {
            return
        }
        val cert = C2paCertDAO.getCert()
        item.setActionLogC2paTimestamp(cert.needTimestamp)
    }

    /**
     * The condition matches the one that creates a builder in updateTargetFtpUploadItem. The size
     * logged is the builder's temp file, or 0 if it made none.
     */
    private fun updateActionLogResizeFileSize() {
        if (!(isResizeRequested || (ServalPreferenceUtil.getFtpUploadAngleMetaFlag() && item.isJpeg))) return

        val resizedImageSize: Long = if (mResizedImageFileBuilder?.tempFile != null) {
            mResizedImageFileBuilder!!.tempFile!!.length()
        } else {
            0
        }

        item.actionLogPhotoFileSize = resizedImageSize
    }

    /**
     * Passing a null KeyStore makes the factory use the platform's default trusted certificates.
     * Any setup failure leaves this null, and then isValidCet always returns false.
     */
    private val defaultTrustManager: X509TrustManager? by lazy {
        try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            null
        }
    }

    // Accepts a chain that the platform's default trust manager validates
    private fun isValidCet(chain: Array<X509Certificate>, authType: String): Boolean {
        // Per the X509TrustManager contract, an empty chain or authType raises
        // IllegalArgumentException, which is caught here as a rejection.
        val trustManager = defaultTrustManager ?: return false
        return try {
            trustManager.checkServerTrusted(chain, authType)
            true
        } catch (e: CertificateException) {
            DebugLogger.w(e.toString())
            false
        } catch (e: IllegalArgumentException) {
            DebugLogger.w(e.toString())
            false
        }
    }

    @Throws(IOException::class)
    private fun connect() {
        DebugLogger.d(Thread.currentThread().name)

        if (mIsContinueUpload) {
            return
        }

        mClient?.controlEncoding = "UTF-8"
        mClient?.defaultTimeout = FTP_DEFAULT_TIMEOUT
        mClient?.connect(mServer, mPort)

        if (mClient is FTPSClient) {
            val ftpS = mClient as FTPSClient
            ftpS.execPBSZ(0)
            ftpS.execPROT(if (mIsUseProtP) "P" else "C")
        }

        // The 30000 ms socket timeout is applied only after connecting, so the connection uses the
        // five-minute default timeout.
        mClient?.soTimeout = FTP_SO_TIMEOUT

        if (0 == mUser.length || 0 == mPwd.length) {
            mClient?.login("anonymous", "")
        } else {
            mClient?.login(mUser, mPwd)
        }
        // doFtpUpload reads the login's reply code: a refused login goes no further.
        if (mClient?.replyCode == ERROR_CODE_AUTHENTICATION_ERROR) {
            return
        }
        mClient?.sendCommand("OPTS UTF8 ON")
        DebugLogger.d("mClient.login(mUser, mPwd) : " + mClient?.replyString)
        // Captured only after a successful login, then passed on through uploadClient.
        mStatus = mClient?.status
    }

    /**
     * Returns false on any exception during connect or authentication. When
     * isSftpServerConnectEnable is on, sshj's PromiscuousVerifier accepts any host key; otherwise
     * the stored hostKey fingerprint must match. Password mode falls back to "anonymous" when user
     * or password is empty. Public-key mode uses the decrypted key file, with the passphrase when
     * one is set, and deletes the decrypted file in finally, even if authentication throws.
     */
    private fun connectSSH(): Boolean {
        DebugLogger.d(Thread.currentThread().name)

        if (mIsContinueUpload) {
            return true
        }

        mSSHClient?.connectTimeout = FTP_DEFAULT_TIMEOUT

        try {
            if (mFtpSetting.isSftpServerConnectEnable) {
                mSSHClient?.addHostKeyVerifier(PromiscuousVerifier())
            } else {
                mSSHClient?.addHostKeyVerifier(mFtpSetting.hostKey)
            }
            mSSHClient?.timeout = FTP_SO_TIMEOUT
            mSSHClient?.connect(mFtpSetting.address, mFtpSetting.port.toInt())
            when (mFtpSetting.authentication) {
                EnumAuthentication.PASSWORD_KEY -> {
                    if (0 == mUser.length || 0 == mPwd.length) {
                        mSSHClient?.authPassword("anonymous", "")
                    } else {
                        mSSHClient?.authPassword(mUser, mPwd)
                    }
                }
                EnumAuthentication.PUBLIC_KEY -> {
                    if (0 == mUser.length ||
                            null == mFtpSetting.privateKeyIv || 0 == mFtpSetting.encodePrivateKeyName.length) {
                        mSSHClient?.authPublickey("anonymous", "")
                    } else {
                        val privateKeyFile = SftpClientsUtils.decryptPrivateKeyFile(mFtpSetting)
                        if (privateKeyFile != null) {
                            try {
                                if (0 == mFtpSetting.passphrase.length) {
                                    mSSHClient?.authPublickey(mUser, privateKeyFile.absolutePath)
                                } else {
                                    mSSHClient?.authPublickey(
                                            mUser, mSSHClient?.loadKeys(privateKeyFile.absolutePath, mFtpSetting.passphrase))
                                }
                            } finally {
                                SftpClientsUtils.deleteDecryptedPrivateKeyFile()
                            }
                        }
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            DebugLogger.e(e.message)
            return false
        }

        return true
    }

    /**
     * Always drops the client reference, so the next attempt's initializeFtpInstance builds a new
     * one unless the callback supplies one.
     */
    private fun disconnect() {
        DebugLogger.d(Thread.currentThread().name)

        if (mClient != null && mClient!!.isConnected) {
            try {
                mClient?.disconnect()
                DebugLogger.d("mClient.disconnect() : " + mClient?.replyString)
            } catch (ioe: Exception) {
                DebugLogger.w(ioe.toString())
            }

        }
        mClient = null
    }

    /**
     * Passive mode is the default. ACTIVE switches to active mode over the port range from
     * FtpClientUtils. EPSV over IPv4 is turned on only for EX_PASSIVE, and every other mode turns
     * it off.
     */
    private fun setDataConnectionMode() {
        if (mIsContinueUpload) {
            return
        }

        DebugLogger.d("enterLocalPassiveMode")
        mClient?.enterLocalPassiveMode()

        if (mDataConnectionMode == EnumConnectionType.ACTIVE) {
            DebugLogger.d("enterLocalActiveMode")
            val portRange = FtpClientUtils.getPortRange()
            mClient?.setActivePortRange(portRange.start, portRange.end)
            mClient?.enterLocalActiveMode()
        }

        mClient?.setUseEPSVwithIPv4(if (mDataConnectionMode == EnumConnectionType.EX_PASSIVE) true else false)
    }

    /**
     * The local stream is closed by use whether or not the store succeeds. In rename mode the name
     * comes from the counter, and otherwise from the photo's own name, both checked for
     * collisions. The size check runs after the store and throws on mismatch, which doFtpUpload
     * turns into ERROR_SERVER.
     */
    @Throws(IOException::class)
    private fun uploadFile(): Boolean {
        var storeFileResult = false
        fileStream.use { stream ->
            if (isRenameEnabled) {
                val photoRename = if (item.isJpeg) {
                    createFtpServerFileName(FileType.PHOTO_TYPE_JPG)
                } else {
                    createFtpServerFileName(FileType.PHOTO_TYPE_RAW)
                }
                mRename = photoRename
                storeFileResult = dispatchFtpUpLoadFile(stream, photoRename)

                DebugLogger.d("mClient.storeFile(mRename, stream) : " + mClient?.replyString)
            } else {
                val flag = item.isJpeg
                val name = item.photoFileName
                if (flag) {
                    mRename = normalizeFtpServerFileName(name, FileType.PHOTO_TYPE_JPG)
                    storeFileResult = dispatchFtpUpLoadFile(stream, mRename!!)
                    DebugLogger.d(Thread.currentThread().name + "mClient.storeFile(mRename, stream) : " + mClient?.replyString)
                } else {
                    mRename = normalizeFtpServerFileName(name, FileType.PHOTO_TYPE_RAW)
                    storeFileResult = dispatchFtpUpLoadFile(stream, mRename!!)
                    DebugLogger.d(Thread.currentThread().name + "mClient.storeFile(mRename, stream) : " + mClient?.replyString)
                }
            }
            comparisonStoreFileSize(FileType.PHOTO_TYPE_JPG, mRename)
        }
        return storeFileResult
    }

    /**
     * The SFTP photo upload follows the same naming rules as uploadFile, but no remote size check
     * is made afterwards.
     */
    @Throws(FileNotFoundException::class)
    private fun uploadSFTPFile(): Boolean {
        var storeFileResult = false
        fileStream.use { stream ->
            if (isRenameEnabled) {
                val photoRename = if (item.isJpeg) {
                    createFtpServerFileName(FileType.PHOTO_TYPE_JPG)
                } else {
                    createFtpServerFileName(FileType.PHOTO_TYPE_RAW)
                }
                mRename = photoRename
                storeFileResult = dispatchSFTPUpLoadFile(stream, photoRename)
            } else {
                val flag = item.isJpeg
                val name = item.photoFileName
                if (flag) {
                    mRename = normalizeSFTPServerFileName(name, FileType.PHOTO_TYPE_JPG)
                    storeFileResult = dispatchSFTPUpLoadFile(stream, mRename!!)
                } else {
                    mRename = normalizeSFTPServerFileName(name, FileType.PHOTO_TYPE_RAW)
                    storeFileResult = dispatchSFTPUpLoadFile(stream, mRename!!)
                }
            }
        }
        return storeFileResult
    }

    /**
     * In non-rename mode the memo's name is built from the photo's file name. A missing voice path
     * throws FileNotFoundException from voiceFileStream. A null stream skips the block and returns
     * false.
     */
    @Throws(IOException::class)
    private fun uploadVoiceFile(): Boolean {
        DebugLogger.d()
        var storeVoiceFileResult = false
        voiceFileStream?.use { stream ->
            if (isRenameEnabled) {
                val voiceRename: String
                voiceRename = createFtpServerFileName(FileType.VOICE_TYPE_WAV)
                mVoiceRename = voiceRename
                storeVoiceFileResult = dispatchFtpUpLoadFile(stream, voiceRename)
                DebugLogger.d("mClient.storeFile(mVoiceRename, stream) : " + mClient?.replyString)
            } else {
                val name = item.photoFileName
                mVoiceRename = normalizeFtpServerFileName(name, FileType.VOICE_TYPE_WAV)
                storeVoiceFileResult = dispatchFtpUpLoadFile(stream, mVoiceRename!!)
                DebugLogger.d("mClient.storeFile(mVoiceRename, stream) : " + mClient?.replyString)
            }
            comparisonStoreFileSize(FileType.VOICE_TYPE_WAV, mVoiceRename)
        }

        return storeVoiceFileResult
    }

    /**
     * The SFTP version of uploadVoiceFile: same naming, and no size check afterwards.
     */
    @Throws(IOException::class)
    private fun uploadSFTPVoiceFile(): Boolean {
        DebugLogger.d()
        var storeVoiceFileResult = false
        voiceFileStream?.use { stream ->
            if (isRenameEnabled) {
                val voiceRename = createFtpServerFileName(FileType.VOICE_TYPE_WAV)
                mVoiceRename = voiceRename
                storeVoiceFileResult = dispatchSFTPUpLoadFile(stream, voiceRename)
            } else {
                val name = item.photoFileName
                mVoiceRename = normalizeSFTPServerFileName(name, FileType.VOICE_TYPE_WAV)
                storeVoiceFileResult = dispatchSFTPUpLoadFile(stream, mVoiceRename!!)
            }
        }
        return storeVoiceFileResult
    }

    /**
     * Example: mFoundationRename "IMG_0007" with PHOTO_TYPE_JPG gives "IMG_0007.jpg", which then
     * goes through the collision check for the active protocol and may become "IMG_0007(1).jpg".
     */
    private fun createFtpServerFileName(fileType: FileType): String {
        val extension = when (fileType) {
            FileType.VOICE_TYPE_WAV -> ".wav"
            FileType.PHOTO_TYPE_JPG -> ".jpg"
            FileType.PHOTO_TYPE_RAW -> ".arw"
        }
        val renameWithoutExtension: String? = mFoundationRename
        if (mFtpSetting.protocol == EnumFtpProtocol.SFTP) {
            return normalizeSFTPServerFileName(renameWithoutExtension + extension, fileType)
        }
        return normalizeFtpServerFileName(renameWithoutExtension + extension, fileType)
    }

    private fun calculateFileSize() {
        mTotalBytes = getUpLoadFileSize()
    }

    /**
     * Copies the stream in 4096-byte chunks and sends a progress broadcast each time the sent
     * share passes the next quarter. For a 1,000,000-byte total, the first broadcast follows the
     * chunk that reaches 250,001 bytes. The output stream is closed before completePendingCommand,
     * as Commons Net requires. On cancel, stored files are removed, and a failed removal throws
     * RuntimeException, which doFtpUpload maps to ERROR_OTHER.
     */
    @Throws(IOException::class)
    private fun dispatchFtpUpLoadFile(
            in_stream: InputStream, rename: String): Boolean {
        var ftpProgressRate = 0.25
        var isCanceled = false

        DebugLogger.d()

        // A null stream means the server refused the store, so the method returns false.
        val dataOutputStream = mClient?.storeFileStream(rename)
        if (null == dataOutputStream) {
            return false
        }

        var replyResult: Boolean

        dataOutputStream.use { outStream ->

            val buf = ByteArray(4096)
            while (!isCanceled) {
                val size = in_stream.read(buf)
                if (size == -1) {
                    break
                }
                mSentBytes += size
                outStream.write(buf, 0, size)
                item.totalByte = mTotalBytes
                item.sentByte = mSentBytes
                if (ftpProgressRate < mSentBytes.toDouble() / mTotalBytes) {
                    notifyFtpProcessUpdate()
                    ftpProgressRate += 0.25
                }
                if (isThreadInterrupted) {
                    isCanceled = true
                }
            }
            outStream.flush()
        }

        if (isCanceled) {
            mClient?.completePendingCommand()

            if (!deleteAllFile()) {
                throw RuntimeException("delete file error")
            }
            return false
        } else {
            replyResult = mClient?.completePendingCommand() ?: false
        }

        return replyResult
    }

    /**
     * sshj reports progress through UploadTransferListener, which sets mSentBytes to the bytes of
     * the current file. The source file hands out the given stream, the remote name and
     * mTotalBytes as its length. Any exception is logged and gives false, which doSFTPUpload maps
     * to ERROR_SERVER.
     */
    private fun dispatchSFTPUpLoadFile(
            in_stream: InputStream, rename: String): Boolean {
        var ftpProgressRate = 0.25
        var result = false
        val transfer = mStatefulSFTPClient?.fileTransfer
        // The local stream has no file attributes, so none are copied to the server.
        transfer?.setPreserveAttributes(false)

        try {
            mStatefulSFTPClient?.fileTransfer
                    ?.setTransferListener(UploadTransferListener(object : SFTPUploadProgressCallback {
                        override fun onProgress(transferred: Long) {
                            mSentBytes = transferred.toInt()
                            item.totalByte = mTotalBytes
                            item.sentByte = mSentBytes
                            if (ftpProgressRate < mSentBytes.toDouble() / mTotalBytes) {
                                notifyFtpProcessUpdate()
                                ftpProgressRate += 0.25
                            }
                        }
                    }))
            mStatefulSFTPClient?.put(object : InMemorySourceFile() {
                override fun getName(): String {
                    return rename
                }

                override fun getLength(): Long {
                    return mTotalBytes
                }

                override fun getInputStream(): InputStream {
                    return in_stream
                }
            }, rename)
            result = true
        } catch (e: Exception) {
            DebugLogger.e(e.message)
        }

        return result
    }

    /**
     * The voice file goes first, and its IOException is ignored. The result is false when there is
     * no client or photo name, or when removing the photo throws IOException. The server's
     * deleteFile result is not checked.
     */
    private fun deleteAllFile(): Boolean {
        if (null != mVoiceRename) {
            try {
                if (mFtpSetting.protocol == EnumFtpProtocol.SFTP) {
                    mStatefulSFTPClient?.rm(mVoiceRename)
                } else {
                    mClient?.deleteFile(mVoiceRename)
                }
            } catch (e: IOException) {
                DebugLogger.d("notDeleteFile_cause:$e")
            }
        }
        try {
            if (mFtpSetting.protocol == EnumFtpProtocol.SFTP) {
                if (null == mStatefulSFTPClient || null == mRename) {
                    return false
                }
                mStatefulSFTPClient!!.rm(mRename)
            } else {
                if (null == mClient || null == mRename) {
                    return false
                }
                mClient!!.deleteFile(mRename)
            }
        } catch (e: IOException) {
            DebugLogger.d("notDeleteFile_cause:$e")
            return false
        }

        return true
    }

    /**
     * Opens a new stream on each read, and the caller closes it. When a builder exists, its temp
     * file is used.
     */
    private val fileStream: InputStream
        @Throws(FileNotFoundException::class)
        get() = if (mResizedImageFileBuilder != null) {
            FileInputStream(mResizedImageFileBuilder!!.tempFile)
        } else FileInputStream(mTempUploadFile!!)

    /**
     * Opens the memo through the content resolver from its document Uri. Android's openInputStream
     * can return null, which makes the ?.use callers return false.
     */
    @get:Throws(FileNotFoundException::class)
    private val voiceFileStream: InputStream?
        get() {
            val voiceFile = getVoiceFilePathFromFtpUploadItem(item)?.let { FileUtil.createDocumentFile(it) }
                    ?: throw FileNotFoundException("voice file is not found. id: " + item.photoFileId)

            return ServalApplication.getInstance().contentResolver.openInputStream(voiceFile.uri)
        }

    private val isRenameEnabled: Boolean
        get() = mFtpSetting.isRenameEnabled

    /**
     * Lets the SFTP transfer listener report byte counts back into this task's fields.
     */
    interface SFTPUploadProgressCallback {
        fun onProgress(transferred: Long)
    }

    /**
     * Chooses the extension added in createFtpServerFileName and in the collision suffix.
     */
    enum class FileType {
        PHOTO_TYPE_JPG, PHOTO_TYPE_RAW, VOICE_TYPE_WAV
    }

    private fun showProgressNotification() {
        DebugLogger.d()
        FtpUploadProgressNotificationUtil.update()
    }

    /**
     * The broadcast carries no extras. The counts are on item.sentByte and item.totalByte, which
     * are set just before it is sent.
     */
    private fun notifyFtpProcessUpdate() {
        val intent = Intent("FTP_SERVICE_EVENT_PROGRESSBAR_UPDATED")
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent)
    }

    /**
     * Finds the uploaded name in the server's listing and compares sizes. For example, a
     * 3,145,728-byte local file listed as 3,145,700 throws
     * IOException(IOEXCEPTION_UPLOAD_FILE_SIZE_MISMATCH). The method returns quietly if the name
     * is not listed, the listing is null, or the task was interrupted. The source size follows
     * getFileSize's order of preference.
     */
    @Throws(IOException::class)
    private fun comparisonStoreFileSize(fileType: FileType, uploadFileName: String?) {
        DebugLogger.d()

        if (uploadFileName == null) {
            DebugLogger.e("uploadFileName is null.")
            return
        }

        if (isThreadInterrupted) {
            return
        }

        val sourceFileSize = when (fileType) {
            FileType.PHOTO_TYPE_JPG, FileType.PHOTO_TYPE_RAW -> {
                var file: File? = null
                if (mResizedImageFileBuilder?.tempFile != null) {
                    file = mResizedImageFileBuilder!!.tempFile
                } else {
                    file = mTempUploadFile
                }
                file?.length() ?: FileUtil.getFileSizeFromUri(mUploadingPhotoFile.documentFile.uri)
            }
            FileType.VOICE_TYPE_WAV -> getWavFileSize(mUploadingPhotoFile)
        }

        val files = mClient?.listFiles()
        if (files != null) {
            for (file in files) {
                if (file == null) {
                    continue
                }
                if (uploadFileName != file.name) {
                    continue
                }
                if (sourceFileSize != file.size) {
                    DebugLogger.e("upload file size mismatch. \n" + sourceFileSize + " became " + file.size)
                    throw IOException(IOEXCEPTION_UPLOAD_FILE_SIZE_MISMATCH)
                } else {
                    DebugLogger.d("file size match.")
                    return
                }
            }
        } else {
            DebugLogger.e("file not found.")
        }
    }

    /**
     * Every directory gets a new listener with the same callback. For every file, sshj's byte
     * count is forwarded to onProgress.
     */
    class UploadTransferListener(private var mSFTPUploadProgressCallback: SFTPUploadProgressCallback) : TransferListener {

        override fun directory(name: String): TransferListener {
            return UploadTransferListener(mSFTPUploadProgressCallback)
        }

        override fun file(name: String, size: Long): StreamCopier.Listener {
            return StreamCopier.Listener { transferred ->
                DebugLogger.d("progress = $transferred")
                mSFTPUploadProgressCallback.onProgress(transferred)
            }
        }
    }

    /**
     * Timeouts are in milliseconds: 30 seconds for the socket, and five minutes for the default,
     * data, SSH connect and SSH read timeouts.
     */
    companion object {

        const val WRITE_UPLOAD_LOG_TO_LOCAL = false
        private val ERROR_CODE_AUTHENTICATION_ERROR = 530
        private val MAX_RETRY_COUNT = 2
        private val FTP_SO_TIMEOUT = 30000
        private val FTP_DEFAULT_TIMEOUT = 300000

        private val INVALID_CERTIFICATE_MESSAGE = "Invalid certificate"

        // IOException messages
        private val IOEXCEPTION_CONNECTION_REFUSED = "Connection refused"
        private val IOEXCEPTION_CONNECTION_TIMEOUT = "Connection timed out"
        private val IOEXCEPTION_NO_ROUTE_HOST = "No route to host"
        private val IOEXCEPTION_HANDSHAKE_FAILED = "Handshake failed"

        private val IOEXCEPTION_UPLOAD_FILE_SIZE_MISMATCH =
                "upload file size mismatch"

        /**
         * Lock shared by all tasks to serialize reading and incrementing the rename counter.
         */
        private val WAITING_FILE_RENAME_OBJECT = Any()

        /**
         * Closes a client that is not being reused, on a new thread. An FTP client is logged out
         * and then disconnected; for SFTP the channel is closed before the SSH connection.
         */
        fun quit(client: UploadClient) {
            val thread = Thread {
                try {
                    DebugLogger.d(Thread.currentThread().name + ", quit client: " + client)
                    if (client.ftpClient != null) {
                        client.ftpClient!!.logout()
                        client.ftpClient!!.disconnect()
                    }
                    SftpClientsUtils.disconnectSFTPClient(client.statefulSFTPClient)
                    SftpClientsUtils.disconnectSSHClient(client.sshClient)
                } catch (ioe: IOException) {
                    DebugLogger.w(ioe.toString())
                }
            }
            thread.start()
        }
    }
}
