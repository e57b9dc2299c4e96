/*
 * Goes from launch to the FTP setting list through AppStart, creates a setting by typing its name,
 * host, user and password, leaves with back and answers Later to the prompt that follows. It then
 * opens the setting by its name and reads the user and password fields back in
 * EditFtpSettingActivity. The web API server runs for the whole test.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/**
 * An FTP upload setting as a user makes it from the start: created from the list's menu, kept by the back key, and
 * read back with its user name and password (held through the phone's keystore) in its edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpSettingSaveTest {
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
    public void aSettingKeptWithTheBackKeyReadsBackWithItsUserAndPassword() throws Exception {
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        mApp.drawer();
        mApp.tap("image_list_activity_drawer_ftp_setting");
        mApp.menu("menu_create");
        mApp.type("name_input_field", "Harbour");
        mApp.type("host_input_field", "ftp.example.net");
        mApp.type("user_input_field", "alice");
        mApp.type("password_input_field", "s3cret");
        mApp.back();
        // Back brings up a prompt; Later closes it and the setting is still kept, as reopening it
        // shows.
        mApp.tap("Later");
        mApp.tap("Harbour");

        // Tapping the setting's name opens its edit screen.
        assertEquals(EditFtpSettingActivity.class, mApp.current().getClass());
        assertEquals("alice", ((EditText) mApp.current().findViewById(R.id.user_input_field)).getText().toString());
        assertEquals("s3cret", ((EditText) mApp.current().findViewById(R.id.password_input_field)).getText().toString());
    }
}
