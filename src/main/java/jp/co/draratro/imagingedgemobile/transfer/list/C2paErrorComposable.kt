/*
 * Shows or hides the C2PA error banner on the image list screen, based on a sign result name kept
 * in preferences. onResume refreshes the banner and then registers with LocalBroadcastManager for
 * the failure, no-certificate, expired-certificate and timestamp actions of EnumC2paSignResult.
 * onPause unregisters, so the screen listens only while it is resumed. Each broadcast triggers
 * another refresh, which reads the stored name, maps it to an EnumC2paSignResult and lets that
 * value decide what is shown.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.databinding.ImageListActivityBinding

/**
 * C2paErrorComposable
 */
class C2paErrorComposable(
    activity: AppCompatActivity?,
    private val mBinding: ImageListActivityBinding
) : AbstractComposable(activity) {

    /**
     * Broadcast receiver
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent itself is not read; only the stored preference decides what is shown.
        override fun onReceive(context: Context, intent: Intent) {
            updateErrorMessage()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Refreshing before registering shows a result that was stored while the screen was
        // paused.
        updateErrorMessage()

        // Register broadcast receiver
        val intentFilter = IntentFilter().apply {
            addAction(EnumC2paSignResult.Failure.intentAction)
            addAction(EnumC2paSignResult.NoCertError.intentAction)
            addAction(EnumC2paSignResult.CertExpiredError.intentAction)
            addAction(EnumC2paSignResult.TimestampError.intentAction)
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)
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
        val c2paResignResult = ServalPreferenceUtil.getC2paResignResult()
        // A name that fromName does not recognize falls back to Success, and the needShowSnackBar
        // of Success then decides visibility.
        val enumC2paSignResult = EnumC2paSignResult.fromName(c2paResignResult!!) ?: EnumC2paSignResult.Success
        mBinding.imageListActivityC2paError.visibility = if (enumC2paSignResult.needShowSnackBar) View.VISIBLE else View.GONE

        // When the banner is hidden, the text row and click listeners keep whatever state they had
        // last.
        if (false == enumC2paSignResult.needShowSnackBar) {
            return
        }

        val errorMessage = enumC2paSignResult.strId
        // strId is a nullable string resource; null keeps the banner but hides only its text row.
        if (null != errorMessage) {
            mBinding.imageListActivityC2paErrorText.visibility = View.VISIBLE
            mBinding.imageListActivityC2paErrorText.setText(errorMessage)
        } else {
            mBinding.imageListActivityC2paErrorText.visibility = View.GONE
        }

        val composable = this
        // Tapping the banner or its button stores an empty name and refreshes, which runs the
        // lookup above again.
        mBinding.imageListActivityC2paError.setOnClickListener {
            ServalPreferenceUtil.setC2paResignResult("")
            composable.updateErrorMessage()
        }
        mBinding.imageListActivityC2paErrorButton.setOnClickListener {
            ServalPreferenceUtil.setC2paResignResult("")
            composable.updateErrorMessage()
        }
    }
}
