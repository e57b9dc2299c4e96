/*
 * A thread pool with a fixed thread count that wraps each upload task in an FtpUploadFutureTask.
 * This lets the priority queue order waiting tasks by comparing them.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;

public class FtpUploadExecutorService extends ThreadPoolExecutor {

    public FtpUploadExecutorService(int threadNum, BlockingQueue<Runnable> queue) {
        super(threadNum, threadNum, 0L, TimeUnit.MILLISECONDS, queue);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Any other runnable trips an assertion and yields null instead of a task.
        if (!(runnable instanceof FtpUploadTask)) {
            Assert.assertTrue(false, "Runnable cannot be cast to FtpUploadTask. ");
            return null;
        }
        return new FtpUploadFutureTask<>((FtpUploadTask) runnable);
    }
}
