/*
 * Holds the camera's GATT service UUIDs, characteristic UUID prefixes and fixed command payloads,
 * together with static helpers that find characteristics and encode or decode characteristic
 * values. A lookup first passes a full service UUID string to BluetoothGattAgent.findService, then
 * findCharacteristic scans that service for the first characteristic whose uppercased UUID string
 * starts with an 8-character prefix; a missing service or characteristic yields null. The decoding
 * helpers turn raw values into strings (ASCII Wi-Fi info, a formatted camera UUID, a 64-byte
 * identifier) or into a timezone-feature flag. serializeTimeAreaData builds the 13-byte
 * time-and-zone payload from a ZonedDateTime and the system default zone.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.StringUtils;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * A utility class related to BluetoothGatt
 */
public class BluetoothGattUtil {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private BluetoothGattUtil() { }

    /**
     * This prefix is private, so callers outside the class reach the control characteristic only
     * through getCameraControlCharacteristic.
     */
    private static final String PREFIX_OF_UUID_BLE_CAMERA_CONTROL_CHARACTERISTIC = "0000CC02";

    /**
     * The service UUIDs are full strings handed to BluetoothGattAgent.findService, and the
     * resulting service is the only place findCharacteristic searches, so a prefix is found only
     * under the service it is paired with.
     */
    private static final String UUID_BLE_CAMERA_CONTROL_SERVICE = "8000CC00-CC00-FFFF-FFFF-FFFFFFFFFFFF";
    private static final String UUID_BLE_CAMERA_LOCATION_SERVICE = "8000DD00-DD00-FFFF-FFFF-FFFFFFFFFFFF";
    private static final String UUID_BLE_CAMERA_PAIRING_SERVICE = "8000EE00-EE00-FFFF-FFFF-FFFFFFFFFFFF";
    private static final String UUID_BLE_DI_RX_TX_CONTROL_SERVICE = "8000BB00-BB00-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * Parsed with UUID.fromString on every getWriteDescriptor call; the lowercase letters do not
     * matter because the UUID is parsed, not compared as text.
     */
    private static final String DESCRIPTOR_WRITE_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * GATT_ERROR_NOT_AVAILABLE (157) and GATT_ERROR_ALREADY_LOCKED (159) are computed from this
     * value, so changing it also shifts those two error codes.
     */
    public final static int MTU_SIZE = 158;
    /** Error code of GATT error. */
    public final static int GATT_ERROR_OTHER = 0x90;
    /** Error code of GATT error. */
    public final static int GATT_ERROR_ILLEGAL_REQUEST = 0x91;
    /** Error code of GATT error. */
    public final static int GATT_ERROR_NOT_AVAILABLE = MTU_SIZE - 1;
    /** Error code of GATT error. */
    public final static int GATT_ERROR_ALREADY_LOCKED = MTU_SIZE + 1;

    /** BLE UUIDs */
    public static final String PREFIX_OF_UUID_BLE_CAMERA_LOCATION_INFO_CHARACTERISTIC           = "0000DD11";
    /**
     * Each prefix is compared with startsWith against an uppercased UUID string, so hex letters in
     * these constants must stay uppercase; "0000cc0a" would never match a characteristic.
     */
    public static final String PREFIX_OF_UUID_BLE_CAMERA_LOCATION_FEATURE_CHARACTERISTIC        = "0000DD21";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_LOCATION_NOTIFY_CHARACTERISTIC         = "0000DD01";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_PAIRING_CHARACTERISTIC                 = "0000EE01";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_LOCATION_INFO_SETTING_CHARACTERISTIC   = "0000DD31";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_LOCATION_INFO_LOCK_CHARACTERISTIC      = "0000DD30";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_AREA_ADJUSTMENT_SETTING_CHARACTERISTIC = "0000DD33";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_TIME_CORRECTION_SETTING_CHARACTERISTIC = "0000DD32";
    public static final String PREFIX_UUID_BLE_CAMERA_WIFI_ONOFF                                = "0000CC08";
    public static final String PREFIX_UUID_BLE_CAMERA_WIFI_SSID                                 = "0000CC06";
    public static final String PREFIX_UUID_BLE_CAMERA_WIFI_PASSWORD                             = "0000CC07";
    public static final String PREFIX_UUID_BLE_CAMERA_WIFI_BSSID                                = "0000CC0C";
    public static final String PREFIX_UUID_BLE_CAMERA_BATTERY_INFO_NOTIFICATION                 = "0000CC10";
    public static final String PREFIX_UUID_BLE_CAMERA_STATUS                                    = "0000CC09";
    public static final String PREFIX_UUID_BLE_CAMERA_FW_VERSION                                = "0000CC0A";
    public static final String PREFIX_UUID_BLE_CAMERA_MODEL                                     = "0000CC0B";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_FRIENDLY_NAME                     = "0000CC11";
    public static final String PREFIX_UUID_BLE_CAMERA_PAIRING_INFORMATION                       = "0000EE04";
    public static final String PREFIX_UUID_BLE_CAMERA_MEDIA_INFO_NOTIFICATION                   = "0000CC0F";
    public static final String PREFIX_UUID_BLE_CAMERA_DATE_FORMAT                               = "0000CC12";
    public static final String PREFIX_UUID_BLE_CAMERA_HASH_SERIAL                               = "0000CC15";
    public static final String PREFIX_UUID_BLE_CAMERA_SUPPORT_INFO                              = "0000CC0D";
    public static final String PREFIX_UUID_BLE_CAMERA_PUSH_TRANSFER_NOTIFICATION                = "0000CC03";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_RESULT_NOTIFICATION               = "0000CC0E";
    public static final String PREFIX_UUID_BLE_CAMERA_SSH_INFO                                  = "0000CC17";
    public static final String PREFIX_UUID_BLE_CAMERA_LOG                                       = "0000CC16";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_TIME_AREA                         = "0000CC13";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_AUTO_POWER_OFF_TEMPERATURE        = "0000CC14";
    public static final String PREFIX_UUID_BLE_CAMERA_CLOUD_REGISTER                            = "0000CC18";
    public static final String PREFIX_UUID_BLE_CAMERA_CLOUD_REGISTER_USER_CODE_NOTIFICATION     = "0000CC19";
    public static final String PREFIX_UUID_BLE_CAMERA_CLOUD_REGISTER_STATUS_NOTIFICATION        = "0000CC20";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_OPERATION                      = "0000CC72";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_SSID                           = "0000CC73";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_PASSWORD                       = "0000CC74";
    /** ble camera pouring security */
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_SECURITY                       = "0000CC75";
    /**
     * These prefixes are the first eight hex digits of a characteristic UUID, the same form
     * getCharacteristicUuidPrefix returns, so its output can be compared with them directly.
     */
    public static final String PREFIX_UUID_BLE_CAMERA_NETWORK_SET_INFO                          = "0000CCA1";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_SETTING_CONNECTED_NOTIFICATION         = "0000CC71";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_LIST                                   = "0000CCA8";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_LIST_NOTIFICATION                      = "0000CCA9";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_IP_ADDRESS_SETTING             = "0000CC76";
    public static final String PREFIX_UUID_BLE_CAMERA_AP_POURING_PRIORITY                       = "0000CC77";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_SMARTPHONE_CONTROL_TEMPERATURE    = "0000CCA3";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_WIFI_FREQUENCY_BAND               = "0000CCAC";
    public static final String PREFIX_UUID_BLE_CAMERA_IDENTIFIER                                = "0000CCA7";
    public static final String PREFIX_UUID_BLE_CAMERA_GETTING_UUID                              = "0000CCA2";
    public static final String PREFIX_UUID_BLE_CAMERA_GETTING_WIFI_FREQUENCY_BAND               = "0000CCAB";
    public static final String PREFIX_OF_UUID_BLE_SESSION_ID_READ_CHARACTERISTIC                = "0000BB21";
    public static final String PREFIX_OF_UUID_BLE_SESSION_ID_READ_WITHOUT_PAIRING_CHARACTERISTIC = "0000BB22";
    public static final String PREFIX_UUID_BLE_CAMERA_LENS_INFO                                 = "0000CCA6";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_SERIAL_VALUE                      = "0000CCAD";
    public static final String PREFIX_UUID_BLE_CAMERA_USER_CODE                                 = "0000CCB0";
    public static final String PREFIX_OF_UUID_BLE_CAMERA_PAIRING_STATE_NOTIFICATION             = "0000EE03";
    public static final String PREFIX_UUID_BLE_CAMERA_SETTING_SERIAL_START_GETTING              = "0000CCAE";

    /** ble command characteristics */
    public static final byte[] PAIRING_COMMAND_CHARACTERISTIC = new byte[] { 0x06, 0x08, 0x01, 0x00, 0x00, 0x00, 0x00 };
    /**
     * Differs from PAIRING_COMMAND_CHARACTERISTIC only in the third byte.
     */
    public static final byte[] PAIRING_COMMAND_WITH_DISCONNECT_CHARACTERISTIC = new byte[] { 0x06, 0x08, 0x02, 0x00, 0x00, 0x00, 0x00 };
    public static final byte[] POWER_OFF_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x08, 0x0D, 0x00 };
    /** Command for avoiding automatic power off of the camera. */
    public static final byte[] APO_AVOIDANCE_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x08, 0x10, 0x00 };

    /** location transfer characteristics */
    public static final byte[] LOCATION_TRANSFER_DISABLE = new byte[] { 0x03, 0x01, 0x02, 0x00 };
    public static final byte[] LOCATION_TRANSFER_AVAILABLE = new byte[] { 0x03, 0x01, 0x03, 0x01 };

    /** location info lock characteristics */
    public static final byte[] LOCATION_INFO_LOCK_VALUE_UNLOCKED = new byte[] { 0 };
    public static final byte[] LOCATION_INFO_LOCK_VALUE_LOCKED = new byte[] { 1 };

    /**
     * Camera date format setting characteristic
     * This characteristic comes with additional 1 byte data.
     */
    public static final byte[] PREFIX_OF_DATE_FORMAT_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00 };

    /**
     * Camera Automatic Power Off Temperature setting characteristic
     * The last byte 0x00 -> Normal Automatic Power Off Temperature
     * The last byte 0x01 -> High Automatic Power Off Temperature
     */
    public static final byte[] AUTO_POWER_OFF_TEMPERATURE_NORMAL_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    public static final byte[] AUTO_POWER_OFF_TEMPERATURE_HIGH_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /**
     * Characteristic set to false to stop getting location.
     */
    public static final byte[] LOCATION_INFO_SETTING_VALUE_DISABLED = new byte[] { 0 };
    /**
     * Characteristic set to true to start getting location.
     */
    public static final byte[] LOCATION_INFO_SETTING_VALUE_ENABLED = new byte[] { 1 };

    /**
     * Characteristic set to activate Wi-Fi.
     */
    public static final byte[] WIFI_ON_COMMAND_CHARACTERISTIC = new byte[] { 1 };

    /**
     * Cloud device registration user code characteristics
     * The last byte 0x00 -> Request
     * The last byte 0x01 -> Cancel
     */
    public static final byte[] CLOUD_DEVICE_REGISTER_TEMPERATURE_USER_CODE_REQUEST_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    /**
     * The bytes are identical to the normal/high temperature, smartphone-control, AP-list and
     * AP-pouring pairs, so a payload alone does not tell the commands apart; only the
     * characteristic it is written to does.
     */
    public static final byte[] CLOUD_DEVICE_REGISTER_TEMPERATURE_USER_CODE_CANCEL_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** PREFIX_UUID_BLE_CAMERA_SETTING_SMARTPHONE_CONTROL_TEMPERATURE */
    public static final byte[] SMARTPHONE_CONTROL_TEMPERATURE_OFF_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    public static final byte[] SMARTPHONE_CONTROL_TEMPERATURE_ON_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** PREFIX_UUID_BLE_CAMERA_AP_LIST */
    public static final byte[] PREFIX_UUID_BLE_CAMERA_AP_LIST_START = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    public static final byte[] PREFIX_UUID_BLE_CAMERA_AP_LIST_STOP  = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** PREFIX_UUID_BLE_CAMERA_AP_POURING_OPERATION */
    public static final byte[] AP_POURING_START_OPERATION_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    public static final byte[] AP_POURING_TERMINATE_OPERATION_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** PREFIX_UUID_BLE_CAMERA_SETTING_SERIAL_START_GETTING */
    public static final byte[] CHARACTERISTIC_VALUE_GRANT_GETTING_SERIAL = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** PREFIX_UUID_BLE_CAMERA_SETTING_WIFI_FREQUENCY_BAND */
    public static final byte[] WIFI_FREQUENCY_BAND_24GHZ_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x00 };
    public static final byte[] WIFI_FREQUENCY_BAND_5GHZ_COMMAND_CHARACTERISTIC = new byte[] { 0x03, 0x00, 0x00, 0x01 };

    /** Cast and camera control service uuid is contained in uuid of characteristic for camera control */
    public static BluetoothGattCharacteristic getCameraControlCharacteristic(BluetoothGattAgent bluetoothGattAgent) {
        // Logs the agent before the lookup; the agent must be non-null, because findService is
        // called on it.
        AdbLog.trace(bluetoothGattAgent);
        BluetoothGattService bluetoothGattService =
                bluetoothGattAgent.findService(UUID_BLE_CAMERA_CONTROL_SERVICE);
        // Returns null when findService gives no service or when no characteristic matches the
        // prefix, because findCharacteristic reports both cases through AdbAssert and returns
        // null.
        return findCharacteristic(bluetoothGattService, PREFIX_OF_UUID_BLE_CAMERA_CONTROL_CHARACTERISTIC);
    }

    /** Cast and camera pairing service uuid is contained in uuid of characteristic for camera pairing */
    public static BluetoothGattCharacteristic getCameraPairingCharacteristic(BluetoothGattAgent bluetoothGattAgent) {
        AdbLog.trace(bluetoothGattAgent);
        BluetoothGattService bluetoothGattService =
                bluetoothGattAgent.findService(UUID_BLE_CAMERA_PAIRING_SERVICE);
        // Same null result as the control lookup when the pairing service or characteristic is
        // absent.
        return findCharacteristic(bluetoothGattService, PREFIX_OF_UUID_BLE_CAMERA_PAIRING_CHARACTERISTIC);
    }

    /** Cast and descriptor UUID is contained in UUID of characteristic for write the descriptor */
    public static BluetoothGattDescriptor getWriteDescriptor(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Android's getDescriptor returns null when the characteristic has no descriptor with this
        // UUID, so the caller must check the result before writing it.
        return bluetoothGattCharacteristic.getDescriptor(UUID.fromString(DESCRIPTOR_WRITE_UUID));
    }

    public static BluetoothGattCharacteristic findCameraControlCharacteristic(BluetoothGattAgent bluetoothGattAgent, String prefix) {
        // The service lookup and the prefix search are chained with no null check here, because
        // findCharacteristic itself treats a null service as a failed lookup and returns null.
        return findCharacteristic(bluetoothGattAgent.findService(UUID_BLE_CAMERA_CONTROL_SERVICE), prefix);
    }

    public static BluetoothGattCharacteristic findCameraLocationCharacteristic(BluetoothGattAgent bluetoothGattAgent, String prefix) {
        // Same chaining as the control lookup, but against the location service.
        return findCharacteristic(bluetoothGattAgent.findService(UUID_BLE_CAMERA_LOCATION_SERVICE), prefix);
    }

    public static BluetoothGattCharacteristic findCameraPairingCharacteristic(BluetoothGattAgent bluetoothGattAgent, String prefix) {
        // Same chaining as the control lookup, but against the pairing service.
        return findCharacteristic(bluetoothGattAgent.findService(UUID_BLE_CAMERA_PAIRING_SERVICE), prefix);
    }

    public static BluetoothGattCharacteristic findDiRxTxCharacteristic(BluetoothGattAgent bluetoothGattAgent, String prefix) {
        // Same chaining as the control lookup, but against the DiRxTx service.
        return findCharacteristic(bluetoothGattAgent.findService(UUID_BLE_DI_RX_TX_CONTROL_SERVICE), prefix);
    }

    /**
     * Whether the device(s) has timezone
     * @param location the value of LocationFeatureCharacteristic
     * @return true if bit 1 of the fifth byte (setting timezone is supported) is set, otherwise false
     */
    public static boolean hasTimezoneFeature(byte[] location) {
        // A null value means the feature is not reported, so the method returns false instead of
        // throwing.
        if (location == null) {
            return false;
        }

        // Shorter arrays have no fifth byte to test, so they also return false instead of raising
        // an index error.
        if (location.length < 5) {
            return false;
        }

        // Masks bit 1 of byte 4: a fifth byte of 0x03 gives 0x02, so true; a fifth byte of 0x01
        // gives 0, so false.
        return ((location[4] & 0x02) == 0x02);
    }

    public static String getWifiInfo(byte[] characteristicValue) {
        // The first three bytes are skipped as a header, so the value needs at least three bytes:
        // exactly three gives an empty string, and fewer gives a negative array size and an
        // exception.
        byte[] wifiInfoBytes = new byte[characteristicValue.length - 3];
        // Copies everything after the header; a 10-byte value yields 7 bytes, taken from indexes 3
        // to 9.
        System.arraycopy(characteristicValue, 3, wifiInfoBytes, 0, wifiInfoBytes.length);
        // Decoded as US-ASCII, so any byte above 0x7F becomes the replacement character rather
        // than failing.
        String wifiInfoStr = new String(wifiInfoBytes, StandardCharsets.US_ASCII);
        AdbLog.trace("wifiInfoStr = " + wifiInfoStr);
        return wifiInfoStr;
    }

    public static String characteristicValueToString(byte[] characteristicValue) {
        // Unlike getWifiInfo, decodes the whole array with no header skipped.
        return new String(characteristicValue, StandardCharsets.US_ASCII);
    }

    public static byte[] serializeTimeAreaData(ZonedDateTime zonedDateTime) {
        AdbLog.trace();

        /*
            Layout (13 bytes):
                [0]      length (12)
                [1..2]   padding
                [3..4]   year (big endian)
                [5]      month
                [6]      day
                [7]      hour
                [8]      minute
                [9]      second
                [10]     DST flag (0:not DST, 1:DST)
                [11]     timezone hour (signed)
                [12]     timezone minute
        */
        final byte[] pading0 = new byte[]{0, 0};
        // Byte 0 holds 12, the number of bytes that follow it in this 13-byte array.
        byte[] output = new byte[13];
        output[0] = 12; // length
        // Bytes 1 and 2 stay zero.
        System.arraycopy(pading0, 0, output, 1, 2);

        // The year is narrowed to a short and stored big-endian: a value of 0x07E8 puts 0x07 in
        // byte 3 and 0xE8 in byte 4.
        short year = (short) zonedDateTime.getYear();
        byte[] yearBytes = ByteBuffer.allocate(2).putShort(year).array();
        output[3] = yearBytes[0];
        output[4] = yearBytes[1];
        // Month, day, hour, minute and second come from zonedDateTime in its own zone, and each
        // fits in one byte.
        output[5] = (byte)zonedDateTime.getMonthValue();
        output[6] = (byte)zonedDateTime.getDayOfMonth();
        output[7] = (byte)zonedDateTime.getHour();
        output[8] = (byte)zonedDateTime.getMinute();
        output[9] = (byte)zonedDateTime.getSecond();
        // The DST flag and the offset below use the system default zone, not the zone carried by
        // zonedDateTime.
        ZoneId zoneId = ZoneId.systemDefault();
        // DST is tested at the instant of zonedDateTime, so the flag reflects the time being sent,
        // not the current time.
        if (zoneId.getRules().isDaylightSavings(zonedDateTime.toInstant())) {
            output[10] = 0x01;
        } else {
            output[10] = 0x00;
        }
        // This is the standard offset without daylight saving, taken at the current time; DST is
        // reported separately in byte 10.
        ZoneOffset zoneOffset = zoneId.getRules().getStandardOffset(Instant.now());
        // ZoneOffset ids are "Z" for zero, or "+hh:mm" / "-hh:mm" (optionally followed by ":ss"),
        // which is the form the substrings below rely on.
        String zoneOffsetStr = zoneOffset.getId();

        String timezoneHour;
        String timezoneMinute;
        boolean isMinus = false;
        // "Z" has no sign or digits to slice, so it gets its own branch that yields hour 0 and
        // minute 0.
        if (!zoneOffsetStr.equals("Z")) {
            // Z is returned if the value of timezone is 00:00.
            isMinus = zoneOffsetStr.substring(0, 1).equals("-");
            // Characters 1 to 2 are the hour and characters 4 to 5 the minute; seconds, if
            // present, are ignored. For example, "-05:00" gives a minus sign, hour "05" and minute
            // "00".
            timezoneHour = zoneOffsetStr.substring(1, 3);
            timezoneMinute = zoneOffsetStr.substring(4, 6);
        } else {
            timezoneHour = "0";
            timezoneMinute = "0";
        }

        // Leading zeros parse away, so "05" becomes 5 and "30" becomes 30.
        short timezoneHourToShort = Short.parseShort(timezoneHour);
        short timezoneMinuteToShort = Short.parseShort(timezoneMinute);

        // Only the low byte of each two-byte buffer is used below, which holds the whole value
        // because offset hours and minutes are small.
        byte[] timezoneHourBytes = ByteBuffer.allocate(2).putShort(timezoneHourToShort).array();
        byte[] timezoneMinuteBytes = ByteBuffer.allocate(2).putShort(timezoneMinuteToShort).array();

        // Only the hour carries the sign; the minute stays positive. For example, -03:30 gives
        // byte 11 = -3 (0xFD) and byte 12 = 30.
        if (isMinus) {
            output[11] = (byte) (-1 * timezoneHourBytes[1]);
        } else {
            output[11] = timezoneHourBytes[1];
        }
        output[12] = timezoneMinuteBytes[1];

        return output;
    }

    /**
     * Get characteristic uuid prefix
     *
     * @param uuid uuid
     * @return Characteristic uuid
     */
    public static String getCharacteristicUuidPrefix(UUID uuid) {
        // UUID.toString gives lowercase hex, which the uppercasing below converts to the prefix
        // constants' form.
        String uuidStr = uuid.toString();
        if (uuidStr.length() < 8) {
            AdbAssert.shouldNeverReachHere("invalid uuid: " + uuid);
            return null;
        }
        // For example, "0000cc0a-…" becomes "0000CC0A".
        return uuidStr.toUpperCase().substring(0, 8);
    }

    /**
     * Check whether given characteristic starts with given prefix
     *
     * @param characteristicUuid {@link BluetoothGattCharacteristic#getUuid}.
     * @param prefix The prefix of characteristic to find
     * @return true or false
     */
    public static boolean characteristicUuidStartsWith(UUID characteristicUuid, String prefix) {
        // Only the UUID side is uppercased, so the prefix must already be uppercase; a null prefix
        // makes startsWith throw.
        final String uuidStr = characteristicUuid.toString();
        if (TextUtils.isEmpty(uuidStr)) {
            return false;
        }

        // Compare with upper case string because uppercase and lowercase are not distinguished.
        return uuidStr.toUpperCase().startsWith(prefix);
    }

    /**
     * Find characteristic using prefix of UUID.
     *
     * @param service the Service to which the Characteristic belongs
     * @param uuidPrefix the prefix of UUID of Characteristic (not Characteristic itself)
     * @return BluetoothGattCharacteristic, or null if not found
     */
    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service, String uuidPrefix) {
        // The service is searched linearly in the order getCharacteristics returns, and the first
        // match wins, so if two characteristics share a prefix the later one is never returned.
        AdbLog.trace(service, uuidPrefix);
        // An empty prefix is rejected because every string starts with "", which would make the
        // first characteristic match.
        if (TextUtils.isEmpty(uuidPrefix) || service == null) {
            AdbAssert.shouldNeverReachHere("invalid argument");
            return null;
        }
        for (BluetoothGattCharacteristic candidate: service.getCharacteristics()) {
            String uuid = candidate.getUuid().toString();
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            // Uppercased so Android's lowercase UUID strings can match the uppercase prefix
            // constants.
            uuid = uuid.toUpperCase();
            if (uuid.startsWith(uuidPrefix)) {
                return candidate;
            }
        }
        // Reached when no characteristic matches; the failure is reported through AdbAssert and
        // the caller gets null.
        AdbAssert.shouldNeverReachHere("characteristic not found");
        return null;
    }

    public static String parseCameraUuid(byte[] value) {
        // Only a 16-byte value is formatted; any other length is reported and yields an empty
        // string rather than null.
        if (value.length != 16) {
            AdbAssert.shouldNeverReachHere("Invalid uuid length: " + value.length);
            return "";
        }
        // Bytes are formatted in array order, with no byte swapping, as two hex digits each after
        // "uuid:", grouped 4-2-2-2-6 to give the 8-4-4-4-12 layout.
        return StringUtils.Companion.format("uuid:%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                value[0], value[1], value[2], value[3],
                value[4], value[5],
                value[6], value[7],
                value[8], value[9],
                value[10], value[11], value[12], value[13], value[14], value[15]);
    }

    public static String parseIdentifier(byte[] value) {

        // The raw bytes are logged in hex before any check, so rejected packets still appear in
        // the trace.
        AdbLog.trace(ObjectUtil.bytesToHex(value));

        /*
         * Byte0        : packet info (expected 0x42)
         * Byte1, Byte2 : dataType (expected 0x0000)
         * Byte3..      : identifier (64 bytes)
         */
        final int expectedLength = 67;
        // 67 = 1 packet-info byte + 2 data-type bytes + 64 identifier bytes; a wrong length and a
        // wrong first byte both log the same "Length error" warning.
        if (value.length != expectedLength || value[0] != 0x42) {
            AdbLog.warning("Length error!!");
        } else if ((value[1] != 0x00) ||
                (value[2] != 0x00)) {
            // Reached only when the length and first byte are correct but bytes 1 and 2 are not
            // both zero.
            AdbLog.warning("Data Type error!!");
        } else {
            // Copies bytes 3 to 66; any zero padding becomes NUL characters in the returned
            // string, because nothing trims it.
            byte[] identifier = new byte[64];
            System.arraycopy(value, 3, identifier, 0, identifier.length);
            return new String(identifier, StandardCharsets.US_ASCII);
        }
        // Any failed check ends here, after its warning has been logged, so callers must handle
        // null.
        return null;
    }
}
