/*
 * Moves queued FTP upload items from the UploadManager into a fixed thread pool whose priority
 * queue orders the tasks. Each task's Future is kept under a key of photo id plus creation time,
 * so the task can be cancelled later. The item's submitted flag ensures each item goes in once.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

class FtpUploadExecutor {

    private final ExecutorService mExecutorService;
    private final ConcurrentHashMap<UploadFutureMapKey, Future> mUploadFutureMap = new ConcurrentHashMap<>();
    /**
     * Passed to each new task as its id. It only grows, so later submissions get larger ids; the
     * queue's ordering compares these ids.
     */
    private int mUploadTaskCount = 0;

    protected FtpUploadExecutor(int threadNum) {
        DebugLogger.d("threadNum = " + threadNum);
        mExecutorService = new FtpUploadExecutorService(threadNum, new PriorityBlockingQueue<Runnable>());
    }

    public void submit(FtpUploadTaskCallback listener) {
        for (final FtpUploadItem item : UploadManager.getInstance().getQueuedFtpUploadItems()) {
            // Items already flagged are skipped, so repeated calls only pick up new queue entries.
            if (item.isExecutorSubmitted()) {
                // do nothing
            } else {
                item.executorSubmitted();
                FtpUploadTask task = new FtpUploadTask(item, listener, mUploadTaskCount);
                Future future = mExecutorService.submit(task);
                mUploadTaskCount++;
                mUploadFutureMap.put(new UploadFutureMapKey(item.getPhotoFileId(), item.getCreatedDateTime()), future);
            }
        }
    }

    public void cancelUploadTask(final UploadFutureMapKey mapKey) {
        if (!mUploadFutureMap.containsKey(mapKey)) {
            return;
        }
        Future future = mUploadFutureMap.get(mapKey);
        if (future == null) {
            Assert.assertTrue(false, "future is null. ");
            return;
        }
        // A task that has already finished is not cancelled. In both cases its entry is dropped
        // from the map.
        if (!future.isDone()) {
            future.cancel(true);
        }
        remove(mapKey);
    }

    /**
     * Tasks whose keys are in the given set keep running. The whole map is still cleared
     * afterwards, so those tasks can no longer be cancelled through this executor.
     */
    public void allChancel(Set<UploadFutureMapKey> execuKeyList) {
        for (Map.Entry<UploadFutureMapKey, Future> futureEntry : mUploadFutureMap.entrySet()) {
            if (!execuKeyList.contains(futureEntry.getKey())) {
                if (!futureEntry.getValue().isDone()) {
                    futureEntry.getValue().cancel(true);
                }
            }
        }
        mUploadFutureMap.clear();
    }

    public void remove(UploadFutureMapKey mapKey) {
        mUploadFutureMap.remove(mapKey);
    }

    public void shutdown() {
        // shutdownは待機しないので問題ない
        DebugLogger.d();
        mExecutorService.shutdown();
    }

}
