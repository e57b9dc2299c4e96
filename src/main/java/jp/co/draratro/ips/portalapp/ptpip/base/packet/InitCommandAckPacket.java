/*
 * Decodes a responder's Init Command Ack payload into a packet whose getters return the connection
 * number, GUID, friendly name and protocol version. The constructor is private, so instances come
 * only from the static valueOf, which reads the fields in wire order. The payload length handed to
 * the base class is rebuilt from the decoded name.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Init Command Ack: the connection number the responder gives this session, then its GUID,
 * friendly name and protocol version.
 */
public class InitCommandAckPacket extends AbstractPacket {
    private final int mConnectionNumber;
    private final UUID mUuid;
    private final String mFriendlyName;
    private final int mProtocolVersion;

    /**
     * The payload length is 4 (connection number) + 16 (GUID) + the encoded name length + 4
     * (version). It must cover exactly the fields valueOf reads.
     */
    private InitCommandAckPacket(int connectionNumber, UUID uuid, String friendlyName, int protocolVersion) {
        super(4 + 16 + getStringLength(friendlyName) + 4, EnumPacketType.InitCommandAck);
        mConnectionNumber = connectionNumber;
        mUuid = uuid;
        mFriendlyName = friendlyName;
        mProtocolVersion = protocolVersion;
    }

    public int getConnectionNumber() {
        return mConnectionNumber;
    }

    public UUID getUuid() {
        return mUuid;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    /**
     * Parses the payload (the bytes after the 8-byte header) in the buffer's little-endian order.
     */
    public static InitCommandAckPacket valueOf(ByteBuffer payload) {
        // Keep these reads in this order: each one advances the buffer position past its field, so
        // swapping two would misread every later field.
        int connectionNumber = payload.getInt();
        UUID uuid = getUuid(payload);
        String friendlyName = getString(payload);
        int protocolVersion = payload.getInt();

        return new InitCommandAckPacket(connectionNumber, uuid, friendlyName, protocolVersion);
    }
}
