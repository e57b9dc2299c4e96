/*
 * Drives the settings screen's top-level entries: on each resume it looks up the entry views,
 * attaches one shared click listener to them and refreshes the max-FTP-upload summary. Clicks are
 * routed by view id, either to other activities or, for the upload-count entry, to a radio dialog
 * queued through DialogManager. That dialog's OK button writes the preference and refreshes the
 * summary. The import-settings screen is started for a result, and a RESULT_OK from it closes this
 * activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EditC2paCertActivity
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.startup.AutoUploadSettingActivity

class SettingUpComposable(activity: AppCompatActivity) :
    AbstractComposable(activity) {
    /**
     * Entry views gathered by bindViews and walked by setListeners; the list is appended to on
     * every resume and never cleared.
     */
    private val mViews: MutableList<View> = ArrayList()
    /**
     * One listener serves all entries and dispatches on the clicked view's id; ids not listed here
     * do nothing.
     */
    private val mOnClickListener: View.OnClickListener = object : OnNoneDoubleClickListener() {
        override fun onNoneDoubleClick(v: View) {
            when (v.id) {
                R.id.setting_up_auto_ftp_upload -> {
                    showAutoUpload()
                }

                R.id.setting_up_import -> {
                    val intent = Intent(mActivity, SettingUpImportActivity::class.java)
                    // Started for a result so that onActivityResult can close this screen once the
                    // import reports RESULT_OK.
                    mActivity.startActivityForResult(
                        intent,
                        EnumRequestCode.REQUEST_CODE_IMPORT_SETTING.ordinal)
                }

                R.id.setting_up_meta_editing -> {
                    val intent = Intent(mActivity, SettingUpMetaEditingActivity::class.java)
                    mActivity.startActivity(intent)
                }

                R.id.setting_max_ftp_upload_number -> {
                    showMaxUpload()
                }

                R.id.setting_angle_meta -> {
                    val intent = Intent(mActivity, ImageRotationMetaOptionActivity::class.java)
                    mActivity.startActivity(intent)
                }

                R.id.setting_iptc_tag -> {
                    val intent = Intent(mActivity, SettingIptcTagActivity::class.java)
                    mActivity.startActivity(intent)
                }

                R.id.setting_c2pa_cert_list -> {
                    showC2paCertList()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bindViews()
        setListeners()
        // Refreshed on every resume so the summary matches the stored preference whenever the
        // screen returns to the foreground.
        updateSummaryMaxFtpUploadNumber()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EnumRequestCode.REQUEST_CODE_IMPORT_SETTING.ordinal &&
            resultCode == RESULT_OK
        ) {
            // Only a successful import closes the screen; a cancelled import or any other request
            // code leaves it open.
            mActivity.finish()
        }
    }

    private fun bindViews() {
        mViews.add(mActivity.findViewById(R.id.setting_up_import))
        mViews.add(mActivity.findViewById(R.id.setting_up_meta_editing))
        mViews.add(mActivity.findViewById(R.id.setting_up_auto_ftp_upload))
        mViews.add(mActivity.findViewById(R.id.setting_max_ftp_upload_number))
        mViews.add(mActivity.findViewById(R.id.setting_angle_meta))
        mViews.add(mActivity.findViewById(R.id.setting_iptc_tag))
        mViews.add(mActivity.findViewById(R.id.setting_c2pa_cert_list))
    }

    private fun setListeners() {
        for (view in mViews) {
            view.setOnClickListener(mOnClickListener)
        }
    }

    private fun showAutoUpload() {
        val intent = Intent(mActivity, AutoUploadSettingActivity::class.java)
        mActivity.startActivity(intent)
    }

    private fun showMaxUpload() {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.select_max_ftp_upload_number_dialog, null)
        val radioGroup: RadioGroup = view.findViewById(R.id.max_ftp_upload_number_radio_group)
        val maxFtpUploadNumber = ServalPreferenceUtil.getMaxFtpUploadNumber()
        // Only a stored 1 pre-selects the first button; any other value, e.g. 3, pre-selects the
        // second, so pressing OK without changing it stores 2.
        val id = if (maxFtpUploadNumber == 1) R.id.one else R.id.two
        radioGroup.check(id)
        val oneFtpUpload = view.findViewById<RadioButton>(R.id.one)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(view)
            .setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                ServalPreferenceUtil.setMaxFtpUploadNumber(if (oneFtpUpload.isChecked) 1 else 2)
                // The summary is read back from the preference just written, which keeps the label
                // and the stored value in step.
                updateSummaryMaxFtpUploadNumber()
            }
            .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        // The dialog is handed to DialogManager with priority LEVEL_4 under this screen's display
        // name instead of being shown here.
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun updateSummaryMaxFtpUploadNumber() {
        val maxFtpUploadNumber = ServalPreferenceUtil.getMaxFtpUploadNumber()
        // The stored number is shown as plain text, e.g. 2 becomes "2".
        mActivity.findViewById<TextView>(R.id.summary_max_ftp_upload_number).text =
            maxFtpUploadNumber.toString()
    }

    private fun showC2paCertList() {
        val intent = EditC2paCertActivity.createIntent()
        mActivity.startActivity(intent)
    }
}
