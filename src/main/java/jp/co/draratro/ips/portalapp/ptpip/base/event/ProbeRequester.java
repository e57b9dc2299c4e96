/*
 * Checks that the peer still answers. start waits one second, sends a single ProbeRequestPacket,
 * and arms a ten-second timeout. A ProbeResponsePacket arriving in onRecieved calls stop, which
 * cancels both the pending request and the timeout. If the timeout fires first,
 * onProbeReceiveFailed receives the operation code that was given to start. start, stop and
 * onRecieved share the ProbeRequester monitor, and the request runnable takes the same lock, so
 * its cancel check and its hand-off to the thread pool do not interleave with stop. Only one probe
 * cycle may be active at a time.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.event;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.ProbeRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class ProbeRequester extends AbstractComponent implements TcpConnection.ITcpConnectionCallback {

    public interface IProbeRequesterCallback {
        /**
         * ProbeResponseの受信失敗
         * 
         * @param operationCode
         */
        public void onProbeReceiveFailed(EnumOperationCode operationCode);
    }

    /**
     * Evaluated once when the class loads, so a later change to the log level does not turn
     * tracing here on or off.
     */
    private final static boolean DEBUG = Log.isLoggable(ProbeRequester.class.getSimpleName(), Log.DEBUG);

    /**
     * Time to wait after start before the request is handed off for sending.
     */
    private static final int REQUEST_DELAY_MILLIS = 1000;
    /**
     * Counted from the send, not from start: a response has this long to arrive before failure is
     * reported.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private final TcpConnection mTcpConnection;

    public ProbeRequester(TcpConnection tcpConnection) {
        mTcpConnection = tcpConnection;
    }

    /**
     * Set by start and cleared only by stop. A timeout leaves it set, so after a reported failure,
     * start still asserts until stop has been called.
     */
    private ProbeRequestRunnable mProbeRequestRunnable = null;

    /**
     * ProbeRequestの開始．
     * 
     * @param iCommandProbeRequesterCallback
     */
    public synchronized void start(EnumOperationCode operationCode,IProbeRequesterCallback iCommandProbeRequesterCallback) {
        if (DEBUG) {
            AdbLog.trace();
        }

        // A second start without stop is rejected, and the cycle already running is left
        // untouched.
        if (mProbeRequestRunnable != null) {
            AdbAssert.shouldNeverReachHere("ProbeRequester Already started. Should call stop() before start again.");
            return;
        }

        mProbeRequestRunnable = new ProbeRequestRunnable(operationCode, iCommandProbeRequesterCallback);
        ThreadUtil.postDelayedOnWorkerThread(mProbeRequestRunnable, REQUEST_DELAY_MILLIS);
    }

    /**
     * ProbeRequestの停止．
     * このメソッドは，ProbeResponseを受信した時及びstartし直す前に呼び出してください．
     */
    public synchronized void stop() {
        if (DEBUG) {
            AdbLog.trace();
        }

        // When nothing is running, stop does nothing, so calling it more than once is harmless.
        if (mProbeRequestRunnable != null) {
            mProbeRequestRunnable.cancel();
            mProbeRequestRunnable = null;
        }
    }

    @Override
    public synchronized void onRecieved(int sessionId, EnumPacketType packetType, ByteBuffer payload) {
        if (mTearDown) {
            return;
        }

        if (DEBUG) {
            AdbLog.trace();
        }

        // Any other packet type is asserted and ignored, and the timeout stays armed.
        if (!AdbAssert.isTrue(packetType == EnumPacketType.ProbeResponsePacket, "packetType == EnumPacketType.ProbeResponsePacket")) {
            return;
        }

        // stop is also synchronized, and Java monitors are reentrant, so calling it here while the
        // lock is held is allowed.
        stop();
    }

    /**
     * Holds the timeout for its own cycle, so cancelling the request also cancels that timeout.
     */
    private class ProbeRequestRunnable implements Runnable {
        private ProbeResponseTimeoutRunnable mTimeoutRunnable;

        /**
         * run checks this flag after taking the lock. A cancel that got the lock first therefore
         * makes the runnable do nothing, even when the worker thread has already dequeued it.
         */
        private AtomicBoolean mIsCancelled = new AtomicBoolean(false);

        ProbeRequestRunnable(EnumOperationCode operationCode,IProbeRequesterCallback iCommandProbeRequesterCallback) {
            mTimeoutRunnable = new ProbeResponseTimeoutRunnable(operationCode, iCommandProbeRequesterCallback);
        }

        @Override
        public void run() {
            synchronized (ProbeRequester.this) {
                if (mTearDown) {
                    return;
                }
                if (mIsCancelled.get()) {
                    return;
                }

                sendProbeRequestPacketOnThreadPool();
            }
        }

        /**
         * The flag covers a run that is already under way, and removeCallbacksOnWorkerThread drops
         * a post that is still waiting. The timeout is cancelled the same way.
         */
        public void cancel() {
            mIsCancelled.set(true);
            ThreadUtil.removeCallbacksOnWorkerThread(this);
            mTimeoutRunnable.cancel();
        }

        /**
         * The receive registration comes before the send, so a quick response is not lost. The
         * timeout is posted only after the packet has gone out.
         */
        private void sendProbeRequestPacketOnThreadPool() {
            ThreadUtil.runOnThreadPool(new Runnable() {

                @Override
                public void run() {
                    mTcpConnection.receive(ProbeRequester.this, EnumSet.of(EnumPacketType.ProbeResponsePacket));
                    mTcpConnection.send(new ProbeRequestPacket());

                    if (DEBUG) {
                        AdbLog.trace("Sending ProbeRequest.");
                    }

                    ThreadUtil.postDelayedOnWorkerThread(mTimeoutRunnable, TIMEOUT_MILLIS);
                }

            });
        }
    }

    /**
     * One instance per start. It carries the operation code and callback to report if no response
     * arrives in time.
     */
    private class ProbeResponseTimeoutRunnable implements Runnable {
        private IProbeRequesterCallback mCommandProbeRequesterCallback;
        private EnumOperationCode mOperationCode;

        private AtomicBoolean mIsCancelled = new AtomicBoolean(false);

        ProbeResponseTimeoutRunnable(EnumOperationCode operationCode,IProbeRequesterCallback iCommandProbeRequesterCallback) {
            mOperationCode = operationCode;
            mCommandProbeRequesterCallback = iCommandProbeRequesterCallback;
        }

        @Override
        public void run() {
            // Unlike the request runnable, this runs without the ProbeRequester lock and depends
            // on the atomic flag alone to honour a cancel.
            if (mTearDown) {
                return;
            }
            if (mIsCancelled.get()) {
                return;
            }

            if (DEBUG) {
                AdbLog.anonymousTrace("ProbeResponseTimeoutRunnable");
            }

            // Failure is reported once for the cycle, and no further probe request is sent.
            mCommandProbeRequesterCallback.onProbeReceiveFailed(mOperationCode);
        }

        public void cancel() {
            mIsCancelled.set(true);
            ThreadUtil.removeCallbacksOnWorkerThread(this);
        }
    }
}
