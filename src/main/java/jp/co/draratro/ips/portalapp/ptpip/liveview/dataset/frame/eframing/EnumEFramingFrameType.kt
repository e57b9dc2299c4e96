/*
 * Maps raw integer frame-type codes to enum constants, and falls back to Undefined for codes that
 * match no constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Enumeration of electronic framing frame types.
 */
enum class EnumEFramingFrameType(val type: Int) {

    /** Undefined */
    Undefined(0x00),

    /** Auto */
    Auto(0x0001);

    companion object {
        /**
         * Get the instance of the enumeration.
         */
        @JvmStatic
        fun valueOf(type: Int): EnumEFramingFrameType {
            // Scans every constant in turn: 0x0001 returns Auto, while 0x0005 matches none and
            // falls through the loop.
            for (frameType in EnumEFramingFrameType.values()) {
                if (frameType.type == type) {
                    return frameType
                }
            }
            // An unmatched code is reported through AdbAssert with its hex form before Undefined
            // is returned.
            AdbAssert.shouldNeverReachHere(
                "undefined tracking frame type [" + ObjectUtil.toHexString(type) + "]"
            )
            return Undefined
        }
    }
}
