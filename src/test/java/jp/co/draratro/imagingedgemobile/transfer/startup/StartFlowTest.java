/*
 * Walks the first start through AppStart, with ServalApplication as the application and
 * StandInWebApi running around each test. The test opens the EULA from the welcome screen, comes
 * back, and hands over to fromWelcomeToPhotoList, which other tests also call to reach the photo
 * list. Each step taps a view by its id name or a button by its text, then waits in await for the
 * next screen's class. That way a screen that opens late does not take a tap meant for the next
 * one.
 */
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
        await(mApp, WelcomeActivity.class);
        mApp.tap("agree_statement_eula");
        await(mApp, EulaStatementActivity.class);
        mApp.back();
        fromWelcomeToPhotoList(mApp);
    }

    /** From the welcome screen through every gate of the first start to the photo list. */
    public static void fromWelcomeToPhotoList(AppStart app) throws Exception {
        await(app, WelcomeActivity.class);
        app.tap("welcome_start_btn");
        await(app, StartUpActivity.class);
        app.tap("Confirm");
        await(app, PpStatementActivity.class);
        app.tap("Agree");
        await(app, ImagingEdgeLinkageActivity.class);
        app.tap("imaging_edge_linkage_ok_btn");
        await(app, ImagingEdgeServiceIntroActivity.class);
        app.tap("imaging_edge_service_intro_ok_btn");
        await(app, PermissionCheckActivity.class);
        app.tap("permission_check_ok_btn");
        // grant is called again once StartUpActivity is back, before the internal storage choice
        // is tapped and confirmed.
        app.grant();
        await(app, StartUpActivity.class);
        app.grant();
        app.tap("internal");
        app.tap("OK");
        await(app, SignInActivity.class);
        app.tap("sign_in_btn");
        // browser completes the sign-in that the button sent to the browser, returning through its
        // redirect.
        app.browser();
        await(app, ImageListActivity.class);
    }

    /**
     * Waits up to 40 rounds of settle(250), about ten seconds, and stops as soon as the current
     * activity is an instance of the class. The assertion compares classes, or null when no
     * activity is current, so a timeout reports which screen was showing.
     */
    private static void await(AppStart app, Class<? extends Activity> screen) {
        for (int i = 0; i < 40 && !screen.isInstance(app.current()); i++) {
            app.settle(250);
        }
        assertEquals(screen, app.current() == null ? null : app.current().getClass());
    }
}
