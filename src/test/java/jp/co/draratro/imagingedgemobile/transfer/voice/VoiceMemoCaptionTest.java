package jp.co.draratro.imagingedgemobile.transfer.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer;
import jp.co.draratro.imagingedgemobile.transfer.host.SpeechCloud;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.GetCredentialsCallback;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.SpeechCredentialsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.webapi.WebApiServer;

/**
 * A photo's voice memo is transcribed when the caption editor shows it or when it is imported. The speech key comes
 * from the web API, the words from the speech stand-in (stubs.speech) that the phone's network routes Google's
 * service to.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoCaptionTest {

    private static String apiKey() throws Exception {
        AtomicReference<String> key = new AtomicReference<>();
        new SpeechCredentialsUtil().getApiKey(new GetCredentialsCallback() {
            public void completedGetApiKey(String apiKey, long expiredTime) { key.set(apiKey); }
            public void failedGetApiKey(SpeechCredentialsUtil.Error reason) { key.set("failed " + reason.mDetail); }
        }, null);
        StandInWebApi.await(() -> key.get() != null);
        return key.get();
    }

    @Test
    public void signedOutMemoEndsInAuthErrorAndSignedInUserGetsTheSpeechKey() throws Exception {
        CaptionEditTest.online();
        long id = CaptionEditTest.photo("DSC00020.JPG", true).getId();

        // Nobody is signed in: no key, the memo's state is an auth error and the panel says so.
        CaptionEditViewerActivity editor = Robolectric.buildActivity(CaptionEditViewerActivity.class,
                new Intent().putExtra("ARGS_PHOTOFILE_ID", id)).setup().get();
        StandInWebApi.await(() -> PhotoFileObserver.getInstance().getVoiceState(id) == EnumVoiceState.AUTH_ERROR);
        StandInWebApi.await(() -> editor.getString(R.string.str_voice_memo_text_err_msg_ng).contentEquals(
                ((TextView) editor.findViewById(R.id.voicememo_text)).getText()));

        // Signed in: the key comes from the web API and is kept until its expiry.
        StandInWebApi.start();
        try {
            CaptionEditTest.signIn();
            assertTrue(apiKey().startsWith("stand-in-speech-key-"));
            long expiry = AuthPreferenceUtil.getCloudSpeechCredentialTTL();
            assertTrue(expiry > System.currentTimeMillis() + 50 * 60 * 1000L);
            // Until then it is used without asking the server (which is down now).
            WebApiServer.stop();
            assertEquals(AuthPreferenceUtil.getCloudSpeechCredentialApiKey(), apiKey());
        } finally {
            StandInWebApi.stop();
        }
    }

    /** A photo imported with a memo (made by a shell command into the file %s), with "insert voice text" on. */
    private static PhotoFile importWithMemo(String name, String command) throws Exception {
        CaptionEditTest.online();
        CaptionEditTest.signIn();
        SpeechCloud.start();
        ServalPreferenceUtil.setAutoVoiceTextInsert(true);
        PhotoFile photo = CaptionEditTest.photo(name, true);
        File memo = new File(photo.getVoiceFilePath());
        assertEquals(0, new ProcessBuilder("sh", "-c", String.format(command, memo)).inheritIO().start().waitFor());
        PhotoFileObserver.getInstance().updateAutoVoiceInsertState(photo.getId(), EnumAutoVoiceInsertState.NEED_INSERT);
        ImportFromCameraSequencer.getInstance().execute(photo.getId());
        // The import is done with the memo once its text is inserted or the insert has failed.
        StandInWebApi.await(() -> !PhotoFileObserver.getInstance().getPhotoFile(photo.getId()).getAutoVoiceInsertState().isNecessaryToInsert());
        return PhotoFileObserver.getInstance().getPhotoFile(photo.getId());
    }

    @Test
    public void spokenMemoIsRecognisedIntoTheCaption() throws Exception {
        StandInWebApi.start();
        try {
            PhotoFile photo = importWithMemo("DSC00021.JPG",
                    "espeak-ng -v en-us+david -s 130 --stdout 'sunrise over the harbor' | sox -t wav - -r 16000 -c 1 -b 16 %s");
            assertEquals(EnumVoiceState.CONVERTED, photo.getVoiceState());
            String caption = IptcUtilsWrapper.getIptcData(photo).getIptcPreset().getImageContent().getCaptionDescription();
            assertTrue(caption, caption.toLowerCase().contains("harbor"));
        } finally {
            StandInWebApi.stop();
        }
    }

    @Test
    public void memoOverTheSizeLimitEndsInTheSizeStateAndTheFailureNotification() throws Exception {
        StandInWebApi.start();
        try {
            // A minute of a camera's 48 kHz stereo is over the service's 10 MB request limit.
            PhotoFile photo = importWithMemo("DSC00022.JPG", "sox -n -r 48000 -c 2 -b 16 %s trim 0 60");
            assertEquals(EnumVoiceState.VOICEMEMO_SIZE_OVER, photo.getVoiceState());
            // The app's notification of a failed insert, which opens the caption editor.
            StandInWebApi.await(() -> Shadows.shadowOf(NotificationUtil.INSTANCE.getManager()).getAllNotifications().size() == 1);
        } finally {
            StandInWebApi.stop();
        }
    }
}
