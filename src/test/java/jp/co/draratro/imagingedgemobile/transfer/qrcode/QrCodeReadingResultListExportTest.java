/*
 * Drives QrCodeReadingResultListActivity under Robolectric with a one-camera result list, clicks
 * its share buttons and picks a target in the list dialog that DialogManager shows. open builds
 * the activity from the intent that QrCodeReadingResultListComposable makes, then advances the
 * main looper past the buttons' click guard. chooseTargetAndOk closes earlier prompts, clicks a
 * row and presses OK. The first test registers a CSV share target and reads the shared file back
 * through the content resolver. The second checks that a target with no address writes no file and
 * starts nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.io.InputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * The QR reading result list: the CSV share writes the chosen addresses to a file and hands it
 * to a share app through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeReadingResultListExportTest {

    /**
     * The escaped comma in the name is what the CSV check needs: it reaches the file as the quoted
     * field "Cam,A".
     */
    private static final String CAMERA = "I01:C:Cam\\,A;D:desc;S:1234567;T:0;M:0123456789AB;T:1;M:A1B2C3D4E5F6;";

    @After
    public void tearDown() {
        // The dialog queue is one per process: drop this test's dialogs.
        DialogManager.getInstance().delete(null, null);
        // delete drops the queued dialogs, but one already on screen stays current, so it is
        // dismissed on its own before the looper is idled.
        if (DialogManager.getInstance().getCurrentDialog() != null) {
            DialogManager.getInstance().getCurrentDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void csvShareSendsTheWifiAddressesFileThroughTheFileProvider() throws Exception {
        QrCodeReadingResultListActivity activity = open(CAMERA);
        // Registers one activity that takes ACTION_SEND of text/csv in the default category, so a
        // package-manager query for CSV share targets finds one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/csv");
        ComponentName mailer = new ComponentName("org.example.mail", "org.example.mail.Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailer, filter);

        activity.findViewById(R.id.qr_result_list_select_csv_share).performClick();
        chooseTargetAndOk(1); // "Wi-Fi"

        // The activity starts a chooser, so the ACTION_SEND intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("jp.co.draratro.imagingedgemobile.transfer.fileprovider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // One line per camera: the Wi-Fi address, then name, description and serial, with the
            // comma-bearing name quoted and a newline ending the line.
            assertEquals("01:23:45:67:89:AB,\"Cam,A\",desc,1234567\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void noTargetAddressSharesNothing() {
        QrCodeReadingResultListActivity activity = open("I01:C:Cam;D:d;S:1234567;T:0;M:0123456789AB;");
        // Wired LAN only: this camera has no wired address, so neither share sends anything.
        activity.findViewById(R.id.qr_result_list_select_csv_share).performClick();
        chooseTargetAndOk(2);
        // The export's folder 'mac_add' under the external files dir must stay empty when the
        // camera has no address of the chosen kind.
        assertEquals(0, activity.getExternalFilesDir("mac_add").list().length);
        activity.findViewById(R.id.qr_result_list_select_share).performClick();
        // The plain share's dialog, row 0: with no address it starts no activity and the screen
        // stays open.
        chooseTargetAndOk(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static QrCodeReadingResultListActivity open(String payload) {
        ArrayList<QrCodeDataInfo> list = new ArrayList<>();
        list.add(new QrCodeDataInfo(payload));
        QrCodeReadingResultListActivity activity = Robolectric.buildActivity(QrCodeReadingResultListActivity.class,
                QrCodeReadingResultListComposable.createReadingResultIntent(list)).setup().get();
        // The buttons take a click only once a second has passed on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Idles first so the dialog opened by the click is current. performItemClick passes the row as
     * both position and id, and the positive button confirms. The last idle lets the
     * confirmation's work run before the caller checks results.
     */
    private static void chooseTargetAndOk(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
        // Prompts of the first resume (privacy policy) come first: the user closes them.
        while (dialog.getListView() == null) {
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = DialogManager.getInstance().getCurrentDialog();
        }
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
