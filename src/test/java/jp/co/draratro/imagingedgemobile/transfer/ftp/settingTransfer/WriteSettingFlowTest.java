package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer;

import static jp.co.draratro.imagingedgemobile.transfer.ble.FakeBleCamera.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource;
import jp.co.draratro.imagingedgemobile.transfer.ble.FakeBleCamera;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.InMemoryRsaKeyStore;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;

/**
 * The phone's FTP server setting written into a camera from the write screen: pairing, the
 * camera's setting boxes read, the chosen box written, the camera's result shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteSettingFlowTest {
    private ActivityController<WriteSettingActivity> mController;

    @After
    public void tearDown() {
        DialogManager.getInstance().delete(null, null);
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneFtpServerSettingIsWrittenIntoTheCamera() throws Exception {
        FakeBleCamera camera = writeWithCameraStatus(0);
        assertEquals("192.0.2.5", text(camera.mWritten.get("cc24")));
        assertEquals("camera", text(camera.mWritten.get("cc2b")));
        assertEquals("secret", text(camera.mWritten.get("cc2c")));
        assertEquals(Activity.RESULT_OK, shadowOf(mController.get()).getResultCode());
    }

    @Test
    public void cameraErrorEndsTheScreenCanceled() throws Exception {
        writeWithCameraStatus(1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mController.get()).getResultCode());
    }

    /** Writes the setting; the camera answers with the given status; the user closes the result dialog. */
    private FakeBleCamera writeWithCameraStatus(int status) throws Exception {
        InMemoryRsaKeyStore.install();
        FakeBleCamera camera = new FakeBleCamera("00:11:22:33:44:55")
                .readable(BleUUID.FTP_SETTINGS_CHARA_TITLE, "\u0000\u0000\u0000Box1\nBox2".getBytes(StandardCharsets.UTF_8))
                .writable(BleUUID.FTP_SETTINGS_CHARA_OPERATION, BleUUID.FTP_SETTINGS_CHARA_NAME,
                        BleUUID.FTP_SETTINGS_CHARA_HOST, BleUUID.FTP_SETTINGS_CHARA_SECURE, BleUUID.FTP_SETTINGS_CHARA_CERT,
                        BleUUID.FTP_SETTINGS_CHARA_PORT, BleUUID.FTP_SETTINGS_CHARA_FOLDER, BleUUID.FTP_SETTINGS_CHARA_LEVEL,
                        BleUUID.FTP_SETTINGS_CHARA_SAME_NAME, BleUUID.FTP_SETTINGS_CHARA_USER, BleUUID.FTP_SETTINGS_CHARA_PWD)
                // Result: length 8, status at byte 4 (0 success, 1 camera error).
                .answers(BleUUID.FTP_SETTINGS_CHARA_RESULT, BleUUID.FTP_SETTINGS_CHARA_OPERATION, new byte[] {8, 0, 0, 0, (byte) status, 0, 0, 0, 0});

        FtpSetting setting = new FtpSetting("192.0.2.5", "2121", "camera", "secret");
        mController = Robolectric.buildActivity(WriteSettingActivity.class, WriteSettingActivity.Companion.createIntent(setting, 0,
                camera.bleDevice(), EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_FTP_STANDBY, true, false)).setup();
        WriteSettingActivity activity = mController.get();
        camera.acceptConnection();

        View form = activity.findViewById(R.id.root_linear_layout);
        await(() -> form.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.start_text_button).performClick();
        AlertDialog done = camera.awaitResultDialog("DELETE_KEY_WRITE_SETTING_COMPOSABLE");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return camera;
    }

    private static String text(byte[] written) {
        return new String(written, 4, written.length - 4, StandardCharsets.UTF_8); // after the 4-byte frame header
    }
}
