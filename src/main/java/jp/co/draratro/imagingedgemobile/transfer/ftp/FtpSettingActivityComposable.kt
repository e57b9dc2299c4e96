/*
 * Runs a settings form for an FTP, FTPS or SFTP server inside a host activity. It binds the views,
 * fills each control through the public setup methods, and keeps the rows that depend on other
 * choices in step: certificate option, retry checkbox, transfer mode, the SFTP key and host-key
 * rows, and the rename preview. Saving runs saveFtpSetting, then validate, then an optional SFTP
 * host-key warning, then the abstract executeSaveTask, all guarded by the mSaving flag. A
 * connection check runs FtpClientUtils.check behind a progress dialog (SftpConnection for SFTP),
 * and mIsCheckingFtpSetting lets onPause cancel that check and onResume start it again.
 * setupProtocolSpinner must run before the setup calls that read the protocol selection, because
 * those cast selectedItem to a non-null protocol.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.system.ErrnoException
import android.system.OsConstants
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import javax.net.ssl.SSLException
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.AutoSaveUtil
import jp.co.draratro.imagingedgemobile.transfer.common.CharacterFilter
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.MaxValueFilter
import jp.co.draratro.imagingedgemobile.transfer.common.RenameFileFilter
import jp.co.draratro.imagingedgemobile.transfer.common.UriFilter
import jp.co.draratro.imagingedgemobile.transfer.common.UriFilterAndSpace
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumHostKey
import jp.co.draratro.imagingedgemobile.transfer.sftp.HostkeyConnectListener
import jp.co.draratro.imagingedgemobile.transfer.sftp.PrivateKeyFileUtil
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpConnection

/**
 * Subclasses supply quit and executeSaveTask and feed stored or default values through the setup
 * methods. The layout must already be inflated when the constructor runs, because init looks up
 * every view at once. Dialogs are handed to DialogManager under mDisplayName, so one screen's
 * dialogs can be queued or dropped together.
 */
abstract class FtpSettingActivityComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    protected lateinit var mHostInputField: EditText
    private lateinit var mPathInputField: EditText
    private lateinit var mPathErrorLabel: TextView
    private lateinit var mProtocolSpinner: Spinner
    private lateinit var mProtocolRetryCheckBox: AppCompatCheckBox
    private lateinit var mCertOptionSpinner: Spinner
    protected lateinit var mPortInputField: EditText
    private lateinit var mRestorePortButton: Button
    private lateinit var mTransferModeSpinner: Spinner
    private lateinit var mUserInputField: EditText
    private lateinit var mPasswordInputField: EditText
    lateinit var mNameInputField: EditText
    protected lateinit var mRenameSwitch: SwitchCompat
    private lateinit var mFileLabel: TextView
    protected lateinit var mFileInputField: EditText
    private lateinit var mFileDivider: View
    private lateinit var mFileDescription: TextView
    private lateinit var mNumberLabel: TextView
    protected lateinit var mNumberInputField: EditText
    private lateinit var mNumberDivider: View
    private lateinit var mNumberDescription: TextView
    private lateinit var mExampleLabel: TextView
    private lateinit var mExampleText: TextView
    private lateinit var mDirectoryHierarchySpinner: Spinner
    private lateinit var mSameFileNameSpinner: Spinner
    private lateinit var mAuthenticationLinear: LinearLayout
    private lateinit var mPrivatekeyLinear: LinearLayout
    private lateinit var mPassphraseLinear: LinearLayout
    private lateinit var mHostkeyOptionsLinear: LinearLayout
    private lateinit var mHostkeyLinear: LinearLayout
    private lateinit var mCertOptionsLinear: LinearLayout
    private lateinit var mTransferModeLinear: LinearLayout
    private lateinit var mPasswordLinear: LinearLayout
    private lateinit var mAuthenticationSpinner: Spinner
    private lateinit var mPrivatekeyField: TextView
    private lateinit var mPassphraseField: EditText
    private lateinit var mHostkeyOptionsSpinner: Spinner
    private lateinit var mHostkeyField: TextView
    private lateinit var mSettingCheckButton: Button
    /**
     * Host-key fingerprint taken from the last successful SSH probe or restored by
     * setupHostKeyField. The empty string means none, and getInputFields copies it into hostKey
     * only when it is non-empty.
     */
    private var mFingerPrint: String = ""
    /**
     * Shared by the discard dialogs from validateForName, validateForHost and validateForPort. The
     * positive button removes the encrypted private-key file tied to mIv and closes the screen.
     * The negative button does nothing, so the form stays open with the save lock already released
     * by saveFtp.
     */
    private val mWarningDialogCallback: AutoSaveUtil.WarningDialogCallback =
        object : AutoSaveUtil.WarningDialogCallback {
            override fun onClickNegativeButton() {}
            override fun onClickPositiveButton() {
                SftpClientsUtils.deleteEncryptedKeyFile(mIv)
                mActivity.finish()
            }
        }
    /**
     * Image name and start number as first loaded. On each edit the file watcher compares the name
     * against mCurrentFileName: a different name resets the number to FILE_INIT_NUMBER, and the
     * original name restores mCurrentFileNumber.
     */
    private var mCurrentFileName: String? = null
    private var mCurrentFileNumber: String? = null
    /**
     * IV of the encrypted private-key file. Null means no key has been imported, which also blanks
     * the key label in setupPrivateKeyField. It is passed to encryptPrivateKeyFile and replaced by
     * the IV that call returns.
     */
    protected var mIv: ByteArray? = null
    /**
     * Re-entrancy guard for saving. saveFtpSetting sets it, and it stays set while a validation
     * dialog, the SFTP warning or executeSaveTask is pending. finishSaving, onPause, a failed
     * validation and the SFTP warning's Cancel clear it.
     */
    var mSaving: AtomicBoolean = AtomicBoolean(false)
    /**
     * Subscription of the running connection check. Both check callbacks and disposeCheck set it
     * back to null.
     */
    private var mDisposable: Disposable? = null
    /**
     * Last protocol position the user confirmed. Cancel in the FTPS-active dialog returns the
     * spinner to this position.
     */
    private var mCurrentProtocolPos: Int = 0
    /**
     * Last transfer-mode position the user confirmed, used the same way as mCurrentProtocolPos.
     */
    private var mCurrentTransferModePos: Int = 0
    private var mSftpConnection: SftpConnection? = null
    /**
     * True from the start of checkFtpSetting until a check callback runs or the progress dialog is
     * cancelled. onPause does not clear it, so onResume starts the check again after an
     * interruption.
     */
    private var mIsCheckingFtpSetting: Boolean = false

    abstract fun quit()

    abstract fun executeSaveTask(setting: FtpSetting)

    init {
        // Keeps the soft keyboard hidden when the screen opens, even though the first field can
        // take focus.
        activity.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        mSaving = AtomicBoolean(false)

        // findViews must run before setupRestorePortButton, because that method reads the lateinit
        // button assigned here.
        findViews()
        setupRestorePortButton()
        mIsCheckingFtpSetting = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the private-key picker result is handled. A cancelled pick, with no Intent or no
        // URI, returns without touching the current key.
        when (requestCode) {
            EnumRequestCode.REQUEST_CODE_SFTP_SAF_PICKER.ordinal -> {
                data ?: return
                val uri = data.data ?: return
                // uri -> key
                setPrivatekeyFile(uri)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                quit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress and the subscription go away on pause. When a check was running, this screen's
        // queued dialogs are dropped so no leftover result dialog remains, and the flag stays set
        // for onResume.
        dismissProgress()
        disposeCheck()
        if (mIsCheckingFtpSetting) {
            DialogManager.getInstance()
                .delete(mDisplayName, null)
        }
        // Releases the save lock so the user can save again after returning, even if a save dialog
        // was dropped.
        mSaving.set(false)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the check that onPause interrupted, taking a fresh snapshot of the form.
        if (mIsCheckingFtpSetting) {
            checkFtpSetting()
        }
    }

    fun setupActionBar(title: Int) {
        CustomActionBarComposable(mActivity).createCustomActionBar(title)
    }

    /**
     * Binds every view and wires the listeners that do not depend on stored values.
     * Value-dependent state is applied later by the setup methods, which the subclass calls.
     */
    private fun findViews() {
        mActivity.findViewById<TextView>(R.id.name_label).text =
            mActivity.getString(R.string.str_ftp_settings_label_title)
        mActivity.findViewById<TextView>(R.id.host_label).text =
            mActivity.getString(R.string.str_ftp_settings_label_host)
        mActivity.findViewById<TextView>(R.id.port_label).text =
            mActivity.getString(R.string.str_ftp_settings_label_port)
        mNameInputField = mActivity.findViewById(R.id.name_input_field)
        mHostInputField = mActivity.findViewById(R.id.host_input_field)
        mHostInputField.hint = FTP_HOST_HINT
        mPathInputField = mActivity.findViewById(R.id.path_input_field)
        // Rebuilds the path error label after every edit. A path over 275 characters adds one
        // message, and any '*', '?' or ':' adds two. Example: "a:b" shows the two symbol lines,
        // and a clean path under the limit hides the label. The watcher reads mPathErrorLabel,
        // which is assigned a few lines below and is not touched before the first edit.
        mPathInputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(ed: Editable?) {
                val errorList = mutableListOf<String>()
                if (ed != null && ed.length > 275) {
                    errorList.add(
                        mActivity.getString(R.string.str_ftp_settings_error_upload_failure_path_limit_over)
                    )
                }
                if (ed != null && Pattern.matches(".*[\\*?:].*", ed)) {
                    errorList.add(mActivity.getString(R.string.str_ftp_settings_error_upload_failure_path_unavailable))
                    errorList.add(mActivity.getString(R.string.str_ftp_settings_error_upload_failure_path_unavailable_symbol))
                }
                mPathErrorLabel.visibility = if (errorList.isEmpty()) {
                    TextView.GONE
                } else {
                    TextView.VISIBLE
                }
                mPathErrorLabel.text = errorList.joinToString(separator = "\n")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mPathErrorLabel = mActivity.findViewById(R.id.path_error_label)
        mProtocolSpinner = mActivity.findViewById(R.id.protocol_spinner)
        mProtocolRetryCheckBox = mActivity.findViewById(R.id.protocol_retry_option)
        mCertOptionSpinner = mActivity.findViewById(R.id.cert_options_spinner)
        mPortInputField = mActivity.findViewById(R.id.port_input_field)
        mRestorePortButton = mActivity.findViewById(R.id.restore_port_button)
        mTransferModeSpinner = mActivity.findViewById(R.id.transfer_mode_spinner)
        mUserInputField = mActivity.findViewById(R.id.user_input_field)
        mPasswordInputField = mActivity.findViewById(R.id.password_input_field)
        mRenameSwitch = mActivity.findViewById(R.id.rename_switch)
        mFileLabel = mActivity.findViewById(R.id.file_label)
        mFileInputField = mActivity.findViewById(R.id.file_input_field)
        mFileInputField.filters = getChariFilter(mFileInputField)
        mFileDivider = mActivity.findViewById(R.id.file_divider)
        mFileDescription = mActivity.findViewById(R.id.file_description)
        mNumberLabel = mActivity.findViewById(R.id.number_label)
        mNumberInputField = mActivity.findViewById(R.id.number_input_field)
        mNumberDivider = mActivity.findViewById(R.id.number_divider)
        mNumberDescription = mActivity.findViewById(R.id.number_description)
        mExampleLabel = mActivity.findViewById(R.id.example_label)
        mExampleText = mActivity.findViewById(R.id.example_text)
        mDirectoryHierarchySpinner = mActivity.findViewById(R.id.directory_hierarchy_spinner)
        mSameFileNameSpinner = mActivity.findViewById(R.id.same_file_spinner)
        mAuthenticationLinear = mActivity.findViewById(R.id.authentication_linear)
        mPrivatekeyLinear = mActivity.findViewById(R.id.privatekey_linear)
        mPassphraseLinear = mActivity.findViewById(R.id.passphrase_linear)
        mHostkeyOptionsLinear = mActivity.findViewById(R.id.host_key_options_linear)
        mHostkeyLinear = mActivity.findViewById(R.id.host_key_linear)
        mCertOptionsLinear = mActivity.findViewById(R.id.cert_options_linear)
        mTransferModeLinear = mActivity.findViewById(R.id.transfer_mode_linear)
        mPasswordLinear = mActivity.findViewById(R.id.password_linear)
        mAuthenticationSpinner = mActivity.findViewById(R.id.authentication_spinner)
        mPrivatekeyField = mActivity.findViewById(R.id.privatekey_field)
        mPassphraseField = mActivity.findViewById(R.id.passphrase_input_field)
        mHostkeyOptionsSpinner = mActivity.findViewById(R.id.host_key_options_spinner)
        mHostkeyField = mActivity.findViewById(R.id.hostkey_field)
        mSettingCheckButton = mActivity.findViewById(R.id.button_ftp_setting_check)
        // Branches on the protocol selected at tap time. SFTP goes through the SSH host-key and
        // user-authentication probe; the other protocols go through checkFtpSetting with its
        // progress dialog.
        mSettingCheckButton.setOnClickListener {
            if (isProtocolForSFTP()) {
                connectSSH()
            } else {
                checkFtpSetting()
            }
        }
    }

    /**
     * Builds an SftpConnection from a snapshot of the form and starts the host-key step.
     * mSftpConnection keeps the connection so the success callback can call
     * confirmUserAuthentication on it.
     */
    private fun connectSSH() {
        val inputFields = getInputFields()
        mSftpConnection =
            SftpConnection(
                inputFields,
                mActivity as Activity
            )
        mSftpConnection?.connectHostkeyAuthentication(object :
            HostkeyConnectListener {
            override fun onSuccess(fingerPrint: String?) {
                DebugLogger.d("HostKey success")
                // A fingerprint is adopted only while the host-key option is not the
                // connect-enable one, which is when the host-key row is visible. Marking the label
                // as set makes isSetHostKeyFiled true, so a later save skips the SFTP warning.
                if (!isHostkeyServerConnectEnable() && fingerPrint != null) {
                    mFingerPrint = fingerPrint
                    mHostkeyField.setText(EnumHostKey.SET.resId)
                }
                mSftpConnection?.confirmUserAuthentication()
            }

            override fun onFail() {
            }
        })
    }

    /**
     * Returns the field's current filters plus a CharacterFilter, keeping any length or other
     * filters the field already had instead of replacing them.
     */
    private fun getChariFilter(inputField: EditText): Array<InputFilter> {
        val filters = inputField.filters
        val filterList = filters.toMutableList()
        val filterChari = CharacterFilter()
        filterList.add(filterChari)
        return filterList.toTypedArray()
    }

    /**
     * Replaces every existing filter with a HOST_MAX_LENGTH cap and UriFilter. A null initial
     * value leaves the field text as it is.
     */
    fun setupHostInputFiled(initialValue: String?) {
        val filters: Array<InputFilter> = arrayOf(
            InputFilter.LengthFilter(HOST_MAX_LENGTH),
            UriFilter()
        )
        mHostInputField.filters = filters
        initialValue?.apply { mHostInputField.setText(this) }
    }

    /**
     * Replaces the filters with UriFilterAndSpace only. The path watcher from findViews still runs
     * on the initial setText, so a loaded path with bad symbols shows its errors at once.
     */
    fun setupPathInputFiled(initialValue: String?) {
        val filters: Array<InputFilter> = arrayOf(
            UriFilterAndSpace()
        )
        mPathInputField.filters = filters
        initialValue?.apply { mPathInputField.setText(this) }
    }

    /**
     * Offers the four protocols in a fixed order. The initial value's position is selected without
     * animation and recorded as confirmed. A null value, or one not in the list, leaves position 0
     * and mCurrentProtocolPos at 0.
     */
    fun setupProtocolSpinner(initialValue: EnumFtpProtocol?) {
        val items = arrayOf(
            EnumFtpProtocol.FTP,
            EnumFtpProtocol.FTPS,
            EnumFtpProtocol.FTPS_IMPLICIT,
            EnumFtpProtocol.SFTP
        )
        val adapter = ArrayAdapter<EnumFtpProtocol>(mActivity, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mProtocolSpinner.adapter = adapter
        initialValue?.let { item ->
            for (i in items.indices) {
                if (item == items[i]) {
                    mProtocolSpinner.setSelection(i, false)
                    mCurrentProtocolPos = i
                }
            }
        }
        mProtocolSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Dependent rows, the default port and the enabled states are refreshed on every
            // callback, even for the position already confirmed. The FTPS-active dialog is
            // considered only for a real change. Cancel calls setSelection back to
            // mCurrentProtocolPos, which comes back here with an equal position and stops after
            // the refresh, restoring the rows for the old protocol.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                setDefaultPortIfNotModified(adapterView.getItemAtPosition(i) as EnumFtpProtocol)
                setSftpFieldVisibility()
                setHostkeyVisibility()
                setAuthenticationDetailsVisibility()
                enableCertOptionSpinner()
                enableFtpRetryCheckBox()
                if (mCurrentProtocolPos == i) {
                    return
                }
                // needShowFTPSActiveConfirmation reads the spinner, which has already moved, so it
                // judges the newly picked protocol against the current transfer mode.
                if (needShowFTPSActiveConfirmation().not()) {
                    mCurrentProtocolPos = i
                    return
                }
                showFtpsActiveConfirmDialog(
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        mCurrentProtocolPos = i
                    },
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        mProtocolSpinner.setSelection(mCurrentProtocolPos, false)
                    }
                )
            }

            // With no selection the spinner is forced back to position 0, because the rest of the
            // form casts selectedItem to a protocol.
            override fun onNothingSelected(adapterView: AdapterView<*>) {
                adapterView.setSelection(0)
            }
        }
    }

    /**
     * Shows or hides rows by protocol. The SFTP branch leaves the key, passphrase, host-key and
     * password rows to setHostkeyVisibility and setAuthenticationDetailsVisibility, which the
     * protocol listener calls right after this.
     */
    private fun setSftpFieldVisibility() {
        if (!isProtocolForSFTP()) {
            mAuthenticationLinear.visibility = LinearLayout.GONE
            mPrivatekeyLinear.visibility = LinearLayout.GONE
            mPassphraseLinear.visibility = LinearLayout.GONE
            mHostkeyOptionsLinear.visibility = LinearLayout.GONE
            mHostkeyLinear.visibility = LinearLayout.GONE
            mPasswordLinear.visibility = LinearLayout.VISIBLE
            mCertOptionsLinear.visibility = LinearLayout.VISIBLE
            mTransferModeLinear.visibility = LinearLayout.VISIBLE
        } else {
            mAuthenticationLinear.visibility = LinearLayout.VISIBLE
            mHostkeyOptionsLinear.visibility = LinearLayout.VISIBLE
            mCertOptionsLinear.visibility = LinearLayout.GONE
            mTransferModeLinear.visibility = LinearLayout.GONE
        }
    }

    /**
     * The host-key row is visible only for SFTP when FtpConnectOption.isConnectEnable is false for
     * the host-key option. Every other case hides it.
     */
    private fun setHostkeyVisibility() {
        if (isProtocolForSFTP() && !isHostkeyServerConnectEnable()) {
            mHostkeyLinear.visibility = LinearLayout.VISIBLE
        } else {
            mHostkeyLinear.visibility = LinearLayout.GONE
        }
    }

    /**
     * Public-key authentication under SFTP swaps the password row for the private-key and
     * passphrase rows. Every other combination shows the password row, including any non-SFTP
     * protocol whatever the authentication spinner holds.
     */
    private fun setAuthenticationDetailsVisibility() {
        if ((isProtocolForSFTP() &&
                (EnumAuthentication.PUBLIC_KEY == EnumAuthentication.getAuthenticationItem(
                    mAuthenticationSpinner.selectedItemPosition
                )))
        ) {
            mPrivatekeyLinear.visibility = LinearLayout.VISIBLE
            mPassphraseLinear.visibility = LinearLayout.VISIBLE
            mPasswordLinear.visibility = LinearLayout.GONE
        } else {
            mPrivatekeyLinear.visibility = LinearLayout.GONE
            mPassphraseLinear.visibility = LinearLayout.GONE
            mPasswordLinear.visibility = LinearLayout.VISIBLE
        }
    }

    fun setupProtocolRetryFtpCheckBox(isChecked: Boolean) {
        // The stored state is applied before the listener is attached, so loading a checked value
        // raises no dialog.
        mProtocolRetryCheckBox.isChecked = isChecked
        // Checking the box queues a security notice. Cancel unchecks it, which calls this listener
        // again with false and returns at once, so no second dialog appears.
        mProtocolRetryCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked.not()) {
                return@setOnCheckedChangeListener
            }
            val builder =
                DialogBuilder(EnumPriority.LEVEL_4)
                    .setMessage(
                        mActivity,
                        R.string.str_ftp_setting_connection_type_dialog_security
                    )
                    .setCancelable(false)
                    .setPositiveButton(mActivity, android.R.string.ok, null)
                    .setNegativeButton(mActivity, android.R.string.cancel) { _, _ ->
                        mProtocolRetryCheckBox.isChecked = false
                    }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
        // Applies the protocol rule last, which may uncheck a loaded value for non-FTPS protocols.
        // This reads the protocol spinner, so that spinner must already be set up.
        enableFtpRetryCheckBox()
    }

    /**
     * Selects the position FtpConnectOption gives for the stored flag. The enabled state follows
     * the protocol through enableCertOptionSpinner.
     */
    fun setupCertOptionSpinner(enable: Boolean) {
        val adapter = ArrayAdapter<String>(
            mActivity,
            android.R.layout.simple_spinner_item,
            FtpConnectOption.getItems()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mCertOptionSpinner.adapter = adapter
        mCertOptionSpinner.setSelection(FtpConnectOption.getItemPosition(enable), false)
        mCertOptionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // The certificate warning is raised only when the new choice is the connect-enable
                // option and the protocol is FTPS or implicit FTPS.
                if (isServerConnectEnable() && isProtocolForFTPS()) {
                    showWarningDialog()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
        enableCertOptionSpinner()
    }

    /**
     * Selection uses the enum ordinal, which works because the adapter lists
     * EnumDirectoryHierarchy.values() in the same order. A null value keeps the first entry.
     */
    fun setupDirectoryHierarchySpinner(initialValue: EnumDirectoryHierarchy?) {
        val adapter =
            ArrayAdapter<EnumDirectoryHierarchy>(
                mActivity,
                android.R.layout.simple_spinner_item,
                EnumDirectoryHierarchy.values()
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mDirectoryHierarchySpinner.adapter = adapter
        initialValue?.let { item ->
            mDirectoryHierarchySpinner.setSelection(item.ordinal, false)
        }
    }

    /**
     * Same scheme as the directory spinner: the ordinal is used as the position in
     * EnumSameFileName.values(), and null keeps the first entry.
     */
    fun setupSameFileNameSpinner(initialValue: EnumSameFileName?) {
        val adapter =
            ArrayAdapter<EnumSameFileName>(
                mActivity,
                android.R.layout.simple_spinner_item,
                EnumSameFileName.values()
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSameFileNameSpinner.adapter = adapter
        initialValue?.let { item ->
            mSameFileNameSpinner.setSelection(item.ordinal, false)
        }
    }

    /**
     * Null falls back to PASSWORD_KEY. Selection uses the ordinal as the position in
     * EnumAuthentication.items, and changes only re-run setAuthenticationDetailsVisibility. It
     * ends by applying the SFTP and authentication rows for the current protocol.
     */
    fun setupAuthenticationSpinner(initialValue: EnumAuthentication?) {
        val adapter =
            ArrayAdapter<String>(
                mActivity,
                android.R.layout.simple_spinner_item,
                EnumAuthentication.items
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mAuthenticationSpinner.adapter = adapter
        if (initialValue == null) {
            mAuthenticationSpinner.setSelection(EnumAuthentication.PASSWORD_KEY.ordinal, false)
        } else {
            mAuthenticationSpinner.setSelection(initialValue.ordinal, false)
        }
        mAuthenticationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                setAuthenticationDetailsVisibility()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
        setSftpFieldVisibility()
        setAuthenticationDetailsVisibility()
    }

    /**
     * Uses the same option list as the certificate spinner. Picking the connect-enable option asks
     * for confirmation before the host-key row is hidden; any other choice just refreshes the row.
     */
    fun setupHostkeyOptionSpinner(enable: Boolean) {
        val adapter = ArrayAdapter<String>(
            mActivity,
            android.R.layout.simple_spinner_item,
            FtpConnectOption.getItems()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mHostkeyOptionsSpinner.adapter = adapter
        mHostkeyOptionsSpinner.setSelection(FtpConnectOption.getItemPosition(enable), false)
        mHostkeyOptionsSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                if (isHostkeyServerConnectEnable()) {
                    showWarningHostKeyDialog()
                } else {
                    setHostkeyVisibility()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
        setHostkeyVisibility()
    }

    /**
     * With a null IV the label is blanked even when a file name is passed. Tapping the label opens
     * the document picker for any MIME type, and the chosen URI comes back through
     * onActivityResult into setPrivatekeyFile.
     */
    fun setupPrivateKeyField(iv: ByteArray?, fileName: String?) {
        mIv = iv
        if (mIv == null) {
            mPrivatekeyField.text = ""
        } else {
            mPrivatekeyField.text = fileName
        }
        mPrivatekeyField.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
            }
            mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_SFTP_SAF_PICKER.ordinal)
        }
    }

    /**
     * Only a URI that PrivateKeyFileUtil accepts is encrypted. A null result from
     * encryptPrivateKeyFile or an invalid key keeps the previous IV and label and shows the import
     * error. On success only the file name of the returned path is shown, and getInputFields
     * stores that label text as encodePrivateKeyName.
     */
    private fun setPrivatekeyFile(uri: Uri) {
        if (PrivateKeyFileUtil.validPrivateKey(uri)) {
            // save the key file with iv
            val pair = SftpClientsUtils.encryptPrivateKeyFile(uri, mIv)
            pair ?: run {
                showMessageDialog(R.string.str_sftp_server_import_error)
                return
            }
            mIv = pair.first
            val file = File(pair.second)
            mPrivatekeyField.text = file.name
        } else {
            // show invalid message
            showMessageDialog(R.string.str_sftp_server_import_error)
        }
    }

    /**
     * Null and empty both count as no stored fingerprint and show the not-set label. Any other
     * text shows the set label, which isSetHostKeyFiled later reads back.
     */
    fun setupHostKeyField(arg: String?) {
        mFingerPrint = arg ?: ""
        if (TextUtils.isEmpty(mFingerPrint)) {
            mHostkeyField.setText(EnumHostKey.NOT_SET.resId)
        } else {
            mHostkeyField.setText(EnumHostKey.SET.resId)
        }
    }

    /**
     * Confirms turning on the connect-enable host-key option. OK refreshes the host-key row.
     * Cancel, or Back on key-up, returns the spinner to the option for false, and that selection
     * callback refreshes the row again. The dialog is not cancelable, so this key listener
     * dismisses it itself on Back; returning false leaves every key to default handling.
     */
    private fun showWarningHostKeyDialog() {
        val builder =
            DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(
            mActivity,
            R.string.str_sftp_settings_editor_certificate_error_warning
        )
        builder.setPositiveButton(
            mActivity,
            android.R.string.ok
        ) { _, _ ->
            setHostkeyVisibility()
        }
        builder.setNegativeButton(
            mActivity,
            android.R.string.cancel
        ) { _, _ ->
            mHostkeyOptionsSpinner.setSelection(FtpConnectOption.getItemPosition(false))
        }
        builder.setCancelable(false)
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (event.action == KeyEvent.ACTION_UP) {
                            mHostkeyOptionsSpinner.setSelection(FtpConnectOption.getItemPosition(false))
                            dialog.dismiss()
                        }
                    }
                }
                false
            }
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Certificate counterpart of showWarningHostKeyDialog. OK keeps the chosen option with no
     * further action. Cancel, or Back on key-up, resets the certificate spinner to the position
     * for false.
     */
    private fun showWarningDialog() {
        val builder =
            DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(
            mActivity,
            R.string.str_ftp_settings_editor_certificate_error_warning
        )
        builder.setPositiveButton(
            mActivity,
            android.R.string.ok,
            null
        )
        builder.setNegativeButton(
            mActivity,
            android.R.string.cancel
        ) { _, _ ->
            mCertOptionSpinner.setSelection(FtpConnectOption.getItemPosition(false))
        }
        builder.setCancelable(false)
        builder.setShowListener { dialog ->
            dialog.setOnKeyListener { _, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (event.action == KeyEvent.ACTION_UP) {
                            mCertOptionSpinner.setSelection(FtpConnectOption.getItemPosition(false))
                            dialog.dismiss()
                        }
                    }
                }
                false
            }
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Dims the certificate spinner to ALPHA_DISABLE and disables it for anything but FTPS or
     * implicit FTPS. Its selection is kept, so isServerConnectEnable still reports it.
     */
    private fun enableCertOptionSpinner() {
        if (!isProtocolForFTPS()) {
            mCertOptionSpinner.isEnabled = false
            mCertOptionSpinner.alpha = ALPHA_DISABLE
        } else {
            mCertOptionSpinner.isEnabled = true
            mCertOptionSpinner.alpha = ALPHA_ENABLE
        }
    }

    /**
     * Non-FTPS protocols also uncheck the box, so getInputFields reads false for FTP and SFTP. The
     * uncheck reaches the change listener with false, which returns without a dialog.
     */
    private fun enableFtpRetryCheckBox() {
        if (!isProtocolForFTPS()) {
            mProtocolRetryCheckBox.isChecked = false
            mProtocolRetryCheckBox.isEnabled = false
            mProtocolRetryCheckBox.alpha = ALPHA_DISABLE
        } else {
            mProtocolRetryCheckBox.isEnabled = true
            mProtocolRetryCheckBox.alpha = ALPHA_ENABLE
        }
    }

    /**
     * Both protocol checks cast selectedItem to a non-null protocol, so they fail while the
     * protocol spinner has no adapter.
     */
    private fun isProtocolForFTPS(): Boolean {
        return mProtocolSpinner.selectedItem as EnumFtpProtocol == EnumFtpProtocol.FTPS ||
            mProtocolSpinner.selectedItem as EnumFtpProtocol == EnumFtpProtocol.FTPS_IMPLICIT
    }

    private fun isProtocolForSFTP(): Boolean {
        return mProtocolSpinner.selectedItem as EnumFtpProtocol == EnumFtpProtocol.SFTP
    }

    /**
     * Switches to the new protocol's default port only while the field still holds another
     * protocol's default, so a custom port the user typed is kept. Example: the field holds FTP's
     * default and SFTP is picked, so it becomes SFTP's default. FTP and FTPS both map to FTP's
     * port here, so moving between them leaves the field unchanged. The comparison uses the same
     * locale formatting that restoreDefaultPort writes.
     */
    private fun setDefaultPortIfNotModified(protocol: EnumFtpProtocol) {
        val portString = mPortInputField.text.toString()
        if (protocol == EnumFtpProtocol.SFTP && getPortNumberFtpImplicitOrFtp(portString)) {
            val newPortStr =
                String.format(Locale.getDefault(), "%d", EnumFtpProtocol.SFTP.port)
            mPortInputField.setText(newPortStr)
        } else if ((protocol == EnumFtpProtocol.FTP || protocol == EnumFtpProtocol.FTPS) &&
            getPortNumberFtpImplicitOrSftp(portString)
        ) {
            val newPortStr =
                String.format(Locale.getDefault(), "%d", EnumFtpProtocol.FTP.port)
            mPortInputField.setText(newPortStr)
        } else if (protocol == EnumFtpProtocol.FTPS_IMPLICIT && getPortNumberFtpOrSftp(portString)) {
            val newPortStr =
                String.format(
                    Locale.getDefault(),
                    "%d",
                    EnumFtpProtocol.FTPS_IMPLICIT.port
                )
            mPortInputField.setText(newPortStr)
        }
    }

    /**
     * True when the text equals the default port of FTP or of implicit FTPS, formatted as
     * restoreDefaultPort writes it.
     */
    private fun getPortNumberFtpImplicitOrFtp(portString: String): Boolean {
        return portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.FTP.port
        ) ||
            portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.FTPS_IMPLICIT.port
        )
    }

    /**
     * True when the text equals the default port of implicit FTPS or of SFTP. This decides the
     * switch to FTP's port for FTP and FTPS.
     */
    private fun getPortNumberFtpImplicitOrSftp(portString: String): Boolean {
        return portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.FTPS_IMPLICIT.port
        ) ||
            portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.SFTP.port
        )
    }

    /**
     * True when the text equals the default port of FTP or of SFTP. This decides the switch to the
     * implicit FTPS port.
     */
    private fun getPortNumberFtpOrSftp(portString: String): Boolean {
        return portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.FTP.port
        ) ||
            portString == String.format(
            Locale.getDefault(),
            "%d",
            EnumFtpProtocol.SFTP.port
        )
    }

    /**
     * The port is limited by a MaxValueFilter built from EnumFtpProtocol.MAX_PROTOCOL_NUM.port,
     * which replaces any earlier filters. A null value falls back to the selected protocol's
     * default, which needs the protocol spinner to be set up first.
     */
    fun setupPortInputField(initialValue: String?) {
        mPortInputField.filters = arrayOf(
            MaxValueFilter(EnumFtpProtocol.MAX_PROTOCOL_NUM.port)
        )
        initialValue?.let { mPortInputField.setText(it) } ?: run {
            restoreDefaultPort()
        }
    }

    private fun setupRestorePortButton() {
        mRestorePortButton.setOnClickListener { restoreDefaultPort() }
    }

    /**
     * Writes the port of the protocol selected now, using the same locale formatting as
     * setDefaultPortIfNotModified.
     */
    private fun restoreDefaultPort() {
        val protocol =
            mProtocolSpinner.selectedItem as EnumFtpProtocol
        val defaultPortStr =
            String.format(Locale.getDefault(), "%d", protocol.port)
        mPortInputField.setText(defaultPortStr)
    }

    fun setupUserAccountInputField(user: String?, password: String?) {
        // A null user or password clears the field instead of keeping the old text.
        user?.let { mUserInputField.setText(it) } ?: run { mUserInputField.setText("") }
        password?.let { mPasswordInputField.setText(it) } ?: run { mPasswordInputField.setText("") }
    }

    fun setupPassphraseInputField(passphrase: String?) {
        passphrase?.let { mPassphraseField.setText(it) } ?: run { mPassphraseField.setText("") }
    }

    /**
     * The listener is attached before the initial value, so loading a checked state enables the
     * area through it. The direct call afterwards covers a null value, or one equal to the current
     * state, where no change event fires.
     */
    fun setupRenameSwitch(initialValue: Boolean?) {
        // switch listener
        mRenameSwitch.setOnCheckedChangeListener { _, isChecked ->
            setRenameAreaEnabled(isChecked)
            if (isChecked) {
                updateFileSampleText(
                    mFileInputField.text.toString(),
                    mNumberInputField.text.toString()
                )
            }
        }
        initialValue?.let { mRenameSwitch.isChecked = it }
        setRenameAreaEnabled(mRenameSwitch.isChecked)
    }

    /**
     * Switches the file and number fields, their labels, dividers and the preview between the
     * primary and disabled colours. It also sets the password field's keyboard action to Next when
     * rename is on and Done when it is off.
     */
    private fun setRenameAreaEnabled(enabled: Boolean) {
        mFileInputField.isEnabled = enabled
        mNumberInputField.isEnabled = enabled
        if (enabled) {
            val userColor = ContextCompat.getColor(mActivity, R.color.ftp_setting_divider_primary)
            mPasswordInputField.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                EditorInfo.IME_FLAG_NO_FULLSCREEN or
                EditorInfo.IME_ACTION_NEXT
            mFileLabel.setTextColor(userColor)
            mFileDivider.setBackgroundColor(userColor)
            mFileDescription.setTextColor(userColor)
            mNumberLabel.setTextColor(userColor)
            mNumberDivider.setBackgroundColor(userColor)
            mNumberDescription.setTextColor(userColor)
            mExampleLabel.setTextColor(userColor)
            mExampleText.setTextColor(userColor)
            setInputFieldEnable(true)
        } else {
            val disableColor = ContextCompat.getColor(mActivity, R.color.ftp_setting_disable)
            mPasswordInputField.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                EditorInfo.IME_FLAG_NO_FULLSCREEN or
                EditorInfo.IME_ACTION_DONE
            mFileLabel.setTextColor(disableColor)
            mFileDivider.setBackgroundColor(disableColor)
            mFileDescription.setTextColor(disableColor)
            mNumberLabel.setTextColor(disableColor)
            mNumberDivider.setBackgroundColor(disableColor)
            mNumberDescription.setTextColor(disableColor)
            mExampleLabel.setTextColor(disableColor)
            mExampleText.setTextColor(disableColor)
            setInputFieldEnable(false)
        }
        // Restart input so the new IME options take effect
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.restartInput(mPasswordInputField)
    }

    /**
     * Enabled fields get white text and the welcome-button-disabled colour for the file hint.
     * Disabled fields use the disabled colour for both text and hint.
     */
    private fun setInputFieldEnable(enabled: Boolean) {
        if (enabled) {
            mFileInputField.setTextColor(Color.WHITE)
            mFileInputField.setHintTextColor(ContextCompat.getColor(mActivity, R.color.welcome_button_text_disable))
            mNumberInputField.setTextColor(Color.WHITE)
        } else {
            val disableColor = ContextCompat.getColor(mActivity, R.color.ftp_setting_disable)
            mFileInputField.setTextColor(disableColor)
            mFileInputField.setHintTextColor(disableColor)
            mNumberInputField.setTextColor(disableColor)
        }
    }

    fun setupFileInputField(initialValue: String?) {
        // text change listener
        mFileInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Newlines are removed by writing the cleaned text back, which runs this watcher
                // once more with no newline left.
                var newStr = s.toString()
                if (newStr.contains(RETURN_CODE)) {
                    // remove return code
                    newStr = newStr.replace(RETURN_CODE, "")
                    mFileInputField.setText(newStr)
                }
                // Once mCurrentFileName holds the loaded name, each edit rewrites the number, and
                // the number watcher then refreshes the preview. Example: loaded "IMG_#" with
                // "0123"; typing "IMG_#a" gives "0001", and deleting back to "IMG_#" gives "0123"
                // again. A number the user typed is overwritten by any later name edit.
                mCurrentFileName?.let {
                    if (newStr != it) {
                        mNumberInputField.setText(FILE_INIT_NUMBER)
                    } else {
                        mNumberInputField.setText(mCurrentFileNumber)
                    }
                } ?: run {
                    updateFileSampleText(
                        newStr,
                        mNumberInputField.text.toString()
                    )
                }
            }
        })
        // mCurrentFileName is still null during this setText, so the initial text only refreshes
        // the preview. It is assigned afterwards so that later edits take the compare-and-reset
        // path. A null value shows the need-number message.
        initialValue?.let { mFileInputField.setText(it) } ?: run { updateFileSampleText(null, null) }
        mCurrentFileName = initialValue
    }

    /**
     * Each number edit refreshes the preview from both fields. The initial value is recorded so
     * the file watcher can bring it back when the loaded name is restored.
     */
    fun setupNumberInputField(initialValue: String?) {
        // text change listener
        mNumberInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateFileSampleText(mFileInputField.text.toString(), s.toString())
            }
        })
        mNumberInputField.setText(initialValue)
        mCurrentFileNumber = initialValue
    }

    /**
     * The example label's format is filled with an empty argument. A name with exactly one '#'
     * gets a sample through updateFileSampleNumberText; two or more get the only-one-number error;
     * none, or a null name, gets the need-number error.
     */
    private fun updateFileSampleText(file: String?, number: String?) {
        mExampleLabel.text =
            String.format(Locale.getDefault(), mActivity.getString(R.string.str_ftp_settings_label_example), "")
        if (file != null &&
            RENAME_FILE_PATTERN_ACCEPTABLE.matcher(file).matches()
        ) {
            updateFileSampleNumberText(file, number)
        } else if (file != null &&
            RENAME_FILE_PATTERN_MULTIPLE_HASH.matcher(file).matches()
        ) {
            mExampleText.setText(R.string.str_ftp_settings_error_rename_need_only_one_number)
            mExampleText.setTextColor(ContextCompat.getColor(mActivity, R.color.ftp_setting_example_text_color))
        } else {
            mExampleText.setText(R.string.str_ftp_settings_error_rename_need_number2)
            mExampleText.setTextColor(ContextCompat.getColor(mActivity, R.color.ftp_setting_example_text_color))
        }
        // With rename off the preview is greyed whichever branch ran, overriding the colour set
        // above.
        if (!mRenameSwitch.isChecked) {
            mExampleText.setTextColor(ContextCompat.getColor(mActivity, R.color.ftp_setting_disable))
        }
    }

    /**
     * An empty or null start number shows the missing-number error. Otherwise the sample text
     * comes from FtpSetting.getImageNameSample and uses the primary text colour.
     */
    private fun updateFileSampleNumberText(file: String, number: String?) {
        if (TextUtils.isEmpty(number)) {
            mExampleText.setText(R.string.str_ftp_settings_error_no_start_number)
            mExampleText.setTextColor(ContextCompat.getColor(mActivity, R.color.ftp_setting_example_text_color))
        } else {
            mExampleText.text = number?.let { FtpSetting.getImageNameSample(file, it) }
            mExampleText.setTextColor(ContextCompat.getColor(mActivity, R.color.primary_text_material_dark))
        }
    }

    private fun updateFileInputFieldFilter(number: String) {
        val maxLimitCharactersOfFileName =
            RENAME_FILE_MAX_LENGTH - RENAME_IMAGE_EXTENSION.length - (number.length - 1)
        var newFileName = mFileInputField.text.toString()
        if (newFileName.length > maxLimitCharactersOfFileName) {
            newFileName = newFileName.substring(0, maxLimitCharactersOfFileName)
        }
        mFileInputField.setText(newFileName)
        val filters: Array<InputFilter> = arrayOf(
            RenameFileFilter(),
            InputFilter.LengthFilter(maxLimitCharactersOfFileName)
        )
        mFileInputField.filters = filters
    }

    /**
     * The monitor plus the flag mean a second tap while a save is pending returns without
     * validating again or raising duplicate dialogs.
     */
    @Synchronized
    fun saveFtpSetting() {
        if (mSaving.get()) {
            // Ignore while a save is in progress.
            DebugLogger.d("saving")
            return
        }
        mSaving.set(true)
        saveFtp(getInputFields())
    }

    /**
     * The setting passed in reaches executeSaveTask only on the direct path; the SFTP warning's OK
     * builds a fresh one from the fields. After a successful validation the lock stays held until
     * finishSaving or another release.
     */
    private fun saveFtp(setting: FtpSetting) {
        if (validate()) {
            if (shouldWarnSFTPConnection()) {
                showWarningSFTPDialog(null)
            } else {
                executeSaveTask(setting)
            }
        } else {
            // If validation error, release lock for saving.
            mSaving.set(false)
        }
    }

    /**
     * Checks run in this order and stop at the first failure, so only that field's dialog or toast
     * appears.
     */
    fun validate(): Boolean {
        return (
            validateForName() && validateForHost() && validateForPort() &&
                validateForRenameArea()
            )
    }

    /**
     * An empty name raises the discard dialog instead of a toast. A name equal, case-sensitive, to
     * any stored setting's name is rejected as a duplicate. Because the method is open, subclasses
     * can replace this rule.
     */
    open fun validateForName(): Boolean {
        val nameStr = mNameInputField.text.toString()
        if (TextUtils.isEmpty(nameStr)) {
            val builder = AutoSaveUtil.createDiscardDialog(
                mActivity as Activity,
                mActivity.getString(R.string.str_ftp_settings_label_title),
                mWarningDialogCallback
            )
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            return false
        }
        for (setting in FtpSettingController.getInstance().settings) {
            if (setting.name == nameStr) {
                showErrorMessage(R.string.str_ftp_settings_error_duplicate_title_created)
                return false
            }
        }
        return true
    }

    /**
     * Only emptiness is checked here; which characters can be typed is limited by the filters from
     * setupHostInputFiled.
     */
    open fun validateForHost(): Boolean {
        if (TextUtils.isEmpty(mHostInputField.text.toString())) {
            val builder = AutoSaveUtil.createDiscardDialog(
                mActivity as Activity,
                mActivity.getString(R.string.str_ftp_settings_label_host),
                mWarningDialogCallback
            )
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            return false
        }
        return true
    }

    /**
     * Only emptiness is checked here; the upper bound is enforced while typing by MaxValueFilter.
     */
    open fun validateForPort(): Boolean {
        if (TextUtils.isEmpty(mPortInputField.text.toString())) {
            val builder = AutoSaveUtil.createDiscardDialog(
                mActivity as Activity,
                mActivity.getString(R.string.str_ftp_settings_label_port),
                mWarningDialogCallback
            )
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            return false
        }
        return true
    }

    /**
     * Applies only while rename is on and follows the preview rules. Two or more '#' fail first,
     * then any name without exactly one '#', then an empty start number. Example: "A#B#" fails the
     * first test, "AB" the second.
     */
    open fun validateForRenameArea(): Boolean {
        if (mRenameSwitch.isChecked) {
            val name = mFileInputField.text.toString()
            if (RENAME_FILE_PATTERN_MULTIPLE_HASH.matcher(name).matches()) {
                showErrorMessage(R.string.str_ftp_settings_error_rename_need_only_one_number)
                return false
            } else if (!RENAME_FILE_PATTERN_ACCEPTABLE.matcher(name).matches()) {
                showErrorMessage(R.string.str_ftp_settings_error_rename_need_number2)
                return false
            }
            if (TextUtils.isEmpty(mNumberInputField.text.toString())) {
                showErrorMessage(R.string.str_ftp_settings_error_no_start_number)
                return false
            }
        }
        return true
    }

    /**
     * Warn only for SFTP when the host-key option is not connect-enable and the host-key label
     * does not show the set state.
     */
    fun shouldWarnSFTPConnection(): Boolean {
        return isProtocolForSFTP() && !isHostkeyServerConnectEnable() && !isSetHostKeyFiled()
    }

    fun showErrorMessage(message: Int) {
        Toast.makeText(mActivity.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds a new FtpSetting from the visible controls on every call, including controls hidden
     * for the current protocol.
     */
    fun getInputFields(): FtpSetting {
        val setting = FtpSetting()
        setting.name = mNameInputField.text.toString()
        setting.address = mHostInputField.text.toString()
        val path = mPathInputField.text.toString()
        // Ensures a leading slash: "photos" becomes "/photos" and an empty path becomes "/".
        setting.path = if (path.startsWith("/")) path else "/$path"
        setting.protocol = mProtocolSpinner.selectedItem as EnumFtpProtocol
        setting.isNoCryptoRetryEnabled = mProtocolRetryCheckBox.isChecked
        setting.port = mPortInputField.text.toString()
        // Positions follow the item order in setupTransferModeSpinner. Any other position, such as
        // no selection, falls back to PASSIVE.
        when (mTransferModeSpinner.selectedItemPosition) {
            TRANSFER_MODE_POSITION_PASV -> setting.connectionType = EnumConnectionType.PASSIVE
            TRANSFER_MODE_POSITION_ACTV -> setting.connectionType = EnumConnectionType.ACTIVE
            TRANSFER_MODE_POSITION_EPSV -> setting.connectionType = EnumConnectionType.EX_PASSIVE
            else -> setting.connectionType = EnumConnectionType.PASSIVE
        }
        setting.user = mUserInputField.text.toString()
        setting.password = mPasswordInputField.text.toString()
        setting.isRenameEnabled = mRenameSwitch.isChecked
        setting.imageFormat = mFileInputField.text.toString()
        setting.imageNumber = mNumberInputField.text.toString()
        // Reads the certificate option even when the protocol is not FTPS and the spinner is
        // disabled, since disabling keeps its selection.
        setting.isServerConnectEnable = isServerConnectEnable()
        setting.directoryHierarchy =
            mDirectoryHierarchySpinner.selectedItem as EnumDirectoryHierarchy
        setting.sameFileName = mSameFileNameSpinner.selectedItem as EnumSameFileName
        setting.authentication =
            EnumAuthentication.getAuthenticationItem(mAuthenticationSpinner.selectedItemPosition)
        // setup key
        setting.privateKeyIv = mIv
        setting.encodePrivateKeyName = mPrivatekeyField.text.toString()
        // The passphrase is encrypted on each call. When encryptText returns null, passphraseIv
        // and encryptedPassphrase keep the values a new FtpSetting starts with.
        val encryptData = SftpClientsUtils.encryptText(mPassphraseField.text.toString())
        if (encryptData != null) {
            setting.passphraseIv = encryptData.first
            setting.encryptedPassphrase = encryptData.second
        }
        setting.isSftpServerConnectEnable = isHostkeyServerConnectEnable()
        if (!TextUtils.isEmpty(mFingerPrint)) {
            setting.hostKey = mFingerPrint
        }
        return setting
    }

    private fun isServerConnectEnable(): Boolean {
        return FtpConnectOption.isConnectEnable(mCertOptionSpinner.selectedItem.toString())
    }

    private fun isHostkeyServerConnectEnable(): Boolean {
        return FtpConnectOption.isConnectEnable(mHostkeyOptionsSpinner.selectedItem.toString())
    }

    /**
     * The set state is read from the label text, so it follows mHostkeyField rather than
     * mFingerPrint.
     */
    private fun isSetHostKeyFiled(): Boolean {
        return mHostkeyField.text == EnumHostKey.getEnumHostKeyText(EnumHostKey.SET)
    }

    private fun getUserId(): String {
        return FtpSettingController.getInstance().userId
    }

    fun finishSaving() {
        mSaving.set(false)
    }

    /**
     * The dismiss listener finishes the activity after either button or a cancel. The do-setting
     * button first marks the newest stored setting as the default.
     */
    fun showSetAsDefaultConfirmationDialog() {
        val builder: DialogBuilder =
            DialogBuilder(EnumPriority.LEVEL_4)
                .setCancelable(true)
                .setMessage(mActivity, R.string.str_ftp_settings_confirmation_default)
                .setPositiveButton(
                    mActivity,
                    R.string.str_common_label_do_setting
                ) { _, _ ->
                    FtpSettingController.getInstance().setNewestSettingsAsDefault()
                }
                .setNegativeButton(
                    mActivity,
                    R.string.str_common_label_later,
                    null
                )
        builder.setDismissListener {
            mActivity.finish()
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * OK rebuilds the setting from the fields and saves it. When an existing setting is passed,
     * its id, current number, uuid and sync data are carried over and modifiedDate is set to now.
     * Cancel releases the save lock. saveFtp passes null, so a new setting keeps FtpSetting's
     * defaults for those fields.
     */
    fun showWarningSFTPDialog(ftpSetting: FtpSetting?) {
        val builder =
            AutoSaveUtil.createWarningSFTPConnectionDialog(
                mActivity as Activity,
                object : AutoSaveUtil.WarningDialogCallback {
                    override fun onClickNegativeButton() {
                        mSaving.set(false)
                    }

                    override fun onClickPositiveButton() {
                        val setting = getInputFields()
                        ftpSetting?.let {
                            setting.id = it.id
                            setting.currentNumber = it.currentNumber
                            setting.uuid = it.uuid
                            setting.modifiedDate = Date()
                            setting.syncedDate = it.syncedDate
                            setting.syncStatus = it.syncStatus
                        }
                        executeSaveTask(setting)
                    }
                }
            )
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    fun setupTransferModeSpinner(initialValue: EnumConnectionType?) {
        // Items are ordered PASV, EPSV, ACTV to match the TRANSFER_MODE_POSITION constants used
        // here and in getInputFields.
        val items =
            arrayOf(
                mActivity.getString(R.string.str_ftp_settings_mode_pasv),
                mActivity.getString(R.string.str_ftp_settings_mode_epsv),
                mActivity.getString(R.string.str_ftp_settings_mode_actv)
            )
        val adapter = ArrayAdapter<String>(
            mActivity,
            android.R.layout.simple_spinner_item,
            items
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mTransferModeSpinner.adapter = adapter
        initialValue?.let { item ->
            when (item) {
                EnumConnectionType.EX_PASSIVE ->
                    mTransferModeSpinner.setSelection(TRANSFER_MODE_POSITION_EPSV, false)
                EnumConnectionType.PASSIVE ->
                    mTransferModeSpinner.setSelection(TRANSFER_MODE_POSITION_PASV, false)
                EnumConnectionType.ACTIVE ->
                    mTransferModeSpinner.setSelection(TRANSFER_MODE_POSITION_ACTV, false)
                else -> {
                }
            }
            // A null initial value skips this, leaving the confirmed position at 0.
            mCurrentTransferModePos = mTransferModeSpinner.selectedItemPosition
        }
        mTransferModeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Same flow as the protocol listener. An unchanged position returns, and a change that
            // needs no confirmation is committed. Otherwise the dialog commits it on OK or returns
            // to the confirmed position on Cancel, and that return comes back here with an equal
            // position and stops.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                if (mCurrentTransferModePos == i) {
                    return
                }
                if (needShowFTPSActiveConfirmation().not()) {
                    mCurrentTransferModePos = i
                    return
                }
                showFtpsActiveConfirmDialog(
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        mCurrentTransferModePos = i
                    },
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        mTransferModeSpinner.setSelection(mCurrentTransferModePos)
                    }
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
    }

    /**
     * True when the transfer mode is active and the protocol is anything but plain FTP. FTPS with
     * active mode, or SFTP with active mode, asks for confirmation; FTP with active mode does not.
     */
    private fun needShowFTPSActiveConfirmation(): Boolean {
        val isFtpsActive =
            mTransferModeSpinner.selectedItemPosition == TRANSFER_MODE_POSITION_ACTV
        val isFtp =
            mProtocolSpinner.selectedItem != EnumFtpProtocol.FTP
        return (isFtpsActive && isFtp)
    }

    private fun showFtpsActiveConfirmDialog(
        onPositiveListener: DialogInterface.OnClickListener,
        onNegativeListener: DialogInterface.OnClickListener
    ) {
        // Not cancelable, so the user has to pick a button, and the choice decides whether the new
        // position is kept.
        val builder =
            DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(mActivity, R.string.str_ftp_setting_dialog_security)
                .setPositiveButton(mActivity, android.R.string.ok, onPositiveListener)
                .setNegativeButton(mActivity, android.R.string.cancel, onNegativeListener)
                .setCancelable(false)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * The flag is set before subscribing, so onPause and onResume can cancel and restart the check
     * even before a result arrives.
     */
    private fun checkFtpSetting() {
        showProgress(R.string.str_ftp_setting_checking)
        mIsCheckingFtpSetting = true

        // The first matching branch wins. Unknown host or no route gives cannot-connect, an SSL
        // failure the SSL error, a socket timeout the timeout message, and the check's own
        // exception carries its message id. Anything else gets the generic error.
        val onError: Consumer<Throwable> = Consumer { e ->
            val strId: Int = when {
                (e is UnknownHostException || e is NoRouteToHostException) -> {
                    R.string.str_ftp_setting_check_not_connect
                }
                (e is SSLException) -> {
                    R.string.str_ftp_setting_check_ssl_error
                }
                (e is SocketTimeoutException) -> {
                    R.string.str_ftp_setting_check_timeout
                }
                (e is ConnectException) -> {
                    // ConnectException is split by the OS errno of its cause: refused or timed
                    // out. Without an ErrnoException cause the generic message is used.
                    val cause = e.cause
                    if (cause is ErrnoException) {
                        when (cause.errno) {
                            OsConstants.ECONNREFUSED -> R.string.str_ftp_setting_check_connect_refused
                            OsConstants.ETIMEDOUT -> R.string.str_ftp_setting_check_timeout
                            else -> R.string.str_ftp_setting_check_any_error
                        }
                    } else {
                        R.string.str_ftp_setting_check_any_error
                    }
                }
                (e is FtpClientUtils.FtpSettingCheckException) -> {
                    e.strId
                }
                else -> {
                    R.string.str_ftp_setting_check_any_error
                }
            }
            // Both callbacks clear the subscription and the flag, so a later onResume does not
            // start another check once one has finished.
            mDisposable = null
            dismissProgress()
            showMessageDialog(strId)
            mIsCheckingFtpSetting = false
        }

        val onSuccess: Action = Action {
            mDisposable = null
            dismissProgress()
            showMessageDialog(R.string.str_ftp_setting_check_succeed)
            mIsCheckingFtpSetting = false
        }

        // The form is snapshotted once when the check starts; edits made during the check do not
        // affect it.
        mDisposable = FtpClientUtils.check(getInputFields(), onSuccess, onError)
    }

    private fun showProgress(strId: Int) {
        ProgressSpinnerDialog.show(
            mActivity, null,
            mActivity.getString(strId), DELETE_KEY_FTP_SETTING_PROGRESS,
            DialogInterface.OnCancelListener {
                disposeCheck()
                mIsCheckingFtpSetting = false
            }
        )
    }

    private fun dismissProgress() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_FTP_SETTING_PROGRESS)
    }

    private fun showMessageDialog(strId: Int) {
        val builder =
            DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(true)
                .setMessage(mActivity, strId)
                .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun disposeCheck() {
        if (mDisposable != null) {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    companion object {
        /**
         * One tag both shows and dismisses the same progress dialog.
         */
        private const val DELETE_KEY_FTP_SETTING_PROGRESS = "DELETE_KEY_FTP_SETTING_PROGRESS"
        private const val RENAME_IMAGE_EXTENSION = ".jpg"
        /**
         * Maximum file-name length used with the extension and number digits when limiting the
         * image name.
         */
        private const val RENAME_FILE_MAX_LENGTH = 255
        private const val FTP_HOST_HINT = "ftp.example.com"
        /**
         * Character cap applied to the host field by setupHostInputFiled.
         */
        private const val HOST_MAX_LENGTH = 256
        /**
         * Newline that the file-name watcher strips from pasted or typed text.
         */
        private const val RETURN_CODE = "\n"
        /**
         * Alpha for the dimmed certificate spinner and retry checkbox; ALPHA_ENABLE restores full
         * opacity.
         */
        private const val ALPHA_DISABLE = 0.2F
        private const val ALPHA_ENABLE = 1.0F
        private const val TRANSFER_MODE_POSITION_PASV = 0
        private const val TRANSFER_MODE_POSITION_EPSV = 1
        /**
         * These positions must match the item order built in setupTransferModeSpinner.
         */
        private const val TRANSFER_MODE_POSITION_ACTV = 2
        /**
         * Exactly one '#' with anything else around it: "IMG_#" and "#" match, "IMG" and "A##" do
         * not.
         */
        val RENAME_FILE_PATTERN_ACCEPTABLE: Pattern = Pattern.compile("^[^#]*#[^#]*$")
        /**
         * Two or more '#' anywhere in the name, as in "A#B#" or "##".
         */
        val RENAME_FILE_PATTERN_MULTIPLE_HASH: Pattern = Pattern.compile("^.*#.*#.*$")
        /**
         * Start number written when the image name changes: 1 zero-padded to four digits, as in
         * "0001".
         */
        val FILE_INIT_NUMBER: String = String.format(Locale.getDefault(), "%04d", 1)
    }
}
