/*
 * Decodes an Init Fail payload, a single 4-byte reason code, into a packet with a final reason
 * field. Only valueOf creates it.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.ByteBuffer;

/**
 * Init Fail: the responder refuses the command or event initialization, giving a reason.
 */
public class InitFailPacket extends AbstractPacket {
    private final EnumReason mReason;

    private InitFailPacket(EnumReason reason) {
        super(4, EnumPacketType.InitFailPacket);
        mReason = reason;
    }

    public EnumReason getReason() {
        return mReason;
    }

    public static InitFailPacket valueOf(ByteBuffer payload) {
        // Reads one int at the current position and maps it through EnumReason.valueOf.
        return new InitFailPacket(EnumReason.valueOf(payload.getInt()));
    }
}
