/*
 * Shows the guide for importing images from a cooperating app. CommonActivity is given the display
 * name "UI-IEM-IMAGE-ACCESS-GUIDE". The action bar and back button composables are added once in
 * onCreate. On each resume the guide layout and its composable are chosen from whether the
 * cooperating apps are installed. They are swapped in mComposables only when that choice changes.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.IEMobileUtil;

public class IEmImageAccessGuideActivity extends CommonActivity {

    /**
     * Which guide layout is on screen. NONE means nothing has been built yet, so the first resume
     * always builds one.
     */
    private enum IEMGuideView {
        NONE,
        IEM_INSTALLED,
        IEM_INSTALLED_AOS10PLUS,
        IEM_NOT_INSTALLED
    }

    private AbstractComposable mIEMGuideComposable = null;
    private IEMGuideView mActiveView = IEMGuideView.NONE;

    public IEmImageAccessGuideActivity() {
        super("UI-IEM-IMAGE-ACCESS-GUIDE");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mComposables.add(new CustomActionBarComposable(this, getScreenTitle(), true));
        mComposables.add(new BackButtonComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Returns early when the needed view is already shown, so repeated resumes keep the same
     * composable. Otherwise the old guide composable is removed before the new content view is set
     * and the new composable, which binds its views in its constructor, is created.
     */
    private void updateView() {
        final IEMGuideView neededView = getViewToShow();
        if (neededView == mActiveView) {
            return;
        }

        // 不要なGuideを退避
        mComposables.remove(mIEMGuideComposable);

        switch (neededView) {
            case IEM_INSTALLED:
                setContentView(R.layout.iem_image_access_guide_activity);
                mIEMGuideComposable = new IEmImageAccessGuideComposable(this);
                break;
            case IEM_NOT_INSTALLED:
                setContentView(R.layout.iem_image_access_guide_no_iem_activity);
                mIEMGuideComposable = new IEmImageAccessGuideNoIEMComposable(this);
                break;
            case IEM_INSTALLED_AOS10PLUS:
                setContentView(R.layout.iem_image_access_guide_aos10plus_activity);
                mIEMGuideComposable = new IEmImageAccessGuideAos10PlusComposable(this);
                break;
            default:
                break;
        }

        mComposables.add(mIEMGuideComposable);
        mActiveView = neededView;
    }

    /**
     * Installed cooperating apps select IEM_INSTALLED_AOS10PLUS; otherwise IEM_NOT_INSTALLED is
     * chosen.
     */
    private IEMGuideView getViewToShow() {
        IEMGuideView view = IEMGuideView.IEM_NOT_INSTALLED;
        if (IEMobileUtil.isInstalledCooperationApps()) {
            view = IEMGuideView.IEM_INSTALLED_AOS10PLUS;
        }
        return view;
    }

    /**
     * The title comes from the import-screen title string, whichever app state is found.
     */
    private String getScreenTitle() {
        String title;
        if (IEMobileUtil.isInstalledCooperationApps()) {
            title = getString(R.string.str_cameraroll_import_screen_title);
        } else {
            title = getString(R.string.str_cameraroll_import_screen_title);
        }
        return title;
    }
}
