package jp.co.draratro.ips.datashare

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Implementation of ContentProvider.
 * This class must be subclassed in client apps and defined in their AndroidManifests.
 *
 * First, click File > New > Other > Content Provider menu of Android Studio.
 * Subclass this class and fill [partnerChecker] and [storage] attributes.
 *
 * <provider android:name="xxx.YourContentProvider"
 * android:authorities="jp.co.draratro.playmemories.mobile.provider"
 * android:exported="true"
 * android:multiprocess="true">
 * <intent-filter>
 * <action android:name="jp.co.draratro.ips.datashare" />
 * </intent-filter>
 * </provider>
 *
 */
public abstract class DataShareContentProvider : ContentProvider() {
    public abstract val partnerChecker: DataSharePartnerChecker

    public abstract val storage: DataShareStorage

    /**
     * Nothing to set up; storage is read on each query.
     */
    final override fun onCreate(): Boolean {
        return true
    }

    /**
     * Never returns null. A missing context, an unknown caller or an untrusted caller gets an
     * empty cursor with the requested columns.
     */
    final override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val cursor = MatrixCursor(projection)

        val context = context ?: return cursor
        // callingPackage is null when the caller cannot be identified, so such calls get no rows.
        val packageName = callingPackage ?: return cursor

        if (!partnerChecker.isTrustedApp(context, packageName)) {
            logger.warn("$packageName is not a trusted app.")
            return cursor
        }

        // Only an exact one-column "uuid" projection gets a row. Any other projection, including
        // null, yields none.
        if (projection.contentEquals(arrayOf(KEY_CONTENT_PROVIDER_UUID))) {
            // The row holds null if nothing is stored yet, and DataShare then moves on to the next
            // provider.
            cursor.addRow(arrayOf(storage.readUUID(context)))
        }
        return cursor
    }

    final override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Read-only: writes are ignored and report no change.
     */
    final override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    final override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
