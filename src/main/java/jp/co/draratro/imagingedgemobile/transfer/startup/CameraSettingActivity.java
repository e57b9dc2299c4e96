/*
 * Shows a two-page camera setup tutorial with slide transitions. Back navigation depends on
 * CameraSettingComposable: on its first page the default back behaviour runs, and on any later
 * page back returns one page. A connect-guide back button composable is registered as well.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

public class CameraSettingActivity extends CommonActivity {

    private CameraSettingComposable mCameraSettingComposable;

    public CameraSettingActivity() {
        super("UI-CAMERA-SETTING-TUTORIAL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_activity);
        // Slides in from the right on entry; finish plays the mirrored slide so leaving looks like
        // going back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // This is kept in a field so onBackInvoked can ask which page is showing.
        mCameraSettingComposable = new CameraSettingComposable(this);
        mComposables.add(mCameraSettingComposable);
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }

    @Override
    public void onBackInvoked() {
        // Example: on page 1 back moves to page 0 through putbackPage; a second back, now on page
        // 0, takes the default path.
        if (mCameraSettingComposable.isFirstPage()) {
            super.onBackInvoked();
        } else {
            mCameraSettingComposable.putbackPage();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish so the exit transition replaces the default one for this
        // close.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
