/*
 * Runs the user-facing flow for putting the app into FTP standby: choosing a network, starting or
 * stopping the service through FtpServerUtil, and showing progress, error and settings-link
 * dialogs. start() either starts the service at once, opens FtpServerStandbyActivity when the
 * service already runs, or shows the network selection dialog. Confirming that dialog saves the
 * type and then either starts the service or sends the user to a settings-link dialog. Returning
 * from settings leads to waitConnectionForWireless, which shows a progress dialog and a 30 s timer
 * that checkServerStartUpResult or checkWireConnectionState cancel. currentWirelessType, the
 * dialog view, its radio group and mTimer are shared across these steps, and dialogs go through
 * DialogManager's queue.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import java.util.Timer
import java.util.TimerTask
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.list.CreateActionBarComposable

/**
 * mActivity supplies strings, dialogs and startActivityForResult; mActionBar only receives
 * standby-state icon updates from updateStandbyState.
 */
class FtpServerTask(private val mActivity: Activity, private val mActionBar: CreateActionBarComposable) {

    //本クラスの処理での結果コード
    enum class Code(val value: Int) {
        /**
         * Matched by value, not ordinal, against resultCode in onActivityResult: 1 reopens the
         * network selection dialog, 2 waits for the network, 3 does nothing, 4 shows the
         * low-storage dialog.
         */
        RESULT_SETTING(1),
        RESULT_TETHERING(2),
        RESULT_NO_SETTING(3),
        RESULT_NO_SETTINGS_STORAGE_FULL(4);
    }

    /**
     * Stays null until the selection dialog is first built; updateOptionVisibility returns early
     * while it is null.
     */
    private var mStandbySettingDialogView: View? = null
    /**
     * Being non-null means the selection dialog has been built; setCurrentWirelessType does
     * nothing until then.
     */
    private var mStandbySettingDialogRadioGroup: RadioGroup? = null
    /**
     * Non-null while a startup timeout is pending; checkWireConnectionState only starts the
     * service while this is set.
     */
    private var mTimer: Timer? = null
    /**
     * Network type the flow works with; set by detection at construction, by radio selection, by
     * the stored default and by linkTetheringSetting, and read when starting or choosing a
     * settings-link dialog.
     */
    var currentWirelessType: EnumWirelessType? = null

    companion object {
        // ACTION: 待機起動処理結果
        const val ACTION_STARTUP_RESULT = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.START_RESULT"

        // ACTION: 有線関連接続イベント
        const val ACTION_WIRELESS_OFFLINE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE"
        const val ACTION_WIRELESS_DISCONNECTED = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED"
        /**
         * These two are platform broadcast action strings, unlike the app-specific ones around
         * them.
         */
        const val ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED"
        const val ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"

        // ACTION: 転送処理関連
        const val ACTION_CHANGE_STANDBY_STATE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE"
        const val ACTION_CHANGE_IMPORTING_STATE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE"

        // ACTION: 転送完了
        const val ACTION_FTP_IMPORT_COMPLETE = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_COMPLETE"

        // ACTION: 転送エラー
        const val ACTION_FTP_IMPORT_ERROR_OCCURRED = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_ERROR_OCCURRED"
        const val ACTION_FTP_IMPORT_ERROR_NOT_SUPPORT = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT"
        const val ACTION_FTP_IMPORT_STORAGE_ERROR = "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR"

        /**
         * Key of the boolean extra read by checkServerStartUpResult; a missing extra reads as
         * false and is treated as a failed start.
         */
        const val ACTION_RESULT = "action_result"
        /**
         * 30 * 1000 = 30000 ms before WaitStartUpTimerOutTask runs.
         */
        const val TIMER_TIMEOUT = 30 * 1000L
        @JvmField
        val REQUEST_WIFI_SETTINGS = EnumRequestCode.REQUEST_WIFI_SETTINGS.ordinal
        @JvmField
        val REQUEST_TETHERING_SETTINGS = EnumRequestCode.REQUEST_TETHERING_SETTINGS.ordinal
        val REQUEST_FTP_SETTINGS = EnumRequestCode.REQUEST_FTP_SETTINGS.ordinal

        // テザリング設定画面のコンポーネント
        const val COMPONENT_PKG_NAME : String = "com.android.settings"
        const val COMPONENT_CLASS_NAME = "com.android.settings.TetherSettings"

        /**
         * Tag for queued dialogs so showStandbyViews can remove them in one call; the Wi-Fi and
         * tethering link dialogs are queued without it.
         */
        private const val DELETE_KEY_FTP_SERVER_TASK = "DELETE_KEY_FTP_SERVER_TASK"
    }

    init {
        // Network detection therefore runs once per instance, at construction.
        initialize()
    }

    private fun initialize() {
        currentWirelessType = FtpServerUtil.getWirelessType(mActivity)
        // The !! means a null detection result throws here, during construction.
        DebugLogger.d("Current selected network type: " + currentWirelessType!!.string)
    }

    /**
     * 待機開始処理
     */
    fun start(isShownHeadsUp: Boolean) {
        // Heads-up mode starts the service directly with no dialog; otherwise a running service
        // goes straight to the standby screen and a stopped one to the network choice.
        if (isShownHeadsUp) {
            startForService(true)
        } else {
            if (isServiceStarted) {
                showStandbyViews()
            } else {
                showStandbySettingDialog()
            }
        }
    }

    /**
     * 待機画面の表示処理
     */
    fun showStandbyViews() {
        // Drops pending dialogs carrying this task's key so they do not appear over or after the
        // standby screen.
        DialogManager.getInstance().delete(null, DELETE_KEY_FTP_SERVER_TASK)
        // 待機画面の起動
        val intent = Intent(mActivity, FtpServerStandbyActivity::class.java)
        // The screen's result comes back through onActivityResult with REQUEST_FTP_SETTINGS and
        // one of the Code values.
        mActivity.startActivityForResult(intent, REQUEST_FTP_SETTINGS)
    }

    /**
     * FTPサーバ起動時の結果処理
     */
    fun checkServerStartUpResult(intent: Intent) {
        // Read first; when set, the standby state is still recorded but the standby screen is not
        // opened.
        val isTerminated = ServalApplication.getInstance().isCameraBridgeHeadsUp
        // Cancelling the timer first keeps WaitStartUpTimerOutTask from retrying the start or
        // showing an error after a result has already arrived.
        stopTimer()
        hideProgressBarDialog()
        val bResult = intent.getBooleanExtra(ACTION_RESULT, false)
        if (bResult) {
            updateStandbyState(EnumServerState.STATE_STANDBY)
            if (!isTerminated) showStandbyViews()
        } else {
            showServerStartUpErrorDialog()
        }
    }

    /**
     * 無線接続状態のチェック処理
     */
    fun checkWireConnectionState() {
        // Only acts while a startup wait is pending and the selected network has become usable:
        // the timeout is dropped and the service started.
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, currentWirelessType) && mTimer != null) {
            stopTimer()
            startForService(false)
        }
        // Both refresh calls are no-ops unless the selection dialog has been built.
        updateOptionVisibility()
        setCurrentWirelessType()
    }

    /**
     * Ethernet, テザリング接続エラーダイアログの表示処理
     */
    fun showConnectionErrorDialog() {
        // Uses the stored type, not currentWirelessType; a null stored type shows nothing,
        // tethering variants stop the service and link to tethering settings, and all others get
        // the wireless error dialog.
        val type = FtpServerPreferenceUtil.getWirelessType()
        if (type != null) {
            when (type) {
                EnumWirelessType.WIRE_TYPE_TETHERING,
                EnumWirelessType.WIRE_TYPE_RNDIS,
                EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING ->
                    linkTetheringSetting(type)
                else -> showWirelessErrorDialog()
            }
        }
    }

    /**
     * 設定画面などのActivityから戻ってきたときのイベント
     * @param requestCode 要求したActivityのリクエストコード
     * @param resultCode 要求したActivityのリクエスト結果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // These codes also fall into the else branch of the next check, which only logs a warning.
        if (requestCode == REQUEST_WIFI_SETTINGS || requestCode == REQUEST_TETHERING_SETTINGS) {
            waitConnectionForWireless()
        }
        if (requestCode == REQUEST_FTP_SETTINGS) {
            // The progress dialog is hidden on every return from the standby screen, whatever the
            // result code.
            hideProgressBarDialog()
            if (resultCode == Code.RESULT_NO_SETTING.value) {
                // nop
            } else if (resultCode == Code.RESULT_SETTING.value) {
                showStandbySettingDialog()
            } else if (resultCode == Code.RESULT_TETHERING.value) {
                waitConnectionForWireless()
            } else if (resultCode == Code.RESULT_NO_SETTINGS_STORAGE_FULL.value) {
                showLowStorageDialog()
            } else {
                DebugLogger.w("unknown result code")
            }
        } else {
            DebugLogger.w("unknown request code")
        }
    }

    /**
     * ネットワーク選択ダイアログのRadioButtonを既定のネットワーク種別の選択状態にする。
     */
    private fun setCurrentWirelessType(): Unit {
        if (mStandbySettingDialogRadioGroup == null) {
            // ネットワーク選択ダイアログを表示していない
            return
        }
        // Any radio choice not yet confirmed is replaced by the stored default here.
        val active = getDefaultWirelessType()
        DebugLogger.d("Current active network type: " + active.string)
        currentWirelessType = active

        // If the change listener is already attached, check() also fires it, which recomputes
        // currentWirelessType from the button text.
        when (active) {
            EnumWirelessType.WIRE_TYPE_TETHERING ->
                mStandbySettingDialogRadioGroup?.check(R.id.radioTethering)
            EnumWirelessType.WIRE_TYPE_RNDIS ->
                mStandbySettingDialogRadioGroup?.check(R.id.radioRndis)
            EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING ->
                mStandbySettingDialogRadioGroup?.check(R.id.radioEthernetTethering)
            EnumWirelessType.WIRE_TYPE_WIFI ->
                mStandbySettingDialogRadioGroup?.check(R.id.radioWiFi)
            EnumWirelessType.WIRE_TYPE_ETHERNET ->
                mStandbySettingDialogRadioGroup?.check(R.id.radioEthernet)
            else -> {
                // Reached only for values not listed above, since getDefaultWirelessType already
                // turns WIRE_TYPE_OTHER into Wi-Fi.
                DebugLogger.w("Should never reach here.")
                mStandbySettingDialogRadioGroup?.clearCheck()
                currentWirelessType = EnumWirelessType.WIRE_TYPE_OTHER
            }
        }
    }

    /**
     *  既定のネットワーク種別を取得する。
     */
    private fun getDefaultWirelessType(): EnumWirelessType {
        // Example: stored ETHERNET with no Ethernet detected returns WIRE_TYPE_WIFI; stored OTHER
        // returns WIRE_TYPE_WIFI; stored RNDIS returns RNDIS; a null stored value throws at the !!
        // below.
        val next = FtpServerPreferenceUtil.getWirelessType()
        if (next == EnumWirelessType.WIRE_TYPE_ETHERNET
                && FtpServerUtil.getWirelessType(mActivity) != EnumWirelessType.WIRE_TYPE_ETHERNET) {
            return EnumWirelessType.WIRE_TYPE_WIFI
        } else if (next == EnumWirelessType.WIRE_TYPE_OTHER) {
            return EnumWirelessType.WIRE_TYPE_WIFI
        }
        return next!!
    }

    /**
     * Called with STATE_STANDBY after a successful start and with STATE_STOP from stopForService;
     * the preference is written before the icon changes.
     */
    private fun updateStandbyState(state: EnumServerState): Unit {
        // 待機状態の更新
        FtpServerPreferenceUtil.setStandbyState(state)
        // アクションバーアイコン更新
        mActionBar.updateFtpActionBarIcon(state)
    }

    /**
     * Evaluated on every access, so it reflects the service state at call time.
     */
    private val isServiceStarted: Boolean
        get() = FtpServerUtil.isServiceStarted()

    private fun startForStandbySetting() {
        // Saved before the usability check, so the choice persists even when the user is sent to
        // settings instead.
        FtpServerPreferenceUtil.setWirelessType(currentWirelessType)
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, currentWirelessType)) {
            // This direct path starts without the progress dialog and timeout timer.
            startForService(false)
        } else {
            linkWirelessSettingApi()
        }
    }

    /**
     * 待機処理開始
     */
    private fun startForService(isShownHeadsUp: Boolean) {
        FtpServerUtil.startForService(isShownHeadsUp)
    }

    /**
     * 待機処理停止
     */
    private fun stopForService(): Unit {
        DebugLogger.d()
        // The stored state becomes STOP before the service is actually asked to stop.
        updateStandbyState(EnumServerState.STATE_STOP)
        FtpServerUtil.stopForService()
    }

    private fun linkWirelessSettingApi() {
        // Chooses the settings-link dialog for a network that is not usable yet; null or
        // WIRE_TYPE_OTHER only logs.
        when (currentWirelessType) {
            EnumWirelessType.WIRE_TYPE_TETHERING,
            EnumWirelessType.WIRE_TYPE_RNDIS,
            EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING ->
                showTetheringSettingLinkDialog()
            EnumWirelessType.WIRE_TYPE_WIFI ->
                showWiFiSettingLinkDialog()
            EnumWirelessType.WIRE_TYPE_ETHERNET ->
                showEthernetSettingLinkDialog()
            else -> DebugLogger.w("unknown wireless type")
        }
    }

    /**
     * 待機を停止し、テザリング設定画面連携ダイアログを表示する
     */
    private fun linkTetheringSetting(type: EnumWirelessType) {
        // The type must be set and saved first because showTetheringSettingLinkDialog builds its
        // content from currentWirelessType.
        currentWirelessType = type
        FtpServerPreferenceUtil.setWirelessType(currentWirelessType)
        stopForService()
        showTetheringSettingLinkDialog()
    }

    /**
     *  ネットワーク種別の選択リスナーをセットする(ボタンの活性制御)
     */
    private fun setWirelessTypeSelectListener(dialog: Dialog?): Unit {
        if (dialog == null) {
            return
        }

        mStandbySettingDialogRadioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, id: Int) {
                // Only AlertDialog exposes getButton, so other dialog types ignore selection
                // changes.
                if (dialog !is AlertDialog) {
                    return
                }
                
                // A cleared group reports id -1, findViewById then returns null, and the start
                // button is disabled with type WIRE_TYPE_OTHER.
                val radioButton = group.findViewById<RadioButton?>(id)
                val type: EnumWirelessType?
                if (radioButton != null) {
                    type = getCurrentWirelessType(radioButton)
                    currentWirelessType = type
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true)
                } else {
                    type = EnumWirelessType.WIRE_TYPE_OTHER
                    currentWirelessType = type
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false)
                }
            }

            private fun getCurrentWirelessType(radioButton: RadioButton): EnumWirelessType {
                // Matches the button's displayed text against string resources; for example text
                // equal to the USB tethering string gives RNDIS, and any unmatched text, the Wi-Fi
                // button included, gives WIRE_TYPE_WIFI.
                if (radioButton.getText() == mActivity.getString(R.string.str_ftp_server_standby_setting_radio_tethering)) {
                    // WiFiテザリング
                    return EnumWirelessType.WIRE_TYPE_TETHERING
                } else if (radioButton.getText() == mActivity.getString(R.string.str_ftp_server_standby_setting_radio_usb_tethering)) {
                    // USBテザリング
                    return EnumWirelessType.WIRE_TYPE_RNDIS
                } else if (radioButton.getText() == mActivity.getString(R.string.str_common_label_wired_lan2)) {
                    // 有線LAN
                    return EnumWirelessType.WIRE_TYPE_ETHERNET
                } else if (radioButton.getText() == mActivity.getString(R.string.str_ftp_server_standby_setting_radio_ethernet_tethering)) {
                    // イーサネットテザリング
                    return EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING
                }
                return EnumWirelessType.WIRE_TYPE_WIFI
            }
        })
    }

    private fun showStartingProgressDialog(): Unit {
        // Clearing the old timer and progress dialog first keeps at most one of each on screen and
        // pending.
        stopTimer()
        hideProgressBarDialog()
        val msg = mActivity.getString(R.string.str_ftp_server_standby_dialog_msg)
        showProgressBarDialog(msg)
        startTimer(WaitStartUpTimerOutTask())
    }

    private fun startTimer(task: TimerTask): Unit {
        // Any previous timer is cancelled so only one timeout is pending; Timer(true) runs on a
        // daemon thread and the task fires once after TIMER_TIMEOUT.
        stopTimer()
        mTimer = Timer(true)
        mTimer?.schedule(task, TIMER_TIMEOUT)
    }

    fun stopTimer(): Unit {
        // Cancelling discards the scheduled task; setting null tells checkWireConnectionState no
        // wait is pending.
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
    }

    private inner class WaitStartUpTimerOutTask : TimerTask() {
        override fun run() {
            // Runs on the Timer thread, so the work is posted to the main looper where dialogs may
            // be touched.
            Handler(Looper.getMainLooper()).post {
                hideProgressBarDialog()
                // After 30 s an unusable network shows the startup error; a usable one retries the
                // start without a new timer.
                if (!FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, currentWirelessType)) {
                    // ネットワーク切断
                    showServerStartUpErrorDialog()
                } else {
                    startForService(false)
                }
            }
        }
    }

    private fun showProgressBarDialog(msg: String): Unit {
        FtpServerDialogUtil.showProgressBarDialog(mActivity, msg)
    }

    private fun hideProgressBarDialog(): Unit {
        FtpServerDialogUtil.dismissProgressBarDialog()
    }

    private fun showWirelessErrorDialog(): Unit {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(mActivity.getString(R.string.str_ftp_server_standby_dialog_wireless_error))
        // Closing stops the service; the standby button stops it and reopens the network
        // selection.
        builder.setNegativeButton(mActivity.getString(R.string.str_ftp_server_standby_dialog_close_button)
        ) { dialog, which -> stopForService() }
        builder.setPositiveButton(mActivity,
                R.string.str_ftp_server_standby_dialog_standby_button
        ) { dialog, which ->
            stopForService()
            showStandbySettingDialog()
        }
        builder.setCancelable(false)
        // Back on key-up stops the service and dismisses; returning true consumes every key, so no
        // other key handling applies.
        builder.setShowListener {dialog ->
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    stopForService()
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                true
            }
        }
        builder.setDeleteKey(DELETE_KEY_FTP_SERVER_TASK)
        DialogManager.getInstance().putDialog(null, builder)
    }

    /**
     * サーバ起動エラー時のダイアログ表示
     */
    private fun showServerStartUpErrorDialog(): Unit {
        val title = mActivity.getString(R.string.str_ftp_server_standby_dialog_servererr)
        val builder = FtpServerDialogUtil.createServerStartUpErrorDialog(mActivity, title)
        // 戻るボタン無効化
        builder.setCancelable(false)
        // Same back-key handling as the wireless error dialog: stop the service, dismiss, consume
        // the key.
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    stopForService()
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                true
            }
        }
        builder.setDeleteKey(DELETE_KEY_FTP_SERVER_TASK)
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun showLowStorageDialog(): Unit {
        // Set non-cancelable with no key listener, so back does not close it.
        val builder = FtpServerDialogUtil.createLowStorageErrorDialog(mActivity)
        // 戻るボタン無効化
        builder.setCancelable(false)
        builder.setDeleteKey(DELETE_KEY_FTP_SERVER_TASK)
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun showStandbySettingDialogProcess(): Unit {
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh view is inflated each time and replaces the stored view and radio group
        // references.
        mStandbySettingDialogView = inflater.inflate(R.layout.ftp_server_dialog_select, null)
        updateOptionVisibility()
        // The cast throws if the layout lacks this id as a RadioGroup.
        mStandbySettingDialogRadioGroup = mStandbySettingDialogView?.findViewById<View>(R.id.netSelectRadio) as RadioGroup

        val builder: DialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setTitle(mActivity, R.string.str_ftp_server_standby_title)
        builder.setView(mStandbySettingDialogView)
        builder.setPositiveButton(mActivity,
                R.string.str_ftp_server_standby_setting_start_button
        ) { dialog, which -> startForStandbySetting() }
        // Cancel also saves currentWirelessType, so a selection made before cancelling is stored.
        builder.setNegativeButton(mActivity, android.R.string.cancel
        ) { dialog, which -> FtpServerPreferenceUtil.setWirelessType(currentWirelessType) }
        builder.setCancelable(false)
        // The selection listener is attached only once the dialog is shown, since it needs the
        // dialog's buttons.
        builder.setShowListener{ dialog ->
            setWirelessTypeSelectListener(dialog)
            dialog.setOnKeyListener{ _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                // Returning false lets other handling of the key continue after the dismiss.
                false
            }
        }
        builder.setDeleteKey(DELETE_KEY_FTP_SERVER_TASK)
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun updateOptionVisibility(): Unit {
        if (mStandbySettingDialogView == null) return
        // Ethernetオプション表示制御
        var optionButton = mStandbySettingDialogView?.findViewById<RadioButton?>(R.id.radioEthernet)
        if (optionButton != null) {
            // The Ethernet choice is offered only while Ethernet is the detected network.
            if (FtpServerUtil.getWirelessType(mActivity) == EnumWirelessType.WIRE_TYPE_ETHERNET) {
                optionButton.setVisibility(View.VISIBLE)
            } else {
                optionButton.setVisibility(View.GONE)
            }
        }

        // イーサネットテザリング表示制御(Android 11以降でのみ表示)
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.R)) {
            optionButton = mStandbySettingDialogView?.findViewById(R.id.radioEthernetTethering)
            optionButton?.setVisibility(View.VISIBLE)
        }
    }

    private fun showStandbySettingDialog() {
        // ネットワーク選択ダイアログ表示
        showStandbySettingDialogProcess()
        // Repeats the visibility refresh already done while building the dialog, then preselects
        // the stored default.
        updateOptionVisibility()
        setCurrentWirelessType()
    }

    private fun showEthernetSettingLinkDialog() {
        val builder = FtpServerDialogUtil.createEthernetSettingLinkDialog(mActivity)
        builder.setCancelable(false)
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // ネットワーク選択ダイアログを再表示する
                    dialog.dismiss()
                    showStandbySettingDialog()
                }
                true
            }
        }
        builder.setDeleteKey(DELETE_KEY_FTP_SERVER_TASK)
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun showWiFiSettingLinkDialog(): Unit {
        // Queued without the delete key, so showStandbyViews does not remove it.
        val builder = FtpServerDialogUtil.createWiFiSettingLinkDialog(mActivity)
        builder.setCancelable(false)
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dialog.dismiss()
                    showStandbySettingDialog()
                }
                true
            }
        }
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun showTetheringSettingLinkDialog(): Unit {
        // The dialog content depends on currentWirelessType, so it must be set before this call.
        val builder = FtpServerDialogUtil.createTetheringSettingLinkDialog(mActivity, currentWirelessType)
        builder.setCancelable(false)
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dialog.dismiss()
                    showStandbySettingDialog()
                }
                true
            }
        }
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun waitConnectionForWireless() {
        // When the network is not usable, Wi-Fi gets the Wi-Fi link dialog and every other type,
        // Ethernet included, gets the tethering link dialog.
        if (!FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, currentWirelessType)) {
            if (currentWirelessType == EnumWirelessType.WIRE_TYPE_WIFI) {
                showWiFiSettingLinkDialog()
            } else {
                showTetheringSettingLinkDialog()
            }
        } else {
            // The progress dialog starts the 30 s timeout; the startup result or the timeout then
            // resolves the wait.
            showStartingProgressDialog()
            startForService(false)
        }
    }
}
