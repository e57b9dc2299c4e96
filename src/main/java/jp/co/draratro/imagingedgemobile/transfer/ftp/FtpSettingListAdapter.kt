/*
 * Shows the saved FTP settings as list rows, each marking the default setting and showing its name
 * and address with its path. Each row has a menu that sets or clears the default, edits, copies,
 * deletes or uploads the setting. Every dialog is queued through DialogManager under the display
 * name given to the adapter. mDefaultId is shared by row drawing and the menu logic. It is read
 * from FtpSettingController at construction, then changed by setDefaultId or by the menu's default
 * toggle, which also saves it back to the controller.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.ScanCameraActivity

/**
 * mDisplayName is used as the DialogManager key for every dialog this adapter queues.
 * mSelectClickListener is told when a delete has been confirmed.
 */
class FtpSettingListAdapter(
        private val mContext: Context,
        private val mDisplayName: String,
        private val mSelectClickListener: SelectClickListener
) : ArrayAdapter<FtpSetting>(mContext, 0) {

    /**
     * onDelete is called from both delete confirmation dialogs after deleteSetting runs, whether
     * or not the delete succeeded.
     */
    interface SelectClickListener {
        /**
         * 選択アイテムが削除されたことをクライアントに通知します。
         */
        fun onDelete()
    }

    companion object {
        /**
         * Copying is refused once the adapter already holds this many rows, and the same number is
         * put into the error toast text.
         */
        private val FTP_SETTING_MAX_COUNT = 30
    }

    private val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * A value of -1 means no default; updateDefaultSettingPosition stores it when the current
     * default is chosen again.
     */
    private var mDefaultId = FtpSettingController.getInstance().getDefaultFtpSettingId()

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder(view: View) {
        private val mSelected = view?.findViewById(R.id.selected) as ImageView
        private val mName = view?.findViewById(R.id.name) as TextView
        private val mHost = view?.findViewById(R.id.host) as TextView
        val mMenu = view?.findViewById(R.id.menu) as View

        fun update(setting: FtpSetting?, defaultId: Int?) {
            // The mark is shown only when both ids match; for example, defaultId 3 and setting id
            // 3 show it. INVISIBLE is used rather than GONE, so the mark keeps its space and the
            // text stays aligned.
            if (defaultId != null && setting?.id == defaultId) {
                mSelected.visibility = View.VISIBLE
            } else {
                mSelected.visibility = View.INVISIBLE
            }
            mName.text = setting?.name
            // Address and path are joined with nothing between them, so the path must carry its
            // own leading separator.
            mHost.text = setting?.address + setting?.path
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        // Only a new row is inflated and given a holder; a recycled row already has one in its
        // tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.ftp_setting_list_item, parent, false)
            view.tag = ViewHolder(view)
        }

        val holder = (view?.tag as ViewHolder)
        holder.update(getItem(position), mDefaultId)
        // The listener is set again on every bind, because a recycled row may now stand for a
        // different position.
        holder.mMenu.setOnClickListener { _ -> showMenu(position, mDisplayName) }
        return view
    }

    /**
     * デフォルトのIDを設定します。
     * @param defaultId IDを入れてください。
     */
    public fun setDefaultId(defaultId: Int) {
        // Only the field changes; the caller must refresh the list for the marks to move.
        this.mDefaultId = defaultId
    }

    private fun showMenu(position: Int, dialogName: String) {
        // No menu is shown when the position no longer has an item.
        val item = getItem(position) ?: return
        val builder = AlertDialog.Builder(mContext)
        // The default setting gets a different label array, so its first entry can read as
        // clearing the default; onMenuClick still maps by index alone.
        val res = if (item.id != mDefaultId)
            R.array.ftp_setting_list_item_menu
        else
            R.array.ftp_setting_list_selected_item_menu
        builder.setAdapter(FtpSettingListMenuAdapter(
                mContext,
                0,
                listOf(*mContext.resources.getStringArray(res)))
               ) { _, which -> onMenuClick(item, which) }
        // The dialog is queued at LEVEL_4 instead of being shown directly, so DialogManager
        // decides when it appears.
        DialogManager.getInstance().putDialog(dialogName, DialogBuilder(EnumPriority.LEVEL_4).setAlertDialogBuiler(builder))
    }

    private fun onMenuClick(setting: FtpSetting, which: Int) {
        // which is the index in the chosen string array. Any index above 4 does nothing.
        when (which) {
            0 -> updateDefaultSettingPosition(setting.id)
            1 -> editSetting(setting.id)
            2 -> copySetting(setting.id)
            3 -> confirmDeleteSetting(setting)
            4 -> startFtpSettingUploadProcess(setting)
        }
    }

    private fun updateDefaultSettingPosition(selectedItemId: Int) {
        // Works as a toggle: with default 5, choosing 5 gives -1 and choosing 7 gives 7. The new
        // value is saved, then every row is redrawn to move the mark.
        mDefaultId = if (selectedItemId == mDefaultId) {
            -1  // 「-1」はデフォルトのFTP送信設定がない状態を表すID
        } else {
            selectedItemId
        }
        FtpSettingController.getInstance().apply {
            setDefaultFtpSettingId(mDefaultId)
        }
        notifyDataSetChanged()
    }

    private fun editSetting(selectedItemId: Int) {
        val intent = EditFtpSettingActivity.createIntent(selectedItemId)
        // NEW_TASK is required because the activity is started from the application context, not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.applicationContext.startActivity(intent)
    }

    private fun copySetting(selectedItemId: Int) {
        // With 29 rows the copy screen opens; with 30 the copy is refused and a toast is shown.
        if (count < FTP_SETTING_MAX_COUNT) {
            val intent = CopyFtpSettingActivity.createIntent(selectedItemId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.applicationContext.startActivity(intent)
        } else {
            val msg = mContext.getString(R.string.str_ftp_settings_error_too_much, FTP_SETTING_MAX_COUNT)
            Toast.makeText(mContext.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun confirmDeleteSetting(setting: FtpSetting) {
        val uploadOptionSetting = FtpSettingController.getInstance().getAutoUploadSetting()
        // When there is no auto upload setting, the id falls back to -1, so only a setting with id
        // -1 could match.
        val flag = setting.id == (uploadOptionSetting?.getFtpSettingId() ?: -1)
        if (flag) {
            showConfirmAutoUploadTurnOffDialog(setting)
        } else {
            showConfirmDeleteDialog(setting)
        }
    }

    private fun showConfirmDeleteDialog(setting: FtpSetting) {
        // The second line of the message is shared with the auto-upload variant of the dialog.
        val msg = mContext.getString(R.string.str_ftp_settings_delete_confirmation) + "\n\n" + mContext.getString(R.string.str_ftp_settings_delete_confirmation_2)
        val builder = DialogBuilder(EnumPriority.LEVEL_4).also {
            it.setMessage(msg)
            it.setPositiveButton(mContext, R.string.str_common_label_ok) { _, _ ->
                deleteSetting(setting)
                mSelectClickListener.onDelete()
            }
            it.setNegativeButton(mContext, android.R.string.cancel, null)
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showConfirmAutoUploadTurnOffDialog(setting: FtpSetting) {
        val msg = mContext.getString(R.string.str_auto_upload_setting_turn_off_confirm_message) + "\n\n" +
                mContext.getString(R.string.str_ftp_settings_delete_confirmation_2)
        val builder = DialogBuilder(EnumPriority.LEVEL_4).also {
            it.setMessage(msg)
            it.setPositiveButton(mContext, android.R.string.ok) { _, _ ->
                FtpSettingController.getInstance().apply {
                    val uploadOptionSetting = getAutoUploadSetting()
                    if (uploadOptionSetting != null) {
                        uploadOptionSetting.setAutoUploadFlag(false)
                        setAutoUploadSetting(uploadOptionSetting)
                    }
                }
                deleteSetting(setting)
                mSelectClickListener.onDelete()
            }
            it.setNegativeButton(mContext, android.R.string.cancel, null)
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun startFtpSettingUploadProcess(setting: FtpSetting) {
        // A non-empty message means the setting fails the camera check, and the upload stops
        // before any camera scan.
        val errorMsg = setting.checkOfCameraRegulationsGetErrorMessage()
        if (!TextUtils.isEmpty(errorMsg)) {
            // エラーメッセージがある場合、エラーダイアログを表示してアップロード処理を止める
            showSettingErrorDialog(errorMsg)
            return
        }
        // While the preference flag is false, the BLE note comes first, and the scan only starts
        // after its OK.
        if (!ServalPreferenceUtil.getAttentionDialogFlag()) {
            showBLEDescriptionDialog(setting)
        } else {
            moveScanCameraActivity(setting)
        }
    }

    private fun showSettingErrorDialog(errorMessage: String?) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setTitle(mContext, R.string.str_ftp_settings_error_save_failure)
        builder.setMessage(errorMessage)
        builder.setPositiveButton(mContext, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 「BLE接続について」のダイアログを表示する
     */
    private fun showBLEDescriptionDialog(setting: FtpSetting) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        val messageView = mInflater.inflate(R.layout.dialog_with_no_display_check_box, null)
        val checkBox = messageView.findViewById(R.id.dialog_checkBox) as CheckBox
        // The dialog cannot be cancelled, so OK is the only way on. The checkbox state becomes the
        // preference flag, and a checked box skips this dialog next time.
        builder.setView(messageView)
                .setMessage(mContext, R.string.str_camera_list_dialog_description_title)
                .setCancelable(false)
                .setPositiveButton(mContext, R.string.str_common_label_ok) { _, _ ->
                    // BLE接続のダイアログでOKを押した場合の処理
                    ServalPreferenceUtil.setAttentionDialogFlag(checkBox.isChecked)
                    moveScanCameraActivity(setting)
                }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * ScanCameraActivityに移動する
     * @param setting FTP送信設定
     */
    private fun moveScanCameraActivity(setting: FtpSetting) {
        val intent = ScanCameraActivity.createIntent(setting, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_UPLOAD_PRESET, false)
        mContext.startActivity(intent)
    }

    private fun deleteSetting(setting: FtpSetting): Boolean {
        val fsc = FtpSettingController.getInstance()
        // A setting still marked ADDED is removed from the controller at once; any other sync
        // status goes through preDelete.
        val ret = if (setting.syncStatus == CloudSyncHelper.EnumObjectSyncStatus.ADDED) {
            // クラウドとの同期ステータスが"追加"状態の場合、一覧にあるアイテムを直接削除
            fsc.delete(setting.id)
        } else {
            // 上記以外の場合、preDeleteで処理する
            fsc.preDelete(setting)
        }
        // The row leaves the list only when the controller reports success; otherwise the list is
        // left unchanged.
        if (ret) {
            remove(setting)
            notifyDataSetChanged()
        }
        return ret
    }
}
