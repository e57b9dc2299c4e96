package jp.co.draratro.ips.portalapp.ptpip.focalmarker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetFocalMarkerInfo;
import jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset.SDIFocalMarkerInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Provides functionality to acquire focal marker data from the camera.
 */
class FocalMarkerGetter extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationRequestCode, final EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        // The partly filled buffer is left untouched. The failure code goes to the caller
        // unchanged.
        mFocalMarkerGetterCallback.onFocalMarkerAcquisitionFailed(responseCode);
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationRequestCode, final List<Integer> parameters) {
        AdbLog.trace();

        // Expects the received chunks to have filled the buffer exactly, i.e. the whole payload
        // arrived.
        AdbAssert.isTrue(mSDIFocalMarkerInfoDataset.position() == mSDIFocalMarkerInfoDataset.capacity(), "mSDIFocalMarkerInfoDataset.position()[" + mSDIFocalMarkerInfoDataset.position() +
                "] == mSDIFocalMarkerInfoDataset.capacity()[" + mSDIFocalMarkerInfoDataset.capacity() + "]");
        // Sets the limit to the written length and the position to 0, so parsing starts at the
        // first byte.
        mSDIFocalMarkerInfoDataset.flip();
        try {
            mFocalMarkerGetterCallback.onFocalMarkerAcquired(SDIFocalMarkerInfoDataset.valueOf(mSDIFocalMarkerInfoDataset));
        } catch (BufferUnderflowException e) {
            AdbLog.debug(e.toString());
            mFocalMarkerGetterCallback.onFocalMarkerAcquisitionFailed(EnumResponseCode.InvalidParameter);
        }
    }

    @Override
    public void progressChanged(final EnumOperationCode operationRequestCode, final long position, final long transeredByteSize, final byte[] data) {
        AdbLog.trace(position, transeredByteSize);
        if (mSDIFocalMarkerInfoDataset == null) {
            // The buffer is sized once, from the first call's transeredByteSize. Later chunks are
            // only appended, and ByteBuffer.put throws BufferOverflowException if they exceed that
            // capacity.
            mSDIFocalMarkerInfoDataset = ByteBuffer.allocate((int) transeredByteSize);
            // PTP payloads are little-endian, and the dataset parser reads through this buffer's
            // order.
            mSDIFocalMarkerInfoDataset.order(ByteOrder.LITTLE_ENDIAN);
        }
        mSDIFocalMarkerInfoDataset.put(data);
    }

    // notifies caller when asynchronous acquisition completed
    private IFocalMarkerGetterCallback mFocalMarkerGetterCallback;

    // stores focal marker acquisition result
    private ByteBuffer mSDIFocalMarkerInfoDataset;

    /** executes transaction request packet */
    private final ITransactionExecutor mTransactionExecutor;

    private static final boolean DEBUG = false;

    /**
     * Constructor
     * @param executor {@link ITransactionExecutor} for transaction request packet
     */
    public FocalMarkerGetter(final ITransactionExecutor executor) {
        super();
        AdbLog.trace();
        this.mTransactionExecutor = executor;
    }

    /**
     * Acquires focal marker data from the camera.
     * @param listener {@link IFocalMarkerGetterCallback} callback listener for arrival of acquired data
     */
    public void execute(final IFocalMarkerGetterCallback listener) {
        // Proceeds only while no callback is set, so a getter serves one request. A second execute
        // on the same instance returns without sending anything.
        if (!AdbAssert.isNull(mFocalMarkerGetterCallback, "mFocalMarkerGetterCallback")) {
            return;
        }
        AdbLog.trace();

        this.mFocalMarkerGetterCallback = listener;

        // DEBUG is a compile-time false constant. When true, only the buffer is filled locally and
        // no request reaches the camera.
        if (DEBUG) {
            acquireDummyFocalMarker();
        } else {
            final SDIO_GetFocalMarkerInfo focalMarkerInfo = SDIO_GetFocalMarkerInfo.create(this);
            mTransactionExecutor.add(focalMarkerInfo);
        }
    }

    // for debug, fills the buffer with dummy focal marker data
    private void acquireDummyFocalMarker() {
        // 35 equals the length of the array put below, leaving position == capacity as
        // onOperationRequested asserts.
        mSDIFocalMarkerInfoDataset = ByteBuffer.allocate(35);        // テスト用のサイズを確保
        mSDIFocalMarkerInfoDataset.order(ByteOrder.LITTLE_ENDIAN);
        mSDIFocalMarkerInfoDataset.put(new byte[] { -127, 5, 0,            0, 0, 20, 0, 11, 0, 119, 0,            50, 0, 71, 0, 119, 0,            70, 0, 84, 0, 119, 0,            44, 1, 102, 0, 119, 0,            -2, -1,
                                                                    108, 0, 119, 0,
        });
    }

    /**
     * Listener for completion of {@link FocalMarkerGetter}.
     */
    public interface IFocalMarkerGetterCallback {
        /**
         * called when focal marker received from the camera
         * @param dataset {@link SDIFocalMarkerInfoDataset} received data from the camera
         */
        public void onFocalMarkerAcquired(SDIFocalMarkerInfoDataset dataset);

        /**
         * called when focal marker acquisition from the camera failed
         * @param responseCode {@link EnumResponseCode} response code associated with the failure
         */
        public void onFocalMarkerAcquisitionFailed(EnumResponseCode responseCode);
    }
}
