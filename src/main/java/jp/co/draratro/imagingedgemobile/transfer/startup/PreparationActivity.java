/*
 * Shows the preparation introduction screen. It applies custom transition animations when opening
 * and when finishing, and attaches one composable for its back and next buttons and one for the
 * guide back button with the wired-import label.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

/**
 * Preparation Introduction screen.
 */
public class PreparationActivity extends CommonActivity {

    /**
     * Default constructor.
     */
    public PreparationActivity() {
        super("UI-CAMERA-SETTING-PREPARATION");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preparation_activity);
        // Called right after setContentView so this activity's opening transition uses the
        // slide_in_right and slide_out_left resources instead of the default.
        overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left);

        // Preparation Introduction screen.
        mComposables.add(new PreparationComposable(this));
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so the platform slide animations apply to the closing
        // transition.
        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
