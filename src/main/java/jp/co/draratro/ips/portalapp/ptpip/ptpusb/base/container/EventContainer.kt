/*
 * Holds an event container whose payload is its parameters as 4-byte values, and parses one from
 * the bytes after the header.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode

class EventContainer :
    AbstractGenericContainer() {
    var parameters = IntArray(0)
        set(parameters) {
            field = parameters
            payload = ByteArray(parameters.size * 4)
            var index = 0
            for (i in parameters) {
                addToByteArray(payload, index, i)
                index += 4
            }
        }

    /**
     * Masks the code to 16 unsigned bits, so a code stored as a negative short, such as 0xC001, is
     * looked up as 49153.
     */
    val eventCode: EnumEventCode
        get() = EnumEventCode.valueOf(code.toInt() and 0xFFFF)

    companion object {
        fun parse(code: Short, transactionId: Int, length: Int, buffer: ByteBuffer): EventContainer {
            // Reads whole 4-byte parameters only: length 22 gives 10 payload bytes and 2
            // parameters, and the 2 extra bytes stay unread in the buffer.
            val paramCount = (length - SIZE_HEADER).coerceIn(0, buffer.remaining()) / 4
            val params = IntArray(paramCount)
            for (i in params.indices) {
                params[i] = buffer.int
            }
            val container = EventContainer()
            container.type = EnumContainerType.EVENT_BLOCK
            container.code = code
            container.transactionId = transactionId
            container.parameters = params
            return container
        }
    }

    init {
        type = EnumContainerType.EVENT_BLOCK
    }
}
