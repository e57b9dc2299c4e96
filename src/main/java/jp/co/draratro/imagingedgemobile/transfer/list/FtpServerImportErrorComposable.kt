/*
 * Shows or hides an FTP import error banner on the image list screen from a stored visibility
 * flag, and reacts to FTP import broadcasts while the activity is resumed. onResume refreshes the
 * banner and then registers a receiver for three import actions; onPause unregisters it, so the
 * two calls must stay paired. Each broadcast re-reads the stored flags, and a storage-error
 * broadcast also queues a low-storage dialog. Tapping the banner or its close button clears the
 * stored flag; tapping the banner also opens the history screen.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryActivity

/**
 * FTP Server: Import error visualization layout
 */
class FtpServerImportErrorComposable(activity: AppCompatActivity) :
    AbstractComposable(activity) {

    private val mRelativeLayout: RelativeLayout =
        mActivity.findViewById(R.id.image_list_activity_ftp_import_error)
    private val mTextView: TextView =
        mActivity.findViewById(R.id.image_list_activity_ftp_import_error_text)
    private val mImageView: ImageView =
        mActivity.findViewById(R.id.image_list_activity_ftp_import_error_button)

    /**
     * Every accepted action refreshes the banner; only the storage-error action queues a dialog
     * first.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR") {
                showStorageErrorDialog()
            }
            // Updating the message when an error occurs during file transferring
            updateErrorMessage()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshing before registering shows flag changes made while paused, when no broadcasts
        // were received.
        updateErrorMessage()

        val filter = IntentFilter()
        filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_ERROR_OCCURRED")
        filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT")
        filter.addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(
            mActivity,
            mBroadcastReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()

        // unregisterReceiver throws if the receiver is not registered, so this must only follow a
        // matching onResume.
        mActivity.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Error occurred at time of transferring the file.
     * At this time, display the error notification layout.
     */
    private fun updateErrorMessage() {
        if (!FtpServerPreferenceUtil.getImportErrorVisibility()) {
            mRelativeLayout.visibility = View.GONE
            return
        }

        mRelativeLayout.visibility = View.VISIBLE
        // The not-supported flag picks its own message; any other import error shows the generic
        // history text.
        if (FtpServerPreferenceUtil.isShowNotSupportError()) {
            mTextView.setText(R.string.str_ftp_server_standby_dialog_not_support_error)
        } else {
            mTextView.setText(R.string.str_ftp_server_history_error_snack_bar_text)
        }

        // When clicking the error notification layout, hide the current layout, and display the history.
        mRelativeLayout.setOnClickListener(View.OnClickListener {
            // Clearing the stored flag keeps the banner hidden on later refreshes, including the
            // next onResume or broadcast.
            FtpServerPreferenceUtil.setImportErrorVisibility(false)
            mRelativeLayout.visibility = View.GONE

            val intent = Intent(mActivity, FtpServerHistoryActivity::class.java)
            mActivity.startActivity(intent)
        })

        // When clicking the close button, hide this layout
        mImageView.setOnClickListener(View.OnClickListener {
            // Same dismissal as the banner tap, but without opening the history screen.
            FtpServerPreferenceUtil.setImportErrorVisibility(false)
            mRelativeLayout.visibility = View.GONE
        })
    }

    /**
     * To show the warning dialog when there is low storage
     */
    private fun showStorageErrorDialog() {
        val builder = StorageUtil.createLowStorageDialog(mActivity)
        // The dialog is queued under this composable's display name rather than shown directly.
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }
}
