/*
 * Represents a Start Data packet in both directions. The public constructor plus getBytes
 * serialize one for sending, and valueOf parses a received payload into the same form. Only the
 * total data length has a getter.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Start Data: transaction id (4 bytes) and the total length of the data that follows (8 bytes).
 */
public class StartDataPacket extends AbstractPacket {
    private final int mTransactionId;
    private final long mTotalDataLength;

    public StartDataPacket(int transactionId, long totalDataLength) {
        super(4 + 8, EnumPacketType.StartDataPacket);
        mTransactionId = transactionId;
        mTotalDataLength = totalDataLength;
    }

    public long getTotalDataLength() {
        return mTotalDataLength;
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();
        buff.putInt(mTransactionId);
        buff.putLong(mTotalDataLength);

        ((Buffer) buff).flip();
        return buff;
    }

    public static StartDataPacket valueOf(ByteBuffer payload) {
        int transactionId = payload.getInt();
        // The length is read as a signed 8-byte long. These reads follow the order in which
        // getBytes writes the fields.
        long totalDataLength = payload.getLong();

        return new StartDataPacket(transactionId, totalDataLength);
    }
}
