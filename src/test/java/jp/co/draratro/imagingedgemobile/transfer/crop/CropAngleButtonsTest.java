/*
 * Drives the whole app through AppStart. The app is launched and taken past the welcome screens.
 * Receiving is started and a camera photo is sent by command, then receiving is stopped. The photo
 * is opened in the editor, where the angle buttons are tapped and held while the rotation label is
 * read.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/** J14: on the crop screen a finger's tap on "+" or "−" turns the photo a tenth of a degree; a held "+" goes on turning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CropAngleButtonsTest {
    /**
     * One AppStart per test instance, released in tearDown.
     */
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        // Stops the FTP server service started by tapping "Start", lets the app settle, and then
        // stops the web API.
        FtpServerUtil.stopForService();
        mApp.settle(100);
        StandInWebApi.stop();
    }

    private float angle() {
        // The angle is the last space-separated word of the rotation label.
        String text = ((TextView) mApp.current().findViewById(R.id.rotate_text)).getText().toString();
        return Float.parseFloat(text.substring(text.lastIndexOf(' ') + 1));
    }

    @Test
    public void aTapTurnsATenthOfADegreeAndAHeldPlusGoesOn() throws Exception {
        StandInWebApi.start();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        mApp.tap("status_view");
        mApp.tap("Start");
        mApp.command("ftp-camera send " + new File(getClass().getResource("/camera/DSC00001.JPG").toURI()));
        mApp.tap("standbyStop");
        mApp.tap("DSC00001");
        mApp.tap("menu_img_edit_btn");
        for (String button : new String[] {"crop_angle_plus", "crop_angle_plus", "crop_angle_plus", "crop_angle_minus"}) {
            mApp.tap(button);
        }
        // Three taps on "+" and one on "−" give 3 × 0.1 − 0.1 = 0.2, within a float tolerance of
        // 0.001.
        assertEquals(0.2f, angle(), 0.001f);
        mApp.hold("crop_angle_plus");
        // More than 0.3 means at least one further step beyond what a single tap would add.
        assertTrue(angle() > 0.3f);
    }
}
