/*
 * Lists the C2PA and Sony signature states, each with its badge icons. sigResId picks the Sony
 * signature badge and crResId picks the content credential badge. Each returns a valid or invalid
 * drawable, or null when that signature is absent. canResign is true only for the valid C2pa
 * states. The companion lookups fall back to None.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import jp.co.draratro.imagingedgemobile.transfer.R

/*
C2PA署名・認証ステータス
 */
enum class EnumC2paAuthState {
    Undefined,
    None,
    C2pa,
    C2paError,
    C2paSony,
    C2paSonyError,
    Sony,
    SonyError,
    ;

    /**
     * C2paSony and C2paSonyError have both badges, so they are non-null here and in crResId.
     */
    val sigResId: Int?
        get() {
            return when (this) {
                Sony, C2paSony -> {
                    R.drawable.ic_sig_white_border
                }

                SonyError, C2paSonyError -> {
                    R.drawable.ic_sig_invalid_white
                }

                else -> {
                    null
                }
            }
        }

    val crResId: Int?
        get() {
            return when (this) {
                C2paSony, C2pa -> {
                    R.drawable.ic_cr_white_border
                }

                C2paSonyError, C2paError -> {
                    R.drawable.ic_cr_invalid_white
                }

                else -> {
                    null
                }
            }
        }

    /**
     * States that include an error never allow re-signing, and neither do states without a C2PA
     * part.
     */
    val canResign: Boolean
        get() {
            return when (this) {
                C2pa, C2paSony -> true
                else -> false
            }
        }

    companion object {
        @JvmStatic
        fun fromStateName(name: String) = entries.firstOrNull { it.name == name } ?: None

        @JvmStatic
        fun fromIndex(index: Int) = entries.getOrNull(index) ?: None
    }
}
