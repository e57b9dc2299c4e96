/*
 * Uploads a camera or FTP setting file and then waits for the camera's read-result event. The
 * camera path sends the object directly. The FTP path sets the password first and sends the stored
 * bytes from that step's success callback. The outcome comes from the event's first parameter; an
 * operation failure is reported as NG instead. The event listener is added when the request starts
 * and removed, via the worker thread, on either outcome.
 */
package jp.co.draratro.ips.portalapp.ptpip.settingfile;

import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetFtpSettingFilePassword;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SendObject;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class SettingFileSetter extends BaseSettingFileOperation
        implements AbstractOperationRequester.IOperationRequesterCallback, IEventReceiver.IEventReceiverCallback {

    private static final boolean DEBUG = false;

    public interface ISettingFileSetterCallback {
        void onResult(EnumObjectHandle objectHandle, EnumSettingReadResult result);
    }

    private final IEventReceiver mEventReceiver;

    private ISettingFileSetterCallback mSettingFileSetterCallback;

    /**
     * Holds the file bytes only on the FTP path, between queuing the password step and sending the
     * object.
     */
    private byte[] mDataObject;

    public SettingFileSetter(final ITransactionExecutor transactionExecutor,
                    final IEventReceiver eventReceiver) {
        super(transactionExecutor);
        AdbLog.trace();

        mEventReceiver = eventReceiver;
    }

    public void execute(final byte[] settingFile, final ISettingFileSetterCallback callback) {
        if (!AdbAssert.isNull(mSettingFileSetterCallback, "mSettingFileGetterCallback")) {
            return;
        }
        AdbLog.trace();

        mObjectHandle = EnumObjectHandle.CameraSettingFile;
        mSettingFileSetterCallback = callback;

        // SendObject success alone reports nothing; the camera path finishes only when the
        // read-result event arrives.
        mTransactionExecutor.addUniqueOperation(SendObject.create(mObjectHandle, settingFile, this));

        addEventListener();
    }

    public void executeFtp(String ftpPassword, final byte[] settingFile, final ISettingFileSetterCallback callback) {
        if (!AdbAssert.isNull(mSettingFileSetterCallback, "mSettingFileGetterCallback")) {
            return;
        }
        AdbLog.trace();

        mObjectHandle = EnumObjectHandle.FtpSettingFile;
        mDataObject = settingFile;
        mSettingFileSetterCallback = callback;

        // Encoded with the platform default charset.
        byte[] password = ftpPassword.getBytes(Charset.defaultCharset());
        mTransactionExecutor.addUniqueOperation(SDIO_SetFtpSettingFilePassword.create(password, this));

        addEventListener();
    }

    private void addEventListener() {
        EnumSet<EnumEventCode> eventCodes = null;
        // Listens only for the event matching the file being sent.
        if (EnumObjectHandle.CameraSettingFile.equals(mObjectHandle)) {
            eventCodes = EnumSet.of(EnumEventCode.SDIE_CameraSettingReadResult);
        } else if (EnumObjectHandle.FtpSettingFile.equals(mObjectHandle)) {
            eventCodes = EnumSet.of(EnumEventCode.SDIE_FTPSettingReadResult);
        }
        if (eventCodes != null) {
            mEventReceiver.addListener(eventCodes, this);
        }
    }

    /**
     * Posted to the worker thread, because the receiver holds its listener lock while it
     * dispatches an event.
     */
    private void removeEventListener() {
        // Removes both event codes regardless of which one was added.
        ThreadUtil.postToWorkerThread(() -> mEventReceiver.removeListener(
                EnumSet.of(EnumEventCode.SDIE_CameraSettingReadResult, EnumEventCode.SDIE_FTPSettingReadResult), this));
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> responseParameters) {
        AdbLog.trace(operationCode);

        switch (operationCode) {
        case SDIO_SetFtpSettingFilePassword:
            // The password was accepted, so the stored file is sent now; the FTP result listener
            // is already registered.
            mTransactionExecutor.addUniqueOperation(SendObject.create(mObjectHandle, mDataObject, this));
            break;
        case SendObject:
            break;
        default:
            AdbAssert.shouldNeverReachHere("Unexpected operation: " + operationCode);
            break;
        }
    }

    @Override
    public void onEventReceived(final List<Integer> eventParameters) {
        AdbLog.trace(eventParameters);

        // Missing parameters are asserted and dropped; the listener stays registered and the
        // caller gets no result.
        if ((eventParameters == null) || (eventParameters.size() == 0)) {
            AdbAssert.shouldNeverReachHere("Missing parameters.");
            return;
        }
        // The first parameter is the read result. For example, 3 becomes NGPassword, and an
        // unknown value becomes Undefined.
        final int settingReadResult = eventParameters.get(0);
        final EnumSettingReadResult result = EnumSettingReadResult.valueOf(settingReadResult);
        // Because removal is posted, it may run after `onResult` returns; the callback should not
        // depend on the listener already being gone.
        removeEventListener();
        mSettingFileSetterCallback.onResult(mObjectHandle, result);
    }

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        AdbLog.trace(operationCode, responseCode);

        // Either step failing ends the upload as NG; the specific `responseCode` is only logged.
        removeEventListener();
        mSettingFileSetterCallback.onResult(mObjectHandle, EnumSettingReadResult.NG);
    }

    @Override
    public void progressChanged(final EnumOperationCode operationCode, final long finishedSize, final long totalSize, final byte[] partialData) {
        // do nothing
    }

}
