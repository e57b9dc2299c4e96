/*
 * Shows a single-choice dialog for choosing which still images are auto-transferred, offering only
 * the image targets that the range info allows. When the dialog opens, the setting's current image
 * target is turned into a position in the available-target list. On OK, that position is mapped
 * back through a rebuilt list, and the setting is written as IMAGE_ONLY with the chosen image
 * target and video target ALL before it goes to the callback. The dialog is handed to
 * DialogManager at LEVEL_3 priority rather than shown directly.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

class AutoTransferImageTargetDialog(
    private val mActivity: Activity,
    private var mFtpSetting: FtpSetting,
    private val mRangeInfo: FtpSettingRangeInfo
) {
    /**
     * Holds a position in the available-target list, not an enum ordinal. It is reset from the
     * setting each time the dialog opens and updated as the user taps items.
     */
    private var mSelectedAutoImageTarget: Int = 0

    fun showAutoImageTargetDialog(callback: ImageTargetDialogCallback) {
        mSelectedAutoImageTarget = getLastImageTargetIndex()

        val imageTargetAvailableTitleArray =
            getImageTargetAvailableTitleArray(getEnumImageTargetAvailableList())

        val builer: DialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertBuilder: AlertDialog.Builder =
            AlertDialog.Builder(mActivity)
        alertBuilder
            .setTitle(R.string.str_ftp_settings_auto_transfer_image)
            .setSingleChoiceItems(
                imageTargetAvailableTitleArray,
                mSelectedAutoImageTarget
            ) { _, which ->
                mSelectedAutoImageTarget = which
            }
            .setPositiveButton(
                R.string.str_common_label_ok
            ) { _, _ ->
                mFtpSetting.autoTransferTarget =
                    EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY
                // The list is rebuilt here. The stored position matches the one the user saw only
                // while the range info yields the same list as when the dialog opened.
                mFtpSetting.imageTarget =
                    getEnumImageTargetAvailableList()[mSelectedAutoImageTarget]
                mFtpSetting.videoTarget = EnumFtpSettingsVideoTarget.ALL

                DebugLogger.d("AutoTransferTarget : " + mFtpSetting.autoTransferTarget)
                DebugLogger.d("ImageTarget : " + mFtpSetting.imageTarget)
                DebugLogger.d("videoTarget : " + mFtpSetting.videoTarget)

                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        // The dialog is not shown here. Displaying it is left to DialogManager, using the LEVEL_3
        // builder.
        DialogManager.getInstance()
            .putDialog(null
                , builer
                    .setAlertDialogBuiler(alertBuilder))
    }

    /**
     * Returns 0 when no auto-transfer target is set or the current target is not offered. For
     * example, with the list [ALL, PROTECT], PROTECT gives 1, while a target outside the list
     * gives 0.
     */
    private fun getLastImageTargetIndex(): Int {
        if (mFtpSetting.autoTransferTarget == null) {
            return 0
        }

        val imageTargetAvailableList = getEnumImageTargetAvailableList()

        var i = 0
        val l = imageTargetAvailableList.size
        while (i < l) {
            if ((imageTargetAvailableList[i] == mFtpSetting.imageTarget)) {
                return i
            }
            i++
        }

        return 0
    }

    /**
     * Builds the list in the fixed order ALL, then PROTECT, adding each one only if the range info
     * allows it. The list is empty when IMAGE_ONLY is not allowed.
     */
    private fun getEnumImageTargetAvailableList(): List<EnumFtpSettingsImageTarget> {
        val imageTargetAvailableList: MutableList<EnumFtpSettingsImageTarget> = ArrayList()

        if (mRangeInfo.isAutoTransferTargetOn(
                EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY
            )
        ) {
            if (mRangeInfo.isStillImageTargetOn(EnumFtpSettingsImageTarget.ALL)) {
                imageTargetAvailableList.add(EnumFtpSettingsImageTarget.ALL)
            }
            if (mRangeInfo.isStillImageTargetOn(EnumFtpSettingsImageTarget.PROTECT)) {
                imageTargetAvailableList.add(EnumFtpSettingsImageTarget.PROTECT)
            }
        }
        return imageTargetAvailableList
    }

    /**
     * Keeps titles in the same order as the targets, so a dialog item's position picks the
     * matching target.
     */
    private fun getImageTargetAvailableTitleArray(imageTargetAvailableList: List<EnumFtpSettingsImageTarget>): Array<String> {
        val images: MutableList<String> = ArrayList()
        for (imageTarget in imageTargetAvailableList) {
            val title = mActivity.resources.getString(imageTarget.title)
            images.add(title)
        }

        return images.toTypedArray()
    }

    /**
     * Receives the same FtpSetting instance that was passed to the constructor, changed in place.
     */
    fun interface ImageTargetDialogCallback{
        fun onTapOk(ftpSetting: FtpSetting)
    }
}
