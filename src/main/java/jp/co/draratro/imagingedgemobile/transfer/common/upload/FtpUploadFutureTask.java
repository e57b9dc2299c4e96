/*
 * A FutureTask wrapper whose ordering decides which queued upload runs next; the task that
 * compares lower leaves the priority queue first. High-priority tasks go ahead of all others.
 * Between two normal-priority tasks, the lower task id wins, which is the one submitted earlier.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.util.concurrent.FutureTask;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

public class FtpUploadFutureTask<T> extends FutureTask<T> implements Comparable<FtpUploadFutureTask<T>> {

    private final FtpUploadTask mTask;
    private static final int PRIORITIZE_ANOTHER_TASK = 1;
    private static final int PRIORITIZE_MY_TASK = -1;

    public FtpUploadFutureTask(FtpUploadTask runnable) {
        super(runnable, null);
        mTask = runnable;
    }

    @Override
    public int compareTo(FtpUploadFutureTask<T> other) {
        // Equal task ids are logged as an error and compare as equal before priority is checked.
        int order = Integer.compare(mTask.mTaskID, other.mTask.mTaskID);
        if (order == 0) {
            DebugLogger.e("TaskID is Duplication. ");
            return 0;
        }
        if (mTask.mPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY && other.mTask.mPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
            return compareToMaxPriority(order, other);
        }
        if (mTask.mPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
            return PRIORITIZE_MY_TASK;
        }
        if (other.mTask.mPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
            return PRIORITIZE_ANOTHER_TASK;
        }
        // Example: normal tasks with ids 3 and 7 compare to -1, so id 3 runs first.
        return order;
    }

    /**
     * Both tasks are high priority. With the same command id the lower task id goes first. With
     * different command ids the higher command id goes first, as in the upload history list.
     */
    private int compareToMaxPriority(int order, FtpUploadFutureTask<T> other) {
        if (mTask.mCommandID == other.mTask.mCommandID) {
            if (order < 0) {
                return PRIORITIZE_MY_TASK;
            } else {
                return PRIORITIZE_ANOTHER_TASK;
            }
        } else {
            // Example: with command ids 4 and 9, this task (4) returns 1, so the other task (9)
            // runs first.
            if (mTask.mCommandID < other.mTask.mCommandID) {
                return PRIORITIZE_ANOTHER_TASK;
            } else {
                return PRIORITIZE_MY_TASK;
            }
        }
    }
}
