/*
 * Resolves one UUID shared across cooperating apps. getUUID first reads the local
 * DataShareStorage. If that is empty, it asks each other package's content provider registered for
 * ACTION_DATA_SHARE, keeping only packages the DataSharePartnerChecker accepts, and takes the
 * first non-null uuid value; if none is found, it makes a fresh random UUID. The chosen value is
 * written back to storage, so later calls return it without querying any provider.
 */
package jp.co.draratro.ips.datashare

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Build
import java.util.UUID

public class DataShare(context: Context, private val partnerChecker: DataSharePartnerChecker, private val storage: DataShareStorage) {
    /**
     * Only warns: the manifest should declare exactly one provider of this app for
     * ACTION_DATA_SHARE, but zero or several do not stop construction.
     */
    init {
        val providers = listContentProviders(context).filter { it.packageName == context.packageName }
        if (providers.isEmpty()) {
            logger.warn("No ContentProvider(action=$ACTION_DATA_SHARE) is defined in Android Manifest.")
        } else if (providers.size >= 2) {
            logger.warn("Multiple ContentProvider(action=$ACTION_DATA_SHARE) are defined in Android Manifest.")
        }
    }

    public fun getUUID(context: Context): String {
        val uuidInStorage = storage.readUUID(context)
        if (uuidInStorage != null) {
            return uuidInStorage
        }

        // Providers are queried in resolution order, and querying stops at the first one that
        // yields a UUID; a null cursor or an empty result moves on to the next.
        val uuidInContentProvider = listTrustedContentProviderUris(context).firstNotNullOfOrNull { getUUID(context, it) }
        val uuid = uuidInContentProvider ?: UUID.randomUUID().toString()
        storage.writeUUID(context, uuid)
        return uuid
    }

    private fun getUUID(context: Context, uri: Uri): String? {
        val projection = arrayOf(KEY_CONTENT_PROVIDER_UUID)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        return cursor?.use {
            // Reads column 0 of the first row, which is the only column in the projection.
            if (it.moveToNext()) it.getString(0) else null
        }
    }

    private fun listTrustedContentProviderUris(context: Context): List<Uri> {
        return listContentProviders(context).filter { it.packageName != context.packageName }
            .filter { providerInfo ->
                val isTrustedApp = partnerChecker.isTrustedApp(context, providerInfo.packageName)
                if (!isTrustedApp) {
                    logger.warn("${providerInfo.packageName} has ContentProvider(action=$ACTION_DATA_SHARE) but it's not a trusted app.")
                }
                isTrustedApp
            }
            .map { providerInfo ->
                Uri.parse("content://${providerInfo.authority}")
            }
    }

    private fun listContentProviders(context: Context): List<ProviderInfo> {
        val intent = Intent(ACTION_DATA_SHARE)
        @Suppress("DEPRECATION")
        val resultInfoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentContentProviders(
                intent,
                PackageManager.ResolveInfoFlags.of(0)
            )
        } else {
            context.packageManager.queryIntentContentProviders(intent, 0)
        }
        return resultInfoList.map { it.providerInfo }
    }
}
