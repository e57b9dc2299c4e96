/*
 * Looks for photo files in the DCIM directory of the storage reached through SdCardUtil, once that
 * storage can be accessed. start() needs a granted SAF path, then posts a checker to the main
 * looper. Each check runs on a new thread and either starts a scan, reposts itself after a delay,
 * or gives up with an error. Results go to the listener, and failures also go out as local
 * broadcasts. mIsRunning is shared by the main and worker threads and is cleared by stop(), by a
 * finished scan, by a missing root directory or by giving up.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class MscPhotoFileSearcher extends AbstractPhotoFileSearcher {

    private static final int CHECK_INTERVAL = 500;
    /**
     * The counter starts at 0, so there are up to 10 reposts 500 ms apart. That makes 11 checks,
     * and the searcher gives up about 5 s after start().
     */
    private static final int MAX_CHECK_TRIAL = 10;

    private boolean mIsRunning = false;
    private int mCheckTrialCount;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mMscCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag was cleared by stop() before this check ran, so the run ends with
                    // an error instead of scanning.
                    if (!mIsRunning) {
                        notifyMscNotAvailable();
                        mListener.onError();
                        return;
                    }

                    if (SdCardUtil.canAccess()) {
                        startScan();
                        return;
                    }

                    // The check is posted again rather than looping here, so this worker thread
                    // ends right away.
                    if (mCheckTrialCount < MAX_CHECK_TRIAL) {
                        incrementTrialCounter();
                        return;
                    }

                    // Drops any pending repost before reporting that the searcher gave up.
                    mHandler.removeCallbacks(mMscCheckerRunnable);
                    mIsRunning = false;
                    notifyMscNotAvailable();
                    mListener.onError();
                }
            }).start();
        }

        private void startScan() {
            // Here only a broadcast is sent, and the listener gets neither onError nor
            // onAllPhotoFilesFound.
            if (!SdCardUtil.isRootDirectoryConfigured()) {
                mIsRunning = false;
                notifyRootDirectoryNotConfigured();
                return;
            }
            DebugLogger.d("MSC is available.");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SdCardUtil.updateIdentifier();
                    findPhotoFilesOnMsc();

                    // The flag is cleared before the callback, so isRunning() already reads false
                    // inside onAllPhotoFilesFound. A missing DCIM directory still ends here, with
                    // nothing found.
                    mIsRunning = false;

                    mListener.onAllPhotoFilesFound();
                }
            }).start();
        }

        private void incrementTrialCounter() {
            DebugLogger.d("MSC is not available. Checking again soon.");
            mHandler.postDelayed(mMscCheckerRunnable, CHECK_INTERVAL);
            mCheckTrialCount++;
        }
    };

    public MscPhotoFileSearcher(PhotoFileSearcherListener listener) {
        super(listener);
    }

    @Override
    public void start() {
        super.start();

        // A null or empty path sends only a broadcast. mIsRunning is left unchanged and the
        // listener is not called.
        if (TextUtils.isEmpty(ServalPreferenceUtil.getGrantedSafPath())) {
            DebugLogger.d("path is not set.");
            notifyMscNotAvailable();
            return;
        }
        mIsRunning = true;

        // Resetting the counter gives each start() the full set of retries.
        mCheckTrialCount = 0;
        mHandler.post(mMscCheckerRunnable);
    }

    @Override
    public void stop() {
        super.stop();
        mIsRunning = false;
        // This removes a check that is still queued, but a check already running on a worker
        // thread sees the cleared flag only if it has not yet tested it.
        mHandler.removeCallbacks(mMscCheckerRunnable);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    private void findPhotoFilesOnMsc() {
        DocumentFile dcimDir = SdCardUtil.getDcimDir();
        if (dcimDir == null) {
            return;
        }

        findPhotoFile(dcimDir);
    }

    @Override
    protected PhotoFile documentFileToPhotoFile(DocumentFile documentFile) {
        // A document that cannot be written is marked read-only.
        return new ExternalPhotoFile(documentFile, "", false, !documentFile.canWrite(), false, false, false);
    }

    private void notifyRootDirectoryNotConfigured(){
        DebugLogger.d("MSC is available. But DCIM dir not found.");
        Intent mscIntent = new Intent("MSC_EVENT_ROOT_DIR_NOT_CONFIGURED");
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(mscIntent);
    }

    private void notifyMscNotAvailable(){
        DebugLogger.d("MSC is not available.");
        Intent mscIntent = new Intent("MSC_EVENT_MSC_NOT_AVAILABLE");
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(mscIntent);
    }
}
