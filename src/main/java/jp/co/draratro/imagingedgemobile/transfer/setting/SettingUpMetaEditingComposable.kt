/*
 * Runs the IPTC metadata settings screen: on resume it binds four entries, shows the current
 * embedding method and attaches one click listener. The export/import entry opens a list dialog.
 * Its first item shares the IPTC settings as JSON, and its second queues an instructions dialog
 * that launches the system document picker. The picked document returns through onActivityResult,
 * where its name must end in .json before IptcJsonReader parses it. The reader's result picks
 * which dialog is queued, and for success, non-compliant-field and over-limit results the OK
 * button saves the parsed data.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcJsonReader
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcJsonReader.EnumReaderResult
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcJsonWriter
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutSettingActivity

class SettingUpMetaEditingComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    private val mViews: MutableList<View> = ArrayList()

    /**
     * Kept for the composable's lifetime because the same reader that parses the file in
     * onActivityResult later saves the parsed data when the user confirms a result dialog.
     */
    private val mReader: IptcJsonReader = IptcJsonReader()
    private val mOnClickListener: View.OnClickListener = object : OnNoneDoubleClickListener() {
        override fun onNoneDoubleClick(v: View) {
            when (v.id) {
                R.id.setting_iptc_embedding_method -> {
                    showIptcEmbeddingMethodDialog()
                }

                R.id.setting_up_iptc_export -> {
                    showIptcSettingWriteDialog()
                }

                R.id.setting_up_iptc_field_custom -> {
                    showIptcFieldCustomActivity()
                }

                R.id.setting_up_iptc_shortcut -> {
                    showIptcShortCutActivity()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the document-picker request is handled; a non-OK result, a null intent or a null
        // uri returns without any dialog.
        if (requestCode == EnumRequestCode.REQUEST_CODE_IPTC_READ.ordinal) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    DebugLogger.w("onActivityResult return intent is null.")
                    return
                }
                // ①選択したファイルのUriを取得
                val uri = data.data
                if (uri == null) {
                    DebugLogger.w("SAF selected file uri is null.")
                    return
                }

                // ②Uriからファイル名を取得
                val contentResolver = mActivity.contentResolver
                // The display name comes from the content resolver, since a content uri need not
                // contain the file name.
                val fileName = FileUtil.getFileName(contentResolver, uri)

                // ③拡張子が.jsonであれば読み込む
                if (!TextUtils.isEmpty(fileName)) {
                    // The check ignores case, so "tags.JSON" is read, while "tags.txt" or a name
                    // with no dot shows the import-failed error; an empty name shows nothing at
                    // all.
                    if (FILE_EXTENSION_JSON.equals(getFileExtension(fileName), ignoreCase = true)) {
                        showReadDialog(mReader.readFile(uri, contentResolver))
                    } else {
                        showErrorDialog(R.string.str_dlg_iptc_import_failed)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Removes, under this screen's name, the import-instructions dialog from
        // showIptcReadingDialog; no other dialog here is tagged with this key.
        DialogManager.getInstance().delete(mDisplayName, DIALOG_DELETE_KEY)
    }

    private fun showReadDialog(result: EnumReaderResult) {
        // Success, non-compliant-field and over-limit results all offer an OK that saves the
        // parsed data; sign-in and read failures only show an error, and any other value is
        // ignored.
        when (result) {
            EnumReaderResult.FAIL_NON_COMPLIANT_FIELD -> {
                showNonCompliantFieldDialog()
            }

            EnumReaderResult.FAIL_NO_SIGN_IN -> {
                showErrorDialog(R.string.str_dlg_iptc_import_sign_out)
            }

            EnumReaderResult.FAIL_OVER_LIMIT -> {
                showOverLimitDialog()
            }

            EnumReaderResult.FAIL_READ -> {
                showErrorDialog(R.string.str_dlg_iptc_import_failed)
            }

            EnumReaderResult.SUCCEED -> {
                showSuccessReadDialog()
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        bindViews()
        // The summary is refreshed on every resume, so it reflects the stored method after
        // returning from another screen.
        updateIptcEmbeddingMethod()
        setListeners()
    }

    private fun bindViews() {
        mViews.add(mActivity.findViewById(R.id.setting_iptc_embedding_method))
        mViews.add(mActivity.findViewById(R.id.setting_up_iptc_export))
        mViews.add(mActivity.findViewById(R.id.setting_up_iptc_field_custom))
        mViews.add(mActivity.findViewById(R.id.setting_up_iptc_shortcut))
    }

    private fun setListeners() {
        for (view in mViews) {
            view.setOnClickListener(mOnClickListener)
        }
    }

    private fun showIptcEmbeddingMethodDialog() {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.select_iptc_embedding_method_dialog, null)
        val radioGroup: RadioGroup = view.findViewById(R.id.radio_group)
        val method = ServalPreferenceUtil.getIptcEmbeddingMethod()
        // A stored 0 pre-selects the xmp button and any other value pre-selects xmp_iim; OK writes
        // back 0 or 1 depending on whether xmp is checked.
        val id = if (method == 0) {
            R.id.xmp
        } else {
            R.id.xmp_iim
        }
        radioGroup.check(id)
        val selectedXmpButton: RadioButton = view.findViewById(R.id.xmp)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(view)
            .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                ServalPreferenceUtil.setIptcEmbeddingMethod(
                    if (selectedXmpButton.isChecked) 0 else 1
                )
                updateIptcEmbeddingMethod()
            }
            .setNegativeButton(mActivity, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun showIptcFieldCustomActivity() {
        val intent = Intent(mActivity, IptcFieldCustomActivity::class.java)
        mActivity.startActivity(intent)
    }

    private fun showIptcShortCutActivity() {
        val intent = Intent(mActivity, IptcShortcutSettingActivity::class.java)
        // The app-wide shortcut mode is set to DEFAULT on the application singleton before the
        // shortcut screen starts.
        ServalApplication.getInstance().setIptcShortcutMode(IptcShortCutModeEnum.DEFAULT)
        mActivity.startActivity(intent)
    }

    private fun updateIptcEmbeddingMethod() {
        val iptcEmbeddingMethod = mActivity.resources.getStringArray(R.array.iptc_embedding_method)
        val method = ServalPreferenceUtil.getIptcEmbeddingMethod()
        // The stored value indexes the label array directly; a negative value falls back to the
        // first label, e.g. -1 shows entry 0 while 1 shows entry 1.
        var position = method
        if (method < 0 || iptcEmbeddingMethod.size < method) {
            position = 0
        }
        mActivity.findViewById<TextView>(R.id.summary_iptc_embedding_method).text =
            iptcEmbeddingMethod[position]
    }

    fun showIptcSettingWriteDialog() {
        val builder = AlertDialog.Builder(mActivity)
        val inflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val alertView = inflater.inflate(R.layout.custom_dialog_title, null)
        val alertTitle = alertView.findViewById<TextView>(R.id.title)
        alertTitle.setText(R.string.str_dlg_iptc_export_or_import_description)
        // Tapped rows reach mListener by position, so the entries in iptc_setting_write_target
        // must stay in the order export first, import second.
        builder.setCustomTitle(alertView).setItems(R.array.iptc_setting_write_target, mListener)

        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        // The platform builder is wrapped in a LEVEL_3 DialogBuilder so that it is queued through
        // DialogManager like the other dialogs.
        dialogBuilder.setAlertDialogBuiler(builder)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun showIptcReadingDialog() {
        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, R.string.str_dlg_iptc_import_description_aos)
            .setDeleteKey(DIALOG_DELETE_KEY)
            .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                startSAF()
            }
        // Queued under this screen's display name, which onConfigurationChanged also passes when
        // it deletes by key.
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun startSAF() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Every MIME type is offered; filtering to JSON happens afterwards, by file extension, in
        // onActivityResult.
        intent.type = "*/*"
        // The result comes back to onActivityResult under the ordinal of REQUEST_CODE_IPTC_READ.
        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_IPTC_READ.ordinal)
    }

    fun showSuccessReadDialog() {
        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        dialogBuilder.setMessage(
            ServalApplication.getInstance()
                .getString(R.string.str_dlg_iptc_import_complete))
        // Not cancelable, so the dialog closes only through OK, which is where the parsed data
        // gets saved.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
            // OKボタン押下時
            mReader.saveReadingData(mActivity)
        }
        // Queued with a null display name, unlike the screen's own dialogs, so it is not tied to
        // mDisplayName.
        DialogManager.getInstance().putDialog(null, dialogBuilder)
    }

    /**
     * DialogManagerにエラーのダイアログを登録する
     * @see FAIL_NON_COMPLIANT_FIELD
     */
    private fun showNonCompliantFieldDialog() {
        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        dialogBuilder.setMessage(
            ServalApplication.getInstance()
                .getString(R.string.str_dlg_iptc_import_non_compliant_field))
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
            // OKボタン押下時
            mReader.saveReadingData(mActivity)
        }
        DialogManager.getInstance().putDialog(null, dialogBuilder)
    }

    /**
     * DialogManagerにエラーのダイアログを登録する
     * @see FAIL_OVER_LIMIT
     */
    private fun showOverLimitDialog() {
        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        // Even when the file exceeds the limit, OK still calls saveReadingData; what is kept is
        // decided inside the reader.
        dialogBuilder.setMessage(
            ServalApplication.getInstance().getString(R.string.str_dlg_iptc_import_over_limit))
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
            // OKボタン押下時
            mReader.saveReadingData(mActivity)
        }
        DialogManager.getInstance().putDialog(null, dialogBuilder)
    }

    /**
     * DialogManagerにエラーのダイアログを登録する
     * @param resId Error message
     */
    fun showErrorDialog(resId: Int) {
        // Set 3rd Priority Dialog
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        dialogBuilder.setMessage(ServalApplication.getInstance().getString(resId))
        dialogBuilder.setCancelable(false)
        // A null listener means OK only dismisses; nothing read from the file is saved on these
        // failure paths.
        dialogBuilder.setPositiveButton(mActivity, R.string.str_common_label_ok, null)
        DialogManager.getInstance().putDialog(null, dialogBuilder)
    }

    /**
     * Positions match iptc_setting_write_target: 0 exports by sharing the JSON file, 1 starts the
     * import flow, and other positions do nothing.
     */
    private val mListener = DialogInterface.OnClickListener { _, which ->
        when (which) {
            0 -> IptcJsonWriter.shareJsonFile(mActivity)
            1 -> showIptcReadingDialog()
        }
    }

    companion object {
        private const val DIALOG_DELETE_KEY = "DIALOG_DELETE_KEY"
        private const val FILE_EXTENSION_JSON = ".json"

        /**
         * ファイルの拡張子を取得する
         * @param filename ファイル名
         * @return ファイルの拡張子
         */
        private fun getFileExtension(filename: String): String {
            // The last dot is used, so "a.b.json" yields ".json"; a name whose last dot is its
            // first character, such as ".json", returns the whole name, and a name with no dot
            // returns an empty string.
            val indexDot = filename.lastIndexOf('.')
            return if (indexDot != -1) {
                if (indexDot == 0) {
                    filename
                } else {
                    filename.substring(indexDot)
                }
            } else {
                ""
            }
        }
    }
}
