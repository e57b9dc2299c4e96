/*
 * Loads the app's resources under Robolectric and checks format strings and menu arrays against
 * the argument order and row positions their callers use. A reordered placeholder or menu row
 * fails here.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own resources as the screens read them: R's ids resolve to the bundled strings and arrays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    /**
     * Taken from the application Robolectric creates for each test, so the strings come from the
     * resources its default configuration selects.
     */
    private final Resources mResources = RuntimeEnvironment.getApplication().getResources();

    /**
     * The server label is formatted with 2 first and passed as the second argument of the outer
     * string, so the placeholders of both strings are exercised.
     */
    @Test
    public void formatStringTakesTheArgumentsInTheOrderTheCallersPass() {
        // BleDialogUtil / FtpCameraSelectedComposable pass camera name, server slot, FTP setting name.
        assertEquals("Upload #1 was written to Server 2 of CAM-01.",
                mResources.getString(R.string.str_camera_ftp_settings_list_dialog_write_finished,
                        "CAM-01", mResources.getString(R.string.str_ftp_setting_server_label, 2), "Upload #1"));
        // FtpSettingListAdapter passes the limit as an int.
        assertEquals("You can save up to 30 FTP settings.",
                mResources.getString(R.string.str_ftp_settings_error_too_much, 30));
    }

    @Test
    public void ftpSettingMenuRowsFollowTheOrderTheAdapterHandles() {
        // FtpSettingListAdapter.onMenuClick: 0 default, 1 edit, 2 copy, 3 delete (greyed while uploading), 4 upload to camera.
        String[] menu = mResources.getStringArray(R.array.ftp_setting_list_item_menu);
        String[] selectedMenu = mResources.getStringArray(R.array.ftp_setting_list_selected_item_menu);
        assertArrayEquals(new String[] {"Set as default", "Edit", "Copy", "Delete", "Upload to camera"}, menu);
        // The selected-row menu must have the same number of rows, with Delete still at index 3,
        // because the adapter's row indices apply to both arrays.
        assertEquals(menu.length, selectedMenu.length);
        assertEquals("Delete", selectedMenu[3]);
    }
}
