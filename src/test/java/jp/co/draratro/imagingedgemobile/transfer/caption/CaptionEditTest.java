/*
 * Prepares photos, sign-in and network state, then drives CaptionEditViewerActivity through
 * Robolectric. One test saves a caption template, picks it from the editor's template dialog and
 * types after it. It then reads the caption back from the photo's IPTC after the screen is
 * destroyed. The other test picks drop-down values and checks one of them after a landscape
 * configuration change. The helpers are public and static so other test classes can call them.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.AccessTokenGetter;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.host.EarlierState;
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutUseCase;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The caption editor as a photo's viewer opens it: a template and typed text end up in the photo's
 * IPTC. The helpers serve the other caption tests (dictation, voice memo, genres).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionEditTest {

    /** A JPEG in the app's storage, with a voice memo beside it when asked, as the photo list holds it. */
    public static PhotoFile photo(String name, boolean withVoiceMemo) throws Exception {
        // The 32×24 black JPEG goes under 100MSDCF in the app's internal photo folder, and the
        // parent folders are created first so the write has a folder to go into.
        File file = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The memo path is always worked out, e.g. DSC00010.JPG gives DSC00010.WAV beside it; only
        // an upper-case .JPG suffix is replaced. The file is written and passed on only when
        // withVoiceMemo is true; otherwise record gets null.
        File memo = new File(file.getParent(), name.replace(".JPG", ".WAV"));
        if (withVoiceMemo) {
            Files.write(memo.toPath(), new byte[44]);
        }
        long id = EarlierState.record(file, withVoiceMemo ? memo : null);
        // The id from EarlierState.record is how the observer finds the PhotoFile that the screens
        // work with.
        return PhotoFileObserver.getInstance().getPhotoFile(id);
    }

    /** Signs in as a user would (the stand-in forgets its tokens when it stops). */
    public static void signIn() throws Exception {
        // Each callback stores its own word, so the wait below ends on whichever outcome comes
        // first, and the assert then names any failure.
        AtomicReference<String> signIn = new AtomicReference<>();
        new AccessTokenGetter(new AccessTokenGetter.AuthTokenAndUserInfoCallback() {
            public void successAuthTokenAndUserInfo() { signIn.set("ok"); }
            public void error(int resId) { signIn.set("error"); }
            public void errorMaintenanceRetry() { signIn.set("maintenance"); }
            public void unSupportedCountryError() { signIn.set("country"); }
        }, null).postGetAuthToken(StandInWebApi.authCode("caption-user"));
        // postGetAuthToken returns before any result arrives, so the test waits until one of the
        // callbacks has set a value.
        StandInWebApi.await(() -> signIn.get() != null);
        assertEquals("ok", signIn.get());
    }

    /** The phone is online over Wi-Fi. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are set on whichever network is active at the moment, so code asking
        // for the active network's capabilities sees internet over Wi-Fi.
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Returns the first dialog still showing that holds the template list, or null while none
     * does. Other dialogs opened at start-up are passed over by that view check.
     */
    private static AlertDialog templateDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(R.id.caption_template_dialog_list) != null).findFirst().orElse(null);
    }

    /** A caption template picked in the editor, then typed on, is written into the photo's IPTC. */
    @Test
    public void templatedAndTypedCaptionIsWrittenIntoThePhoto() throws Exception {
        // The template is saved, and onDestroy is called on this DAO, before the screen opens, so
        // the dialog lists it from the stored data.
        CaptionTemplateDAO templates = new CaptionTemplateDAO();
        CaptionTemplateDTO template = new CaptionTemplateDTO();
        template.setTitle("Match");
        template.setCaption("Match report: ");
        templates.add(template);
        templates.onDestroy();
        PhotoFile photo = photo("DSC00010.JPG", false);
        ActivityController<CaptionEditViewerActivity> c = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                new Intent().putExtra("ARGS_PHOTOFILE_ID", photo.getId())).setup();
        EditText edit = c.get().findViewById(R.id.keyboard_input_edittext);
        // Text typed before a template is picked is expected to be replaced by the template, as
        // the assertion after the dialog shows.
        edit.setText("something else");

        c.get().findViewById(R.id.caption_template_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Dialogs of the app's start (the privacy policy, with the web API of another test up) may
        // come first; the user closes them.
        for (int i = 0; i < 5 && templateDialog() == null; i++) {
            // At most five dialogs are dismissed, so a template dialog that never appears ends the
            // loop and fails at the lookup below instead of looping forever.
            ShadowDialog.getLatestDialog().dismiss();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = templateDialog();
        ListView list = dialog.findViewById(R.id.caption_template_dialog_list);
        // Clicks the first row of the list and confirms with the positive button; the idle after
        // it lets the pick reach the edit field.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Match report: ", edit.getText().toString());

        edit.append("goal in the last minute");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The caption is read from the photo only after back, pause, stop, destroy and an idle, so
        // any writing the screen does on leaving has run.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The expected value is "Match report: " followed by the appended text, showing that later
        // typing joins the template rather than replacing it.
        assertEquals("Match report: goal in the last minute",
                IptcUtilsWrapper.getIptcData(photo).getIptcPreset().getImageContent().getCaptionDescription());
    }

    /** A drop-down value the user picked stays picked when the phone turns to landscape. */
    @Test
    public void pickedDropDownValueSurvivesRotation() throws Exception {
        // Saves DESCRIPTION_CAPTION and URGENCY as the shortcut setting before the screen opens,
        // so the screen is built from that setting.
        new IptcShortcutUseCase(RuntimeEnvironment.getApplication()).saveSetting(new String[]{"DESCRIPTION_CAPTION", "URGENCY"});
        PhotoFile photo = photo("DSC00011.JPG", false);
        ActivityController<CaptionEditViewerActivity> c = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                new Intent().putExtra("ARGS_PHOTOFILE_ID", photo.getId())).setup();
        ((Spinner) c.get().findViewById(R.id.caption_screen_spinner)).setSelection(1);
        // Each selection is followed by an idle so its listener has run before the next one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) c.get().findViewById(R.id.iptc_country_code_spinner)).setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // A copy of the current configuration, with only the orientation changed, is handed to
        // onConfigurationChanged directly. The activity is not recreated, so the check reads the
        // same instance's views.
        Configuration landscape = new Configuration(c.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.get().onConfigurationChanged(landscape);
        // As the rotated screen is first drawn.
        assertEquals("High", ((Spinner) c.get().findViewById(R.id.iptc_country_code_spinner)).getSelectedItem());
    }
}
