/*
 * Lists each FTP setting check result with the string resource of its message; getErrorTitle
 * resolves that message through the application singleton, so it works only after
 * ServalApplication.onCreate has run.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import jp.co.draratro.imagingedgemobile.transfer.R;

public enum SettingCharacterError {

    /**
     * Holds 0 instead of a string resource, so this value carries no message to resolve.
     */
    SETTING_CHARACTER_SUCCESS(0),
    SETTING_NAME_ERROR(R.string.str_ftp_setting_check_setting_name),
    SETTING_HOST_ERROR(R.string.str_ftp_setting_check_setting_host_name),
    SETTING_HOST_TOP_CHARACTER_ERROR(R.string.str_ftp_setting_check_setting_host_top),
    SETTING_HOST_LAST_CHARACTER_ERROR(R.string.str_ftp_setting_check_setting_host_last),
    SETTING_HOST_DOT_SIDE_BY_SIDE_ERROR(R.string.str_ftp_setting_check_setting_side_by_dot),
    SETTING_HOST_HYPHEN_SIDE_BY_SIDE_ERROR(R.string.str_ftp_setting_check_setting_side_by_hyphen),
    SETTING_HOST_HYPHEN_DOT_BY_DOT_ERROR(R.string.str_ftp_setting_check_setting_between),
    SETTING_PORT_ERROR(R.string.str_ftp_setting_check_setting_prot),
    SETTING_FOLDER_NAME_ERROR(R.string.str_ftp_setting_check_setting_folder_name),
    SETTING_USER_ERROR(R.string.str_ftp_setting_check_setting_user),
    SETTING_PASSWORD_ERROR(R.string.str_ftp_setting_check_setting_password),
    ;

    private final int mTitle;

    SettingCharacterError(int title) {
        mTitle = title;
    }

    public String getErrorTitle() {
        // Resolved on each call, so the text follows the app's current locale.
        return ServalApplication.getInstance().getString(mTitle);
    }
}
