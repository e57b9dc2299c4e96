package jp.co.draratro.imagingedgemobile.transfer.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;

/**
 * Static factories for the dialogs shown while camera settings are sent over Bluetooth. Pending
 * dialogs use priority LEVEL_4 with only a Cancel button, and result and error dialogs use LEVEL_3
 * with only an OK button. All of them are non-cancelable.
 */
public class BleDialogUtil {
    /**
     * Creates connecting dialog with annotation.
     *
     * @param activity activity
     * @param listener negative button listener.
     * @param isWifi   wifi or not.
     */
    public static DialogBuilder createConnectingDialogWithAnnotation(Activity activity, BleDialogInterface.NegativeButtonListener listener, boolean isWifi) {
        // Message text comes from the application context. The activity is used only to inflate
        // views and to build the buttons.
        Context app = ServalApplication.getInstance().getApplicationContext();
        // The message has three lines: connecting, a power-on prompt, and a power-off note that
        // differs between Wi-Fi and FTP. It uses the long-text layout instead of the common
        // pending layout.
        return createLongTextPendingDialog(
                activity, app.getString(R.string.str_camera_ftp_settings_list_dialog_connecting)
                        + "\n"
                        + app.getString(R.string.str_turn_on_the_power_camera)
                        + "\n"
                        + (isWifi ?
                        app.getString(R.string.str_camera_wifi_settings_list_dialog_poweroff)
                        : app.getString(R.string.str_camera_ftp_settings_list_dialog_poweroff))
                , listener);
    }

    /**
     * Creates a dialog to show pairing to connect bluetooth.
     *
     * @param listener negative button listener.
     * @return dialog builder
     */
    public static DialogBuilder createPairingDialog(Activity activity, BleDialogInterface.NegativeButtonListener listener) {
        return createPendingDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_pairing), listener);
    }

    /**
     * Creates a dialog to show connecting to connect bluetooth.
     *
     * @param listener negative button listener.
     * @return dialog builder
     */
    public static DialogBuilder createConnectingDialog(Activity activity, BleDialogInterface.NegativeButtonListener listener) {
        return createPendingDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_connecting), listener);
    }

    /**
     * Creates a dialog to show connecting-failed to connect bluetooth.
     *
     * @param listener negative button listener.
     * @return dialog builder
     */
    public static DialogBuilder createConnectFailDialog(Activity activity, BleDialogInterface.NegativeButtonListener listener) {
        return createPendingDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_connect_failed), listener);
    }

    /**
     * Creates a dialog to show reading data from bluetooth.
     *
     * @param listener negative button listener.
     * @return dialog builder
     */
    public static DialogBuilder createReadingDialog(Activity activity, BleDialogInterface.NegativeButtonListener listener) {
        return createPendingDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_reading), listener);
    }

    /**
     * Creates failed-read dialog.
     *
     * @param listener positive button listener.
     * @return dialog builder
     */
    public static DialogBuilder createFailedReadDialog(Activity activity, BleDialogInterface.PositiveButtonListener listener) {
        return createCommonDialogWithPositive(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_read_failed), false, listener);
    }

    /**
     * Creates read time out dialog.
     *
     * @param listener positive button listener.
     * @return dialog builder
     */
    public static DialogBuilder createReadTimeoutDialog(Activity activity, BleDialogInterface.PositiveButtonListener listener) {
        return createCommonDialogWithPositive(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_read_dialog_timeout), false, listener);
    }

    /**
     * Creates writing dialog.
     *
     * @param listener negative button listener.
     * @return dialog builder
     */
    public static DialogBuilder createWritingDialog(Activity activity, BleDialogInterface.NegativeButtonListener listener) {
        return createPendingDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_list_dialog_writing), listener);
    }

    /**
     * Creates completed-write dialog.
     *
     * @param device   The information of your camera which is shown as info.
     * @param settings Setting box whose server name is shown as info.
     * @param ftp      The FTP setting whose name is shown as info.
     * @param listener positive button listener. If you set null, nothing functions.
     * @return dialog builder
     */
    public static DialogBuilder createCompleteWriteDialog(Activity activity, BleDevice device, SettingBox settings, FtpSetting ftp, BleDialogInterface.PositiveButtonListener listener) {
        // Format arguments, in order: camera name, server label, FTP setting name. A box stored as
        // 0 shows the label formatted with 1. device, settings and ftp must be non-null because
        // their getters are called directly.
        String message = ServalApplication.getInstance().getApplicationContext().getResources().getString(
                R.string.str_camera_ftp_settings_list_dialog_write_finished
                , device.getDeviceName(), settings.getServerName(), ftp.getName());
        return createCommonDialogWithPositive(activity, message, false, listener);
    }

    /**
     * Creates failed-write dialog.
     *
     * @param name     The name of transfer infromation.
     * @param code     Error code, appended on a new line if not empty.
     * @param listener positive button listener. Nothing functions if you set null.
     * @return dialog builder
     */
    public static DialogBuilder createFailedWriteDialog(Activity activity, String name, String code,
                                                        BleDialogInterface.PositiveButtonListener listener) {
        String message = ServalApplication.getInstance().getApplicationContext().getResources().getString(
                R.string.str_camera_ftp_settings_list_dialog_write_failed, name);
        // A null or empty code leaves the message as it is. Otherwise the code goes on its own
        // line, as message + "\n" + code.
        if (!TextUtils.isEmpty(code)) {
            message = message + "\n" + code;
        }
        return createCommonDialogWithPositive(activity, message, false, listener);
    }

    /**
     * Creates write-timeout dialog.
     *
     * @param listener positive button listener. Nothing functions If you set null.
     * @return dialog builder
     */
    public static DialogBuilder createWriteTimeoutDialog(Activity activity, BleDialogInterface.PositiveButtonListener listener) {
        return createCommonDialogWithPositive(
                activity, ServalApplication.getInstance().getApplicationContext().getString(R.string.str_camera_ftp_settings_write_dialog_timeout), false, listener);
    }

    /**
     * Creates disconnecting-bluetooth dialog.
     *
     * @param deviceName name of your camera
     * @param listener   positive button listener. Nothing functions If you set null.
     * @return dialog builder
     */
    public static DialogBuilder createDisconnectDeviceDialog(Activity activity, String deviceName, BleDialogInterface.PositiveButtonListener listener) {
        return createCommonDialogWithPositive(
                activity, getDisconnectDeviceMessage(deviceName), false, listener);
    }

    private static String getDisconnectDeviceMessage(String deviceName) {
        return ServalApplication.getInstance().getApplicationContext().getResources().getString(
                R.string.str_camera_ftp_settings_list_dialog_disconnected, deviceName);
    }

    /**
     * Creates error dialog.
     *
     * @param message  message resource id.
     * @param listener positive button listener. Nothing functions If you set null.
     * @return dialog builder
     */
    public static DialogBuilder createErrorDialog(Activity activity, int message, BleDialogInterface.PositiveButtonListener listener) {
        // Resolves the resource id and delegates to the String overload, so both overloads produce
        // the same dialog.
        return createErrorDialog(
                activity, ServalApplication.getInstance().getApplicationContext().getString(message), listener);
    }

    /**
     * Creates error dialog.
     *
     * @param message  message.
     * @param listener positive button listener. Nothing functions if you set null.
     * @return dialog builder
     */
    public static DialogBuilder createErrorDialog(Activity activity, String message, BleDialogInterface.PositiveButtonListener listener) {
        return createCommonDialogWithPositive(activity, message, false, listener);
    }

    /**
     * Shared by every result and error dialog. The listener may be null, and then the click
     * handler here does nothing. All callers in this class pass cancelable as false.
     */
    private static DialogBuilder createCommonDialogWithPositive(
            Activity activity, String message, boolean cancelable, final BleDialogInterface.PositiveButtonListener listener) {
        return new DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(activity, android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                });
    }

    private static Dialog createCommonDialogWithNegative(
            Activity activity, String message, boolean cancelable, final BleDialogInterface.NegativeButtonListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                });

        return alertDialogBuilder.create();
    }

    /**
     * Pending-operation dialog. The text is set on a custom view instead of setMessage. Because it
     * is non-cancelable, the Cancel button is the only exit, and it reports through
     * onNegativeButtonClicked.
     */
    private static DialogBuilder createPendingDialog(Activity activity, String message, final BleDialogInterface.NegativeButtonListener listener) {
        // No parent is passed, since the view is handed to the dialog rather than attached here.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_common_pending, null);
        TextView textView = (TextView) view.findViewById(R.id.pending_text_view);
        textView.setText(message);

        return new DialogBuilder(EnumPriority.LEVEL_4)
                .setCancelable(false)
                .setView(view)
                .setNegativeButton(activity, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                });
    }

    /**
     * Same as createPendingDialog except for the layout and text view id. Keep the two button
     * handlers in step when either one changes.
     */
    private static DialogBuilder createLongTextPendingDialog(
            Activity activity, String message, final BleDialogInterface.NegativeButtonListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_longtext_pending, null);
        TextView textView = (TextView) view.findViewById(R.id.pending_longtext_view);
        textView.setText(message);

        return new DialogBuilder(EnumPriority.LEVEL_4)
                .setCancelable(false)
                .setView(view)
                .setNegativeButton(activity, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                });
    }

    /**
     * Permission prompt. OK requests the permission set for the running API level. Cancel finishes
     * the activity, so the screen cannot continue without going through the system request.
     */
    public static DialogBuilder createRequestPermissionDialog(final Activity activity, boolean isWifi) {
        String message = getLocationPermissionMessage(activity, isWifi);
        return new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity, android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same selection as BleUtils.isPermissionGranted, and the two must stay
                        // aligned. TIRAMISU is tested before S because a device on API 33 also
                        // satisfies the S check.
                        String[] permissionList = BleUtils.BLE_PERMISSION_LIST;
                        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
                            permissionList = BleUtils.BLE_PERMISSION_LIST_OVER_TIRAMISU;
                        } else if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
                            permissionList = BleUtils.BLE_PERMISSION_LIST_OVER_S;
                        }
                        // The request code is the enum ordinal, so the result handler must compare
                        // against the same ordinal. Reordering EnumRequestCode changes the value.
                        activity.requestPermissions(
                                permissionList, EnumRequestCode.REQUEST_BLUETOOTH_PERMISSIONS.ordinal());
                    }
                })
                .setNegativeButton(activity, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
    }

    /**
     * On API 31 and later the text is the same for Wi-Fi and FTP. Below that, the first line
     * depends on isWifi and the second explains the location permission, which matches the
     * ACCESS_FINE_LOCATION request used there.
     */
    private static String getLocationPermissionMessage(Activity activity, boolean isWifi) {
        String message;
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            message = activity.getResources().getString(R.string.str_dlg_detect_camera_to_write_settings)
                    + "\n" + activity.getResources().getString(R.string.str_ble_location_permission_android12_msg);
        } else {
            int titleId = isWifi ? R.string.str_wifi_server_standby_send_dialog_title : R.string.str_ftp_server_standby_send_dialog_title;
            message = activity.getResources().getString(titleId)
                    + "\n" + activity.getResources().getString(R.string.str_ble_location_permission_msg);
        }
        return message;
    }
}
