package jp.co.draratro.imagingedgemobile.transfer.ble;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * This Enum shows flag related to the result for FTP setting information in digital camera.
 */
public enum BleWriteResultParam {
    /**
     * Result display name param.
     */
    RESULT_PARAM_DISPLAY_NAME(0x1, R.string.str_ftp_settings_label_title_no_asterisk),
    /**
     * Result host name param.
     */
    RESULT_PARAM_HOST_NAME(0x2, R.string.str_ftp_settings_label_host_no_asterisk),
    /**
     * Result secure protocol param.
     */
    RESULT_PARAM_SECURE_PROTOCOL(0x4, R.string.str_ftp_settings_label_ssl),
    /**
     * Result root certificate param.
     */
    RESULT_PARAM_ROOT_CERTIFICATE(0x8, R.string.str_ftp_settings_editor_certificate_error_options),
    /**
     * Result port num param.
     */
    RESULT_PARAM_PORT_NUM(0x10, R.string.str_ftp_settings_label_port_no_asterisk),
    /**
     * Result folder path param.
     */
    RESULT_PARAM_FOLDER_PATH(0x20, R.string.str_ftp_settings_label_path),
    /**
     * Result directory hierarchy param.
     */
    RESULT_PARAM_DIRECTORY_HIERARCHY(0x40, R.string.str_ftp_settings_editor_directory_hierarchy),
    /**
     * Result same file name param.
     */
    RESULT_PARAM_SAME_FILE_NAME(0x80, R.string.str_same_file_name),
    /**
     * Result user name param.
     */
    RESULT_PARAM_USER_NAME(0x100, R.string.str_ftp_server_standby_user_name),
    /**
     * Result password param.
     */
    RESULT_PARAM_PASSWORD(0x200, R.string.str_ftp_server_standby_user_password),
    /**
     * Result auto transfer param.
     */
    RESULT_PARAM_AUTO_TRANSFER(0x400, R.string.str_ftp_settings_auto_transfer_during_shooting),
    /**
     * Result auto format param.
     */
    RESULT_PARAM_AUTO_FORMAT(0x800, R.string.str_ftp_settings_transfer_raw_and_jpeg_heif),
    /**
     * Result size param.
     */
    RESULT_PARAM_SIZE(0x1000, R.string.str_ftp_settings_transfer_picture_size),
    /**
     * Result power save param.
     */
    RESULT_PARAM_POWER_SAVE(0x4000, R.string.str_ftp_settings_power_save),
    /**
     * Result server number param.
     */
    RESULT_PARAM_SERVER_NUMBER(0x8000, R.string.str_ftp_settings_server_number),
    /**
     * Result auto transfer target param.
     */
    RESULT_PARAM_AUTO_TRANSFER_TARGET(0x10000, R.string.str_ftp_settings_auto_transfer),
    /**
     * Result active passive param.
     */
    RESULT_PARAM_ACTIVE_PASSIVE(0x20000, R.string.str_ftp_settings_mode_title),
    ;

    /**
     * Flags are single bits from 0x1 to 0x20000. No constant has 0x2000, so that bit alone in a
     * mask matches no entry.
     */
    private int mFlag;
    private int mNameStrId;

    BleWriteResultParam(int flag, int nameStrId) {
        mFlag = flag;
        mNameStrId = nameStrId;
    }

    /**
     * For example, flagSrc 0x8010 matches PORT_NUM (0x10) and SERVER_NUMBER (0x8000), and 0
     * matches nothing.
     */
    public boolean checkFlag(int flagSrc) {
        return (mFlag & flagSrc) != 0;
    }

    /**
     * Resolved on each call rather than stored when the constant is built.
     */
    public String getName() {
        return ServalApplication.getInstance().getString(mNameStrId);
    }
}
