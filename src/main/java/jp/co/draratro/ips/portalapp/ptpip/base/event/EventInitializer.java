/*
 * Runs the event-channel initialization handshake over a TcpConnection. execute stores the
 * caller's callback, registers this object to receive either an InitEventAckPacket or an
 * InitFailPacket, and then sends an InitEventRequestPacket that carries the given connection
 * number. The reply comes back through onRecieved, which turns the ack into onEventInitialized and
 * the fail packet into onEventInitializationFailed.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.event;

import java.nio.ByteBuffer;
import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.InitEventRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

public class EventInitializer extends AbstractComponent implements TcpConnection.ITcpConnectionCallback {

    private final TcpConnection mTcpConnection;
    /**
     * execute sets this and onRecieved reads it. The guard at the start of execute stops a second
     * call from replacing a callback that is already stored, so one instance runs the handshake
     * once.
     */
    private IEventInitializerCallback mEventInitializerCallback;

    public interface IEventInitializerCallback {
        /**
         * イベント初期化完了．
         * イベント初期化に成功した時の処理を実装してください．
         */
        public void onEventInitialized();

        /**
         * イベント初期化失敗．
         * イベント初期化に失敗した時の処理を実装してください．
         */
        public void onEventInitializationFailed();
    }

    public EventInitializer(TcpConnection tcpConnection) {
        mTcpConnection = tcpConnection;
    }

    public void execute(int connectionNumber, IEventInitializerCallback iEventInitializerCallback) {
        if (!AdbAssert.isNull(mEventInitializerCallback, "mEventReceiverCallback")) {
            return;
        }

        mEventInitializerCallback = iEventInitializerCallback;

        InitEventRequestPacket packet = new InitEventRequestPacket(connectionNumber);
        // Both reply types are registered before the request goes out, so a fast answer is not
        // missed.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.InitEventAckPacket, EnumPacketType.InitFailPacket));

        mTcpConnection.send(packet);
    }

    @Override
    public void onRecieved(int sessionId, EnumPacketType packetType, ByteBuffer payload) {
        // After teardown, replies are dropped and no callback fires.
        if (mTearDown) {
            return;
        }

        if (packetType == EnumPacketType.InitEventAckPacket) {
            mEventInitializerCallback.onEventInitialized();
        } else if (packetType == EnumPacketType.InitFailPacket) {
            mEventInitializerCallback.onEventInitializationFailed();
        } else {
            // Any other packet type is reported through an assertion, and no callback is invoked.
            AdbAssert.shouldNeverReachHere(packetType + " is invalid.");
        }
    }

}
