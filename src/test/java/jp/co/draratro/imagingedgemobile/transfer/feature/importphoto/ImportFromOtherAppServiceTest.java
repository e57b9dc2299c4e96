/*
 * Calls ImportFromOtherAppService and ImportFromOtherAppUtil directly, with a fake media store and
 * internal content storage. A JPEG is placed in the tagging folder and registered, and a matching
 * PhotoFile record makes the diff empty. Two imports are then run by hand: one cancelled through
 * the receiver's broadcast, one too large for free storage. Before each import the importing flag
 * is set, so its clearing shows the import ended. runImport lets the static start call build the
 * service intent, pulls it off the shadow application and runs onHandleIntent on the test thread.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.draratro.imagingedgemobile.transfer.FakeMediaStore;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * Import from the phone maker's TAGGING folder (the start's way is in {@link AppFolderImportTest}): a photo
 * already imported is not offered again; a cancelled import, or a set larger than the free storage, copies nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportFromOtherAppServiceTest {
    private FakeMediaStore mMediaStore;

    @Before
    public void setUp() {
        // Storage state is set to mounted for the app's files folder before any FilePathUtil path
        // is used.
        ShadowEnvironment.setExternalStorageState(ServalApplication.getInstance().getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // The fake store is what the import reads; taggingJpeg adds each file to it.
        mMediaStore = FakeMediaStore.install();
        FilePathUtil.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
    }

    private File taggingJpeg(String name) throws Exception {
        File file = new File(FilePathUtil.getXperiaCooperationFolderPath(), name);
        // mkdirs returns false when the folder already exists, so isDirectory covers every call
        // after the first.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Registered with its path relative to storage, as the media store lists it.
        mMediaStore.addImage(file, FilePathUtil.getRelativePathFromFilePath(file.getAbsolutePath()));
        return file;
    }

    private void runImport(List<MediaStoreDataItem> targets, boolean cancelFromNotification) {
        // The static call does not run the import; the intent it starts is taken back from the
        // shadow application below.
        ImportFromOtherAppService.startImportFromXperia(new ArrayList<>(targets));
        Intent intent = shadowOf(ServalApplication.getInstance()).getNextStartedService();
        // The service is built and created but not started; onHandleIntent is called directly, so
        // the import runs synchronously here.
        ImportFromOtherAppService service = Robolectric.buildService(ImportFromOtherAppService.class, intent).create().get();
        if (cancelFromNotification) {
            // The cancel is broadcast, and the main looper is idled so the receiver has handled it
            // before the import begins.
            service.sendBroadcast(ImportFromOtherAppReceiver.createCancelIntent(service, EnumImportOther.XPERIA, targets.size()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.onHandleIntent(intent);
    }

    @Test
    public void importedCancelledOrTooLargePhotosAreNotCopied() throws Exception {
        taggingJpeg("DSC00002.JPG");
        // Already in the list as a TAGGING photo: not offered again.
        PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, "DSC00002.JPG", "XPERIA_TAGGING", "", "", null,
                true, false, false, true, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, null,
                FilePathUtil.getLocalXperiaDirPath() + "DSC00002.JPG", "", EnumC2paAuthState.None, ""));
        assertTrue(ImportFromOtherAppUtil.getDiffPhotoFiles(EnumImportOther.XPERIA, EnumImportDiffTime.ALL).isEmpty());

        // Cancelled from the notification, or more than the free storage: nothing is copied and the import ends.
        ServalPreferenceUtil.setIsImportingFromXperia(true);
        // 1000 bytes fits in free storage, so only the cancel stops this import.
        runImport(Collections.singletonList(new MediaStoreDataItem(1L, "DCIM/XPERIA/TAGGING/", "DSC00003.JPG", 1000)), true);
        assertFalse(ServalPreferenceUtil.isImportingFromXperia());
        // The cancel result stays on show.
        assertNotNull(shadowOf((NotificationManager) ServalApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(EnumNotificationId.IMPORT_FROM_XPERIA.ordinal()));

        ServalPreferenceUtil.setIsImportingFromXperia(true);
        // Long.MAX_VALUE / 2 bytes, about 4.6e18, exceeds any free storage, and no cancel is sent,
        // so the storage check alone ends this import.
        runImport(Collections.singletonList(new MediaStoreDataItem(1L, "DCIM/XPERIA/TAGGING/", "DSC00003.JPG", Long.MAX_VALUE / 2)), false);
        assertFalse(ServalPreferenceUtil.isImportingFromXperia());
        // No copy was made in the local import folder.
        assertFalse(new File(FilePathUtil.getLocalXperiaDirPath(), "DSC00003.JPG").exists());
    }
}
