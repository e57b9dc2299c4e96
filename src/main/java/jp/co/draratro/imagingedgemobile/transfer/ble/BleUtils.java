package jp.co.draratro.imagingedgemobile.transfer.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * Utility for Bluetooth
 *
 */
public class BleUtils {
    /**
     * Bluetooth operation function state
     *
     *
     */
    public enum BleFunctionState {
        /**
         * Available status
         */
        ENABLE,

        /**
         * Permission not granted
         */
        PERMISSION_NOT_GRANTED,

        /**
         * GPS state turned off
         */
        GPS_STATUS_OFF,

        /**
         * Bluetooth state turned off
         */
        BLUETOOTH_STATUS_OFF
    }

    private static final String DIALOG_DELETE_TAG_PROGRESS = "DIALOG_DELETE_TAG_PROGRESS";

    /**
     * Permission sets per API level. Callers must test TIRAMISU before S to pick the right one.
     */
    public final static String[] BLE_PERMISSION_LIST = {Manifest.permission.ACCESS_FINE_LOCATION,};
    public final static String[] BLE_PERMISSION_LIST_OVER_S = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };
    public final static String[] BLE_PERMISSION_LIST_OVER_TIRAMISU = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.NEARBY_WIFI_DEVICES,
    };

    /**
     * Return the status of functions about bluetooth functions if it can use them.<br>
     * The status is checked in the order of permission, GPS, Bluetooth.<br>
     * This method diagnoses fixed order.<br>
     * In addition, on Android 12 (API 31) or later, GPS state isn't required.
     *
     * @see BleFunctionState
     */
    public static BleFunctionState getBleFunctionState(Activity activity) {
        // Checks run in a fixed order and return the first failure. A missing permission is
        // therefore reported even when Bluetooth is also off.
        if (!isPermissionGranted(activity)) {
            // If Bluetooth permission is not granted
            return BleFunctionState.PERMISSION_NOT_GRANTED;
        }

        // Location services are checked only below API 31, matching BLE_PERMISSION_LIST, which
        // asks for location there.
        if (!BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            // GPS is needed for Android 11 or lower
            if (!isGpsEnable()) {
                return BleFunctionState.GPS_STATUS_OFF;
            }
        }

        if (!isBluetoothEnable()) {
            return BleFunctionState.BLUETOOTH_STATUS_OFF;
        }

        return BleFunctionState.ENABLE;

    }

    /**
     * This method state if Bluetooth permission is granted. No including GPS permission.
     * A missing NEARBY_WIFI_DEVICES permission on Android 13 or later is requested but not treated as denied.
     */
    private static boolean isPermissionGranted(Activity activity) {
        // Must select the same set as the dialog in BleDialogUtil, or the dialog would request a
        // different set than this method checks.
        String[] permissionList = BLE_PERMISSION_LIST;
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
            permissionList = BLE_PERMISSION_LIST_OVER_TIRAMISU;
        } else if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            permissionList = BLE_PERMISSION_LIST_OVER_S;
        }

        for (String permission : permissionList) {
            int checkSelfPermissionResult = ServalApplication.getInstance().getApplicationContext().checkSelfPermission(permission);
            if (checkSelfPermissionResult != PackageManager.PERMISSION_GRANTED) {
                // A denied NEARBY_WIFI_DEVICES does not fail the check. It fires a request and the
                // loop continues, so every call made while it is denied can start another
                // permission request.
                if (permission.equals(Manifest.permission.NEARBY_WIFI_DEVICES) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermissions(
                            new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, EnumRequestCode.REQUEST_BLUETOOTH_PERMISSIONS.ordinal());
                    continue;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * This method states if GPS is ON. No including location permission.
     */
    private static boolean isGpsEnable() {
        return isGpsEnableNew();
    }

    /**
     * A null LocationManager counts as location off.
     */
    private static boolean isGpsEnableNew() {
        LocationManager locationManager = (LocationManager) ServalApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        return locationManager != null && locationManager.isLocationEnabled();
    }

    private static boolean isGpsEnableOld() {
        boolean isEnabled = false;
        try {
            int mode = Settings.Secure.getInt(ServalApplication.getInstance().getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            isEnabled = mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException error) {
            DebugLogger.d("Setting not found. error:" + error);
        }
        return isEnabled;
    }

    /**
     * This method states if Bluetooth is supported.
     */
    public static boolean isBluetoothSupported() {
        // "Supported" only means an adapter exists, whether or not it is switched on.
        BluetoothManager bluetoothManager = (BluetoothManager) ServalApplication.getInstance().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        return bluetoothAdapter != null;
    }

    /**
     * This method states if bluetooth is enable.
     */
    private static boolean isBluetoothEnable() {
        // A missing manager or adapter counts as off, so a device without Bluetooth yields
        // BLUETOOTH_STATUS_OFF rather than a separate state.
        BluetoothManager bluetoothManager = (BluetoothManager) ServalApplication.getInstance().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    /**
     * Returns set of bluetooth representing camera information.
     */
    public static List<WrittenCameraInfo> getWrittenCameraInfoSettings() {
        return BleDatabaseHelper.getInstance().getWrittenCameraInfoSettings();
    }

    /**
     * Deletes wifi/bluetooth representing camera information value matches passed address.
     */
    public static boolean deleteWrittenCameraInfo(String address) {
        // Returns the database helper's result unchanged.
        return BleDatabaseHelper.getInstance().deleteWrittenCameraInfo(address);
    }

    /**
     * Updates wifi/bluetooth representing camera information.
     */
    public static void updateWrittenCameraInfo(String cameraName, String address) {
        BleDatabaseHelper.getInstance().updateWrittenCameraInfo(cameraName, address);
    }
}
