package jp.co.draratro.imagingedgemobile.transfer.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.setting.SettingUpActivity;
import stubs.webapi.WebApiServer;

/**
 * The force-update check of the first resumed screen against the version config of the web API stand-in, its
 * 24-hour grace period, and the maintenance answer of the service-availability check on the photo list.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateCheckTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        // One above the minimum that tearDown restores; the maintenance test uses that lower value
        // to get no update prompt, while the update tests need this higher one.
        WebApiServer.setMinVersionCode(230250523L);
    }

    @After
    public void tearDown() throws Exception {
        // The dialog queue is one per process: drop this test's dialogs.
        DialogManager.getInstance().delete(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        WebApiServer.setMinVersionCode(230250522L);
        WebApiServer.setServiceAvailable(true);
        StandInWebApi.stop();
    }

    private static AlertDialog dialogOnFirstScreen() throws Exception {
        Robolectric.buildActivity(SettingUpActivity.class).setup();
        // Under load the privacy-policy prompt may come up first: only an update dialog counts.
        StandInWebApi.await(() -> {
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            // The positive label must be either the forced-update button or the skippable prompt's
            // update-now button, joined into one regex alternation with |.
            return dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()).matches(
                            dialog.getContext().getString(R.string.str_force_update_force_btn) + "|"
                                    + dialog.getContext().getString(R.string.str_force_update_skippable_btn_now));
        });
        return DialogManager.getInstance().getCurrentDialog();
    }

    /**
     * Skip counts as offered only when the negative button exists and is visible; a hidden one
     * counts as not offered.
     */
    private static boolean offersSkip(AlertDialog dialog) {
        Button skip = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        return skip != null && skip.getVisibility() == View.VISIBLE;
    }

    @Test
    public void newerVersionForcesTheUpdateWithoutSkipBeforeFirstSetup() throws Exception {
        AlertDialog dialog = dialogOnFirstScreen();
        assertEquals(dialog.getContext().getString(R.string.str_force_update_force_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(offersSkip(dialog));
    }

    @Test
    public void afterSetupTheFirstPromptStartsTheGracePeriodAndOffersSkip() throws Exception {
        // The prompt becomes skippable only once first setup is complete, as the first test shows
        // by contrast.
        ServalPreferenceUtil.setFirstSettingCompleteFlag(true);
        assertTrue(offersSkip(dialogOnFirstScreen()));
        // Zero reads as no grace period begun, so a non-zero time shows that the first prompt
        // recorded its start.
        assertNotEquals(0L, ServalPreferenceUtil.getForceUpdateGracePeriodStartTime());
    }

    @Test
    public void aDayAfterTheFirstPromptSkipIsNoLongerOffered() throws Exception {
        ServalPreferenceUtil.setFirstSettingCompleteFlag(true);
        // A start exactly DAY back means 86,400,000 ms have passed, the full grace period, so skip
        // is withheld.
        ServalPreferenceUtil.setForceUpdateGracePeriodStartTime(System.currentTimeMillis() - DAY);
        assertFalse(offersSkip(dialogOnFirstScreen()));
    }

    @Test
    public void maintenanceAnswerShowsTheMaintenanceDialogOnThePhotoList() throws Exception {
        WebApiServer.setMinVersionCode(230250522L);
        WebApiServer.setServiceAvailable(false);
        Robolectric.buildActivity(ImageListActivity.class).setup();
        // The privacy-policy prompt of the first resume comes first: the user closes it.
        StandInWebApi.await(() -> {
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            // Any other dialog, such as the privacy-policy prompt, is dismissed each time the
            // check runs, so the queue can move on to the maintenance dialog.
            if (dialog != null && dialog.findViewById(R.id.maintenance_msg) == null) {
                dialog.dismiss();
            }
            return dialog != null && dialog.findViewById(R.id.maintenance_msg) != null;
        });
        TextView message = DialogManager.getInstance().getCurrentDialog().findViewById(R.id.maintenance_msg);
        assertTrue(message.getText().toString().startsWith(message.getContext().getString(R.string.str_warning_dialog_maintenance)));
    }
}
