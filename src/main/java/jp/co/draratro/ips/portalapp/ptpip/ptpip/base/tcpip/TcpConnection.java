/*
 * Owns one TCP channel to a device and joins it to a shared NonBlockingSocket and to its own
 * ReceivePacketBroker. The constructor opens the channel in non-blocking mode and starts
 * connecting, and setUp registers it so the selector finishes the connect. After that, send queues
 * packet bytes and receive waits for chosen packet types. tearDown unregisters the channel, tears
 * the broker down and closes the channel.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.AbstractPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.wificonnection.WifiUtil;

/**
 * performs some initial settings of TCP/IP communication.
 * this class is the subclass of the AbstractComponent class.
 */
public class TcpConnection extends AbstractComponent {

    /**
     * Camera port
     */
    private static final int sPort = 15740;

    /**
     * debug flag
     */
    private static final boolean DEBUG = Log.isLoggable(TcpConnection.class.getSimpleName(), Log.DEBUG);

    /**
     * the interface which receives the callback
     */
    public interface ITcpConnectionCallback {
        /**
         * receive
         */
        void onRecieved(int packetLength, EnumPacketType packetType, ByteBuffer buffer);
    }

    /**
     * the channel of the data which will be sent and received
     */
    protected final SocketChannel mSocketChannel;

    /**
     * the socket itself which sends and receives data
     */
    protected final NonBlockingSocket mNonBlockingSocket;

    /**
     * the global variable to handle the process related to receiving
     */
    protected final ReceivePacketBroker mPacketBroker;

    /**
     * Constructor
     */
    public TcpConnection(NonBlockingSocket nonBlockingSocket, String address) {
        // The connect starts here, before setUp registers the channel with the socket.
        mSocketChannel = getSocketChannel(address);
        mNonBlockingSocket = nonBlockingSocket;

        mPacketBroker = new ReceivePacketBroker(mSocketChannel, nonBlockingSocket);
    }

    @Override
    public void setUp() {
        super.setUp();

        // The NonBlockingSocket must already be set up, because register uses its selector.
        mNonBlockingSocket.register(mSocketChannel);
    }

    @Override
    public synchronized void tearDown() {
        // Unregistering first stops the selector from handling this channel before it is closed.
        mNonBlockingSocket.unregistered(mSocketChannel);

        mPacketBroker.tearDown();

        try {
            mSocketChannel.close();
            AdbLog.trace("mSocketChannel.isConnected() = " + mSocketChannel.isConnected());

        } catch (IOException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }

        super.tearDown();
    }

    /**
     * send the packet on "mSocketChannel"
     */
    public void send(AbstractPacket packet) {
        if (DEBUG) {
            AdbLog.information("[SEND]" + packet.toString());
        }

        // Only queued here; the bytes go out later from the selector thread.
        mNonBlockingSocket.write(mSocketChannel, packet.getBytes());
    }

    /**
     * perform "receive()" in the class "ReceivePacketBroker" to wait for any of the expected packet types
     */
    public void receive(ITcpConnectionCallback callback, EnumSet<EnumPacketType> expextedPacketTypes) {
        if (DEBUG) {
            AdbLog.information("[WAIT]" + expextedPacketTypes);
        }

        // The callback is called once, on the selector thread, for the first packet of any of
        // these types.
        mPacketBroker.receive(callback, expextedPacketTypes);
    }

    /**
     * get the socket channel connected to the IP address,
     * or to the address from "WifiUtil.getCurrentlyConnectedDefaultGateway()" when it is null
     */
    private SocketChannel getSocketChannel(String address) {
        if (address == null) {
            // With no address given, the connection goes to the default gateway of the current
            // Wi-Fi network.
            address = WifiUtil.getCurrentlyConnectedDefaultGateway();
        }

        SocketChannel socketChannel = null;

        try {
            socketChannel = SocketChannel.open();
            // Disables Nagle's algorithm so that small packets are sent at once.
            socketChannel.socket().setTcpNoDelay(true);
            socketChannel.configureBlocking(false);
            // In non-blocking mode connect usually returns before the handshake ends;
            // NonBlockingSocket finishes it on OP_CONNECT.
            socketChannel.connect(new InetSocketAddress(address, sPort));

        } catch (IOException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }

        return socketChannel;
    }
}
