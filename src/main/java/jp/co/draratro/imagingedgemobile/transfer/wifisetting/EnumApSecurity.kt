/*
 * Lists access-point security modes in a fixed order whose ordinals serve as indexes.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumApSecurity {
    NONE,
    WPA2,
    WPA2_WPA3,
    WPA3,
    WPA3_OWE;

    fun getEnumSecurity(): EnumSecurity{

        return EnumSecurity.SECURITY_AUTO
    }

    companion object {
        fun getSecurity(index: Int): EnumApSecurity {
            // Index 2 gives WPA2_WPA3. Any index outside 0..4, such as -1 or 5, gives WPA3_OWE.
            return values().firstOrNull { index == it.ordinal } ?: WPA3_OWE
        }
    }
}
