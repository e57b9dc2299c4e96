/*
 * Decodes a radio band from an integer index. HZ_INVALID sits at ordinal 0 and is also the result
 * for out-of-range input.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumHz {
    HZ_INVALID, HZ_2_4GHZ, HZ_5GHZ, HZ_6GHZ;

    companion object {
        @JvmStatic
        fun getEnumHz(index: Int): EnumHz {
            val enumHzs = values()
            // Index 2 gives HZ_5GHZ, and 4 or -1 give HZ_INVALID. Index 0 also yields HZ_INVALID,
            // so isValid rejects it.
            return if (index in enumHzs.indices)
                enumHzs[index]
            else
                HZ_INVALID
        }

        @JvmStatic
        fun isValid(hz: EnumHz): Boolean {
            return hz != HZ_INVALID
        }
    }
}
