/*
 * Keeps running tallies of successful, failed and canceled FTP uploads until clearCount resets all
 * three to 0. Cancels can be added one at a time or in bulk.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

public class FtpUploadedCounter {
    private int mSuccess;
    private int mFailure;
    private int mCancel;

    public FtpUploadedCounter() {
        mSuccess = 0;
        mFailure = 0;
        mCancel = 0;
        clearCount();
    }

    public void clearCount() {
        mSuccess = 0;
        mFailure = 0;
        mCancel  = 0;
    }

    public void countUpFtpUploadedSuccessCount() {
        mSuccess++;
    }

    public void countUpFtpUploadedFailureCount() {
        mFailure++;
    }

    public void countUpFtpUploadedCancelCount() {
        mCancel++;
    }

    public int getFtpUploadedSuccessCount() {
        return mSuccess;
    }

    public int getFtpUploadedFailureCount() {
        return mFailure;
    }

    public int getFtpUploadedCancelCount() {
        return mCancel;
    }

    /**
     * Adds a whole batch of cancels at once. Passing 0 leaves the tally unchanged.
     */
    public void addFtpUploadedCancelCount(int cancelCount) {
        mCancel += cancelCount;
    }
}
