package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryItem;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/**
 * Camera Bridge. From the photo list of the first start, the status icon's dialog starts FtpServerService on the
 * phone's Wi-Fi address; a camera logs in with what the standby screen shows and sends a voice memo and its photo,
 * which, checked for C2PA, join the photo list and the history together. A file the app can't take is then refused: it is recorded
 * as an error and receiving stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerReceiveTest {
    /**
     * Holds the unsupported file made during the test; it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        FtpServerUtil.stopForService();
        mApp.settle(100);
        StandInWebApi.stop();
    }

    @Test
    public void aPhotoAndItsVoiceMemoFromTheCameraJoinThePhotoListAndTheHistory() throws Exception {
        // Started before launch, because the start flow below runs against it.
        StandInWebApi.start();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        mApp.tap("status_view");
        mApp.tap("Start");
        // The camera command reads host, port, user and password from this screen, so it must be
        // in front when the command runs.
        assertEquals(FtpServerStandbyActivity.class, mApp.current().getClass());
        File memo = new File(getClass().getResource("/camera/DSC00001.WAV").toURI());
        // The WAV is sent before the JPG of the same name, and the photo below is expected to
        // carry it as its voice file.
        mApp.command("ftp-camera send " + memo + " " + new File(memo.getParentFile(), "DSC00001.JPG"));
        // Leaves the standby screen, so the photo list's grid is in front.
        mApp.back();

        GridView grid = mApp.current().findViewById(R.id.image_list_fragment_grid_view_for_all);
        // Polls for up to 40 × 250 ms = 10 s, stopping once the grid holds an item.
        for (int i = 0; i < 40 && grid.getCount() == 0; i++) {
            mApp.settle(250);
        }
        // Exactly one item: the memo joins its photo instead of appearing on its own.
        assertEquals(1, grid.getCount());
        PhotoFile photo = (PhotoFile) grid.getItemAtPosition(0);
        assertEquals("DSC00001.JPG", photo.getFileName());
        assertTrue(photo.getHasVoiceFile());
        // Checked past the C2PA stand-in: the camera's photo carries no manifest.
        assertEquals(EnumC2paAuthState.None, photo.getC2paState());
        // Index 0 is the newest entry; after the refusal below, the same index holds the refused
        // file.
        FtpServerHistoryItem received = FtpServerHistoryUtil.getInstance().get().get(0);
        assertEquals(EnumImportState.IMPORTED, received.getImportState());
        assertTrue(received.getVoiceFilePath().endsWith("DSC00001.WAV"));

        File notes = mFolder.newFile("NOTES.TXT");
        Files.writeString(notes.toPath(), "notes");
        // Sent on the same settings read before, because CameraFtpClient keeps them once set.
        mApp.command("ftp-camera send " + notes);
        FtpServerHistoryItem refused = FtpServerHistoryUtil.getInstance().get().get(0);
        assertEquals("NOTES.TXT", refused.getPhotoFileName());
        assertEquals(EnumImportState.ERROR_NOT_SUPPORTED_OTHER, refused.getImportState());
        // The refusal stops receiving, as the service's own flag reports.
        assertFalse(FtpServerService.isFtpServerStart());
        // The refused file adds nothing to the grid.
        assertEquals(1, grid.getCount());
    }
}
