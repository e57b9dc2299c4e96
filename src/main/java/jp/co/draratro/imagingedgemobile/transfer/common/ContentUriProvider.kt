/*
 * Turns a File into a content Uri through FileProvider. When FileProvider rejects the file, the
 * file is copied into a new random subfolder of the share cache, the original is deleted, and a
 * Uri for the copy is returned. In that case the source file no longer exists afterwards.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.api.client.util.IOUtils
import java.io.File
import java.io.IOException
import java.util.UUID
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

object ContentUriProvider {
    fun getUriForFile(activity: Activity, authority: String, file: File): Uri {
        try {
            return FileProvider.getUriForFile(
                activity,
                authority,
                file
            )
        } catch (ex: IllegalArgumentException) {
            // The file is outside the provider's paths: move it into the share cache and retry.
            val cacheDir =
                File(ApplicationConst.SHARE_CACHE_DIR_FOLDER, UUID.randomUUID().toString())
            val output = File(cacheDir, file.name)
            try {
                // A folder that cannot be created is only logged; the copy below then fails with
                // IOException.
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    DebugLogger.w("Failed in creating local folder.")
                }
            } catch (e: SecurityException) {
                DebugLogger.w(e.toString())
            }
            try {
                file.inputStream().use { input ->
                    output.outputStream().use { out -> IOUtils.copy(input, out) }
                }
                // The original is deleted only after the copy succeeds, so a failed copy leaves it
                // in place.
                file.delete()
            } catch (e: IOException) {
                // Rethrown as IllegalArgumentException, the same type the first FileProvider call
                // throws.
                throw IllegalArgumentException("Huawei devices are unsupported for Android N", e)
            }
            return FileProvider.getUriForFile(
                activity,
                authority,
                output
            )
        }
    }
}
