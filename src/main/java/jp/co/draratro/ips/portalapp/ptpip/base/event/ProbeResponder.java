/*
 * Answers probe requests from the peer. execute registers for ProbeRequestPacket, and each request
 * that reaches onRecieved is answered with a ProbeResponsePacket.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.event;

import java.nio.ByteBuffer;
import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.ProbeResponsePacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

public class ProbeResponder extends AbstractComponent implements TcpConnection.ITcpConnectionCallback {
    private final TcpConnection mTcpConnection;

    public ProbeResponder(TcpConnection tcpConnection) {
        mTcpConnection = tcpConnection;
    }

    public void execute() {
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.ProbeRequestPacket));
    }

    @Override
    public void onRecieved(int sessionId, EnumPacketType packetType, ByteBuffer payload) {
        if (mTearDown) {
            return;
        }

        // A packet of any other type is asserted and ignored, and no reply is sent.
        if (!AdbAssert.isTrue(packetType == EnumPacketType.ProbeRequestPacket, "packetType == EnumPacketType.ProbeRequestPacket")) {
            return;
        }

        // The registration is renewed before each reply so the responder keeps listening. After
        // teardown the early return skips this step.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.ProbeRequestPacket));

        mTcpConnection.send(new ProbeResponsePacket());
    }
}
