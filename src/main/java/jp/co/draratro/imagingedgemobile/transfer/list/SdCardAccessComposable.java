/*
 * Warns the user when an SD card connected over MSC cannot be read or its granted root directory
 * is not set up, and offers to redo the storage access setup. On each resume it registers a local
 * broadcast receiver for two MSC events and also checks the current state itself, so it catches
 * problems raised while the screen is visible and problems that arose earlier. The receiver is
 * unregistered on pause. Both dialogs are queued through DialogManager under this composable's
 * display name with one shared delete key, so detaching the USB device removes whichever one is
 * pending.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.SdCardUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.startup.SafGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;

/**
 * A composable for showing alert when SD card is unable to access or accidentally reset the reading
 * root directory.
 */
public class SdCardAccessComposable extends AbstractComposable {

    /**
     * Shared by both dialogs so onUsbDeviceDetached can remove either of them with a single delete
     * call.
     */
    private static final String DELETE_KEY_SD_CARD_ACCESS_COMPOSABLE = "DELETE_KEY_SD_CARD_ACCESS_COMPOSABLE";
    /**
     * Used only to refresh the USB action bar icon when the user cancels the access dialog.
     */
    private final CreateActionBarComposable mActionBarComposable;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early on a null intent or empty action, because a switch on a null String
            // throws NullPointerException.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            // Only the two actions registered in onResume reach this switch, so the default branch
            // just logs.
            switch (intent.getAction()) {
                case "MSC_EVENT_MSC_NOT_AVAILABLE":
                    showConfigureSafAgainDialog();
                    break;

                case "MSC_EVENT_ROOT_DIR_NOT_CONFIGURED":
                    showIncorrectSafSettingDialog();
                    break;

                default:
                    DebugLogger.w("unknown action");
                    break;
            }
        }
    };

    public SdCardAccessComposable(AppCompatActivity activity, CreateActionBarComposable actionBarComposable) {
        super(activity);
        mActionBarComposable = actionBarComposable;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSC_EVENT_ROOT_DIR_NOT_CONFIGURED");
        filter.addAction("MSC_EVENT_MSC_NOT_AVAILABLE");
        // Registered on every resume and unregistered in onPause, so events sent while paused are
        // not received. That is why the state is checked directly below as well.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

        boolean scanning = PhotoFileObserver.getInstance().isScanningSdCard();

        // Skips the check while an SD card scan is running or when no MSC device is connected.
        // Access failure takes precedence: when canAccess is false the root directory is not
        // checked, so at most one dialog is queued here.
        if (!scanning && UsbDeviceBroadcastReceiver.isMscConnected()) {
            if (!SdCardUtil.canAccess()) {
                showConfigureSafAgainDialog();
            } else if (!SdCardUtil.isRootDirectoryConfigured()) {
                showIncorrectSafSettingDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }

    private void showConfigureSafAgainDialog() {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setMessage(mActivity, R.string.str_picture_list_error_permission_invalid);
        builder.setNegativeButton(mActivity, android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActionBarComposable.updateUsbActionBarIcon();
            }
        });
        builder.setPositiveButton(mActivity, android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the stored granted path before opening the guide makes the user choose
                // the directory again. The connect-guide flag is set to false for this entry into
                // SafGuideActivity.
                ServalPreferenceUtil.setGrantedSafPath(null);
                ServalApplication.getInstance().setIsFromConnectGuideDialog(false);
                Intent intent = new Intent(mActivity, SafGuideActivity.class);
                mActivity.startActivity(intent);
            }
        });
        builder.setDeleteKey(DELETE_KEY_SD_CARD_ACCESS_COMPOSABLE);
        // Queues the dialog under this composable's display name; when it actually appears
        // relative to other dialogs is decided by DialogManager.
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    private void showIncorrectSafSettingDialog() {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setMessage(mActivity, R.string.str_picture_list_error_incorrect_saf_setting);
        // The close button has no listener, so it only dismisses. Unlike the cancel button of the
        // access dialog, it does not refresh the action bar icon.
        builder.setNegativeButton(mActivity, R.string.str_common_close, null);
        builder.setPositiveButton(mActivity, R.string.str_drawer_app_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same reset-and-launch steps as the access dialog's OK button.
                ServalPreferenceUtil.setGrantedSafPath(null);
                ServalApplication.getInstance().setIsFromConnectGuideDialog(false);
                Intent intent = new Intent(mActivity, SafGuideActivity.class);
                mActivity.startActivity(intent);
            }
        });
        builder.setDeleteKey(DELETE_KEY_SD_CARD_ACCESS_COMPOSABLE);
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    @Override
    public void onUsbDeviceDetached() {
        super.onUsbDeviceDetached();
        // delete the SD card access dialogs when the device is detached
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_SD_CARD_ACCESS_COMPOSABLE);
    }
}
