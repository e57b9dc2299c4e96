/*
 * Holds shared values for the BLE code: a request code, a 30-second timeout, and the advertising
 * types, offsets, keys and bit masks that BleDevice uses to decode manufacturer advertising data.
 * WiFiStatus maps the masked Wi-Fi mode bits to a named state.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

class BleConstants {

    public static final int REQUEST_ENABLE_BT = 1;

    /**
     * 30 * 1000 ms is 30 seconds.
     */
    public static final int TIMEOUT_MILLISECONDS = 30 * 1000;

    public static final byte TYPE_COMPLETE_LOCALNAME = 0x09;
    public static final byte ADV_AD_TYPE_MANUFACTURER = (byte) 0xFF;
    public static final byte[] ADV_MANUFACTURER_MAKER_SONY = { 0x2D, 0x01 };
    public static final byte[] ADV_MANUFACTURER_SONY_CAMERA = { 0x03, 0x00 };
    /**
     * Size of the fixed manufacturer header that BleDevice reads before its key/length entries:
     * two maker bytes, two camera bytes, two version bytes and two model-code bytes.
     */
    public static final int ADV_MANUFACTURER_CONST_LENGTH = 8;
    public static final int ADV_MANUFACTURER_DI_DICAM_PROFILE = 0x01;
    public static final int ADV_MANUFACTURER_DI_FUNCTION_FLAG = 0x02;
    /**
     * Bit masks that BleDevice tests against a 16-bit value read big-endian from the advertising
     * data; any nonzero AND counts as set.
     */
    public static final short ADV_DI_FUNCTION_PAIRING_SUPPORT = (short) 0x8000;
    public static final short ADV_DI_FUNCTION_PAIRING_ENABLE = (short) 0x4000;
    public static final short ADV_DI_FUNCTION_LOCATION_SUPPORT = (short) 0x2000;
    public static final short ADV_DI_FUNCTION_LOCATION_ENABLE = (short) 0x1000;
    public static final short ADV_DI_FUNCTION_REMOTE_SUPPORT = (short) 0x0800;
    public static final short ADV_DI_FUNCTION_REMOTE_ENABLE = (short) 0x0400;
    public static final short ADV_DI_FUNCTION_SETTING_SUPPORT = (short) 0x0200;
    public static final short ADV_DI_FUNCTION_SETTING_ENABLE = (short) 0x0100;
    public static final short ADV_DI_DICAM_REMOTE_POWER_SUPPORT = (short) 0x8000;
    public static final short ADV_DI_DICAM_CURRENT_POWER_STATUS = (short) 0x4000;
    public static final short ADV_DI_DICAM_WIFI_HANDOVER_SUPPORT = (short) 0x2000;
    public static final short ADV_DI_DICAM_WIFI_HANDOVER_ENABLE = (short) 0x1000;
    /**
     * The mask keeps bits 1 to 3, so the masked mode is always an even number from 0 to 14.
     */
    public static final short ADV_DI_DICAM_WIFI_MODE = (short) 0x000E;

    public enum WiFiStatus {
        NONE(0),
        SINGLE(2),
        MULTI(4),
        LIVE(8),
        OTHER(-1);

        int mVal;

        WiFiStatus(int val) {
            this.mVal = val;
        }

        /**
         * A value with no matching constant gives OTHER instead of an exception. For example, a
         * masked mode of 6 gives OTHER, while 4 gives MULTI.
         */
        public static WiFiStatus valueOf(int val) {
            for (WiFiStatus s : values()) {
                if (s.mVal == val) return s;
            }
            return OTHER;
        }
    }
}
