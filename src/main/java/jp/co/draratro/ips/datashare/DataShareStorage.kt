/*
 * Persists the shared UUID locally; readUUID returns null when none is stored.
 */
package jp.co.draratro.ips.datashare

import android.content.Context

public interface DataShareStorage {
    public fun readUUID(context: Context): String?
    public fun writeUUID(context: Context, uuid: String)
}
