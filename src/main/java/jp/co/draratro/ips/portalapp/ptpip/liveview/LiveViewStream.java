package jp.co.draratro.ips.portalapp.ptpip.liveview;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.LiveViewDataset;
import jp.co.draratro.ips.portalapp.ptpip.liveview.http.LiveViewDownloader;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLiveViewStatus;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * Aggregation class of {@link LiveViewGetter} or {@link LiveViewDownloader}. Download LiveView DataSet according to state of camera.
 */
public class LiveViewStream extends AbstractComponent implements LiveViewGetter.ILiveViewCallback, DevicePropertyUpdater.IDevicePropertyUpdaterListener {

	private static final boolean DEBUG = Log.isLoggable(LiveViewStream.class.getSimpleName(), Log.DEBUG);
	private final ITransactionExecutor mTransactionExecutor;

	private ILiveViewStreamCallback mLiveViewCallback;
	private final DevicePropertyUpdater mDevicePropertyUpdater;
	private EnumLiveViewStatus mLiveViewStatus = EnumLiveViewStatus.Undefined;
	private LiveViewDownloader mLiveViewDownloader;

	/**
	 * Minimum interval to download LiveView.
	 * Set to about 1/30 seconds interval as a target in order to achieve proper rate (30fps) of frame per second.
	 * Cases to be taken into consideration:.
	 * <ul>
	 *  <li>1/30 seconds has passed during request of LiveView Data Acquisition command since last command execution.
	 * </ul>
	 */
	private static final int INTERVAL_MILLIS = 1000 / 30;

	private Runnable mTransactionPostRunnable;
	private long mLastDownloadedTime;

	/**
	 * Callback for execution of {@link LiveViewStream}.
	 */
	public interface ILiveViewStreamCallback {

		/**
		 * Called when LiveView DataSet has been downloaded.
		 * @param dataset Object that stores LiveView DataSet
		 */
		void onLiveviewDownloaded(LiveViewDataset dataset);

		/**
		 * Called when LiveView DataSet download failed.
		 * @param responseCode Object type of Response Code that indicates result of {@link LiveViewStream} execution
		 */
		void onLiveviewDownloadFailed(EnumResponseCode responseCode);
	}

	/**
	 * Call back for one time execution.
	 */
	private LiveViewGetter.ILiveViewCallback mOneShotLiveViewCallback = new LiveViewGetter.ILiveViewCallback() {

		@Override
		public void onLiveviewDownloaded(ByteBuffer liveView) {
			mTransactionPostRunnable = null;

			if (!canExecute()) { return; }

			if (DEBUG) { AdbLog.trace(); }

			// Convert the LiveView DataSet on the thread pool
			ThreadUtil.runOnThreadPool(new Runnable() {@Override
				public void run() {
					synchronized (LiveViewStream.this) {
						LiveViewDataset dataset = LiveViewDataset.valueOf(liveView);
						if (!canExecute()) { return; }

						mLiveViewCallback.onLiveviewDownloaded(dataset);
					}
				}
			});
		}

		@Override
		public void onLiveviewDownloadFailed(EnumResponseCode responseCode) {
			if (DEBUG) { AdbLog.trace(responseCode); }

			mTransactionPostRunnable = null;

			if (!canExecute()) { return; }

			mLiveViewCallback.onLiveviewDownloadFailed(responseCode);
		}
	};

	/**
	 * {@link LiveViewStream} object constructor<br>
	 * <br>
	 * Required as an argument:<br>
	 * <ul>
	 * <li>Object that controlled PTP/IP transaction executor
	 * <li>Single Device Property Updater object to support live view status
	 * </ul>.
	 * @param transactionExecutor Object that controlled PTP/IP transaction executor
	 * @param updater Single Device Property Updater object to support live view status
	 */
	public LiveViewStream(ITransactionExecutor transactionExecutor, DevicePropertyUpdater updater) {
		if (DEBUG) { AdbLog.trace(); }

		mTransactionExecutor = transactionExecutor;
		mDevicePropertyUpdater = updater;
		mDevicePropertyUpdater.addListener(this);
	}

	/**
	 * Execute downloading by live view streaming.
	 * @param callback {@link ILiveViewStreamCallback} interface's object
	 * @param isOneShot If true, executes download one time only
	 */
	public synchronized void execute(ILiveViewStreamCallback callback, boolean isOneShot) {
		mLiveViewCallback = callback;

		if (!canExecute()) { return; }

		if (!isOneShot) {
			new LiveViewGetter(mTransactionExecutor).execute(this);

		} else if (mTransactionPostRunnable == null) {
			postDelayedOnWorkerThread(mOneShotLiveViewCallback);
		}
	}

	/**
	 * Execute downloading by Motion JPEG (M-JPEG).
	 * @param callback {@link ILiveViewStreamCallback} interface's object, or null to stop downloading
	 * @param url The URL to get preview
	 */
	public synchronized void execute(ILiveViewStreamCallback callback, String url) {
		if (callback != null) {
			if (mLiveViewDownloader == null) {
				mLiveViewDownloader = new LiveViewDownloader(url);
			}

			mLiveViewDownloader.execute(callback);

		} else if (mLiveViewDownloader != null) {
			mLiveViewDownloader.destroy();
			mLiveViewDownloader = null;
		}
	}

	/**
	 * @return true if downloading LiveView makes sense
	 */
	private boolean canExecute() {
		return mLiveViewCallback != null && EnumLiveViewStatus.LiveViewSupportAndEnable == mLiveViewStatus;
	}

	/**{@inheritDoc}*/
	@Override
	public void tearDown() {
		super.tearDown();

		if (mLiveViewDownloader != null) {
			mLiveViewDownloader.destroy();
			mLiveViewDownloader = null;
		}
	}

	/**{@inheritDoc}*/
	@Override
	public synchronized void onLiveviewDownloaded(ByteBuffer liveView) {
		mTransactionPostRunnable = null;

		if (!canExecute()) { return; }

		if (DEBUG) { AdbLog.trace(); }

		// Request the next frame, then convert this one on the thread pool
		new LiveViewGetter(mTransactionExecutor).execute(this);

		ThreadUtil.runOnThreadPool(new Runnable() {@Override
			public void run() {
				synchronized (LiveViewStream.this) {
					LiveViewDataset dataset = LiveViewDataset.valueOf(liveView);
					if (!canExecute()) { return; }

					mLiveViewCallback.onLiveviewDownloaded(dataset);
				}
			}
		});
	}

	/**{@inheritDoc}*/
	@Override
	public void onLiveviewDownloadFailed(EnumResponseCode responseCode) {
		if (DEBUG) { AdbLog.trace(responseCode); }

		mTransactionPostRunnable = null;

		if (!canExecute()) { return; }

		postDelayedOnWorkerThread(this);

		mLiveViewCallback.onLiveviewDownloadFailed(responseCode);
	}

	private void postDelayedOnWorkerThread(final LiveViewGetter.ILiveViewCallback callback) {
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - mLastDownloadedTime;

		long delayTime;
		if (INTERVAL_MILLIS <= elapsed) {
			delayTime = 0;

		} else {
			delayTime = INTERVAL_MILLIS - elapsed;
		}

		if (DEBUG) { AdbLog.trace(delayTime); }

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (mTearDown) { return; }
				new LiveViewGetter(mTransactionExecutor).execute(callback);
			}
		};

		mTransactionPostRunnable = runnable;
		ThreadUtil.postDelayedOnWorkerThread(runnable, (int) delayTime);

		mLastDownloadedTime = currentTime;
	}

	/**{@inheritDoc}*/
	@Override
	public void onDevicePropertyChanged(LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> devicePropInfoMap) {
		if (mTearDown) { return; }

		if (devicePropInfoMap.containsKey(EnumDevicePropCode.LiveViewStatus)) {
			mLiveViewStatus = EnumLiveViewStatus.getLiveViewStatus(devicePropInfoMap);

			if (DEBUG) { AdbLog.trace(mLiveViewStatus); }
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode) {
		if (mTearDown) { return; }

		if (DEBUG) { AdbLog.trace(responseCode); }
		mLiveViewStatus = EnumLiveViewStatus.Undefined;
	}
}
