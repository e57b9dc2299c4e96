/*
 * Runs any number of non-blocking SocketChannels through one Selector, which a single pool thread
 * started in setUp polls. A caller registers a channel that is already connecting, then queues
 * outgoing buffers with write and hands one read buffer plus a callback to read. Each of these
 * calls rebuilds the channel's interest set from the per-channel maps and wakes the selector. The
 * run loop sends ready keys to onConnectable, onReaderable and onWritable, which fill or drain the
 * buffers and rebuild the interest set again. Fatal I/O errors tear the component down and are
 * reported to INonBlockingSocketCallback.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * provides the following functions
 * - opening and closing a socket connection
 * - sending data on the connected socket
 * - receiving data on the connected socket (performs original process)
 * <p>
 * all of the processes in this class are handled asynchronously.
 */
public class NonBlockingSocket extends AbstractComponent implements Runnable {

    /**
     * debug flag
     */
    private static final boolean DEBUG = Log.isLoggable(NonBlockingSocket.class.getSimpleName(), Log.DEBUG);

    /**
     * the socket selector
     */
    private Selector mSelector;

    /**
     * the lock object of mSelector
     */
    private final ReentrantLock mSelectorLock = new ReentrantLock();

    /**
     * the selection keys of the socket channels
     */
    private HashMap<SocketChannel, SelectionKey> mSelectionKeys = new HashMap<>();

    /**
     * a set of socket channels which are connecting
     */
    private HashSet<SocketChannel> mConnecting = new HashSet<>();

    /**
     * key: socket channels, value: queue of buffers for sending
     */
    private HashMap<SocketChannel, List<ByteBuffer>> mWriteBuffers = new HashMap<>();

    /**
     * key: socket channels, value: buffer for receiving
     */
    private HashMap<SocketChannel, ByteBuffer> mReadBuffers = new HashMap<>();

    /**
     * key: socket channels, value: callbacks for receiving
     */
    private HashMap<SocketChannel, INonBlockingSocketReceiveCallback> mCallbacks = new HashMap<>();

    /**
     * an instance of INonBlockingSocketCallback
     */
    private final INonBlockingSocketCallback mNonBlockingSocketCallback;

    /**
     * the callback which notifies of the main event
     */
    public interface INonBlockingSocketCallback {
        /**
         * notifies that the connection was established successfully
         */
        void onConnected();

        /**
         * notifies that the connection failed for some reason
         */
        void onConnectionFailed();

        /**
         * notifies that a transport error occurred
         */
        void onTransportErrorOccurred(EnumTransportErrorType transportErrorType);
    }

    /**
     * the callback which notifies of the receive event
     */
    public interface INonBlockingSocketReceiveCallback {
        /**
         * notifies that the packet was received successfully
         */
        void onReceived(SocketChannel socketChannel, ByteBuffer buffer);
    }

    /**
     * Constructor
     */
    public NonBlockingSocket(INonBlockingSocketCallback nonBlockingSocketCallback) {
        if (DEBUG) {
            AdbLog.trace();
        }

        // This callback is called from the selector thread and from pool threads started by
        // notifyError, so it must accept calls from threads other than the one that built this
        // object.
        mNonBlockingSocketCallback = nonBlockingSocketCallback;
    }

    @Override
    public synchronized void setUp() {
        if (DEBUG) {
            AdbLog.trace();
        }
        super.setUp();

        // mSelectorLock guards only the mSelector reference, apart from the object monitor,
        // because run reads the reference without taking the monitor and then blocks in select()
        // with no lock held.
        mSelectorLock.lock();
        try {
            if (mSelector == null) {
                mSelector = Selector.open();
            } else {
                // Calling setUp a second time while a selector exists returns here, before run is
                // scheduled, so only one loop selects on it.
                return;
            }
        } catch (IOException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
        finally {
            mSelectorLock.unlock();
        }

        // run is scheduled only after the selector exists; it ends when it sees mSelector null,
        // mTearDown set, or a closed selector.
        ThreadUtil.runOnThreadPool(this);
    }

    @Override
    public synchronized void tearDown() {
        if (DEBUG) {
            AdbLog.trace();
        }
        super.tearDown();

        mSelectorLock.lock();
        try {
            if (mSelector != null) {
                // After the selector is closed, the loop's next selector call throws
                // ClosedSelectorException, which run treats as a normal exit when mTearDown is
                // set.
                mSelector.close();
                mSelector = null;
            } else {
                return;
            }
        } catch (IOException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
        finally {
            mSelectorLock.unlock();
        }

        // The per-channel maps are cleared only when a selector was actually closed; a repeated
        // tearDown has already returned above.
        mWriteBuffers.clear();
        mReadBuffers.clear();
        mCallbacks.clear();
    }

    /**
     * registers the socketChannels to the selection target and cause to perform original process
     */
    public synchronized void register(final SocketChannel socketChannel) {
        if (DEBUG) {
            AdbLog.trace();
        }
        // Guards: the call goes on only if AdbAssert accepts that the channel is not yet
        // registered and has no write queue or read buffer here.
        if (!AdbAssert.isFalse(socketChannel.isRegistered(), "socketChannel.isRegistered()")) {
            return;
        }
        if (!AdbAssert.isFalse(mWriteBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }
        if (!AdbAssert.isFalse(mReadBuffers.containsKey(socketChannel), "mReadBuffers.containsKey(socketChannel)")) {
            return;
        }

        mSelectorLock.lock();
        try {
            // wakeup() is called first, and its result (the same selector) is passed to register,
            // so a thread inside select() returns and does not hold registration up. The key
            // starts with OP_CONNECT, so the channel must already have begun a non-blocking
            // connect, as TcpConnection does.
            final SelectionKey key = socketChannel.register(mSelector.wakeup(), SelectionKey.OP_CONNECT);

            mSelectionKeys.put(socketChannel, key);
            // Membership in mConnecting keeps OP_CONNECT in the interest set until onConnectable
            // finishes the handshake.
            mConnecting.add(socketChannel);

            registerSelectionKey(socketChannel);
        } catch (ClosedChannelException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
            tearDown();

            // Error callbacks run on a pool thread through notifyError, not inside this monitor.
            notifyError(EnumErrorType.CONNECTION_FAILED);
        }
        finally {
            mSelectorLock.unlock();
        }

        // write and unregistered treat a channel as known only when it has this queue.
        mWriteBuffers.put(socketChannel, new LinkedList<ByteBuffer>());
    }

    /**
     * unregisters the socketChannel from the selection target
     */
    public synchronized void unregistered(SocketChannel socketChannel) {
        // After tearDown the selector and maps are already released, so there is nothing to undo.
        if (mTearDown) {
            return;
        }

        if (DEBUG) {
            AdbLog.trace();
        }

        mSelectorLock.lock();
        try {
            if (!AdbAssert.isNotNull(mSelector, "mSelector")) {
                return;
            }

            // Cancelling takes effect at the next select; if the key is already in the selected
            // set, run catches CancelledKeyException for that key and skips it.
            final SelectionKey selectionKey = socketChannel.keyFor(mSelector);
            selectionKey.cancel();
        }
        finally {
            mSelectorLock.unlock();
        }

        if (!AdbAssert.isTrue(mWriteBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        // All per-channel state is dropped, so a later write or read for this channel fails its
        // guards.
        mWriteBuffers.remove(socketChannel);
        mReadBuffers.remove(socketChannel);
        mConnecting.remove(socketChannel);
        mSelectionKeys.remove(socketChannel);
    }

    /**
     * adds the buffer to the queue for sending
     */
    public synchronized void write(SocketChannel socketChannel, ByteBuffer buffer) {
        if (mTearDown) {
            return;
        }

        if (DEBUG) {
            AdbLog.trace();
        }

        if (!AdbAssert.isTrue(mWriteBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        // Buffers are sent in queue order, one at a time from the head. onWritable moves each
        // buffer's position, so the caller must not reuse it until it is sent.
        mWriteBuffers.get(socketChannel).add(buffer);

        // The queue is now non-empty, so OP_WRITE is added and the selector is woken if the
        // interest set changed.
        registerSelectionKey(socketChannel);
    }

    /**
     * adds the buffer to "mReadBuffers" and callback to "mCallbacks"
     */
    public synchronized void read(SocketChannel socketChannel, ByteBuffer buffer, INonBlockingSocketReceiveCallback callback) {
        if (mTearDown) {
            return;
        }

        if (DEBUG) {
            AdbLog.trace();
        }
        if (!AdbAssert.isNotNull(mSelector, "mSelector")) {
            return;
        }
        // A zero-capacity buffer could never be filled, so the read would never complete. array()
        // also needs a heap buffer.
        if (!AdbAssert.isTrue(buffer.array().length != 0, "buffer.array().length != 0")) {
            return;
        }
        // Only one read per channel may be pending; onReaderable removes the entry before calling
        // back, so the callback may ask for the next read.
        if (!AdbAssert.isFalse(mReadBuffers.containsKey(socketChannel), "mReadBuffers.containsKey(socketChannel)")) {
            return;
        }

        // A read completes only when the buffer is full. For example, an 8-byte header may arrive
        // as two OP_READ events of 3 and 5 bytes.
        mReadBuffers.put(socketChannel, buffer);
        mCallbacks.put(socketChannel, callback);

        registerSelectionKey(socketChannel);
    }

    @Override
    public void run() {
        // Interest changes made from other threads take effect only at the next select, which is
        // why registerSelectionKey wakes the selector whenever it changes the set.
        try {
            while (!mTearDown) {
                Selector selector;
                mSelectorLock.lock();
                try {
                    // The reference is copied under the lock so that select() runs without holding
                    // it and wakeup() callers are never blocked.
                    selector = mSelector;
                } finally {
                    mSelectorLock.unlock();
                }
                if (selector == null) {
                    return;
                }

                selector.select();

                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();

                // One key can be connectable and readable or writable in the same pass; each
                // handler rebuilds the interest set itself.
                while (!mTearDown && iterator.hasNext()) {
                    SelectionKey key = iterator.next();

                    try {
                        if (key.isConnectable()) {
                            onConnectable((SocketChannel) key.channel());
                        }
                        if (key.isReadable()) {
                            onReaderable((SocketChannel) key.channel());
                        }
                        if (key.isWritable()) {
                            onWritable((SocketChannel) key.channel());
                        }
                    } catch (CancelledKeyException e) {
                        // the channel was unregistered while its key was selected; skip it
                    }

                    // A handled key must leave the selected set, or it would be handled again on
                    // the next pass even when it is not ready.
                    iterator.remove();
                }
            }
        } catch (ConnectException e) {
            // finishConnect reports a refused or failed connect this way; the component is torn
            // down and CONNECTION_FAILED is reported.
            AdbAssert.shouldNeverReachHereThrow(e);
            tearDown();

            notifyError(EnumErrorType.CONNECTION_FAILED);

        } catch (CancelledKeyException e) {
            AdbAssert.shouldNeverReachHereThrow(e);

        } catch (IOException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
            tearDown();

            notifyError(EnumErrorType.IO_EXCEPTION);

        } catch (ClosedSelectorException e) {
            // A closed selector after tearDown is the normal way out of a blocked select().
            if (mTearDown) {
                return;
            }
            AdbAssert.shouldNeverReachHereThrow(e);

            // Unlike notifyError, this is called directly on the selector thread.
            mNonBlockingSocketCallback.onTransportErrorOccurred(EnumTransportErrorType.UNKNOWN);
        }
    }

    /**
     * finishConnect on a non-blocking channel returns false while the connect is still pending;
     * the channel then stays in mConnecting and OP_CONNECT fires again. A failed connect throws
     * into run.
     */
    private synchronized void onConnectable(SocketChannel socketChannel) throws IOException {
        if (mTearDown) {
            return;
        }

        if (DEBUG) {
            AdbLog.trace();
        }
        if (!AdbAssert.isTrue(socketChannel.finishConnect(), "socketChannel.finishConnect()")) {
            return;
        }
        mNonBlockingSocketCallback.onConnected();

        // Leaving mConnecting drops OP_CONNECT, so any read or write queued while connecting takes
        // over in the rebuild below.
        mConnecting.remove(socketChannel);

        registerSelectionKey(socketChannel);
    }

    /**
     * Builds the whole interest set from current state instead of toggling bits: OP_CONNECT while
     * connecting, OP_READ while a read buffer is pending, OP_WRITE while the queue is non-empty.
     * For example, a connected channel with a pending read and an empty queue gets OP_READ only,
     * so the loop does not spin on an always-writable socket. interestOps on a cancelled key
     * throws CancelledKeyException.
     */
    private void registerSelectionKey(SocketChannel socketChannel) throws CancelledKeyException {
        if (mTearDown) {
            return;
        }

        SelectionKey key = mSelectionKeys.get(socketChannel);
        if (key == null) {
            AdbAssert.shouldNeverReachHere("selectionKey is null");
            return;
        }

        int oldInterestOps = key.interestOps();
        int newInterestOps = 0;

        // Used only to build the debug trace text.
        StringBuffer sb = new StringBuffer();

        if (isConnecting(socketChannel)) {
            newInterestOps |= SelectionKey.OP_CONNECT;
            sb.append("OP_CONNECT");
        }

        if (isReading(socketChannel)) {
            newInterestOps |= SelectionKey.OP_READ;
            if (sb.length() != 0) {
                sb.append('|');
            }
            sb.append("OP_READ");
        }

        if (isWriting(socketChannel)) {
            newInterestOps |= SelectionKey.OP_WRITE;
            if (sb.length() != 0) {
                sb.append('|');
            }
            sb.append("OP_WRITE");
        }

        key.interestOps(newInterestOps);
        // The selector is woken only on a real change, so the selector thread picks up the new set
        // without extra wakeups.
        if (newInterestOps != oldInterestOps) {
            if (DEBUG) {
                AdbLog.trace(sb.toString());
            }

            mSelectorLock.lock();
            try {
                mSelector.wakeup();
            }
            finally {
                mSelectorLock.unlock();
            }
        }
    }

    private boolean isConnecting(SocketChannel socketChannel) {
        return mConnecting.contains(socketChannel) == true;
    }

    private boolean isReading(SocketChannel socketChannel) {
        return mReadBuffers.containsKey(socketChannel) == true;
    }

    private boolean isWriting(SocketChannel socketChannel) {
        // An empty queue means no OP_WRITE.
        return mWriteBuffers.containsKey(socketChannel) == true && mWriteBuffers.get(socketChannel).isEmpty() == false;
    }

    /**
     * Reads whatever bytes are available into the pending buffer. Its position carries over
     * between calls until the buffer is full.
     */
    private synchronized void onReaderable(SocketChannel socketChannel) throws IOException {
        if (mTearDown) {
            return;
        }

        if (!AdbAssert.isTrue(mReadBuffers.containsKey(socketChannel), "mReadBuffers .containsKey(socketChannel)")) {
            return;
        }

        ByteBuffer buffer = mReadBuffers.get(socketChannel);
        if (!AdbAssert.isNotNull(buffer, "buffer")) {
            if (DEBUG) {
                AdbLog.information("NO BUFFER!");
            }
            return;
        }

        int readBytes = socketChannel.read(buffer);
        if (DEBUG) {
            AdbLog.trace(readBytes);
        }

        // -1 means the peer closed the stream.
        if (readBytes < 0) {
            if (DEBUG) {
                AdbLog.debug("connection closed readBytes=" + readBytes);
            }
            tearDown();

            notifyError(EnumErrorType.SOCKET_CLOSED);

        } else {

            if (!buffer.hasRemaining()) {
                // The entry is removed before the callback, which runs on this thread inside the
                // reentrant monitor, so the callback can call read for the same channel again. The
                // buffer is then flipped to position 0 with limit equal to the bytes read.
                mReadBuffers.remove(socketChannel);

                ((Buffer) buffer).flip();

                if (AdbAssert.isTrue(mCallbacks.containsKey(socketChannel), "mCallbacks.containsKey(socketChannel)")) {
                    // Callbacks are one-shot; each read call supplies a new one.
                    INonBlockingSocketReceiveCallback callback = mCallbacks.remove(socketChannel);
                    callback.onReceived(socketChannel, buffer);
                }
            }

            // Drops OP_READ unless the callback has already queued another read.
            registerSelectionKey(socketChannel);
        }
    }

    /**
     * Writes only from the head buffer. A partial write leaves it at the head with its position
     * moved, so the next OP_WRITE continues there and order is kept; for example, a 100-byte
     * packet may go out as 60 and then 40 bytes.
     */
    private synchronized void onWritable(SocketChannel socketChannel) throws IOException {
        if (mTearDown) {
            return;
        }

        if (!AdbAssert.isTrue(mWriteBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        List<ByteBuffer> buffers = mWriteBuffers.get(socketChannel);
        if (!AdbAssert.isFalse(buffers.isEmpty(), "buffers.isEmpty()")) {
            return;
        }

        ByteBuffer buffer = buffers.get(0);

        int writtenBytes = socketChannel.write(buffer);
        if (DEBUG) {
            AdbLog.trace(writtenBytes);
        }

        if (!buffer.hasRemaining()) {
            buffers.remove(buffer);
        }

        // Drops OP_WRITE once the queue is drained.
        registerSelectionKey(socketChannel);
    }

    /**
     * the type of error which happened in this class
     */
    private enum EnumErrorType {
        CONNECTION_FAILED,
        IO_EXCEPTION,
        SOCKET_CLOSED,
    }

    /**
     * Callbacks are posted to a pool thread because the caller may be the selector thread holding
     * this monitor.
     */
    private void notifyError(final EnumErrorType errorType) {
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                switch (errorType) {
                    case CONNECTION_FAILED:
                        mNonBlockingSocketCallback.onConnectionFailed();
                        break;
                    case IO_EXCEPTION:
                        mNonBlockingSocketCallback.onTransportErrorOccurred(EnumTransportErrorType.IO_EXCEPTION);
                        break;
                    case SOCKET_CLOSED:
                        mNonBlockingSocketCallback.onTransportErrorOccurred(EnumTransportErrorType.SOCKET_CLOSED);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
