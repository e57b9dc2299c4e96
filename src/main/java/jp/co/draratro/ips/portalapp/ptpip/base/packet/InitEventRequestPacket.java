/*
 * Serializes the Init Event Request, whose 4-byte payload is only the connection number taken from
 * an earlier Init Command Ack.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Init Event Request: opens the event connection for the connection number from the Init Command
 * Ack.
 */
public class InitEventRequestPacket extends AbstractPacket {
    private final int mConnectionNumber;

    public InitEventRequestPacket(int connectionNumber) {
        super(4, EnumPacketType.InitEventRequestPacket);
        mConnectionNumber = connectionNumber;
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();
        // This single int fills the whole 4-byte payload declared to the base class.
        buff.putInt(mConnectionNumber);

        ((Buffer) buff).flip();
        return buff;
    }
}
