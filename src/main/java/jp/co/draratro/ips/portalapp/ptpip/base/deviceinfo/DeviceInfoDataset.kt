/*
 * Reads a PTP DeviceInfo dataset out of a little-endian ByteBuffer and holds the camera fields it
 * contains. The companion readers consume the buffer in sequence, and parseDeviceInfoDataset calls
 * them in dataset order. The object then answers whether an operation is supported and gives the
 * model and version strings.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo

import java.nio.ByteBuffer
import java.util.ArrayList
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

/**
 * Camera information parsed from DeviceInfo dataset.
 */
class DeviceInfoDataset(
    private val standardVersion: Int,
    val vendorExtensionId: Long,
    private val vendorExtensionVersion: Int,
    private val vendorExtensionDesc: String,
    private val functionalMode: Int,
    private val operationsSupported: List<Int>,
    private val eventsSupported: List<Int>,
    private val devicePropertiesSupported: List<Int>,
    private val captureFormats: List<Int>,
    private val imageFormats: List<Int>,
    private val manufacturer: String,
    model: String,
    deviceVersion: String,
    private val serialNumber: String
) {

    private val rawModel: String = model

    private val rawDeviceVersion: String = deviceVersion

    val model: String
        get() {
            AdbLog.trace("model.trimEnd() = ${rawModel.trimEnd('\u0000')}")
            return rawModel.dropLast(1)
        }

    val deviceVersion: String
        get() {
            AdbLog.trace("deviceVersion.trimEnd() = ${rawDeviceVersion.trimEnd('\u0000')}")
            return rawDeviceVersion.dropLast(1)
        }

    fun isSupported(enum: EnumOperationCode) = operationsSupported.contains(enum.code)

    companion object {
        // Masks the signed short into an unsigned value, so a stored -1 becomes 65535.
        fun getUint16Value(buffer: ByteBuffer) = buffer.short.toInt() and 0xFFFF

        // Widens the value to Long before masking, so a stored -1 becomes 4294967295 instead of a
        // negative number.
        fun getUint32Value(buffer: ByteBuffer) = buffer.int.toLong() and 0xFFFFFFFFL

        fun getString(buffer: ByteBuffer): String {
            // The length is a single unsigned byte in the range 0 to 255. It counts 2-byte chars,
            // so a length of 4 consumes 1 + 8 bytes.
            val stringLength = buffer.get().toInt() and 0xFF
            val charArray = CharArray(stringLength)
            for (i in 0 until stringLength) {
                charArray[i] = buffer.char
            }

            return String(charArray)
        }

        fun getArray(buffer: ByteBuffer): MutableList<Int> {
            // A uint32 element count followed by that many uint16 codes. For example, a count of 2
            // consumes 4 + 4 bytes.
            val arrayLength = getUint32Value(buffer)
            val retArray: MutableList<Int> = ArrayList()
            for (i in 0 until arrayLength.toInt()) {
                retArray.add(getUint16Value(buffer))
            }

            return retArray
        }

        /**
         * Parse the DeviceInfo dataset.
         */
        @JvmStatic
        fun parseDeviceInfoDataset(buffer: ByteBuffer): DeviceInfoDataset {
            // Kotlin evaluates arguments left to right, so the argument order must match the
            // dataset layout. A buffer that is too short throws BufferUnderflowException.
            return DeviceInfoDataset(
                getUint16Value(buffer),
                getUint32Value(buffer),
                getUint16Value(buffer),
                getString(buffer),
                getUint16Value(buffer),
                getArray(buffer),
                getArray(buffer),
                getArray(buffer),
                getArray(buffer),
                getArray(buffer),
                getString(buffer),
                getString(buffer),
                getString(buffer),
                getString(buffer)
            )
        }
    }
}
