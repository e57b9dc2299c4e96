/*
 * Builds and queues the dialogs that start manual FTP uploads of photos, each put on DialogManager
 * at priority LEVEL_4 instead of being shown directly. Every upload entry point makes a
 * SettingView, and showFtpUploadDialog wraps its view in an alert whose upload button tracks
 * whether the view reports complete input. Pressing upload runs three steps in order: notify the
 * listener, hand photo ids, names and target FTP settings to UploadManager with or without
 * resizing, then save the options back as the manual upload setting that later dialogs are built
 * from.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.SparseArray
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager
import jp.co.draratro.imagingedgemobile.transfer.ftp.history.FtpHistoryData
import jp.co.draratro.imagingedgemobile.transfer.setting.SettingView
import jp.co.draratro.imagingedgemobile.transfer.setting.UploadOptionSetting

object FtpDialogUtil {

    @JvmStatic
    fun showNoFtpPresetDialog(activity: Activity) {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
            .setMessage(ServalApplication.getInstance().getString(R.string.str_ftp_settings_no_setting))
            .setPositiveButton(activity, R.string.str_common_label_do_setting) { _, _ ->
                val intent = Intent(activity, FtpSettingListActivity::class.java)
                activity.startActivity(intent)
            }
            .setNegativeButton(activity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(null, builder)
    }

    @JvmStatic
    fun showSomePhotosAddedFtpDialog(activity: Activity, photoFilesToAdd: List<PhotoFile>, listener: FtpDialogListener?) {
        // This dialog only has OK, which queues the preset list dialog for the same files, so the
        // listener hears nothing unless the user then presses upload there.
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
            .setMessage(ServalApplication.getInstance().getString(R.string.str_ftp_upload_message_only_imported))
            .setPositiveButton(activity, android.R.string.ok) { _, _ ->
                showFtpPresetListDialog(activity, photoFilesToAdd, listener)
            }
        DialogManager.getInstance().putDialog(null, builder)
    }

    /**
     * A null listener is allowed and simply gets no start notification.
     */
    private fun notifyStarted(listener: FtpDialogListener?) {
        if (listener == null) {
            return
        }
        listener.onFtpUploadStarted()
    }

    @JvmStatic
    fun showFtpPresetListDialog(activity: Activity, files: List<PhotoFile>, listener: FtpDialogListener?) {
        // files[0] is read, so an empty list throws here. The raw flag comes from the whole list,
        // while showSingleRetryDialog checks only the first file's name.
        val settingView = SettingView(
            activity, files[0], FtpSettingController.getInstance().manualUploadSetting,
            false, FileUtil.isExistRawFile(files)
        )
        // Options are stored after the upload call and read from the same view, so the saved
        // selection matches what was just sent.
        showFtpUploadDialog(activity, settingView) { _, _ ->
            notifyStarted(listener)
            // Only the spinner's one setting is targeted; selectedFtpSetting may be null, and that
            // null goes into the list as it is.
            uploadPhotos(settingView, files, listOf(settingView.selectedFtpSetting))
            storeUploadOptionSettings(settingView)
        }
    }

    @JvmStatic
    fun showSingleRetryDialog(activity: Activity, files: List<PhotoFile>, defaultSettingId: Int, listener: FtpDialogListener?) {
        val isRaw = FileUtil.isRawExtension(files[0].fileName)
        val settingView =
            SettingView(activity, files[0], FtpSettingController.getInstance().manualUploadSetting, true, isRaw)
        // Preselects the setting of the earlier attempt so the retry defaults to the same server.
        settingView.setSettingSpinnerSelected(defaultSettingId)
        showFtpUploadDialog(activity, settingView) { _, _ ->
            notifyStarted(listener)
            uploadPhotos(settingView, files, listOf(settingView.selectedFtpSetting))
            storeUploadOptionSettings(settingView)
        }
    }

    @JvmStatic
    fun showMultiRetryDialog(
        activity: Activity,
        files: List<PhotoFile>,
        ftpUploadItems: List<FtpHistoryData>,
        listener: FtpDialogListener?
    ) {
        val isRaw = FileUtil.isExistRawFile(files)
        val settingView =
            SettingView(activity, files[0], FtpSettingController.getInstance().manualUploadSetting, true, isRaw)
        // The spinner is hidden because the targets come from the history items, yet
        // storeUploadOptionSettings still saves whatever the hidden spinner holds.
        settingView.setSettingSpinnerVisible(false)
        showFtpUploadDialog(activity, settingView) { _, _ ->
            notifyStarted(listener)
            // One target per history item, in the same order as ftpUploadItems.
            uploadPhotos(settingView, files, getFtpSettings(ftpUploadItems))
            storeUploadOptionSettings(settingView)
        }
    }

    private fun showFtpUploadDialog(
        activity: Activity,
        settingView: SettingView,
        uploadButtonClickListener: DialogInterface.OnClickListener
    ) {
        val dialogBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.str_bottom_menu_to_ftp)
            .setView(settingView.view)
            .setPositiveButton(R.string.str_ftp_upload_label_uploading, uploadButtonClickListener)
            .setNegativeButton(android.R.string.cancel, null)
            .setNeutralButton(R.string.str_drawer_app_settings) { _, _ ->
                val intent = Intent(activity, FtpSettingListActivity::class.java)
                activity.startActivity(intent)
            }
        // The AlertDialog builder is handed to DialogBuilder so DialogManager decides when it
        // appears.
        val ftpUploadDialog = DialogBuilder(EnumPriority.LEVEL_4)
            .setAlertDialogBuiler(dialogBuilder)
            .setShowListener { dialogInterface ->
                if (dialogInterface !is AlertDialog) {
                    return@setShowListener
                }

                // The button's first state comes from the view when the dialog shows; later input
                // changes reach it through the callback, which also refreshes the shown file size.
                val uploadButton: Button = dialogInterface.getButton(AlertDialog.BUTTON_POSITIVE)
                uploadButton.isEnabled = settingView.isInputCompleted
                settingView.setInputCallback { isEnabled ->
                    uploadButton.isEnabled = isEnabled
                    settingView.updateFileSize(isEnabled)
                }
            }
        DialogManager.getInstance().putDialog(null, ftpUploadDialog)
    }

    private fun uploadPhotos(settingView: SettingView, files: List<PhotoFile>, ftpSettingList: List<FtpSetting?>) {
        val priority = if (settingView.isHighPriorityUpload) FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY else FtpUploadItem.EnumFtpUploadPriority.NORM_PRIORITY
        // Any enabled option picks the resize path; with quality on and size off,
        // uploadPhotoFilesWithResize still receives settingView.size as read.
        if (!settingView.isQualityEnabled && !settingView.isSizeEnabled) {
            UploadManager.getInstance().uploadPhotoFiles(
                getPhotoIds(files), getPhotoNames(files), ftpSettingList,
                settingView.isSendVoiceMemo, priority
            )
        } else {
            UploadManager.getInstance().uploadPhotoFilesWithResize(
                getPhotoIds(files), getPhotoNames(files), ftpSettingList,
                settingView.quality, settingView.size, settingView.isSendVoiceMemo,
                priority
            )
        }
    }

    private fun storeUploadOptionSettings(settingView: SettingView) {
        FtpSettingController.getInstance().setManualUploadSetting(createUploadOptionFromView(settingView))
    }

    private fun createUploadOptionFromView(settingView: SettingView): UploadOptionSetting {
        val ftpSetting = settingView.selectedFtpSetting
        val selectedFtpId = ftpSetting?.id
        val sendVoiceMemo = settingView.isSendVoiceMemo
        // -1 marks a disabled option: quality on at 80 with size off stores quality 80 and size
        // -1, and no selected setting stores id -1.
        val quality = if (settingView.isQualityEnabled) settingView.quality else -1
        val size = if (settingView.isSizeEnabled) settingView.size else -1
        return UploadOptionSetting(selectedFtpId ?: -1, quality, size, sendVoiceMemo)
    }

    private fun getPhotoNames(files: List<PhotoFile>): List<String> {
        val names: MutableList<String> = ArrayList()
        // Names and ids are both built in list order, so position i in each refers to files[i].
        for (i in files.indices) {
            names.add(files[i].fileName)
        }
        return names
    }

    private fun getPhotoIds(files: List<PhotoFile>): List<Long> {
        val ids: MutableList<Long> = ArrayList()
        for (i in files.indices) {
            ids.add(files[i].id)
        }
        return ids
    }

    private fun getFtpSettings(ftpUploadItems: List<FtpHistoryData>): List<FtpSetting?> {
        // Current settings are indexed by id; if two share an id, the later one wins.
        val settingSparseArray = SparseArray<FtpSetting>()
        for (setting in FtpSettingController.getInstance().settings) {
            settingSparseArray.put(setting.id, setting)
        }
        val ftpSettingList: MutableList<FtpSetting?> = ArrayList()
        for (item in ftpUploadItems) {
            // SparseArray returns null for an id with no current setting, and that null is still
            // added so the result keeps one entry per history item; repeated ids give repeated
            // entries.
            val ftpSetting = settingSparseArray[item.payload().ftpSettingId]
            ftpSettingList.add(ftpSetting)
        }
        return ftpSettingList
    }
}
