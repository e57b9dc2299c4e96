package jp.co.draratro.imagingedgemobile.transfer.startup

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager
import jp.co.draratro.imagingedgemobile.transfer.usb.mtp.MtpNotificationUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Composable class for activity related USB Remote Import setting
 * @param activity activity that use this composable object to construct modal
 */
class UsbRemoteImportSettingComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    /**
     * constructor
     */
    init {
        // Runs during construction and looks up views with findViewById. So the activity's content
        // view must already be set before this object is created.
        setUpCopyItem()
    }

    /**
     * Called when USB disconnected event occurs
     */
    override fun onUsbDeviceDetached() {
        super.onUsbDeviceDetached()
        // The activity is closed only when no supported camera remains connected. Detaching some
        // other device keeps the screen open.
        if (UsbSupportedCameraManager.get() == null) {
            mActivity.finish()
        }
    }

    /**
     * set copy item related items.
     */
    private fun setUpCopyItem() {
        val jpegCheckBox = mActivity.findViewById<CheckBox>(R.id.usb_import_filter_jpeg)
        val rawCheckBox = mActivity.findViewById<CheckBox>(R.id.usb_import_filter_raw)
        val copyTargetRadioGroup = mActivity.findViewById<RadioGroup>(R.id.usb_import_filter_group)
        // Set up for import range
        val importRangeRadioGroup = mActivity.findViewById<RadioGroup>(R.id.selection_group)
        val importButton = mActivity.findViewById<LinearLayout>(R.id.linear_import)
        setFilterFileFormatCheckBox(jpegCheckBox, rawCheckBox)
        setFilterCopyTargetRadioButton(copyTargetRadioGroup)
        setFilterImportRangeRadioButton(importRangeRadioGroup)
        // Listeners are attached only after the saved state is restored. So restoring the
        // checkboxes and radios does not fire setImportButtonEnable.
        setCheckedItemListener(jpegCheckBox, rawCheckBox, copyTargetRadioGroup, importButton)
        setImportButtonListener(jpegCheckBox, rawCheckBox, copyTargetRadioGroup, importRangeRadioGroup, importButton)
    }

    /**
     * Set the specified file format checkbox according to the saved preferences.
     * @param jpegCheckBox JPEG checkbox
     * @param rawCheckBox RAW checkbox
     */
    private fun setFilterFileFormatCheckBox(jpegCheckBox: CheckBox, rawCheckBox: CheckBox) {
        val enum = ServalPreferenceUtil.getPcRemoteSettingFileFormat()
        jpegCheckBox.isChecked = enum.isJpegChecked
        rawCheckBox.isChecked = enum.isRawChecked
    }

    /**
     * Set the specified copy target filter radio according to the saved preferences.
     * @param targetRadioGroup copy target filter radiobutton group
     */
    private fun setFilterCopyTargetRadioButton(targetRadioGroup: RadioGroup) {
        val enum = ServalPreferenceUtil.getPcRemoteSettingCopyTarget()
        // For any other stored value, the group's current checked state is left unchanged.
        when (enum) {
            UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ONLY_PROTECTED -> {
                targetRadioGroup.check(R.id.usb_import_filter_protected)
            }
            UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ALL -> {
                targetRadioGroup.check(R.id.usb_import_filter_all)
            }
            else -> {
            }
        }
    }

    /**
     * Set the import range filter radio according to the saved preferences.
     * @param radioGroup import range filter radiobutton group
     */
    private fun setFilterImportRangeRadioButton(radioGroup: RadioGroup) {
        val range = ServalPreferenceUtil.getPcRemoteSettingImportRange()
        // For any other stored value, the layout's default selection is kept.
        when (range) {
            UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.THREE -> {
                radioGroup.check(R.id.import_3h_button)
            }
            UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.SIX -> {
                radioGroup.check(R.id.import_6h_button)
            }
            UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.TWENTY_FOUR -> {
                radioGroup.check(R.id.import_24h_button)
            }
            UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.ALL -> {
                radioGroup.check(R.id.import_all_button)
            }
            else -> {
            }
        }
    }

    /**
     * Set checked listener.
     * <br></br>Switches the check status of the import button before and after checking the checkbox.
     * @param jpegCheckBox JPEG checkbox
     * @param rawCheckBox RAW checkbox
     * @param copyTargetRadioGroup copy target radio button group
     * @param importButton Import button
     */
    private fun setCheckedItemListener(jpegCheckBox: CheckBox, rawCheckBox: CheckBox, copyTargetRadioGroup: RadioGroup, importButton: LinearLayout) {
        jpegCheckBox.setOnCheckedChangeListener { _, _ -> setImportButtonEnable(jpegCheckBox, rawCheckBox, importButton) }
        rawCheckBox.setOnCheckedChangeListener { _, _ -> setImportButtonEnable(jpegCheckBox, rawCheckBox, importButton) }
        // A copy target change re-evaluates the button too, although the result depends only on
        // the two checkboxes.
        copyTargetRadioGroup.setOnCheckedChangeListener { _, _ -> setImportButtonEnable(jpegCheckBox, rawCheckBox, importButton) }
    }

    /**
     * Switches the enabled / disabled status of the import button, depending on whether the checkbox is checked.
     * @param jpegCheckBox JPEG checkbox
     * @param rawCheckBox RAW checkbox
     * @param importButton Import button
     */
    private fun setImportButtonEnable(jpegCheckBox: CheckBox, rawCheckBox: CheckBox, importButton: LinearLayout) {
        // At least one file format must be checked for the import button to be enabled.
        importButton.isEnabled = jpegCheckBox.isChecked || rawCheckBox.isChecked
        setImportButtonColor(importButton)
    }

    /**
     * Switch the color of the import button, depending on the enable/disable status of the import button.
     * @param importButton Import button
     */
    private fun setImportButtonColor(importButton: LinearLayout) {
        // A disabled button is drawn at half opacity. An enabled one is drawn fully opaque.
        importButton.alpha = if (importButton.isEnabled) 1.0f else 0.5f
    }

    /**
     * Set the listener to import button.
     * <br></br>Save import conditions and start importing images.
     * <br></br>When importing, check if there is sufficient storage capacity and switch the processing.
     * <br></br>If there is not enough capacity, an alarm icon will be displayed in the notification bar and a low storage capacity alert dialog will be displayed.
     * <br></br>If it is out of capacity at the time of import, an icon indicating insufficient capacity is displayed in the notification bar.
     * @param jpegCheckBox JPEG checkbox
     * @param rawCheckBox RAW checkbox
     * @param targetRadioGroup Copy target radio button group
     * @param importRangeRadioGroup Import range radio button group
     * @param importButton Import button
     */
    private fun setImportButtonListener(
        jpegCheckBox: CheckBox,
        rawCheckBox: CheckBox,
        targetRadioGroup: RadioGroup,
        importRangeRadioGroup: RadioGroup,
        importButton: LinearLayout
    ) {
        importButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                // All three settings are saved before any storage or camera check. So the user's
                // choice persists even when the import is aborted below.
                saveFileFormat(jpegCheckBox, rawCheckBox)
                saveCopyTarget(targetRadioGroup)
                saveImportRange(importRangeRadioGroup)
                MtpNotificationUtil.dismissLowStorageNotification()
                // The check runs after the stale low-storage notification is dismissed. So the
                // notification is shown again only if storage is still low at the moment of
                // import.
                if (StorageUtil.isLowStorage()) {
                    // insufficient capacity
                    DebugLogger.w("is low storage")
                    MtpNotificationUtil.showLowStorageNotification()
                    notifyLowStorage()
                    ServalApplication.getInstance().activityManager.popToImageListActivity(mActivity)
                } else if (!UsbSupportedCameraManager.couldImportMtpContents) {
                    // The callback returns to the image list when the dialog is closed. If no
                    // builder is returned, no dialog is shown and the user stays on this screen.
                    val builder = UsbSupportedCameraManager.createErrorDialog(mActivity) {
                        ServalApplication.getInstance().activityManager.popToImageListActivity(mActivity)
                    }
                    if (builder != null) {
                        // The dialog is queued through DialogManager with a null tag rather than
                        // being shown directly.
                        DialogManager.getInstance().putDialog(null, builder)
                    }
                } else {
                    // Start importing images
                    UsbSupportedCameraManager.importMtpContents()
                    ServalApplication.getInstance().activityManager.popToImageListActivity(mActivity)
                }
            }
        })
    }

    /**
     * Save the file format selected by the checkbox to the preference.
     * @param jpegCheckBox JPEG checkbox
     * @param rawCheckBox RAW checkbox
     */
    private fun saveFileFormat(jpegCheckBox: CheckBox, rawCheckBox: CheckBox) {
        // If neither box is checked, nothing is written and the previously saved file format stays
        // in the preferences.
        val enum = if (jpegCheckBox.isChecked && rawCheckBox.isChecked) {
            UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat.JPEG_AND_RAW
        } else if (jpegCheckBox.isChecked) {
            UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat.JPEG
        } else if (rawCheckBox.isChecked) {
            UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat.RAW
        } else {
            // never comes here
            return
        }
        ServalPreferenceUtil.setPcRemoteSettingFileFormat(enum)
    }

    /**
     * Save the copy target selected by the radio to the preference.
     * @param targetRadioGroup copy target radio button group
     */
    private fun saveCopyTarget(targetRadioGroup: RadioGroup) {
        // When no radio is checked the id is -1, so neither branch runs and the saved copy target
        // is kept.
        val checkRadioId = targetRadioGroup.checkedRadioButtonId
        if (checkRadioId == R.id.usb_import_filter_all) {
            ServalPreferenceUtil.setPcRemoteSettingCopyTarget(UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ALL)
        } else if (checkRadioId == R.id.usb_import_filter_protected) {
            ServalPreferenceUtil.setPcRemoteSettingCopyTarget(UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ONLY_PROTECTED)
        }
    }

    /**
     * Save the import range selected by radio to preferences.
     * @param radioGroup Import range radio button group
     */
    private fun saveImportRange(radioGroup: RadioGroup) {
        // Save the import range to the preferences
        when (radioGroup.checkedRadioButtonId) {
            // An unrecognised or missing selection falls to the empty else branch and keeps the
            // saved range.
            R.id.import_24h_button -> {
                ServalPreferenceUtil.setPcRemoteSettingImportRange(UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.TWENTY_FOUR)
            }
            R.id.import_3h_button -> {
                ServalPreferenceUtil.setPcRemoteSettingImportRange(UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.THREE)
            }
            R.id.import_6h_button -> {
                ServalPreferenceUtil.setPcRemoteSettingImportRange(UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.SIX)
            }
            R.id.import_all_button -> {
                ServalPreferenceUtil.setPcRemoteSettingImportRange(UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.ALL)
            }
            else -> {
            }
        }
    }

    /**
     * Notify low capacity event
     */
    private  fun notifyLowStorage() {
        AdbLog.trace()
        // The flag is stored before the broadcast is sent, so a receiver that reads it already
        // sees true.
        ServalPreferenceUtil.setLowStorageErrorVisibility(true)
        // Send a broadcast to start the notification
        val intent = Intent("COPY_SERVICE_EVENT_LOW_STORAGE")
        // A local broadcast is delivered only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent)
    }
}
