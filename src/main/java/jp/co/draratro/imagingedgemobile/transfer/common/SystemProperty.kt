/*
 * Reads an Android system property through reflection on the hidden SystemProperties class to tell
 * whether the device reports a particular device name.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.annotation.SuppressLint
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

object SystemProperty {

    private const val PROT_DEVICE = "DH"
    private const val CLASS = "android.os.SystemProperties"
    private const val DEVICE_NAME_PROPERTY = "ro.semc.product.device"

    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String, defValue: String): String {
        return try {
            val clazz = Class.forName(CLASS)
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            // get(key, def) is static, so the Class object passed as the receiver is ignored; any
            // reflection failure falls back to defValue.
            method.invoke(clazz, key, defValue) as String
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            defValue
        } catch (t: Throwable) {
            defValue
        }
    }

    fun isProT(): Boolean {
        return PROT_DEVICE == getSystemProperty(DEVICE_NAME_PROPERTY, "")
    }
}
