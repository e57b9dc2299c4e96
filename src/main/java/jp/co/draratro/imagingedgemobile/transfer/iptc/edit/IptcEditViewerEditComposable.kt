/*
 * Backs an IPTC metadata editing screen for a single photo: the working IptcData lives in the data
 * binding, and a RecyclerView adapter shows and edits its fields. The menu copies the preset part
 * of that data to an app-wide clipboard on ServalApplication, pastes it back, applies a stored
 * preset, or opens the preset editor seeded from it. Pasting or applying a preset replaces the
 * preset fields but keeps the date currently stored in the photo file. saveData writes the
 * binding's data into the photo file, records a C2PA IPTC action and finishes the activity with
 * the photo id as its result.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.edit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.nio.BufferOverflowException
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditViewerActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcPredictionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.iptc.adapter.IptcEditRecyclerViewAdapter
import jp.co.draratro.imagingedgemobile.transfer.iptc.preset.IptcPresetEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcSelectionDialogSetting

class IptcEditViewerEditComposable(activity: AppCompatActivity, mPredictionComposable: IptcPredictionBarComposable, private val mCurrentPhotoFileId: Long, private val mBinding: IptcEditViewerActivityBinding) : AbstractComposable(
    activity
) {
    /**
     * Backs mIptcListDAO, which counts the stored presets when one is created from the menu.
     */
    private val mIptcPresetManager: IptcPresetManager
    private val mIptcListDAO: IptcListDAO
    /**
     * Nullable so setIptcData can call it with a safe call; it is assigned in init, which runs
     * after the property initializers.
     */
    private var mIptcEditRecyclerViewAdapter: IptcEditRecyclerViewAdapter?

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the in-progress edits rather than the file contents, so unsaved changes survive
        // recreation; onRestoreInstanceState reads the same key.
        outState.putSerializable("ARGS_SERIALIZABLE_IPTC_DATA", mBinding.iptcData)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Expects a non-null bundle, because of the !! operator. Restoring pushes the data to both
        // the binding and the adapter.
        setIptcData(savedInstanceState!!.getSerializable("ARGS_SERIALIZABLE_IPTC_DATA") as IptcData?)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = mActivity.menuInflater
        menuInflater.inflate(R.menu.iptc_edit_viewer_activity, menu)
        val item = menu.findItem(R.id.iptc_paste_preset)
        // The paste item starts grey and disabled until something has been copied;
        // onPrepareOptionsMenu refreshes both the colour and the enabled state.
        val string = SpannableString(mActivity.getString(R.string.str_preset_paste))
        string.setSpan(ForegroundColorSpan(Color.GRAY), 0, string.length, 0)
        item.title = string
        item.isEnabled = ServalApplication.getInstance().copyIptc != null
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.iptc_paste_preset)
        val string = SpannableString(mActivity.getString(R.string.str_preset_paste))
        val copyIptc = ServalApplication.getInstance().getCopyIptc()
        if (copyIptc == null) {
            string.setSpan(ForegroundColorSpan(Color.GRAY), 0, string.length, 0)
        } else {
            // White marks the item as usable once the clipboard holds data. This matches the
            // isEnabled check below, which reads the same clipboard.
            string.setSpan(ForegroundColorSpan(Color.WHITE), 0, string.length, 0)
        }
        item.title = string
        item.isEnabled = ServalApplication.getInstance().getCopyIptc() != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up button saves instead of simply leaving, so navigating back always
            // attempts a write to the photo file.
            android.R.id.home -> saveData()
            R.id.iptc_copy_preset -> {
                val data = IptcData()
                // A deep copy keeps later edits on this screen from changing the clipboard
                // contents.
                data.setIptcPreset(mBinding.iptcData!!.getIptcPreset().deepCopy())
                // The date is blanked in the copy. replaceIptcData later puts back the target
                // photo's own date anyway.
                data.getIptcPreset().getEventAndLocation().setDate("")
                ServalApplication.getInstance().setCopyIptc(data)
            }
            R.id.iptc_create_preset -> {
                // At most 50 presets may exist. With 50 or more already stored, only an error
                // dialog is queued, and the same 50 is passed into the message format.
                if (mIptcListDAO.getIptcDataList().size >= 50) {
                    val builder = DialogBuilder(EnumPriority.LEVEL_3).setCancelable(true)
                        .setMessage(
                            mActivity.getString(
                                R.string.str_iptc_preset_error_max_number,
                                50
                            )
                        )
                        .setPositiveButton(mActivity, android.R.string.ok, null)
                    DialogManager.getInstance().putDialog(mDisplayName, builder)
                    return true
                }
                val data = IptcData()
                // The new preset is flagged as ADDED for cloud sync. The preset editor receives
                // the whole IptcData under the ARGS_IPTC_PRESET_DTO_ID key.
                data.setSyncStatus(CloudSyncHelper.EnumObjectSyncStatus.ADDED.getId())
                data.setIptcPreset(mBinding.iptcData!!.getIptcPreset().deepCopy())
                val intent = Intent(mActivity, IptcPresetEditViewerActivity::class.java)
                intent.putExtra("ARGS_IPTC_PRESET_DTO_ID", data)
                mActivity.startActivity(intent)
            }
            R.id.iptc_paste_preset -> {
                // Diffs a default, empty preset against the current one. Any differing tag means
                // the user has entered something, so a confirmation is asked before overwriting.
                // With no differences the clipboard is pasted straight away.
                val tags = IptcData().getIptcPreset().getDiffIptcTags(mBinding.iptcData!!.getIptcPreset())
                if (tags.isNotEmpty()) {
                    showPasteDialog()
                } else {
                    replaceIptcData(ServalApplication.getInstance().getCopyIptc())
                }
            }
            R.id.iptc_preset_select_all -> showSelectIptcPreset()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showPasteDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        // Queued through DialogManager under this screen's display name. The clipboard is read
        // again only when OK is pressed.
        builder.setMessage(mActivity, R.string.str_iptc_settings_paste_overwrite)
            .setPositiveButton(
                mActivity,
                R.string.str_common_label_ok
            ) { di: DialogInterface?, i: Int ->
                replaceIptcData(ServalApplication.getInstance().getCopyIptc())
            }
            .setNegativeButton(mActivity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    fun saveData() {
        // The photo id is returned in every outcome, so the caller can identify the photo even on
        // RESULT_CANCELED.
        val intent = Intent().putExtra("RESULT_PHOTOFILE_ID", mCurrentPhotoFileId)
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(mCurrentPhotoFileId)
        if (photoFile != null) {
            try {
                // Reads the file's current IPTC through the iptcData getter before writing, so the
                // comparison below is old file contents against new edits.
                val beforeIptcData = iptcData
                val iptcData = mBinding.iptcData!!
                IptcUtilsWrapper.writeIptc(iptcData, photoFile)
                photoFile.addC2paAction(EnumC2paAction.IPTC)
                PhotoFileObserver.getInstance().updateC2paActions(photoFile.uuid, photoFile.c2paActionsString)
                // Compares the data read from the file before the write with the binding's edits.
                addModifiedIptcTag(photoFile.id, beforeIptcData)
                mActivity.setResult(Activity.RESULT_OK, intent)
            } catch (ignored: BufferOverflowException) {
                DebugLogger.d("xmp size exceeded.")
                showSizeLimitOverDialog()
                return
            } catch (e: Exception) {
                // Any other write failure still closes the screen, but reports RESULT_CANCELED.
                DebugLogger.w(e.toString())
                mActivity.setResult(Activity.RESULT_CANCELED, intent)
            }
        } else {
            mActivity.setResult(Activity.RESULT_CANCELED, intent)
        }
        mActivity.finish()
    }

    private fun showSizeLimitOverDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(mActivity.getString(R.string.str_iptc_settings_data_limit_over))
        builder.setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Re-reads the photo file on every access rather than returning the binding's copy. It can
     * have side effects: a missing photo sets RESULT_CANCELED, finishes the activity and returns
     * null.
     */
    val iptcData: IptcData?
        get() {
            val photoFile = PhotoFileObserver.getInstance().getPhotoFile(mCurrentPhotoFileId)
            if (photoFile == null) {
                val intent = Intent().putExtra("RESULT_PHOTOFILE_ID", mCurrentPhotoFileId)
                mActivity.setResult(Activity.RESULT_CANCELED, intent)
                mActivity.finish()
                return null
            }
            var iptcData = IptcUtilsWrapper.getIptcData(photoFile)
            if (iptcData == null) {
                // When the full read returns null, this falls back to reading without XMP and
                // warns the user that the stored data could not be loaded.
                iptcData = IptcUtilsWrapper.readIptcIgnoreXmp(photoFile)
                showBrokenIptcDataDialog()
            }
            return iptcData
        }

    fun setIptcData(iptcData: IptcData?) {
        // The binding and the adapter are updated together so the view and the edit list show the
        // same object.
        mBinding.setIptcData(iptcData)
        mIptcEditRecyclerViewAdapter?.setIptcData(iptcData)
    }

    private fun showSelectIptcPreset() {
        // Builds its own IptcListDAO, which shadows the field of the same name. With zero
        // displayable presets, the user is offered the preset list screen instead of a selection
        // dialog.
        val mIptcListDAO = IptcListDAO(IptcPresetManager(mActivity))
        if (mIptcListDAO.iptcDisplayPresetCount == 0L) {
            showNoIptcPresetDialog()
        } else {
            showIptcPresetDialog(mIptcListDAO.iptcDisplayList)
        }
    }

    private fun showNoIptcPresetDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(mActivity.getString(R.string.str_iptc_embed_no_presets))
        builder.setPositiveButton(
            mActivity,
            android.R.string.ok
        ) { di: DialogInterface?, i: Int ->
            mActivity.startActivity(Intent(mActivity, IptcListActivity::class.java))
        }
        builder.setNegativeButton(mActivity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showIptcPresetDialog(iptcList: List<IptcData>) {
        val listener: IptcSelectionDialogSetting.IptcSelectionSettingListener = object : IptcSelectionDialogSetting.IptcSelectionSettingListener {
            // The chosen preset goes through the same replacement path as paste, so the photo's
            // date is kept here too.
            override fun onPositiveButtonClicked(selectIptcData: IptcData?) {
                replaceIptcData(selectIptcData)
            }

            override fun onNeutralButtonClicked() {
                // The neutral button opens the preset list screen.
                mActivity.startActivity(Intent(mActivity, IptcListActivity::class.java))
            }
        }
        val setting = IptcSelectionDialogSetting(mActivity, iptcList, listener)
        setting.showIptcSelectionDialog(mDisplayName)
    }

    private fun showBrokenIptcDataDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(mActivity.getString(R.string.str_iptc_load_failed))
        builder.setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * A null argument, such as an empty clipboard, leaves everything unchanged. If the binding
     * holds no data, there is nothing to copy the preset into.
     */
    private fun replaceIptcData(settingIptcData: IptcData?) {
        if (settingIptcData != null) {
            if (mBinding.getIptcData() != null) {
                mBinding.getIptcData()!!.setIptcPreset(settingIptcData.getIptcPreset().deepCopy())
            }
            // The photo keeps its own date; only the preset fields are replaced
            val date = iptcData?.getIptcPreset()?.getEventAndLocation()?.getDate()
            val eventAndLocation = mBinding.getIptcData()?.getIptcPreset()?.getEventAndLocation()
            eventAndLocation?.setDate(date)
            // Re-sets the same object to refresh both the binding and the adapter after the
            // in-place change.
            setIptcData(mBinding.getIptcData())
        }
    }

    private fun addModifiedIptcTag(photoFileId: Long, beforeIptcData: IptcData?) {
        val tags = ArrayList<String>()
        // Every IptcTag is compared as a string. A missing before or after object counts as an
        // empty string, so each non-empty field of a newly written photo counts as changed.
        for (tag in IptcTag.values()) {
            val `val`: String = if (beforeIptcData != null) IptcFieldEditor.getValue(beforeIptcData, tag) else ""
            val after = if (mBinding.getIptcData() != null) IptcFieldEditor.getValue(mBinding.getIptcData()!!, tag) else ""
            if (`val` != after) {
                // Entries take the form NAME=value. A tag cleared to empty is written as
                // NAME=null, so it stays distinct from a tag whose text is literally empty.
                val format = String.format("%s=%s", tag.name, if (TextUtils.isEmpty(after)) "null" else after)
                tags.add(format)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Request codes are enum ordinals. This must match the startActivityForResult call in
        // init.
        if (EnumRequestCode.IPTC_EDIT_REQUEST.ordinal == requestCode) {
            val iptcData = data.getSerializableExtra("RESULT_IPTC_DATA") as IptcData?
            if (iptcData == null) {
                DebugLogger.e("CaptionEdit Result IptcData is null!!")
                return
            }
            setIptcData(iptcData)
        }
    }

    init {
        mIptcPresetManager = IptcPresetManager(mActivity)
        mIptcListDAO = IptcListDAO(mIptcPresetManager)
        // The false argument and mPredictionComposable pass straight to the adapter. The click
        // callback opens the caption editor with the current edits and a request code that
        // onActivityResult handles.
        mIptcEditRecyclerViewAdapter = IptcEditRecyclerViewAdapter(mActivity, mDisplayName, false, mPredictionComposable) { view: View ->
            (view.parent as View).requestFocus()
            val intent = Intent(mActivity, CaptionEditViewerActivity::class.java)
            intent.putExtra("ARGS_PHOTOFILE_ID", mCurrentPhotoFileId)
            intent.putExtra("ARGS_SERIALIZABLE_IPTC_DATA", mBinding.iptcData)
            mActivity.startActivityForResult(intent, EnumRequestCode.IPTC_EDIT_REQUEST.ordinal)
        }
        mBinding.iptcEditRecyclerview.adapter = mIptcEditRecyclerViewAdapter
        mBinding.iptcEditRecyclerview.layoutManager = LinearLayoutManager(mActivity)
    }
}
