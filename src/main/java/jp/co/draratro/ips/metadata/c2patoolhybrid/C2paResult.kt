/*
 * Maps native integer codes to results: -1 unverified, -2 timestamp, and any other value, such as
 * 0, verified.
 */
package jp.co.draratro.ips.metadata.c2patoolhybrid

enum class C2paResult {
    VERIFIED,
    UNVERIFIED,
    TIMESTAMP;

    companion object {
        fun fromInt(value: Int): C2paResult {
            return when (value) {
                -1 -> UNVERIFIED
                -2 -> TIMESTAMP
                else -> VERIFIED
            }
        }
    }
}
