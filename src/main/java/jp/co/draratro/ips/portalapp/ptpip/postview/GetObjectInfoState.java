/*
 * Requests object info for the still-image handle and gathers the response chunks into one
 * little-endian buffer. progressChanged appends each chunk and grows the buffer when it is full.
 * onOperationRequested flips the buffer so it can be read from the start, and getNextState passes
 * it to a new GetPartialObjectState unless it is empty or the download was canceled.
 */
package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;

/**
 * A state of get object information
 */
public class GetObjectInfoState extends AbstractPostViewDownloaderState {
    /**
     * Null until the first chunk arrives.
     */
    private ByteBuffer mObjectInfo;

    /**
     * constructor
     * @param executor an instance for executing transactions
     * @param stream an instance for notification
     * @param isCanceled a flag whether download is canceled
     */
    public GetObjectInfoState(ITransactionExecutor executor, PostViewStream stream, AtomicBoolean isCanceled) {
        super(executor, stream, isCanceled);
        AdbLog.trace();
        mTransactionExecutor.add(GetObjectInfo.create(EnumObjectHandle.Still.getValue(), stream));
    }

    @Override
    protected ByteBuffer getResult() {
        return mObjectInfo;
    }

    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams) {
        // The flip after this line sets limit to the bytes written and position to 0, so
        // ObjectInfoDataset.valueOf reads from the first byte.
        AdbLog.trace(operationCode);
        ((Buffer) mObjectInfo).flip();
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long downloadedSize, long totalSize, byte[] incomingData) {
        AdbLog.trace(operationCode, downloadedSize, totalSize);
        if (mObjectInfo == null) {
            // The first chunk sizes the buffer exactly, so any later chunk forces a grow.
            mObjectInfo = ByteBuffer.allocate(incomingData.length);
            mObjectInfo.order(ByteOrder.LITTLE_ENDIAN);
        } else if (mObjectInfo.remaining() < incomingData.length) {
            // Example: after a 10-byte first chunk, position is 10 and remaining is 0, so a 6-byte
            // chunk allocates 16 bytes, copies the 10 old bytes, and the put below adds the 6.
            ByteBuffer grown = ByteBuffer.allocate(mObjectInfo.position() + incomingData.length);
            grown.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) mObjectInfo).flip();
            grown.put(mObjectInfo);
            mObjectInfo = grown;
        }
        mObjectInfo.put(incomingData);
    }

    @Override
    public AbstractPostViewDownloaderState getNextState() {
        // Capacity stays 0 only when every chunk was empty; in that case, or after a cancel, the
        // chain stops here.
        if (mObjectInfo.capacity() == 0 || mIsCanceled.get()) {
            return null;
        } else {
            return new GetPartialObjectState(mTransactionExecutor, mObjectInfo, mPostViewStream, mIsCanceled);
        }
    }

}
