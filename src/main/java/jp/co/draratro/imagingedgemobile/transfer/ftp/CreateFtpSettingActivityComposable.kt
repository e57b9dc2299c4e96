/*
 * Drives the create-new variant of the FTP setting screen. init fills every input with an empty or
 * default value, and onResume/onPause attach and detach a local broadcast receiver for
 * "DICTIONARY_FETCH_RESULT". executeSaveTask stamps the setting as newly added, creates it on a
 * one-off background thread, then returns to the main looper to choose the follow-up UI. quit()
 * just calls saveFtpSetting, so leaving the screen goes through the save path.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Date
import java.util.concurrent.Executors
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper

/**
 * [FtpSettingActivity]の機能を担う[Composable].
 * 新規作成する時
 */
class CreateFtpSettingActivityComposable(activity: AppCompatActivity) : FtpSettingActivityComposable(activity) {
    /**
     * Built with the activity and display name; it reacts only to the "DICTIONARY_FETCH_RESULT"
     * action and silently ignores any other intent.
     */
    internal val mBroadcastReceiver: CloudSyncBroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {
        override fun onReceive(context: Context?, intent: Intent) {
            DebugLogger.d(mActivity.javaClass.simpleName)
            val action = intent.action
            when (action) {
                "DICTIONARY_FETCH_RESULT" -> {
                    // Resets mSaving before handing the intent on to the base receiver's own
                    // handling.
                    mSaving.set(false)
                    super.onReceive(context, intent)
                }
            }
        }
    }

    init {
        setupActionBar(R.string.str_common_label_newly_create)
        // 各UIの初期処理
        setupHostInputFiled(null)
        setupPathInputFiled(null)
        setupProtocolSpinner(null)
        setupProtocolRetryFtpCheckBox(false)
        setupCertOptionSpinner(false)
        setupPortInputField(null)
        setupDirectoryHierarchySpinner(null)
        setupSameFileNameSpinner(null)
        // Transfer mode is the only spinner given a concrete starting value (extended passive);
        // the file counter starts at FILE_INIT_NUMBER and the boolean options start off.
        setupTransferModeSpinner(EnumConnectionType.EX_PASSIVE)
        setupRenameSwitch(null)
        setupFileInputField(null)
        setupNumberInputField(FtpSettingActivityComposable.FILE_INIT_NUMBER)
        setupAuthenticationSpinner(null)
        setupPrivateKeyField(null, null)
        setupHostkeyOptionSpinner(false)
        setupHostKeyField(null)
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("DICTIONARY_FETCH_RESULT")
        // Registered here and removed in onPause, so results broadcast while the screen is paused
        // never reach this receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * modifiedDate and the ADDED sync status are set on the calling thread, before the background
     * create sees the object.
     */
    override fun executeSaveTask(setting: FtpSetting) {
        // 最終更新日時更新
        setting.modifiedDate = Date()
        // ステータス設定
        setting.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.ADDED
        // 非同期で実行する
        Executors.newSingleThreadExecutor().apply {
            execute {
                // 保存処理本体
                val isSuccess = FtpSettingController.getInstance().create(setting)
                // The create result is posted back to the main looper because the dialogs, the
                // error message and finish() all touch UI.
                Handler(Looper.getMainLooper()).post {
                    // メイン処理が終わってからUIの操作を実行する
                    if (isSuccess) {
                        // 接続確認の表示状況を取得
                        if (shouldWarnSFTPConnection()) {
                            // 即終了とする
                            mActivity.finish()
                        } else {
                            showSetAsDefaultConfirmationDialog()
                        }
                    } else {
                        showErrorMessage(R.string.str_ftp_settings_error_save_failure)
                    }
                    // Runs after either branch, even right after finish() has been requested.
                    finishSaving()
                }
            }
            // shutdown() right after execute lets the queued save still run, while the executor
            // accepts no further tasks and its thread can end afterwards.
            shutdown()
        }
    }

    override fun quit() {
        saveFtpSetting()
    }
}
