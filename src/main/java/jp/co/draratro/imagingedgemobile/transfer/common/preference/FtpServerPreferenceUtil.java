/*
 * Reads and writes FTP server settings through ServalPreferenceUtil, one key per setting,
 * returning a fixed default when a key holds nothing. Enum settings are stored as ordinals and
 * turned back into values with each enum's getState. Changing the standby state also sends a
 * notification, and reading the password may generate and save one.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;

public class FtpServerPreferenceUtil {

    /**
     * FTPサーバ Port No設定
     */
    public static void setPortNo(String portNo) {
        ServalPreferenceUtil.putString(EnumServalPreference.FTP_SERVER_SETTING_PORT_NUMBER, portNo);
    }
    public static void resetPortNo() {
        // The reset value and the getter's default are both "60152"; change them together, or a
        // reset port will differ from the port reported before anything was set.
        ServalPreferenceUtil.putString(EnumServalPreference.FTP_SERVER_SETTING_PORT_NUMBER,"60152") ;
    }
    public static String getPortNo() {
        // The port is kept as a String, so no number or range check happens here.
        return ServalPreferenceUtil.getString(EnumServalPreference.FTP_SERVER_SETTING_PORT_NUMBER,"60152") ;
    }

    /**
     * FTPサーバ ユーザー名設定
     */
    public static void setUserName(String userName) {
        ServalPreferenceUtil.putString(EnumServalPreference.FTP_SERVER_SETTING_USER_NAME, userName);
    }
    public static void retsetUserName() {
        // "user" is both the reset value and the getter's default, so the two must stay equal.
        ServalPreferenceUtil.putString(EnumServalPreference.FTP_SERVER_SETTING_USER_NAME,"user") ;
    }
    public static String getUserName() {
        return ServalPreferenceUtil.getString(EnumServalPreference.FTP_SERVER_SETTING_USER_NAME,"user") ;
    }

    /**
     * FTPサーバ パスワード設定
     */
    public static void setUserPassword(String userName) {
        // The parameter carries the password despite its name.
        ServalPreferenceUtil.putString(EnumServalPreference.FTP_SERVER_SETTING_USER_PASSWORD, userName);
    }
    public static String getUserPassword() {
        String password = ServalPreferenceUtil.getString(EnumServalPreference.FTP_SERVER_SETTING_USER_PASSWORD, "") ;

        // A stored "" and an absent key are treated the same, since "" is also the default. The
        // first such read creates a password with FtpServerUtil.autoGeneratePassword and saves it,
        // so later reads return the same value until it is changed. A call to this getter can
        // therefore write to storage.
        if("".equals(password)) {
            password = FtpServerUtil.autoGeneratePassword();
            setUserPassword(password);
        }

        return password;
    }

    /**
     * FTPサーバ PasswordとUserのチェックボックス
     */
    public static void setPasswordUserChecked(boolean isChecked) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.FTP_SERVER_SETTING_PASSWORD_USER_CHECKED, isChecked);
    }
    public static boolean isPasswordUserChecked( ) {
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.FTP_SERVER_SETTING_PASSWORD_USER_CHECKED, false);
    }

    /**
     * StandbyState
     */
    public static synchronized void setStandbyState(EnumServerState state) {
        // Only the ordinal is stored, so reordering EnumServerState constants changes what saved
        // values mean. The state is saved before ServiceEventIntentUtils announces the change.
        // Both state methods lock the class, so a read cannot fall between the save and the
        // notification.
        ServalPreferenceUtil.putInt(EnumServalPreference.FTP_SERVER_STANDBY_STATE, state.ordinal());
        ServiceEventIntentUtils.notifyFtpServerStateChange(state);
    }

    public static synchronized EnumServerState getStandbyState() {
        // When nothing is saved, the STATE_STOP ordinal is the default.
        return EnumServerState.getState(ServalPreferenceUtil.getInt(EnumServalPreference.FTP_SERVER_STANDBY_STATE, EnumServerState.STATE_STOP.ordinal()) );
    }

    /**
     * 無線の種別
     */
    public static void setWirelessType(EnumWirelessType ordinal) {
        // The parameter is an enum value despite its name. Only its ordinal is stored, so
        // reordering EnumWirelessType constants changes what saved values mean.
        ServalPreferenceUtil.putInt(EnumServalPreference.FTP_SERVER_NETWORK_SELECT_STATE, ordinal.ordinal());
    }

    public static EnumWirelessType getWirelessType() {
        // Defaults to WIRE_TYPE_OTHER when nothing is saved.
        return EnumWirelessType.getState(ServalPreferenceUtil.getInt(EnumServalPreference.FTP_SERVER_NETWORK_SELECT_STATE, EnumWirelessType.WIRE_TYPE_OTHER.ordinal()));
    }
    /**
     *  FTPエラーメッセージを表示
     */
    public static boolean getImportErrorVisibility() {
        // Both error flags default to false, so no error is shown until a setter turns one on.
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.FTP_SERVER_SHOULD_SHOW_FTP_ERROR,false) ;
    }
    public static void setImportErrorVisibility(boolean visibility) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.FTP_SERVER_SHOULD_SHOW_FTP_ERROR,visibility) ;
    }

    public static boolean isShowNotSupportError() {
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.FTP_SERVER_SHOULD_SHOW_FTP_NOT_SUPPORT_ERROR, false);
    }
    public static void setShowNotSupportError(boolean show) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.FTP_SERVER_SHOULD_SHOW_FTP_NOT_SUPPORT_ERROR, show);
    }

}
