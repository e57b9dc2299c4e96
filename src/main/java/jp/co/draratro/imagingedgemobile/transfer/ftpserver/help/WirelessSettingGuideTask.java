/*
 * Drives the network selection step of the FTP setup guide, where the user picks Wi-Fi or
 * tethering in a radio group. The radio listener and setDefaultWirelessType keep
 * mCurrentWirelessType and the saved preference in step and toggle the listener's next button.
 * startForStandbySetting starts the FTP server when the chosen link is up, else opens a dialog
 * linking to Wi-Fi or tethering settings. On return from settings with the link still down, it
 * sets a waiting flag, a progress dialog and a 30-second timeout. receivedConnectivityChange then
 * starts the server if the link comes up first; otherwise the timeout shows a start-up error.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerDialogUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerTask;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 * ftp-guide activity processing of Wireless screen.
 */
public class WirelessSettingGuideTask {

    /**
     * Tags this task's dialogs so onDestroy can ask DialogManager to delete them under one key.
     */
    private static final String DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK = "DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK";

    private OnNextButtonEnableListener mListener;
    private RadioGroup mRadioGroup;
    /**
     * Null means nothing chosen yet; setDefaultWirelessType only picks a default while it is null.
     */
    private EnumWirelessType mCurrentWirelessType;
    private final Activity mActivity;
    private Timer mTimer = null;
    /**
     * True only from a return from settings with the link down until the link comes up or the
     * timeout fires; receivedConnectivityChange ignores events outside that window.
     */
    private boolean mIsWaitingConnection = false;

    public WirelessSettingGuideTask(Activity activity) {
        mActivity = activity;
    }

    public void setListener(OnNextButtonEnableListener listener) {
        mListener = listener;
    }

    public void setRadioGroup(View rootView) {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.GuideNetSelectRadio);
        // mListener is called without a null check here, so setListener must run before the first
        // check change, including the one setDefaultWirelessType triggers.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports checkedId -1, for which no button is found, so that case
                // disables the next button and records WIRE_TYPE_OTHER.
                RadioButton checkedRadioBtn = (RadioButton) group.findViewById(checkedId);
                if (checkedRadioBtn != null) {
                    // Identifies the button by comparing its label with the tethering string; any
                    // other checked button counts as Wi-Fi.
                    if (checkedRadioBtn.getText().equals(mActivity.getString(R.string.str_ftp_server_standby_setting_radio_tethering))) {
                        mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_TETHERING;
                    } else {
                        mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_WIFI;
                    }
                    mListener.onNextButtonEnable(true);
                } else {
                    mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_OTHER;
                    mListener.onNextButtonEnable(false);
                }
                FtpServerPreferenceUtil.setWirelessType(mCurrentWirelessType);
            }
        });
    }

    public EnumWirelessType setDefaultWirelessType() {
        // Acts only on the first call after construction or clearCurrentWirelessType, so a choice
        // the user already made is not overwritten.
        if (mCurrentWirelessType == null && mRadioGroup != null) {
            // default value
            switch (FtpServerUtil.getWirelessType(mActivity)) {
                case WIRE_TYPE_WIFI:
                case WIRE_TYPE_ETHERNET:
                    mRadioGroup.check(R.id.radioWiFi);
                    mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_WIFI;
                    break;
                case WIRE_TYPE_TETHERING:
                    mRadioGroup.check(R.id.radioTethering);
                    mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_TETHERING;
                    break;
                default:
                    mRadioGroup.clearCheck();
                    mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_OTHER;
                    break;
            }
            FtpServerPreferenceUtil.setWirelessType(mCurrentWirelessType);
        }
        // Returns the freshly queried network type, not the selection: on Ethernet it returns
        // WIRE_TYPE_ETHERNET while WIRE_TYPE_WIFI is selected.
        return FtpServerUtil.getWirelessType(mActivity);
    }

    public void clearCurrentWirelessType() {
        mCurrentWirelessType = null;
    }

    public void startForStandbySetting() {
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, mCurrentWirelessType)) {
            startFtpServer();
        } else {
            linkWirelessSettingApi();
        }
    }

    public void linkWirelessSettingApi() {
        if (mCurrentWirelessType == null) {
            return;
        }
        switch (mCurrentWirelessType) {
            case WIRE_TYPE_WIFI:
                showWiFiSettingLinkDialog();
                break;
            case WIRE_TYPE_TETHERING:
                showTetheringSettingLinkDialog();
                break;
            default:
                // Covers WIRE_TYPE_OTHER, so with no button checked only a warning is logged and
                // no dialog opens.
                DebugLogger.w("unknown wireless type");
                break;
        }
    }

    private void showWiFiSettingLinkDialog() {
        DialogBuilder dialog = FtpServerDialogUtil.createWiFiSettingLinkDialog(mActivity);
        dialog.setDeleteKey(DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK);
        DialogManager.getInstance().putDialog(null, dialog);
    }

    private void showTetheringSettingLinkDialog() {
        DialogBuilder dialog = FtpServerDialogUtil.createTetheringSettingLinkDialog(mActivity, mCurrentWirelessType);
        dialog.setDeleteKey(DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK);
        DialogManager.getInstance().putDialog(null, dialog);
    }

    private void startFtpServer() {
        FtpServerUtil.startForService(false);
        if (null != mListener) {
            mListener.onNextPage();
        }
    }

    private void showStartingProgressDialog() {
        stopTimer();
        FtpServerDialogUtil.dismissProgressBarDialog();
        FtpServerDialogUtil.showProgressBarDialog(mActivity, mActivity.getString(R.string.str_ftp_server_standby_dialog_msg));
        TimerTask task = new WirelessSettingGuideTask.WaitStartUpTimerOutTask();
        startTimer(task);
    }

    private void startTimer(TimerTask task) {
        stopTimer();
        mTimer = new Timer(true);
        // 30 * 1000 ms gives the connection 30 seconds to come up before the error dialog.
        mTimer.schedule(task, 30 * 1000);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    private void showServerStartUpErrorDialog() {
        DialogBuilder dialog = FtpServerDialogUtil.createServerStartUpErrorDialog(mActivity, mActivity.getString(R.string.str_ftp_server_standby_dialog_servererr));
        dialog.setDeleteKey(DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK);
        DialogManager.getInstance().putDialog(null, dialog);
    }

    private void checkWireConnectionState() {
        if (FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, mCurrentWirelessType)) {
            // Clears the flag first so a further connectivity event cannot start the server a
            // second time.
            mIsWaitingConnection = false;
            FtpServerDialogUtil.dismissProgressBarDialog();
            // Stopping the timer keeps the timeout from showing an error after the server has
            // started.
            stopTimer();
            this.startFtpServer();
        }
    }

    public void receivedConnectivityChange() {
        if (mIsWaitingConnection) {
            checkWireConnectionState();
        }
    }

    public void onActivityResult(int requestCode) {
        if (requestCode == FtpServerTask.REQUEST_WIFI_SETTINGS ||
                requestCode == FtpServerTask.REQUEST_TETHERING_SETTINGS) {
            // If the link is already up on return, the server starts at once; otherwise waiting
            // begins and later connectivity events or the timeout decide the outcome.
            if (!FtpServerUtil.isSelectedWirelessTypeEnable(mActivity, mCurrentWirelessType)) {
                mIsWaitingConnection = true;
                showStartingProgressDialog();
            } else {
                this.startFtpServer();
            }
        }
    }

    public void onDestroy() {
        // Closes the progress dialog and asks DialogManager to delete this task's tagged dialogs
        // so they do not outlive the screen.
        FtpServerDialogUtil.dismissProgressBarDialog();
        DialogManager.getInstance().delete(null, DELETE_KEY_WIRELESS_SETTING_GUIDE_TASK);
    }

    /**
     * Start FTP server time out.
     */
    private class WaitStartUpTimerOutTask extends TimerTask {
        @Override
        public void run() {
            // Cleared before posting so connectivity events that arrive after the timeout no
            // longer start the server.
            mIsWaitingConnection = false;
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
