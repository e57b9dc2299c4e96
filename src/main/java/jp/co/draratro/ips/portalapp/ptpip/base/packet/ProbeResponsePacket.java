package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Probe Response: a header with no payload.
 */
public class ProbeResponsePacket extends AbstractPacket {
    /**
     * Creates a Probe Response with a zero-length payload, so getBytes returns just the flipped
     * header from the base class.
     */
    public ProbeResponsePacket() {
        super(0, EnumPacketType.ProbeResponsePacket);
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();

        ((Buffer) buff).flip();
        return buff;
    }
}
