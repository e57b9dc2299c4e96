/*
 * Opens the speech-input screen. onCreate inflates the layout, reads the caption edit position
 * from the launching intent and hands it to SpeechRecognizerComposable, which returns it alongside
 * the recognized text.
 */
package jp.co.draratro.imagingedgemobile.transfer.speech;

import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

public class SpeechRecognizerActivity extends CommonActivity {

    public SpeechRecognizerActivity() {
        super("UI-SPEECH_RECOGNIZER");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_recognizer_activity);

        Intent intent = getIntent();
        // Defaults to -1 when the caller supplied no position.
        int position = intent.getIntExtra("ARGS_CURRENT_CAPTION_EDIT_POSITION",
                -1);
        mComposables.add(new SpeechRecognizerComposable(this, position));
    }

}
