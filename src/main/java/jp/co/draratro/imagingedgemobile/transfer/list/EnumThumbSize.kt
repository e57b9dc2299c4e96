package jp.co.draratro.imagingedgemobile.transfer.list

enum class EnumThumbSize {
    SMALL,
    MEDIUM,
    LARGE;

    /**
     * Create an EnumThumbSize smaller than itself
     *
     * @return EnumThumbSize
     */
    fun toSmall(): EnumThumbSize {
        // SMALL maps to itself, as it is already the smallest size.
        return when (this) {
            LARGE -> MEDIUM
            MEDIUM -> SMALL
            else -> SMALL
        }
    }

    /**
     * Create an EnumThumbSize larger than itself
     *
     * @return EnumThumbSize
     */
    fun toLarge(): EnumThumbSize {
        // LARGE maps to itself, so repeated calls stop at the largest size.
        return when (this) {
            MEDIUM -> LARGE
            SMALL -> MEDIUM
            else -> LARGE
        }
    }
}
