/*
 * Maps each BLE service, characteristic and descriptor name to a UUID string, stored either as a
 * full 36-character UUID or as a short four-digit hex code. getUUID turns both forms into one full
 * string, inserting short codes into a fixed template so callers always get the same text layout.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import androidx.annotation.NonNull;

/**
 * This enumeration class includes the UUIDs of BLE.
 */
public enum BleUUID {

    // The whole UUID.
    SCAN_SERVICE("00001800-0000-1000-8000-00805F9B34FB"),
    /**
     * Full-length entries like this one are returned by getUUID exactly as written.
     */
    FTP_SETTINGS_SERVICE("8000cc00-cc00-ffff-ffff-ffffffffffff"),

    /**
     * Short entries hold only four hex digits; getUUID places them into TEMPLATE_FULL_UUID, so
     * "cc20" becomes "0000cc20-0000-1000-8000-00805f9b34fb".
     */
    FTP_SETTINGS_CHARA_PROPERTY("cc20"),
    FTP_SETTINGS_CHARA_RESULT("cc21"),
    FTP_SETTINGS_CHARA_OPERATION("cc22"),
    FTP_SETTINGS_CHARA_NAME("cc23"),
    FTP_SETTINGS_CHARA_HOST("cc24"),
    FTP_SETTINGS_CHARA_SECURE("cc25"),
    FTP_SETTINGS_CHARA_CERT("cc26"),
    FTP_SETTINGS_CHARA_PORT("cc27"),
    FTP_SETTINGS_CHARA_FOLDER("cc28"),
    FTP_SETTINGS_CHARA_LEVEL("cc29"),
    FTP_SETTINGS_CHARA_SAME_NAME("cc2a"),
    FTP_SETTINGS_CHARA_USER("cc2b"),
    FTP_SETTINGS_CHARA_PWD("cc2c"),
    FTP_SETTINGS_CHARA_AUTO_TRANSFER("cc2d"),
    FTP_SETTINGS_CHARA_TRANSFER_FORMAT("cc2e"),
    FTP_SETTINGS_CHARA_TRANSFER_SIZE("cc2f"),
    FTP_SETTINGS_CHARA_PROXY_SETTING("cc30"),
    FTP_SETTINGS_CHARA_FTP_POWER_SAVE("cc31"),
    FTP_SETTINGS_CHARA_SERVER_NUMBER("cc32"),
    FTP_SETTINGS_CHARA_AUTO_TRANSFER_TARGET("cc33"),
    FTP_SETTINGS_CHARA_TRANSFER_ACTIVE_PASSIVE("cc34"),
    FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT("cc35"),
    FTP_SETTINGS_CHARA_FINGERPRINT_AUTHENTICATION_RESULT("cc36"),
    FTP_SETTINGS_CHARA_TITLE("cc40"),
    FTP_SETTINGS_CHARA_FTP_VERSION("cc41"),
    FTP_SETTINGS_CHARA_RANGE_TRANSFER_FORMAT("cc42"),
    FTP_SETTINGS_CHARA_RANGE_TRANSFER_SIZE("cc43"),
    FTP_SETTINGS_CHARA_RANGE_PROXY_SETTING("cc44"),
    FTP_SETTINGS_CHARA_RANGE_AUTO_TRANSFER_TARGET("cc45"),
    FTP_SETTINGS_CHARA_RANGE_SECURE("cc46"),

    FTP_SETTINGS_SERVICE_PAIRING("8000ee00-ee00-ffff-ffff-ffffffffffff"),
    FTP_SETTINGS_CHARA_PAIRING("ee01"),

    AP_SETTINGS_CHARA_CONNECTION("cc71"),
    AP_SETTINGS_CHARA_OPERATION("cc72"),
    AP_SETTINGS_CHARA_SSID("cc73"),
    AP_SETTINGS_CHARA_PASSWORD("cc74"),
    AP_SETTINGS_CHARA_SECURITY("cc75"),
    AP_SETTINGS_CHARA_IPADDRESS_SETTING("cc76"),
    AP_SETTINGS_CHARA_PRIORITYCONNECTION("cc77"),
    AP_SETTINGS_CHARA_IPADDRESS("cc78"),
    AP_SETTINGS_CHARA_SUBNETMASK("cc79"),
    AP_SETTINGS_CHARA_DEFAULTGATEWAY("cc7a"),
    AP_SETTINGS_CHARA_PRIMARY_DNSSERVER("cc7b"),
    AP_SETTINGS_CHARA_SECONDARY_DNSSERVER("cc7c"),
    AP_SETTINGS_CHARA_RANGE_SECURITY("cc80"),
    AP_SETTINGS_CHARA_READ_SUPPORTINFO("cc0d"),
    AP_SETTINGS_CHARA_APLIST_REQUEST("cca8"),
    AP_SETTINGS_CHARA_APLIST("cca9"),

    // Descriptor.
    FTP_SETTINGS_CHARA_DESCRIPTOR("2902");


    /**
     * A hyphenated UUID has 32 hex digits plus 4 hyphens, giving 36 characters.
     */
    private static final int FULL_UUID_LENGTH = 36;
    private static final String REPLACE_TEXT = "XXXX";
    /**
     * REPLACE_TEXT appears exactly once here, so the replace call changes only that one
     * four-character slot.
     */
    private static final String TEMPLATE_FULL_UUID = "0000XXXX-0000-1000-8000-00805f9b34fb";

    /**
     * String text of variable "uuid"
     */
    private final String mUuid;

    BleUUID(@NonNull String uuid) {
        this.mUuid = uuid;
    }


    /**
     * This method returns the UUID of the string text.
     * @return When "fff0" is passed, it returns "0000fff0-0000-1000-8000-00805f9b34fb".<br>
     *         When "0000fff1-0000-1000-8000-00805f9b34fb" is passed, it returns "0000fff1-0000-1000-8000-00805f9b34fb".
     */
    public String getUUID() {
        // Only the length decides the branch, so a full value keeps its own letter case.
        // SCAN_SERVICE stays uppercase, while expanded short codes take the template's lowercase
        // digits.
        if (mUuid.length() == FULL_UUID_LENGTH) {
            return this.mUuid;
        }

        // Any value that is not 36 characters long is inserted into the template.
        return TEMPLATE_FULL_UUID.replace(REPLACE_TEXT, this.mUuid);
    }
}
