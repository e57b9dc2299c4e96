/*
 * Attaches the detail viewer's footer actions for the photo currently shown: import, IPTC edit,
 * FTP upload, crop edit and a popup menu with delete, share, IPTC copy and IPTC paste. Listeners
 * are bound again on each onResume and after returning from caption edit or crop. A local
 * broadcast receiver is live only between onResume and onPause. A confirmed delete stores the
 * pager index in mCurrentPosition and drops the id from mPhotoIdList, and the receiver uses both
 * to reposition the pager. IPTC copy puts a preset into the application-wide copyIptc, which paste
 * later writes into the current photo.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.PopupMenu
import android.widget.Toast
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.util.CollectionUtils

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
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ImageShareSizeSelector
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.ShareComponent
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyManager
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.crop.CropUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcEditViewerActivity

class ContentViewerDetailMenuComposable(activity: AppCompatActivity, protectedFilter: Boolean) :
    AbstractContentViewerDetailComposable(activity, protectedFilter) {

    /**
     * Pager index of the photo whose delete was last confirmed. It stays -1 until the delete
     * dialog sets it, and the receiver reads it after the delete-finished broadcast.
     */
    private var mCurrentPosition = -1

    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            // Only the delete-finished action is handled, and any other action falls through
            // silently.
            when (action) {
                "DELETE_LOCAL_FILES_EVENT_FINISHED" -> {
                    // By now the deleted id has already been removed from mPhotoIdList, so an
                    // empty list means nothing is left to show and the activity closes.
                    if (CollectionUtils.isEmpty(mPhotoIdList)) {
                        mActivity.finish()
                    } else if (mCurrentPosition + 1 <= mPhotoIdList.size) {
                        mViewPager.setCurrentItem(mCurrentPosition, false)
                    } else {
                        mViewPager.setCurrentItem(0, false)
                    }
                }
            }
        }
    }

    /**
     * Rebinding here keeps the buttons and menu-button state tied to the current photo.
     * Registering here pairs with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        DebugLogger.d()
        setAllButtonOnClickListener()
        registerReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d()
        when (requestCode) {
            // Caption edit and crop both return here, and the buttons are refreshed for whichever
            // photo is current. Other request codes go straight to the base class.
            EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal,
            EnumRequestCode.CROP_IMAGE_REQUEST.ordinal -> {
                setAllButtonOnClickListener()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        DebugLogger.d()
        unregisterReceiver()
        super.onPause()
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so it only sees broadcasts sent
     * within this app process.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction("DELETE_LOCAL_FILES_EVENT_FINISHED")

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * The last step passes the current photo to the base class's setShowMenuButton, so it runs
     * after every listener is set.
     */
    private fun setAllButtonOnClickListener() {
        setImportOnClickListener()
        setIptcOnClickListener()
        setFtpOnClickListener()
        setEditOnClickListener()
        setOtherMenuClickListener()
        super.setShowMenuButton(getPhotoFile(currentPhotoFileId))
    }

    private fun setImportOnClickListener() {
        mShowImportButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                try {
                    // The single id is wrapped in a one-element list for CopyManager. A null photo
                    // is skipped, and any exception is only logged, so a failed copy leaves the
                    // viewer running.
                    val photoFile = getPhotoFile(currentPhotoFileId)
                    if (photoFile != null) CopyManager.copyRightNow(ArrayList<Long>().apply { add(photoFile.id) })
                } catch (e: Exception) {
                    DebugLogger.w(e.toString())
                }
            }
        })
    }

    private fun setIptcOnClickListener() {
        mShowIPTCEditButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                startIptcEdit()
            }
        })
    }

    private fun startIptcEdit() {
        val intent = Intent(mActivity, IptcEditViewerActivity::class.java)
        intent.putExtra("ARGS_PHOTOFILE_ID", currentPhotoFileId)
        // The request code is the enum ordinal, which onActivityResult matches to rebind the
        // buttons on return.
        mActivity.startActivityForResult(intent, EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal)
    }

    private fun setFtpOnClickListener() {
        // Unlike the other buttons, this one uses a plain click listener rather than
        // OnNoneDoubleClickListener.
        mShowFTPUploadButton.setOnClickListener {
            addFtpPresetToSelectedPhotos()
        }
    }

    private fun addFtpPresetToSelectedPhotos() {
        val ftpSettingController = FtpSettingController.getInstance()
        // With no FTP presets saved, the user only sees the no-preset dialog and nothing is
        // queued.
        if (ftpSettingController.settings.size == 0) {
            FtpDialogUtil.showNoFtpPresetDialog(mActivity)
            return
        }
        // The preset list dialog gets a one-photo list, and its callback shows the upload-started
        // toast.
        val photoFiles = listOf(PhotoFileObserver.getInstance().getPhotoFile(currentPhotoFileId))
        FtpDialogUtil.showFtpPresetListDialog(mActivity, photoFiles
        ) { Toast.makeText(mActivity, R.string.str_ftp_upload_started, Toast.LENGTH_LONG).show() }
    }

    private fun setEditOnClickListener() {
        mShowPhotoEditButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                CropUtil.startCropActivity(mActivity, currentPhotoFileId)
            }
        })
    }

    private fun setOtherMenuClickListener() {
        mShowOtherMenuButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                showPopupMenu(v)
            }
        })
    }

    private fun showPopupMenu(view: View) {
        // Creating the instance of PopupMenu
        val popup = PopupMenu(mActivity, view)
        // Inflating the Popup using xml file
        popup.menuInflater.inflate(R.menu.footer_menu, popup.menu)

        // Both menu adjustments run after inflation and before show, so the menu always reflects
        // the current clipboard state and file type.
        setPopUpPasteText(popup)
        setIptcMenuEnable(popup)

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_footer_delete -> onTapDeleteMenu()
                R.id.menu_footer_share -> {
                    onTapShareMenu()
                }
                R.id.menu_footer_iptc_copy_preset -> onTapCopy()
                R.id.menu_footer_iptc_paste_preset -> onTapPaste()
                else -> return@setOnMenuItemClickListener false
            }
            // Every handled item reports true, while unknown ids return false from the else
            // branch.
            return@setOnMenuItemClickListener true
        }
        popup.show()
    }

    private fun setPopUpPasteText(popupMenu: PopupMenu) {
        val pasteMenu = popupMenu.menu.findItem(R.id.menu_footer_iptc_paste_preset)
        val spannable = SpannableString(mActivity.getString(R.string.str_iptc_settings_paste))
        val copyIptc = ServalApplication.getInstance().copyIptc
        if (copyIptc == null) {
            // The paste title is grey and the item disabled while nothing has been copied.
            // Otherwise it is white and enabled, so the later non-null read in pasteIptc is only
            // reachable after a copy.
            spannable.setSpan(ForegroundColorSpan(Color.GRAY), 0, spannable.length, 0)
        } else {
            spannable.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannable.length, 0)
        }
        pasteMenu.title = spannable
        pasteMenu.isEnabled = ServalApplication.getInstance().copyIptc != null
    }

    private fun setIptcMenuEnable(popupMenu: PopupMenu) {
        // For non-JPEG photos both IPTC items are removed from the menu rather than just disabled.
        if (!currentPhotoFile.isJpeg) {
            popupMenu.menu.removeItem(R.id.menu_footer_iptc_copy_preset)
            popupMenu.menu.removeItem(R.id.menu_footer_iptc_paste_preset)
        }
    }

    private fun onTapShareMenu() {
        val photoFile = getPhotoFile(currentPhotoFileId)
        photoFile?.let {
            // Only local files can be shared, so a photo still on the camera does nothing here.
            // The size dialog hands back the chosen share target and dimensions to ShareComponent.
            if (it.isLocalFile) {
                val photoFileList: MutableList<PhotoFile> = ArrayList()
                photoFileList.add(photoFile)
                ImageShareSizeSelector.showDialog(mActivity, photoFileList
                ) { share, width, height-> ShareComponent(mActivity).sharePhoto(photoFile, share, width, height)}
            }
        }
    }

    private fun onTapDeleteMenu() {
        // The checks run in a fixed order: a global permission to delete, then a present photo,
        // then a local file. The last two fail through Assert and return.
        if (!LocalFileUtil.canDelete()) {
            showDeleteCanceledDialog()
            return
        }
        val photoFile = currentPhotoFile
        if (photoFile == null) {
            Assert.assertTrue(false, "Current photo file is null.")
            return
        }
        if (!photoFile.isLocalFile) {
            Assert.assertTrue(false, "Try delete in camera data.")
            return
        }
        // On Android Q and later every local file gets the generic confirm dialog. Below Q, IEM
        // and Xperia files are routed to their own LocalFileUtil dialogs instead.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
            showDeleteConfirmDialog()
            return
        }
        if (photoFile.isIEMFile) {
            showDeleteIemPhotoDialog()
        } else if (photoFile.isXperiaFile) {
            showDeleteXperiaPhotoDialog()
        } else {
            showDeleteConfirmDialog()
        }
    }

    private fun showDeleteCanceledDialog() {
        LocalFileUtil.showDeleteCanceledDialog(mActivity)
    }

    private fun onTapCopy() {
        val iptcData = IptcData()
        val photoFile = currentPhotoFile
        // If the photo has no IPTC data, the method returns and the previously copied preset is
        // left unchanged.
        val copyIptc = IptcUtilsWrapper.getIptcData(photoFile) ?: return
        // The preset is deep-copied so the stored clipboard is separate from the photo's data. Its
        // event date is then blanked, so pasting never carries over the source's date.
        iptcData.iptcPreset = copyIptc.iptcPreset.deepCopy()
        iptcData.iptcPreset.eventAndLocation.date = ""
        ServalApplication.getInstance().copyIptc = iptcData
    }

    private fun onTapPaste() {
        val photoFile = currentPhotoFile
        val iptcPasteCheckedIptcData = IptcUtilsWrapper.getIptcData(photoFile)
        // The photo's current preset is compared against a fresh IptcPresetModel. A non-empty tag
        // list leads to an overwrite confirmation, while an empty one pastes at once.
        val tags = IptcPresetModel().getDiffIptcTags(iptcPasteCheckedIptcData?.iptcPreset)
        if (tags.isNotEmpty()) {
            showPasteDialog()
        } else {
            pasteIptc()
        }
    }

    private fun showPasteDialog() {
        val dialog = DialogBuilder(EnumPriority.LEVEL_4)
        dialog.setMessage(mActivity, R.string.str_iptc_settings_paste_overwrite)
            .setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                pasteIptc()
            }.setNegativeButton(mActivity, android.R.string.cancel, null)

        // The dialog is queued through DialogManager under this screen's display name at priority
        // LEVEL_4 rather than shown directly.
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun pasteIptc() {
        // Get Original information
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(currentPhotoFileId)

        // Paste IPTC data to the photo
        if (photoFile != null) {
            try {
                // The copied IPTC is read as non-null here, which relies on the paste item being
                // disabled while copyIptc is null.
                val iptcData: IptcData = ServalApplication.getInstance().copyIptc
                IptcUtilsWrapper.writeIptc(iptcData, photoFile)
                // The C2PA action is added only after writeIptc returns. If the write throws
                // BufferOverflowException, the observer is not updated.
                photoFile.addC2paAction(EnumC2paAction.IPTC)
                PhotoFileObserver.getInstance().updateC2paActions(
                    photoFile.uuid, photoFile.c2paActionsString
                )
            } catch (e: BufferOverflowException) {
                // An oversized XMP block only produces a debug log, and the user gets no message.
                DebugLogger.d("xmp size exceeded.")
            }
        }
    }

    private fun showDeleteConfirmDialog() {
        val dialog = DialogBuilder(EnumPriority.LEVEL_4)
        dialog.setTitle(mActivity, R.string.str_bottom_menu_to_delete_photos_dialog_titile)
                .setMessage(mActivity, R.string.str_bottom_menu_to_delete_photos_dialog_description)
                .setPositiveButton(mActivity, R.string.str_common_label_delete) { _, _ ->
                    mCurrentPosition = getIndexOf(currentPhotoFileId)
                    // Deletion is started before the id leaves mPhotoIdList, because
                    // deleteSelectPhoto reads currentPhotoFile.
                    deleteSelectPhoto()
                    mPhotoIdList.remove(currentPhotoFileId)
                }.setNegativeButton(mActivity, android.R.string.cancel, null)

        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun showDeleteIemPhotoDialog() {
        LocalFileUtil.showDeleteIemPhotoDialog(mActivity)
    }

    private fun showDeleteXperiaPhotoDialog() {
        LocalFileUtil.showDeleteXperiaPhotoDialog(mActivity)
    }

    private fun deleteSelectPhoto() {
        val photoFile = currentPhotoFile
        if (photoFile == null) {
            Assert.assertTrue(false, "Delete target photo file is null.")
            return
        }
        // The single photo is wrapped in a one-element list for LocalFileUtil.delete, whose
        // completion the receiver above waits for.
        LocalFileUtil.delete(ArrayList<PhotoFile>().also { it.add(photoFile) })
    }
}
