/*
 * Shows a dialog where the user picks what is transferred automatically: "not change", images,
 * video or both, plus a target for each kind. showAutoTargetDialog first fills the inflated views
 * from mFtpSetting, hides options that mRangeInfo does not allow and attaches listeners, then
 * hands the built dialog to DialogManager. The listeners keep the OK button enabled only while at
 * least one box is checked. Pressing OK writes the checked state back into the same FtpSetting
 * instance and passes it to the callback, while Cancel leaves it untouched.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.DialogOtherSettingsTransferTargetBinding
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

/**
 * mFtpSetting is changed in place by saveAutoTarget, so the caller's object holds the new values
 * even apart from the callback argument.
 */
class AutoTransferTargetDialog(
    private val mActivity: Activity,
    private val mFtpSetting: FtpSetting,
    private val mRangeInfo: FtpSettingRangeInfo
) {

    /**
     * Counts every check change of the "not change" box after the listeners are attached;
     * setDefaultChecked acts only when this reaches exactly BUTTON_FIRST_TAP.
     */
    private var mTapNotChangeButtonCount: Int = 0
    /**
     * Inflated once when this object is built, with no parent, and then given to the dialog as its
     * content view.
     */
    val binding = DialogOtherSettingsTransferTargetBinding.inflate(LayoutInflater.from(mActivity))
    /**
     * Null until the dialog is shown, because AlertDialog creates its buttons only then; listeners
     * that fire earlier skip the update through the safe call.
     */
    private var mPositiveButton: Button? = null

    fun interface BleOtherSettingsAutoTransferTargetDialogCallback {

        /**
         * Callback of positive button
         * @param ftpSetting ftp setting
         */
        fun onTapOk(ftpSetting: FtpSetting)
    }

    /**
     * Show dialog
     *
     * @param callback callback
     */
    fun showAutoTargetDialog(callback: BleOtherSettingsAutoTransferTargetDialogCallback) {

        // Views must be filled and listeners attached before the dialog is built, so that the
        // first enablePositiveButton call sees the initial state.
        setCheckedDialogView()

        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(R.string.str_ftp_settings_auto_transfer)
        builder.setView(binding.root)
        // The setting is saved before the callback runs, so the callback receives the updated
        // values.
        builder.setPositiveButton(R.string.str_common_label_ok) { _, _ ->
            saveAutoTarget()
            callback.onTapOk(mFtpSetting)
        }
        // Cancel only dismisses; view changes are not written back, because saveAutoTarget runs
        // only from OK.
        builder.setNegativeButton(R.string.str_common_label_cancel, null)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4).setAlertDialogBuiler(builder)
        // The button can be looked up only once the dialog is shown, so its first enabled state is
        // set here.
        dialogBuilder.setShowListener { dialog ->
            if (dialog !is AlertDialog) {
                return@setShowListener
            }

            with(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
                mPositiveButton = this
                this?.isEnabled = enablePositiveButton()
            }
        }
        // Showing the dialog is left to DialogManager, and this method returns without waiting for
        // the user's choice.
        DialogManager.getInstance().putDialog(null, dialogBuilder)
    }

    /**
     * Enable positive button
     *
     * @return true:enable
     */
    private fun enablePositiveButton(): Boolean {
        // True if any one of the three boxes is checked; "not change" alone is enough, because
        // saving then clears every target.
        return binding.ftpSettingNotChange.isChecked ||
                binding.ftpSettingsImageOnly.isChecked ||
                binding.ftpSettingsVideoOnly.isChecked
    }

    /**
     * Set dialog component visibility
     */
    private fun setAutoTargetVisibility() {
        // With "not change" checked, all target options and both separators are hidden; otherwise
        // each option follows the range info.
        val isSelectedTarget = !binding.ftpSettingNotChange.isChecked
        arrayOf(
            binding.ftpSettingsImageOnly,
            binding.radioButtonImageAll,
            binding.radioButtonImageProtect,
            binding.ftpSettingsVideoOnly,
            binding.radioButtonVideoAll,
            binding.radioButtonVideoShot,
            binding.radioButtonVideoProtect
        ).forEach {
            // For example, if the range info does not allow VIDEO_ONLY, the video box and its
            // three radio buttons stay GONE while the image options can still show.
            it.visibility = if (isSelectedTarget) getAutoTargetVisibility(it) else View.GONE
        }

        setSeparatorLineVisibility(isSelectedTarget)
    }

    /**
     * Set separator line visibility
     *
     * @param isVisibility true:visible
     */
    private fun setSeparatorLineVisibility(isVisibility: Boolean) {
        for (it in listOf(binding.firstSeparatorLine, binding.secondSeparatorLine)) {
            it.visibility = if (isVisibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * Set dialog component
     */
    private fun setCheckedDialogView() {
        setRadioButtonText()
        setCheckedAutoTarget()
        setAutoTargetVisibility()
        // Listeners are attached last so that the check changes made by setCheckedAutoTarget
        // neither count as taps nor apply defaults.
        setButtonClickListener()
    }

    /**
     * Set dialog button listener
     */
    private fun setButtonClickListener() {

        // Runs on both checking and unchecking, so each toggle raises the count, redoes
        // visibility, may apply defaults and refreshes OK.
        binding.ftpSettingNotChange.setOnCheckedChangeListener { _, _ ->
            mTapNotChangeButtonCount++
            setAutoTargetVisibility()
            setDefaultChecked()
            mPositiveButton?.isEnabled = enablePositiveButton()
        }
        binding.ftpSettingsImageOnly.setOnCheckedChangeListener { _, _ ->
            mPositiveButton?.isEnabled = enablePositiveButton()
        }
        // Ticking or unticking the video box can change whether any box is checked, so OK is
        // refreshed here too.
        binding.ftpSettingsVideoOnly.setOnCheckedChangeListener { _, isChecked ->
            binding.ftpSettingsVideoOnly.isChecked = isChecked
            mPositiveButton?.isEnabled = enablePositiveButton()
        }
    }

    /**
     * Set default checked when auto transfer target is null and switch radio button 'not change' -> 'other option'
     */
    private fun setDefaultChecked() {
        // Only when the dialog opened with no stored target and this is the first toggle of "not
        // change". For example, the user unticks it once, the count becomes 1, and the image and
        // video boxes plus their ALL buttons are checked where the range info allows. Later
        // toggles make the count 2 or more, so no defaults are applied.
        if (mFtpSetting.autoTransferTarget == null && mTapNotChangeButtonCount == BUTTON_FIRST_TAP) {
            binding.ftpSettingsImageOnly.isChecked = isVisibleImageBox()
            binding.ftpSettingsVideoOnly.isChecked = isVisibleVideoBox()
            binding.radioButtonImageAll.isChecked = isVisibleImageAllBox()
            binding.radioButtonVideoAll.isChecked = isVisibleVideoAllBox()
        }
    }

    /**
     * radioButton setting text
     */
    private fun setRadioButtonText() {
        with(binding) {
            // Each label is the string resource given by the matching enum's title, so the text
            // follows the enum definitions.
            radioButtonImageAll.text = ServalApplication.getInstance().getString(EnumFtpSettingsImageTarget.ALL.title)
            radioButtonImageProtect.text =
                ServalApplication.getInstance().getString(EnumFtpSettingsImageTarget.PROTECT.title)
            radioButtonVideoAll.text = ServalApplication.getInstance().getString(EnumFtpSettingsVideoTarget.ALL.title)
            radioButtonVideoShot.text = ServalApplication.getInstance().getString(EnumFtpSettingsVideoTarget.SHOT.title)
            radioButtonVideoProtect.text =
                ServalApplication.getInstance().getString(EnumFtpSettingsVideoTarget.PROTECT.title)
        }
    }

    /**
     * Set check auto transfer target
     */
    private fun setCheckedAutoTarget() {
        setAutoTransferTargetButton()
        setImageTargetButton()
        setVideoTargetButton()
    }

    /**
     * Set auto transfer target button
     */
    private fun setAutoTransferTargetButton() {
        // BOTH checks both boxes; null checks only "not change" and leaves the others as they are.
        when (mFtpSetting.autoTransferTarget) {
            // 「設定しない」の場合
            null -> binding.ftpSettingNotChange.isChecked = true
            EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY -> binding.ftpSettingsImageOnly.isChecked = true
            EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY -> binding.ftpSettingsVideoOnly.isChecked = true
            EnumFtpSettingsAutoTransferTarget.BOTH -> {
                binding.ftpSettingsImageOnly.isChecked = true
                binding.ftpSettingsVideoOnly.isChecked = true
            }
        }
    }

    /**
     * Set image target button
     */
    private fun setImageTargetButton() {
        // A null or other value leaves every image radio button unchecked; saving then falls back
        // to ALL.
        when (mFtpSetting.imageTarget) {
            EnumFtpSettingsImageTarget.ALL -> binding.radioButtonImageAll.isChecked = true
            EnumFtpSettingsImageTarget.PROTECT -> binding.radioButtonImageProtect.isChecked = true
            else -> {
                // Do nothing.
            }
        }
    }

    /**
     * Set video target button
     */
    private fun setVideoTargetButton() {
        when (mFtpSetting.videoTarget) {
            EnumFtpSettingsVideoTarget.ALL -> binding.radioButtonVideoAll.isChecked = true
            EnumFtpSettingsVideoTarget.SHOT -> binding.radioButtonVideoShot.isChecked = true
            EnumFtpSettingsVideoTarget.PROTECT -> binding.radioButtonVideoProtect.isChecked = true
            else -> {
                // Do nothing.
            }
        }
    }

    /**
     * Get auto target visibility
     *
     * @param item ui component
     * @return visibility
     */
    @Suppress("ComplexMethod")
    private fun getAutoTargetVisibility(item: View): Int {
        // True means the option is not allowed, so it becomes GONE; any view not listed is also
        // GONE.
        return if (
            when (item) {
                binding.ftpSettingsImageOnly -> !isVisibleImageBox()
                binding.radioButtonImageAll -> !isVisibleImageAllBox()
                binding.radioButtonImageProtect -> !isVisibleImageProtectBox()
                binding.ftpSettingsVideoOnly -> !isVisibleVideoBox()
                binding.radioButtonVideoAll -> !isVisibleVideoAllBox()
                binding.radioButtonVideoShot -> !isVisibleShotMarkBox()
                binding.radioButtonVideoProtect -> !isVisibleVideoProtectBox()
                else -> true
            }
        ) View.GONE else View.VISIBLE
    }

    /**
     * Is visible image box
     */
    private fun isVisibleImageBox() =
        mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY)

    /**
     * Is visible image all box
     */
    private fun isVisibleImageAllBox() =
        (
                mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY)
                        && mRangeInfo.isStillImageTargetOn(EnumFtpSettingsImageTarget.ALL)
                )

    /**
     * Is visible image protect box
     */
    private fun isVisibleImageProtectBox() =
        (
                mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY)
                        && mRangeInfo.isStillImageTargetOn(EnumFtpSettingsImageTarget.PROTECT)
                )

    /**
     * Is visible video box
     */
    private fun isVisibleVideoBox() =
        mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY)

    /**
     * Is visible video all box
     */
    private fun isVisibleVideoAllBox() =
        (
                mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY)
                        && mRangeInfo.isWritingVideoTargetOn(EnumFtpSettingsVideoTarget.ALL)
                )

    /**
     * Is visible shot mark box
     */
    private fun isVisibleShotMarkBox() =
        (
                mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY)
                        && mRangeInfo.isWritingVideoTargetOn(EnumFtpSettingsVideoTarget.SHOT)
                )

    /**
     * Is visible video protect box
     */
    private fun isVisibleVideoProtectBox() =
        (
                mRangeInfo.isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY)
                        && mRangeInfo.isWritingVideoTargetOn(EnumFtpSettingsVideoTarget.PROTECT)
                )

    /**
     * Save auto target
     */
    private fun saveAutoTarget() {
        // 「設定しない」の場合はnullを設定する。
        if (binding.ftpSettingNotChange.isChecked) {
            // "Not change" is stored as null for all three fields, and the radio button states are
            // ignored.
            mFtpSetting.autoTransferTarget = null
            mFtpSetting.imageTarget = null
            mFtpSetting.videoTarget = null
            return
        }

        setAutoTransferTarget()
        setImageAndVideoTarget()
    }

    /**
     * Set auto transfer target from radio button checked
     */
    private fun setAutoTransferTarget() {
        // OK is disabled unless some box is checked, so with "not change" off at least one of
        // these two is checked when this runs from OK.
        if (binding.ftpSettingsImageOnly.isChecked) {
            if (binding.ftpSettingsVideoOnly.isChecked) {
                mFtpSetting.autoTransferTarget = EnumFtpSettingsAutoTransferTarget.BOTH
            } else {
                mFtpSetting.autoTransferTarget = EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY
            }
        } else {
            if (binding.ftpSettingsVideoOnly.isChecked) {
                mFtpSetting.autoTransferTarget = EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY
            }
        }
    }

    /**
     * Set image and video target from radio button checked
     */
    private fun setImageAndVideoTarget() {
        // Hidden radio buttons are still read, and anything other than a checked PROTECT button is
        // saved as ALL.
        val imageTarget = if (binding.radioButtonImageProtect.isChecked) {
            EnumFtpSettingsImageTarget.PROTECT
        } else {
            EnumFtpSettingsImageTarget.ALL
        }
        mFtpSetting.imageTarget = imageTarget

        // SHOT is tested first, so it wins if both SHOT and PROTECT are checked; neither gives
        // ALL.
        val videoTarget = if (binding.radioButtonVideoShot.isChecked) {
            EnumFtpSettingsVideoTarget.SHOT
        } else if (binding.radioButtonVideoProtect.isChecked) {
            EnumFtpSettingsVideoTarget.PROTECT
        } else {
            EnumFtpSettingsVideoTarget.ALL
        }
        mFtpSetting.videoTarget = videoTarget
    }

    companion object {
        /**
         * A count of 1 means the first change of "not change" since the dialog's views were
         * filled.
         */
        private const val BUTTON_FIRST_TAP = 1
    }
}
