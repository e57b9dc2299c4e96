package jp.co.draratro.ips.portalapp.ptpip.property;

import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_RequestInhibitReason;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Class for requesting inhibition factors for changing values of device properties
 */
public class InhibitReasonRequester extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    private final ITransactionExecutor mTransactionExecutor;
    private IInhibitReasonRequesterCallback mInhibitReasonRequesterCallback;
    /**
     * Held so the result callbacks can name the property the request was made for.
     */
    private EnumDevicePropCode mDevicePropCode;

    /**
     * Listener
     */
    public interface IInhibitReasonRequesterCallback {
        /**
         * Notify the change prohibition factor of the device property was acquired
         * @param propCode Device property code
         */
        void onRequestInhibitReasonSucceeded(EnumDevicePropCode propCode);
        /**
         * Failed to acquire the change inhibition factor of the device property
         * @param propCode Device property code
         * @param responseCode the reason for failure
         */
        void onRequestInhibitReasonFailed(EnumDevicePropCode propCode, EnumResponseCode responseCode);
    }

    /**
     * Constructor
     * @param transactionExecutor transaction execution object
     */
    public InhibitReasonRequester(ITransactionExecutor transactionExecutor) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
    }

    /**
     * Request a prohibition factor to change the value of the device property
     * @param devicePropCode Device property code
     * @param callback Callback
     */
    public void execute(EnumDevicePropCode devicePropCode, IInhibitReasonRequesterCallback callback) {
        // One request per instance. The callback is never cleared, so a second execute only trips
        // the assertion and returns without queuing anything.
        if (!AdbAssert.isNull(mInhibitReasonRequesterCallback, "mInhibitReasonRequesterCallback")) {
            return;
        }
        AdbLog.trace(devicePropCode);
        mDevicePropCode = devicePropCode;
        mInhibitReasonRequesterCallback = callback;
        mTransactionExecutor.add(SDIO_RequestInhibitReason.create(devicePropCode, this));
    }

    // ------------------------------------------------------------------------
    // Implements AbstractOperationRequester.IOperationRequesterCallback
    // ------------------------------------------------------------------------
    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> parameterList) {
        AdbLog.trace(operationCode);
        // Only the property code is reported; parameterList from the response is not passed on.
        mInhibitReasonRequesterCallback.onRequestInhibitReasonSucceeded(mDevicePropCode);
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        // The response code from the operation is passed through unchanged together with the
        // stored property code.
        mInhibitReasonRequesterCallback.onRequestInhibitReasonFailed(mDevicePropCode, responseCode);
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long position, long size, byte[] buffer) {
        // Ignore progress
    }
    // ------------------------------------------------------------------------
}
