/*
 * Builds the update dialogs, all non-cancelable and queued at priority LEVEL_5, and tracks a
 * 24-hour grace period whose start time is stored through ServalPreferenceUtil. createUpdateDialog
 * chooses between a forced dialog, which has only an update button, and a skippable one with
 * update and skip buttons. It starts the grace clock on the first call where the stored start is 0
 * and switches to the forced dialog once 24 hours have passed.
 * resetForceUpdateGracePeriodStartTime returns the start to 0, so the next createUpdateDialog call
 * begins a fresh period.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.format.DateFormat
import java.util.Calendar
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

object ForceUpdateUtil {
    private const val DISPLAY_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, measured against System.currentTimeMillis().
     */
    private const val FORCE_UPDATE_GRACE_PERIOD = 24L * 60L * 60L * 1000L

    @JvmStatic
    fun isAppInstalled(context: Context, appPackageName: String): Boolean {
        // A package that is installed but has no launchable activity also returns false here.
        return context.packageManager.getLaunchIntentForPackage(appPackageName) != null
    }

    @JvmStatic
    fun resetForceUpdateGracePeriodStartTime() {
        // 0 is the value createUpdateDialog reads as "no grace period started", so the next call
        // restarts the clock.
        ServalPreferenceUtil.setForceUpdateGracePeriodStartTime(0L)
    }

    @JvmStatic
    fun createNewAppOpenDialog(activity: Activity, packageName: String): DialogBuilder {
        return DialogBuilder(EnumPriority.LEVEL_5)
            .setTitle(activity, R.string.str_force_update_unavailable_title)
            .setMessage(activity, R.string.str_force_update_unavailable_msg)
            .setPositiveButton(
                activity,
                R.string.str_force_update_unavailable_btn,
                { _, _ ->
                    val launchIntent =
                        activity.packageManager.getLaunchIntentForPackage(packageName)
                    // The other app is started before this one exits, so the user is moved to it
                    // instead of ending up on the home screen.
                    activity.startActivity(launchIntent)
                    ServalApplication.getInstance().activityManager.exitApp(activity)
                })
            .setCancelable(false)
    }

    @JvmStatic
    fun createUpdateDialog(
        activity: Activity,
        updateListener: DialogInterface.OnClickListener,
        skipListener: DialogInterface.OnClickListener
    ): DialogBuilder {
        // スキップチェックON (未設定/未接続)
        if (!ServalPreferenceUtil.getFirstSettingCompleteFlag()
            && !ServalPreferenceUtil.isConnectGuideShown()
        ) {
            // While neither flag is set, no skip is offered, and the grace clock is neither
            // started nor checked.
            return createForceUpdateDialog(activity, updateListener)
        }
        // 有効期限外
        if (ServalPreferenceUtil.getForceUpdateGracePeriodStartTime() == 0L) {
            // On the first call the clock starts now, and control falls through to the skippable
            // dialog.
            ServalPreferenceUtil.setForceUpdateGracePeriodStartTime(System.currentTimeMillis())
        } else if (System.currentTimeMillis() - ServalPreferenceUtil.getForceUpdateGracePeriodStartTime() >= FORCE_UPDATE_GRACE_PERIOD) {
            return createForceUpdateDialog(activity, updateListener)
        }
        // 有効期限内
        return createGracePeriodUpdateDialog(activity, updateListener, skipListener)
    }

    @JvmStatic
    private fun createGracePeriodUpdateDialog(
        activity: Activity,
        updateListener: DialogInterface.OnClickListener,
        skipListener: DialogInterface.OnClickListener,
    ): DialogBuilder {
        // The deadline shown to the user is start plus one day, formatted with DISPLAY_DATE_FORMAT
        // in the device's local time zone.
        val nextForceUpdateTime = DateFormat.format(
            DISPLAY_DATE_FORMAT,
            Calendar.getInstance().apply {
                timeInMillis =
                    ServalPreferenceUtil.getForceUpdateGracePeriodStartTime() + FORCE_UPDATE_GRACE_PERIOD
            }
        ) as String
        val message =
            activity.getString(R.string.str_force_update_skippable_msg, nextForceUpdateTime)
        return DialogBuilder(EnumPriority.LEVEL_5)
            .setTitle(activity, R.string.str_force_update_skippable_title)
            .setMessage(message)
            .setPositiveButton(
                activity,
                R.string.str_force_update_skippable_btn_now,
                updateListener
            )
            .setNegativeButton(
                activity,
                R.string.str_force_update_skippable_btn_skip,
                skipListener
            )
            .setCancelable(false)
    }

    /**
     * With one button and setCancelable(false), the listener is the user's only way out of this
     * dialog.
     */
    private fun createForceUpdateDialog(
        activity: Activity,
        listener: DialogInterface.OnClickListener
    ): DialogBuilder {
        return DialogBuilder(EnumPriority.LEVEL_5)
            .setTitle(activity, R.string.str_force_update_force_title)
            .setMessage(activity, R.string.str_force_update_force_msg)
            .setPositiveButton(activity, R.string.str_force_update_force_btn, listener)
            .setCancelable(false)
    }
}
