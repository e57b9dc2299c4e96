/*
 * Downloads the camera or FTP setting file through chained transactions. The FTP path first sets
 * the password, and both paths then run GetObjectInfo and GetObject. Each step's completion
 * callback queues the next step. Progress chunks are collected into `ByteBuffer`s sized from the
 * reported total, and the finished buffer's backing array goes to the caller. A failure at any
 * step ends the chain with `onSettingFileAcquisitionFailed`. The callback field is set once and
 * not cleared here, so one instance serves one request.
 */
package jp.co.draratro.ips.portalapp.ptpip.settingfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObject;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetFtpSettingFilePassword;
import jp.co.draratro.ips.portalapp.ptpip.postview.ObjectInfoDataset;

public class SettingFileGetter extends BaseSettingFileOperation implements AbstractOperationRequester.IOperationRequesterCallback {

    private static final boolean DEBUG = false;

    public interface ISettingFileGetterCallback {
        void onSettingFileAcquired(EnumObjectHandle objectHandle, byte[] settingFile);

        void onSettingFileAcquisitionFailed(EnumObjectHandle objectHandle,
                        EnumResponseCode responseCode);
    }

    private ISettingFileGetterCallback mSettingFileGetterCallback;

    private ByteBuffer mSettingFile;

    private ByteBuffer mObjectInfo;

    public SettingFileGetter(final ITransactionExecutor transactionExecutor) {
        super(transactionExecutor);

        AdbLog.trace();
    }

    public void execute(final ISettingFileGetterCallback callback) {
        // Proceeds only when no callback is registered yet; a second request on the same instance
        // returns silently.
        if (!AdbAssert.isNull(mSettingFileGetterCallback, "mSettingFileGetterCallback")) {
            return;
        }
        AdbLog.trace();

        mObjectHandle = EnumObjectHandle.CameraSettingFile;
        mSettingFileGetterCallback = callback;
        // The camera file needs no password, so the chain starts straight at GetObjectInfo.
        mTransactionExecutor.addUniqueOperation(GetObjectInfo.create(mObjectHandle.getValue(), this));
    }

    public void executeFtp(String ftpPassword, final ISettingFileGetterCallback callback) {
        if (!AdbAssert.isNull(mSettingFileGetterCallback, "mSettingFileGetterCallback")) {
            return;
        }
        AdbLog.trace();

        mObjectHandle = EnumObjectHandle.FtpSettingFile;
        mSettingFileGetterCallback = callback;

        // Encoded with the platform default charset, not a fixed one.
        final byte[] password = ftpPassword.getBytes(Charset.defaultCharset());
        mTransactionExecutor.addUniqueOperation(SDIO_SetFtpSettingFilePassword.create(password, this));
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> responseParameters) {
        AdbLog.trace(operationCode);

        switch (operationCode) {
        case SDIO_SetFtpSettingFilePassword:
            // Password accepted; the next step is reading the object info for the same handle.
            mTransactionExecutor.addUniqueOperation(GetObjectInfo.create(mObjectHandle.getValue(), this));
            break;
        case GetObjectInfo:
            // Checks that every info byte arrived, then flips so parsing starts at offset 0. The
            // compressed size is only logged and is not used to size the download.
            AdbAssert.isTrue(mObjectInfo.position() == mObjectInfo.capacity(), "mObjectInfo.position()[" + mObjectInfo.position() + "] == mObjectInfo.capacity()[" + mObjectInfo.capacity() + "]");
            mObjectInfo.flip();
            AdbLog.debug("ObjectCompressedSize: " + ObjectInfoDataset.valueOf(mObjectInfo).getObjectCompressedSize());
            // Queued with plain `add`, so it is never dropped as a duplicate.
            mTransactionExecutor.add(GetObject.create(mObjectHandle, this));
            break;
        case GetObject:
            AdbAssert.isTrue(mSettingFile.position() == mSettingFile.capacity(), "mSettingFile.position()[" + mSettingFile.position() + "] == mSettingFile.capacity()[" + mSettingFile.capacity() + "]");
            mSettingFile.flip();
            // `array()` returns the whole backing array, whose length is the `totalSize` from the
            // first GetObject chunk.
            final byte[] settingFile = mSettingFile.array();
            AdbLog.debug("download setting file size: " + settingFile.length);
            mSettingFileGetterCallback.onSettingFileAcquired(mObjectHandle, settingFile);
            break;
        default:
            AdbAssert.shouldNeverReachHere("Unexpected operation: " + operationCode);
            break;
        }
    }

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        AdbLog.trace(operationCode, responseCode);

        // The same report is used for a failure at any step; `mObjectHandle` tells the caller
        // which file failed.
        mSettingFileGetterCallback.onSettingFileAcquisitionFailed(mObjectHandle, responseCode);
    }

    @Override
        public void progressChanged(final EnumOperationCode operationCode, final long finishedSize, final long totalSize, final byte[] partialData) {
        AdbLog.trace(operationCode, finishedSize, totalSize);

        switch (operationCode) {
        case GetObjectInfo:
            mObjectInfo = putData(totalSize, partialData, mObjectInfo);
            break;
        case GetObject:
            mSettingFile = putData(totalSize, partialData, mSettingFile);
            break;
        case SDIO_SetFtpSettingFilePassword:
            break;
        default:
            AdbAssert.shouldNeverReachHere("Unexpected operation: " + operationCode);
            break;
        }
    }

    /**
     * Allocates the buffer lazily on the first chunk with capacity `totalSize`; a size outside
     * 0..Integer.MAX_VALUE asserts and yields a zero-capacity buffer. Little-endian order is set
     * for ObjectInfoDataset parsing. An overlong chunk is truncated: with total 10 and two 6-byte
     * chunks, the second writes only 4 bytes.
     */
    private ByteBuffer putData(final long totalSize, final byte[] data, ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            int capacity = 0;
            if ((totalSize < 0) || (totalSize > Integer.MAX_VALUE)) {
                AdbAssert.shouldNeverReachHere("Invalid total size: " + totalSize);
            } else {
                capacity = (int) totalSize;
            }
            byteBuffer = ByteBuffer.allocate(capacity);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // A null chunk still creates the buffer, so a later `flip` has something to work on.
        if (data == null) {
            return byteBuffer;
        }
        int length = data.length;
        if (length > byteBuffer.remaining()) {
            AdbAssert.shouldNeverReachHere("Data length[" + length + "] exceeds remaining[" + byteBuffer.remaining() + "]");
            length = byteBuffer.remaining();
        }
        byteBuffer.put(data, 0, length);

        return byteBuffer;
    }
}
