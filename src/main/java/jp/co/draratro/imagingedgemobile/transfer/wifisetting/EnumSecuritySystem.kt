/*
 * Decodes the security scheme an access point reports from an integer index. Its ordinals 1..5
 * must stay aligned with EnumSecurity, which converts between the two by ordinal.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumSecuritySystem {
    SECURITY_INVALID, SECURITY_NONE, SECURITY_WEP, SECURITY_WPA, SECURITY_WPA2, SECURITY_WPA3;

    companion object {
        fun getSecuritySystem(index: Int): EnumSecuritySystem {
            val enumSecuritySystem = values()
            // Index 0, negative values and anything above 5 all yield SECURITY_INVALID.
            return if (index in enumSecuritySystem.indices)
                enumSecuritySystem[index]
            else
                SECURITY_INVALID
        }

        fun isValid(securitySystem: EnumSecuritySystem): Boolean {
            return securitySystem != SECURITY_INVALID
        }
    }
}
