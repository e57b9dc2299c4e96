/*
 * Lets types that act as both Bluetooth input parameters and callback results pack an integer into
 * two bytes in a chosen byte order.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothCallbackResult
import jp.co.draratro.ips.portalapp.btconnection.data.AbstractBluetoothInputParameter

public interface AbstractDiRxTxData : AbstractBluetoothInputParameter, AbstractBluetoothCallbackResult, Serializable {
    public fun toTwoByteArray(value: Int, bo: ByteOrder): ByteArray? {
        // Values above 65535 return null; for example, 300 in big-endian order becomes 0x01 0x2C.
        if (value > 0x0000_0000_0000_ffff) return null
        val bbf = ByteBuffer.allocate(2)
        bbf.order(bo)
        bbf.putShort(value.toShort())
        return bbf.array()
    }
}
