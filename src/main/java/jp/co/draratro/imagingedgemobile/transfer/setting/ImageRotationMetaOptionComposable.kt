/*
 * Binds two switches on the rotation metadata screen to stored preference flags, one for FTP
 * upload and one for sharing. On construction each switch is found in the activity's layout and
 * set from the saved flag. It is then given a listener that writes every later toggle straight
 * back, so no separate save step exists.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

class ImageRotationMetaOptionComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * Both switches are assigned in initializeSetting during init; reading either before that
     * throws.
     */
    private lateinit var mFtpUploadRotationMetaSwitch: SwitchCompat
    private lateinit var mShareRotationMetaSwitch: SwitchCompat

    init {
        initializeSetting()
    }

    private fun initializeSetting() {
        mFtpUploadRotationMetaSwitch = mActivity.findViewById(R.id.setting_ftp_upload_image_orient)
        // The saved state is applied before the listener is attached, so setting the initial value
        // does not write the flag back.
        mFtpUploadRotationMetaSwitch.isChecked = ServalPreferenceUtil.getFtpUploadAngleMetaFlag()
        mFtpUploadRotationMetaSwitch.setOnCheckedChangeListener(FtpUploadRotationMetaSwitchChangeListener())
        mShareRotationMetaSwitch = mActivity.findViewById(R.id.setting_share_image_orient)
        mShareRotationMetaSwitch.isChecked = ServalPreferenceUtil.getShareAngleMetaFlag()
        mShareRotationMetaSwitch.setOnCheckedChangeListener(ShareImageRotationMetaSwitchChangeListener())
    }

    private inner class FtpUploadRotationMetaSwitchChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            ServalPreferenceUtil.setFtpUploadAngleMetaFlag(isChecked)
        }
    }

    private inner class ShareImageRotationMetaSwitchChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            ServalPreferenceUtil.setShareAngleMetaFlag(isChecked)
        }
    }
}
