/*
 * Shows or hides the MTP error banner on the image list screen from a stored visibility flag.
 * While resumed, a local broadcast receiver re-reads the flag on each matching broadcast. The
 * banner's button clears the flag and hides the banner.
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
 * MTPエラー表示を行うComposable
 * @param activity
 * @param mBinding
 */
class MtpErrorComposable(activity: AppCompatActivity, private val mBinding: ImageListActivityBinding) :
    AbstractComposable(activity) {

    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The intent's contents are ignored, and the stored flag alone decides the banner's
            // state.
            updateErrorMessage()
        }
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("MTP_EVENT_IMPORT_ERROR_FTP_STOP") // MTP転送中のFTPサーバー停止エラー
        // The banner is updated right after registering, so a flag change made while paused shows
        // up on resume.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)
        updateErrorMessage()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    private fun updateErrorMessage() {
        // When the flag is false, the banner is hidden and the text and button are left as they
        // were.
        if (!ServalPreferenceUtil.getMtpErrorVisibility()) {
            mBinding.imageListActivityMtpError.visibility = View.GONE
            return
        }
        mBinding.imageListActivityMtpError.visibility = View.VISIBLE
        mBinding.imageListActivityMtpErrorText.setText(R.string.str_oobe_ftp_import_usb_remote_camera_ftp_stop)
        // The click listener is set again on each visible update; clearing the stored flag keeps
        // the banner hidden on later updates too.
        mBinding.imageListActivityMtpErrorButton.setOnClickListener {
            ServalPreferenceUtil.setMtpErrorVisibility(false)
            mBinding.imageListActivityMtpError.visibility = View.GONE
        }
    }
}
