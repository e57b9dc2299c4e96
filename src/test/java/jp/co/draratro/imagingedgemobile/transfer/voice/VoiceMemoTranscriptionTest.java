/*
 * Imports photos that carry a voice memo while automatic voice-text insertion is on, so each memo
 * is sent for speech recognition. A shell command writes the memo into the photo's voice file
 * path. The photo is marked NEED_INSERT and handed to ImportFromCameraSequencer, and the test
 * waits until PhotoFileObserver no longer reports an insert as necessary. A clearly spoken memo
 * must end CONVERTED, with its words in the photo's IPTC caption. An oversized memo must end in
 * VOICEMEMO_SIZE_OVER and raise exactly one notification.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer;
import jp.co.draratro.imagingedgemobile.transfer.host.SpeechCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Imported photos' voice memos with "insert voice text" on: VoiceMemoTranscription sends each memo to Google's
 * speech service, which the phone's network routes to the speech stand-in (stubs.speech) on loopback. One test, as
 * the app's token queue outlives a test's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoTranscriptionTest {

    /** A photo imported with a memo, made by a shell command into the file %s. */
    private static PhotoFile importWithMemo(String name, String command) throws Exception {
        // The command is formatted with this photo's getVoiceFilePath, so the generated audio
        // lands exactly where the import looks for the memo.
        PhotoFile photo = CaptionEditTest.photo(name, true);
        // inheritIO lets the command's output appear in the test log. An exit code other than zero
        // fails here, before any import runs, for example when espeak-ng or sox is not installed.
        assertEquals(0, new ProcessBuilder("sh", "-c", String.format(command, photo.getVoiceFilePath())).inheritIO().start().waitFor());
        // Without NEED_INSERT the sequencer would have no voice text to insert, and the wait below
        // would end at once.
        PhotoFileObserver.getInstance().updateAutoVoiceInsertState(photo.getId(), EnumAutoVoiceInsertState.NEED_INSERT);
        ImportFromCameraSequencer.getInstance().execute(photo.getId());
        // The import is done with the memo once its text is inserted or the insert has failed.
        StandInWebApi.await(() -> !PhotoFileObserver.getInstance().getPhotoFile(photo.getId()).getAutoVoiceInsertState().isNecessaryToInsert());
        // The photo is read again from PhotoFileObserver because the object from before the import
        // does not carry the voice state that was set afterwards.
        return PhotoFileObserver.getInstance().getPhotoFile(photo.getId());
    }

    @Test
    public void spokenMemoBecomesTheCaptionAndAnOversizedOneEndsInTheSizeState() throws Exception {
        StandInWebApi.start();
        try {
            CaptionEditTest.online();
            CaptionEditTest.signIn();
            SpeechCloud.start();
            // This preference is what makes the sequencer send memos for recognition during
            // import.
            ServalPreferenceUtil.setAutoVoiceTextInsert(true);

            PhotoFile spoken = importWithMemo("DSC00021.JPG",
                    "espeak-ng -v en-us+david -s 130 --stdout 'sunrise over the harbor' | sox -t wav - -r 16000 -c 1 -b 16 %s");
            assertEquals(EnumVoiceState.CONVERTED, spoken.getVoiceState());
            String caption = IptcUtilsWrapper.getIptcData(spoken).getIptcPreset().getImageContent().getCaptionDescription();
            // The caption is passed as the assertion message, so a failing run shows what the
            // recognizer returned. Lower-casing allows any capitalization in the transcript.
            assertTrue(caption, caption.toLowerCase().contains("harbor"));

            // A minute of a camera's 48 kHz stereo is over the service's 10 MB request limit.
            PhotoFile oversized = importWithMemo("DSC00022.JPG", "sox -n -r 48000 -c 2 -b 16 %s trim 0 60");
            assertEquals(EnumVoiceState.VOICEMEMO_SIZE_OVER, oversized.getVoiceState());
            // The app's notification of a failed insert, which opens the caption editor.
            StandInWebApi.await(() -> Shadows.shadowOf(NotificationUtil.INSTANCE.getManager()).getAllNotifications().size() == 1);
        } finally {
            StandInWebApi.stop();
        }
    }
}
