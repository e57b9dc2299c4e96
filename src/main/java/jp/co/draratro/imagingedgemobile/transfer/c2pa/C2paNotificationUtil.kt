/*
 * Reports the outcome of a signing run to the rest of the app. It may store the result name for a
 * later snack bar and always broadcasts the result's intent action inside the app. It then may
 * post a status-bar notification whose title is the failure string and whose body comes from the
 * result.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

object C2paNotificationUtil {

    fun notifyResult(result: EnumC2paSignResult) {

        // Stores the enum name in preferences; results not flagged for a snack bar leave the
        // stored value as it was.
        if (result.needShowSnackBar) {
            ServalPreferenceUtil.setC2paResignResult(result.name)
        }

        val intent = Intent(result.intentAction)
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent)

        showNotification(result)
    }

    @JvmStatic
    fun showNotification(result: EnumC2paSignResult) {
        if (!result.isNeedShowNotification) {
            return
        }

        val instance = ServalApplication.getInstance()
        val title = instance.getString(R.string.str_digital_signature_sing_failed)
        // A result without a string id gets an empty body rather than failing.
        val content = result.strId?.let { instance.getString(it) }.orEmpty()
        val notification =
            NotificationUtil.createSimpleNotification(
                title,
                content,
                false
            )
        // Any earlier notice under the same id is dismissed before the new one is shown.
        dismissNotification()
        NotificationUtil.show(EnumNotificationId.C2PA_RESIGN_ERROR, notification)
    }

    private fun dismissNotification() {
        NotificationUtil.dismiss(EnumNotificationId.C2PA_RESIGN_ERROR)
    }
}
