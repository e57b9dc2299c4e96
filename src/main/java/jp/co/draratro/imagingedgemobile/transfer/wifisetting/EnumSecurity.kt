/*
 * Lists the security choices for a Wi-Fi setting. SECURITY_AUTO is at ordinal 0 and is the
 * fallback for indexes outside 0..5.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumSecurity {
    SECURITY_AUTO,
    SECURITY_NONE,
    SECURITY_WEP,
    SECURITY_WPA,
    SECURITY_WPA2,
    SECURITY_WPA3;

    companion object {
        fun getSecurity(index: Int): EnumSecurity {
            val enumSecurity = values()
            return if (index in enumSecurity.indices)
                enumSecurity[index]
            else
                SECURITY_AUTO
        }

        fun getEnumSecurity(securitySystem: EnumSecuritySystem): EnumSecurity? {
            val systemId = securitySystem.ordinal
            val enumSecurity = values()
            // Relies on EnumSecuritySystem declaring NONE through WPA3 at the same ordinals 1..5.
            // For example, SECURITY_WPA2 at ordinal 4 maps to SECURITY_WPA2, while
            // SECURITY_INVALID at ordinal 0 gives null rather than SECURITY_AUTO. Reordering
            // either enum changes this mapping.
            return if (systemId in 1..(enumSecurity.size - 1))
                enumSecurity[systemId]
            else
                null
        }
    }
}
