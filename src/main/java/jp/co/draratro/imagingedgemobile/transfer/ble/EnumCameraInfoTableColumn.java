package jp.co.draratro.imagingedgemobile.transfer.ble;

/**
 * Columns for writing camera setting information.
 *
 */
public enum EnumCameraInfoTableColumn {
    /**
     * Record id.
     */
    COLUMN_ID,
    /**
     * Mac address.
     */
    COLUMN_ADDRESS,
    /**
     * Camera name.
     */
    COLUMN_CAMERA_NAME,
    /**
     * Selected server number.
     */
    COLUMN_SELECTED_SERVER_NUMBER,
    /**
     * FTP version.
     */
    COLUMN_FTP_VERSION,
    /**
     * Ftp auto transfer.
     */
    COLUMN_FTP_AUTO_TRANSFER,
    /**
     * Ftp transfer format.
     */
    COLUMN_FTP_TRANSFER_FORMAT,
    /**
     * Ftp transfer size.
     */
    COLUMN_FTP_TRANSFER_SIZE,
    /**
     * Ftp transfer save power.
     */
    COLUMN_FTP_TRANSFER_POWER_SAVE,
    /**
     * Ftp transfer auto transfer target.
     */
    COLUMN_FTP_TRANSFER_AUTO_TRANSFER_TARGET,
    /**
     * Ftp transfer image target.
     */
    COLUMN_FTP_TRANSFER_IMAGE_TARGET,
    /**
     * Ftp transfer video target.
     */
    COLUMN_FTP_TRANSFER_VIDEO_TARGET,
    /**
     * ftp transfer auto protect.
     */
    COLUMN_FTP_TRANSFER_AUTO_PROTECT,
    /**
     * The first four constants share their names with EnumWrittenCameraInfoColumn. The rest add
     * the FTP version and transfer settings. The constants hold no values, so only their names and
     * order distinguish them.
     */
    ;

}
