/*
 * Drives the wired tethering step of the FTP setup guide. setUsbTetheringType saves the chosen
 * cable type. startForStandbySetting then either starts the FTP server and tells the listener to
 * advance, or shows a dialog that leads to the system tethering settings. When those settings
 * return, onActivityResult starts the server if the link is up; otherwise it shows a progress
 * dialog whose 30-second timer ends in a server start-up error dialog. stopTimer is public so the
 * owner can cancel a pending timeout.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerDialogUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerTask;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 * ftp-guide activity processing of wired tethering screen.
 */
public class WiredTetheringSettingGuideTask {

    /**
     * Only the start-up error dialog is tagged with this key; the tethering link dialog is queued
     * without one.
     */
    private static final String DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK = "DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK";

    private OnNextButtonEnableListener mListener;
    /**
     * Null until setUsbTetheringType runs; while it is null, linkWirelessSettingApi does nothing.
     */
    private EnumWirelessType mCurrentWirelessType;
    private Timer mTimer = null;
    private Activity mActivity;

    public WiredTetheringSettingGuideTask(Activity activity) {
        mActivity = activity;
    }

    public void setListener(OnNextButtonEnableListener listener) {
        mListener = listener;
    }

    public void startForStandbySetting() {
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, mCurrentWirelessType)) {
            startFtpServer();
        } else {
            linkWirelessSettingApi();
        }
    }

    private void startFtpServer() {
        FtpServerUtil.startForService(false);
        // The listener is optional: without one the server still starts but no page change is
        // requested.
        if (null != mListener) {
            mListener.onNextPage();
        }
    }

    public void linkWirelessSettingApi() {
        if (mCurrentWirelessType == null) {
            return;
        }
        switch (mCurrentWirelessType) {
            case WIRE_TYPE_RNDIS:
            case WIRE_TYPE_ETHERNET_TETHERING:
                showRndisSettingLinkDialog();
                break;
            default:
                // Reached for WIRE_TYPE_OTHER, which setUsbTetheringType stores for any type it
                // does not recognise.
                Assert.assertTrue(false, "unknown  usbtethering");
                break;
        }
    }

    private void showRndisSettingLinkDialog() {
        DialogBuilder dialog = FtpServerDialogUtil.createTetheringSettingLinkDialog(mActivity, mCurrentWirelessType);
        // Not cancelable, so the key listener installed on show is what handles the back key.
        dialog.setCancelable(false);
        dialog.setShowListener(new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(Dialog dl) {
                dl.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Acting only on ACTION_UP dismisses once per back press; returning true
                        // for every key consumes all key events, so no other key reaches the
                        // dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            // dismiss dialog
                            dl.dismiss();
                        }
                        return true;
                    }
                });
            }
        });
        DialogManager.getInstance().putDialog(null, dialog);
    }

    /**
     * Narrows any incoming type to the two wired kinds or WIRE_TYPE_OTHER and persists it, so
     * later preference reads see the same choice.
     */
    public void setUsbTetheringType(EnumWirelessType type) {
        switch (type) {
            case WIRE_TYPE_RNDIS:
                mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_RNDIS;
                break;
            case WIRE_TYPE_ETHERNET_TETHERING:
                mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING;
                break;
            default:
                mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_OTHER;
                break;
        }
        FtpServerPreferenceUtil.setWirelessType(mCurrentWirelessType);
    }

    public void onActivityResult(int requestCode) {
        if (requestCode == FtpServerTask.REQUEST_TETHERING_SETTINGS) {
            // Rechecks the link after the user returns from settings; if it is not up yet, the
            // progress dialog and timeout start instead of the server.
            if (!FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, mCurrentWirelessType)) {
                showStartingProgressDialog();
            } else {
                startFtpServer();
            }
        }
    }

    private void showStartingProgressDialog() {
        stopTimer();
        // Dismisses any progress dialog still shown first, so only one is visible at a time.
        FtpServerDialogUtil.dismissProgressBarDialog();
        FtpServerDialogUtil.showProgressBarDialog(mActivity, mActivity.getString(R.string.str_ftp_server_standby_dialog_msg));
        TimerTask task = new WaitStartUpTimerOutTask();
        startTimer(task);
    }

    private void startTimer(TimerTask task) {
        stopTimer();
        // A cancelled Timer cannot be scheduled again, so every wait gets a new one, run on a
        // daemon thread.
        mTimer = new Timer(true);
        // 30000 ms: the error dialog appears 30 seconds after the wait begins unless stopTimer
        // runs first.
        mTimer.schedule(task, 30000);
    }

    public void stopTimer() {
        if (mTimer != null) {
            // Cancelling drops the pending timeout, so its error dialog is never shown.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showServerStartUpErrorDialog() {
        DialogBuilder dialog = FtpServerDialogUtil.createServerStartUpErrorDialog(mActivity, mActivity.getString(R.string.str_ftp_server_standby_dialog_servererr));
        dialog.setDeleteKey(DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK);
        DialogManager.getInstance().putDialog(null, dialog);
    }

    /**
     * Start FTP server time out.
     */
    private class WaitStartUpTimerOutTask extends TimerTask {
        @Override
        public void run() {
            // The timer fires on its own thread, so the dialog work is posted to the main looper,
            // where UI changes must run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FtpServerDialogUtil.dismissProgressBarDialog();
                    showServerStartUpErrorDialog();
                }
            });
        }
    }
}
