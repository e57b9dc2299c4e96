package jp.co.draratro.imagingedgemobile.transfer.wifisetting.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.FakeBleCamera;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumIpAddressSetting;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting;

/**
 * The Wi-Fi setting preview pours an access point into the camera and, on the camera's result,
 * returns to the photo list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPointPreviewFlowTest {
    private ActivityController<AccessPointPreviewActivity> mController;

    @After
    public void tearDown() {
        DialogManager.getInstance().delete(null, null);
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accessPointIsPouredIntoTheCamera() throws Exception {
        FakeBleCamera camera = new FakeBleCamera("00:11:22:33:44:66")
                .writable(BleUUID.AP_SETTINGS_CHARA_OPERATION, BleUUID.AP_SETTINGS_CHARA_SSID, BleUUID.AP_SETTINGS_CHARA_PASSWORD,
                        BleUUID.AP_SETTINGS_CHARA_SECURITY, BleUUID.AP_SETTINGS_CHARA_IPADDRESS_SETTING,
                        BleUUID.AP_SETTINGS_CHARA_PRIORITYCONNECTION, BleUUID.AP_SETTINGS_CHARA_IPADDRESS,
                        BleUUID.AP_SETTINGS_CHARA_SUBNETMASK, BleUUID.AP_SETTINGS_CHARA_DEFAULTGATEWAY)
                // Result: length 7, status byte 3 = 0 (connected).
                .answers(BleUUID.AP_SETTINGS_CHARA_CONNECTION, BleUUID.AP_SETTINGS_CHARA_OPERATION, new byte[] {7, 0, 0, 0, 0, 0, 0, 0});
        WifiSetting setting = new WifiSetting();
        setting.setSsid("studio");
        setting.setPassword("abcdefgh");
        setting.setIpAddressSetting(EnumIpAddressSetting.IPADDRESS_MANUAL);
        setting.setIpAddress("192.0.2.20");
        setting.setSubnetMask("255.255.255.0");
        setting.setDefaultGateway("192.0.2.1");

        mController = Robolectric.buildActivity(AccessPointPreviewActivity.class,
                AccessPointPreviewActivity.Companion.createIntent(setting, camera.bleDevice())).setup();
        AccessPointPreviewActivity activity = mController.get();
        activity.findViewById(R.id.ap_preview_write_settings_button).performClick();
        camera.acceptConnection();
        AlertDialog done = camera.awaitResultDialog("DELETE_KEY_AP_PREVIEW_COMPOSABLE");

        assertEquals("studio", text(camera.mWritten.get("cc73")));
        assertEquals("abcdefgh", text(camera.mWritten.get("cc74")));
        assertEquals("192.0.2.1", text(camera.mWritten.get("cc7a")));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (!ImageListActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    private static String text(byte[] written) {
        return new String(written, 4, written.length - 4, StandardCharsets.UTF_8); // after the 4-byte frame header
    }
}
