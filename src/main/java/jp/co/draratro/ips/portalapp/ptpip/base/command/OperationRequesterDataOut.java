/*
 * Sends an operation request that may carry a data-out phase, then waits for the operation
 * response. With an empty payload it sends the bare request. Otherwise it sends the request, a
 * StartData packet with the length and one EndData packet holding every byte, then listens for the
 * response. The inherited onRecieved checks that response and reports it before clearing the
 * pending state.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.command;

import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EndDataPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.OperationRequestPacket;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.StartDataPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;

/**
 * OperationRequest Processor
 *
 */
public class OperationRequesterDataOut extends AbstractOperationRequester {
    public OperationRequesterDataOut(TcpConnection tcpConnection) {
        super(tcpConnection);
    }

    public synchronized void execute(EnumOperationCode operationCode, int transactionId, int[] params, byte[] data, IOperationRequesterCallback callback,
            IOperationTimeOutCallback timeOutCallback) {

        // These are the same single-pending-operation guards as the base execute: a set callback
        // returns silently, and a pending transaction id reports DeviceBusy.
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

        // data must not be null, since its length picks the phase.
        if (data.length == 0) {
            OperationRequestPacket request = new OperationRequestPacket(EnumDataPhaseInfo.NoDataOrDataInPhase, operationCode, transactionId, params);
            mTcpConnection.send(request);

        } else {
            OperationRequestPacket request = new OperationRequestPacket(EnumDataPhaseInfo.DataOutPhase, operationCode, transactionId, params);
            mTcpConnection.send(request);

            // Example: 1000 bytes give a DataOutPhase request, a StartData announcing 1000, and
            // one EndData carrying all 1000; no intermediate DataPacket is sent.
            StartDataPacket startData = new StartDataPacket(transactionId, data.length);
            mTcpConnection.send(startData);

            EndDataPacket endData = new EndDataPacket(transactionId, data);
            mTcpConnection.send(endData);
        }
        // Unlike the base execute, the response listener is registered only after all packets are
        // sent.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.OperationResponsePacket));

        // Start time-out timer for Recieve Response Command to Camera.
        startTimerForOperationTimeout();
    }
}
