/*
 * Exports a stored preset from IptcListActivity to an XMP file and imports that file twice through
 * the document picker. The test writes the preset with IptcPresetManager and registers a share
 * target for text/xmp so the export has an app to send to. It clicks the row's menu and copies the
 * shared stream into a temp file. importFile answers the picker with that file. The first import
 * meets the preset still stored and gets a duplicate-name dialog, read through message. After the
 * preset is deleted, the second import starts the editor with the parsed preset.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.PickedDocuments;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An IPTC preset exported from the preset list as an XMP file through the share sheet, and that file imported back
 * through the document picker: refused while a preset of its title is there, opened in the preset editor after.
 */
@RunWith(RobolectricTestRunner.class)
public class IptcPresetFileTest {

    /**
     * Runs pending main-looper work so that clicks, dialogs and activity results take effect
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's dialog, once the user closed those that came before it (nobody is signed in to sync). */
    private static String message(String expected) {
        // Closes up to five dialogs, newest first, and stops when one shows the expected text. It
        // returns the last text read, or null if that dialog had no message view, so a failing
        // assert shows what was actually seen.
        String shown = null;
        for (int i = 0; i < 5 && !expected.equals(shown); i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            shown = message == null ? null : message.getText().toString();
            dialog.dismiss();
            idle();
        }
        return shown;
    }

    /** The document picker answers the app's import with that file. */
    private static void importFile(IptcListActivity list, File file) {
        // Clicking import must start an activity for a result, and the check on its action fails
        // the test otherwise. The reply is sent back against that same intent.
        shadowOf(list).clickMenuItem(R.id.iptc_import);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedDocuments.uri(file)));
        idle();
    }

    @Test
    public void exportedPresetIsImportedBackOnceItsTitleIsFree() throws Exception {
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        IptcData preset = new IptcData();
        preset.setPresetTitle("Harbour at dawn");
        preset.getIptcPreset().getImageContent().setAltText("Boats leaving the harbour");
        long presetId;
        // The manager is closed right after writing, and the returned id is kept so the preset can
        // be deleted later.
        try (IptcPresetManager presets = new IptcPresetManager(org.robolectric.RuntimeEnvironment.getApplication())) {
            presetId = presets.writeIptcPreset(preset);
        }
        IptcListActivity list = Robolectric.buildActivity(IptcListActivity.class).setup().get();
        // Adds an activity that takes ACTION_SEND of text/xmp with the default category, so the
        // export's send has a target to resolve.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/xmp");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(mail, filter);

        ListView rows = list.findViewById(R.id.iptc_list);
        // The first row's menu button opens a dialog whose list holds the row's actions.
        rows.getChildAt(0).findViewById(R.id.iptc_menu).performClick();
        idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(4), 4, 4); // "Export"
        idle();
        // The started intent wraps the send intent under EXTRA_INTENT. The send must grant read
        // access to its stream Uri, or the receiving app could not open it.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(Files.createTempDirectory("picked").toFile(), "Harbour.xmp");
        // The shared Uri is opened through the activity's resolver, so this reads the exported
        // bytes as a receiving app would.
        try (InputStream in = list.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            Files.copy(in, file.toPath());
        }

        importFile(list, file);
        // The expected text is the duplicate-name string formatted with the preset's title.
        String refused = list.getString(R.string.str_iptc_preset_error_duplicate_name, "Harbour at dawn");
        assertEquals(refused, message(refused));

        // Deleting the stored preset frees the title, so the same file now imports.
        try (IptcPresetManager presets = new IptcPresetManager(list)) {
            presets.deleteIptcPreset(presetId);
        }
        importFile(list, file);
        // The imported preset reaches the editor as a serializable extra, under the key
        // IptcPresetEditViewerActivity reads its preset from.
        IptcData imported = (IptcData) shadowOf(list).getNextStartedActivity().getSerializableExtra("ARGS_IPTC_PRESET_DTO_ID");
        assertEquals("Harbour at dawn", imported.getPresetTitle());
        assertEquals("Boats leaving the harbour", imported.getIptcPreset().getImageContent().getAltText());
    }
}
