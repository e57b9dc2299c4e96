/*
 * Runs the app through AppStart from launch across the first start to the photo list. It then
 * counts the entries UsageLogApi received whose action contains FtpPresetList. StandInWebApi runs
 * once for the whole class. The count covers the whole run, so the later assertion of 1 means one
 * view was logged after agreeing and none before.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.UsageLogApi;

/**
 * J20 from the start: the screens a user opens reach the usage-log server only once the user has agreed to the
 * opt-ins of the privacy policy (here from the drawer, after a first start that agreed without them).
 */
@RunWith(RobolectricTestRunner.class)
public class UsageLogConsentTest {

    @BeforeClass
    public static void standIn() throws Exception {
        // Up before the application is created, which fetches its usage-log config at start-up.
        StandInWebApi.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        StandInWebApi.stop();
    }

    /**
     * Opens the FTP setting list from the drawer and goes back, then counts every FtpPresetList
     * log received so far, not just those from this visit.
     */
    private static long ftpSettingListViewsAfterOpeningIt(AppStart app) {
        app.drawer();
        app.tap("image_list_activity_drawer_ftp_setting");
        app.back();
        return UsageLogApi.receivedLogs().stream()
                .filter(log -> String.valueOf(((Map<?, ?>) log).get("action")).contains("FtpPresetList")).count();
    }

    @Test
    public void screenViewsAreSentOnlyAfterTheOptInsAreAgreed() throws Exception {
        AppStart app = new AppStart();
        app.launch();
        StartFlowTest.fromWelcomeToPhotoList(app);
        assertEquals(0, ftpSettingListViewsAfterOpeningIt(app));

        app.drawer();
        app.tap("image_list_activity_pp_screen_about");
        // The tap finds the button by its visible text; agreeing here turns on the opt-ins that
        // the first start left off.
        app.tap("Agree and allow the use of data");
        assertEquals(1, ftpSettingListViewsAfterOpeningIt(app));
    }
}
