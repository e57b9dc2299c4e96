/*
 * Launches the app with two photos left in app storage, one of them with a voice memo, and a fake
 * media store behind mounted shared storage; the user taps external and then OK at the storage
 * prompt. PhotoMigrationService's state is polled until it is Completed. Then the success count,
 * the listed photos and the files are checked: both photos are listed as external files that
 * exist, the old files are gone, and the memo is readable through the content resolver.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.photoMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.FakeMediaStore;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J22 as an update meets it: photos an earlier version kept in the app's storage, and no storage chosen yet. The
 * start asks where photos go; shared storage moves them there through PhotoMigrationService, and they stay listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class PhotoMigrationTest {
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void photosInAppStorageMoveToTheSharedStorageChosenAtStartAndStayListed() throws Exception {
        // The web API server is stopped in tearDown even if the test fails.
        StandInWebApi.start();
        // The phone's shared storage.
        ShadowEnvironment.setExternalStorageState(ServalApplication.getInstance().getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // Installed before the photos are made and the app is launched, so the migration writes
        // into the fake store.
        FakeMediaStore.install();
        PhotoFile first = CaptionEditTest.photo("DSC00001.JPG", false);
        // The second photo is the one whose voice memo is followed below.
        PhotoFile second = CaptionEditTest.photo("DSC00002.JPG", true);

        mApp.launch();
        // Picks shared storage at the start's storage prompt; OK confirms it and starts the
        // migration.
        mApp.tap("external");
        mApp.tap("OK");
        // Waits at most 100 settles of 100 ms, about ten seconds, leaving early once the state is
        // Completed; the cast below fails if it never got there.
        for (int i = 0; i < 100 && !(PhotoMigrationService.Companion.getState().getValue() instanceof PhotoMigrationState.Completed); i++) {
            mApp.settle(100);
        }

        PhotoMigrationState.Completed done = (PhotoMigrationState.Completed) PhotoMigrationService.Companion.getState().getValue();
        assertEquals(2, done.getSucceedCount());
        List<PhotoFile> listed = PhotoFileObserver.getInstance().getAllPhotoFiles(true);
        assertEquals(2, listed.size());
        for (PhotoFile photo : listed) {
            assertTrue(photo instanceof ExternalPhotoFile);
            assertTrue(new File(photo.getFilePath()).isFile());
        }
        // The originals are gone: the photo and the memo both left app storage.
        assertFalse(new File(first.getFilePath()).exists());
        assertFalse(new File(second.getVoiceFilePath()).exists());
        // The voice memo went with its photo, into the shared storage's audio.
        PhotoFile withMemo = listed.stream().filter(p -> p.getFileName().equals("DSC00002.JPG")).findFirst().get();
        // After the move the voice path is a content URI, so it is opened through the resolver
        // rather than as a file.
        try (InputStream in = ServalApplication.getInstance().getContentResolver().openInputStream(Uri.parse(withMemo.getVoiceFilePath()))) {
            assertEquals(44, in.readAllBytes().length);
        }
    }
}
