/*
 * Sets up a signed-in, online user with a selected Football dictionary, a phone recogniser from
 * PhoneSpeech and the RECORD_AUDIO permission, then opens CaptionEditViewerActivity for one photo.
 * The microphone button starts SpeechRecognizerActivity, which is built from the started intent,
 * fed a sentence and waited on until it finishes. Its result goes back to the editor through
 * onActivityResult with the speech request code. StandInWebApi is stopped in finally, so it stops
 * even when an assertion fails.
 */
package jp.co.draratro.imagingedgemobile.transfer.speech;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;
import jp.co.draratro.imagingedgemobile.transfer.host.PhoneSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Dictation in the caption editor: its microphone opens the speech screen, what the phone's recogniser heard is
 * optimised by TextOptLib against the web API stand-in and inserted into the caption.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationOptimiseTest {

    @Test
    public void dictatedSentenceIsOptimisedAndInsertedIntoTheCaption() throws Exception {
        StandInWebApi.start();
        try {
            CaptionEditTest.signIn();
            CaptionEditTest.online();
            // The user's football dictionary: its genre and words steer the optimisation.
            DictionaryDAO dictionaries = new DictionaryDAO();
            DictionaryDTO football = new DictionaryDTO();
            football.setTitle("Football");
            football.setSelect(true);
            dictionaries.addOrUpdateDictionary(football);
            // The genre and the word below are keyed to the id of the dictionary just stored.
            dictionaries.setDictionaryGenre(football.getId(), "1", "Sports", "105", "Soccer");
            // 'penalty' is the spelling the final assertion expects in place of the spoken
            // 'penalti'.
            dictionaries.addOrUpdateWord(new WordDTO(football.getId(), "penalty", "", EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER), false);
            dictionaries.onDestroy();

            // The phone has a recogniser, and the app may use the microphone.
            PhoneSpeech phone = new PhoneSpeech();
            phone.install(null);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

            PhotoFile photo = CaptionEditTest.photo("DSC00011.JPG", false);
            ActivityController<CaptionEditViewerActivity> editor = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                    new Intent().putExtra("ARGS_PHOTOFILE_ID", photo.getId())).setup();
            EditText edit = editor.get().findViewById(R.id.keyboard_input_edittext);
            // Moving the cursor to the end makes the dictated text land after 'Final: ' rather
            // than at the start.
            edit.setText("Final: ");
            edit.setSelection(edit.length());
            editor.get().findViewById(R.id.speech_input_btn).performClick();
            Intent speech = Shadows.shadowOf(editor.get()).getNextStartedActivity();
            SpeechRecognizerActivity dictation = Robolectric.buildActivity(SpeechRecognizerActivity.class, speech).setup().get();
            // The sentence has a doubled 'the', a double space, a space before a comma and a
            // misspelling. The expected caption shows each one corrected and the first letter
            // capitalised.
            phone.say("the  the match ended ,two to one after a penalti");
            // Polls until the dictation screen has called finish, so its result code and intent
            // are set.
            StandInWebApi.await(dictation::isFinishing);

            ShadowActivity result = Shadows.shadowOf(dictation);
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            // Robolectric does not pass results between activities on its own, so the editor gets
            // the dictation's result directly, with SPEECH_INPUT_REQUEST's ordinal as the request
            // code.
            editor.get().onActivityResult(EnumRequestCode.SPEECH_INPUT_REQUEST.ordinal(), result.getResultCode(),
                    result.getResultIntent());
            assertEquals("Final: The match ended, two to one after a penalty", edit.getText().toString());
        } finally {
            StandInWebApi.stop();
        }
    }
}
