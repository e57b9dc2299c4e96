package jp.co.draratro.imagingedgemobile.transfer.wifisetting.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.ScanCameraActivity;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecuritySystem;

/**
 * An access point poured into a camera from the scan screen: the camera found and paired, the access points it sees
 * listed, one chosen and its password typed, the setting written; on the camera's result the photo list comes back,
 * and a parameter error the camera reports is named to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPointPreviewFlowTest {
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() {
        DialogManager.getInstance().delete(null, null);
    }

    @Test
    public void accessPointIsPouredIntoTheCamera() throws Exception {
        // Result: length 7, status byte 3 = 0 (connected).
        FakeBleCamera camera = pour(new byte[] {7, 0, 0, 0, 0, 0, 0, 0});
        assertEquals("studio", text(camera.mWritten.get("cc73")));
        assertEquals("abcdefgh", text(camera.mWritten.get("cc74")));
        DialogManager.getInstance().getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> mApp.current() instanceof ImageListActivity);
    }

    @Test
    public void parameterErrorOfTheCameraNamesThePassword() throws Exception {
        // Result: status byte 3 = 2 (parameter error), flags in bytes 4-7: 0x2, the password.
        pour(new byte[] {7, 0, 0, 2, 0, 0, 0, 2});
        TextView message = DialogManager.getInstance().getCurrentDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().trim().endsWith("\nPassword"));
    }

    @Test
    public void networkEnteredByHandIsNotCalledUnsecured() throws Exception {
        camera(new byte[] {7, 0, 0, 0, 0, 0, 0, 0});
        mApp.tap("Enter a network by hand");
        mApp.type("ssid_field", "studio");
        mApp.type("password_field", "abcdefgh");
        mApp.tap("text_next");
        TextView message = DialogManager.getInstance().getCurrentDialog().findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wifi_settings_security_description),
                message.getText().toString());
    }

    /** Finds the camera, picks its access point "studio", types the password and writes; the camera answers so. */
    private FakeBleCamera pour(byte[] answer) throws Exception {
        FakeBleCamera camera = camera(answer);
        mApp.tap("studio");
        mApp.type("password_field", "abcdefgh");
        mApp.tap("text_next");
        mApp.tap("ap_preview_write_settings_button");
        await(() -> camera.answeredWith("DELETE_KEY_AP_PREVIEW_COMPOSABLE"));
        return camera;
    }

    /** Finds the camera, which answers a write so, and waits for the access points it sees. */
    private FakeBleCamera camera(byte[] answer) throws Exception {
        // The user granted what the app asked for at its first start.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        mApp.launch(ScanCameraActivity.Companion.createIntent(null, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING, false));
        FakeBleCamera camera = new FakeBleCamera("00:11:22:33:44:66")
                // Support info: the access point list (data type 0x0E) supported; range: every security.
                .readable(BleUUID.AP_SETTINGS_CHARA_READ_SUPPORTINFO, new byte[] {3, 0x00, 0x0E, 1})
                .readable(BleUUID.AP_SETTINGS_CHARA_RANGE_SECURITY, new byte[] {7, 0, 0, 0, 0, 0, 0x3F})
                .writable(BleUUID.AP_SETTINGS_CHARA_OPERATION, BleUUID.AP_SETTINGS_CHARA_SSID, BleUUID.AP_SETTINGS_CHARA_PASSWORD,
                        BleUUID.AP_SETTINGS_CHARA_SECURITY, BleUUID.AP_SETTINGS_CHARA_IPADDRESS_SETTING,
                        BleUUID.AP_SETTINGS_CHARA_PRIORITYCONNECTION)
                .answers(BleUUID.AP_SETTINGS_CHARA_CONNECTION, BleUUID.AP_SETTINGS_CHARA_OPERATION, answer)
                .seesAccessPoints(() -> List.of(FakeBleCamera.accessPoint("studio", 1, 3, EnumSecuritySystem.SECURITY_WPA2.ordinal(), 1)))
                .advertise("CAM-02");
        await(() -> shows("CAM-02"));
        mApp.tap("CAM-02");
        await(() -> shows("studio"));
        return camera;
    }

    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            mApp.settle(250);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether the screen or its dialog shows that text. */
    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        mApp.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (DialogManager.getInstance().getCurrentDialog() != null) {
            DialogManager.getInstance().getCurrentDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    private static String text(byte[] written) {
        return new String(written, 4, written.length - 4, StandardCharsets.UTF_8); // after the 4-byte frame header
    }
}
