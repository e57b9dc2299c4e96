/*
 * Shows the open-source license screen. The constructor passes a screen name to CommonActivity.
 * onCreate sets the license layout, then registers the license composable, a back-button
 * composable and an action bar titled with the OSS label in the inherited mComposables list.
 */
package jp.co.draratro.imagingedgemobile.transfer.about;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class OSSLicenseActivity extends CommonActivity {
    public OSSLicenseActivity() {
        super("UI-OSS-LICENSE");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before OSSLicenseComposable is constructed, because its
        // constructor looks up web_view_oss immediately and would otherwise get null.
        setContentView(R.layout.oss_license_activity);
        mComposables.add(new OSSLicenseComposable(this));
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_app_settings_label_oss));
    }
}
