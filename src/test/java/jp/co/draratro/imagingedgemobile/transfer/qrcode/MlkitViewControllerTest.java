package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.host.PhoneCamera;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/**
 * The reader from the drawer, through the start's driver: the phone's camera sees a QR code (made by ZXing, in
 * test resources), its frames go through the reader's scan to the result dialog, OK adds it; a picture with no code
 * adds nothing; Done shows the one camera in the result list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class MlkitViewControllerTest {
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
    public void aCodeBeforeTheCameraReachesTheResultListAndAPictureWithoutOneAddsNothing() throws Exception {
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        mApp.drawer();
        mApp.tap("image_list_activity_drawer_qr");
        mApp.tap("qr_code_reader_guide_next_btn");
        mApp.grant();

        // The phone's main thread is now and then busy while the reader's thread scans the next frames: the code still
        // shows once.
        PhoneCamera.show(new File(getClass().getResource("/qr/camera-a.png").toURI()));
        for (int i = 0; i < 40 && DialogManager.getInstance().getCurrentDialog() == null; i++) {
            mApp.settle(200);
            Thread.sleep(2000);
        }
        File plain = File.createTempFile("plain", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", plain);
        mApp.command("camera-show " + plain);
        mApp.tap("OK");
        mApp.settle(2000);
        mApp.tap("qr_code_read_complete_btn");

        assertEquals(QrCodeReadingResultListActivity.class, mApp.current().getClass());
        assertEquals("× 01", ((TextView) mApp.current().findViewById(R.id.action_bar_title)).getText().toString().trim());
        assertEquals(": 01:23:45:67:89:AB",
                ((TextView) mApp.current().findViewById(R.id.qr_result_list_row_item_wifi_mac_address)).getText().toString());
    }
}
