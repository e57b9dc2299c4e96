package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumCameraSelectedTransferSize private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Original size of the camera.  */
    ORIGINAL(0x00, "Original"),

    /** Screennail size of the camera.  */
    SCREENNAIL(0x01, "Screennail"),

    /** Undefined.  */
    UNDEFINED(0xFF, "Undefined");

    companion object {
        /**
         * Gets the corresponding object to the specified value.
         *
         * @param value
         * value for conversion
         * @return matched object from the value. when there is no a matched object
         * for the value, it returns "Undefined" object.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumCameraSelectedTransferSize {
            // Only the low byte is compared. 0x0101 masks to 0x01 and yields SCREENNAIL, and 0x1FF
            // masks to 0xFF and yields UNDEFINED without the assert.
            val maskedValue = value and 0xFF
            for (selectedSize in values()) {
                if (selectedSize.value == maskedValue) {
                    return selectedSize
                }
            }

            // Reached only when the masked byte is not 0x00, 0x01 or 0xFF. The log shows the
            // unmasked value.
            AdbAssert.shouldNeverReachHere("Invalid CameraSelectedTransferSize: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
