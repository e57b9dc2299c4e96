/*
 * Runs the FTP server standby screen: it shows the device's IP address with the stored port, user
 * name and password, and shows the server state as an icon and a label. It also turns broadcasts
 * from the server side into state changes and error dialogs. Construction runs initialize, which
 * reads the stored state, wires the buttons and fills the views. onResume registers the receiver
 * and re-checks storage, the stored state and the connection type; onPause removes the receiver
 * and cancels any queued retry. The state is held both in mStandbyState and in
 * FtpServerPreferenceUtil, and updateStandbyState keeps the two in step. Every exit goes through
 * finishActivity with one of the companion result codes.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

/**
 * FtpServerStandbyComposable
 * @param activity Activity
 * @constructor
 */
class FtpServerStandbyComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    companion object {
        /**
         * Delay in milliseconds before the IP address is read again after
         * FtpServerUtil.getNicIpAddress returns null. Retries repeat every 100 ms for as long as
         * it keeps returning null.
         */
        private const val RETRY_DELAY_TIME = 100L

        /**
         * The result codes come from FtpServerTask.Code, so the values passed to setResult match
         * the ones that enum defines.
         */
        private val RESULT_SETTING: Int = FtpServerTask.Code.RESULT_SETTING.value
        private val RESULT_TETHERING: Int = FtpServerTask.Code.RESULT_TETHERING.value
        private val RESULT_NO_SETTING: Int = FtpServerTask.Code.RESULT_NO_SETTING.value
        private val RESULT_NO_SETTINGS_STORAGE_FULL: Int = FtpServerTask.Code.RESULT_NO_SETTINGS_STORAGE_FULL.value
    }

    /**
     * Local copy of the server state. It is set in initialize, which runs from init, before any
     * view update reads it.
     */
    private lateinit var mStandbyState: EnumServerState
    private lateinit var mOnClickListener: OnClickListener
    private lateinit var mStandbyView: View

    /**
     * Non-null only between registerBroadcastReceiver and unregisterBroadcastReceiver. The null
     * checks in both methods make a repeated register or unregister call do nothing.
     */
    private var myReceiver: MyBroadcastReceiver? = null

    /**
     * Bound to the main looper so the retry runnable updates views on the UI thread.
     */
    private val mRetryHandler = Handler(Looper.getMainLooper())
    /**
     * True while a retry is queued. onPause removes the runnable but leaves this flag set, so
     * onResume knows to queue the retry again.
     */
    private var mRetryPending = false
    /**
     * The flag is cleared before showStandbyViews runs, because that call may queue a new retry
     * and set the flag again.
     */
    private val mRetryRunnable = Runnable {
        mRetryPending = false
        showStandbyViews()
    }

    /**
     * Property initializers and init blocks run in textual order, so mRetryHandler and
     * mRetryRunnable already exist when initialize reaches retryGetIp.
     */
    init {
        initialize()
    }

    override fun onResume() {
        super.onResume()
        DebugLogger.d()

        // Low storage ends the screen before the receiver is registered. The server is stopped and
        // the caller gets RESULT_NO_SETTINGS_STORAGE_FULL.
        if (StorageUtil.isLowStorage()) {
            stopForService()
            finishActivity(RESULT_NO_SETTINGS_STORAGE_FULL)
            return
        }

        // The receiver is registered only while resumed, so any state change broadcast during a
        // pause is missed. checkStandbyState below makes up for this by reading the stored state.
        registerBroadcastReceiver()

        // Queues again a retry that onPause cancelled, so the address views still get filled after
        // the screen comes back.
        if (mRetryPending) {
            retryGetIp()
        }

        // checkStandbyState may queue an error dialog for a stopped or error state.
        // checkConnectType then refreshes the connection type label.
        checkStandbyState()
        checkConnectType()
    }

    override fun onPause() {
        super.onPause()
        // Stops a queued retry from touching the views while paused; mRetryPending stays true so
        // onResume can queue it again.
        mRetryHandler.removeCallbacks(mRetryRunnable)
        unregisterBroadcastReceiver()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Back closes the screen with RESULT_NO_SETTING without stopping the server, the same as
        // the close button and unlike the stop button.
        finishActivity(RESULT_NO_SETTING)
    }

    /**
     * 初期化
     */
    private fun initialize() {
        // サービス状態
        mStandbyState = FtpServerPreferenceUtil.getStandbyState()

        // View取得
        bindViews()

        // スタンドバイ画面
        showStandbyViews()

        // The detail link is looked up on the activity, not inside mStandbyView.
        val text: TextView = mActivity.findViewById(R.id.detail_link_text)
        SupportPageUtil.setDetailLink(text)
    }

    /**
     * View取得
     */
    private fun bindViews() {
        // One listener serves all four buttons and picks the action by view id. Close and stop
        // both return RESULT_NO_SETTING, but only stop ends the server first.
        mOnClickListener = OnClickListener { view ->
            when (view.id) {
                R.id.standbyViewClose -> {
                    finishActivity(RESULT_NO_SETTING)
                }
                R.id.standbyStop -> {
                    stopForService()
                    finishActivity(RESULT_NO_SETTING)
                }
                R.id.ftp_setting -> {
                    moveNextActivity()
                }
                R.id.help_guide -> {
                    doHelpGuide()
                }
                else -> Unit
            }
        }

        // スタンドバイ状態画面
        mStandbyView = mActivity.findViewById(R.id.standbyView)

        // 停止ボタン
        val stopButton = mActivity.findViewById<TextView>(R.id.standbyStop)
        stopButton.setOnClickListener(mOnClickListener)

        // 閉じるボタン
        val buttonClose = mActivity.findViewById<ImageView>(R.id.standbyViewClose)
        buttonClose.setOnClickListener(mOnClickListener)

        // ヘルプガイド
        val guideButton = mActivity.findViewById<TextView>(R.id.help_guide)
        guideButton.setOnClickListener(mOnClickListener)

        // カメラ選択
        val selectCameraButton = mActivity.findViewById<TextView>(R.id.ftp_setting)
        selectCameraButton.setOnClickListener(mOnClickListener)
    }

    /**
     * カメラ選択画面へ遷移のための準備
     */
    private fun moveNextActivity() {
        // 選択中の接続方式が有効な場合のみ処理を行う
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, FtpServerPreferenceUtil.getWirelessType())) {
            // A disabled connection type and a null or empty address both lead to the same server
            // error dialog. Its OK button stops the server and closes the screen.
            val ipAddress = FtpServerUtil.getNicIpAddress()
            if ((ipAddress != null) && !TextUtils.isEmpty(ipAddress)) {
                moveFtpCameraSelectedActivity(ipAddress)
            } else {
                // IPアドレスが取得できない 万一の時の保障
                showServerErrorDialog()
            }
        } else {
            // 処理不能 もしもの保障
            showServerErrorDialog()
        }
    }

    private fun moveFtpCameraSelectedActivity(ipAddress: String) {
        // Port, user and password are read back from the text views that showStandbyViews filled
        // from preferences. The FtpSetting therefore carries what the screen shows, paired with a
        // freshly read IP address.
        val port = mActivity.findViewById<TextView>(R.id.portNumber).text.toString()
        val user = mActivity.findViewById<TextView>(R.id.userName).text.toString()
        val pass = mActivity.findViewById<TextView>(R.id.password).text.toString()
        val ftpSetting = FtpSetting(ipAddress, port, user, pass)
        val intent =
            FtpCameraSelectedActivity.createIntent(
                ftpSetting,
                EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_FTP_STANDBY,
            )
        mActivity.startActivity(intent)
    }

    /**
     * エラーダイアログ表示(サーバーエラー発生)
     */
    private fun showServerErrorDialog() {
        // The dialog cannot be cancelled, so the user has to press OK, which stops the server and
        // finishes the screen. It is queued with DialogManager under mDisplayName at LEVEL_3.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        val errorMessage = ServalApplication.getInstance().getString(R.string.str_ftp_server_standby_dialog_servererr)
        builder.setMessage(errorMessage)
        builder.setCancelable(false)
        builder.setPositiveButton(
            mActivity,
            R.string.str_common_label_ok,
        ) { _, _ ->
            stopForService()
            finishActivity(RESULT_NO_SETTING)
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Help ページ
     */
    private fun doHelpGuide() {
        val uri = Uri.parse("https://support.example/app/transfer/ja/instruction/21_ftp.php")
        // Hands the help page to whichever app handles ACTION_VIEW for this URI. The server keeps
        // running and the screen stays open.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        mActivity.startActivity(intent)
    }

    /**
     * サービスの状態を更新する (表示も更新)
     */
    private fun updateStandbyState(state: EnumServerState) {
        // The preference is written before the field. Later reads of the stored state, such as in
        // checkStandbyState, then match what the icon shows.
        FtpServerPreferenceUtil.setStandbyState(state)
        mStandbyState = state

        // スタンバイ画面
        updateStandbyViewStatusIcon()
    }

    /**
     * Activityを閉じる
     *
     * @param resultCode 結果コード
     */
    private fun finishActivity(resultCode: Int) {
        // The result is set before finish so that it is delivered to the caller.
        mActivity.setResult(resultCode)
        mActivity.finish()
    }

    /**
     * ブロードキャストレシーバー登録
     */
    private fun registerBroadcastReceiver() {
        // Only registers when no receiver is held, so onResume can call this every time without
        // registering twice.
        if (myReceiver == null) {
            // ブロードキャストレシーバー生成
            myReceiver = MyBroadcastReceiver()

            // インテントフィルタ生成
            val intentFilter =
                IntentFilter().apply {
                    // 待ち受け中
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE")
                    // 取り込み中
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE")
                    // 再接続中
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED")
                    // オフライン
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE")
                    // 非対応エラー
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT")
                    // ファイル保存エラー
                    addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR")
                    // ネットワーク状態の変化
                    addAction("android.net.conn.CONNECTIVITY_CHANGE")
                }

            // When the version check for UPSIDE_DOWN_CAKE passes, the platform method is called
            // with RECEIVER_NOT_EXPORTED. Otherwise ContextCompat is given the same flag. Either
            // way the receiver is registered as not exported.
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                // Android14以降はエクスポート属性を指定して登録
                mActivity.registerReceiver(
                    myReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED,
                )
            } else {
                // ブロードキャストレシーバー登録
                ContextCompat.registerReceiver(
                    mActivity,
                    myReceiver,
                    intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
            }
        }
    }

    /**
     * ブロードキャストレシーバー登録解除
     */
    private fun unregisterBroadcastReceiver() {
        // Unregisters only a receiver that is held, then drops it so the next onResume creates and
        // registers a new one.
        myReceiver?.let {
            // ブロードキャストレシーバー削除
            mActivity.unregisterReceiver(it)
            myReceiver = null
        }
    }

    /**
     * 待ち受け停止
     */
    private fun stopForService() {
        DebugLogger.d()

        // The state is stored as STATE_STOP and redrawn before FtpServerUtil is asked to stop.
        // Anything reading the preference afterwards already sees the stopped state.
        updateStandbyState(EnumServerState.STATE_STOP) // サービス情報更新
        FtpServerUtil.stopForService()
    }

    private fun showStandbyViews() {
        // IPアドレス
        val ipAddress = FtpServerUtil.getNicIpAddress()
        // Only null starts a retry; an empty string would be shown as it is. On a null result the
        // icon and credentials are not drawn until a later attempt returns an address.
        if (ipAddress == null) {
            // IPアドレスが取得できない場合は時間をおいてリトライする
            retryGetIp()
            return
        }

        updateStandbyViewStatusIcon()
        mStandbyView.findViewById<TextView>(R.id.ipAddress).text = ipAddress

        // ポート番号
        val portNo: String =
            FtpServerPreferenceUtil.getPortNo()
        mStandbyView.findViewById<TextView>(R.id.portNumber).text = portNo

        // ユーザー名用
        val userName: String = FtpServerPreferenceUtil.getUserName()
        mStandbyView.findViewById<TextView>(R.id.userName).text = userName

        // パスワード
        val userPassword: String = FtpServerPreferenceUtil.getUserPassword()
        mStandbyView.findViewById<TextView>(R.id.password).text = userPassword
    }

    /**
     * IP再取得の実行
     */
    private fun retryGetIp() {
        // 再取得実行
        mRetryHandler.removeCallbacks(mRetryRunnable)
        // Removing the callback first leaves only one runnable queued when calls repeat, for
        // example during a burst of connectivity broadcasts. Each call restarts the 100 ms wait.
        mRetryPending = true
        mRetryHandler.postDelayed(
            mRetryRunnable,
            RETRY_DELAY_TIME,
        )
    }

    private fun updateStandbyViewStatusIcon() {
        // ステータス更新
        val imageView = mStandbyView.findViewById<ImageView>(R.id.state_icon)
        // The drawable comes from the state enum's icon. For STATE_IMPORTING it is expected to be
        // an AnimationDrawable, which has to be started after it is set.
        imageView.setImageResource(mStandbyState.icon)
        // Identity comparison is enough here because enum constants are singletons.
        if (mStandbyState === EnumServerState.STATE_IMPORTING) {
            if (imageView.drawable is AnimationDrawable) {
                // A drawable that is already running is left alone, so repeated importing updates
                // do not restart it.
                if ((imageView.drawable as AnimationDrawable).isRunning) {
                    // アニメーション表示中は何もしない
                } else {
                    // 画像のセット後に、再度いアニメーションを開始する
                    (imageView.drawable as AnimationDrawable).start()
                }
            } else {
                // 画像のセット後に、再度いアニメーションを開始する
                (imageView.drawable as AnimationDrawable).start()
            }
        }
        val state = mStandbyView.findViewById<TextView>(R.id.state_label)
        // The label text comes from the state itself, so the icon and the label always describe
        // the same state.
        state.setText(mStandbyState.getString())
    }

    /**
     * ストレージエラーダイアログ表示
     */
    private fun showStorageErrorDialog() {
        // The dialog content comes from StorageUtil. It is queued under the same display name as
        // the other dialogs on this screen.
        val builder = StorageUtil.createLowStorageDialog(mActivity)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 接続エラーダイアログ表示
     */
    private fun showConnectionErrorDialog() {
        // The three tethering types get the dialog that links to tethering settings. Wi-Fi, wired
        // LAN and any other type get the plain wireless error dialog.
        when (FtpServerPreferenceUtil.getWirelessType()) {
            EnumWirelessType.WIRE_TYPE_TETHERING,
            EnumWirelessType.WIRE_TYPE_RNDIS,
            EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING,
            -> {
                showTetheringSettingLinkDialog()
            }

            else -> {
                showWirelessErrorDialog()
            }
        }
    }

    private fun showTetheringSettingLinkDialog() {
        // Inflated without a parent because the view is handed to the dialog builder, not added to
        // a layout here.
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.ftp_server_dialog_tethering, null)
        val cannotEnabledText = view.findViewById<TextView>(R.id.link_tethering_cannot_enabled)
        // Example: with WIRE_TYPE_ETHERNET_TETHERING on TIRAMISU or later the link is visible;
        // with WIRE_TYPE_RNDIS it is hidden on every version.
        cannotEnabledText.visibility = if (isTetheringLinkVisible()) View.VISIBLE else View.GONE
        cannotEnabledText.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://support.example/app/transfer/l/faqs/ether.php"))
            mActivity.startActivity(intent)
        }

        val alertDialog = DialogBuilder(EnumPriority.LEVEL_4)
        alertDialog.setTitle(mActivity, R.string.str_ftp_server_standby_title)
        alertDialog.setView(view)
        // The positive button stops the server and then opens the tethering screen of the system
        // settings app through an explicit component.
        alertDialog.setPositiveButton(
            mActivity,
            R.string.str_ftp_server_standby_link_tethering_button,
        ) { _, _ ->
            stopForService()

            // テザリング設定画面へ遷移
            val tethering =
                Intent().apply {
                    component = ComponentName("com.android.settings", "com.android.settings.TetherSettings")
                }
            // The settings screen is started for a result with REQUEST_TETHERING_SETTINGS, and
            // this screen then finishes with RESULT_TETHERING.
            mActivity.startActivityForResult(tethering, FtpServerTask.REQUEST_TETHERING_SETTINGS)

            // Finish
            finishActivity(RESULT_TETHERING)
        }
        // Cancel only closes the dialog. The server stays in whatever state it was in and the
        // screen stays open.
        alertDialog.setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        alertDialog.setCancelable(false)
        // The dialog cannot be cancelled, so Back is handled through a key listener. It reacts
        // only to ACTION_UP, so one press triggers once. It returns false, so the event is not
        // consumed.
        alertDialog.setShowListener { dialog ->
            // Backボタン押下時の動作を定義する
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Backボタン押下時は待ち受けを停止して閉じる
                    stopForService()
                    finishActivity(RESULT_NO_SETTING)
                }
                false
            }
        }
        DialogManager.getInstance().putDialog(mDisplayName, alertDialog)
    }

    /**
     * 「テザリングが有効にできない場合」リンクの表示可否を決定する
     * [WIRE_TYPE_ETHERNET_TETHERING]以外の場合はAndroid13以降の場合でも非表示とする
     */
    private fun isTetheringLinkVisible(): Boolean {
        // Any connection type other than ethernet tethering hides the link, whatever the OS
        // version.
        if (FtpServerPreferenceUtil.getWirelessType() != EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING) {
            return false
        }
        return BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)
    }

    private fun showWirelessErrorDialog() {
        // Both buttons stop the server. Close returns RESULT_NO_SETTING and the standby button
        // returns RESULT_SETTING; Back acts like close.
        val builder = DialogBuilder(EnumPriority.LEVEL_3).apply {
            setMessage(mActivity.getString(R.string.str_ftp_server_standby_dialog_wireless_error))
            setNegativeButton(
                mActivity.getString(R.string.str_ftp_server_standby_dialog_close_button),
            ) { _, _ ->
                stopForService()
                finishActivity(RESULT_NO_SETTING)
            }
            setPositiveButton(
                mActivity,
                R.string.str_ftp_server_standby_dialog_standby_button,
            ) { _, _ ->
                stopForService()
                finishActivity(RESULT_SETTING)
            }
            setCancelable(false)
            setShowListener { dialog ->
                // Backボタン押下時の動作を定義する
                dialog.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        // Backボタン押下時は待ち受けを停止して閉じる
                        stopForService()
                        finishActivity(RESULT_NO_SETTING)
                    }
                    false
                }
            }
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 非対応エラーダイアログ表示
     */
    private fun showNotSupportErrorDialog() {
        // Unlike the other error dialogs, this one does not stop the server. It is shown after the
        // state is already STATE_STOP, either set by the receiver or read from preferences in
        // checkStandbyState.
        val builder = DialogBuilder(EnumPriority.LEVEL_3).apply {
            setMessage(mActivity.getString(R.string.str_ftp_server_standby_dialog_fatal_error))
            setPositiveButton(mActivity.getString(R.string.str_ftp_server_standby_dialog_close_button)) { _, _ ->
                finishActivity(RESULT_NO_SETTING)
            }
            setCancelable(false)

            setShowListener { dialog ->
                // Backボタン押下時の動作を定義する
                dialog.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        // Backボタン押下時は画面を閉じる
                        finishActivity(RESULT_NO_SETTING)
                    }
                    false
                }
            }
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * スタンドバイ画面制御用Receiver
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Each server action maps to one state update. Only the offline and not-supported actions
         * also queue a dialog, and the storage error re-checks the stored state.
         */
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            // A connectivity change does not set a state; it queues a retry that re-reads the
            // address and redraws the views after 100 ms.
            when (intent.action) {
                // ネットワーク状態の変化
                "android.net.conn.CONNECTIVITY_CHANGE" -> {
                    // ネットワークの状態変化を検出し、データを再表示する
                    retryGetIp()
                }
                // 待ち受け中
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE" -> {
                    updateStandbyState(EnumServerState.STATE_STANDBY)
                }
                // 切断
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_DISCONNECTED" -> {
                    updateStandbyState(EnumServerState.STATE_DISCONNECT)
                }
                // 取り込み中
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_IMPORTING_STATE" -> {
                    updateStandbyState(EnumServerState.STATE_IMPORTING)
                }
                // オフライン
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.WIRELESS_OFFLINE" -> {
                    updateStandbyState(EnumServerState.STATE_ERROR)
                    // STATE_ERROR is stored before the dialog is queued, so checkStandbyState on a
                    // later onResume queues the connection dialog again.
                    showConnectionErrorDialog()
                }
                // 非対応によるエラー
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT" -> {
                    updateStandbyState(EnumServerState.STATE_STOP)
                    showNotSupportErrorDialog()
                }
                // ファイルの保存に失敗した場合
                "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR" -> {
                    // A storage error does not set a state by itself. checkStandbyState re-reads
                    // the stored state, may queue a second dialog, and redraws the icon.
                    showStorageErrorDialog()
                    checkStandbyState()
                }
                else -> DebugLogger.w("unknown action")
            }
        }
    }

    private fun checkStandbyState() {
        // Runs on every onResume, so a stored stop or error state queues its dialog again each
        // time the screen resumes. Example: STATE_ERROR with WIRE_TYPE_RNDIS queues the tethering
        // dialog and then redraws the icon as an error.
        val state = FtpServerPreferenceUtil.getStandbyState()
        if (state == EnumServerState.STATE_STOP) {
            showNotSupportErrorDialog()
        } else if (state == EnumServerState.STATE_ERROR) {
            showConnectionErrorDialog()
        }
        // スタンドバイ画面更新
        updateStandbyState(FtpServerPreferenceUtil.getStandbyState())
    }

    private fun checkConnectType() {
        val connectType = mActivity.findViewById<TextView>(R.id.state_connecttype)
        val wirelessType = FtpServerPreferenceUtil.getWirelessType()
        // Sets the label for the stored connection type. An unknown type only logs a warning and
        // leaves the text as it is.
        when (wirelessType) {
            EnumWirelessType.WIRE_TYPE_TETHERING -> {
                connectType.setText(R.string.str_ftp_server_standby_setting_radio_tethering)
            }
            EnumWirelessType.WIRE_TYPE_WIFI -> {
                connectType.setText(R.string.str_ftp_server_standby_setting_radio_wifi)
            }
            EnumWirelessType.WIRE_TYPE_RNDIS -> {
                connectType.setText(R.string.str_ftp_server_standby_setting_radio_usb_tethering)
            }
            EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING -> {
                connectType.setText(R.string.str_ftp_server_standby_setting_radio_ethernet_tethering)
            }
            EnumWirelessType.WIRE_TYPE_ETHERNET -> {
                connectType.setText(R.string.str_common_label_wired_lan2)
            }
            else -> DebugLogger.w("unknown WirelessType")
        }
    }
}
