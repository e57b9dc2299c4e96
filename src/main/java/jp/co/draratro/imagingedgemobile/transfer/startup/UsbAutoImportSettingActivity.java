/*
 * Screen shown after a storage tree is granted. It sets its layout, then registers the auto-import
 * summary composable and a back-button composable titled with the wired-import string.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

public class UsbAutoImportSettingActivity extends CommonActivity {
    public UsbAutoImportSettingActivity() {
        super("UI-USB-AUTO-IMPORT-SETTING");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the composables are built, because
        // UsbAutoImportSettingComposable looks up its views in its constructor.
        setContentView(R.layout.usb_auto_import_setting_activity);
        mComposables.add(new UsbAutoImportSettingComposable(this));
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }
}
