package jp.co.draratro.ips.portalapp.btconnection.internal.utility

import java.util.Locale

/** String Utility class. String計算のユーティリティクラス */
class StringUtils {
    companion object {
        /**
         * Return a formatted string using the specified format string and arguments.
         *
         * @param format A format string
         * @param args Arguments referenced by the format specifiers in the format string.
         * If there are more arguments than format specifiers,
         * the extra arguments are ignored.
         * The maximum number of arguments is limited by the maximum dimension of a Java array
         * as defined by the Java Virtual Machine Specification.
         * The behaviour on a null argument depends on the conversion.
         * @param args format引数
         * @return A formatted string
         */
        fun format(format: String, vararg args: Any?): String {
            // Locale.US keeps digits and decimal separators the same on every device locale; under
            // some default locales "%.1f" of 1.5 would give "1,5" instead of "1.5".
            return String.format(Locale.US, format, *args)
        }
    }
}
