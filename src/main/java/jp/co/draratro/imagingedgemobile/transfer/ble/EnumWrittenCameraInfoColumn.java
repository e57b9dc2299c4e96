package jp.co.draratro.imagingedgemobile.transfer.ble;

/**
 * The column of already written camera information.
 *
 */
public enum EnumWrittenCameraInfoColumn {
    /**
     * ID.
     */
    COLUMN_ID,
    /**
     * Camera address.
     */
    COLUMN_ADDRESS,
    /**
     * Camera name.
     */
    COLUMN_CAMERA_NAME,
    /**
     * Targeted server number.
     */
    COLUMN_SELECTED_SERVER_NUMBER,
}
