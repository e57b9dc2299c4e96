/*
 * Keeps the shared UUID under the key UUID in a private SharedPreferences file, DATA_SHARE2 by
 * default, apart from OldUUIDManager's DATA_SHARE file.
 */
package jp.co.draratro.ips.datashare

import android.content.Context

/**
 * Read/write UUID to SharedPreferences.
 */
public class SharedPreferencesDataShareStorage(private val name: String = "DATA_SHARE2") : DataShareStorage {
    override fun readUUID(context: Context): String? {
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        return sp.getString(KEY_UUID, null)
    }

    override fun writeUUID(context: Context, uuid: String) {
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(KEY_UUID, uuid)
        // apply saves to disk in the background, while reads in this process see the new value at
        // once.
        editor.apply()
    }

    companion object {
        private const val KEY_UUID = "UUID"
    }
}
