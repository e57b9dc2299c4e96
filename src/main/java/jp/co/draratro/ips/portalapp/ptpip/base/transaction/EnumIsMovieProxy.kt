/*
 * Pairs each movie-proxy flag with a numeric code and a display label, and maps a raw integer back
 * to its constant. The lookup compares only the low byte of the input against each constant in
 * declaration order, and any unmatched input yields UNDEFINED.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

public enum class EnumIsMovieProxy(public val value: Int, public val string: String) {
    NOT_MOVIE_PROXY(0x00, "Not movie proxy"),
    MOVIE_PROXY(0x01, "Movie proxy"),
    UNDEFINED(0xFF, "Undefined");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumIsMovieProxy {
            for (type in EnumIsMovieProxy.values()) {
                // Only the low 8 bits are compared, so 0x101 masks to 0x01 and returns
                // MOVIE_PROXY. Any input whose low byte is 0xFF matches UNDEFINED here without
                // reaching the assert.
                if (type.value == (value and 0xFF)) {
                    return type
                }
            }
            // The message prints the full unmasked input as eight hex digits.
            AdbAssert.shouldNeverReachHere("Invalid IS_MOVIE_PROXY: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
