/*
 * Drives an import settings screen: on each resume it reads saved preferences into two switches,
 * several summary texts and row states, then routes the user's switch and click input back into
 * preferences, storage settings and other activities. The constructor builds one shared switch
 * listener and one shared click listener, and onResume looks up views, refreshes every section and
 * only then attaches those listeners. Changes to auto import, the copy target and IPTC
 * auto-embedding are refused with a dialog while UsbDeviceBroadcastReceiver.isMscConnected is
 * true. Every dialog is queued through DialogManager under mDisplayName rather than shown
 * directly.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import java.io.File
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyManager
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcSelectionDialogSetting
import jp.co.draratro.imagingedgemobile.transfer.startup.CameraSettingActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.CopyFromOldDirectoryActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.FtpServerSettingActivity
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver

/**
 * Keeps no view references apart from the two lists below, which bindViews fills and setListeners
 * walks; every other view is looked up by id each time it is refreshed.
 */
class SettingUpImportComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    /**
     * Switches that receive mSwitchListener in setListeners; bindViews adds the auto import and
     * auto voice text insert switches.
     */
    private val mSwitches: MutableList<SwitchCompat>
    /**
     * Clickable rows that receive mOnClickListener; the old folder container joins this list only
     * when showCopyFromOldDirIfNeed makes it visible.
     */
    private val mViews: MutableList<View>
    private val mSwitchListener: CompoundButton.OnCheckedChangeListener
    private val mOnClickListener: View.OnClickListener
    /**
     * Used for the preset count that chooses the auto-embed flow, the list shown in the preset
     * selection dialog, and the saved auto-embed preset id and its title.
     */
    private val mIptcListDAO: IptcListDAO

    init {
        mIptcListDAO = IptcListDAO(IptcPresetManager(mActivity))

        mSwitches = ArrayList()
        mViews = ArrayList()
        // Dispatches on the switch's view id, so only switches whose ids are handled here have any
        // effect; the auto import switch is gated by canConfigure, the voice text switch is not.
        mSwitchListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val id = buttonView.id
                when (id) {
                    R.id.setting_up_autocopy -> {
                        // When configuration is blocked the switch has already been flipped back,
                        // so returning here keeps the saved auto import value unchanged.
                        if (showIfCanNotConfigure(buttonView, isChecked)) {
                            return
                        }
                        ServalPreferenceUtil.enableAutoImport(isChecked)
                        // The copy target row's enabled state and text colours depend on whether
                        // auto import is on, so the row is refreshed right after saving.
                        updateCopyTarget()
                    }
                    R.id.setting_auto_voice_text_insert -> {
                        // The preference is saved before the observer reset below, and only
                        // turning the switch off triggers that reset.
                        ServalPreferenceUtil.setAutoVoiceTextInsert(isChecked)
                        if (isChecked.not()) {
                            // Reset result of auto voice text insertion when disabled.
                            DebugLogger.d("Change auto voice text insert state to NOT_TARGET")
                            PhotoFileObserver.getInstance().updateAutoVoiceInsertStateFromResultToNotTarget()
                        }
                    }
                    else -> DebugLogger.w("known id")
                }
            }

            // Returns true after showing the refusal dialog and restoring the switch to its
            // previous state, so the caller skips saving; returns false when configuration is
            // allowed.
            private fun showIfCanNotConfigure(buttonView: CompoundButton, isChecked: Boolean): Boolean {
                if (!canConfigure()) {
                    showConfigureCanceledDialog()
                    buttonView.isChecked = !isChecked
                    return true
                }

                return false
            }
        }
        // Clicks arrive through OnNoneDoubleClickListener.onNoneDoubleClick and are dispatched by
        // view id; only the copy target and IPTC auto-embed rows are gated by canConfigure here.
        mOnClickListener = object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                when (v.id) {
                    R.id.setting_up_ftp_download -> showFtpDownload()
                    R.id.setting_up_import_activity_import_target -> {
                        if (canConfigure()) {
                            showCopyTargetDialog()
                        } else {
                            showConfigureCanceledDialog()
                        }
                    }
                    R.id.setting_up_import_activity_old_folder_container -> showCopyFromOldDir()
                    R.id.setting_up_change_photo_path -> changeContentStorage()
                    R.id.setting_up_saf_reset -> resetSafSetting()
                    R.id.setting_up_auto_embed_iptc -> {
                        if (canConfigure()) {
                            // With no displayable presets the user is offered a route to the
                            // preset list instead; with at least one, a caution dialog comes
                            // first, then the selection dialog.
                            if (mIptcListDAO.iptcDisplayPresetCount == 0L) {
                                showIptcSettingDialog()
                            } else {
                                showAutoEmbedPresetOverwriteCaution()
                            }
                        } else {
                            showConfigureCanceledDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes run before setListeners, so on the first resume the programmatic isChecked
     * assignments in updateAutoCopy and updateAutoInsertVoice happen before any switch listener is
     * attached and save nothing.
     */
    override fun onResume() {
        super.onResume()
        bindViews()
        updateAutoCopy()
        updateCopyTarget()
        updateAutoEmbedIptc()
        updateAutoInsertVoice()
        updateContentStorage()
        // Runs on every resume but only greys out and disables the FTP row while the FTP service
        // is started.
        disableFtpServerSetting()
        setListeners()
    }

    /**
     * Acts only on the copy-from-old-folder request started by showCopyFromOldDir; on RESULT_OK it
     * passes RESULT_OK to its own caller and finishes this activity, and any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EnumRequestCode.REQUEST_CODE_COPY_FROM_OLD_TTAD.ordinal &&
                resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK)
            mActivity.finish()
        }
    }

    private fun setListeners() {
        for (switchCompat in mSwitches) {
            switchCompat.setOnCheckedChangeListener(mSwitchListener)
        }
        for (view in mViews) {
            view.setOnClickListener(mOnClickListener)
        }
    }

    /**
     * The views are cast to their expected types, so a layout without these ids or with other view
     * types makes this throw during onResume.
     */
    private fun bindViews() {
        mSwitches.add(mActivity.findViewById<View>(R.id.setting_up_autocopy) as SwitchCompat)
        mSwitches.add(mActivity.findViewById<View>(R.id.setting_auto_voice_text_insert) as SwitchCompat)

        mViews.add(mActivity.findViewById(R.id.setting_up_import_activity_import_target))
        mViews.add(mActivity.findViewById(R.id.setting_up_saf_reset))
        mViews.add(mActivity.findViewById(R.id.setting_up_auto_embed_iptc))
        mViews.add(mActivity.findViewById(R.id.setting_up_ftp_download))
        mViews.add(mActivity.findViewById(R.id.setting_up_change_photo_path))

        // The old folder row is offered only when the old photo directory exists on disk and the
        // import from it is not yet marked finished.
        if (isExistOldDirectory()) {
            showCopyFromOldDirIfNeed()
        }
    }

    private fun showCopyFromOldDirIfNeed() {
        if (!ServalPreferenceUtil.isFinishedImportFromOldTtad()) {
            val oldFolder = mActivity.findViewById<View>(R.id.setting_up_import_activity_old_folder_container)
            oldFolder.visibility = View.VISIBLE
            // Added to mViews here so that setListeners, which runs after bindViews, gives it the
            // click listener.
            mViews.add(oldFolder)
        }
    }

    /**
     * Shows the saved copy target as text and greys out the row when auto import is off; the four
     * ALL variants share one summary, because their checkbox choices are visible only inside the
     * copy target dialog.
     */
    private fun updateCopyTarget() {
        val summary = mActivity.findViewById<TextView>(R.id.setting_up_copy_target)
        val targetMenu = mActivity.findViewById<LinearLayout>(R.id.setting_up_import_activity_import_target)
        val isCopyEnabled = ServalPreferenceUtil.isAutoImportEnabled()
        val target = ServalPreferenceUtil.getCopyTarget()
        when (target) {
            CopyManager.EnumCopyTarget.ALL,
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED,
            CopyManager.EnumCopyTarget.ALL_CHECKED_VOICE,
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED_AND_VOICE -> summary.text = mActivity.getString(R.string.str_app_settings_auto_import_scope_all)
            CopyManager.EnumCopyTarget.ONLY_PROTECTED -> summary.text = mActivity.getString(R.string.str_app_settings_auto_import_scope_protected)
            CopyManager.EnumCopyTarget.ONLY_VOICE -> summary.text = mActivity.getString(R.string.str_app_settings_auto_import_scope_voice_memo)
            CopyManager.EnumCopyTarget.PROTECTED_AND_VOICE -> summary.text = mActivity.getString(R.string.str_app_settings_auto_import_scope_protected_and_voice_memo)
            else -> DebugLogger.w("unknown copyTarget")
        }
        summary.setTextColor(ContextCompat.getColor(mActivity,
                if (isCopyEnabled) R.color.setting_title_text else R.color.ftp_setting_disable))
        // With auto import off the row is disabled, so it does not deliver clicks to
        // showCopyTargetDialog.
        targetMenu.isEnabled = isCopyEnabled
        val targetLabel = mActivity.findViewById<TextView>(R.id.setting_up_copy_target_label)
        targetLabel.setTextColor(ContextCompat.getColor(mActivity,
                if (isCopyEnabled) R.color.setting_title_text else R.color.ftp_setting_disable))
    }

    /**
     * Configuration is allowed only when UsbDeviceBroadcastReceiver.isMscConnected is false.
     */
    private fun canConfigure(): Boolean {
        return !UsbDeviceBroadcastReceiver.isMscConnected
    }

    /**
     * Queued at EnumPriority.LEVEL_3, while the other dialogs in this class use LEVEL_4.
     */
    private fun showConfigureCanceledDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(mActivity, R.string.str_common_cant_change_while_connecting_with_cam)
                .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Builds the copy target dialog from a custom layout with an all/part radio group and two
     * checkboxes; if the inflater service cannot be obtained as a LayoutInflater, no dialog is
     * shown.
     */
    private fun showCopyTargetDialog() {
        // custom layout
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                ?: return
        val dialogLayout = inflater.inflate(R.layout.auto_import_selection_dialog_filter, null)
        val filterGroup = dialogLayout.findViewById<RadioGroup>(R.id.auto_import_filter_group)
        val protectCheckBox = dialogLayout.findViewById<CheckBox>(R.id.auto_import_filter_protected)
        val voiceCheckBox = dialogLayout.findViewById<CheckBox>(R.id.auto_import_filter_voice)
        // The initial radio, checkbox and alpha state is set from the saved target before any
        // listener exists, so these programmatic changes do not trigger the listeners.
        setDependenceRadioButton(filterGroup, protectCheckBox, voiceCheckBox)

        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setView(dialogLayout)
                .setPositiveButton(mActivity, R.string.str_common_label_ok) { dialog, which ->
                    setCopyTarget(filterGroup, protectCheckBox, voiceCheckBox)
                    updateCopyTarget()
                }
                .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
                .setShowListener { dialog ->
                    if (dialog is AlertDialog) {
                        // Attached in the show listener because AlertDialog.getButton returns the
                        // positive button only after the dialog has been created, and both
                        // listeners toggle that button.
                        setRadioButtonListener(filterGroup, protectCheckBox, voiceCheckBox, dialog)
                        setCheckBoxListener(protectCheckBox, voiceCheckBox, dialog)
                    }
                }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Clears the connect-guide flag on the application before opening CameraSettingActivity.
     */
    private fun resetSafSetting() {
        ServalApplication.getInstance().setIsFromConnectGuideDialog(false)
        val intent = Intent(mActivity, CameraSettingActivity::class.java)
        mActivity.startActivity(intent)
    }

    /**
     * Reached when no displayable preset exists; OK opens IptcListActivity and Cancel just closes
     * the dialog.
     */
    private fun showIptcSettingDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(mActivity, R.string.str_app_settings_iptc_auto_embed_error_no_default)
                .setPositiveButton(mActivity, android.R.string.ok) { dialog, which ->
                    val intent = Intent(mActivity, IptcListActivity::class.java)
                    mActivity.startActivity(intent)
                }
                .setNegativeButton(mActivity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Cautions before the selection dialog; only OK continues to
     * showAutoEmbedPresetSelectionDialog.
     */
    private fun showAutoEmbedPresetOverwriteCaution() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(mActivity, R.string.str_app_settings_iptc_auto_embed_overwrite_caution)
                .setPositiveButton(mActivity, android.R.string.ok) { dialog, which ->
                    showAutoEmbedPresetSelectionDialog()
                }
                .setNegativeButton(mActivity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showAutoEmbedPresetSelectionDialog() {
        // Show an dialog to choose IPTC preset
        val list = mIptcListDAO.iptcDisplayList
        val iptcSelectionDialog = IptcSelectionDialogSetting(mActivity, list,
                object : IptcSelectionDialogSetting.IptcSelectionSettingListener {

                    override fun onPositiveButtonClicked(selectIptcData: IptcData?) {
                        // A null selection is stored as -1, which updateAutoEmbedIptc shows as the
                        // off summary.
                        val presetId = selectIptcData?.presetId ?: -1L
                        // A separate IptcPresetManager is opened only for this save and closed by
                        // use afterwards; the summary is then re-read through mIptcListDAO.
                        IptcPresetManager(mActivity).use { iptcPresetManager ->
                            iptcPresetManager.setAutoEmbedPresetId(presetId)
                        }
                        updateAutoEmbedIptc()
                    }

                    // The neutral button opens the preset list activity without changing the
                    // auto-embed preset.
                    override fun onNeutralButtonClicked() {
                        val intent = Intent(mActivity, IptcListActivity::class.java)
                        mActivity.startActivity(intent)
                    }
                })
        iptcSelectionDialog.showIptcSelectionDialog(mDisplayName)
    }

    /**
     * Shows the off string when the saved preset id is -1, otherwise the preset's title as text.
     */
    private fun updateAutoEmbedIptc() {
        val presetId = mIptcListDAO.getAutoEmbedPresetId()
        val newSummary: String?
        if(presetId == -1L) {
            newSummary = mActivity.getString(R.string.str_oobe_popup_app_cooperation_off)
        } else {
            newSummary = mIptcListDAO.getPresetTitle(presetId).toString()
        }
        val autoEmbedIptcSummary = mActivity.findViewById<TextView>(R.id.summary_auto_embed_iptc)
        autoEmbedIptcSummary.text = newSummary
    }

    private fun showCopyFromOldDir() {
        val intent = Intent(mActivity, CopyFromOldDirectoryActivity::class.java)
        // Started for a result so that onActivityResult can match this request code's ordinal and
        // close the settings screen on success.
        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_COPY_FROM_OLD_TTAD.ordinal)
    }

    private fun showFtpDownload() {
        val intent = Intent(mActivity, FtpServerSettingActivity::class.java)
        mActivity.startActivity(intent)
    }

    private fun updateAutoCopy() {
        val autoCopyMenu = mActivity.findViewById<SwitchCompat>(R.id.setting_up_autocopy)
        autoCopyMenu.isChecked = ServalPreferenceUtil.isAutoImportEnabled()
    }

    /**
     * Hides the voice text row and its baseline when the Google API check fails or either region
     * check reports unsupported; only otherwise is the switch set from the saved preference.
     */
    private fun updateAutoInsertVoice() {
        val view = mActivity.findViewById<View>(R.id.setting_auto_insert_voice_text_container)
        val baseLineView = mActivity.findViewById<View>(R.id.setting_auto_voice_text_baseline)
        if (!NetworkUtil.checkGoogleApiExist(mActivity) ||
                SupportCountryUtil.isUnSupportUserSelectRegion() ||
                SupportCountryUtil.isUnSupportCountrySigning()) {
            view.visibility = View.GONE
            baseLineView.visibility = View.GONE
        } else {
            val autoVoiceTextInsert = mActivity.findViewById<SwitchCompat>(R.id.setting_auto_voice_text_insert)
            autoVoiceTextInsert.isChecked = ServalPreferenceUtil.isAutoVoiceTextInsert()
        }
    }

    /**
     * Shows the DCIM folder text for external storage and the app folder text for every other
     * storage value.
     */
    private fun updateContentStorage() {
        val storageText = mActivity.findViewById<TextView>(R.id.setting_content_storage_text)
        if (FilePathUtil.contentStorage == EnumContentStorage.EXTERNAL_STORAGE) {
            storageText.text = mActivity.getString(R.string.str_image_save_folder_info_dcim)
        } else {
            storageText.text = mActivity.getString(R.string.str_image_save_folder_info_app)
        }
    }

    /**
     * Nothing in this class re-enables the row once it has been disabled here.
     */
    private fun disableFtpServerSetting() {
        if (!FtpServerUtil.isServiceStarted()) {
            return
        }

        val ftpSetting = mActivity.findViewById<View>(R.id.setting_up_ftp_download)
        val ftpSettingText = ftpSetting.findViewById<TextView>(R.id.ftp_setting)
        ftpSettingText.setTextColor(Color.GRAY)
        ftpSetting.isEnabled = false
    }

    /**
     * True when the directory path returned by FilePathUtil.localPhotoDirPathUnderAndroid10 exists
     * on disk.
     */
    private fun isExistOldDirectory(): Boolean {
        val oldDir = FilePathUtil.localPhotoDirPathUnderAndroid10
        return File(oldDir).exists()
    }

    /**
     * The radio choice follows the saved target: any ALL variant checks all and disables both
     * checkboxes, any of the three partial targets checks part and enables them; an unknown target
     * leaves the radio group untouched.
     */
    private fun setDependenceRadioButton(filterGroup: RadioGroup, protectCheckBox: CheckBox, voiceCheckBox: CheckBox) {
        val target = ServalPreferenceUtil.getCopyTarget()
        when (target) {
            CopyManager.EnumCopyTarget.ALL,
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED,
            CopyManager.EnumCopyTarget.ALL_CHECKED_VOICE,
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED_AND_VOICE -> {
                filterGroup.check(R.id.auto_import_filter_all)
                protectCheckBox.isEnabled = false
                voiceCheckBox.isEnabled = false
            }
            CopyManager.EnumCopyTarget.ONLY_PROTECTED,
            CopyManager.EnumCopyTarget.ONLY_VOICE,
            CopyManager.EnumCopyTarget.PROTECTED_AND_VOICE -> {
                filterGroup.check(R.id.auto_import_filter_part)
                protectCheckBox.isEnabled = true
                voiceCheckBox.isEnabled = true
            }
            else -> {}
        }
        // The alpha is applied after the enabled states are set, since
        // setProtectAndVoiceButtonColor reads them; the checks are then restored by
        // setFilterCheckBox.
        setProtectAndVoiceButtonColor(protectCheckBox, voiceCheckBox)
        setFilterCheckBox(protectCheckBox, voiceCheckBox)
    }

    /**
     * Maps each saved target to the two check states, so ALL_CHECKED_VOICE and ONLY_VOICE both
     * give protect unchecked and voice checked, and differ only in the radio choice made in
     * setDependenceRadioButton.
     */
    private fun setFilterCheckBox(selectedProtect: CheckBox, selectedVoice: CheckBox) {
        val target = ServalPreferenceUtil.getCopyTarget()
        when (target) {
            CopyManager.EnumCopyTarget.ALL -> {
                selectedProtect.isChecked = false
                selectedVoice.isChecked = false
            }
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED -> {
                selectedProtect.isChecked = true
                selectedVoice.isChecked = false
            }
            CopyManager.EnumCopyTarget.ALL_CHECKED_VOICE -> {
                selectedProtect.isChecked = false
                selectedVoice.isChecked = true
            }
            CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED_AND_VOICE -> {
                selectedProtect.isChecked = true
                selectedVoice.isChecked = true
            }
            CopyManager.EnumCopyTarget.ONLY_PROTECTED -> {
                selectedProtect.isChecked = true
                selectedVoice.isChecked = false
            }
            CopyManager.EnumCopyTarget.ONLY_VOICE -> {
                selectedProtect.isChecked = false
                selectedVoice.isChecked = true
            }
            CopyManager.EnumCopyTarget.PROTECTED_AND_VOICE -> {
                selectedProtect.isChecked = true
                selectedVoice.isChecked = true
            }
            else -> {}
        }
    }

    /**
     * Choosing all disables both checkboxes and always enables OK; choosing part enables them and
     * lets OK follow their checks, for example switching from a saved ALL with nothing checked to
     * part disables OK until a box is ticked.
     */
    private fun setRadioButtonListener(filterGroup: RadioGroup, protectCheckBox: CheckBox, voiceCheckBox: CheckBox, dialog: AlertDialog) {
        filterGroup.setOnCheckedChangeListener { group, checkedId ->
            if (filterGroup.checkedRadioButtonId == R.id.auto_import_filter_all) {
                protectCheckBox.isEnabled = false
                voiceCheckBox.isEnabled = false
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
            } else if (filterGroup.checkedRadioButtonId == R.id.auto_import_filter_part) {
                // set enable checkbox and button
                protectCheckBox.isEnabled = true
                voiceCheckBox.isEnabled = true
                setPositiveButtonEnable(protectCheckBox, voiceCheckBox, dialog)
            }
            setProtectAndVoiceButtonColor(protectCheckBox, voiceCheckBox)
        }
    }

    /**
     * Each checkbox change re-evaluates the OK button, so in part mode unchecking the last checked
     * box disables OK.
     */
    private fun setCheckBoxListener(protectCheckBox: CheckBox, voiceCheckBox: CheckBox, dialog: AlertDialog) {
        protectCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setPositiveButtonEnable(protectCheckBox, voiceCheckBox, dialog)
        }
        voiceCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setPositiveButtonEnable(protectCheckBox, voiceCheckBox, dialog)
        }

        // Sets the alpha once more on show, matching the enabled states made by
        // setDependenceRadioButton.
        setProtectAndVoiceButtonColor(protectCheckBox, voiceCheckBox)
    }

    /**
     * Full opacity only when both checkboxes are enabled, half otherwise; this class always
     * enables or disables them together.
     */
    private fun setProtectAndVoiceButtonColor(checkBoxProtect: CheckBox, checkBoxVoice: CheckBox) {
        if (checkBoxProtect.isEnabled && checkBoxVoice.isEnabled) {
            checkBoxProtect.alpha = 1.0f
            checkBoxVoice.alpha = 1.0f
        } else {
            checkBoxProtect.alpha = 0.5f
            checkBoxVoice.alpha = 0.5f
        }
    }

    /**
     * OK is enabled when at least one of the two checkboxes is checked.
     */
    private fun setPositiveButtonEnable(checkBoxProtect: CheckBox, checkBoxVoice: CheckBox, dialog: AlertDialog) {
        val enable = checkBoxProtect.isChecked || checkBoxVoice.isChecked
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = enable
    }

    /**
     * In part mode the checkboxes pick the target, for example protect only gives ONLY_PROTECTED;
     * with neither checked nothing is written and the saved target stays as it was.
     */
    private fun setCopyTarget(filterGroup: RadioGroup, protectCheckBox: CheckBox, voiceCheckBox: CheckBox) {
        when (filterGroup.checkedRadioButtonId) {
            R.id.auto_import_filter_all -> {
                saveStatusIfCheckedAll(protectCheckBox, voiceCheckBox)
            }
            R.id.auto_import_filter_part -> {
                if (protectCheckBox.isChecked && voiceCheckBox.isChecked) {
                    ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.PROTECTED_AND_VOICE)
                } else if (protectCheckBox.isChecked) {
                    ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ONLY_PROTECTED)
                }  else if (voiceCheckBox.isChecked) {
                    ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ONLY_VOICE)
                }
            }
        }
    }

    /**
     * In all mode the checkbox state is still saved through the ALL_CHECKED variants, for example
     * protect and voice checked gives ALL_CHECKED_PROTECTED_AND_VOICE, so the dialog can restore
     * those checks the next time it opens.
     */
    private fun saveStatusIfCheckedAll(protectCheckBox: CheckBox, voiceCheckBox: CheckBox) {
        if (protectCheckBox.isChecked && voiceCheckBox.isChecked) {
            ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED_AND_VOICE)
        } else if (protectCheckBox.isChecked) {
            ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ALL_CHECKED_PROTECTED)
        } else if (voiceCheckBox.isChecked) {
            ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ALL_CHECKED_VOICE)
        } else {
            ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ALL)
        }
    }

    /**
     * Shows an error dialog instead of the storage choice whenever
     * LocalFileUtil.canChangeContentStorage returns false.
     */
    private fun changeContentStorage() {
        if (!LocalFileUtil.canChangeContentStorage()) {
            showChangeContentStorageErrorDialog()
            return
        }

        showChangeContentStorageDialog()
    }

    private fun showChangeContentStorageErrorDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(mActivity, R.string.str_image_save_folder_cant_change)
                .setPositiveButton(mActivity, R.string.str_common_label_ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Preselects the current storage; OK does nothing when the choice is unchanged, diverts to a
     * confirmation when switching to external while auto signing is on, and otherwise saves the
     * new storage and refreshes the summary.
     */
    private fun showChangeContentStorageDialog() {
        val customLayout = LayoutInflater.from(mActivity).inflate(R.layout.change_content_storage_dialog, null)
        val radioGroup = customLayout.findViewById<RadioGroup>(R.id.change_storage_radio_group)
        val checkId = if (FilePathUtil.contentStorage == EnumContentStorage.EXTERNAL_STORAGE) {
            R.id.external
        } else {
            R.id.internal
        }
        radioGroup.check(checkId)

        val builder = DialogBuilder(EnumPriority.LEVEL_4)
                .setView(customLayout)
                .setPositiveButton(mActivity, R.string.str_common_label_ok) { dialog, which ->
                    val checkedId = radioGroup.checkedRadioButtonId
                    // checkId is the preselected id captured when the dialog was built, so this
                    // compares against the storage shown at that moment.
                    if (checkId == checkedId) {
                        return@setPositiveButton
                    }
                    // Switching to internal storage never needs confirmation here; only external
                    // storage with auto signing on does.
                    if (checkedId == R.id.external && C2paCertDAO.isAutoSign()) {
                        showChangeStorageExternalConfirmDialog()
                        return@setPositiveButton
                    }
                    FilePathUtil.contentStorage = if (checkedId == R.id.external) {
                        EnumContentStorage.EXTERNAL_STORAGE
                    } else {
                        EnumContentStorage.INTERNAL_STORAGE
                    }
                    updateContentStorage()
                }
                .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * OK sets external storage, turns auto signing off and refreshes the summary; Cancel leaves
     * both the storage and auto signing unchanged.
     */
    private fun showChangeStorageExternalConfirmDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(mActivity, R.string.str_image_save_folder_change_digital_signature)
                .setPositiveButton(mActivity, R.string.str_common_label_ok) { dialog, which ->
                    FilePathUtil.contentStorage = EnumContentStorage.EXTERNAL_STORAGE
                    C2paCertDAO.turnOffAutoSign()
                    updateContentStorage()
                }
                .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

}
