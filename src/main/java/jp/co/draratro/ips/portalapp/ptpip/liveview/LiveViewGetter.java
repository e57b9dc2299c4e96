/*
 * Downloads one live view object from the camera and hands it to an ILiveViewCallback. execute
 * stores the callback and queues a unique GetObject operation for the LiveView handle on the
 * transaction executor. The executor then streams the data through progressChanged, which builds a
 * little-endian buffer sized to the reported total and appends each chunk. It ends with
 * onOperationRequested, which flips the buffer and passes it on, or with onOperationRequestFailed,
 * which forwards the response code. Neither the callback nor the buffer is ever reset, so each
 * instance serves a single download.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObject;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * Object class of execute GetObject operation.
 *
 */
class LiveViewGetter extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {

	/**
	 * Read once when the class loads: tracing runs only when the Android log level for this
	 * class's simple name allows DEBUG.
	 */
	private static final boolean DEBUG = Log.isLoggable(LiveViewGetter.class.getSimpleName(), Log.DEBUG);
	private final ITransactionExecutor mTransactionExecutor;
	private ILiveViewCallback mLiveViewCallback;
	/**
	 * Assembly buffer, null until the first progressChanged chunk creates it with capacity equal
	 * to the reported total length.
	 */
	private ByteBuffer mLiveView;

	/**
	 * Callback for execution of {@link LiveViewGetter}.
	 */
	public interface ILiveViewCallback {

		/**
		 * Called when LiveView DataSet has been downloaded.
		 * @param liveView Object that stores LiveView DataSet
		 */
		void onLiveviewDownloaded(ByteBuffer liveView);

		/**
		 * Called when LiveView DataSet download failed.
		 * @param responseCode Object type that indicates result of {@link LiveViewGetter} execution
		 */
		void onLiveviewDownloadFailed(EnumResponseCode responseCode);
	}

	/**
	 * {@link LiveViewGetter} object constructor<br>
	 * <br>
	 * Constructor of {@link LiveViewGetter} class. Required argument:<br>
	 * <ul>
	 * <li>Object that controlled PTP/IP transaction executor.
	 * </ul>.
	 * @param transactionExecutor Object that controlled PTP/IP transaction executor
	 */
	public LiveViewGetter(ITransactionExecutor transactionExecutor) {
		mTransactionExecutor = transactionExecutor;
	}

	/**
	 * Execute downloading process of LiveView object.
	 * Parameter is set by {@link ILiveViewCallback} interface's object as an argument.<br>
	 * <br>
	 * @param callback {@link LiveViewGetter.ILiveViewCallback} interface's object
	 */
	public void execute(ILiveViewCallback callback) {
		// Guard against a second call on the same instance: once a callback has been stored,
		// execute returns without queuing another operation.
		if (!AdbAssert.isNull(mLiveViewCallback, "mLiveViewCallback")) {
			return;
		}

		if (DEBUG) { AdbLog.trace(); }

		mLiveViewCallback = callback;
		mTransactionExecutor.addUniqueOperation(GetObject.create(EnumObjectHandle.LiveView, this));
	}

	/**{@inheritDoc}*/
	@Override
	public void onOperationRequested(EnumOperationCode requestCode, List<Integer> inDataWordList) {
		// Checks that every expected byte arrived, i.e. the chunks filled the buffer exactly to
		// its capacity.
		AdbAssert.isTrue(mLiveView.position() == mLiveView.capacity(), "mLiveView.position()[" + mLiveView.position() + "] == mLiveView.capacity()[" + mLiveView.capacity() + "]");
		// flip sets the limit to the bytes written and the position to 0, so the receiver reads
		// from the start; e.g. a 1000-byte object leaves position 1000, and after the flip it
		// reads positions 0 to 999.
		mLiveView.flip();
		mLiveViewCallback.onLiveviewDownloaded(mLiveView);
	}

	/**{@inheritDoc}*/
	@Override
	public void onOperationRequestFailed(EnumOperationCode requestCode, EnumResponseCode responseCode) {
		if (DEBUG) { AdbLog.trace(responseCode); }

		mLiveViewCallback.onLiveviewDownloadFailed(responseCode);
	}

	/**{@inheritDoc}*/
	@Override
	public void progressChanged(EnumOperationCode requestCode, long processedLength, long totalLength, byte[] data) {
		if (mLiveView == null) {
			mLiveView = ByteBuffer.allocate((int) totalLength);
			// Little-endian so multi-byte values read from the buffer follow PTP's byte order.
			mLiveView.order(ByteOrder.LITTLE_ENDIAN);
		}

		// put advances the position by the chunk length; a chunk larger than the remaining space
		// throws BufferOverflowException.
		mLiveView.put(data);
	}
}
