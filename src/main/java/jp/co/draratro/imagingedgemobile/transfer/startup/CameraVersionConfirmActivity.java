/*
 * Shows a confirmation screen ahead of setup preparation: it inflates the layout and registers a
 * composable whose button moves on to PreparationActivity, plus a connect-guide back button
 * composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

public class CameraVersionConfirmActivity extends CommonActivity {

    public CameraVersionConfirmActivity() {
        // Passes a fixed screen identifier to CommonActivity.
        super("UI-OOBE-RAW_VANISHING_CAUTION");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_version_confirm_activity);

        mComposables.add(new CameraVersionConfirmComposable(this));
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }
}
