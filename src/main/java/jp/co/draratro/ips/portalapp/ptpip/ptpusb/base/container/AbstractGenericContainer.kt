/*
 * Represents one container as a 12-byte header (total length, type, code, transaction ID) followed
 * by a payload, and converts it both ways. parse reads the header from a ByteBuffer and hands the
 * remaining bytes to the subclass parser for that type. toByteArray writes the header and payload
 * back out. Subclasses fill payload through their own setters, so length is always computed from
 * payload and never stored.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

abstract class AbstractGenericContainer {
    companion object {
        const val SIZE_CONTAINER_LENGTH = 4
        const val SIZE_CONTAINER_TYPE = 2
        const val SIZE_CODE = 2
        const val SIZE_TRANSACTION_ID = 4
        const val SIZE_HEADER = 12

        /**
         * Consumes the 12 header bytes in the buffer's own byte order even when the type is
         * UNDEFINED or COMMAND_BLOCK; those types return null after the assert call.
         */
        fun parse(buffer: ByteBuffer): AbstractGenericContainer? {
            var container: AbstractGenericContainer? = null
            val containerLength = buffer.int
            val containerType = EnumContainerType.valueOf(buffer.short)
            val code = buffer.short
            val transactionId = buffer.int
            when (containerType) {
                EnumContainerType.DATA_BLOCK -> container = DataContainer.parse(
                    code,
                    transactionId,
                    containerLength,
                    buffer
                )
                EnumContainerType.RESPONSE_BLOCK -> container = ResponseContainer.parse(
                    code,
                    transactionId,
                    containerLength,
                    buffer
                )
                EnumContainerType.EVENT_BLOCK -> container = EventContainer.parse(
                    code,
                    transactionId,
                    containerLength,
                    buffer
                )
                else -> AdbAssert.shouldNeverReachHere("Invalid Container Type: $containerType")
            }
            return container
        }
    }

    val length: Int
        get() {
            return payload.size + SIZE_HEADER
        }

    var code: Short = 0
    var transactionId = 0
    var type: EnumContainerType = EnumContainerType.UNDEFINED
    var payload = ByteArray(0)
    fun toByteArray(): ByteArray {
        val result = ByteArray(length)
        var index = 0
        // The length field covers the whole container, so 8 payload bytes give 20.
        addToByteArray(result, index, length)
        index += SIZE_CONTAINER_LENGTH
        addToByteArray(result, index, type.value)
        index += SIZE_CONTAINER_TYPE
        addToByteArray(result, index, code)
        index += SIZE_CODE
        addToByteArray(result, index, transactionId)
        index += SIZE_TRANSACTION_ID
        for (i in payload.indices) {
            result[index + i] = payload[i]
        }
        return result
    }

    /**
     * Writes data least significant byte first and ignores any type other than Short or Int,
     * leaving the array untouched; for example, Int 0x01020304 becomes 04 03 02 01.
     */
    protected fun addToByteArray(array: ByteArray, offset: Int, data: Any) {
        val value: Int
        var length = 0
        when (data) {
            is Short -> {
                length = 2
                value = data.toInt()
            }
            is Int -> {
                length = 4
                value = data
            }
            else -> return
        }
        for (i in 0 until length) {
            array[offset + i] =
                (value ushr Byte.SIZE_BITS * i and 0xFF).toByte() // ushr:unsigned right shift
        }
    }
}
