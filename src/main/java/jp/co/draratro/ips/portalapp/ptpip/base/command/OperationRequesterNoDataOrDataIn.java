/*
 * Sends an operation request whose phase info is chosen by the caller and, for a data-in
 * operation, collects the returned data stream before the operation response. After execute,
 * onRecieved acts on the packet types expected next. A StartData packet records the total length,
 * and each Data packet and the final EndData packet advance the running position and go to
 * progressChanged. The operation response is handed to the base class, which stops the timer,
 * checks the transaction id and clears the pending operation. Each handler re-registers with the
 * connection for the packet types allowed next.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.command;

import java.nio.ByteBuffer;
import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.DataPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EndDataPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.OperationRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.StartDataPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;

/**
 * OperationRequest
 *
 * <pre>
 * case detail
 *    NoData
 *    DataIn
 * </pre>
 *
 */
public class OperationRequesterNoDataOrDataIn extends AbstractOperationRequester {
    /**
     * Bytes received so far and the length announced by StartData; both start at zero and are
     * reset only after an EndData packet.
     */
    private long mCurrentPosition;
    private long mTotalDataLength;


    public OperationRequesterNoDataOrDataIn(TcpConnection tcpConnection) {
        super(tcpConnection);
    }

    public synchronized void execute(EnumDataPhaseInfo dataInfo, EnumOperationCode operationCode, int transactionId, int[] params,
            IOperationRequesterCallback callback, IOperationTimeOutCallback timeOutCallback) {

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

        OperationRequestPacket request = new OperationRequestPacket(dataInfo, operationCode, transactionId, params);
        // The camera may answer with StartData when there is a data phase, or directly with the
        // response when there is none.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.StartDataPacket, EnumPacketType.OperationResponsePacket));
        // The response timer starts after sending and is stopped only when the operation response
        // reaches the base handler, so its 30 seconds cover the whole data phase too.
        mTcpConnection.send(request);

        // Start time-out timer for Recieve Response Command to Camera.
        startTimerForOperationTimeout();
    }

    @Override
    public synchronized void onRecieved(int salvage, EnumPacketType packetType, ByteBuffer payload) {
        if (mTearDown) {
            return;
        }
        if (packetType == EnumPacketType.StartDataPacket) {
            onStartDataPacketReceived(payload);

        } else if (packetType == EnumPacketType.DataPacket) {
            onDataPacketReceived(salvage, payload);

        } else if (packetType == EnumPacketType.EndDataPacket) {
            onEndDataPacket(salvage, payload);

        } else if (packetType == EnumPacketType.OperationResponsePacket) {
            super.onRecieved(salvage, packetType, payload);

        } else {
            AdbAssert.shouldNeverReachHere(packetType + " is invalid.");
            mOperationRequesterCallback.onOperationRequestFailed(mOperationCode, EnumResponseCode.InvalidParameter);
        }
    }


    private void onStartDataPacketReceived(ByteBuffer payload) {
        StartDataPacket sdp = StartDataPacket.valueOf(payload);
        mTotalDataLength = sdp.getTotalDataLength();
        AdbLog.information("TotalDataLength: " + mTotalDataLength);

        // From here only Data or EndData packets are accepted until EndData arrives.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.DataPacket, EnumPacketType.EndDataPacket));
    }

    private void onDataPacketReceived(int salvage, ByteBuffer payload) {
        DataPacket dp = DataPacket.valueOf(salvage, payload);
        mCurrentPosition += dp.getData().length;
        // Example: with a total of 10000, two 4096-byte Data packets bring the position to 4096,
        // then 8192; an overrun past the total tears down the whole connection with no progress
        // callback.
        if (mCurrentPosition > mTotalDataLength) {
            AdbAssert.shouldNeverReachHere("Inconsistent data size: mCurrentPosition=" + mCurrentPosition + ", mTotalDataLength=" + mTotalDataLength);
            mTcpConnection.tearDown();
            return;
        }

        // The callback gets the cumulative position but only this packet's bytes, not the
        // accumulated data.
        mOperationRequesterCallback.progressChanged(mOperationCode, mCurrentPosition, mTotalDataLength, dp.getData());

        // expect next Data Packet
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.DataPacket, EnumPacketType.EndDataPacket));
    }

    private void onEndDataPacket(int salvage, ByteBuffer payload) {
        EndDataPacket edp = EndDataPacket.valueOf(salvage, payload);
        mCurrentPosition += edp.getData().length;
        // Example, continuing: an EndData of 1808 bytes ends exactly at 10000; one of 2000 would
        // reach 10192 and tear the connection down.
        if (mCurrentPosition > mTotalDataLength) {
            AdbAssert.shouldNeverReachHere("Inconsistent data size: mCurrentPosition=" + mCurrentPosition + ", mTotalDataLength=" + mTotalDataLength);
            mTcpConnection.tearDown();
            return;
        }

        mOperationRequesterCallback.progressChanged(mOperationCode, mCurrentPosition, mTotalDataLength, edp.getData());

        // A shortfall is only reported by this assertion; its result is ignored and the code still
        // waits for the response.
        AdbAssert.isTrue(mCurrentPosition == mTotalDataLength, "mCurrentPosition == mTotalDataLength");

        // expect next Operation Response Packet
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.OperationResponsePacket));

        // reset data size
        mCurrentPosition = 0;
        mTotalDataLength = 0;
    }
}
