/*
 * Turns a dictionary fetch result that arrives by broadcast into the matching dialog on the held
 * Activity, labelled with mDisplayName. onReceive accepts only the action DICTIONARY_FETCH_RESULT,
 * pulls the result from the intent and hands it to onReceiveDictionaryFetchResult. Any other
 * action, a null result, or a result with no case below ends without a dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R

abstract class CloudSyncBroadcastReceiver(
    val mActivity: Activity,
    val mDisplayName: String,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        DebugLogger.d("${mActivity.javaClass.simpleName}")
        when (intent.action) {
            "DICTIONARY_FETCH_RESULT" -> {
                val result = getSerializableDictionaryFetchResult(intent)
                result?.let {
                    // The cast throws ClassCastException if the intent carried a different
                    // serializable type.
                    onReceiveDictionaryFetchResult(it as EnumDictionaryFetchResult)
                }
            }
            else -> return
        }
    }

    fun onReceiveDictionaryFetchResult(result: EnumDictionaryFetchResult) {
        when (result) {
            // Both auth errors share one handler.
            EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN,
            EnumDictionaryFetchResult.ERROR_AUTH_ERROR_GENRE -> isNotNecessaryToAuthErrorDialog(mActivity)
            EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE -> showMaintenanceDialog(mActivity, mDisplayName)
            EnumDictionaryFetchResult.ERROR_CONNECT_ERROR -> {
                val message = mActivity.getString(R.string.str_err_common_connect_err)
                showErrorDialog(mActivity, message, null, mDisplayName)
            }
            EnumDictionaryFetchResult.ERROR_OTHER_ERROR -> {
                val message = mActivity.getString(R.string.str_err_common_other)
                showErrorDialog(mActivity, message, null, mDisplayName)
            }
            EnumDictionaryFetchResult.ERROR_DICTIONARY_SYNC_ERROR -> {
                val message = mActivity.getString(R.string.str_dictionary_sync_error_message)
                // Only the dictionary sync error passes a key here; the connect and other errors
                // pass null.
                showErrorDialog(mActivity, message, "DELETE_KEY_DICTIONARY_SYNC", mDisplayName)
            }
            else -> return
        }
    }
}
