/*
 * Maps each container type to its 16-bit wire value; valueOf scans all entries and returns
 * UNDEFINED for any value with no match, such as 7.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

enum class EnumContainerType(val value: Short) {
    UNDEFINED(0),
    COMMAND_BLOCK(1),
    DATA_BLOCK(2),
    RESPONSE_BLOCK(3),
    EVENT_BLOCK(4);

    companion object {
        fun valueOf(value: Short): EnumContainerType {
            for (sc in values()) {
                if (sc.value == value) {
                    return sc
                }
            }
            return UNDEFINED
        }
    }

}
