/*
 * Connects the signature settings views to a local copy of the stored C2PA certificate record. The
 * copy is read from C2paCertDAO at construction and read again in onStart, and then every view is
 * redrawn from it. Each switch change edits the copy and writes it back at once with
 * addOrUpdateCert. Turning on auto-sign needs internal storage: if the storage cannot be changed,
 * an error dialog appears; otherwise a confirm dialog asks to switch. quit saves the copy once
 * more before finishing.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.databinding.EditC2paCertActivityBinding

class EditC2paCertComposable(
    activity: AppCompatActivity,
    private val mBinding: EditC2paCertActivityBinding,
) : AbstractComposable(activity) {
    /**
     * This is a working copy, and onStart replaces it so that edits made on C2paCertInfoActivity
     * show up when the user comes back.
     */
    private var mCert = C2paCertDAO.getCert()

    init {
        setupListener()
    }

    override fun onStart() {
        super.onStart()
        mCert = C2paCertDAO.getCert()
        updateView()
    }

    private fun setupListener() {
        // Android also calls this listener when updateAutoSignView sets isChecked to a different
        // value, not only when the user taps the switch.
        mBinding.digitalSignatureSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                turnOnAutoSign()
            } else {
                turnOffAutoSign()
            }
        }
        mBinding.c2paCertView.setOnClickListener(
            object : OnNoneDoubleClickListener() {
                override fun onNoneDoubleClick(v: View) {
                    moveToCertInfoActivity()
                }
            },
        )
        // The timestamp choice does not depend on storage, so it is saved and redrawn with no
        // dialog.
        mBinding.addTimestampSwitch.setOnCheckedChangeListener { _, isChecked ->
            mCert.needTimestamp = isChecked
            C2paCertDAO.addOrUpdateCert(mCert)
            updateTimestampView()
        }
    }

    private fun moveToCertInfoActivity() {
        val intent = C2paCertInfoActivity.createIntent()
        mActivity.startActivity(intent)
    }

    private fun updateView() {
        updateAutoSignView()
        updateCertText()
        updateTimestampView()
    }

    private fun updateAutoSignView() {
        DebugLogger.d("start $mCert")
        mBinding.digitalSignatureSwitch.isChecked = mCert.isAutoSign
        // INVISIBLE keeps the text's layout space, so the views around it do not shift when it
        // appears.
        mBinding.digitalSignatureNoCertText.visibility =
            if (mCert.needShowNoCertText) View.VISIBLE else View.INVISIBLE
        DebugLogger.d("end $mCert")
    }

    private fun updateCertText() {
        // The expired case must be checked first because it also needs isCertImported. For
        // example, imported and invalid gives "expired", imported and valid gives "set", and not
        // imported gives "not set" whatever the date.
        val resId =
            when {
                mCert.isCertImported && mCert.isDateInvalid -> {
                    R.string.str_app_settings_c2pa_certificate_expired
                }

                mCert.isCertImported -> {
                    R.string.str_app_settings_c2pa_certificate_set
                }

                else -> {
                    R.string.str_app_settings_c2pa_certificate_not_set
                }
            }
        mBinding.c2paCertText.setText(resId)
    }

    private fun updateTimestampView() {
        mBinding.addTimestampSwitch.isChecked = mCert.needTimestamp
    }

    private fun turnOnAutoSign() {
        // There are three outcomes: with internal storage, auto-sign is saved at once; with
        // storage that cannot be changed, an error dialog shows; otherwise a dialog asks before
        // switching storage to internal.
        if (FilePathUtil.contentStorage == EnumContentStorage.INTERNAL_STORAGE) {
            // 保存先が内部なら変更不要
            mCert.isAutoSign = true
            C2paCertDAO.addOrUpdateCert(mCert)
            updateAutoSignView()
        } else if (!LocalFileUtil.canChangeContentStorage()) {
            // 外部ストレージチェンジ不可
            showChangeAutoSignErrorDialog()
        } else {
            // 外部ストレージがチェンジ可能
            showChangeStorageInternalConfirmDialog()
        }
    }

    private fun turnOffAutoSign() {
        mCert.isAutoSign = false
        C2paCertDAO.addOrUpdateCert(mCert)
        updateAutoSignView()
    }

    /**
     * On OK, the stored record is turned off through the DAO. mCert.isAutoSign was never set, so
     * redrawing from it returns the switch the user flipped to off.
     */
    private fun showChangeAutoSignErrorDialog() {
        val builder =
            DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(
                    mActivity,
                    R.string.str_image_save_folder_cant_change,
                )
                .setPositiveButton(
                    mActivity,
                    R.string.str_common_label_ok,
                ) { _, _ ->
                    // 無効化
                    C2paCertDAO.turnOffAutoSign()
                    updateAutoSignView()
                }.setCancelable(false)
        // The dialog is queued in DialogManager under this screen's mDisplayName at LEVEL_4
        // priority. It is not cancelable, so one of its buttons must be pressed.
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showChangeStorageInternalConfirmDialog() {
        val builder =
            DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(
                    mActivity,
                    R.string.str_image_save_folder_change,
                )
                .setPositiveButton(
                    mActivity,
                    R.string.str_common_label_ok,
                ) { _, _ ->
                    FilePathUtil.contentStorage = EnumContentStorage.INTERNAL_STORAGE
                    // Auto-sign is enabled only after the save location has been switched to
                    // internal storage.
                    mCert.isAutoSign = true
                    C2paCertDAO.addOrUpdateCert(mCert)
                    updateAutoSignView()
                }.setNegativeButton(
                    mActivity,
                    R.string.str_common_label_cancel,
                ) { _, _ ->
                    // 保存先チェンジ無しのまま、キャンセルボタンを押したので、スイッチの見た目を戻す
                    updateAutoSignView()
                }.setCancelable(false)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * The up arrow in the action bar takes the same save-and-finish path as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            quit()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    fun quit() {
        DebugLogger.d()
        // The save here is repeated so that the latest copy is stored even if it was edited
        // without being written.
        C2paCertDAO.addOrUpdateCert(mCert)
        mActivity.finish()
    }
}
