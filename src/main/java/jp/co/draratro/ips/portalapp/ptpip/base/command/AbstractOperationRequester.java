package jp.co.draratro.ips.portalapp.ptpip.base.command;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.OperationRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.OperationResponsePacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * OperationRequest
 *
 */
public abstract class AbstractOperationRequester extends AbstractComponent implements TcpConnection.ITcpConnectionCallback {
    /** This indicates the maximum value for time-out time for recieve request (unit: ms). */
    private static final int TIMEOUT_MILLIS = 30 * 1000;
    /**
     * -1 means no request is pending. execute() refuses a new request until a response resets
     * this.
     */
    protected int mTransactionId = -1;
    final TcpConnection mTcpConnection;
    EnumOperationCode mOperationCode;
    IOperationRequesterCallback mOperationRequesterCallback;
    /**
     * mTimeOutCallback.onOperationTimeOut() is called when Camera has no
     * response within given time after an operation request is sent.
     */
    IOperationTimeOutCallback mTimeOutCallback;

    /**
     * These callbacks are invoked from the synchronized onRecieved, on whichever thread delivers
     * packets.
     */
    public interface IOperationRequesterCallback {
        public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams);

        public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode);

        public void progressChanged(EnumOperationCode operationCode, long currentPosition, long totalDataLength, byte[] data);
    }

    /**
     * This is the interface for the callback when Camera has no response within
     * given time after an operation request is sent.
     */
    public interface IOperationTimeOutCallback {
        /**
         * Called to be notified for over command time.
         *
         * @param operationCode
         */
        public void onOperationTimeOut(EnumOperationCode operationCode);
    }

    public AbstractOperationRequester(TcpConnection tcpConnection) {
        mTcpConnection = tcpConnection;
    }

    public synchronized void execute(EnumOperationCode operationCode, int transactionId, int[] params, IOperationRequesterCallback callback,
            final IOperationTimeOutCallback timeOutCallback) {
        AdbLog.trace(operationCode, transactionId);

        // A callback that is still set means a request is pending. The new call returns without
        // notifying the new callback.
        if (!AdbAssert.isNull(mOperationRequesterCallback, "mOperationRequesterCallback")) {
            return;
        }

        if (!AdbAssert.isTrue(mTransactionId == -1, "")) {
            callback.onOperationRequestFailed(operationCode, EnumResponseCode.DeviceBusy);
            return;
        }

        mOperationCode = operationCode;
        mTransactionId = transactionId;
        mOperationRequesterCallback = callback;
        mTimeOutCallback = timeOutCallback;

        OperationRequestPacket request = new OperationRequestPacket(EnumDataPhaseInfo.NoDataOrDataInPhase, operationCode, transactionId, params);
        // The response listener is registered before the request is sent, so a reply arriving
        // right after send already has a handler.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.OperationResponsePacket));
        mTcpConnection.send(request);

        // Start time-out timer for Recieve Response Command to Camera.
        startTimerForOperationTimeout();
    }

    @Override
    public synchronized void onRecieved(int salvage, EnumPacketType packetType, ByteBuffer payload) {
        // After teardown, late packets are dropped and the pending-request fields are left
        // unchanged.
        if (mTearDown) {
            return;
        }

        // The timer is stopped before any check, so the timeout cannot fire on any path once a
        // packet has arrived.
        AdbLog.trace(salvage, packetType);

        // Stop time-out timer for Receive Response Command from Camera.
        stopTimerForOperationTimeout();

        if (!AdbAssert.isTrue(packetType == EnumPacketType.OperationResponsePacket, "packetType == EnumPacketType.OperationResponsePacket")) {
            // Invalid response packet.
            mOperationRequesterCallback.onOperationRequestFailed(mOperationCode, EnumResponseCode.InvalidParameter);
            return;
        }

        OperationResponsePacket response = OperationResponsePacket.valueOf(payload);

        if (!AdbAssert.isTrue(response.getTransactionId() == mTransactionId, "")) {
            mOperationRequesterCallback.onOperationRequestFailed(mOperationCode, EnumResponseCode.InvalidTransactionID);
            return;
        }

        EnumResponseCode responseCode = response.getResponseCode();
        if (responseCode == EnumResponseCode.OK) {
            mOperationRequesterCallback.onOperationRequested(mOperationCode, response.getResponseParams());
        } else {
            AdbLog.debug("operation request failed: operationCode[" + mOperationCode + "] responseCode[" + responseCode + "]");
            mOperationRequesterCallback.onOperationRequestFailed(mOperationCode, responseCode);
        }

        // Clearing these lets the next execute() go ahead. mTimeOutCallback is kept, but its timer
        // is already stopped.
        mOperationCode = null;
        mTransactionId = -1;
        mOperationRequesterCallback = null;
    }

    /**
     * Timer implementation for time-out processing of Receive Response Command.
     */
    private final Runnable mOperationTimeoutRunnable = new Runnable() {
        // This runs on the worker thread outside the lock. It reads mOperationCode as it is when
        // the timer fires, and it leaves the pending-request fields set.
        @Override
        public void run() {
            if (mTearDown) {
                return;
            }
            AdbLog.trace("Operation Time out: " + mOperationCode);
            mTimeOutCallback.onOperationTimeOut(mOperationCode);
        }
    };

    /**
     * Timer implementation for time-out processing of Receive Response Command.
     */
    protected void startTimerForOperationTimeout() {
        // The delay is 30 * 1000 = 30,000 ms. All posts use one shared Runnable, so a single
        // remove cancels any pending timeout.
        ThreadUtil.postDelayedOnWorkerThread(mOperationTimeoutRunnable, TIMEOUT_MILLIS);
    }

    /**
     * Stop the timer implementation for time-out processing of Receive Response
     * Command.
     */
    protected void stopTimerForOperationTimeout() {
        // Removes every pending post of mOperationTimeoutRunnable. Doing so is harmless when none
        // is queued.
        ThreadUtil.removeCallbacksOnWorkerThread(mOperationTimeoutRunnable);
    }
}
