/*
 * Builds and serializes the initiator's Init Command Request. The constructor fixes the payload
 * length from the name. getBytes then appends GUID, name and version after the base header and
 * flips the buffer for sending.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Init Command Request: the initiator's GUID, its friendly name and the protocol version it
 * speaks.
 */
public class InitCommandRequestPacket extends AbstractPacket {
    private final UUID mUuid;
    private final String mFriendlyName;
    private final int mProtocolVersion;

    public InitCommandRequestPacket(UUID uuid, String friendlyName, int protocolVersion) {
        // GUID (16 bytes), friendly name (UTF-16LE, null terminated), protocol version (4 bytes).
        super(16 + getStringLength(friendlyName) + 4, EnumPacketType.InitCommandRequest);
        mUuid = uuid;
        mFriendlyName = friendlyName;
        mProtocolVersion = protocolVersion;
    }

    @Override
    public ByteBuffer getBytes() {
        // Fields are appended at the position left by super.getBytes, in the same order as the
        // length sum in the constructor.
        ByteBuffer buff = super.getBytes();
        putUuid(buff, mUuid);
        putString(buff, mFriendlyName);
        buff.putInt(mProtocolVersion);

        ((Buffer) buff).flip();
        return buff;
    }
}
