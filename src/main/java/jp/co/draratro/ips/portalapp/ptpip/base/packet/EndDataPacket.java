/*
 * Holds a transaction's closing data block and converts it to and from bytes. It has the same
 * layout as DataPacket, a transaction id followed by raw data, but is tagged with the
 * EndDataPacket type.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import android.util.Log;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class EndDataPacket extends AbstractPacket {
    private final static boolean DEBUG = Log.isLoggable(EndDataPacket.class.getSimpleName(), Log.DEBUG);

    private final int mTransactionId;
    private final byte[] mData;

    public EndDataPacket(int transactionId, byte[] data) {
        // The length passed to AbstractPacket is the data size plus the 4-byte transaction id.
        super(data.length + 4, EnumPacketType.EndDataPacket);
        if (DEBUG) {
            AdbLog.trace(transactionId);
        }

        mTransactionId = transactionId;
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * After the id and data are appended, the buffer is flipped, so the caller reads from its
     * first byte up to the last one written.
     */
    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();
        buff.putInt(mTransactionId);
        buff.put(mData);

        ((Buffer) buff).flip();
        return buff;
    }

    public static EndDataPacket valueOf(int packetHeader, ByteBuffer buff) {
        int transactionId = buff.getInt();
        if (DEBUG) {
            AdbLog.trace(packetHeader, transactionId);
        }

        // With a header value of 16, 4 data bytes are read. Values under 12, or values larger than
        // what is left in the buffer, raise BufferUnderflowException. The transaction id has
        // already been consumed by that point.
        int length = packetHeader - 12;
        if (length < 0 || length > buff.remaining()) {
            throw new BufferUnderflowException();
        }

        byte[] data = new byte[length];
        buff.get(data);

        return new EndDataPacket(transactionId, data);
    }
}
