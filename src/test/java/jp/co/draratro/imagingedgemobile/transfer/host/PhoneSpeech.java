/*
 * Fakes the phone's speech recogniser. install makes a recognition service resolvable for the
 * recognition service intent, so the app finds recognition available. The say command plays text
 * into the latest SpeechRecognizer's shadow as a sequence of callbacks: ready, level, partial
 * results, end of speech and the final result.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The phone's own speech recogniser, a device service: the phone offers a recognition service, and what the user
 * says (command {@code say TEXT}) reaches the recogniser the app listens with as the recogniser tells it: ready,
 * the voice's level, partial results word by word, end of speech, then the final result.
 */
public class PhoneSpeech implements AppStart.HostPart {
    /**
     * The recogniser already told it is ready, so ready is sent once per recogniser and not once
     * per say.
     */
    private SpeechRecognizer mReady;

    @Override
    public void install(AppStart start) {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        // The package and class name exist only in this resolve info. No service of that name
        // runs.
        service.serviceInfo.packageName = "com.android.speech";
        service.serviceInfo.name = "com.android.speech.RecognitionService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
    }

    @Override
    public boolean command(AppStart start, String[] words, String line) {
        if (!"say".equals(words[0])) {
            return false;
        }
        // substring(3) drops the word "say", and the rest of the line is the text.
        say(line.substring(3).trim());
        start.settle(500);
        return true;
    }

    /** The user says the text to the recogniser that listens now. */
    public void say(String text) {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Without a recogniser, with a destroyed one, or with one that never started listening,
        // nothing is delivered.
        if (recognizer == null || shadowOf(recognizer).isDestroyed() || shadowOf(recognizer).getLastRecognizerIntent() == null) {
            System.out.println("(no recogniser listens)");
            return;
        }
        ShadowSpeechRecognizer listening = shadowOf(recognizer);
        if (mReady != recognizer) {
            mReady = recognizer;
            listening.triggerOnReadyForSpeech(new Bundle());
        }
        listening.triggerOnRmsChanged(8f);
        // The text is split on whitespace, and each shorter prefix goes out as a partial result.
        // "take a photo" gives "take" and then "take a". One word gives none, and empty text gives
        // only a final result of "".
        List<String> words = Arrays.asList(text.split("\\s+"));
        for (int i = 1; i < words.size(); i++) {
            listening.triggerOnPartialResults(results(String.join(" ", words.subList(0, i))));
        }
        listening.triggerOnEndOfSpeech();
        listening.triggerOnResults(results(text));
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        // One confidence score to go with the one result.
        bundle.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] {0.9f});
        return bundle;
    }
}
