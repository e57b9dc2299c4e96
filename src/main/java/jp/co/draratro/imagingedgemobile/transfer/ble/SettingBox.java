/*
 * Holds a setting box's name and zero-based index, and exposes that index as a one-based number
 * and as a localized server label built from the one-based number.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import android.content.Context;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * This class describe SettingBox information. <br>
 *
 */
public class SettingBox {
    private String mSettingName;
    private int mBoxNum;

    SettingBox(final String name, final int num) {
        mSettingName = name;
        mBoxNum = num;
    }

    public String getName() {
        return mSettingName;
    }

    public int getBoxNum() {
        // The stored index is zero-based, so a box constructed with 0 reports 1 here and in its
        // server label.
        return mBoxNum + 1;
    }


    public String getServerName() {
        Context context = ServalApplication.getInstance().getApplicationContext();
        return context.getResources().getString(R.string.str_ftp_setting_server_label, getBoxNum());
    }

}
