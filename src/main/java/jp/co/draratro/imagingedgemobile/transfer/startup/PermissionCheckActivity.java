/*
 * Hosts the permission check screen. It inflates a view binding and passes that same binding to
 * the composable, which fills in and hides the step views on each resume.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.databinding.PermissionCheckActivityBinding;

/**
 * Permission check screen.
 */
public class PermissionCheckActivity extends CommonActivity {

    /**
     * Default constructor
     */
    public PermissionCheckActivity() {
        super("UI-OOBE-PERMISSION-CHECK");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's root becomes the content view, so the composable's binding points at the
        // views actually shown.
        PermissionCheckActivityBinding binding = PermissionCheckActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mComposables.add(new PermissionCheckComposable(this, binding));
    }
}
