package jp.co.draratro.imagingedgemobile.transfer.caption;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.AccessTokenGetter;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;
import jp.co.draratro.imagingedgemobile.transfer.speech.SpeechRecognizerActivity;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

/**
 * The caption editor (J10) as a photo's viewer opens it: a template and typed text end up in the
 * photo's IPTC; dictation goes through text optimisation on the web API stand-in into the caption.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionEditTest {

    /** A JPEG in the app's storage, with a voice memo beside it when asked, as the photo list holds it. */
    public static PhotoFile photo(String name, boolean withVoiceMemo) throws Exception {
        File file = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
        File memo = new File(file.getParent(), name.replace(".JPG", ".WAV"));
        if (withVoiceMemo) {
            Files.write(memo.toPath(), new byte[44]);
        }
        PhotoFile photo = PhotoFile.create(-1L, null, name, "100MSDCF", "", "", null, true, false, false, false, false,
                withVoiceMemo ? EnumVoiceState.NOT_POST_CONVERT_TASK : EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET,
                null, file.getAbsolutePath(), withVoiceMemo ? memo.getAbsolutePath() : "", EnumC2paAuthState.None, "");
        long id = PhotoFileObserver.getInstance().addOrUpdateFile(photo);
        return PhotoFileObserver.getInstance().getPhotoFile(id);
    }

    /**
     * Dictation: what the recogniser heard goes through text optimisation on the web API stand-in,
     * and the optimised sentence is inserted into the caption being edited.
     */
    @Test
    public void dictatedSentenceIsOptimisedAndInsertedIntoTheCaption() throws Exception {
        StandInWebApi.start();
        try {
            signIn();
            online();
            // The user's football dictionary: its genre and words steer the optimisation.
            DictionaryDAO dictionaries = new DictionaryDAO();
            DictionaryDTO football = new DictionaryDTO();
            football.setTitle("Football");
            football.setSelect(true);
            dictionaries.addOrUpdateDictionary(football);
            dictionaries.setDictionaryGenre(football.getId(), "1", "Sports", "105", "Soccer");
            dictionaries.addOrUpdateWord(new WordDTO(football.getId(), "penalty", "", EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER), false);
            dictionaries.onDestroy();

            PhotoFile photo = photo("DSC00011.JPG", false);
            ActivityController<CaptionEditViewerActivity> editor = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                    new Intent().putExtra("ARGS_PHOTOFILE_ID", photo.getId())).setup();
            EditText edit = editor.get().findViewById(R.id.keyboard_input_edittext);
            edit.setText("Final: ");
            edit.setSelection(edit.length());
            Intent speech = new Intent().putExtra("ARGS_CURRENT_CAPTION_EDIT_POSITION", edit.length())
                    .putExtra("ARGS_PHOTOFILE_ID", photo.getId());
            SpeechRecognizerActivity dictation = Robolectric.buildActivity(SpeechRecognizerActivity.class, speech).setup().get();
            List<AbstractComposable> composables = ReflectionHelpers.getField(dictation, "mComposables");
            Bundle heard = new Bundle();
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                    new ArrayList<>(Arrays.asList("the  the match ended ,two to one after a penalti", "the match ended")));
            ((RecognitionListener) composables.get(0)).onResults(heard);
            StandInWebApi.await(dictation::isFinishing);

            ShadowActivity result = Shadows.shadowOf(dictation);
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            editor.get().onActivityResult(EnumRequestCode.SPEECH_INPUT_REQUEST.ordinal(), result.getResultCode(),
                    result.getResultIntent());
            assertEquals("Final: The match ended, two to one after a penalty", edit.getText().toString());
        } finally {
            StandInWebApi.stop();
        }
    }

    /** Signs in as a user would (the stand-in forgets its tokens when it stops). */
    public static void signIn() throws Exception {
        AtomicReference<String> signIn = new AtomicReference<>();
        new AccessTokenGetter(new AccessTokenGetter.AuthTokenAndUserInfoCallback() {
            public void successAuthTokenAndUserInfo() { signIn.set("ok"); }
            public void error(int resId) { signIn.set("error"); }
            public void errorMaintenanceRetry() { signIn.set("maintenance"); }
            public void unSupportedCountryError() { signIn.set("country"); }
        }, null).postGetAuthToken(StandInWebApi.authCode("caption-user"));
        StandInWebApi.await(() -> signIn.get() != null);
        assertEquals("ok", signIn.get());
    }

    /** The phone is online over Wi-Fi. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** A caption template picked in the editor, then typed on, is written into the photo's IPTC. */
    @Test
    public void templatedAndTypedCaptionIsWrittenIntoThePhoto() throws Exception {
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
        edit.setText("something else");

        c.get().findViewById(R.id.caption_template_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.caption_template_dialog_list) != null).findFirst().get();
        ListView list = dialog.findViewById(R.id.caption_template_dialog_list);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Match report: ", edit.getText().toString());

        edit.append("goal in the last minute");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Match report: goal in the last minute",
                IptcUtilsWrapper.getIptcData(photo).getIptcPreset().getImageContent().getCaptionDescription());
    }
}
