/*
 * Hosts a screen for copying from an old directory: it sets a titled action bar and delegates the
 * screen's behaviour to CopyFromOldDirectoryComposable.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * This class is about copy from old directory.
 */
public class CopyFromOldDirectoryActivity extends CommonActivity {
    /**
     * Default Constructor.
     */
    public CopyFromOldDirectoryActivity() {
        // Passes a fixed screen identifier to CommonActivity.
        super("UI-COPY_FROM_OLD_DIRECTORY");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the composables are created because they look up their views in
        // it.
        setContentView(R.layout.copy_from_old_directory_activity );
        mComposables.add(new CustomActionBarComposable(this, R.string.srt_copy_from_old_folder_title));
        mComposables.add(new CopyFromOldDirectoryComposable(this));
    }
}
