/*
 * Shows a storage-full banner on the image list screen while a low-storage flag in preferences is
 * set. onResume registers with LocalBroadcastManager for the copy service's started and
 * low-storage events and then refreshes; onPause unregisters. Each event re-reads the flag, so the
 * flag, not the broadcast, decides whether the banner is visible.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.databinding.ImageListActivityBinding

/**
 * ErrorComponent
 */
class CopyErrorComposable(
    activity: AppCompatActivity,
    private val mBinding: ImageListActivityBinding
) : AbstractComposable(activity) {

    // Broadcast receiver
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Both registered actions lead here, whichever one arrived.
        override fun onReceive(context: Context, intent: Intent) {
            updateErrorMessage()
        }
    }

    public override fun onResume() {
        super.onResume()

        // Register broadcast receiver
        val intentFilter = IntentFilter().apply {
            addAction("COPY_SERVICE_EVENT_STARTED")
            addAction("COPY_SERVICE_EVENT_LOW_STORAGE")
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)
        // Refreshing after registering also covers a flag that was set while the screen was
        // paused.
        updateErrorMessage()


    }

    public override fun onPause() {
        super.onPause()

        // UnRegister broadcast receiver
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)

    }

    /**
     * Updates Error Message
     */
    private fun updateErrorMessage() {
        // With the flag off, the banner is hidden and its text and listener are left as they were.
        if (!ServalPreferenceUtil.getLowStorageErrorVisibility()) {
            mBinding.imageListActivityCopyError.visibility = View.GONE
            return
        }

        mBinding.imageListActivityCopyError.visibility = View.VISIBLE
        mBinding.imageListActivityCopyErrorText.setText(R.string.str_common_error_storage_full)
        // Dismissing clears the flag first, so a later event or resume keeps the banner hidden
        // until the flag is set again. The view is hidden directly rather than through a refresh.
        mBinding.imageListActivityCopyErrorButton.setOnClickListener {
            ServalPreferenceUtil.setLowStorageErrorVisibility(false)
            // error message component
            mBinding.imageListActivityCopyError.visibility = View.GONE
        }
    }
}
