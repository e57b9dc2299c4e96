/*
 * Drives the auto upload settings screen. On construction it reads the stored auto upload setting
 * from FtpSettingController, binds it to a SettingView and an on/off switch, and shows the setting
 * panel only while the switch is on. The switch listener refuses to turn on while no FTP
 * destinations exist. Instead it shows an alert and reverts the switch. Leaving by the home button
 * or back runs checkUploadSetting, which either saves a new UploadOptionSetting and finishes, or
 * asks to discard the input when the switch is on and the input is incomplete.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.setting.SettingView
import jp.co.draratro.imagingedgemobile.transfer.setting.UploadOptionSetting

/**
 * block for AutoUpload Setting Activity.
 */
class AutoUploadSettingComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    private lateinit var mAutoUploadSwitch: Switch
    private lateinit var mSettingView: SettingView
    /**
     * Null when the controller holds no auto upload setting; the panel then stays hidden.
     */
    private var mCurrentSetting: UploadOptionSetting? = null

    init {
        // Set homeButton function settings
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setHomeButtonEnabled(true)
        }

        // Order matters: the switch setup reads mCurrentSetting and mSettingView, which are
        // assigned by initializeSettingView.
        initializeSettingView()
        initializeAutoUploadSwitch()
    }

    /**
     * {@inheritDoc}
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (item.itemId == android.R.id.home) {
            // Home does not finish directly; checkUploadSetting decides between saving and
            // finishing or prompting.
            checkUploadSetting()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    /**
     * {@inheritDoc}
     */
    override fun onBackPressed() {
        // No super call, so the activity closes only through checkUploadSetting or the discard
        // dialog's positive button.
        checkUploadSetting()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Initialize user interface of AutoUpload setting.
     */
    private fun initializeSettingView() {
        mCurrentSetting = FtpSettingController.getInstance().autoUploadSetting

        mSettingView = SettingView(mActivity, mActivity.findViewById<View>(R.id.auto_upload_ftp_setting)!!, null, mCurrentSetting)
        mSettingView.setInputCallback { }
    }

    /**
     * Initialize AutoUpload switch and value.
     */
    private fun initializeAutoUploadSwitch() {
        mAutoUploadSwitch = mActivity.findViewById<Switch>(R.id.auto_upload_switch)!!
        // The listener is attached before isChecked is restored, so restoring a true value fires
        // onCheckedChanged and runs the empty FTP list check at startup.
        mAutoUploadSwitch!!.setOnCheckedChangeListener(AutoUploadSwitchChangeListener())

        if (mCurrentSetting != null) {
            mAutoUploadSwitch!!.isChecked = mCurrentSetting!!.isAutoUploadEnable
        } else {
            // With no stored setting the switch keeps its layout default and the panel is hidden.
            mSettingView.view.visibility = View.GONE
            return
        }

        if (mAutoUploadSwitch!!.isChecked) {
            mSettingView.view.visibility = View.VISIBLE
        } else {
            mSettingView.view.visibility = View.GONE
        }
    }

    /**
     * The class is a CheckedChangeListener of AutoUpload switch.
     */
    private inner class AutoUploadSwitchChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * It is called when the AutoUpload switch is changed.
         *
         * @param buttonView Button to switch
         * @param isChecked  check status
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                // if there is no setting for FTP, show alert.
                if (FtpSettingController.getInstance().settings.isEmpty()) {
                    showFtpSettingEmptyDialog()
                    // Turning the switch back off re-enters this listener with false, which hides
                    // the panel.
                    mAutoUploadSwitch!!.isChecked = false

                } else {
                    mSettingView!!.view.visibility = View.VISIBLE
                }
            } else {
                mSettingView!!.view.visibility = View.GONE
            }
        }
    }

    /**
     * Display alert for FTP destination setting.
     */
    private fun showFtpSettingEmptyDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder
            .setMessage(mActivity, R.string.str_default_ftp_setting_not_selected_message)
            .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Confirmation of upload settings.
     */
    private fun checkUploadSetting() {
        // If auto upload is on
        if (mAutoUploadSwitch!!.isChecked) {
            // If input not completed, it confirms.
            if (!mSettingView!!.isInputCompleted) {
                // Each unfinished item adds its label and a newline. The result is inserted into
                // the discard message, so both lines appear when both items fail.
                var message = StringBuilder()
                // If FTP destination is not set, it appends the upload destination label and "\n".
                if (!mSettingView!!.isSelectedFtpSetting) {
                    message.append(mActivity.getString(R.string.str_ftp_upload_destination)).append("\n")
                }
                // If resize parameter is invalid, it appends the long side label and "\n".
                if (!mSettingView!!.validateResizeParam()) {
                    message.append(mActivity.getString(R.string.str_resize_long_side_label)).append("\n")
                }
                showInvalidValueDialog(message.toString())

                return
            }
        }

        // Reached when the switch is off, in which case nothing is validated, or when the input is
        // complete.
        FtpSettingController.getInstance().autoUploadSetting = createAutoUpdateSetting()
        mActivity.finish()
    }

    /**
     * Create the auto upload setting from the current input.
     *
     * @return Setting object
     */
    private fun createAutoUpdateSetting(): UploadOptionSetting {
        // -1 marks a disabled quality or size; ftpId likewise falls back to -1 when no destination
        // is selected.
        var quality = -1
        var size = -1

        if (mSettingView!!.isQualityEnabled) {
            quality = mSettingView!!.quality
        }
        if (mSettingView!!.isSizeEnabled) {
            size = mSettingView!!.size
        }
        val selectedFtpSetting = mSettingView!!.selectedFtpSetting
        val ftpId = selectedFtpSetting?.id ?: -1

        return UploadOptionSetting(ftpId,
            quality,
            size,
            mSettingView!!.isSendVoiceMemo,
            mAutoUploadSwitch!!.isChecked)
    }

    /**
     * Indicate alert dialog.
     *
     * @param message Input completion message
     */
    private fun showInvalidValueDialog(message: String) {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder
            .setMessage(mActivity.getString(R.string.str_input_text_discard, message))
            .setNegativeButton(mActivity, android.R.string.cancel, null)
            .setPositiveButton(mActivity,
                R.string.str_common_create_discard,
                { _, _ ->
                    mActivity.finish()
                })
            .setCancelable(true)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

}
