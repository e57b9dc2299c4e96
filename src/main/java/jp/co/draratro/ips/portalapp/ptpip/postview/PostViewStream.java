package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeShootingFileInfo;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * A class to obtain PostView image data
 */
public class PostViewStream extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback, DevicePropertyUpdater.IDevicePropertyUpdaterListener {
    /**
     * It is a listener to notify the result or progress of the obtained PostView image,
     * and also to notify the state of the camera.
     */
    public interface IPostViewStreamListener{
        /**
         * called when downloading PostView starts
         */
        void onDownloadStarted();
        /**
         * Reports the progress of downloading image files.
         * @param fileName   file name
         * @param pos        current download position
         * @param size       image size
         * @param buffer     buffered image data
         */
        void progressChanged(String fileName, long pos, long size,  byte[] buffer);
        /**
         * called when downloading has completed successfully
         * @param fileName file name
         */
        void onSucceeded(String fileName);
        /**
         * called when downloading does not succeed
         * @param responseCode failure reason
         */
        void onFailed(EnumResponseCode responseCode);
        /**
         * Called when cancellation of download succeeded
         */
        void onCanceled();
        /**
         * Reports the obtained ShootingFileInfo
         * @param isPrepared    Whether or not the camera can be used for shooting (true: usable)
         * @param remain        Number of remaining shootable images
         */
        void shootingInfoChanged(boolean isPrepared, long remain);
    }
    private final ITransactionExecutor mTransactionExecutor;
    private final DevicePropertyUpdater mDevicePropertyUpdater;
    private final List<IPostViewStreamListener> mPostViewListeners = new LinkedList<>();
    /**
     * Null while no step is running, otherwise the step that receives the next operation callback.
     * A new step starts only while this is null or when the current one finishes.
     */
    private AbstractPostViewDownloaderState mState;
    private boolean mIsPrepared;
    /**
     * Shared with every state object, so a running step can see a cancel request without going
     * through this class.
     */
    private AtomicBoolean mIsCanceled = new AtomicBoolean();

    /**
     * Constructor
     * @param transactionExecutor transaction execution object
     * @param propertyUpdater device property management object
     */
    public PostViewStream(ITransactionExecutor transactionExecutor, DevicePropertyUpdater propertyUpdater) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
        mDevicePropertyUpdater = propertyUpdater;
    }

    /**
     * Also tears down the running step; callbacks that arrive afterwards are dropped by the
     * mTearDown checks.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        if (mState != null) {
            mState.tearDown();
        }
    }

    /**
     * Receives notification of shooting information
     */
    public void execute() {
        AdbLog.trace();
        // The updater ignores duplicate registrations, so calling execute twice still delivers
        // each property change once.
        mDevicePropertyUpdater.addListener(this);
    }

    /**
     * Stops the reception of the image being downloaded
     * If downloading is not in progress, FreeObjectHandleState is executed instead
     */
    public synchronized void cancel() {
        // A second cancel while one is pending does nothing. When idle, the release step starts at
        // once and the flag stays unset. When busy, only the flag is set, and it is acted on when
        // the current step reports completion or failure.
        AdbLog.trace(mIsCanceled.get(), mState);
        if (isCanceled()) {
            return;
        }
        if (mState == null) {
            // stop execution of download immediately if not in progress
            mState = new FreeObjectHandleState(mTransactionExecutor, this, mIsCanceled);
        } else {
            mIsCanceled.set(true);
        }
    }

    /**
     * Check whether waiting for stop
     * @return true    waiting for stop
     */
    private boolean isCanceled() {
        // A FreeObjectHandleState already in place counts as canceled. This covers the idle path
        // of cancel(), where the flag is never set.
        return mIsCanceled.get() || (mState != null && mState instanceof FreeObjectHandleState);
    }

    /**
     * add listener
     * @param listener listener
     */
    public synchronized void addListener(IPostViewStreamListener listener) {
        AdbLog.trace();
        mPostViewListeners.add(listener);
    }

    /**
     * remove listener
     * @param listener listener
     */
    public synchronized void removeListener(IPostViewStreamListener listener) {
        AdbLog.trace();
        // Removing a listener that was never added only trips the assertion and returns.
        if (!AdbAssert.isTrue(mPostViewListeners.contains(listener), "mListener.contains(" + listener + ")")) {
            return;
        }
        mPostViewListeners.remove(listener);
    }

    // ==============================================================================
    // implements AbstractOperationRequester.IOperationRequesterCallback
    // ==============================================================================
    @Override
    public synchronized void onOperationRequested(EnumOperationCode operationCode, List<Integer> parameterList) {
        if (mTearDown) {
            return;
        }
        // A null next state means the step sequence has ended and the stream is idle.
        mState.onOperationRequested(operationCode, parameterList);
        AbstractPostViewDownloaderState oldState = mState;
        mState = mState.getNextState();

        if (mState == null) {
            // A pending cancel takes effect only at this boundary, so the current image finishes
            // before the handle is released. Otherwise the now idle stream checks for a further
            // image.
            if (mIsCanceled.get()) {
                // After downloading one image is completed, it will execute immediately if it is stopped
                mState = new FreeObjectHandleState(mTransactionExecutor, this, mIsCanceled);
            } else {
                // If downloading is not canceled, check if another image exists
                getObjectInfoIfPostViewExists();
            }
        } else {
            // getNextState can return the same instance while partial reads continue. Comparing
            // with oldState makes listeners get onDownloadStarted once per image, not once per
            // chunk.
            if (mState instanceof GetPartialObjectState && !mState.equals(oldState)) {
                // Notify listeners that the download started if it is switched to GetPartialObjectState
                for (IPostViewStreamListener listener : mPostViewListeners) {
                    listener.onDownloadStarted();
                }
            }
        }
    }

    @Override
    public synchronized void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(StringUtils.Companion.format("operationCode=%s, responseCode=%S", operationCode, responseCode));
        mState.onOperationRequestFailed(operationCode, responseCode);
        // A failure also ends the current step: release follows if canceled, otherwise the stream
        // goes idle.
        if (mIsCanceled.get()) {
            mState = new FreeObjectHandleState(mTransactionExecutor, this, mIsCanceled);
        } else {
            // If it is CameraStatusError, download cannot be performed, so do not query whether another image exists
            mState = null;
            // After CameraStatusError nothing is retried here; the next query waits for a
            // ShootingFileInfo change.
            if (responseCode != EnumResponseCode.CameraStatusError) {
                getObjectInfoIfPostViewExists();
            }
        }
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long pos, long size, byte[] buffer) {
        if (mTearDown) {
            return;
        }

        mState.progressChanged(operationCode, pos, size, buffer);
    }
    // ==============================================================================

    // ------------------------------------------------------------------------
    // implements DevicePropertyUpdater.IDevicePropertyUpdaterListener
    // ------------------------------------------------------------------------
    @Override
    public synchronized void onDevicePropertyChanged(LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> devicePropInfoDatasets) {
        if (mTearDown) {
            return;
        }

        // Only batches containing ShootingFileInfo are handled; other property changes are
        // ignored.
        if (!devicePropInfoDatasets.containsKey(EnumDevicePropCode.ShootingFileInfo)) {
            return;
        }

        RangeShootingFileInfo shootingFileInfo = new RangeShootingFileInfo(devicePropInfoDatasets.get(EnumDevicePropCode.ShootingFileInfo).getCurrentValue());
        AdbLog.trace(shootingFileInfo);

        long remain = shootingFileInfo.getValue();
        mIsPrepared = shootingFileInfo.isParepared();
        // Listeners get the remaining count even when the camera is not prepared, so they see the
        // not-ready state too.
        notifyShootingInfoChanged(remain);

        if (!mIsPrepared) {
            // If there is no PostView, exit here
            return;
        }

        // ShootingFileInfo changed, the next image may exist, so check it
        if (mState == null) {
            // While a step is running, this check is made instead when that step finishes, in
            // onOperationRequested.
            getObjectInfoIfPostViewExists();
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode) {
        // ignore
    }
    // ------------------------------------------------------------------------

    // ==============================================================================
    // calls from AbstractPostViewDownloaderState
    // ==============================================================================
    /**
     * Report success when downloading an image completes
     * @param fileName obtained image file name
     */
    synchronized void notifySucceeded(String fileName) {
        AdbLog.trace();
        for (IPostViewStreamListener listener : mPostViewListeners) {
            listener.onSucceeded(fileName);
        }
    }
    /**
     * Reports when a postView download fails.
     * @param responseCode failure reason
     */
    synchronized void notifyFailed(EnumResponseCode responseCode) {
        AdbLog.trace();
        for (IPostViewStreamListener listener : mPostViewListeners) {
            listener.onFailed(responseCode);
        }
    }
    /**
     * Called when cancellation of download succeeded.
     */
    synchronized void notifyCanceled() {
        AdbLog.trace();
        for (IPostViewStreamListener listener : mPostViewListeners) {
            listener.onCanceled();
        }
    }
    /**
     * If camera usable status is set, execute the acquisition process of ObjectInfo.
     */
    private void getObjectInfoIfPostViewExists() {
        // Callers must clear mState first; onOperationRequestFailed sets it to null before calling
        // here.
        if (!AdbAssert.isNull(mState, "mState")) {
            return;
        }

        AdbLog.trace(mIsPrepared);
        if (!mIsPrepared) {
            // PostView is not displayed because the camera is not usable
            return;
        }

        mState = new GetObjectInfoState(mTransactionExecutor, this, mIsCanceled);
    }
    /**
     * Notifies the progress of progress during download.
     * @param fileName obtained file name
     * @param pos current download position
     * @param size image size
     * @param buffer buffered image data
     */
    synchronized void notifyProgressChanged(String fileName, int pos, int size, byte[] buffer) {
        AdbLog.trace(fileName, pos, size);
        for (IPostViewStreamListener listener : mPostViewListeners) {
            // Position and size arrive as int and are widened to long for the listener interface.
            listener.progressChanged(fileName, pos, size, buffer);
        }
    }
    // ==============================================================================

    /**
     * Notify observer of shooting information
     * @param remain     Remaining shootable images
     */
    synchronized void notifyShootingInfoChanged(long remain) {
        AdbLog.trace(mIsPrepared, remain);
        for (IPostViewStreamListener listener : mPostViewListeners) {
            listener.shootingInfoChanged(mIsPrepared, remain);
        }
    }
}
