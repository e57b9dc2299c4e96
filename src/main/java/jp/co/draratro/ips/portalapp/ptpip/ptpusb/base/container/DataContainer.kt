/*
 * Holds a data-phase container whose payload is a byte-for-byte copy of data, and parses one from
 * the bytes after the header.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

import java.nio.ByteBuffer

class DataContainer :
    AbstractGenericContainer() {

    var data = ByteArray(0)
        set(data) {
            field = data
            payload = ByteArray(data.size)
            for (i in data.indices) {
                payload[i] = data[i]
            }
        }

    companion object {
        fun parse(code: Short, transactionId: Int, length: Int, buffer: ByteBuffer): DataContainer {
            // Takes length minus the header, clamped to what the buffer holds: length 100 with 40
            // bytes left reads 40, and length 10 reads none.
            val dataBuf = ByteArray((length - SIZE_HEADER).coerceIn(0, buffer.remaining()))
            for (i in dataBuf.indices) {
                dataBuf[i] = buffer.get()
            }
            val container = DataContainer()
            container.type = EnumContainerType.DATA_BLOCK
            container.code = code
            container.transactionId = transactionId
            container.data = dataBuf
            return container
        }
    }

    init {
        type = EnumContainerType.DATA_BLOCK
    }
}
