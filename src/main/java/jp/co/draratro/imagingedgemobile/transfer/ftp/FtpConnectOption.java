/*
 * Two choices shown when a server certificate fails verification, each bound to a string resource.
 * The ordinals double as positions in the array from getItems: NOT_CONNECT is 0 and CONNECT is 1.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

public enum FtpConnectOption {

    NOT_CONNECT(R.string.str_ftp_settings_editor_certificate_error_options_not_connect),
    CONNECT(R.string.str_ftp_settings_editor_certificate_error_options_connect);

    private int mOptionId;

    FtpConnectOption(int id) {
        mOptionId = id;
    }

    private int getOpyionId() {
        return mOptionId;
    }

    public static String[] getItems(){
        return new String[]{
                ServalApplication.getInstance().getString(NOT_CONNECT.getOpyionId()),
                ServalApplication.getInstance().getString(CONNECT.getOpyionId())
        };
    }

    public static int getItemPosition(boolean isConnectEnable) {
        return isConnectEnable ? CONNECT.ordinal() : NOT_CONNECT.ordinal();
    }

    /**
     * Compares against the localized CONNECT label, not the enum name, so any other text gives
     * false. name must be non-null.
     */
    public static boolean isConnectEnable(String name) {
        if (name.equals(ServalApplication.getInstance().getString(CONNECT.getOpyionId()))) {
            return true;
        } else {
            return false;
        }
    }
}
