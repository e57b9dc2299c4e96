/*
 * Drives the footer menu bar of a photo caption viewer. It binds the menu buttons from the
 * activity's layout and enables or dims them for the photo being shown. Taps become actions:
 * opening the IPTC editor, FTP upload, crop editing, and, through a popup, delete, share, and
 * copying or pasting IPTC presets. Menu actions other than opening the popup first call
 * updatePhotoFile, and most paths report an EnumFooterMenu value to the optional listener. Copied
 * IPTC data is stored on the application instance, so a copy taken from one photo can be pasted
 * onto another. Bindings and listeners are set in init and again in onConfigurationChanged, where
 * the views are looked up anew.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.nio.BufferOverflowException

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.IptcPresetModel
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ImageShareSizeSelector
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.ShareComponent
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.crop.CropUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcEditViewerActivity

/**
 * Deprecation warnings are suppressed for the whole class; startActivityForResult, used by the
 * IPTC button, is one deprecated call here.
 */
@Suppress("DEPRECATION")
class CaptionEditViewerMenuComposable(activity: AppCompatActivity?, listener: CaptionEditViewerMenuListener?) : AbstractCaptionEditViewerComposable(activity) {

    private lateinit var mMenuBar: LinearLayout
    private lateinit var mShowFTPUploadButton: Button
    private lateinit var mShowIPTCEditButton: Button
    private lateinit var mShowOtherMenuButton: ImageButton
    private lateinit var mShowPhotoEditButton: Button

    /**
     * May be null, in which case noticePushedMenuButton reports nothing.
     */
    private val mListener = listener

    /**
     * Order matters: setupListener reads the lateinit button fields, so it must run after
     * setupBindObject has assigned them, or it throws UninitializedPropertyAccessException.
     */
    init {
        setupBindObject()
        setupListener()
    }

    /**
     * Forces the bar visible and refreshes all four buttons from the observer's record for
     * currentPhotoFileId. IPTC and edit need a local JPEG, while FTP and the other menu need only
     * a local file. For example, a local non-JPEG file enables FTP and other but dims IPTC and
     * edit. An unknown id yields null, which dims all four.
     */
    override fun onResume() {
        super.onResume()
        mMenuBar.visibility = View.VISIBLE
        val currentPhotoFile = getPhotoFileById(currentPhotoFileId)
        // Comparing with true turns a null photo into false.
        val isLocal = currentPhotoFile?.isLocalFile == true
        setButtonEnabled(mShowIPTCEditButton, isLocal && currentPhotoFile?.isJpeg == true)
        setButtonEnabled(mShowFTPUploadButton, isLocal)
        setButtonEnabled(mShowPhotoEditButton, isLocal && currentPhotoFile?.isJpeg == true)
        setButtonEnabled(mShowOtherMenuButton, isLocal)
    }

    /**
     * Rebinds views and reattaches listeners, then calls setFooterButtonEnable. That call sets
     * only the IPTC and edit buttons, from the JPEG check alone without the locality check; the
     * FTP and other buttons are not touched here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupBindObject()
        setupListener()
        setFooterButtonEnable(currentPhotoFile)
        mMenuBar.visibility = View.VISIBLE
    }

    /**
     * The bar is hidden while the soft keyboard is shown and restored when it closes.
     */
    override fun onSoftKeyboardVisible(isVisible: Boolean) {
        DebugLogger.d()
        if (!isVisible) {
            mMenuBar.visibility = View.VISIBLE
        } else {
            mMenuBar.visibility = View.GONE
        }
    }

    private fun setupBindObject() {
        DebugLogger.d()
        mMenuBar = mActivity.findViewById<View>(R.id.content_viewer_menu_bar) as LinearLayout
        // The import button in the layout is hidden on every bind.
        mActivity.findViewById<Button>(R.id.menu_import_btn).visibility = View.GONE
        mShowIPTCEditButton = mActivity.findViewById(R.id.menu_iptc_btn)
        mShowFTPUploadButton = mActivity.findViewById(R.id.menu_ftp_btn)
        mShowPhotoEditButton = mActivity.findViewById(R.id.menu_img_edit_btn)
        mShowOtherMenuButton = mActivity.findViewById(R.id.menu_other_btn)
    }

    /**
     * Set footer button enable.
     * @param photoFile current
     */
    override fun setFooterButtonEnable(photoFile: PhotoFile?) {
        // A null photo counts as non-JPEG, so both buttons are dimmed.
        setButtonEnabled(mShowIPTCEditButton, photoFile?.isJpeg ?: false)
        setButtonEnabled(mShowPhotoEditButton, photoFile?.isJpeg ?: false)
    }

    private fun setupListener() {
        DebugLogger.d()
        mShowIPTCEditButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                updatePhotoFile()
                noticePushedMenuButton(EnumFooterMenu.IPTC)
                // The photo is passed by id under the key ARGS_PHOTOFILE_ID. The ordinal of
                // CAPTION_EDIT_REQUEST is the request code returned with the result.
                val intent = Intent(mActivity, IptcEditViewerActivity::class.java)
                intent.putExtra("ARGS_PHOTOFILE_ID", currentPhotoFileId)
                mActivity.startActivityForResult(intent, EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal)
            }
        })

        mShowFTPUploadButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                updatePhotoFile()
                // The FTP notice is sent after the dialog call, whether the preset list or the
                // no-preset dialog was shown.
                addFtpPresetToSelectedPhotos()
                noticePushedMenuButton(EnumFooterMenu.FTP)
            }
        })

        mShowPhotoEditButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                updatePhotoFile()
                noticePushedMenuButton(EnumFooterMenu.EDIT)
                CropUtil.startCropActivity(mActivity, currentPhotoFileId)
            }
        })

        // Opening the popup neither refreshes the photo nor notifies the listener; each popup item
        // does that when it is picked.
        mShowOtherMenuButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                showPopupMenu(v)
            }
        })
    }

    /**
     * Inflates footer_menu, styles the paste entry, and removes the IPTC entries for non-JPEG
     * photos before showing. The handler returns true for the four known items and false for
     * anything else. Paste sends no notice up front, because onTapPaste decides when to report.
     */
    private fun showPopupMenu(view: View) {
        val popupMenu = PopupMenu(mActivity, view)
        popupMenu.menuInflater.inflate(R.menu.footer_menu, popupMenu.menu)
        setPopUpPasteText(popupMenu)
        setIptcEnable(popupMenu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_footer_delete -> {
                    updatePhotoFile()
                    noticePushedMenuButton(EnumFooterMenu.DELETE)
                    onTapDeleteMenu()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_footer_share -> {
                    updatePhotoFile()
                    noticePushedMenuButton(EnumFooterMenu.SHARE)
                    sharePhotoFile()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_footer_iptc_copy_preset -> {
                    updatePhotoFile()
                    noticePushedMenuButton(EnumFooterMenu.COPY)
                    onTapCopy()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_footer_iptc_paste_preset -> {
                    updatePhotoFile()
                    onTapPaste()
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }
        popupMenu.show()
    }

    /**
     * The span covers the whole title: grey while nothing is copied, white once copyIptc is set.
     * The item is also disabled while copyIptc is null, so the colour and the enabled state always
     * agree.
     */
    private fun setPopUpPasteText(popupMenu: PopupMenu) {
        val menuItem = popupMenu.menu.findItem(R.id.menu_footer_iptc_paste_preset)
        val spannableTitle = SpannableString(mActivity.getString(R.string.str_iptc_settings_paste))
        when (ServalApplication.getInstance().copyIptc) {
            null ->
                spannableTitle.setSpan(ForegroundColorSpan(Color.GRAY), 0, spannableTitle.length, 0)
            else ->
                spannableTitle.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableTitle.length, 0)
        }
        menuItem.title = spannableTitle
        menuItem.isEnabled = ServalApplication.getInstance().copyIptc != null
    }

    private fun setIptcEnable(popupMenu: PopupMenu) {
        val photoFile = currentPhotoFile
        // A null current photo is treated like a non-JPEG, so both IPTC entries are removed.
        if (null == photoFile || !photoFile.isJpeg) {
            // 以下のメニューは表示しない
            popupMenu.menu.removeItem(R.id.menu_footer_iptc_copy_preset)
            popupMenu.menu.removeItem(R.id.menu_footer_iptc_paste_preset)
        }
    }

    private fun sharePhotoFile() {
        // A missing or non-local photo ends the share silently.
        val photoFile: PhotoFile = getPhotoFileById(currentPhotoFileId) ?: return

        if (!photoFile.isLocalFile) {
            return
        }

        val photoFileList = arrayListOf(photoFile)
        // The size dialog's callback supplies the caption flag and the pixel size, which are
        // passed with the same photo to ShareComponent.
        ImageShareSizeSelector.showDialog(mActivity, photoFileList) { isShowCaption, widthPixel, heightPixel ->
            ShareComponent(mActivity).sharePhoto(photoFile, isShowCaption, widthPixel, heightPixel)
        }
    }

    /**
     * 選択中の画像を削除する
     */
    private fun onTapDeleteMenu() {
        // Checks run in order: if deletion is not allowed, the cancel dialog is shown. A null or
        // non-local photo fails an Assert and returns. Only a local photo reaches the confirm
        // dialog.
        if (!LocalFileUtil.canDelete()) {
            showDeleteCanceledDialog()
            return
        }
        // 削除対象ファイルの取得
        val photoFile = currentPhotoFile
        if (photoFile == null) {
            Assert.assertTrue(false, "Current photo file is null.")
            return
        }
        // ローカルファイルのみ削除可能
        if (!photoFile.isLocalFile) {
            Assert.assertTrue(false, "Try delete in camera data.")
            return
        }
        // 削除確認ダイアログ表示
        showDeleteConfirmDialog()
    }

    private fun showDeleteCanceledDialog() {
        LocalFileUtil.showDeleteCanceledDialog(mActivity)
    }

    private fun showDeleteConfirmDialog() {
        // The dialog is queued at LEVEL_4 under mDisplayName. Deletion runs only from the positive
        // button; cancel has no listener.
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4).apply {
            setTitle(mActivity, R.string.str_bottom_menu_to_delete_photos_dialog_titile)
            setMessage(mActivity, R.string.str_bottom_menu_to_delete_photos_dialog_description)
            setPositiveButton(mActivity, R.string.str_common_label_delete) { _, _ ->
                deleteSelectPhoto()
            }
            setNegativeButton(mActivity, android.R.string.cancel, null)
        }
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * 選択中の写真を削除する。
     */
    private fun deleteSelectPhoto() {
        // currentPhotoFile is read again at confirm time, so the photo deleted is the one current
        // when the user confirms.
        val photoFile = currentPhotoFile
        if (photoFile == null) {
            Assert.assertTrue(false, "Delete target photo file is null.")
            return
        }
        val photos = mutableListOf<PhotoFile>()
        photos.add(photoFile)
        // 削除実行。
        LocalFileUtil.delete(photos)
    }

    /**
     * The caller has already reported COPY, so the listener receives COPY and then IPTC. If the
     * IPTC cannot be read, the earlier copyIptc is left unchanged.
     */
    private fun onTapCopy() {
        noticePushedMenuButton(EnumFooterMenu.IPTC)
        val copyIptcData = IptcData()
        val iptcData = readIptcData(currentPhotoFile)
        // 対象のデータを読み取れなかったらNullになる
        if (iptcData == null) {
            return
        }
        // A deep copy keeps later changes to the source preset out of the stored copy. The copy's
        // event date is then set to empty before it is stored.
        copyIptcData.iptcPreset = iptcData.iptcPreset.deepCopy()
        copyIptcData.iptcPreset.eventAndLocation.date = ""
        ServalApplication.getInstance().copyIptc = copyIptcData
    }

    /**
     * Reads the target photo's own IPTC and compares it against a fresh IptcPresetModel with
     * getDiffIptcTags. A non-empty result queues the overwrite dialog, and PASTE is reported only
     * from pasteIptc after OK. An empty result reports PASTE at once, without calling pasteIptc
     * here.
     */
    private fun onTapPaste() {
        val copyIptcData = readIptcData(currentPhotoFile)
        val diffTags = IptcPresetModel().getDiffIptcTags(copyIptcData?.iptcPreset)
        if (diffTags.isNotEmpty()) {
            showPasteDialog()
            return
        }
        noticePushedMenuButton(EnumFooterMenu.PASTE)
    }

    private fun showPasteDialog() {
        // Queued at LEVEL_4 under mDisplayName. Cancel does nothing, so no write happens.
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4).apply {
            setMessage(mActivity, R.string.str_iptc_settings_paste_overwrite)
            setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                pasteIptc()
            }
            setNegativeButton(mActivity, android.R.string.cancel, null)
        }
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * 取得したIPTC プリセットの情報を設定する
     */
    private fun pasteIptc() {
        // Writes the stored copy into the current photo, records an IPTC C2PA action on it, and
        // pushes the photo's action string to the observer by uuid. A BufferOverflowException from
        // any of these steps skips the steps after it, so no action is recorded, and it is only
        // logged. PASTE is reported in every case, including a null photo.
        val currentPhotoFile = super.getCurrentPhotoFile()
        if (currentPhotoFile != null) {
            try {
                val iptcData = ServalApplication.getInstance().copyIptc
                IptcUtilsWrapper.writeIptc(iptcData, currentPhotoFile)
                currentPhotoFile.addC2paAction(EnumC2paAction.IPTC)
                PhotoFileObserver.getInstance().updateC2paActions(
                    currentPhotoFile.uuid,
                    currentPhotoFile.c2paActionsString
                )
            } catch (e: BufferOverflowException) {
                DebugLogger.d("xmp size exceeded.")
            }
        }
        noticePushedMenuButton(EnumFooterMenu.PASTE)
    }
    private fun noticePushedMenuButton(pushMenu: EnumFooterMenu) {
        mListener?.pushMenuButton(pushMenu)
    }

    /**
     * Returns null when the observer has no photo for the id.
     */
    private fun getPhotoFileById(id: Long): PhotoFile? {
        return PhotoFileObserver.getInstance().getPhotoFile(id)
    }

    private fun addFtpPresetToSelectedPhotos() {
        val instance = FtpSettingController.getInstance()
        // With no saved FTP settings, the no-preset dialog is shown and nothing is uploaded.
        if (instance.settings.isEmpty()) {
            FtpDialogUtil.showNoFtpPresetDialog(mActivity)
            return
        }

        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(currentPhotoFileId)
        // The list holds one entry: the observer's result for currentPhotoFileId. The toast is
        // shown from the dialog's callback.
        FtpDialogUtil.showFtpPresetListDialog(mActivity, listOf(photoFile)) {
            Toast.makeText(mActivity, R.string.str_ftp_upload_started, Toast.LENGTH_LONG).show()
        }
    }
    /**
     * A disabled view is drawn at half alpha and an enabled one at full alpha; a null view is
     * ignored.
     */
    private fun setButtonEnabled(b: View?, isEnable: Boolean) {
        b?.isEnabled = isEnable
        b?.alpha = if (isEnable) 1f else 0.5f
    }
}
