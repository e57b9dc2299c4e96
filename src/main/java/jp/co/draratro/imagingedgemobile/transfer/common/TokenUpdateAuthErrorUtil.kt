/*
 * Queues sign-in prompts through the shared DialogManager when a token refresh fails on
 * authentication, and removes them on request. Both dialogs carry the same delete key, so
 * dismissErrorDialog clears whichever one is pending, and both Sign in buttons restart the app at
 * SignInActivity.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import android.content.Intent
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.SignInActivity
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil

object TokenUpdateAuthErrorUtil {

    const val DELETE_KEY_TOKEN_UPDATE_ERROR = "DELETE_KEY_TOKEN_UPDATE_ERROR"

    @JvmStatic
    fun showTokenUpdateAuthErrorDialog(activity: Activity) {
        DebugLogger.d()
        // Joins the sign-out and sign-in messages with a blank line; showSignInDialog shows only
        // the second part.
        val message = activity.getString(R.string.str_token_update_auth_error_sign_out_msg) + "\n\n" + activity.getString(R.string.str_token_update_auth_error_sign_in_msg)

        // The dialog is not cancelable, so only Cancel or Sign in closes it.
        val err = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(activity, android.R.string.cancel, null)
            .setPositiveButton(activity.getString(R.string.str_user_account_btn_sign_in)) { dialog, _ ->
                startSignInActivity(activity)
                dialog.dismiss()
            }
            .setDeleteKey(DELETE_KEY_TOKEN_UPDATE_ERROR)

        DialogManager.getInstance().putDialog(null, err)
    }

    @JvmStatic
    fun showSignInDialog(activity: Activity) {
        DebugLogger.d()

        // Clears the stored need-to-show flag as soon as the dialog is queued, so that flag does
        // not trigger the dialog again.
        AuthPreferenceUtil.setNecessityToShowSignInDialog(false)

        val message = activity.getString(R.string.str_token_update_auth_error_sign_in_msg)

        val err = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(activity, android.R.string.cancel, null)
            .setPositiveButton(activity.getString(R.string.str_user_account_btn_sign_in)) { dialog, _ ->
                startSignInActivity(activity)
                dialog.dismiss()
            }
            .setDeleteKey(DELETE_KEY_TOKEN_UPDATE_ERROR)

        DialogManager.getInstance().putDialog(null, err)
    }

    @JvmStatic
    fun dismissErrorDialog() {
        DebugLogger.d()
        DialogManager.getInstance().delete(null, DELETE_KEY_TOKEN_UPDATE_ERROR)
    }

    private fun startSignInActivity(activity: Activity) {
        val intent = Intent(activity, SignInActivity::class.java)
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, leaving
        // SignInActivity as the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
