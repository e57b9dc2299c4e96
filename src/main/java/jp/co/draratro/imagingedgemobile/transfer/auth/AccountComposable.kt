/*
 * Runs the account screen. On resume it shows the cached account and sets up the single button for
 * sign-out or sign-in, depending on the token state. Fetching user info and signing out both go
 * through requestAccessToken, and mRequestAccessTokenAction records which one was asked for so
 * that onGetAccessTokenSuccess sends the matching WebRequestManager call. Replies arrive through
 * the listener callbacks, which dismiss the progress spinner and then either update the cached
 * account or queue a dialog. Dialogs are queued in DialogManager under mDisplayName, and the
 * request manager is shut down in onDestroy.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.MaintenanceDialogView
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager.ResponseStatus
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.SignOutListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.SignOutResult
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The class of the user's account information.
 */
class AccountComposable(activity: AppCompatActivity) : RequestAccessTokenComposable(activity), SignOutListener, GetUserInfoListener {
    private val mUserId: TextView
    private val mSignOut: Button
    private val mUnregisterLink: TextView
    private val mWebRequestManager: WebRequestManager
    /**
     * Set just before each requestAccessToken call and read in onGetAccessTokenSuccess; both null
     * and GET_USER_INFO lead to a user-info request.
     */
    private var mRequestAccessTokenAction: RequestAccessTokenAction? = null

    init {
        mUserId = mActivity.findViewById(R.id.user_id_text_view)
        mSignOut = mActivity.findViewById(R.id.sign_out_btn)
        mUnregisterLink = mActivity.findViewById(R.id.unregister_link)
        SupportPageUtil.setUnregisterAccountLink(mUnregisterLink)
        mWebRequestManager = WebRequestManager()
    }

    override fun onResume() {
        super.onResume()
        // Shows the cached account first so the field is filled before any reply; a successful
        // user-info reply overwrites it.
        mUserId.text = AuthTokenCache.getUserAccount()
        // Example: a stored token with the update-auth-error flag set gives false, so the screen
        // goes into sign-in mode even though a token exists.
        val checkTokenAndShowDialog = !AuthPreferenceUtil.isTokenUpdateAuthError() && AuthUtil.isAccessTokenAvailable()
        if (checkTokenAndShowDialog) {
            setSignOutButton()
            updateUserInfo()
        } else {
            setSignInButton()
            showSignInDialog()

            // Runs on the IO dispatcher in a new scope that is not tied to this screen's
            // lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                SdpLogManager.setServiceInfo(false)
            }
        }
    }

    private fun setShowUnregisterLink(isShow: Boolean) {
        mUnregisterLink.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun setSignInButton() {
        mSignOut.setText(R.string.str_user_account_btn_sign_in)
        // The same button is rebound on every mode switch, and each call replaces the previous
        // click listener, so only the current mode's action fires.
        mSignOut.setOnClickListener { startSignInActivity() }
        setShowUnregisterLink(false)
    }

    private fun setSignOutButton() {
        mSignOut.setText(R.string.str_user_account_btn_sign_out)
        mSignOut.setOnClickListener { showSignOutDialog() }
        setShowUnregisterLink(true)
    }

    private fun updateUserInfo() {
        // The action must be set before requesting, because the token callback reads it to choose
        // which request to send.
        mRequestAccessTokenAction = RequestAccessTokenAction.GET_USER_INFO
        requestAccessToken(false)
    }

    private fun signOut() {
        mRequestAccessTokenAction = RequestAccessTokenAction.SIGN_OUT
        requestAccessToken(true)
    }

    override fun onGetAccessTokenSuccess(accessToken: String) {
        super.onGetAccessTokenSuccess(accessToken)

        // An empty token sends no request and shows no spinner, so the screen stays as it is.
        if (!TextUtils.isEmpty(accessToken)) {
            // The spinner shown here is dismissed by both response handlers and by onPause.
            showProgressDialog()

            if (mRequestAccessTokenAction == RequestAccessTokenAction.SIGN_OUT) {
                mWebRequestManager.signOut(accessToken, this)
            } else {
                mWebRequestManager.getUserInfo(accessToken, this)
            }
        }
    }

    override fun onGetUserInfoResponse(status: ResponseStatus, result: GetUserInfoResult?) {
        resetProgressDialog()

        // A SUCCEEDED status with a null result falls through to the last branch and shows the
        // generic error.
        if (status == ResponseStatus.SUCCEEDED && result != null) {
            AuthTokenCache.setUserAccount(result.email)
            AuthTokenCache.setUserId(result.userId)
            mUserId.text = result.email
        } else if (status == ResponseStatus.TOKEN_EXPIRED) {
            // The button switches to sign-in before AuthUtil handles the expired token, so the
            // screen stops offering sign-out.
            setSignInButton()
            AuthUtil.handleUseAccessTokenAuthError(mActivity)
            DebugLogger.e("[" + status.name + "]Failed to get user info.")
        } else if (status == ResponseStatus.SERVER_ERROR) {
            DebugLogger.e("[" + status.name + "]Failed to get user info.")
            showMaintenanceDialog()
        } else if (status == ResponseStatus.CONNECTION_ERROR) {
            DebugLogger.e("[" + status.name + "]Failed to get user info.")
            showErrorDialog(R.string.str_err_common_connect_err)
        } else {
            DebugLogger.e("[" + status.name + "]Failed to get user info.")
            showErrorDialog(R.string.str_err_common_other)
        }
    }

    override fun onSignOutResponse(status: ResponseStatus, result: SignOutResult?) {
        resetProgressDialog()

        when (status) {
            ResponseStatus.SUCCEEDED -> {
                // Auth info is cleared before every activity in the task affinity is finished and
                // SignInActivity is opened, so the new screen starts signed out.
                AuthUtil.clearAuthInfo()
                ActivityCompat.finishAffinity(mActivity)
                val intent = Intent(mActivity, SignInActivity::class.java)
                mActivity.startActivity(intent)
            }
            // Unlike the user-info path, the button is not switched to sign-in here.
            ResponseStatus.TOKEN_EXPIRED -> {
                AuthUtil.handleUseAccessTokenAuthError(mActivity)
                DebugLogger.e("[" + status.name + "]Failed to sign out.")
            }
            ResponseStatus.SERVER_ERROR -> {
                DebugLogger.e("[" + status.name + "]Failed to sign out.")
                showMaintenanceDialog()
            }
            ResponseStatus.CONNECTION_ERROR -> {
                DebugLogger.e("[" + status.name + "]Failed to sign out.")
                showErrorDialog(R.string.str_err_common_connect_err)
            }
            else -> {
                DebugLogger.e("[" + status.name + "]Failed to sign out.")
                showErrorDialog(R.string.str_err_common_other)
            }
        }
    }

    /**
     * Left empty; the spinner is managed in onGetAccessTokenSuccess and the response handlers
     * instead.
     */
    override fun onBeginRequest() {}

    override fun onEndRequest() {}

    override fun onPause() {
        super.onPause()
        // Dismisses the spinner while the screen is paused; a reply arriving later calls
        // resetProgressDialog again with the same key.
        resetProgressDialog()
    }

    private fun showErrorDialog(resId: Int) {
        // Nothing is queued when the activity is finishing.
        if (mActivity != null && !mActivity.isFinishing) {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                    .setMessage(mActivity, resId)
                    .setPositiveButton(mActivity, android.R.string.ok, null)
            // Queued at LEVEL_3 priority under this screen's name, while the sign-out confirmation
            // uses LEVEL_4.
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun showMaintenanceDialog() {
        if (mActivity != null && !mActivity.isFinishing) {
            // The message joins two strings with no separator added between them.
            val maintenanceView = MaintenanceDialogView(mActivity,
                    mActivity.getString(R.string.str_warning_dialog_maintenance)
                            + mActivity.getString(R.string.str_warning_dialog_feature_off))
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                    .setView(maintenanceView)
                    .setPositiveButton(mActivity, android.R.string.ok, null)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun showSignInDialog() {
        if (mActivity != null && !mActivity.isFinishing) {
            // When the token-update error dialog is due, any shown error dialog is dismissed first
            // so the new one replaces it; otherwise the plain sign-in dialog is shown.
            if (AuthPreferenceUtil.isNecessaryToShowTokenUpdateAuthErrorDialog()) {
                TokenUpdateAuthErrorUtil.dismissErrorDialog()
                TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(mActivity)
            } else {
                TokenUpdateAuthErrorUtil.showSignInDialog(mActivity)
            }
        }
    }

    private fun showSignOutDialog() {
        if (mActivity != null && !mActivity.isFinishing) {
            val builder = DialogBuilder(EnumPriority.LEVEL_4)
                    .setMessage(mActivity, R.string.str_user_account_btn_sign_out_msg)
                    .setNegativeButton(mActivity, android.R.string.cancel, null)
                    .setPositiveButton(mActivity, R.string.str_user_account_btn_sign_out) { _, _ -> signOut() }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun showProgressDialog() {
        if (mActivity != null && !mActivity.isFinishing) {
            // Any spinner under the same key is dismissed first, so repeated requests do not stack
            // spinners.
            resetProgressDialog()
            ProgressSpinnerDialog.show(mActivity, null, mActivity.getString(R.string.str_common_label_processing), DELETE_KEY_ACCOUNT_PROGRESS, null)
        }
    }

    private fun resetProgressDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_ACCOUNT_PROGRESS)
    }

    private fun startSignInActivity() {
        val intent = Intent(mActivity, SignInActivity::class.java)
        // CLEAR_TASK together with NEW_TASK starts SignInActivity in a fresh task and removes this
        // screen from back navigation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        mActivity.startActivity(intent)
    }

    override fun onDestroy() {
        // The request manager is shut down before the base class's onDestroy runs.
        mWebRequestManager.shutdown()
        super.onDestroy()
    }

    private enum class RequestAccessTokenAction {
        GET_USER_INFO, SIGN_OUT
    }

    companion object {
        /**
         * The same key is used to show and to dismiss, so every spinner from this screen shares
         * one slot.
         */
        private const val DELETE_KEY_ACCOUNT_PROGRESS = "DELETE_KEY_ACCOUNT_PROGRESS"
    }
}
