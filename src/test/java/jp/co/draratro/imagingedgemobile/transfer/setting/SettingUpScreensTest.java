/*
 * Opens SettingUpActivity under Robolectric, with StandInWebApi running for each test. It changes
 * values on that screen and on the screens its rows open, then reads them back through
 * ServalPreferenceUtil. open waits out the rows' tap guard with a real sleep, clicks a row and
 * builds the started activity from its class name. DialogManager's queue is emptied after each
 * test so dialogs do not carry over.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;

/**
 * The app settings screen: values changed on it and on the screens it opens are the values the code that uses
 * them reads; every row opens a screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingUpScreensTest {
    private SettingUpActivity mSettings;

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        mSettings = Robolectric.buildActivity(SettingUpActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        DialogManager.getInstance().delete(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        StandInWebApi.stop();
    }

    /** Taps a row and starts the screen it asks for, as Android would. */
    private Activity open(int row) throws InterruptedException {
        // The rows take one tap a second (of the wall clock).
        Thread.sleep(1010);
        mSettings.findViewById(row).performClick();
        // getNextStartedActivity is null when the click started nothing, and the assertNotNull
        // fails the test there.
        Intent intent = shadowOf(mSettings).getNextStartedActivity();
        assertNotNull(intent);
        // Robolectric does not launch the intent itself, so the target activity is built and set
        // up here with that same intent, and its extras reach it.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /**
     * Turns the intent's component class name into a class; an unknown name becomes an
     * AssertionError, so callers need no checked exception.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void valuesChangedOnTheScreensAreReadBackByTheirUsers() throws Exception {
        mSettings.findViewById(R.id.setting_max_ftp_upload_number).performClick();
        // Prompts of the first resume (privacy policy) come first: the user closes them.
        StandInWebApi.await(() -> {
            // Polled until it returns true. Each pass dismisses a current dialog that lacks the
            // R.id.two radio button, and the poll stops once the dialog that has it is on top.
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            if (dialog != null && dialog.findViewById(R.id.two) == null) {
                dialog.dismiss();
            }
            return dialog != null && dialog.findViewById(R.id.two) != null;
        });
        AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
        ((RadioButton) dialog.findViewById(R.id.two)).setChecked(true);
        // Checking the second radio button and confirming stores 2, which both the preference and
        // the summary text then show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // UploadService sizes its upload pool with this value.
        assertEquals(2, ServalPreferenceUtil.getMaxFtpUploadNumber());
        // The summary on the settings screen shows the new value without the screen being
        // reopened.
        assertEquals("2", ((TextView) mSettings.findViewById(R.id.summary_max_ftp_upload_number)).getText().toString());

        // Goes through open, so this step first sleeps about a second.
        Activity rotation = open(R.id.setting_angle_meta);
        ((SwitchCompat) rotation.findViewById(R.id.setting_ftp_upload_image_orient)).setChecked(true);
        // FtpUploadTask writes the rotation into uploaded JPEGs on this flag.
        assertTrue(ServalPreferenceUtil.getFtpUploadAngleMetaFlag());
    }

    @Test
    public void everyRowOpensAScreenThatComesUp() throws Exception {
        // Six rows opened in turn; with the sleep in open, the loop takes at least six seconds.
        int[] rows = {R.id.setting_up_auto_ftp_upload, R.id.setting_up_import, R.id.setting_up_meta_editing,
                R.id.setting_angle_meta, R.id.setting_iptc_tag, R.id.setting_c2pa_cert_list};
        for (int row : rows) {
            // The row's resource entry name is the assertion message, so a failure names the row.
            assertTrue(mSettings.getResources().getResourceEntryName(row), !open(row).isFinishing());
        }
    }
}
