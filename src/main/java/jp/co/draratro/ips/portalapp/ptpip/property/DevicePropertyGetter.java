/*
 * Fetches device property information by queuing one SDIO_GetAllExtDevicePropInfo operation and
 * collecting its data phase. Calls come in this order: execute stores the callback and queues the
 * request, progressChanged appends each received chunk to a little-endian buffer sized from the
 * first reported total, and onOperationRequested parses the filled buffer with
 * DevicePropInfoDataset.valueOf and passes the resulting map on. An invalid size, a chunk overflow
 * or a parse error goes to the callback's failure method, as do failures reported by the
 * transaction layer.
 */
package jp.co.draratro.ips.portalapp.ptpip.property;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetAllExtDevicePropInfo;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Class to acquire all device properties
 */
class DevicePropertyGetter extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    /** Callback interface */
    public interface IDevicePropertyGetterCallback {
        /**
         * called when acquisition is complete
         * @param infos Device property information acquired
         */
        void onDevicePropertyAcquired(LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> infos);
        /**
         * called when acquisition fails
         * @param responseCode The factor of failure
         */
        void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode);
    }

    private final ITransactionExecutor mTransactionExecutor;
    /**
     * A non-null value marks this instance as used: execute refuses a second request while it is
     * set, and nothing clears it, so each getter serves one request.
     */
    private IDevicePropertyGetterCallback mDevicePropertyCallback;
    /**
     * Stays null until the first chunk arrives, because the total size is only known from
     * progressChanged.
     */
    private ByteBuffer mDevicePropInfoDataset;
    /**
     * Once set, later chunks are dropped and completion is reported as InvalidDevicePropValue
     * instead of being parsed.
     */
    private boolean mIsInvalidDataset;

    /**
     * Constructor
     * @param transactionExecutor transaction execution object
     */
    public DevicePropertyGetter(ITransactionExecutor transactionExecutor) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
    }

    /**
     * Get the value of the device property
     * @param isGetAllDevicePropertyOptions      Whether to acquire all device properties
     * @param flagOfDevicePropertyOption               Device property acquisition flag （Set for SDIO_GetAllExtDevicePropInfo)
     * @param callback              Callback
     */
    public void execute(boolean isGetAllDevicePropertyOptions, EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption, IDevicePropertyGetterCallback callback) {
        // Returns early when a callback is already stored, so a request that is still running is
        // not overwritten.
        if (!AdbAssert.isNull(mDevicePropertyCallback, "mDevicePropertyCallback")) {
            return;
        }

        AdbLog.trace(isGetAllDevicePropertyOptions);
        mDevicePropertyCallback = callback;
        mTransactionExecutor.addUniqueOperation(SDIO_GetAllExtDevicePropInfo.create(isGetAllDevicePropertyOptions, flagOfDevicePropertyOption, this));
    }

    // ------------------------------------------------------------------------
    // Implements AbstractOperationRequester.IOperationRequesterCallback
    // ------------------------------------------------------------------------
    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> parameterList) {
        AdbLog.trace();
        // A dataset already known to be bad skips parsing and takes the failure path.
        if (mIsInvalidDataset) {
            onOperationRequestFailed(operationCode, EnumResponseCode.InvalidDevicePropValue);
            return;
        }
        // Checks that every byte announced by the size was received before parsing.
        AdbAssert.isTrue(mDevicePropInfoDataset.position() == mDevicePropInfoDataset.capacity(), "mDevicePropInfoDataset.position()[" + mDevicePropInfoDataset.position() + "] == mDevicePropInfoDataset.capacity()[" + mDevicePropInfoDataset.capacity() + "]");
        ((Buffer) mDevicePropInfoDataset).flip();
        try {
            LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> datasets = DevicePropInfoDataset.valueOf(mDevicePropInfoDataset);
            mDevicePropertyCallback.onDevicePropertyAcquired(datasets);
        } catch (IllegalArgumentException |BufferUnderflowException e) {
            // Processing at the time an exception occurs
            AdbAssert.shouldNeverReachHere("Invalid DeviceProperty Dataset");
            // A malformed dataset is reported through the same failure path as a transport error.
            onOperationRequestFailed(operationCode, EnumResponseCode.InvalidDevicePropValue);
        }
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        // The callback is non-null here because execute stores it before queuing the operation.
        mDevicePropertyCallback.onDevicePropertyAcquisitionFailed(responseCode);
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long position, long size, byte[] buffer) {
        AdbLog.trace(position, size);
        if (mIsInvalidDataset) {
            return;
        }
        if (mDevicePropInfoDataset == null) {
            // The total must fit an int buffer capacity; for example, a size of 3,000,000,000
            // exceeds Integer.MAX_VALUE, so the dataset is flagged rather than cast.
            if (size < 0 || size > Integer.MAX_VALUE) {
                mIsInvalidDataset = true;
                return;
            }
            // For a size of 4096, a 4096-byte buffer is allocated, and four 1024-byte chunks then
            // fill it exactly.
            mDevicePropInfoDataset = ByteBuffer.allocate((int) size);
            mDevicePropInfoDataset.order(ByteOrder.LITTLE_ENDIAN);
        }
        // ByteBuffer.put would throw BufferOverflowException for a chunk larger than the remaining
        // space, so such a chunk flags the dataset instead.
        if (buffer.length > mDevicePropInfoDataset.remaining()) {
            mIsInvalidDataset = true;
            return;
        }
        mDevicePropInfoDataset.put(buffer);
    }
    // ------------------------------------------------------------------------
}
