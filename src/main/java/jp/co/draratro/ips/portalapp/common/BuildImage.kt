/*
 * Reports the device's manufacturer and Android version to the rest of the app. Each brand check
 * looks for a substring in Build.MANUFACTURER, and a null manufacturer gives false. The version
 * checks compare SDK_INT with platform version codes.
 */
package jp.co.draratro.ips.portalapp.common

import android.os.Build
import java.util.Locale

object BuildImage {
    /**
     * The match is case-sensitive, so "Sony" matches but "SONY" does not. The samsung, LGE and
     * asus checks work the same way.
     */
    @JvmStatic
    fun isSony() = Build.MANUFACTURER?.contains("Sony") ?: false

    @JvmStatic
    fun isSamsung() = Build.MANUFACTURER?.contains("samsung") ?: false

    @JvmStatic
    fun isLge() = Build.MANUFACTURER?.contains("LGE") ?: false

    @JvmStatic
    fun isAsus() = Build.MANUFACTURER?.contains("asus") ?: false

    /**
     * Lowercases the name first, so "OPPO" and "Oppo" both match. The OnePlus and realme checks do
     * the same.
     */
    @JvmStatic
    fun isOppo() = Build.MANUFACTURER?.lowercase(Locale.getDefault())?.contains("oppo") ?: false

    @JvmStatic
    fun isOnePlus() = Build.MANUFACTURER?.lowercase(Locale.getDefault())?.contains("oneplus") ?: false

    @JvmStatic
    fun isRealme() = Build.MANUFACTURER?.lowercase(Locale.getDefault())?.contains("realme") ?: false

    @JvmStatic
    fun isAndroid12OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isAndroid13OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun isAndroid14OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    @JvmStatic
    fun isAndroid11OrLater() = true

    @JvmStatic
    fun isDebug() = false
}
