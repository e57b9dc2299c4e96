/*
 * Turns one channel's byte stream into length-prefixed packets. It asks NonBlockingSocket to fill
 * an 8-byte little-endian header (length, then type), then a payload buffer of the length minus 8,
 * and gives the payload to the waiting callback that claimed that packet type. mPacketLength equal
 * to -1 marks that the next completed buffer is a header; mReceiving marks a pending read, so at
 * most one is outstanding. Reading stops when no callback is waiting.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.AbstractPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * receives packets (header, then payload) from the socket channel
 * and passes each one to the callback which waits for its packet type.
 * the waiting callbacks are kept in "BackOrder".
 */
public class ReceivePacketBroker extends AbstractComponent implements NonBlockingSocket.INonBlockingSocketReceiveCallback {

    /**
     * debug flag
     */
    private static final boolean DEBUG = Log.isLoggable(ReceivePacketBroker.class.getSimpleName(), Log.DEBUG);

    /**
     * the flag which indicates that receive request is ongoing
     */
    private boolean mReceiving;

    /**
     * The callbacks waiting for packets, indexed both by type and by callback.
     */
    private final BackOrder mBackOrder = new BackOrder();

    /**
     * -1 means the header is awaited; any other value is the length taken from the last header.
     */
    private int mPacketLength = -1;

    private EnumPacketType mPacketType = EnumPacketType.InvalidValue;

    private SocketChannel mSocketChannel;

    private NonBlockingSocket mNonBlockingSocket;

    /**
     * the variable in which the receive queue will be saved
     */
    private static class BackOrder {
        /**
         * Each type points to at most one callback, and each callback to every type it claimed;
         * put and remove keep the two maps in step.
         */
        private final Map<EnumPacketType, TcpConnection.ITcpConnectionCallback> mTypeToCallbacks = new HashMap<>();

        private final Map<TcpConnection.ITcpConnectionCallback, EnumSet<EnumPacketType>> mCallbackToTypes = new HashMap<>();

        /**
         * The AdbAssert results are ignored, so a type that is already claimed is given to the new
         * callback.
         */
        public void put(TcpConnection.ITcpConnectionCallback callback, EnumSet<EnumPacketType> types) {
            for (EnumPacketType type : types) {
                AdbAssert.isFalse(mTypeToCallbacks.containsKey(type), "mTypeToCallbacks.containsKey(" + type + ")");

                mTypeToCallbacks.put(type, callback);
            }

            AdbAssert.isFalse(mCallbackToTypes.containsKey(callback), "mCallbackToTypes.containsKey(callback)");

            mCallbackToTypes.put(callback, types);
        }

        /**
         * Removing by one type also releases every other type the same callback claimed; for
         * example, a callback waiting for {A, B} that receives A will not receive B.
         */
        public TcpConnection.ITcpConnectionCallback remove(EnumPacketType type) {
            TcpConnection.ITcpConnectionCallback callback = mTypeToCallbacks.remove(type);

            if (callback != null) {
                for (EnumPacketType t : mCallbackToTypes.remove(callback)) {
                    mTypeToCallbacks.remove(t);
                }
            }

            return callback;
        }

        public boolean isEmpty() {
            return mCallbackToTypes.isEmpty();
        }
    }

    /**
     * Constructor
     */
    public ReceivePacketBroker(SocketChannel socketChannel, NonBlockingSocket nonBlockingSocket) {
        mSocketChannel = socketChannel;
        mNonBlockingSocket = nonBlockingSocket;
    }

    /**
     * registers the callback to "mBackOrder" and performs "recieveHeader" unless a receive is ongoing.
     */
    public synchronized void receive(TcpConnection.ITcpConnectionCallback callback, EnumSet<EnumPacketType> expextedPacketTypes) {
        if (DEBUG) {
            AdbLog.trace(mReceiving, expextedPacketTypes);
        }

        // A header read starts only if none is pending; otherwise the pending read leads to
        // dispatch.
        mBackOrder.put(callback, expextedPacketTypes);

        if (!mReceiving) {
            recieveHeader();
        }
    }

    @Override
    public synchronized void onReceived(SocketChannel socketChannel, ByteBuffer buffer) {
        if (mTearDown) {
            return;
        }

        // Cleared before handling, so onReceiveCompleted may start the next header read.
        mReceiving = false;

        if (mPacketLength == -1) {
            onHeaderReceived(buffer);
        } else {
            onReceiveCompleted(buffer);
        }
    }

    /**
     * fetch the callback waiting for the received packet type from the "mBackOrder"
     */
    private void onReceiveCompleted(ByteBuffer buffer) {
        if (DEBUG) {
            AdbLog.information("[RECV]" + AbstractPacket.toString(mPacketLength, mPacketType));
            AdbLog.trace(mPacketLength, mPacketType);
        }

        TcpConnection.ITcpConnectionCallback callback = mBackOrder.remove(mPacketType);

        // A packet that no callback waits for is dropped, payload included.
        if (callback == null) {
            if (DEBUG) {
                AdbLog.information("NO RECEIVER (" + mPacketType + ")");
            }

        } else {
            notifyRecieved(callback, mPacketLength, mPacketType, buffer);
        }

        // Reading goes on only while callbacks wait. If the callback just notified called receive
        // again, reading has already restarted, and mReceiving prevents a second read that
        // NonBlockingSocket would reject.
        if (!mReceiving && !mBackOrder.isEmpty()) {
            recieveHeader();
        }
    }

    private void notifyRecieved(TcpConnection.ITcpConnectionCallback callback, int packetLength, EnumPacketType packetType, ByteBuffer buffer) {
        callback.onRecieved(packetLength, packetType, buffer);
    }

    /**
     * fetch "mPacketLength" and "mPacketType" from the received header "buffer"
     */
    private void onHeaderReceived(ByteBuffer buffer) {
        // The buffer was flipped and set to little-endian, so these reads take bytes 0 to 3 and 4
        // to 7.
        mPacketLength = buffer.getInt();

        mPacketType = EnumPacketType.valueOf(buffer.getInt());

        if (DEBUG) {
            AdbLog.trace(mPacketLength, mPacketType);
        }

        // the header is 8 bytes: length and packet type
        int payloadLength = mPacketLength - 8;

        // For example, a length of 8 means a header-only packet, completed with the header buffer,
        // which has no bytes left.
        if (payloadLength == 0) {
            onReceiveCompleted(buffer);

        } else if (payloadLength > 0) {
            receivePayload(payloadLength);

        } else {
            AdbAssert.shouldNeverReachHere("payloadLength < 0 [" + payloadLength + "]");
        }
    }

    /**
     * initializes both of the following and reads the header in LittleEndian:
     * - "mPacketLength" and "mPacketType" (those are fields to save the value)
     * - the buffer for receiving
     */
    private void recieveHeader() {
        if (DEBUG) {
            AdbLog.trace();
        }

        // Reset so that onReceived treats the next completed buffer as a header.
        mPacketLength = -1;
        mPacketType = EnumPacketType.InvalidValue;

        final ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        receive(buffer);
    }

    private void receivePayload(int payloadLength) {
        if (DEBUG) {
            AdbLog.trace(payloadLength);
        }

        // Sized from the header; for example, a length of 20 gives a 12-byte payload buffer.
        final ByteBuffer buffer = ByteBuffer.allocate(payloadLength);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        receive(buffer);
    }

    private void receive(ByteBuffer buffer) {
        // This broker is the receive callback, so completion comes back through onReceived on the
        // selector thread.
        mNonBlockingSocket.read(mSocketChannel, buffer, this);

        mReceiving = true;
    }
}
