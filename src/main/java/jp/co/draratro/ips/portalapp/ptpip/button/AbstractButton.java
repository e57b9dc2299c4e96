package jp.co.draratro.ips.portalapp.ptpip.button;

import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * This abstract class handles all the buttons that can be press and release.
 * Note : Any class extends from this should use {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor} to add
 * transaction that needs to execute.
 */
public abstract class AbstractButton extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    /** The transaction executor. */
    protected final ITransactionExecutor mTransactionExecutor;
    /**
     * Reported back on every response. Press and release results of one button therefore look the
     * same to the callback.
     */
    private final EnumButton mButton;
    /**
     * Receives both success and failure for every request this button queues, so it is called once
     * per request.
     */
    private final IButtonCallback mButtonCallback;

    /**
     * Flag to send to camera as "option".
     * When ENABLE, the "option" value is sent to camera together with
     * the {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode}.
     */
    protected final EnumFlagOfDevicePropertyOption mFlagOfDevicePropOption;

    /**
     * Instantiates an AbstractButton.
     *
     * @param transactionExecutor executor of operation, must not null
     * @param button target button
     * @param callback a callback to be invoked when an operation response is received.
     * @param flagOfDevicePropertyOption A flag to indicate "option" argument
     * @category Private
     */
    public AbstractButton(final ITransactionExecutor transactionExecutor, final EnumButton button, final IButtonCallback callback,
        final EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        AdbLog.trace();

        // No null check is made. A null executor fails only when press or release runs, and a null
        // callback only when a response arrives.
        mTransactionExecutor = transactionExecutor;
        mButton = button;
        mButtonCallback = callback;
        // Subclasses pass this unchanged into every request they build. It cannot change after
        // construction, so switching the option needs a new button.
        mFlagOfDevicePropOption = flagOfDevicePropertyOption;
    }

    /**
     * Press button.
     *
     * @category Button operation
     */
    public abstract void press();

    /**
     * Release button.
     *
     * @category Button operation
     */
    public abstract void release();

    /**
     * Buttons ignore transfer progress and any data received. Only the final success or failure is
     * passed on to the button callback.
     */
    @Override
    public void progressChanged(
        final EnumOperationCode operationCode,
        final long totalSize,
        final long currentPosition,
        final byte[] receivedData) {
        //Do nothing
    }

    /**
     * This method is called when the operation for the button succeeded and then,
     * will invoke {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton.IButtonCallback#onExecuted(EnumButton)} of button callback.
     */
    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> parameterList) {
        // notify transaction executed successfully
        mButtonCallback.onExecuted(mButton);
    }

    /**
     * This method is called when the operation for the button failed.
     * This will invoke {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton.IButtonCallback#onExecutionFailed(EnumButton, EnumResponseCode)}
     * of button callback.
     */
    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        // notify transaction executed unsuccessfully
        mButtonCallback.onExecutionFailed(mButton, responseCode);
    }

    /**
     * The callback to be invoked when execution of a button has been completed or has been aborted.
     */
    public static interface IButtonCallback {
        /**
         * Called when an operation has been completed.
         *
         * @param item item for which an operation was completed.
         * @category Callback
         */
        void onExecuted(EnumButton item);

        /**
         * Called when an operation has been failed.
         *
         * @param item item for which an operation was failed.
         * @param responseCode a status code of an operation response for that failure occurred.
         * @category Callback
         */
        void onExecutionFailed(EnumButton item, EnumResponseCode responseCode);
    }
}
