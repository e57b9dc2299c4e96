/*
 * Builds an outgoing command container whose payload is the parameters, each written as four
 * little-endian bytes; with null parameters the payload stays empty and length is 12.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container

import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class CommandContainer(operationCode: EnumOperationCode, transactionId: Int, parameters: IntArray?) :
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

    init {
        type = EnumContainerType.COMMAND_BLOCK
        // Only the low 16 bits of the operation code are kept.
        code = operationCode.code.toShort()
        this.transactionId = transactionId
        if (parameters != null) {
            this.parameters = parameters
        }
    }

}
