package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable

import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerTask
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil

/**
 * Responsible for controlling the local FTP server.
 */
class FtpServerStartUpComposable constructor(
    activity: AppCompatActivity,
    private val mActionBarComposable: CreateActionBarComposable
) : AbstractComposable(activity) {
    /**
     * This is set from the launch intent and cleared once the standby views are shown. Later
     * resumes then skip them.
     */
    private var isStartFromNotification = false
    private var myReceiver: MyBroadcastReceiver? = null
    /**
     * This is assigned in initialize() from init, so it is always set before any lifecycle method
     * or click uses it.
     */
    private lateinit var mFtpServerTask: FtpServerTask

    init {
        initialize()
    }

    private fun initialize() {
        // The flag is true when the launching intent carries "FtpServer_start".
        isStartFromNotification = mActivity.intent.getBooleanExtra("FtpServer_start", false)
        mFtpServerTask = FtpServerTask(mActivity, mActionBarComposable)

        // Click action of the icon to start the local FTP Server
        mActionBarComposable.setFtpImageViewClickListener {
            // Handling the case when clicking on the icon
            startFtpServerTask(false)
        }
    }

    override fun onResume() {
        super.onResume()

        updateFtpServerState()
        registerBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()

        unregisterBroadcastReceiver()
    }

    /**
     * Update the current state of the local FTP Server
     */
    private fun updateFtpServerState() {
        // If the service is not running, the stored state is overwritten with STOP, whatever the
        // preference held. A stale standby or importing state is then never shown.
        if (!isServiceStarted()) {
            // The service is not started, so update the state into STOP
            updateState(EnumServerState.STATE_STOP)
        } else {
            // Update the current state of the local FTP Server
            val standbyState = FtpServerPreferenceUtil.getStandbyState()!!
            // The stored standby state must be set while the service runs, because the !! above
            // throws otherwise. Writing it back also refreshes the action bar icon.
            updateState(standbyState)

            when (standbyState) {
                EnumServerState.STATE_ERROR -> {
                    // Display a dialog to guide to the change Wi-Fi connection in setting screen
                    showConnectionErrorDialog()
                }
                else -> {
                    // FTP Server is already started
                    if (isStartFromNotification) {
                        // Display the standby dialog
                        showStandbyViews()
                    }
                }
            }
        }
    }

    /**
     * Display a dialog to guide to the change Wi-Fi connection in setting screen
     */
    private fun showConnectionErrorDialog() {
        mFtpServerTask.showConnectionErrorDialog()
    }

    /**
     * Display the standby dialog
     */
    private fun showStandbyViews() {
        mFtpServerTask.showStandbyViews()
        // This is cleared so the standby views appear only once per notification launch, not on
        // every resume.
        isStartFromNotification = false
    }

    /**
     * Check the service is started or not
     */
    private fun isServiceStarted(): Boolean {
        return FtpServerUtil.isServiceStarted()
    }

    /**
     * Register broadcast receiver
     */
    private fun registerBroadcastReceiver() {
        // Register the broadcast receiver with CONNECTIVITY_CHANGE information
        if (myReceiver == null) {
            // The null guard means repeated onResume calls register only one receiver.
            // Unregistering resets it, which keeps each resume paired with one pause.
            myReceiver = MyBroadcastReceiver()
            val filter = IntentFilter()

            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.START_RESULT")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT")
            filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR")

            // Protected system broadcasts such as CONNECTIVITY_ACTION still arrive with
            // RECEIVER_NOT_EXPORTED. Only other apps are shut out.
            ContextCompat.registerReceiver(
                mActivity,
                myReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Unregister broadcast receiver with CONNECTIVITY_CHANGE information
     */
    private fun unregisterBroadcastReceiver() {
        // The null check makes a second onPause, or one without a prior registration, do nothing.
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver)
            myReceiver = null
        }
    }

    /**
     * Start the FTP server task. When clicking on the icon [isShownHeadsUp]=false
     *
     * @param isShownHeadsUp passed on to the FTP server task
     */
    fun startFtpServerTask(isShownHeadsUp: Boolean) {
        // The action bar icon click passes false.
        mFtpServerTask.start(isShownHeadsUp)
    }

    /**
     * Update the state of FTP server and also update the Action bar icon
     */
    private fun updateState(state: EnumServerState) {
        // The state is saved before the icon is updated, so the next updateFtpServerState reads
        // the same value.
        FtpServerPreferenceUtil.setStandbyState(state)
        updateActionBarIcon(state)
    }

    /**
     * Update the Action bar icon
     */
    private fun updateActionBarIcon(state: EnumServerState) {
        mActionBarComposable.updateFtpActionBarIcon(state)
    }

    /**
     * Check the start-up result of the FTP server
     */
    private fun checkServerStartUpResult(intent: Intent) {
        mFtpServerTask.checkServerStartUpResult(intent)
    }

    private fun checkWireConnectionState() {
        mFtpServerTask.checkWireConnectionState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request and result codes are forwarded; the data intent is not passed on.
        mFtpServerTask.onActivityResult(requestCode, resultCode)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every handled action returns, so only an unmatched action reaches the warning below.
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    // Connectivity changed, check the connection state
                    checkWireConnectionState()
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED" -> {
                    // Update the current state of FTP server
                    updateState(EnumServerState.STATE_DISCONNECT)
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.START_RESULT" -> {
                    // Check the start-up result of the FTP server
                    checkServerStartUpResult(intent)
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE" -> {
                    // FTP server is on standby
                    updateState(EnumServerState.STATE_STANDBY)
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE" -> {
                    // Start importing
                    updateState(EnumServerState.STATE_IMPORTING)
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE" -> {
                    // The wireless connection is offline, so the error occurs
                    updateState(EnumServerState.STATE_ERROR)

                    // Display a dialog to guide to the change Wi-Fi connection in setting screen
                    showConnectionErrorDialog()
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT" -> {
                    // The import is not supported
                    updateState(EnumServerState.STATE_STOP)
                    return
                }
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR" -> {
                    // Insufficient storage space
                    updateState(EnumServerState.STATE_STOP)
                    return
                }
            }
            // This is reached only when the action matches none of the cases above.
            DebugLogger.w("unknown action")
        }
    }
}
