package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

/**
 * Description: User Guide Screen
 */
public class SafGuideActivity extends CommonActivity {

    /**
     * Kept as a field besides the list so back handling can ask for the page position.
     */
    private SafGuideComposable mSafGuideComposable;

    /**
     * Default constructor
     */
    public SafGuideActivity() {
        super("UI-SAF-GUIDE");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If launched as a new task, it ends itself.
        int flags = getIntent().getFlags();
        // Checked before setContentView and before the composable is created, so a new-task launch
        // never builds the UI.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.saf_guide_activity);

        mSafGuideComposable = new SafGuideComposable(this);
        mComposables.add(mSafGuideComposable);
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }

    @Override
    public void onBackInvoked() {
        // This override does not call super, so on the first page back does nothing here.
        if (!mSafGuideComposable.isFirstPage()) {
            // Seeks back one page of User Guide (if not at the beginning).
            mSafGuideComposable.putbackPage();
        }
    }
}
