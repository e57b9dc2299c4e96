/*
 * Runs device initialization as a chain of steps, each an AbstractInitializerState that queues one
 * transaction when it is constructed. execute creates the first step, and onOperationRequested
 * creates each later one: it lets the current step finish, reads its result and picks the next
 * step from what it learned, such as the operations the device supports and the vendor code
 * version. A failure in any step goes to notifyFailed, which reports it on a thread-pool thread.
 * mFunctionMode is raised to remote control with transfer mode when the device description XML
 * reports a server version of 4.0 or more.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo.DeviceInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.ptpip.xml.EnumXmlTag;
import jp.co.draratro.ips.portalapp.ptpip.xml.EnumXmlType;
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor;

/**
 * We should execute these commands (and their data phase) in the following order.<br>
 * <br>
 * < GetDeviceInfo ><br>
 * < GetDeviceDescriptionFile > (If GetDeviceInfo support the command) // for SDIO<br>
 * < OpenSession ><br>
 * < SDIO_Connect > // for SDIO<br>
 * < SDIO_Connect > // for SDIO<br>
 * < SDIO_GetVendorCodeVersion > (If GetDeviceInfo support the command) // for SDIO<br>
 * < SDIO_GetExtendedDeviceInfoDataset > // for SDIO<br>
 * < SDIO_Connect > // for SDIO<br>
 *
 */
public class Initializer extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    private final ITransactionExecutor mTransactionExecutor;
    private final IDdDidAccessor mDdDidAccessor;
    /**
     * The step whose transaction is pending; callbacks are routed to it, and its class decides
     * which step comes next.
     */
    private AbstractInitializerState mState;
    /**
     * Set by execute and checked there through AdbAssert.isNull before a new run; it receives the
     * final success or failure and is not cleared in this class.
     */
    private IInitializerCallback mInitializerCallback;
    /**
     * Standard device info, set in the GetDeviceInfoState branch and read again after the second
     * connect to check for SDIO_GetVendorCodeVersion support.
     */
    private DeviceInfoDataset mStdDeviceInfoDataset;
    private SDIExtDeviceInfoDataset mDeviceInfoDataset;
    /**
     * Stays 0 unless the device answers SDIO_GetVendorCodeVersion with at least one parameter.
     */
    private int mVendorCodeVersion = 0;
    private EnumFunctionMode mFunctionMode;
    private boolean mIsMtpEnabled = false;

    public interface IInitializerCallback {
        public void onInitialized(SDIExtDeviceInfoDataset deviceInfoDataset, int vendorCodeVersion, EnumFunctionMode functionMode);
        public void onInitializationFailed(EnumResponseCode firstErrorResponseCode);
    }

    public Initializer(final ITransactionExecutor transactionExecutor, final IDdDidAccessor ddDidAccessor) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
        mDdDidAccessor = ddDidAccessor;
    }

    /**
     * Only starts the sequence: the first transaction is queued by the GetDeviceInfoState
     * constructor, and all further progress happens in onOperationRequested. An UNDEFINED mode
     * returns without starting.
     */
    public void execute(final EnumFunctionMode functionMode, final boolean isMtpEnabled, final IInitializerCallback initializerCallback) {
        AdbLog.trace();
        if (functionMode == EnumFunctionMode.UNDEFINED) {
            AdbAssert.shouldNeverReachHere("Invalid functionMode: " + functionMode);
            return;
        }

        if (!AdbAssert.isNull(mInitializerCallback, "mInitializerCallback")) {
            return;
        }

        mFunctionMode = functionMode;
        mIsMtpEnabled = isMtpEnabled;

        mInitializerCallback = initializerCallback;
        // The mode and MTP flag are stored before this because createOpenSessionState reads them
        // later in the chain.
        mState = new GetDeviceInfoState(mTransactionExecutor, this);
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> parameterList) {
        AdbLog.trace(operationCode, parameterList);
        // The current step handles the event first so a data-collecting step can prepare its
        // result before getResult is read below; SDIO_GetExtDeviceInfoState flips its buffer here.
        mState.onOperationRequested(operationCode, parameterList);

        if (mState instanceof GetDeviceInfoState) {
            // requireNonNull makes a missing device info result fail here with
            // NullPointerException rather than inside the parser.
            mStdDeviceInfoDataset = DeviceInfoDataset.parseDeviceInfoDataset(Objects.requireNonNull(mState.getResult()));
            // Description files are fetched only when an accessor exists and the device lists
            // SDIO_GetDeviceDescriptionFile. Whichever of the DD and DID XML is not yet available
            // is requested; if both are already available, the function mode is adjusted and the
            // sequence goes straight to OpenSession.
            if (mDdDidAccessor != null && mStdDeviceInfoDataset.isSupported(EnumOperationCode.SDIO_GetDeviceDescriptionFile)) {
                if (!mDdDidAccessor.isAvailable(EnumXmlType.DD_XML)) {
                    mState = new SDIO_GetDeviceDescriptionFileState1(mTransactionExecutor, this);
                } else if (!mDdDidAccessor.isAvailable(EnumXmlType.DID_XML)) {
                    mState = new SDIO_GetDeviceDescriptionFileState2(mTransactionExecutor, this);
                } else {
                    adjustFunctionMode();
                    mState = createOpenSessionState();
                }
            } else {
                mState = createOpenSessionState();
            }

        } else if (mState instanceof SDIO_GetDeviceDescriptionFileState1) {
            final ByteBuffer rawResult = mState.getResult();
            // A null result leaves the DD XML unset, and the sequence still moves on.
            if (rawResult != null) {
                final String strDD = new String(rawResult.array(), StandardCharsets.UTF_8);
                AdbLog.trace(strDD);
                mDdDidAccessor.setXml(EnumXmlType.DD_XML, strDD);
            }
            if (!mDdDidAccessor.isAvailable(EnumXmlType.DID_XML)) {
                mState = new SDIO_GetDeviceDescriptionFileState2(mTransactionExecutor, this);
            } else {
                adjustFunctionMode();
                mState = createOpenSessionState();
            }

        } else if (mState instanceof SDIO_GetDeviceDescriptionFileState2) {
            final ByteBuffer rawResult = mState.getResult();
            if (rawResult != null) {
                final String strDID = new String(rawResult.array(), StandardCharsets.UTF_8);
                AdbLog.trace(strDID);
                mDdDidAccessor.setXml(EnumXmlType.DID_XML, strDID);
                // The mode is adjusted only when new DID XML arrived; with a null result the mode
                // given to execute is kept.
                adjustFunctionMode();
            }
            mState = createOpenSessionState();

        } else if (mState instanceof OpenSessionState || mState instanceof SDIO_OpenSessionState) {
            // Both session variants continue with the same steps: connect 1, connect 2, then the
            // vendor code version and extended info, and finally connect 3.
            mState = new SDIO_ConnectState1(mTransactionExecutor, this);

        } else if (mState instanceof SDIO_ConnectState1) {
            mState = new SDIO_ConnectState2(mTransactionExecutor, this);

        } else if (mState instanceof SDIO_ConnectState2) {
            // The vendor code version is queried only when the standard device info lists that
            // operation; otherwise the extended info is requested with the NONE option flag.
            if (mStdDeviceInfoDataset.isSupported(EnumOperationCode.SDIO_GetVendorCodeVersion)) {
                mState = new SDIO_GetVendorCodeVersionState(mTransactionExecutor, this);

            } else {
                mState = new SDIO_GetExtDeviceInfoState(EnumFlagOfDevicePropertyOption.NONE, mTransactionExecutor, this);
            }

        } else if (mState instanceof SDIO_GetVendorCodeVersionState) {
            // The version arrives as the first response parameter and is mapped to a property
            // option flag; with no parameters it stays 0 and NONE is used.
            if (parameterList.isEmpty()) {
                mState = new SDIO_GetExtDeviceInfoState(EnumFlagOfDevicePropertyOption.NONE, mTransactionExecutor, this);
            } else {
                mVendorCodeVersion = parameterList.get(0);
                final EnumFlagOfDevicePropertyOption flag = EnumFlagOfDevicePropertyOption.valueOf(mVendorCodeVersion);
                mState = new SDIO_GetExtDeviceInfoState(flag, mTransactionExecutor, this);
            }
        } else if (mState instanceof SDIO_GetExtDeviceInfoState) {
            final ByteBuffer rawResult = mState.getResult();
            // Parses the little-endian buffer collected by SDIO_GetExtDeviceInfoState, which its
            // onOperationRequested has already flipped so that reading starts at position 0.
            mDeviceInfoDataset = SDIExtDeviceInfoDataset.valueOf(rawResult);
            AdbLog.debug("SDIExtDeviceInfo Dataset: " + mDeviceInfoDataset);
            mState = new SDIO_ConnectState3(mTransactionExecutor, this);

        } else if (mState instanceof SDIO_ConnectState3) {
            // Completion of the third connect ends the sequence, and mState is left as
            // SDIO_ConnectState3.
            mInitializerCallback.onInitialized(mDeviceInfoDataset, mVendorCodeVersion, mFunctionMode);
        }
    }

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        AdbLog.trace(operationCode, responseCode);

        mState.onOperationRequestFailed(operationCode, responseCode);
        // The step sees the failure first, then the client callback is scheduled; no next step is
        // created, so the chain stops here.
        notifyFailed(responseCode);
    }

    private void notifyFailed(final EnumResponseCode responseCode) {
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // mTearDown, inherited from AbstractComponent, is checked when the task runs
                // rather than when it is queued, so a teardown in between suppresses the failure
                // callback.
                if (mTearDown) {
                    return;
                }
                AdbLog.trace(responseCode);
                mInitializerCallback.onInitializationFailed(responseCode);
            }
        });
    }

    @Override
    public void progressChanged(final EnumOperationCode operationCode, final long receivedPacketLength, final long totalPacketLength, final byte[] data) {
        mState.progressChanged(operationCode, receivedPacketLength, totalPacketLength, data);
    }

    public boolean isInOpenSessionState() {
        // True while either session step is current, including SDIO_OpenSessionState, which is
        // used for MTP or transfer mode.
        return mState instanceof OpenSessionState || mState instanceof SDIO_OpenSessionState;
    }

    /**
     * Where adjustFunctionMode runs first, an upgraded transfer mode selects
     * SDIO_OpenSessionState, which also receives the mode.
     */
    private AbstractInitializerState createOpenSessionState() {
        // SDIO_OpenSession is used when MTP is enabled or in remote control with transfer mode.
        if (mIsMtpEnabled || mFunctionMode == EnumFunctionMode.REMOTE_CONTROL_WITH_TRANSFER_MODE) {
            return new SDIO_OpenSessionState(mFunctionMode, mTransactionExecutor, this);
        }
        return new OpenSessionState(mTransactionExecutor, this);
    }

    /**
     * Get whether remote control with transfer mode is supported.<br>
     * It is supported when the server version is 4.0 or later.<br>
     *
     * @param serverVersion The server version.
     * @return {@code true} if supported, and {@code false} otherwise.
     */
    private boolean isRemoteControlWithTransferModeSupported(final String serverVersion) {
        AdbLog.trace(serverVersion);
        // The description data can turn the feature off regardless of the version.
        if (mDdDidAccessor.isRemoteControlWithTransferDisabled()) {
            return false;
        }
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        try {
            // The version is compared as a decimal number, so "4.0" and "4.10" pass while "3.9"
            // does not; text such as "4.0.1" cannot be parsed and ends in the catch.
            return Double.parseDouble(serverVersion) >= 4.0;
        } catch (final NumberFormatException e) {
            // It should NOT occur.
            AdbAssert.shouldNeverReachHereThrow(e);
            return false;
        }
    }

    /**
     * When server version >= 4.0, adjust functionMode to REMOTE_CONTROL_WITH_TRANSFER_MODE.<br>
     */
    private void adjustFunctionMode() {
        if (mDdDidAccessor == null) {
            return;
        }
        // An empty or null value counts as unsupported through TextUtils.isEmpty and leaves
        // mFunctionMode unchanged.
        final String serverVersion = mDdDidAccessor.getValue(EnumXmlType.DID_XML, EnumXmlTag.DID_DEVICE_INFO_SERVER_VERSION);
        if (isRemoteControlWithTransferModeSupported(serverVersion)) {
            mFunctionMode = EnumFunctionMode.REMOTE_CONTROL_WITH_TRANSFER_MODE;
        }
    }
}
