/*
 * Decides which storage-related runtime permissions the running Android version needs, checks
 * whether they are granted, requests them, and builds the dialogs around that flow. Two arrays are
 * computed once when the object loads: the user-facing set, and the same set plus
 * ACCESS_MEDIA_LOCATION. Every request uses the ordinal of PERMISSION_REQUEST as its request code.
 * The grant results are then checked with isValidResult and the array overload of
 * isAllPermissionGranted. The dialogs either request again, open the app's settings page, or close
 * every activity through the application's activity manager.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R

object PermissionUtil {

    /**
     * Both arrays are built once when the object is first used, so the SDK checks run once per
     * process.
     */
    private val REQUIRED_PERMISSIONS: Array<String> = getRequiredPermissions(true)
    private val REQUIRED_PERMISSIONS_SILENT: Array<String> = getRequiredPermissions(false)

    /**
     * Get required permissions list for storage access
     * @param isUserReq true: user request permissions only
     */
    private fun getRequiredPermissions(isUserReq: Boolean): Array<String> {
        val list = mutableListOf<String>()
        // Example: on API 34 the list is READ_MEDIA_AUDIO, READ_MEDIA_IMAGES and
        // READ_MEDIA_VISUAL_USER_SELECTED, and the silent variant adds ACCESS_MEDIA_LOCATION for
        // four entries. On API 30 it is only WRITE_EXTERNAL_STORAGE, plus ACCESS_MEDIA_LOCATION in
        // the silent variant.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                list.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }
        } else {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // isUserReq true leaves out the silent permission, so the silent array is always a
        // superset of the user-facing one.
        if (!isUserReq) {
            list.addAll(getRequiredPermissionsSilent())
        }
        return list.toTypedArray()
    }

    /**
     * Get required silent permissions list for storage access
     */
    private fun getRequiredPermissionsSilent(): List<String> {
        return listOf(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }

    @JvmStatic
    fun isAllPermissionGranted(includeSilent: Boolean): Boolean {
        // The check runs against the application context, so it works without an activity.
        // includeSilent true also requires ACCESS_MEDIA_LOCATION to be granted.
        return (if (includeSilent) REQUIRED_PERMISSIONS_SILENT else REQUIRED_PERMISSIONS).all {
            PermissionChecker.checkSelfPermission(
                ServalApplication.getInstance(),
                it
            ) == PermissionChecker.PERMISSION_GRANTED
        }
    }

    /**
     * Check if all required permissions for storage access is granted
     */
    @JvmStatic
    val isAllPermissionGranted: Boolean
        get() = isAllPermissionGranted(true)

    @JvmStatic
    fun requestSilentPermissions(activity: Activity) {
        // Asks for the full silent array, which holds the storage permissions plus
        // ACCESS_MEDIA_LOCATION, under the shared request code.
        activity.requestPermissions(
            REQUIRED_PERMISSIONS_SILENT,
            EnumRequestCode.PERMISSION_REQUEST.ordinal
        )
    }

    /**
     * Request notification permission
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun requestNotificationPermission(activity: Activity) {
        // POST_NOTIFICATIONS exists only from API 33, hence the annotation. Callers must check the
        // version before calling.
        activity.requestPermissions(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            EnumRequestCode.PERMISSION_REQUEST.ordinal
        )
    }

    @JvmStatic
    fun isValidResult(permissions: Array<String>, grantResults: IntArray?): Boolean {
        // Android delivers empty arrays when a permission request is interrupted, and such a
        // result counts as invalid rather than as denied.
        return (permissions.isNotEmpty() && grantResults != null && grantResults.isNotEmpty())
    }

    @JvmStatic
    fun isAllPermissionGranted(
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {

        if (!isValidResult(permissions, grantResults)) {
            return false
        }

        // Only grantResults are compared; permissions is used just for the emptiness check. A
        // single denied entry makes the whole result false.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun createDescriptionDialog(activity: Activity): AlertDialog {
        // The dialog's only message is the app name resource.
        val message = activity.getString(R.string.app_name)
        val builder = AlertDialog.Builder(activity).apply {
            setMessage(message)
            setPositiveButton(
                android.R.string.ok
            ) { _, _ -> request(activity) }
            setNegativeButton(
                android.R.string.cancel
            ) { _, _ ->
                ServalApplication.getInstance().activityManager.finishAllActivities()
            }
            setOnCancelListener {
                ServalApplication.getInstance().activityManager.finishAllActivities()
            }
        }
        return builder.create()
    }

    @JvmStatic
    fun createPermissionDeniedDialog(activity: Activity): DialogBuilder {
        // API 34 and above get a separate message resource, matching the partial-access permission
        // that was added to the list on that version.
        val message = if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            ServalApplication.getInstance().getString(R.string.str_select_always_allow_all)
        } else {
            ServalApplication.getInstance()
                .getString(R.string.str_common_error_storage_permission)
        }
        return DialogBuilder(EnumPriority.LEVEL_4).apply {
            setMessage(message)
            // The settings screen opens in its own task, so it stays visible after every activity
            // of this app is finished.
            setPositiveButton(activity, android.R.string.ok) { _, _ ->
                showAppSetting(activity)
                ServalApplication.getInstance().activityManager.finishAllActivities()
            }
            setNegativeButton(activity, android.R.string.cancel) { _, _ ->
                ServalApplication.getInstance().activityManager.finishAllActivities()
            }
            setCancelListener {
                ServalApplication.getInstance().activityManager.finishAllActivities()
            }
        }
    }

    @JvmStatic
    fun request(activity: Activity) {
        activity.requestPermissions(
            REQUIRED_PERMISSIONS,
            EnumRequestCode.PERMISSION_REQUEST.ordinal
        )
    }

    private fun showAppSetting(activity: Activity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package: URI points the details screen at this app's own entry.
            data = Uri.parse("package:" + activity.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }

    /**
     * Check if the mic permission is granted or not
     */
    @JvmStatic
    fun isMicPermissionGranted(activity: Activity): Boolean {
        // RECORD_AUDIO is checked against the given activity only. It is not part of either
        // storage array, and nothing here requests it.
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }
}
