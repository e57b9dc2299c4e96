/*
 * Runs an embedded Apache FtpServer inside an Android service and reports its state to the app
 * through broadcasts and shared preferences. On creation the service sets the started flag, reads
 * the selected wireless type and current NIC IP, and starts a server with one non-anonymous user
 * whose home is the import temp directory. It watches connectivity only when both values were
 * found. Upload events from the FTP callback are forwarded, tagged with that wireless type, to a
 * callback task. A lost network sets the state to disconnected and arms a 30-second timeout that
 * ends in the error state unless the same IP returns first. Destruction clears the flag,
 * unregisters the receiver, stops the server and deletes the home directory.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import java.util.Timer
import java.util.TimerTask

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

import kotlin.jvm.JvmStatic

import org.apache.ftpserver.ConnectionConfigFactory
import org.apache.ftpserver.DataConnectionConfigurationFactory
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.ftplet.FtpException
import org.apache.ftpserver.ftplet.User
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

class FtpServerService : Service() {

    /**
     * Set only when registerBroadcastReceiver found both a wireless type and an IP; otherwise it
     * stays null and nothing is unregistered.
     */
    private var myReceiver: MyBroadcastReceiver? = null

    private var mHomeDir: String? = null
    private var mTimer: Timer? = null
    private var mServer: FtpServer? = null
    private var mCallbackTask: AbstractFtpServerCallbackTask? = null

    /**
     * Both values are captured once when the server starts. The receiver later compares against
     * them, so a reconnect under a different IP still counts as a disconnect.
     */
    private var mCurrentWireless: EnumWirelessType? = null
    private var mCurrentWirelessIp: String? = null

    /**
     * Handed to FtpServerCallbackImpl. Each event is passed on with the wireless type captured at
     * startup. Because of the safe calls, events arriving while mCallbackTask is still null are
     * dropped.
     */
    private val mUploadListener: OnUploadListener = object : OnUploadListener {
        override fun onUploadStart(filePath: String, ip: String) {
            mCallbackTask?.uploadStartCallback(filePath, ip, mCurrentWireless)
        }

        override fun onUploadEnd(filepath: String, size: Long, ip: String) {
            mCallbackTask?.uploadEndCallback(filepath, size, ip, mCurrentWireless)
        }

        override fun onFtpReplyError(filePath: String, ip: String, code: Int) {
            mCallbackTask?.uploadErrorCallback(filePath, ip, code, mCurrentWireless)
        }
    }

    override fun onCreate() {
        DebugLogger.d()
        super.onCreate()
        ServalPreferenceUtil.setIsFtpServerStart(true)
        startFtpServer()
        registerBroadcastReceiver()
        // The callback task is assigned only after the server has started and the receiver is
        // registered.
        mCallbackTask = FtpServerCallbackTask()
    }

    /**
     * On API 31 and later, startForeground can throw ForegroundServiceStartNotAllowedException. It
     * is caught and logged, and the service keeps running without foreground status. START_STICKY
     * lets the system recreate the service, which runs onCreate and starts the server again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = FtpServerNotificationUtil.notifyStarting()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val foregroundServiceType = when {
                    // API 35 and later use the special-use foreground type; API 31 to 34 use data
                    // sync.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    else -> ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                }
                startForeground(FtpServerNotificationUtil.NOTIFY_ID_STANDBY, notification, foregroundServiceType)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                DebugLogger.d(e.message)
            }
        } else {
            startForeground(FtpServerNotificationUtil.NOTIFY_ID_STANDBY, notification)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        DebugLogger.d()
        super.onDestroy()
        ServalPreferenceUtil.setIsFtpServerStart(false)
        // The receiver is unregistered before the server is stopped, so a connectivity change can
        // no longer arm the timer that stopFtpServer cancels.
        unregisterBroadcastReceiver()
        stopFtpServer()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = mCurrentWireless
            if (type != null && mCurrentWirelessIp != null) {
                if (FtpServerUtil.isSelectedWirelessTypeEnable(applicationContext, mCurrentWireless) &&
                    mCurrentWirelessIp == FtpServerUtil.getNicIpAddress()
                ) {
                    DebugLogger.d("FtpServerService ConnectivityChanged, network is connect. Server Type: ${type.string}, IP: $mCurrentWirelessIp")
                    stopTimer()
                    // If the standby state is not standby, change it to standby.
                    if (FtpServerPreferenceUtil.getStandbyState() != EnumServerState.STATE_STANDBY) {
                        // The wireless error notification is dismissed, and the activity told,
                        // only when leaving a non-standby state. Repeated connect events leave
                        // things unchanged.
                        FtpServerNotificationUtil.dismissWireErrorNotification()
                        FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_STANDBY)
                        notifyStateToActivity(ACTION_CHANGE_STANDBY_STATE)
                    }
                } else {
                    DebugLogger.d("FtpServerService  ConnectivityChanged, network is disconnect. Server Type: ${type.string}, IP: $mCurrentWirelessIp")
                    FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_DISCONNECT)
                    notifyStateToActivity(ACTION_WIRELESS_DISCONNECTED)
                    // startTimer ignores the call while a timer exists, so repeated disconnect
                    // events do not push the 30-second deadline back.
                    startTimer()
                }
            }
        }
    }

    /**
     * Runs on the Timer's own thread. mTimer is not cleared when this fires, so later disconnects
     * do not schedule another timeout until a reconnect calls stopTimer.
     */
    private inner class WirelessConnectTimeOutTask : TimerTask() {
        override fun run() {
            DebugLogger.d("Wireless connect timeout.")
            FtpServerNotificationUtil.notifyWirelessError()
            FtpServerPreferenceUtil.setStandbyState(EnumServerState.STATE_ERROR)
            notifyStateToActivity(ACTION_WIRELESS_OFFLINE)
        }
    }

    private fun registerBroadcastReceiver() {
        if (mCurrentWireless != null && mCurrentWirelessIp != null) {
            myReceiver = MyBroadcastReceiver()
            val intentFilter = IntentFilter().apply {
                addAction(ACTION_CONNECTIVITY_CHANGE)
                // Tethering changes are watched as well as connectivity changes, so hotspot-based
                // setups also trigger the check.
                addAction("android.net.conn.TETHER_STATE_CHANGED")
            }
            registerReceiver(myReceiver, intentFilter)
        }
    }

    private fun unregisterBroadcastReceiver() {
        myReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Each failure path broadcasts a false result and returns with mServer unset. Only a
     * successful start broadcasts true and shows the standby notification.
     */
    private fun startFtpServer() {
        mCurrentWireless = FtpServerPreferenceUtil.getWirelessType()
        mCurrentWirelessIp = FtpServerUtil.getNicIpAddress()

        // Settings
        DebugLogger.d("Network type is :${FtpServerPreferenceUtil.getWirelessType().string}, IP : $mCurrentWirelessIp")
        if (mCurrentWireless == null || mCurrentWirelessIp == null) {
            notifyResultToActivity(false)
            return
        }

        // Data connections idle longer than this are closed by the server.
        val dataConFactory = DataConnectionConfigurationFactory().apply { idleTime = 30 }

        val listenFactory = ListenerFactory().apply {
            port = FtpServerPreferenceUtil.getPortNo().toInt()
            dataConnectionConfiguration = dataConFactory.createDataConnectionConfiguration()
        }

        // Setting factory
        val factory = setFtpServerFactory(listenFactory)
        if (factory == null) {
            notifyResultToActivity(false)
            return
        }
        try {
            // Both FtpException and RuntimeException from creating or starting the server, such as
            // a port bind failure, are turned into a false startup result.
            mServer = factory.createServer()
            mServer?.start()
        } catch (e: FtpException) {
            notifyResultToActivity(false)
            DebugLogger.e("FTP server startup failed for FtpException")
            return
        } catch (e: RuntimeException) {
            notifyResultToActivity(false)
            DebugLogger.e("FTP server startup failed for RuntimeException")
            return
        }
        notifyResultToActivity(true)
        FtpServerNotificationUtil.notifyStandby()
        DebugLogger.d("FTP server startup completed")
    }

    /**
     * The timer is cancelled first, so the timeout cannot fire mid-teardown. Then the callback
     * task is stopped, the server is stopped and cleared, the notification is removed and the temp
     * directory is deleted.
     */
    private fun stopFtpServer() {
        DebugLogger.d("End of FTP server service")
        // stop timer
        stopTimer()
        mCallbackTask?.stopFtpServer()
        if (mServer != null) {
            mServer?.stop()
            mServer = null
        }
        // Cancel Server Standby notification
        FtpServerNotificationUtil.dismissNotification()
        // Delete home directory
        deleteHomeDir()
    }

    /**
     * FTP Server setting.
     *
     * @param listenFactory Listener setting.
     * @return Factory.
     */
    private fun setFtpServerFactory(listenFactory: ListenerFactory): FtpServerFactory? {
        // Create home directory.
        mHomeDir = createHomeDir()
        // A null home directory aborts setup, and startFtpServer then reports failure.
        if (mHomeDir == null) {
            DebugLogger.e("Create home directory　failed")
            return null
        }

        val factory = FtpServerFactory()
        // Registers the single listener built from the port and data-connection settings under the
        // name "default".
        factory.addListener("default", listenFactory.createListener())

        // Setting FTP call back.
        factory.ftplets[FtpServerCallbackImpl::class.java.name] = FtpServerCallbackImpl(mUploadListener, mHomeDir)

        // Setting connection.
        val connectionConfigFactory = ConnectionConfigFactory().apply {
            // With anonymous login off, only the single user saved below can log in.
            isAnonymousLoginEnabled = false
            // MAX_THREADS is 1, which limits the connection config's thread count.
            maxThreads = MAX_THREADS
        }
        factory.connectionConfig = connectionConfigFactory.createConnectionConfig()

        // Setting user.
        val userManagerFactory = PropertiesUserManagerFactory()
        // The password from preferences is stored salted and hashed in this user manager rather
        // than as plain text.
        userManagerFactory.passwordEncryptor = SaltedPasswordEncryptor()
        val userManager = userManagerFactory.createUserManager()
        val user: User = createUser()
        try {
            // If saving the user throws, setup returns null, which makes startup broadcast a
            // failure.
            userManager.save(user)
            factory.userManager = userManager
        } catch (e: FtpException) {
            DebugLogger.e("User setting failed")
            return null
        }
        return factory
    }

    /**
     * FTP server home directory ​​creation.
     *
     * @return Home directory.
     */
    private fun createHomeDir(): String? {
        // No directory is created here; the path from getImportTempDir is returned as is.
        return FtpServerUtil.getImportTempDir()
    }

    /** Delete home directory.  */
    private fun deleteHomeDir() {
        // The path is looked up again instead of using mHomeDir. Cleanup therefore still targets
        // the temp directory when startup failed before mHomeDir was set; a null path is skipped.
        val filePath = FtpServerUtil.getImportTempDir()
        filePath?.let { FileUtil.deleteDir(it) }
    }

    /* Create User */
    private fun createUser(): BaseUser {
        return BaseUser().apply {
            name = FtpServerPreferenceUtil.getUserName()
            password = FtpServerPreferenceUtil.getUserPassword()
            homeDirectory = mHomeDir
            // WritePermission is the only authority granted, which allows the user to upload
            // files.
            authorities = mutableListOf<Authority>(
                WritePermission()
            )
        }
    }

    private fun startTimer() {
        DebugLogger.d()
        if (mTimer == null) {
            // A daemon timer thread does not keep the process alive.
            mTimer = Timer(true)
            mTimer?.schedule(WirelessConnectTimeOutTask(), TIMER_TIMEOUT)
        }
    }

    private fun stopTimer() {
        DebugLogger.d()
        // A cancelled Timer cannot be scheduled again, so the reference is cleared and startTimer
        // creates a new one.
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * Send the result to the Activity.
     *
     * @param result Result.
     */
    private fun notifyResultToActivity(result: Boolean) {
        val intent = Intent(ACTION_STARTUP_RESULT)
        // Receivers read the outcome as a boolean extra under the key "action_result".
        intent.putExtra(ACTION_RESULT, result)
        sendBroadcast(intent)
    }

    /**
     * Send the state and operation result to the Activity.
     *
     * @param stateAction Change state action.
     */
    private fun notifyStateToActivity(stateAction: String) {
        sendBroadcast(Intent(stateAction))
    }

    companion object {
        private const val ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"

        private const val ACTION_STARTUP_RESULT = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.START_RESULT"

        private const val ACTION_WIRELESS_DISCONNECTED = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED"
        private const val ACTION_WIRELESS_OFFLINE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE"

        private const val ACTION_CHANGE_STANDBY_STATE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE"

        private const val ACTION_RESULT = "action_result"
        private const val MAX_THREADS = 1
        /**
         * In milliseconds, so 30000 gives a 30-second wait before the wireless error state.
         */
        private const val TIMER_TIMEOUT = 30000L

        /**
         * FtpServer start check.
         *
         * @return True: start.
         */
        @JvmStatic
        fun isFtpServerStart(): Boolean {
            // Reflects the preference flag, not the server. onCreate sets it to true before
            // startFtpServer runs, so it reads true even when startup failed.
            DebugLogger.d(ServalPreferenceUtil.isFtpServerStart().toString())
            return ServalPreferenceUtil.isFtpServerStart()
        }
    }

    /**
     * Implemented by mUploadListener and passed to FtpServerCallbackImpl, which reports upload
     * start, completion and reply errors with the client IP.
     */
    interface OnUploadListener {
        /**
         * When FTP uploads started.
         *
         * @param filePath detect file path.
         * @param ip Client IP address.
         */
        fun onUploadStart(filePath: String, ip: String)

        /**
         * When the file is uploaded.
         *
         * @param filepath Uploaded file path.
         * @param size Filesize.
         * @param ip Client IP address.
         */
        fun onUploadEnd(filepath: String, size: Long, ip: String)

        /**
         * When FTP sends a response to the uploads.
         *
         * @param filePath EActive file path.
         * @param ip Client IP address.
         * @param code Error code.
         */
        fun onFtpReplyError(filePath: String, ip: String, code: Int)
    }
}
