/*
 * Looks up a UUID stored by an earlier data-share scheme. get prefers the DATA_SHARE preferences
 * file and falls back to the content providers of the apps in ImagingEdgeApps, tried in
 * declaration order. Each provider is queried only if its package's signing fingerprint is in the
 * accepted set. Blank strings count as missing at every source, and a SecurityException from a
 * query is logged and treated as no result.
 */
package jp.co.draratro.ips.datashare

import android.content.Context
import kotlin.jvm.JvmStatic

// Read UUID from ContentProvider or SharedPreferences.
object OldUUIDManager {
    private const val COLUMN_UUID = "uuid"

    @JvmStatic
    fun get(context: Context): String? = getFromSharedPreferences(context) ?: getFromContentProvider(context)

    private fun getFromSharedPreferences(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences("DATA_SHARE", Context.MODE_PRIVATE)
        return sharedPreferences.getString("UUID", null)?.takeIf { it.isNotBlank() }
    }

    private fun getFromContentProvider(context: Context): String? {
        ImagingEdgeApps.values().forEach {
            val uuid = getFromContentProvider(context, it)
            if (uuid != null) {
                return uuid
            }
        }
        return null
    }

    private fun getFromContentProvider(context: Context, app: ImagingEdgeApps): String? {
        // Skips an app whose signature or fingerprint cannot be read or is not accepted, so its
        // provider is never queried.
        if (!hasTrustedSignature(context, app)) {
            return null
        }

        val uri = app.contentProviderUri
        val cursor = try {
            context.contentResolver.query(uri, arrayOf(COLUMN_UUID), null, null, null)
        } catch (e: SecurityException) {
            logger.error("Failed to query $app.", e)
            return null
        }

        cursor?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Looked up by name instead of by position, since the returned cursor may not
                // contain the requested column.
                val columnIndex = cursor.getColumnIndex(COLUMN_UUID)
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex)?.takeIf { it.isNotBlank() }

                } else {
                    // columnIndex is -1 if the queried columns do not exist.
                    return null
                }
            } else {
                // Cursor is returned but it's empty.
                return null
            }
        }

        // Cursor is null
        return null
    }

    private fun hasTrustedSignature(context: Context, app: ImagingEdgeApps): Boolean {
        val packageManager = context.packageManager
        val signature = packageManager.getSignature(app.packageName) ?: return false
        val fingerprint = signature.getFingerprint() ?: return false
        return fingerprint in app.fingerprints
    }
}
