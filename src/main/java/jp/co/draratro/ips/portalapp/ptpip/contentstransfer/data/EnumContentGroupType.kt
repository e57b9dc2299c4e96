/*
 * Maps the numeric group-type field of a content record to a constant telling whether, and how,
 * the content belongs to a shot group.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

/**
 * EnumContentGroupType
 *
 * This identifies which kind of content group a content is related to.
 */
enum class EnumContentGroupType(val value: Int) {

    UNSPECIFIED(0x00),  // The content is not related to any group.
    /** Continuous shooting image.  */
    CONTINUATION(0x01),
    /** Timelapse movie file group.  */
    TIMELAPSE(0x02),
    /** Bracket image group.  */
    BRACKET(0x03);

    companion object {
        /**
         * Unknown codes, such as 7, fall back to UNSPECIFIED. They then read the same as content
         * with no group and never make parsing fail.
         */
        fun valueOf(inValue: Int): EnumContentGroupType {
            for (type in EnumContentGroupType.values()) {
                if (type.value == inValue) {
                    return type
                }
            }
            return EnumContentGroupType.UNSPECIFIED
        }
    }
}
