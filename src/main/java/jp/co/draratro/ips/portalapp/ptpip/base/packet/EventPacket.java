/*
 * Decodes an event from the payload that follows the header. valueOf reads the fields in wire
 * order, and the private constructor recomputes the packet length from what was read.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Event: event code (2 bytes), transaction id (4 bytes), then as many 4-byte parameters as the
 * payload holds.
 */
public class EventPacket extends AbstractPacket {
    private final EnumEventCode mEventCode;
    private final int mTransactionId;
    private final List<Integer> mParameters;

    private EventPacket(EnumEventCode eventCode, int transactionId, List<Integer> parameters) {
        // Payload length is 2 + 4 + 4 per parameter: 3 parameters give 18, or 26 bytes with the
        // header.
        super(2 + 4 + parameters.size() * 4, EnumPacketType.EventPacket);
        mEventCode = eventCode;
        mTransactionId = transactionId;
        mParameters = parameters;
    }

    public EnumEventCode getEventCode() {
        return mEventCode;
    }

    public int getTransactionId() {
        return mTransactionId;
    }

    public List<Integer> getParameters() {
        return mParameters;
    }

    public static EventPacket valueOf(ByteBuffer payload) {
        // The mask makes the 16-bit code unsigned, so 0xC001 becomes 49153 instead of a negative
        // number.
        EnumEventCode eventCode = EnumEventCode.valueOf(payload.getShort() & 0xFFFF);
        int transactionId = payload.getInt();
        List<Integer> parameters = new ArrayList<>();
        // Up to 3 trailing bytes are left unread; the payload's position and byte order are set by
        // the caller.
        while (payload.remaining() >= 4) {
            parameters.add(payload.getInt());
        }

        return new EventPacket(eventCode, transactionId, parameters);
    }
}
