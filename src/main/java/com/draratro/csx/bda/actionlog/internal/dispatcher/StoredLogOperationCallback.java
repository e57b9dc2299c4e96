/*
 * Bridges an asynchronous analytics task to a blocking caller: onComplete logs the cause of a
 * failure and releases a latch, and waitForCallback blocks until that release.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.quiver.analytics.AnalyticsTaskCallback;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;

import java.util.concurrent.CountDownLatch;

public class StoredLogOperationCallback implements AnalyticsTaskCallback {

	private static final String TAG = "StoredLogOperationCallback";
	/**
	 * A count of one makes the latch single-use; once released, later waits return at once.
	 */
	private CountDownLatch mLatch = new CountDownLatch(1);

	@Override
	public void onComplete(AnalyticsException exception) {
		if (exception != null) {
			ActionLogUtilLogger.getLogger().w(TAG, "Stored log operation failed.", exception.getCause());
		}
		mLatch.countDown();
	}

	public void waitForCallback() throws InterruptedException {
		mLatch.await();
	}
}
