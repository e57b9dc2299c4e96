package jp.co.draratro.ips.portalapp.ptpip.property;

import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetExtDevicePropValue;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Class for setting values for device properties
 */
public class DevicePropertySetter extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    /**
     * Listener to set value of device property
     */
    public interface IDevicePropertySetterCallback {
        /**
         * called when setting the value of a device property succeeds
         * @param code succeeded device property code
         */
        void onSetValueSucceeded(EnumDevicePropCode code);
        /**
         * called when setting the value of a device property fails
         * @param code The failed device property code
         * @param responseCode The cause of failure
         */
        void onSetValueFailed(EnumDevicePropCode code, EnumResponseCode responseCode);
    }

    private final ITransactionExecutor mTransactionExecutor;
    private IDevicePropertySetterCallback mDevicePropertySetterCallback;
    private EnumDevicePropCode mDevicePropCode;

    /**
     * Constructor
     * @param transactionExecutor transaction execution object
     */
    public DevicePropertySetter(ITransactionExecutor transactionExecutor) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
    }

    /**
     * Set the value of the device property
     * @param code Device property code
     * @param value value
     * @param callback listener
     */
    public void execute(EnumDevicePropCode code, EnumFlagOfDevicePropertyOption option, byte[] value, IDevicePropertySetterCallback callback) {
        AdbLog.trace(code);
        // There is no single-request guard here. A second execute on the same instance replaces
        // both the code and the callback, so results then report the later code.
        mDevicePropCode = code;
        mDevicePropertySetterCallback = callback;
        mTransactionExecutor.add(SDIO_SetExtDevicePropValue.create(code, option, value, this));
    }

    // ------------------------------------------------------------------------
    // Implements AbstractOperationRequester.IOperationRequesterCallback
    // ------------------------------------------------------------------------
    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> parameterList) {
        // Completion of the operation counts as success; parameterList is not used.
        mDevicePropertySetterCallback.onSetValueSucceeded(mDevicePropCode);
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        // The stored code lets the callback tell which property failed, along with the response
        // code unchanged.
        mDevicePropertySetterCallback.onSetValueFailed(mDevicePropCode, responseCode);
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long position, long size, byte[] buffer) {
        // Ignore progress
    }
    // -----------------------------------------------------------------------
}
