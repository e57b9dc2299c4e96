package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * Base class of jobs that wait until finish()  is called.
 * finish() have to be called on completing job.
 */
public abstract class BaseJob implements Runnable {

    /**
     * The flag is set only while holding mFinishObject, so the check in run() and the notifyAll()
     * in finish() cannot miss each other.
     */
    private final Object mFinishObject = new Object();
    private final AtomicBoolean mFinishFlag = new AtomicBoolean(false);

    private final String mJobName;
    private final long mTimeoutMS;

    /**
     * The constructor is called if no timeout is necessary.
     * @param jobName job name
     */
    protected BaseJob(String jobName) {
        DebugLogger.d(jobName);
        mJobName = jobName;
        // Zero is passed to Object.wait(0), which waits with no time limit until finish() is
        // called.
        mTimeoutMS = 0;
    }

    /**
     * Set timeout value. If the subclass call finish() before the timeout, this instance stops the waiting lock.
     * If finish() is not called before timeout, timeoutJob() method is called and it ends the waiting lock.
     *
     * @param jobName job name
     * @param timeoutMS timeout value (milliseconds)
     */
    protected BaseJob(String jobName, long timeoutMS) {
        DebugLogger.d(jobName + ": " + timeoutMS);
        mJobName = jobName;
        mTimeoutMS = timeoutMS;
    }

    /**
     * Run the Job. If no Timeout is set, it waits until finish() is called. If finish() is not called before timeout, timeoutJob() is called.
     */
    @Override
    public final void run() {
        DebugLogger.d("start " + mJobName);

        // exec() runs on the thread calling run(). If it calls finish() itself, the flag is
        // already true and the wait loop is skipped.
        exec();

        synchronized (mFinishObject) {
            while (!mFinishFlag.get()) {
                try {
                    // With a non-zero timeout, returning here with the flag still false counts as
                    // a timeout. timeoutJob() then runs once, and setting the flag ends the loop.
                    mFinishObject.wait(mTimeoutMS);
                    if (!mFinishFlag.get()) {
                        DebugLogger.d("Timeout job.");
                        timeoutJob();
                        mFinishFlag.set(true);
                    }
                } catch (InterruptedException e) {
                    // Interruption only logs and loops back to wait again. run() returns only
                    // after finish() or a timeout.
                    DebugLogger.e(mJobName + " is interrupted.");
                }
            }
        }

        DebugLogger.d("end " + mJobName);
    }

    /**
     * Job processing. This method is called at the start of run().
     */
    abstract void exec();

    /**
     * This method is called on timeout. It is necessary in case of the timeout set.
     */
    protected void timeoutJob() {
    }

    /**
     * End the waiting lock.
     */
    protected final void finish() {
        synchronized (mFinishObject) {
            mFinishFlag.set(true);
            mFinishObject.notifyAll();
        }
    }
}
