/*
 * Holds a response container whose payload is its parameters as 4-byte values, and parses one from
 * the bytes after the header.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode

class ResponseContainer :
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
     * code.toInt() sign-extends, so the lookup receives the code as a signed value; for example,
     * 0x2001 is passed as 8193.
     */
    val responseCode: EnumResponseCode
        get() = EnumResponseCode.valueOf(code.toInt())

    companion object {
        fun parse(code: Short, transactionId: Int, length: Int, buffer: ByteBuffer): ResponseContainer {
            // Rounds down to whole parameters and never reads past the buffer's end: length 24
            // with only 8 bytes remaining gives 2 parameters.
            val paramCount = (length - SIZE_HEADER).coerceIn(0, buffer.remaining()) / 4
            val params = IntArray(paramCount)
            for (i in params.indices) {
                params[i] = buffer.int
            }
            val container = ResponseContainer()
            container.type = EnumContainerType.RESPONSE_BLOCK
            container.code = code
            container.transactionId = transactionId
            container.parameters = params
            return container
        }
    }

    init {
        type = EnumContainerType.RESPONSE_BLOCK
    }
}
