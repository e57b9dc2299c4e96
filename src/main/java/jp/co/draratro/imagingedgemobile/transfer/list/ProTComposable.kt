/*
 * Keeps a status panel on the image list screen in step with FTP upload and MTP import progress.
 * Between onStart and onStop it listens on the local broadcast bus for upload and import events.
 * On each event, on resume and on configuration change it re-reads upload state from UploadManager
 * and UploadService and import state from UsbSupportedCameraManager. It then starts or stops an
 * animated icon and writes the remaining counts into the panel. It also toggles protView against
 * closeProTButton and saves the button's visibility across instance state.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.SystemProperty
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadService
import jp.co.draratro.imagingedgemobile.transfer.databinding.ImageListActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager

class ProTComposable constructor(
    activity: AppCompatActivity?,
    // View Binding
    private val mBinding: ImageListActivityBinding
) : AbstractComposable(activity) {

    companion object {
        /**
         * Bundle key that holds whether closeProTButton was shown when state was saved.
         */
        private const val CURRENT_SHOW_PROT_VIEW_VISIBILITY = "CURRENT_SHOW_PROT_VIEW_VISIBILITY"
    }

    /**
     * Animations taken from the icon backgrounds while work is in progress; they are null when
     * idle, so the stop calls in onDestroy do nothing then.
     */
    private var mUploadAnimation: AnimationDrawable? = null
    private var mImportAnimation: AnimationDrawable? = null

    /**
     * FTP events refresh the upload info and MTP events refresh the import info; any other action
     * is only logged.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "FTP_SERVICE_EVENT_UPLOAD_STARTED",
                "FTP_SERVICE_EVENT_UPDATED",
                "FTP_SERVICE_EVENT_ERROR_OCCURRED",
                "FTP_SERVICE_EVENT_UPLOAD_COMPLETED" -> updateUploadInfo()
                "MTP_EVENT_IMPORT_STARTED",
                "MTP_EVENT_IMPORT_COMPLETED" -> updateImportInfo()
                else -> DebugLogger.w("${intent.action} is invalid.")
            }
        }
    }

    init {
        // Only in this mode is protView set opposite to closeProTButton, so exactly one of the two
        // is visible; otherwise protView keeps its laid-out visibility.
        if (SystemProperty.isProT()) {
            mBinding.protView.visibility = if (mBinding.closeProTButton.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // The two click handlers are mirror images: this one reopens the panel and hides the
        // button, and the panel's open button does the reverse.
        mBinding.closeProTButton.setOnClickListener {
            mBinding.protView.visibility = View.VISIBLE
            mBinding.closeProTButton.visibility = View.GONE
        }

        mBinding.protView.setOpenButtonClickListener {
            mBinding.protView.visibility = View.GONE
            mBinding.closeProTButton.visibility = View.VISIBLE
        }
    }

    /**
     * Counts as uploading only when the queue is non-empty and the cancel-all flag is not set, so
     * a queue still holding items after cancel-all reads as idle.
     */
    private fun isFtpUploading(): Boolean {
        val uploadManager = UploadManager.getInstance()
        if (!uploadManager.isEmptyQueuedFtpUploadItems() && !UploadService.FTPALLCANCEL.get()) {
            return true
        }
        return false
    }

    /**
     * Only CANCELED items are subtracted and every other state stays in the count; for example, 5
     * queued with 2 cancelled gives 3.
     */
    private fun getUploadingCount(): Int {
        val uploadManager = UploadManager.getInstance()
        val cancelledItems = uploadManager.queuedFtpUploadItems.filter {
            it.uploadState == FtpUploadItem.EnumFtpUploadState.CANCELED
        }
        return uploadManager.sizeQueuedFtpUploadItems - cancelledItems.size
    }

    private fun isMtpConnected(): Boolean {
        return UsbSupportedCameraManager.isMtpConnected
    }

    private fun isMtpImporting(): Boolean {
        return UsbSupportedCameraManager.isMtpImporting
    }

    private fun getImportingCount(): Int {
        return UsbSupportedCameraManager.mtpImportingCount
    }

    /**
     * Registering here and unregistering in onStop limits delivery to the started period; events
     * sent while stopped are lost, which is why onResume refreshes both views.
     */
    override fun onStart() {
        super.onStart()
        val iFilter = IntentFilter()
        iFilter.addAction("FTP_SERVICE_EVENT_UPLOAD_STARTED")
        iFilter.addAction("FTP_SERVICE_EVENT_UPDATED")
        iFilter.addAction("FTP_SERVICE_EVENT_ERROR_OCCURRED")
        iFilter.addAction("FTP_SERVICE_EVENT_UPLOAD_COMPLETED")
        iFilter.addAction("MTP_EVENT_IMPORT_STARTED")
        iFilter.addAction("MTP_EVENT_IMPORT_COMPLETED")
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, iFilter)
    }

    override fun onResume() {
        super.onResume()
        updateUploadInfo()
        updateImportInfo()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    override fun onDestroy() {
        DebugLogger.d()
        mUploadAnimation?.stop()
        mUploadAnimation = null
        mImportAnimation?.stop()
        mImportAnimation = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugLogger.d()
        super.onConfigurationChanged(newConfig)
        // Reinflating creates new icon views, so the two update calls are needed to put the
        // animated or static backgrounds and counts back onto them.
        mBinding.protView.refreshLayoutBy(newConfig?.orientation)
        updateUploadInfo()
        updateImportInfo()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        DebugLogger.d()
        super.onSaveInstanceState(outState)
        // Nothing is saved when no bundle is given.
        outState ?: return
        // isShown is false if any ancestor is hidden or the view is detached, not only when the
        // button itself is GONE.
        outState.putBoolean(CURRENT_SHOW_PROT_VIEW_VISIBILITY, mBinding.closeProTButton.isShown)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        DebugLogger.d()
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState ?: return
        // A missing key reads as false, which hides the button.
        val show = savedInstanceState.getBoolean(CURRENT_SHOW_PROT_VIEW_VISIBILITY, false)
        mBinding.closeProTButton.visibility = if (!show) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * After a detach, the import section is re-evaluated from the MTP connection flag.
     */
    override fun onUsbDeviceDetached() {
        super.onUsbDeviceDetached()
        updateImportViewVisibility()
    }

    private fun updateUploadInfo() {
        DebugLogger.d("isFtpUploading: ${isFtpUploading()}, uploadingCount: ${getUploadingCount()}")
        val uploadingImage = mBinding.protView.uploadingImage
        // The animated drawable is set as the background and cast to AnimationDrawable; if the
        // icon view is absent, mUploadAnimation stays as it was and start may be skipped.
        if (isFtpUploading()) {
            uploadingImage?.run {
                setBackgroundResource(R.drawable.icon_uploading_gray)
                mUploadAnimation = background as AnimationDrawable
            }
            mUploadAnimation?.start()
        } else {
            uploadingImage?.setBackgroundResource(R.drawable.icon_upload_gray)
            mUploadAnimation?.stop()
            mUploadAnimation = null
        }
        // The count is written in both branches, so an empty queue shows "0".
        mBinding.protView.setUploadRemain(getUploadingCount().toString())
    }

    private fun updateImportViewVisibility() {
        // The import section and its divider are shown only while an MTP camera is connected.
        val visible = if (isMtpConnected()) View.VISIBLE else View.GONE
        mBinding.protView.setImportViewVisibility(visible)
    }

    private fun updateImportInfo() {
        DebugLogger.d("isMtpImporting: ${isMtpImporting()}, importingCount: ${getImportingCount()}")
        // Visibility is refreshed first, so import events also correct the section's visibility,
        // not just its icon and count.
        updateImportViewVisibility()
        val importingImage = mBinding.protView.importingImage
        if (isMtpImporting()) {
            importingImage?.run {
                setBackgroundResource(R.drawable.icon_downloading_gray)
                mImportAnimation = background as AnimationDrawable
            }
            mImportAnimation?.start()
        } else {
            importingImage?.setBackgroundResource(R.drawable.icon_download_gray)
            mImportAnimation?.stop()
            mImportAnimation = null
        }
        mBinding.protView.setImportRemain(getImportingCount().toString())
    }

    /**
     * Posts the update to the UI thread, so callers on any thread can use it, and skips it once
     * the activity is finishing.
     */
    fun onMtpConnectChanged() {
        mActivity.runOnUiThread {
            if (mActivity.isFinishing) {
                return@runOnUiThread
            }
            updateImportViewVisibility()
        }
    }
}
