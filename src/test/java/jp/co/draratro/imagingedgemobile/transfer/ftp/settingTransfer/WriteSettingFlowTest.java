package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource;
import jp.co.draratro.imagingedgemobile.transfer.ble.FakeBleCamera;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.InMemoryRsaKeyStore;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;

/**
 * The phone's FTP server setting written into a camera from the scan screen: the camera found, paired, its setting
 * boxes read, the chosen box written, the camera's result shown and the screens ended as it says.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteSettingFlowTest {
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() {
        DialogManager.getInstance().delete(null, null);
    }

    @Test
    public void phoneFtpServerSettingIsWrittenIntoTheCamera() throws Exception {
        FakeBleCamera camera = writeWithCameraStatus(0);
        assertEquals("192.0.2.5", text(camera.mWritten.get("cc24")));
        assertEquals("camera", text(camera.mWritten.get("cc2b")));
        assertEquals("secret", text(camera.mWritten.get("cc2c")));
        assertEquals(null, mApp.current());
    }

    @Test
    public void cameraErrorEndsTheWriteScreenAndKeepsTheCameraList() throws Exception {
        writeWithCameraStatus(1);
        assertEquals(ScanCameraActivity.class, mApp.current().getClass());
    }

    /** Finds the camera, writes the setting; the camera answers with the given status; the user closes its dialog. */
    private FakeBleCamera writeWithCameraStatus(int status) throws Exception {
        // The user granted what the app asked for at its first start.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        InMemoryRsaKeyStore.install();
        FtpSetting setting = new FtpSetting("192.0.2.5", "2121", "camera", "secret");
        mApp.launch(ScanCameraActivity.Companion.createIntent(setting, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_FTP_STANDBY, true));
        FakeBleCamera camera = new FakeBleCamera("00:11:22:33:44:55")
                .readable(BleUUID.FTP_SETTINGS_CHARA_TITLE, "\u0000\u0000\u0000Box1\nBox2".getBytes(StandardCharsets.UTF_8))
                .writable(BleUUID.FTP_SETTINGS_CHARA_OPERATION, BleUUID.FTP_SETTINGS_CHARA_NAME,
                        BleUUID.FTP_SETTINGS_CHARA_HOST, BleUUID.FTP_SETTINGS_CHARA_SECURE, BleUUID.FTP_SETTINGS_CHARA_CERT,
                        BleUUID.FTP_SETTINGS_CHARA_PORT, BleUUID.FTP_SETTINGS_CHARA_FOLDER, BleUUID.FTP_SETTINGS_CHARA_LEVEL,
                        BleUUID.FTP_SETTINGS_CHARA_SAME_NAME, BleUUID.FTP_SETTINGS_CHARA_USER, BleUUID.FTP_SETTINGS_CHARA_PWD)
                // Result: length 8, status at byte 4 (0 success, 1 camera error).
                .answers(BleUUID.FTP_SETTINGS_CHARA_RESULT, BleUUID.FTP_SETTINGS_CHARA_OPERATION, new byte[] {8, 0, 0, 0, (byte) status, 0, 0, 0, 0})
                .advertise("CAM-01");
        await(() -> shows("CAM-01"));
        mApp.tap("CAM-01");
        await(() -> mApp.current() instanceof WriteSettingActivity
                && mApp.current().findViewById(R.id.root_linear_layout).isShown());
        mApp.tap("start_text_button");
        await(() -> camera.answeredWith("DELETE_KEY_WRITE_SETTING_COMPOSABLE"));
        DialogManager.getInstance().getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mApp.settle(500);
        return camera;
    }

    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            mApp.settle(250);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        mApp.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String text(byte[] written) {
        return new String(written, 4, written.length - 4, StandardCharsets.UTF_8); // after the 4-byte frame header
    }
}
