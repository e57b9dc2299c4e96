/*
 * Backs a list view of IPTC presets read from mIptcListDAO, drawing each row with its title and a
 * mark when it is the auto-embed preset. Each row has a menu, and onMenuClick routes the choice to
 * one of five actions: toggle auto-embed, open the edit screen, copy, delete after confirmation,
 * or export as an XMP file shared through a chooser. Dialogs are queued to DialogManager under
 * mDisplayName with a priority level rather than shown directly. The cached mIptcList changes only
 * through loadIptcList, so updateList must be called after the DAO's data changes, as the delete
 * path does.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.nio.BufferOverflowException
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Date
import java.util.regex.Pattern

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcUtils
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.iptc.preset.IptcPresetEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver

class IptcListAdapter(
    private val mAdapterContext: Context,
    private val mDisplayName: String,
    private val mIptcListDAO: IptcListDAO,
    private val mActivity: Activity,
    private val mDeleteListener: (IptcListDeleteListener)
) : BaseAdapter() {

    /**
     * Subdirectory of the app's external files directory where export files are created before
     * they are shared.
     */
    private val CONTENT_PROVIDER_DIR_NAME = "export_iptc"
    val FILE_EXTENSION_XMP = ".xmp"
    private val FILE_NAME_DELIMITER_UNDERBAR = "_"
    /**
     * Gives an eight-digit year-month-day stamp, so exports of one preset on the same day get the
     * same file name.
     */
    private val FILE_NAME_DATE_TIME_FORMAT = "yyyyMMdd"

    private val FILE_TYPE_XMP: String = "text/xmp"
    /**
     * Appended to the package name in sendShareXmpIntent to form the FileProvider authority.
     */
    private val CONTENT_PROVIDER_AUTHORITY: String = ".fileprovider"

    /**
     * Snapshot of the DAO's display list; getCount and getItem read it, and only loadIptcList
     * replaces it.
     */
    private var mIptcList = mIptcListDAO.iptcDisplayList

    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder(view: View) {
        val mAutoCheckedView: ImageView = view.findViewById(R.id.iptc_auto_selected)
        val mName: TextView = view.findViewById(R.id.iptc_name)
        val mMenu: View = view.findViewById(R.id.iptc_menu)
    }

    /**
     * Invoked after a preset has been deleted or pre-deleted and the list reloaded.
     */
    interface IptcListDeleteListener {
        fun onDelete()
    }

    override fun getCount(): Int {
        return mIptcList.size
    }

    override fun getItem(position: Int): IptcData {
        return mIptcList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they shift whenever the list is reloaded.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        var view = convertView

        // Only new rows are inflated; a recycled convertView already carries its ViewHolder tag.
        if (null == view) {
            view = LayoutInflater.from(mAdapterContext).inflate(R.layout.iptc_list_item, viewGroup, false)
            val viewHolder = ViewHolder(view)
            view.tag = viewHolder
        }

        val viewHolder = view?.tag as ViewHolder
        val data = getItem(position)
        viewHolder.mName.text = data.presetTitle
        // The listener is rebound on every bind so a recycled row's menu acts on its current
        // position.
        viewHolder.mMenu.setOnClickListener { showMenu(position, viewHolder) }

        // A manager is opened per row and closed by use; INVISIBLE rather than GONE keeps the
        // title aligned whether or not the mark shows.
        IptcPresetManager(mAdapterContext).use { iptcPresetManager ->
            if (iptcPresetManager.autoEmbedPresetId == data.presetId) {
                viewHolder.mAutoCheckedView.visibility = View.VISIBLE
            } else {
                viewHolder.mAutoCheckedView.visibility = View.INVISIBLE
            }
        }
        return view
    }

    private fun showMenu(position: Int, viewHolder: ViewHolder) {
        val builder = AlertDialog.Builder(mAdapterContext)
        // The item is read at click time by position, so the chosen action applies to whatever is
        // at that position in the cached list when the menu item is tapped.
        builder.setItems(getArrayItemMenu(viewHolder)) { _, which ->
            val data = getItem(position)
            onMenuClick(data, which)
        }

        val dialog = DialogBuilder(EnumPriority.LEVEL_4).setAlertDialogBuiler(builder)
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    /**
     * The mark visibility set in getView decides the menu: the auto-embed preset gets the unlock
     * variant, and onMenuClick uses the same index mapping for either array.
     */
    private fun getArrayItemMenu(viewHolder: ViewHolder): Int {
        return if (View.VISIBLE == viewHolder.mAutoCheckedView.visibility) R.array.iptc_list_item_unlock_menu else R.array.iptc_list_item_menu
    }

    private fun onMenuClick(data: IptcData, which: Int) {
        // which is the tapped index: 0 toggle auto-embed, 1 edit, 2 copy, 3 delete, 4 export;
        // other values do nothing.
        when (which) {
            0 -> setIptcAutoImport(data)
            1 -> {
                // A preset still ADDED, meaning not yet synced, keeps that status; any other is
                // marked MODIFIED on the list item before the editor opens.
                if (data.syncStatus != CloudSyncHelper.EnumObjectSyncStatus.ADDED.id) {
                    data.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED.id
                }
                showEditActivity(data)
            }
            2 -> createCopyData(data)
            3 -> showDeleteMessage(data)
            4 -> exportIptc(data)
        }
    }

    private fun setIptcAutoImport(data: IptcData) {
        // While UsbDeviceBroadcastReceiver.isMscConnected is true the setting is left unchanged
        // and a dialog explains why.
        if (UsbDeviceBroadcastReceiver.isMscConnected) {
            showConfigureCanceledDialog()
            return
        }
        IptcPresetManager(ServalApplication.getInstance()).use { iptcPresetManager ->
            if (iptcPresetManager.autoEmbedPresetId == data.presetId) {
                iptcPresetManager.setAutoEmbedPresetId(-1)
            } else {
                iptcPresetManager.setAutoEmbedPresetId(data.presetId)
            }
            notifyDataSetChanged()
        }
    }

    fun updateList() {
        loadIptcList()
        notifyDataSetChanged()
    }

    fun loadIptcList() {
        mIptcList = mIptcListDAO.iptcDisplayList
    }

    private fun showConfigureCanceledDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(mAdapterContext, R.string.str_common_cant_change_while_connecting_with_cam)
        builder.setPositiveButton(mAdapterContext, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showEditActivity(data: IptcData) {
        val intent = Intent(mAdapterContext, IptcPresetEditViewerActivity::class.java)
        // The whole IptcData object travels as a Serializable extra under this key.
        intent.putExtra("ARGS_IPTC_PRESET_DTO_ID", data as Serializable)
        mAdapterContext.startActivity(intent)
    }

    private fun createCopyData(data: IptcData) {
        // count is getCount, the size of the cached list: with 50 presets an error is shown, with
        // 49 a copy is prepared.
        if (count >= 50) {
            val errorMessage = mAdapterContext.getString(R.string.str_iptc_preset_error_max_number, 50)
            showErrorDialog(errorMessage)
        } else {
            // The copy gets a generated name and ADDED status and only opens in the editor;
            // nothing is stored here.
            val copyData = IptcData(data)
            copyData.presetTitle = CopyIptcPresetNameCreator(mIptcListDAO).getCopyName(data.presetTitle)
            copyData.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.ADDED.id
            showEditActivity(copyData)
        }
    }

    private fun showDeleteMessage(iptcData: IptcData) {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(
                mAdapterContext.getString(
                R.string.str_iptc_preset_delete_confirmation,
                iptcData.presetTitle
            )
        )
        builder.setPositiveButton(
                mAdapterContext.getString(android.R.string.ok)
        ) { _, _ ->
            IptcPresetManager(mAdapterContext).use { iptcPresetManager ->
                if (iptcData.syncStatus == CloudSyncHelper.EnumObjectSyncStatus.ADDED.id) {
                    iptcPresetManager.deleteIptcPreset(iptcData.presetId)
                } else {
                    iptcData.modifiedDate = Date()
                    iptcPresetManager.preDeleteIptcPreset(iptcData)
                }
                updateList()
                mDeleteListener.onDelete()
            }
        }
        builder.setNegativeButton(
                (mAdapterContext.getString(android.R.string.cancel))
        ) { _, _ -> }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun exportIptc(iptcData: IptcData) {
        val presetName = iptcData.presetTitle
        // A non-ASCII title first brings up a warning dialog, whose OK still goes on to the
        // export.
        if (!isAscii(presetName)) {
            putAsciiErrorDialog(iptcData)
        } else {
            shareExportIptc(iptcData)
        }
    }

    private fun putAsciiErrorDialog(iptcData: IptcData) {
        val iptcErrorDialog = DialogBuilder(EnumPriority.LEVEL_4)
        iptcErrorDialog.setMessage(
                mAdapterContext.getString(R.string.str_iptc_preset_write_data_error)
        )

        iptcErrorDialog.setPositiveButton(mAdapterContext.getString(android.R.string.ok)) { _, _ ->
            shareExportIptc(iptcData)
        }
        iptcErrorDialog.setNegativeButton(mAdapterContext.getString(android.R.string.cancel)) { _, _ -> }
        DialogManager.getInstance().putDialog(mDisplayName, iptcErrorDialog)
    }

    private fun shareExportIptc(iptcData: IptcData) {
        // If createFile returns null, nothing is exported and no message is shown.
        createFile(iptcData)?.let {
            val presetName = iptcData.presetTitle
            // The file name is already built from the original title; only the XMP content loses a
            // non-ASCII title, which is cleared on a copy of the list item.
            val exportData = IptcData(iptcData)
            if (!isAscii(presetName)) {
                exportData.presetTitle = ""
            }

            try {
                // Only BufferOverflowException from the conversion or write is caught; it is
                // logged and no share intent is sent.
                val xmpBytesData = IptcUtils.changeIptcDataToXmpBytes(exportData)
                it.writeBytes(xmpBytesData!!)
                sendShareXmpIntent(mActivity, it)
            } catch (e : BufferOverflowException) {
                DebugLogger.e("xmp size exceeded.")
            }
        }
    }

    private fun isAscii(settingName: String): Boolean {
        // The pattern also matches an empty string; a title with an accented letter, such as
        // "Café", fails it.
        return Pattern.compile("\\p{ASCII}*").matcher(settingName).matches()
    }

    private fun createFile(iptcData: IptcData): File? {
        // Without an available external files directory there is nowhere to write, so null is
        // returned.
        val mediaDir = mActivity.applicationContext.getExternalFilesDir(CONTENT_PROVIDER_DIR_NAME) ?: return null
        try {
            val settingName = iptcData.presetTitle
            val prohibitedPaintString = deleteProhibitedString(settingName)
            // A same-named file from an earlier export that day is removed first, because
            // createNewFile returns false when the file already exists.
            Files.deleteIfExists(Paths.get(mediaDir.path, createFileName(prohibitedPaintString)))
            val file = File(mediaDir, createFileName(prohibitedPaintString))

            val result = file.createNewFile()
            if (result) {
                return file
            }
        } catch (e: IOException) {
            DebugLogger.e("Failed create new file : $e")
        }
        return null
    }

    // Removes characters that are not allowed in file names
    private fun deleteProhibitedString(presetName: String): String {
        // For example, "a/b?c" becomes "abc"; the file name keeps any non-ASCII letters of the
        // title.
        return Regex("[<>:*\"?/\\\\|]").replace(presetName, "")
    }

    private fun createFileName(presetName: String): String {
        val nowMill = System.currentTimeMillis()
        val date = Date(nowMill)
        val nowStringDate = DateFormat.format(FILE_NAME_DATE_TIME_FORMAT, date).toString()
        // For example, the title "News" gives "News_", then the eight-digit date, then ".xmp".
        return presetName + FILE_NAME_DELIMITER_UNDERBAR + nowStringDate + FILE_EXTENSION_XMP
    }

    private fun sendShareXmpIntent(activity: Activity, xmpFile: File) {
        // The content URI, together with FLAG_GRANT_READ_URI_PERMISSION below, lets the receiving
        // app read the file without direct file access.
        val imageUri = FileProvider.getUriForFile(
            activity, "jp.co.draratro.imagingedgemobile.transfer" + CONTENT_PROVIDER_AUTHORITY, xmpFile
        )
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = FILE_TYPE_XMP
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no activity handles ACTION_SEND for text/xmp, a toast is shown instead of an empty
        // chooser.
        val apps = ServalApplication.getInstance().packageManager
            .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (apps.isEmpty()) {
            Toast.makeText(activity, R.string.str_err_share, Toast.LENGTH_SHORT).show()
            return
        }

        val chooser = Intent.createChooser(
                shareIntent, activity.getString(R.string.str_bottom_menu_to_sns)
        )
        activity.startActivity(chooser)
    }

    private fun showErrorDialog(message: String) {
        // The single OK button has no action and only closes the dialog.
        val errorDialog = DialogBuilder(EnumPriority.LEVEL_3).setMessage(message).setPositiveButton(mAdapterContext, android.R.string.ok, null)

        DialogManager.getInstance().putDialog(mDisplayName, errorDialog)
    }
}
