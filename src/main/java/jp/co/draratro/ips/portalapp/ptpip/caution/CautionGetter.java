/*
 * Fetches one caution info dataset from the device and hands it to a callback. execute stores the
 * callback and queues an SDIO_GetCautionInfo request with this object as requester callback. Data
 * arrives through progressChanged, which fills a little-endian buffer sized from the first
 * reported total. onOperationRequested then flips that buffer and parses it, while a failure
 * passes the response code straight to the callback. The callback is never cleared, so an instance
 * serves a single request.
 */
package jp.co.draratro.ips.portalapp.ptpip.caution;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetCautionInfo;
import jp.co.draratro.ips.portalapp.ptpip.caution.dataset.CautionInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.caution.dataset.EnumCautionType;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

class CautionGetter extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    private final ITransactionExecutor mTransactionExecutor;

    public interface ICautionGetterCallback {
        void onCautionAcquired(CautionInfoDataset cautionInfoDataset);
        void onCautionAcquisitionFailed(EnumResponseCode responseCode);
    }

    private ICautionGetterCallback mCautionGetterCallback;
    /**
     * Null until the first progressChanged call allocates it; it holds the raw bytes received so
     * far.
     */
    private ByteBuffer mCautionInfoDataset;

    /**
     * Constructs CautionGetter.
     * @param transactionExecutor the instance of transaction executor
     */
    public CautionGetter(final ITransactionExecutor transactionExecutor) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
    }

    /**
     * Executes caution getting.
     * @param cautionType the caution type
     * @param cuationStatus the caution status
     * @param callback the callback to receive the result of caution getting
     */
    public void execute(final EnumCautionType cautionType, final int cuationStatus, final ICautionGetterCallback callback) {
        // Continues only when the assertion that no callback is set yet passes, so a second
        // execute on the same instance is dropped.
        if (!AdbAssert.isNull(mCautionGetterCallback, "mCautionGetterCallback")) {
            return;
        }

        AdbLog.trace(cautionType, cuationStatus);
        mCautionGetterCallback = callback;
        // The caution type is only logged; the status alone is sent with the request.
        mTransactionExecutor.add(SDIO_GetCautionInfo.create(cuationStatus, this));
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> parameters) {
        AdbLog.trace();
        // Without any progress data there is no buffer, so nothing is reported to the callback.
        if (!AdbAssert.isTrue(mCautionInfoDataset != null, "mCautionInfoDataset != null")) {
            return;
        }
        // Only logs a short read; parsing goes ahead even if fewer bytes arrived than the total.
        AdbAssert.isTrue(mCautionInfoDataset.position() == mCautionInfoDataset.capacity(),
                "mCautionInfoDataset.position()[" + mCautionInfoDataset.position() + "] == mCautionInfoDataset.capacity()[" + mCautionInfoDataset.capacity() + "]");
        ((Buffer) mCautionInfoDataset).flip();
        mCautionGetterCallback.onCautionAcquired(CautionInfoDataset.valueOf(mCautionInfoDataset));
    }

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        mCautionGetterCallback.onCautionAcquisitionFailed(responseCode);
    }

    @Override
    public void progressChanged(final EnumOperationCode operationCode, final long receivedSize, final long totalSize, byte[] receivedData) {
        AdbLog.trace(receivedSize, totalSize);
        // The first call fixes the buffer size from totalSize; later calls reuse it even if they
        // report a different total.
        if (mCautionInfoDataset == null) {
            // totalSize is a long, and anything negative or above Integer.MAX_VALUE cannot be an
            // allocation size, so such a call is dropped.
            if (!AdbAssert.isTrue(0 <= totalSize && totalSize <= Integer.MAX_VALUE,
                    "0 <= totalSize[" + totalSize + "] <= Integer.MAX_VALUE")) {
                return;
            }
            mCautionInfoDataset = ByteBuffer.allocate((int) totalSize);
            // Little-endian byte order is set before parsing reads multi-byte values from the
            // buffer.
            mCautionInfoDataset.order(ByteOrder.LITTLE_ENDIAN);
        }
        // A progress call may carry sizes without bytes; the buffer is still allocated before this
        // return.
        if (receivedData == null) {
            return;
        }
        // A chunk larger than the space left is dropped whole, so put never overflows the buffer.
        if (!AdbAssert.isTrue(receivedData.length <= mCautionInfoDataset.remaining(),
                "receivedData.length[" + receivedData.length + "] <= mCautionInfoDataset.remaining()[" + mCautionInfoDataset.remaining() + "]")) {
            return;
        }
        mCautionInfoDataset.put(receivedData);
    }
}
