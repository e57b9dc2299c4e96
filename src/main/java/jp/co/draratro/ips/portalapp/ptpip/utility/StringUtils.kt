package jp.co.draratro.ips.portalapp.ptpip.utility

import java.util.Locale

class StringUtils {
    companion object {
        /**
         * Always formats with Locale.US, so digits don't change with the device locale.
         */
        fun format(format: String, vararg args: Any): String {
            // prepare a spread of args to be used in vararg
            return String.format(Locale.US, format, *args)
        }
    }
}
