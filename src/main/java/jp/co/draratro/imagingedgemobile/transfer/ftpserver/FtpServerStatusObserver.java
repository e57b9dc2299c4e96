/*
 * Posts a suggestion notification when the FTP server has stayed on standby for five minutes,
 * driven by server state events from ServiceEventReceiver. The first STANDBY after a STOP starts
 * the timer, while STOP and IMPORTING cancel it and dismiss the notification. onCreate registers
 * the listener, and onDestroy removes it and cancels any pending timer, so the two calls must be
 * paired.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import android.os.Handler;

import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;

/**
 * This is an observer for FTP server.
 */
public class FtpServerStatusObserver {

    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private static final int NOTIFICATION_DELAY_MILLS = 5 * 60 * 1000;

    private boolean mIsServerStarted;

    private ServiceEventListener mListener = new ServiceEventListener() {
        @Override
        public void onFtpServerStateChanged(final EnumServerState state) {
            super.onFtpServerStateChanged(state);
            if (state == null) {
                return;
            }

            switch (state) {
                case STATE_STANDBY:
                    // The flag makes repeated STANDBY events do nothing, so the timer is neither
                    // posted twice nor pushed back. Only STOP clears the flag: IMPORTING cancels
                    // the timer but leaves the flag set, so a later STANDBY does not start it
                    // again.
                    if (!mIsServerStarted) {
                        startTimer();
                    }
                    mIsServerStarted = true;
                    break;
                case STATE_STOP:
                    mIsServerStarted = false;
                    // falls through
                case STATE_IMPORTING:
                    stopTimer();
                    dismissNotification();
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable mNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            showNotification();
        }
    };

    /**
     * A Handler built with no arguments binds to the looper of the creating thread, so the
     * observer must be constructed on a thread that has a looper, and the notification runnable
     * runs on that thread.
     */
    private Handler mHandler = new Handler();

    public void onCreate() {
        ServiceEventReceiver.getInstance().addListener(mListener);
    }

    public void onDestroy() {
        ServiceEventReceiver.getInstance().removeListener(mListener);
        stopTimer();
    }

    private void startTimer() {
        mHandler.postDelayed(mNotificationRunnable, NOTIFICATION_DELAY_MILLS);
    }

    private void stopTimer() {
        mHandler.removeCallbacks(mNotificationRunnable);
    }

    private void showNotification() {
        FtpServerNotificationUtil.notifySuggestion();
    }

    private void dismissNotification() {
        FtpServerNotificationUtil.dismissSuggestionNotification();
    }

}
