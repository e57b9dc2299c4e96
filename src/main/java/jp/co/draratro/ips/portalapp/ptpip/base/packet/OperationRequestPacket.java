/*
 * Serializes an Operation Request for sending. The constructor sizes the payload from the
 * parameter count, and getBytes writes each field after the base header in the listed order, then
 * flips the buffer.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Operation Request: data phase info (4 bytes), operation code (2 bytes), transaction id
 * (4 bytes), then each parameter (4 bytes).
 */
public class OperationRequestPacket extends AbstractPacket {
    private final EnumDataPhaseInfo mDataPhaseInfo;
    private final EnumOperationCode mOperationCode;
    private final int mTransactionId;
    private final int[] mParams;

    public OperationRequestPacket(EnumDataPhaseInfo dataPhaseInfo, EnumOperationCode operationCode, int transactionId, int[] params) {
        // Two parameters give 4 + 2 + 4 + 8 = 18 payload bytes. A null params array fails here,
        // because its length is read.
        super(4 + 2 + 4 + params.length * 4, EnumPacketType.OperationRequestPacket);
        mDataPhaseInfo = dataPhaseInfo;
        mOperationCode = operationCode;
        mTransactionId = transactionId;
        mParams = params;
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();
        buff.putInt(mDataPhaseInfo.getValue());
        // The cast keeps only the low 16 bits of the code, matching the 2-byte field.
        buff.putShort((short) mOperationCode.getCode());
        buff.putInt(mTransactionId);
        for (int param : mParams) {
            buff.putInt(param);
        }

        ((Buffer) buff).flip();
        return buff;
    }
}
