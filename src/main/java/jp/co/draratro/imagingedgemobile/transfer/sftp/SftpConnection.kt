/*
 * Checks an SFTP server setting in two stages: a connection with host-key verification, then user
 * authentication, with each outcome shown in a dialog. connectHostkeyAuthentication runs the
 * connect on a single-thread executor and posts the result to the main looper, where onPostExecute
 * either calls the listener or shows an error or fingerprint-confirmation dialog. Both stages
 * share the client in mSSH, so confirmUserAuthentication must follow a successful connect;
 * otherwise the lateinit access throws. A fingerprint captured from a host-key failure is kept in
 * mFingerPrint and trusted on the retry that the confirmation dialog starts.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.system.ErrnoException
import android.system.OsConstants
import android.text.TextUtils

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.DisconnectReason
import net.schmizz.sshj.transport.TransportException
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import net.schmizz.sshj.userauth.UserAuthException

class SftpConnection(
    private val mFtpSetting: FtpSetting,
    private val mActivity: Activity
) {
    companion object {
        private const val DELETE_KEY_FTP_SETTING_SFTP_PROGRESS: String = "DELETE_KEY_FTP_SETTING_SFTP_PROGRESS"
        /**
         * 30 * 1000 ms is 30 seconds, applied as both the client's connectTimeout and its socket
         * timeout.
         */
        private const val SFTP_SERVER_CONNECT_WAIT_TIME: Int = 30 * 1000
    }
    /**
     * Set only when a host-key failure message yields a fingerprint, and never cleared, so a later
     * retry and the success callback both see it.
     */
    private var mFingerPrint: String? = null
    /**
     * Replaced with a new client on every connectHostkeyAuthentication call;
     * confirmUserAuthentication authenticates on whatever client is stored here.
     */
    private lateinit var mSSH: SSHClient

    /**
     * Shows the spinner, connects off the main thread and reports on the main thread; each call
     * uses a new client and a new executor.
     */
    fun connectHostkeyAuthentication(hostkeyListener: HostkeyConnectListener) {
        mSSH = SftpClientsUtils.crateSSH()
        val handler = Handler(Looper.getMainLooper())
        showProgress()
        val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        singleThreadExecutor.execute {
            val connectionType = doInHostkeyBackground()
            handler.post {
                onPostExecute(connectionType, hostkeyListener)
            }
        }
        // shutdown does not cancel the queued task; it only lets the thread end once that task
        // finishes.
        singleThreadExecutor.shutdown()
    }

    /**
     * Runs on the background thread and turns every outcome into a result value. The specific
     * exception catches must stay above IOException, or they would never be reached; a port such
     * as "22a" fails toInt and gives ERROR_OTHER.
     */
    private fun doInHostkeyBackground(): EnumSFTPConnectionResult {
        // The verifier has to be registered before connect, because the host key is checked during
        // the handshake inside connect.
        addHostKeyVerifier()
        try {
            val port = mFtpSetting.port.toInt()
            mSSH.connect(mFtpSetting.address, port)
            mSSH.connectTimeout = SFTP_SERVER_CONNECT_WAIT_TIME
            mSSH.timeout = SFTP_SERVER_CONNECT_WAIT_TIME
            return EnumSFTPConnectionResult.SUCCESS
        } catch (e: TransportException) {
            // A host-key rejection counts as confirmable only when a fingerprint could be parsed
            // from the message; otherwise it is reported as a plain connection failure.
            return if (e.disconnectReason == DisconnectReason.HOST_KEY_NOT_VERIFIABLE) {
                val isFingerPrint = getFingerPrint(e.message)
                if (isFingerPrint) {
                    EnumSFTPConnectionResult.ERROR_HOST_KEY_NOT_VERIFIABLE
                } else {
                    EnumSFTPConnectionResult.ERROR_NOT_CONNECT
                }
            } else {
                EnumSFTPConnectionResult.ERROR_NOT_CONNECT
            }
        } catch (e: NoRouteToHostException) {
            return EnumSFTPConnectionResult.ERROR_NOT_CONNECT
        } catch (e: UnknownHostException) {
            return EnumSFTPConnectionResult.ERROR_NOT_CONNECT
        } catch (e: SocketTimeoutException) {
            return EnumSFTPConnectionResult.ERROR_TIMEOUT
        } catch (e: ConnectException) {
            return getConnectException(e.cause)
        } catch (e: NumberFormatException) {
            return EnumSFTPConnectionResult.ERROR_OTHER
        } catch (e: IOException) {
            return EnumSFTPConnectionResult.ERROR_OTHER
        }
    }

    /**
     * Runs on the main thread. On success with isSftpServerConnectEnable set, the spinner is
     * closed and null is passed. Otherwise the spinner stays up for the next stage and the
     * fingerprint, possibly null, is passed. On failure the client is disconnected before any
     * dialog opens.
     */
    private fun onPostExecute(connectionType: EnumSFTPConnectionResult, hostkeyListener: HostkeyConnectListener) {
        if (connectionType == EnumSFTPConnectionResult.SUCCESS) {
            if (mFtpSetting.isSftpServerConnectEnable) {
                dismissProgress()
                hostkeyListener.onSuccess(null)
            } else {
                hostkeyListener.onSuccess(mFingerPrint)
            }
        } else {
            dismissProgress()
            SftpClientsUtils.disconnectSSHClient(mSSH)
            if (mFingerPrint != null && connectionType == EnumSFTPConnectionResult.ERROR_HOST_KEY_NOT_VERIFIABLE) {
                showSecurityConfirmDialog(hostkeyListener)
            } else {
                showHostErrorMessageDialog(getString(getSFTPErrorDialogResId(connectionType)), hostkeyListener)
            }
        }
    }

    /**
     * SUCCESS, ERROR_HOST_KEY_NOT_VERIFIABLE and ERROR_OTHER all fall through to the generic error
     * message.
     */
    private fun getSFTPErrorDialogResId(hostKeyConnection: EnumSFTPConnectionResult): Int {
        return when (hostKeyConnection) {
            EnumSFTPConnectionResult.ERROR_NOT_CONNECT -> R.string.str_ftp_setting_check_not_connect
            EnumSFTPConnectionResult.ERROR_NOT_LOGIN -> R.string.str_ftp_setting_check_not_login
            EnumSFTPConnectionResult.ERROR_TIMEOUT -> R.string.str_ftp_setting_check_timeout
            EnumSFTPConnectionResult.ERROR_REFUSED -> R.string.str_ftp_setting_check_connect_refused
            EnumSFTPConnectionResult.ERROR_NETWORK_OFF -> R.string.str_err_common_network_off
            else -> R.string.str_ftp_setting_check_any_error
        }
    }

    /**
     * Authenticates on the client left by the connect step. The client is disconnected and the
     * spinner closed whatever the result, so another check needs a new connect.
     */
    fun confirmUserAuthentication() {
        val handler = Handler(Looper.getMainLooper())
        val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        singleThreadExecutor.execute {
            val userAuthenticationResult = getUserAuthenticationResult()
            handler.post {
                dismissProgress()
                SftpClientsUtils.disconnectSSHClient(mSSH)
                if (userAuthenticationResult == EnumSFTPConnectionResult.SUCCESS) {
                    showConnectSuccessDialog(R.string.str_ftp_setting_check_succeed)
                } else {
                    showUserAuthenticationErrorDialog(getSFTPErrorDialogResId(userAuthenticationResult))
                }
            }
        }
        singleThreadExecutor.shutdown()
    }

    /**
     * Only an ErrnoException cause is read. For example, ECONNREFUSED gives ERROR_REFUSED and the
     * refused-connection message. A null or other cause gives ERROR_OTHER.
     */
    private fun getConnectException(cause: Throwable?): EnumSFTPConnectionResult {
        if(cause is ErrnoException) {
            val errNo = cause.errno
            when (errNo) {
                OsConstants.ECONNREFUSED -> return EnumSFTPConnectionResult.ERROR_REFUSED
                OsConstants.ETIMEDOUT -> return EnumSFTPConnectionResult.ERROR_TIMEOUT
                OsConstants.ENETUNREACH -> return EnumSFTPConnectionResult.ERROR_NETWORK_OFF
                else -> return EnumSFTPConnectionResult.ERROR_NOT_CONNECT
            }
        }
        return EnumSFTPConnectionResult.ERROR_OTHER
    }

    private fun getFingerPrint(errorMessage: String?): Boolean {
        var isFingerPrint = false
        if (errorMessage != null) {
            // Picks the back-quoted 16-byte hex fingerprint out of the error message
            val pattern = Pattern.compile("`((\\w{2}:?){16})`")
            val matcher = pattern.matcher(errorMessage)
            if (matcher.find()) {
                isFingerPrint = true
                // Group 1 keeps the colons, so a typical match is 16 hex pairs joined by 15
                // colons. When nothing matches, an earlier fingerprint stays in place.
                mFingerPrint = matcher.group(1)
            }
        }
        return isFingerPrint
    }

    /**
     * PASSWORD_KEY authenticates with the stored password; any other setting loads the decrypted
     * private key file with the passphrase. Every exception path removes the decrypted file before
     * mapping the error.
     */
    private fun getUserAuthenticationResult(): EnumSFTPConnectionResult {
        try {
            val authentication = mFtpSetting.authentication
            if (authentication == EnumAuthentication.PASSWORD_KEY) {
                mSSH.authPassword(mFtpSetting.user, mFtpSetting.password)
            } else {
                val file = SftpClientsUtils.decryptPrivateKeyFile(mFtpSetting)
                if (file != null) {
                    mSSH.authPublickey(
                        mFtpSetting.user,
                        mSSH.loadKeys(file.absolutePath, mFtpSetting.passphrase)
                    )
                    if (mSSH.isAuthenticated) {
                        deleteDecryptedPrivateKeyFile()
                    }
                } else {
                    // A key file that could not be decrypted is reported with the same
                    // login-failure message as rejected credentials.
                    return EnumSFTPConnectionResult.ERROR_NOT_LOGIN
                }
            }
            return EnumSFTPConnectionResult.SUCCESS
        } catch (e: TransportException) {
            deleteDecryptedPrivateKeyFile()
            // A transport failure with reason UNKNOWN during authentication is shown as a login
            // failure; any other reason gives the generic error.
            return if (e.disconnectReason == DisconnectReason.UNKNOWN) {
                EnumSFTPConnectionResult.ERROR_NOT_LOGIN
            } else {
                EnumSFTPConnectionResult.ERROR_OTHER
            }
        } catch (e: UserAuthException) {
            deleteDecryptedPrivateKeyFile()
            return EnumSFTPConnectionResult.ERROR_NOT_LOGIN
        } catch (e: ConnectException) {
            deleteDecryptedPrivateKeyFile()
            return getConnectException(e.cause)
        } catch (e: IOException) {
            deleteDecryptedPrivateKeyFile()
            return EnumSFTPConnectionResult.ERROR_OTHER
        }
    }

    /**
     * Only public-key mode produces a decrypted file, so password mode skips the delete.
     */
    private fun deleteDecryptedPrivateKeyFile() {
        if (mFtpSetting.authentication == EnumAuthentication.PUBLIC_KEY) {
            SftpClientsUtils.deleteDecryptedPrivateKeyFile()
        }
    }

    /**
     * Order of precedence: the enable flag accepts any host key; otherwise the fingerprint
     * captured earlier is trusted; otherwise the saved host key is used. If none applies, no
     * verifier is added and the server key is left unverified, which leads to the host-key
     * rejection path.
     */
    private fun addHostKeyVerifier() {
        if (mFtpSetting.isSftpServerConnectEnable) {
            mSSH.addHostKeyVerifier(PromiscuousVerifier())
        } else if (mFingerPrint != null) {
            mSSH.addHostKeyVerifier(mFingerPrint!!)
        } else if (!TextUtils.isEmpty(mFtpSetting.hostKey)) {
            mSSH.addHostKeyVerifier(mFtpSetting.hostKey)
        }
    }

    /**
     * The dialog cannot be cancelled, so the listener's onFail runs only when OK is pressed.
     */
    private fun showHostErrorMessageDialog(message: String, hostkeyListener: HostkeyConnectListener) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(
                mActivity, android.R.string.ok
            ) { _, _ -> hostkeyListener.onFail() }
        DialogManager.getInstance().putDialog(null, builder)
    }

    /**
     * OK restarts the connect with a new client, and addHostKeyVerifier then trusts the
     * fingerprint shown here. Cancel leads to the error dialog, which ends in onFail.
     */
    private fun showSecurityConfirmDialog(hostkeyListener: HostkeyConnectListener) {
        val message = getString(R.string.str_sftp_security_confirm_connection) + "\n\n" + getString(R.string.str_sftp_fingerprint) + "\n" + mFingerPrint
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(mActivity, android.R.string.ok) { _, _ -> connectHostkeyAuthentication(hostkeyListener) }
            .setNegativeButton(mActivity, android.R.string.cancel) { _, _ ->
                showHostErrorMessageDialog(
                    getString(R.string.str_sftp_server_connect_error),
                    hostkeyListener
                )
            }
        DialogManager.getInstance().putDialog(null, builder)
    }

    /**
     * OK only closes the dialog; no listener is called after authentication.
     */
    private fun showConnectSuccessDialog(resId: Int) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(false)
            .setMessage(mActivity, resId)
            .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(null, builder)
    }

    private fun showUserAuthenticationErrorDialog(resId: Int) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(false)
            .setMessage(mActivity, resId)
            .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(null, builder)
    }

    /**
     * Dismissing first under the same key stops repeated checks from stacking spinners.
     */
    private fun showProgress() {
        this.dismissProgress()
        ProgressSpinnerDialog.show(
            mActivity,
            null as CharSequence?,
            getString(R.string.str_ftp_setting_checking),
            DELETE_KEY_FTP_SETTING_SFTP_PROGRESS,
            null
        )
    }

    /**
     * Uses the same key as showProgress, so it closes only the spinner opened by this class.
     */
    private fun dismissProgress() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_FTP_SETTING_SFTP_PROGRESS)
    }

    private fun getString(resId: Int):String{
        return mActivity.getString(resId)
    }
}
