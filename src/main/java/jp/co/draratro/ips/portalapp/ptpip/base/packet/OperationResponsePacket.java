/*
 * Decodes an Operation Response payload. valueOf reads the response code and transaction id, then
 * collects 4-byte parameters until fewer than four bytes remain. The private constructor rebuilds
 * the payload length from what was read. getResponseParams returns the stored list itself.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Operation Response: response code (2 bytes), transaction id (4 bytes), then as many 4-byte
 * parameters as the payload holds.
 */
public class OperationResponsePacket extends AbstractPacket {
    private final EnumResponseCode mResponseCode;
    private final int mTransactionId;
    private final List<Integer> mResponseParams;

    private OperationResponsePacket(EnumResponseCode responseCode, int transactionId, List<Integer> responseParams) {
        super(2 + 4 + responseParams.size() * 4, EnumPacketType.OperationResponsePacket);
        mResponseCode = responseCode;
        mTransactionId = transactionId;
        mResponseParams = responseParams;
    }

    public EnumResponseCode getResponseCode() {
        return mResponseCode;
    }

    public int getTransactionId() {
        return mTransactionId;
    }

    public List<Integer> getResponseParams() {
        return mResponseParams;
    }

    public static OperationResponsePacket valueOf(ByteBuffer payload) {
        // Masking with 0xFFFF turns the signed short into an unsigned code, so 0xA001 arrives as
        // 40961 instead of -24575.
        EnumResponseCode responseCode = EnumResponseCode.valueOf(payload.getShort() & 0xFFFF);
        int transactionId = payload.getInt();
        List<Integer> responseParams = new ArrayList<>();
        // One to three leftover bytes are never read. A payload with nothing after the id gives an
        // empty list and a length of 6.
        while (payload.remaining() >= 4) {
            responseParams.add(payload.getInt());
        }

        return new OperationResponsePacket(responseCode, transactionId, responseParams);
    }
}
