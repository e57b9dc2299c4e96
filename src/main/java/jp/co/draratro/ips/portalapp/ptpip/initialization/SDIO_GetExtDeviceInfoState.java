/*
 * Initialization step that requests the extended device info with a property option flag and
 * collects its data phase into a little-endian buffer. progressChanged appends each received chunk
 * and grows the buffer as needed, up to the announced total length. onOperationRequested then
 * flips the buffer, so getResult gives Initializer a buffer positioned at the start for parsing.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetExtDeviceInfo;

public class SDIO_GetExtDeviceInfoState extends AbstractInitializerState {
    private ByteBuffer mDeviceInfoDatasetBuffer;
    /**
     * The total length announced with the first chunk; it caps how far the buffer may grow.
     */
    private int mTotalPacketLength;

    public SDIO_GetExtDeviceInfoState(final EnumFlagOfDevicePropertyOption flag,
                               final ITransactionExecutor transactionExecutor,
                               final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(transactionExecutor);
        AdbLog.trace();
        mTransactionExecutor.add(SDIO_GetExtDeviceInfo.create(flag, callback));
    }

    @Override
    protected ByteBuffer getResult() {
        return mDeviceInfoDatasetBuffer;
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> parameterList) {
        // The buffer is null when no chunk arrived, and getResult then returns null.
        if (mDeviceInfoDatasetBuffer != null) {
            ((Buffer) mDeviceInfoDatasetBuffer).flip();
        }
    }

    @Override
    public void progressChanged(final EnumOperationCode operationCode, final long receivedPacketLength, final long totalPacketLength, final byte[] data) {
        AdbLog.trace(receivedPacketLength, totalPacketLength);
        if (mDeviceInfoDatasetBuffer == null) {
            // The total must fit an int because buffer sizes are ints; it is checked only on the
            // first chunk.
            if (totalPacketLength < 0 || totalPacketLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid packet length: " + totalPacketLength);
            }
            mTotalPacketLength = (int) totalPacketLength;
            // The first buffer is as large as the first chunk, or as the total if that is smaller:
            // a 1000-byte total with a 300-byte first chunk starts at 300 bytes.
            mDeviceInfoDatasetBuffer = ByteBuffer.allocate(Math.min(mTotalPacketLength, data.length));
            mDeviceInfoDatasetBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // The buffer grows only while its capacity is below the total; once it equals the total, a
        // chunk larger than the remaining space makes put throw BufferOverflowException.
        if (mDeviceInfoDatasetBuffer.remaining() < data.length
                && mDeviceInfoDatasetBuffer.capacity() < mTotalPacketLength) {
            grow(data.length);
        }
        mDeviceInfoDatasetBuffer.put(data);
    }

    private void grow(final int additionalLength) {
        final long required = (long) mDeviceInfoDatasetBuffer.position() + additionalLength;
        final long doubled = (long) mDeviceInfoDatasetBuffer.capacity() * 2;
        // Doubles the capacity but makes it at least large enough for the chunk, and never larger
        // than the total: a full 300-byte buffer, a 300-byte chunk and a 1000-byte total give
        // max(600, 600) = 600.
        final int newCapacity = (int) Math.min(mTotalPacketLength, Math.max(doubled, required));
        final ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity);
        newBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) mDeviceInfoDatasetBuffer).flip();
        newBuffer.put(mDeviceInfoDatasetBuffer);
        mDeviceInfoDatasetBuffer = newBuffer;
    }
}
