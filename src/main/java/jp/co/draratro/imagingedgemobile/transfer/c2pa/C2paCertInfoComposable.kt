/*
 * Drives a screen that shows the stored C2PA signing certificate and lets the user import a new
 * one from a .pfx or .p12 document or delete the stored one. An import flows from the document
 * picker to onActivityResult's extension check, then to a password dialog, then to
 * C2paCertDAO.loadCert on an IO thread, and finally to onFileLoaded. onFileLoaded encrypts the key
 * and chain through the DAO and copies fields from the first certificate into mCert. mCert is the
 * in-memory record shared by all these steps; updateViews re-renders from it after each change,
 * and quit writes it back before finishing the activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.documentfile.provider.DocumentFile
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Locale
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.databinding.C2paCertInfoActivityBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Composable for C2PA certificate info screen
 */
class C2paCertInfoComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * Read once at construction and changed in place by onFileLoaded; deletion replaces it with a
     * fresh getCert result, and only quit hands it to addOrUpdateCert.
     */
    private var mCert = C2paCertDAO.getCert()
    /**
     * Initialised before the init block runs, because property initialisers and init execute in
     * declaration order, so init can attach listeners to these views.
     */
    private val mBinding = DataBindingUtil.setContentView<C2paCertInfoActivityBinding>(
        mActivity,
        R.layout.c2pa_cert_info_activity
    )

    init {
        mBinding.selectCertText.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                // The enum ordinal is the request code, and onActivityResult matches the result
                // against this same ordinal.
                openDocumentPicker(EnumRequestCode.REQUEST_CODE_C2PA_CERT_PICKER.ordinal)
            }
        })
        mBinding.deleteCertText.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                showDeleteCertDialog()
            }
        })
        // The first render shows whatever certificate getCert returned at construction.
        updateViews()
    }

    fun quit() {
        DebugLogger.d()
        // Saves mCert, including any metadata set by an import, before the activity closes.
        C2paCertDAO.addOrUpdateCert(mCert)
        mActivity.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                quit()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d("requestCode: $requestCode, resultCode: $resultCode")
        // Cancelled picks, missing intents and results for other request codes are ignored without
        // any dialog.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == EnumRequestCode.REQUEST_CODE_C2PA_CERT_PICKER.ordinal) {
            val uri = data.data
            if (uri == null) {
                showImportErrorDialog()
                return
            }
            val documentFile = DocumentFile.fromSingleUri(mActivity, uri)
            val fileName = documentFile?.name
            // For example, "MyCert.P12" gives "p12". A name with no dot, such as "cert", comes
            // back whole and fails the check. A null name gives a null extension and also leads to
            // the error dialog.
            val extension = fileName?.substringAfterLast('.')?.lowercase(Locale.getDefault())
            if (extension == PFX_EXTENSION || extension == P12_EXTENSION) {
                showInputPasswordDialog(uri)
            } else {
                showImportErrorDialog()
            }
        }
    }

    private fun updateViews() {
        // certInfoView and deleteCertText are shown only when a certificate is imported, and
        // noCertText is their inverse. The expiry label depends only on isDateInvalid.
        mBinding.certInfoView.visibility = if (mCert.isCertImported) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.noCertText.visibility = if (mCert.isCertImported) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mBinding.certExpiredText.visibility = if (mCert.isDateInvalid) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.subjectNameText.text = mCert.subjectCommonName
        mBinding.subjectOrganizationText.text = mCert.subjectOrganization
        mBinding.issuerNameText.text = mCert.issuerCommonName
        mBinding.issuerOrganizationText.text = mCert.issuerOrganization
        mBinding.issuedDateText.text = mCert.validStartGMT
        mBinding.expiresDateText.text = mCert.validEndGMT
        mBinding.fingerprintText.text = mCert.fingerprint
        mBinding.deleteCertText.visibility = if (mCert.isCertImported) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun openDocumentPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Any type can be picked; filtering happens afterwards by file extension in
        // onActivityResult.
        intent.type = "*/*"
        mActivity.startActivityForResult(intent, requestCode)
    }

    fun onFileLoaded(
        privateKey: PrivateKey,
        certChain: List<X509Certificate>,
    ) {
        // Both encryption calls run before any check; if either IV is null or the chain is empty,
        // mCert and the views stay unchanged and the import error dialog appears.
        val privateKeyIv = C2paCertDAO.encryptPrivateKeyToFile(privateKey)
        val certIv = C2paCertDAO.encryptCertsToFile(certChain)
        val certToUpdate = certChain.firstOrNull()
        if (privateKeyIv == null || certIv == null || certToUpdate == null) {
            showImportErrorDialog()
            return
        }
        mCert.certIv = certIv
        mCert.privateKeyIv = privateKeyIv
        // A null principal becomes an empty string.
        mCert.subjectName = certToUpdate.subjectX500Principal?.name ?: ""
        mCert.issuerName = certToUpdate.issuerX500Principal?.name ?: ""
        mCert.fingerprint = C2paCertDAO.decodeSHA256Fingerprint(certToUpdate)
        mCert.certAlgName = certToUpdate.sigAlgName
        mCert.certValidStart = certToUpdate.notBefore
        mCert.certValidEnd = certToUpdate.notAfter
        updateViews()
    }

    /**
     * On a wrong password this method calls itself with the same uri and needShowPasswordError set
     * to true, so the retry dialog shows the error text.
     */
    fun showInputPasswordDialog(uri: Uri, needShowPasswordError: Boolean = false) {
        val dialogView =
            LayoutInflater.from(mActivity)
                .inflate(R.layout.c2pa_cert_input_password_dialog, null).apply {
                    findViewById<TextView>(R.id.password_error_text).visibility = if (needShowPasswordError) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
        val passwordInputField = dialogView.findViewById<EditText>(R.id.password_input_field)
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(dialogView)
            .setPositiveButton(mActivity, android.R.string.ok) { _, _ ->
                val password = passwordInputField.text.toString()
                CoroutineScope(Dispatchers.Main).launch {
                    // The load runs on the IO dispatcher, and the result is handled back on Main
                    // so onFileLoaded and the dialogs touch views on the main thread.
                    val res = withContext(Dispatchers.IO) {C2paCertDAO.loadCert(uri, password) }
                    if (res is C2paCertDAO.LoadCertResult.Success) {
                        onFileLoaded(res.privateKey, res.certChain)
                    } else if (res == C2paCertDAO.LoadCertResult.IncorrectPassword) {
                        showInputPasswordDialog(uri, true)
                    } else {
                        showImportErrorDialog()
                    }
                }
            }
            .setNegativeButton(mActivity, android.R.string.cancel, null)
        // The dialog is queued through DialogManager under this screen's mDisplayName at priority
        // LEVEL_4, whereas the import error uses LEVEL_3.
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showDeleteCertDialog() {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(mActivity, R.string.str_app_settings_c2pa_certificate_delete_confirmation)
        builder.setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
            C2paCertDAO.deleteCert()
            // mCert is reloaded from the DAO rather than cleared in place, so the views show
            // whatever state the DAO reports after deletion.
            mCert = C2paCertDAO.getCert()
            updateViews()
        }
        builder.setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    fun showImportErrorDialog() {
        // The dialog can be cancelled, and its single OK button has no action beyond closing it.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(true)
            .setMessage(mActivity, R.string.str_app_settings_c2pa_certificate_err_select)
            .setPositiveButton(mActivity, R.string.str_common_label_ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    companion object {
        /**
         * Both values are compared with a lowercased extension, so they must stay lowercase.
         */
        private const val PFX_EXTENSION = "pfx"
        private const val P12_EXTENSION = "p12"
    }
}
