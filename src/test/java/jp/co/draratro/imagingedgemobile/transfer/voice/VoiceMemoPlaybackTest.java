/*
 * Plays a voice memo that arrives from a simulated camera over FTP. The test walks the app from
 * launch to the photo list, starts receiving, and has the camera send a WAV together with its
 * JPEG. It then opens the photo's caption editor and starts the memo preview. The player must show
 * a length of 00:01 and a pause label while playing, then return to the play label once the
 * one-second memo has ended.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/** A photo's voice memo from the camera plays in its caption editor, for the memo's length, and ends by itself. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoPlaybackTest {
    /**
     * One AppStart drives the whole flow: launching, taps by view name or text, shell-like
     * commands and settling the main looper.
     */
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        // The FTP service is stopped first and the looper is given 100 ms to finish its callbacks
        // before the web API goes down, so that shutdown does not call a server that has already
        // stopped.
        FtpServerUtil.stopForService();
        mApp.settle(100);
        StandInWebApi.stop();
    }

    @Test
    public void theMemoPlaysForItsLengthAndEnds() throws Exception {
        StandInWebApi.start();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        mApp.tap("status_view");
        // "Start" on the status view is tapped before the send, so that a receiver is running when
        // the simulated camera connects.
        mApp.tap("Start");
        File memo = new File(getClass().getResource("/camera/DSC00001.WAV").toURI());
        // The memo and its photo share the base name DSC00001 and are sent in one command, which
        // is how the app ties the WAV to the JPEG.
        mApp.command("ftp-camera send " + memo + " " + new File(memo.getParentFile(), "DSC00001.JPG"));
        mApp.tap("standbyStop");
        mApp.tap("DSC00001");
        mApp.tap("voice_preview_button");
        View player = mApp.current().findViewById(R.id.caption_voicememo_preview_layout);
        TextView play = player.findViewById(R.id.play_button);
        assertEquals("00:01", ((TextView) player.findViewById(R.id.voice_end_time)).getText().toString());
        assertEquals(mApp.current().getString(R.string.btn_pause), play.getText().toString());
        // 1500 ms is longer than the 00:01 memo, so playback must have ended by itself and the
        // button must have switched back to play.
        mApp.settle(1500);
        assertEquals(mApp.current().getString(R.string.btn_play), play.getText().toString());
    }
}
