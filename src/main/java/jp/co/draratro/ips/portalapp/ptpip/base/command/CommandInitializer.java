/*
 * Runs the command-channel initialization handshake over a TcpConnection. execute sends an init
 * request carrying the UUID, friendly name and protocol version, and registers this object to
 * receive either an InitCommandAck or an InitFail packet. onRecieved decodes whichever one arrives
 * and reports it through the registered callback, turning an ack into a PtpIpDeviceInfo.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.command;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.InitCommandAckPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.InitCommandRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.InitFailPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Implementation of Command Initialization (C_I)
 */
public class CommandInitializer extends AbstractComponent implements TcpConnection.ITcpConnectionCallback {
    private final TcpConnection mTcpConnection;
    /**
     * Protocol version placed in every init request; it is static and not final, so all instances
     * share one value.
     */
    private static int sProtocolVersion = 0x00010000;
    private final UUID mUuid;
    private final String mFriendlyName;

    public interface ICommandInitializerCallback {
        void onCommandInitialized(PtpIpDeviceInfo deviceInfo);

        void onCommandInitializationFailed(EnumReason reason);
    }

    public ICommandInitializerCallback mCommandInitializerCallback;

    public CommandInitializer(TcpConnection tcpConnection, UUID uuid, String friendlyName) {
        AdbLog.trace();
        mTcpConnection = tcpConnection;
        mUuid = uuid;
        mFriendlyName = friendlyName;
    }

    public void execute(ICommandInitializerCallback callback) {
        AdbLog.trace();

        // When a callback is already registered the call returns without sending anything, so an
        // instance cannot start a second handshake while this field is set.
        if (!AdbAssert.isNull(mCommandInitializerCallback, "mCommandInitializerCallback")) {
            return;
        }

        mCommandInitializerCallback = callback;

        // send
        InitCommandRequestPacket request = new InitCommandRequestPacket(mUuid, mFriendlyName, sProtocolVersion);
        // The listener for both possible replies is registered before the request goes out.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.InitCommandAck, EnumPacketType.InitFailPacket));
        mTcpConnection.send(request);
    }

    @Override
    public void onRecieved(int salvage, EnumPacketType packetType, ByteBuffer payload) {
        // Once the component is torn down, replies are dropped and no callback fires.
        if (mTearDown) {
            return;
        }
        if (packetType == EnumPacketType.InitCommandAck) {
            InitCommandAckPacket ack = InitCommandAckPacket.valueOf(payload);
            mCommandInitializerCallback.onCommandInitialized(new PtpIpDeviceInfo(ack.getUuid(), ack.getFriendlyName(), ack.getProtocolVersion(),
                    ack.getConnectionNumber()));

        } else if (packetType == EnumPacketType.InitFailPacket) {
            InitFailPacket fail = InitFailPacket.valueOf(payload);
            mCommandInitializerCallback.onCommandInitializationFailed(fail.getReason());

        } else {
            // Any other packet type only trips the assertion; the callback is not called, so the
            // caller hears neither success nor failure.
            AdbAssert.shouldNeverReachHere(packetType + " is invalid.");
        }
    }
}
