package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * functional modes of the Camera Connection.
 */
enum class EnumFunctionMode(
    val value: Int,
    val string: String
) {

    /**
     * the mode which works as remote control
     */
    REMOTE_CONTROL_MODE(0x00000000, "Remote Control Mode") {
        override fun isRemoteControlCapable(): Boolean {
            return true
        }
    },
    CONTENTS_TRANSFER_MODE(0x00000001, "Contents Transfer Mode"),

    /**
     * the mode which works as remote control and works contents transfer
     */
    REMOTE_CONTROL_WITH_TRANSFER_MODE(0x00000002, "Remote Control with Transfer Mode") {
        override fun isRemoteControlCapable(): Boolean {
            return true
        }
    },
    UNDEFINED(0xFFFFFFFF.toInt(), "Undefined");

    /**
     * Only the entries that override this return true. Entries with a body compile to anonymous
     * subclasses, so compare entries by identity, not by javaClass.
     */
    open fun isRemoteControlCapable(): Boolean {
        return false
    }
}
