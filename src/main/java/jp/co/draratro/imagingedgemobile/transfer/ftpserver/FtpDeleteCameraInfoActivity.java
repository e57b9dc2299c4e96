/*
 * Screen for deleting stored camera FTP settings: it sets the layout, then registers composables
 * for an action bar titled with the delete-list string, a back button and the deletion list
 * itself.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class FtpDeleteCameraInfoActivity extends CommonActivity {
    public FtpDeleteCameraInfoActivity() {
        super("UI-FTP_DELETE_CAMERA_INFO");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the composables are built, because
        // FtpDeleteCameraInfoComposable looks up its list view in the activity when it is
        // constructed.
        setContentView(R.layout.ftp_delete_camera_info_activity);

        mComposables.add(new CustomActionBarComposable(this, R.string.str_delete_camera_ftp_settings_list));
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new FtpDeleteCameraInfoComposable(this));
    }
}
