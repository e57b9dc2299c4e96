/*
 * Drives the caption editor for a photo whose voice memo cannot be transcribed, then fetches the
 * speech API key through SpeechCredentialsUtil. Signed out, the memo's state in PhotoFileObserver
 * turns to AUTH_ERROR and the editor's voice memo text shows the error string. Signed in and with
 * StandInWebApi running, the key comes from the web API and is stored with its expiry in
 * AuthPreferenceUtil. The test then stops the server and asks for the key again to show that the
 * stored key is returned without a request.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.GetCredentialsCallback;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.SpeechCredentialsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

/**
 * A photo's voice memo is transcribed when the caption editor shows it. The speech key comes from
 * the web API; Google's recogniser itself cannot be reached from this host.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoCaptionTest {

    /**
     * Turns the asynchronous callback into a plain return value. The AtomicReference is filled
     * from whichever callback thread answers, and StandInWebApi.await polls until it is set.
     */
    private static String apiKey() throws Exception {
        AtomicReference<String> key = new AtomicReference<>();
        new SpeechCredentialsUtil().getApiKey(new GetCredentialsCallback() {
            public void completedGetApiKey(String apiKey, long expiredTime) { key.set(apiKey); }
            // A failure is stored as "failed " plus the reason's detail, so the wait still ends.
            // The caller's startsWith check then fails with that reason visible.
            public void failedGetApiKey(SpeechCredentialsUtil.Error reason) { key.set("failed " + reason.mDetail); }
        }, null);
        StandInWebApi.await(() -> key.get() != null);
        return key.get();
    }

    @Test
    public void signedOutMemoEndsInAuthErrorAndSignedInUserGetsTheSpeechKey() throws Exception {
        CaptionEditTest.online();
        // The id is what the editor receives in its ARGS_PHOTOFILE_ID extra and what
        // PhotoFileObserver is queried with below.
        long id = CaptionEditTest.photo("DSC00020.JPG", true).getId();

        // Nobody is signed in: no key, the memo's state is an auth error and the panel says so.
        CaptionEditViewerActivity editor = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                new Intent().putExtra("ARGS_PHOTOFILE_ID", id)).setup().get();
        // This part runs before StandInWebApi.start(), so no user session exists. Both the stored
        // state and the text on screen are awaited, because the editor fills the panel
        // asynchronously after setup().
        StandInWebApi.await(() -> PhotoFileObserver.getInstance().getVoiceState(id) == EnumVoiceState.AUTH_ERROR);
        StandInWebApi.await(() -> editor.getString(R.string.str_voice_memo_text_err_msg_ng).contentEquals(
                ((TextView) editor.findViewById(R.id.voicememo_text)).getText()));

        // Signed in: the key comes from the web API and is kept until its expiry.
        StandInWebApi.start();
        try {
            CaptionEditTest.signIn();
            assertTrue(apiKey().startsWith("stand-in-speech-key-"));
            // The stored expiry must lie more than 50 minutes ahead. For example, a key issued now
            // with a one-hour lifetime passes, while one with a 30-minute lifetime fails.
            long expiry = AuthPreferenceUtil.getCloudSpeechCredentialTTL();
            assertTrue(expiry > System.currentTimeMillis() + 50 * 60 * 1000L);
            // Until then it is used without asking the server (which is down now).
            WebApiServer.stop();
            // The server is stopped before this call, so equality with the stored key can only
            // come from the cached credential and not from a new request.
            assertEquals(AuthPreferenceUtil.getCloudSpeechCredentialApiKey(), apiKey());
        } finally {
            // Runs even when an assertion fails, so the web API is not left running into later
            // tests.
            StandInWebApi.stop();
        }
    }
}
