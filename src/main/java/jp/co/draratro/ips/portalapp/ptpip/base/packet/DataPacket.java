/*
 * Holds one transaction's data payload and converts it to and from bytes. getBytes appends the
 * transaction id and the data after the header that AbstractPacket writes. valueOf reads them back
 * from a buffer that is already positioned past the header.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import android.util.Log;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class DataPacket extends AbstractPacket {
    private final static boolean DEBUG = Log.isLoggable(DataPacket.class.getSimpleName(), Log.DEBUG);

    private final int mTransactionId;
    private final byte[] mData;

    public DataPacket(int transactionId, byte[] data) {
        // The extra 4 bytes are for the transaction id, which is written ahead of the data.
        super(data.length + 4, EnumPacketType.DataPacket);
        if (DEBUG) {
            AdbLog.trace(transactionId);
        }

        mTransactionId = transactionId;
        // The array is kept as given, and getData returns that same array, so changes made by a
        // caller show in the packet.
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();
        buff.putInt(mTransactionId);
        buff.put(mData);

        ((Buffer) buff).flip();
        return buff;
    }

    public static DataPacket valueOf(int packetHeader, ByteBuffer buff) {
        int transactionId = buff.getInt();
        if (DEBUG) {
            AdbLog.trace(packetHeader, transactionId);
        }

        // Subtracting 12 from the header value gives the data size, so a value of 20 leaves 8 data
        // bytes. A value below 12, or one that would read past the remaining bytes, throws
        // BufferUnderflowException before any array is allocated.
        int length = packetHeader - 12;
        if (length < 0 || length > buff.remaining()) {
            throw new BufferUnderflowException();
        }

        byte[] data = new byte[length];
        buff.get(data);

        return new DataPacket(transactionId, data);
    }
}
