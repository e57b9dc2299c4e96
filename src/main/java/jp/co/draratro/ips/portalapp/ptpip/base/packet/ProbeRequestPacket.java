/*
 * Serializes a Probe Request: a declared payload length of zero means only the base header is
 * written and flipped.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Probe Request: a header with no payload.
 */
public class ProbeRequestPacket extends AbstractPacket {
    public ProbeRequestPacket() {
        super(0, EnumPacketType.ProbeRequestPacket);
    }

    @Override
    public ByteBuffer getBytes() {
        ByteBuffer buff = super.getBytes();

        ((Buffer) buff).flip();
        return buff;
    }
}
