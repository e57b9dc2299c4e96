package jp.co.draratro.ips.portalapp.btconnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.ips.portalapp.btconnection.internal.EnumCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.TimezoneAndDst;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.BuildImage;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is the utility class for Android BLE operation.
 */
public class BluetoothLeUtil {

    /**
     * The definition of the AD(Advertising Data) value.
     */
    protected static final byte TYPE_FLAGS = 0x01; // Flags
    protected static final byte TYPE_COMPLETE_LOCALNAME = 0x09; // Complete Local Name
    protected static final byte TYPE_MANUFACTURER_DATA = (byte)0xFF; // Manufacturer data

    /**
     * Manufacturer ID.
     */
    protected static final int SONY_MANUFACTURE_ID = 0x00012D; //Company ID:Sony 301

    /**
     * The limit time of the latest position information.
     */
    private static final int OLD_LOCATION_TIME = 10; // unit is sec

    private BluetoothLeUtil() {
    }

    /**
     * Checks that the mobile device supports BLE.
     * @return {@code true} if the mobile device supports BLE<br/>
     * {@code false} otherwise.
     */
    public static boolean isLeSupported() {
        return AppSurrogate.getInstance().getAppInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Starts Bluetooth LE scan with {@link ScanSettings#SCAN_MODE_LOW_LATENCY} mode.
     * @param callback The Bluetooth LE scan callback.
     */
    public static void startLeScanWithLowLatency(ScanCallback callback) {
        // Returns without scanning when there is no adapter or LE scanner, for example while
        // Bluetooth is off.
        if (getAdapter() == null) {
            return;
        }

        if (getAdapter().getBluetoothLeScanner() == null) {
            return;
        }

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list reports every advertising device, not only ones with this company ID.
        getAdapter().getBluetoothLeScanner().startScan(null, scanSettings, callback);

        AdbLog.trace("LowLatency scan is started");
    }

    /**
     * Starts Bluetooth LE scan with {@link ScanSettings#SCAN_MODE_LOW_POWER} mode.
     * @param callback The Bluetooth LE scan callback.
     */
    public static void startLeScanWithLowPower(ScanCallback callback) {
        if (getAdapter() == null) {
            AdbLog.warning("Bluetooth adapter is null.");
            return;
        }

        if (getAdapter().getBluetoothLeScanner() == null) {
            AdbLog.warning("Bluetooth LE scanner is null.");
            return;
        }

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();
        startLeScanWithLowPower(callback, scanSettings);

        AdbLog.trace("LowPower scan is started");
    }

    private static void startLeScanWithLowPower(ScanCallback callback, ScanSettings scanSettings) {
        AdbLog.trace();

        // Matches any advertisement with manufacturer data for this company ID. The empty data
        // array sets no byte prefix to match.
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setManufacturerData(SONY_MANUFACTURE_ID, new byte[0])
                .build();
        List<ScanFilter> scanFilterList = new ArrayList<>();
        scanFilterList.add(scanFilter);

        // This method has no null checks, so callers must first check the adapter and the LE
        // scanner.
        getAdapter().getBluetoothLeScanner().startScan(scanFilterList, scanSettings, callback);
    }

    /**
     * Flush pending scan results.
     * see {@link android.bluetooth.le.BluetoothLeScanner#flushPendingScanResults(ScanCallback callback)}
     * @param callback The callback used for BLE scan
     */
    public static void flushPendingScanResults(ScanCallback callback) {
        if (getAdapter() == null) {
            return;
        }

        if (getAdapter().getBluetoothLeScanner() == null) {
            return;
        }

        getAdapter().getBluetoothLeScanner().flushPendingScanResults(callback);
    }

    /**
     * Stops Bluetooth LE scan.
     * see {@link android.bluetooth.le.BluetoothLeScanner#stopScan(ScanCallback)}
     * @param callback The BLE scan callback to stop the scan.
     */
    public static void stopLeScan(ScanCallback callback) {
        // Any exception from the platform stop call goes to AdbAssert rather than straight to the
        // caller.
        try {
            if (getAdapter() == null) {
                return;
            }

            if (getAdapter().getBluetoothLeScanner() == null) {
                return;
            }

            getAdapter().getBluetoothLeScanner().stopScan(callback);
        } catch (Exception e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
    }

    /**
     * Gets the specific value from the advertisement data.
     * @param advData The result of scanning
     * @param dataType The definition of the AD(Advertising Data) value
     * @return The specific value from the advertisement data.
     */
    public static byte[] getSpecificValueFromAdvertiseData(byte[] advData, byte dataType) {
        // Advertising data is a sequence of [length][type][value...] structures, where the length
        // counts the type byte plus the value. For example, 02 01 06 is type 0x01 with value {06}.
        // An empty array is returned when the type is absent or the data runs short.
        if (advData.length < 1) {
            return new byte[0];
        }

        int currentPos = 0;
        int endPos = advData.length;

        // A zero length byte ends the structure list.
        while (advData[currentPos] != 0) {
            int adDataLength = Byte.toUnsignedInt(advData[currentPos]);

            // The structure's last byte, at currentPos + adDataLength, must lie inside the array.
            // Otherwise parsing stops.
            if (endPos <= currentPos + adDataLength) {
                break;
            }

            if (dataType == advData[currentPos + 1]) {
                // The type byte is excluded, so the value is one byte shorter than the length
                // byte. The length is never zero here because the loop guard rules it out.
                byte[] specificValue = new byte[adDataLength - 1];
                int i;
                for (i = currentPos + 2; i <= currentPos + adDataLength; i++) {
                    specificValue[i - currentPos - 2] = advData[i];
                }
                return specificValue;
            }

            // Skips the length byte and the bytes it counts. After 02 01 06 the next structure
            // starts 3 bytes on.
            currentPos += (adDataLength + 1);
            if (endPos <= currentPos) {
                break;
            }
        }
        return new byte[0];
    }

    /**
     * Returns the bonding state of the remote device.
     * @param device The remote Bluetooth device.
     * @return {@code true} if the bond state is {@link BluetoothDevice#BOND_BONDED}<br/>
     * {@code false} otherwise.
     */
    public static boolean isBonded(BluetoothLeDevice device) {
        if (device == null) {
            return false;
        }

        return device.getBondState() == BluetoothDevice.BOND_BONDED ? true : false;
    }

    /**
     * @return The adapter of the mobile device.
     */
    public static BluetoothAdapter getAdapter() {
        // Returns null when BLE is missing or there is no BluetoothManager, so every caller must
        // null-check.
        if (!isLeSupported()) {
            AdbAssert.shouldNeverReachHere("BLE is not available");
            return null;
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager)AppSurrogate.getInstance().getAppInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            AdbAssert.shouldNeverReachHere("BluetoothManager is null");
            return null;
        }

        return bluetoothManager.getAdapter();
    }

    /**
     * Make the location payload byte data from Location object.
     * @param location Location object
     * @param cameraInfo Camera info.
     * @return The location payload byte data.
     */
    public static byte[] getPayloadFromLocation(Location location, EnumCameraInfo cameraInfo) {

        byte[] payload = null;

        switch (cameraInfo) {
            case None:
                // The Timezone payload is the 91-byte layout plus 4 bytes for timezone and DST at
                // offsets 91 to 94.
                payload = new byte[91];
                break;
            case Timezone:
                payload = new byte[95];
                break;
            default:
                AdbAssert.shouldNeverReachHere("cameraInfo is illegal");
                break;
        }

        // With no location, a zero-filled payload of the chosen size is returned.
        if (location == null) {
            return payload;
        }

        // Payload length (excluding these two bytes)<br/>
        // 16-bit unsigned integer value
        payload[0] = 0x00;
        // Big-endian length excluding the two length bytes: 91 - 2 = 89 and 95 - 2 = 93.
        switch (cameraInfo) {
            case None:
                payload[1] = 89;
                break;
            case Timezone:
                payload[1] = 93;
                break;
            default:
                AdbAssert.shouldNeverReachHere("cameraInfo is illegal.");
                break;
        }

        // Payload health code<br/>
        // 8-bit unsigned integer value = 8
        payload[2] = 0x08;

        // Payload code<br/>
        // 8-bit unsigned integer value = 2
        payload[3] = 0x02;

        // Payload subcode<br/>
        // 8-bit unsigned integer value = 252(-4, 0xFC)
        payload[4] = (byte)0xFC;

        // struct_len<br/>
        // 8-bit unsigned integer value
        switch (cameraInfo) {
            case None:
                payload[5] = 0x00;
                break;
            case Timezone:
                payload[5] = 0x03;
                break;
            default:
                AdbAssert.shouldNeverReachHere("cameraInfo is illegal.");
                break;
        }

        // struct_id<br/>
        // 16-bit unsigned integer value
        payload[6] = 0x00;
        payload[7] = 0x00;

        // Flags<br/>
        // 1 byte
        payload[8] = 0x10;

        // Accuracy<br/>
        // 1 Byte
        payload[9] = 0x10;

        // Speed Accuracy<br/>
        // 1 Byte
        payload[10] = 0x10;

        // Both cases fill offsets 11 to 25. Offsets 26 to 90 stay zero.
        switch (cameraInfo) {
            case None:
                setLocationAndTime(payload, location, cameraInfo);
                break;
            case Timezone:
                setLocationAndTime(payload, location, cameraInfo);
                setTimezoneAndDst(payload, cameraInfo);
                break;
            default:
                AdbAssert.shouldNeverReachHere("cameraInfo is illegal.");
                break;
        }

        return payload;
    }

    /**
     * Writes latitude and longitude at offsets 11 to 18 and the UTC fix time at 19 to 25. It
     * writes nothing when the payload is shorter than its case requires.
     */
    private static void setLocationAndTime(byte[] payload, Location location, EnumCameraInfo cameraInfo) {

        switch (cameraInfo) {
            case None:
                if (payload.length < 91) {
                    AdbAssert.shouldNeverReachHere("payload length is illegal.");
                    return;
                }
                break;
            case Timezone:
                if (payload.length < 95) {
                    AdbAssert.shouldNeverReachHere("payload length is illegal.");
                    return;
                }
                break;
            default:
                AdbAssert.shouldNeverReachHere("payload length is illegal.");
                return;
        }

        // Latitude<br/>
        // 32-bit signed integer value xxxxxxx
        System.arraycopy(ByteBuffer.allocate(4).putInt((int)(location.getLatitude() * 10000000)).array(),
                0, payload, 11, 4);

        // Longitude<br/>
        // 32-bit signed integer value xxxxxxx
        System.arraycopy(ByteBuffer.allocate(4).putInt((int)(location.getLongitude() * 10000000)).array(),
                0, payload, 15, 4);

        // The fix time is broken down in UTC whatever the device zone is. Zone and DST are sent
        // separately.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(location.getTime()));

        // Year<br/>
        // 16-bit unsigned value yyyy
        System.arraycopy(ByteBuffer.allocate(2).putShort((short)calendar.get(Calendar.YEAR)).array(),
                0, payload, 19, 2);

        // Month<br/>
        // 8-bit unsigned integer value MM (Range is 01-12)
        payload[21] = (byte)(calendar.get(Calendar.MONTH) + 1);

        // Day<br/>
        // 8-bit unsigned integer value dd
        payload[22] = (byte)calendar.get(Calendar.DATE);

        // Hour<br/>
        // 8-bit unsigned integer value hh (Range is 00-23)
        payload[23] = (byte)calendar.get(Calendar.HOUR_OF_DAY);

        // Minute<br/>
        // 8-bit unsigned integer value mm
        payload[24] = (byte)calendar.get(Calendar.MINUTE);

        // Second<br/>
        // 8-bit unsigned integer value ss
        payload[25] = (byte)calendar.get(Calendar.SECOND);
    }

    /**
     * Writes timezone at offsets 91 and 92 and DST at 93 and 94, each as a big-endian 16-bit value
     * truncated to short.
     */
    private static void setTimezoneAndDst(byte[] payload, EnumCameraInfo cameraInfo) {

        switch (cameraInfo) {
            case None:
                if (payload.length < 91) {
                    AdbAssert.shouldNeverReachHere("payload length is illegal.");
                    return;
                }
                break;
            case Timezone:
                if (payload.length < 95) {
                    AdbAssert.shouldNeverReachHere("payload length is illegal.");
                    return;
                }
                break;
            default:
                AdbAssert.shouldNeverReachHere("payload length is illegal.");
                return;
        }

        TimezoneAndDst timezoneAndDst = new TimezoneAndDst();

        // timezone<br/>
        // 16-bit signed value
        System.arraycopy(ByteBuffer.allocate(2).putShort((short)timezoneAndDst.getTimezone()).array(),
                0, payload, 91, 2);

        // dst<br/>
        // 16-bit signed value
        System.arraycopy(ByteBuffer.allocate(2).putShort((short)timezoneAndDst.getDst()).array(),
                0, payload, 93, 2);
    }

    /**
     * Returns if the Location's time lag is older than the threshold.
     *
     * @return {@code true} if the Location time lag is older than the threshold.<br/>
     * {@code false} otherwise.
     */
    public static boolean isOldLocationTime(Location location) {
        // Elapsed realtime is not affected by wall-clock changes. The seconds are truncated, so a
        // 9.9 s lag counts as 9 and the location is not old. A lag of 10 s or more counts as old.
        long nanosecondsLag = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        long secondsLag = TimeUnit.NANOSECONDS.toSeconds(nanosecondsLag);
        AdbLog.trace("Location time lag is " + secondsLag + " second");
        return OLD_LOCATION_TIME <= secondsLag ? true : false;
    }

    /**
     * Returns whether the pairing workaround is needed,
     * that is on Android 13 or later on Oppo, OnePlus or Realme devices.
     * @return {@code true} if the workaround is needed.<br/>
     * {@code false} otherwise.
     */
    public static boolean isPairingWorkaroundNeeded() {
        // The workaround applies only from Android 13 and only on these builds.
        if (!BuildImage.isAndroid13OrLater()) {
            return false;
        }
        return BuildImage.isOppo() || BuildImage.isOnePlus() || BuildImage.isRealme();
    }
}
