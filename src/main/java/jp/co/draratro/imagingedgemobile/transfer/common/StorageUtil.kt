/*
 * Checks the app's external files directory against a fixed free-space floor and builds the dialog
 * shown when space runs short. Both checks read freeSpaceOfExternalStorage, which reports 0 when
 * the directory is unavailable, so that case always counts as low storage.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import java.util.Locale

object StorageUtil {

    /**
     * The floor is 1024^3 = 1,073,741,824 bytes (1 GiB), compared with Long byte counts.
     */
    private const val STORAGE_SPACE_MINI = 1024 * 1024 * 1024

    fun isLowStorage(): Boolean {
        val storageSpace = freeSpaceOfExternalStorage
        DebugLogger.d("free space : $storageSpace [Byte]")
        return storageSpace < STORAGE_SPACE_MINI
    }

    /**
     * The free spase of external storage for this app.
     * if error, 0.
     */
    @JvmStatic
    val freeSpaceOfExternalStorage: Long
        get() = ServalApplication.getInstance().getExternalFilesDir(null)?.usableSpace ?: 0L

    @JvmStatic
    fun isLowStorageAddFileSize(fileSize: Long): Boolean {
        val storageSpace = freeSpaceOfExternalStorage
        DebugLogger.d("free space : $storageSpace [Byte], fileSize : $fileSize [Byte]")
        // The space left after the file is written must stay at or above the floor: 1.5 GiB free
        // with a 0.6 GiB file leaves 0.9 GiB, so this returns true.
        return (storageSpace - fileSize) < STORAGE_SPACE_MINI
    }

    @JvmStatic
    fun createLowStorageDialog(activity: Activity): DialogBuilder {
        return DialogBuilder(EnumPriority.LEVEL_3).setMessage(getGetLowStorageMsg())
            .setPositiveButton(activity, R.string.str_common_label_ok, null)
    }

    private fun getGetLowStorageMsg(): String {
        val caseMsg = ServalApplication.getInstance().resources.getString(R.string.str_common_error_storage_full)
        val internalStorageMsg = ServalApplication.getInstance().resources.getString(R.string.str_common_error_internal_storage_full,
                ServalApplication.getInstance().resources.getString(R.string.str_size_value_gb,
                        String.format(Locale.getDefault(), "%1$1.1f", (STORAGE_SPACE_MINI * 1.0 / 1024 / 1024 / 1024))
                )
        )
        return caseMsg + "\n" + internalStorageMsg
    }
}
