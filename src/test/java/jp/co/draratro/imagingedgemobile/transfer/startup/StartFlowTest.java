package jp.co.draratro.imagingedgemobile.transfer.startup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.auth.SignInActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;

/**
 * The first start as a user takes it, through the start's own driver: welcome and its EULA, privacy policy from the web API
 * stand-in, the two intros, permissions, storage choice, sign-in through the browser's redirect, the photo list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class StartFlowTest {
    private final AppStart mApp = new AppStart();

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void firstStartReachesThePhotoListThroughEveryGate() throws Exception {
        mApp.launch();
        await(WelcomeActivity.class);
        mApp.tap("agree_statement_eula");
        await(EulaStatementActivity.class);
        mApp.back();
        await(WelcomeActivity.class);
        mApp.tap("welcome_start_btn");
        await(StartUpActivity.class);
        mApp.tap("Confirm");
        await(PpStatementActivity.class);
        mApp.tap("Agree");
        await(ImagingEdgeLinkageActivity.class);
        mApp.tap("imaging_edge_linkage_ok_btn");
        await(ImagingEdgeServiceIntroActivity.class);
        mApp.tap("imaging_edge_service_intro_ok_btn");
        await(PermissionCheckActivity.class);
        mApp.tap("permission_check_ok_btn");
        mApp.grant();
        await(StartUpActivity.class);
        mApp.grant();
        mApp.tap("internal");
        mApp.tap("OK");
        await(SignInActivity.class);
        mApp.tap("sign_in_btn");
        mApp.browser();
        await(ImageListActivity.class);
    }

    private void await(Class<? extends Activity> screen) {
        for (int i = 0; i < 40 && !screen.isInstance(mApp.current()); i++) {
            mApp.settle(250);
        }
        assertEquals(screen, mApp.current() == null ? null : mApp.current().getClass());
    }
}
