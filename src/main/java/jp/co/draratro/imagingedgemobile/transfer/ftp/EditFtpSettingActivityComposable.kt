/*
 * Edits an existing FTP or SFTP setting. On construction it reads the setting id from the
 * launching intent, loads the stored setting, decrypts its user and password through the keystore
 * and fills each input widget from it; if no setting is found, the activity is finished instead.
 * Saving runs saveEditFtpSetting, then saveFtp and validation, then either an SFTP warning dialog
 * or executeSaveTask, which sets the sync status and writes on a background thread. The shared
 * mSaving flag blocks overlapping saves. It is reset directly on validation failure or a missing
 * setting and by the broadcast receiver, and finishSaving is called after the write.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Date
import java.util.concurrent.Executors
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.common.AutoSaveUtil
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper.EnumObjectSyncStatus.ADDED
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper.EnumObjectSyncStatus.MODIFIED
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper.EnumObjectSyncStatus.MODIFIED_NO_CHANGE
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils

class EditFtpSettingActivityComposable(activity: AppCompatActivity) : FtpSettingActivityComposable(activity) {
    /**
     * The stored setting being edited, with user and password replaced by their decrypted values;
     * it stays null when the intent has no extras or the id is unknown, and then the fields stay
     * unfilled and every save is dropped.
     */
    private var mFtpSetting: FtpSetting? = null

    /**
     * Used by the discard dialogs shown when name, host or port is empty; the positive button
     * leaves the editor without saving.
     */
    private val mWarningDialogCallback = object : AutoSaveUtil.WarningDialogCallback {
        override fun onClickPositiveButton() {
            mFtpSetting?.let { setting ->
                if (setting.privateKeyIv == null) {
                    SftpClientsUtils.deleteEncryptedKeyFile(mIv)
                }
            }
            mActivity.finish()
        }

        // Does nothing, so the editor stays open with its input.
        override fun onClickNegativeButton() {}
    }

    /**
     * Registered only between onResume and onPause; any action other than the dictionary fetch
     * result is ignored.
     */
    internal val mBroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {
        override fun onReceive(
            context: Context?,
            intent: Intent
        ) {
            DebugLogger.d(this.mActivity::class.java.simpleName)
            when (intent.action) {
                "DICTIONARY_FETCH_RESULT" -> {
                    // Clearing mSaving here lets a later saveEditFtpSetting call proceed.
                    mSaving.set(false)
                    super.onReceive(context, intent)
                }
                else -> Unit
            }
        }
    }

    /**
     * getArguments must run before the setup calls because they all read mFtpSetting, which it
     * assigns.
     */
    init {
        setupActionBar(R.string.str_common_label_edit_setting)
        getArguments()
        mFtpSetting?.also { setting ->
            setupNameInputField(setting.name)
            setupHostInputFiled(setting.address)
            setupPathInputFiled(setting.path)
            setupProtocolSpinner(setting.protocol)
            setupProtocolRetryFtpCheckBox(setting.isNoCryptoRetryEnabled)
            setupCertOptionSpinner(setting.isServerConnectEnable)
            setupPortInputField(setting.port)
            setupTransferModeSpinner(setting.connectionType)
            setupUserAccountInputField(setting.user, setting.password)
            setupRenameSwitch(setting.isRenameEnabled)
            setupFileInputField(setting.imageFormat)
            setupNumberInputField(setting.imageNumber)
            setupDirectoryHierarchySpinner(setting.directoryHierarchy)
            setupSameFileNameSpinner(setting.sameFileName)
            setupAuthenticationSpinner(setting.authentication)
            setupPrivateKeyField(setting.privateKeyIv, setting.encodePrivateKeyName)
            setupPassphraseInputField(setting.passphrase)
            setupHostkeyOptionSpinner(setting.isSftpServerConnectEnable)
            setupHostKeyField(setting.hostKey)
        }
    }

    /**
     * getInt returns 0 when EXTRA_ID is absent from the extras. The trailing `?: { ... }()` builds
     * a lambda and invokes it at once, so the warning and finish run only when mFtpSetting is
     * null.
     */
    private fun getArguments() {
        mActivity.intent.extras?.let { extras ->
            val ftpId = extras.getInt(EXTRA_ID)
            mFtpSetting = FtpSettingController.getInstance().getSetting(ftpId)
            DebugLogger.d("mFtpSetting = $mFtpSetting")
        }
        mFtpSetting?.let { setting ->
            val keyStoreManager = KeystoreManager.getInstance()
            // The decrypted values overwrite the loaded object's fields, so the input fields
            // receive plain text.
            setting.user = keyStoreManager.decryptString(setting.user)
            setting.password = keyStoreManager.decryptString(setting.password)
        } ?: {
            DebugLogger.w("ftp setting not found.")
            mActivity.finish()
        }()
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction("DICTIONARY_FETCH_RESULT")
        }
        // Paired with the unregister in onPause; broadcasts sent while the activity is paused are
        // not received.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    private fun setupNameInputField(name: String?) {
        mNameInputField.setText(name)
    }

    @Synchronized
    fun saveEditFtpSetting() {
        if (mSaving.get()) {
            DebugLogger.d("saving")
            return
        }
        mSaving.set(true)
        saveFtp(mFtpSetting, getInputFields())
    }

    /**
     * A null setting or failed validation clears mSaving at once. When the SFTP warning applies,
     * only the dialog is shown and mSaving stays set. Otherwise the input copy takes the stored
     * setting's identity and sync fields before being written.
     */
    private fun saveFtp(ftpSetting: FtpSetting?, inputFields: FtpSetting) {
        ftpSetting?.let { setting ->
            if (validate()) {
                if (shouldWarnSFTPConnection()) {
                    showWarningSFTPDialog(setting)
                } else {
                    setting.also {
                        // Copying the id lets executeSaveTask look up the same stored setting for
                        // comparison.
                        inputFields.id = it.id
                        inputFields.currentNumber = it.currentNumber
                        inputFields.uuid = it.uuid
                        inputFields.modifiedDate = Date()
                        inputFields.syncedDate = it.syncedDate
                        inputFields.syncStatus = it.syncStatus
                    }
                    executeSaveTask(inputFields)
                }
            } else {
                mSaving.set(false)
            }
        } ?: mSaving.set(false)
    }

    override fun validateForName(): Boolean {
        val input = mNameInputField.text.toString()
        if (TextUtils.isEmpty(input)) {
            val discardDialogBuilder = AutoSaveUtil.createDiscardDialog(mActivity, mActivity.getString(R.string.str_ftp_settings_label_title), mWarningDialogCallback)
            DialogManager.getInstance().putDialog(mDisplayName, discardDialogBuilder)
            return false
        }
        val settings = FtpSettingController.getInstance().settings
        for (setting in settings) {
            // This fails only when a different setting already uses the name and the name was
            // actually changed; for example, renaming id 2 from "A" to "B" fails if id 5 is "B",
            // but keeping "A" passes.
            if (setting.name == input && mFtpSetting != null && setting.id != mFtpSetting?.id && mFtpSetting?.name != input) {
                showErrorMessage(R.string.str_ftp_settings_error_duplicate_title_created)
                return false
            }
        }
        return true
    }

    /**
     * As with the name, an empty host or port offers to discard the edit rather than showing an
     * inline error.
     */
    override fun validateForHost(): Boolean {
        if (TextUtils.isEmpty(mHostInputField.text.toString())) {
            val discardDialogBuilder = AutoSaveUtil.createDiscardDialog(mActivity, mActivity.getString(R.string.str_ftp_settings_label_host), mWarningDialogCallback)
            DialogManager.getInstance().putDialog(mDisplayName, discardDialogBuilder)
            return false
        }
        return true
    }

    override fun validateForPort(): Boolean {
        if (TextUtils.isEmpty(mPortInputField.text.toString())) {
            val discardDialogBuilder = AutoSaveUtil.createDiscardDialog(mActivity, mActivity.getString(R.string.str_ftp_settings_label_port), mWarningDialogCallback)
            DialogManager.getInstance().putDialog(mDisplayName, discardDialogBuilder)
            return false
        }
        return true
    }

    /**
     * The checks run only while renaming is on and stop at the first failure. The multiple-number
     * pattern is tested before the acceptable pattern, so a name matching both gets the "only one
     * number" message.
     */
    override fun validateForRenameArea(): Boolean {
        // custom name
        if (mRenameSwitch.isChecked) {
            val customFileName = mFileInputField.text.toString()
            if (RENAME_FILE_PATTERN_MULTIPLE_HASH.matcher(customFileName).matches()) {
                showErrorMessage(R.string.str_ftp_settings_error_rename_need_only_one_number)
                return false
            }
            if (!RENAME_FILE_PATTERN_ACCEPTABLE.matcher(customFileName).matches()) {
                showErrorMessage(R.string.str_ftp_settings_error_rename_need_number2)
                return false
            }
            // Start of number check
            if (TextUtils.isEmpty(mNumberInputField.text.toString())) {
                showErrorMessage(R.string.str_ftp_settings_error_no_start_number)
                return false
            }
        }
        return true
    }

    /**
     * Sync date and status are copied from the stored version before the != comparison, so those
     * two fields do not count as a change. A missing stored version counts as changed.
     */
    override fun executeSaveTask(setting: FtpSetting) {
        DebugLogger.d("setting : $setting")
        val ftpSettingController = FtpSettingController.getInstance()
        val oldSetting: FtpSetting? = ftpSettingController.getSetting(setting.id)
        var changedSetting: Boolean
        oldSetting?.let {
            DebugLogger.d("get setting: $it")
            setting.syncedDate = it.syncedDate
            setting.syncStatus = it.syncStatus
            changedSetting = it != setting
        } ?: run {
            changedSetting = true
        }
        // ADDED and MODIFIED are kept as they are; any other status becomes MODIFIED when
        // something differs, otherwise MODIFIED_NO_CHANGE.
        if ((setting.syncStatus != ADDED) && (setting.syncStatus != MODIFIED)) {
            setting.syncStatus = if (changedSetting) MODIFIED else MODIFIED_NO_CHANGE
        }
        setting.modifiedDate = Date()

        // The write runs off the main thread. shutdown still lets the queued task finish before
        // the thread is released.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            DebugLogger.d("save ftp setting")
            val success = ftpSettingController.update(setting)
            // finish and showErrorMessage touch the UI, so the result is posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post {
                if (success) {
                    mActivity.finish()
                } else {
                    showErrorMessage(R.string.str_ftp_settings_error_save_failure)
                }
                // Runs after both success and failure.
                finishSaving()
            }
        }
        executor.shutdown()
    }

    /**
     * Throws IllegalArgumentException when no setting was loaded; otherwise it runs the same
     * guarded save path as an explicit save.
     */
    override fun quit() {
        // Carry the ID and number of the edited setting over to the input data.
        getInputFields().also {
            mFtpSetting?.also { setting ->
                it.id = setting.id
                it.currentNumber = setting.currentNumber
            } ?: run {
                throw IllegalArgumentException("Required value was null.")
            }
        }
        saveEditFtpSetting()
    }

    companion object {
        /**
         * Intent extra key for the int id read in getArguments.
         */
        const val EXTRA_ID = "takeone.EditFtpSettingActivityComposable.ID"
    }
}
