package jp.co.draratro.ips.datashare

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest

/**
 * One digest is shared by every fingerprint call; digest() resets it after each use, so no state
 * carries between calls.
 */
private val digest = MessageDigest.getInstance("SHA-256")

/**
 * Tries to get the signature of the package. Returns null when it is not installed.
 *
 * @param packageName the package name to look for
 */
fun PackageManager.getSignature(packageName: String): Signature? = try {
    // Android 13 and later take the flags as PackageInfoFlags; the int overload is deprecated
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val flags = PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
        getPackageInfo(packageName, flags)
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
    }.signingInfo?.apkContentsSigners?.firstOrNull()
} catch (e: PackageManager.NameNotFoundException) {
    null
}

/**
 * Uppercase hex of the SHA-256 of the signature bytes, two characters per byte with no separators,
 * so always 64 characters.
 */
fun Signature.getFingerprint(): String = synchronized(digest) { digest.digest(toByteArray()) }
        .joinToString("") { String.format("%02X", it) }
