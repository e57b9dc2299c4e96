/*
 * Reads a typed Parcelable extra from an Intent, using the class-checked getter on API 33 and
 * later and a cast on older versions.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/**
 * Provides compatibility across API levels
 */
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(
    key: String?,
    clazz: Class<T>,
): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, clazz)
    } else {
        // The as? cast gives null instead of throwing when the extra has a different type.
        @Suppress("DEPRECATION")
        this.getParcelableExtra<Parcelable>(key) as? T
    }
}
