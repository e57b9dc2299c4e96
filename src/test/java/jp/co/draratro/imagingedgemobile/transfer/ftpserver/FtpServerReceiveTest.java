package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryItem;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;

/**
 * A camera's upload as FtpServerService hands it on from its ftplet (FtpServerCallbackImplTest) to the import:
 * the photo is moved into the app's storage and joins the list; a file the app can't take is refused and recorded in
 * the history.
 * The service itself does not start on a host without a site-local address on a wl/et/rndis/ap interface (it reads
 * java.net.NetworkInterface): the list then shows the failed start.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerReceiveTest {
    private static final String CAMERA = "127.0.0.1";

    @After
    public void tearDown() {
        // The dialog queue is one per process: drop this test's dialogs.
        DialogManager.getInstance().delete(null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File upload(String name) throws Exception {
        // The user's storage choice of the start: the app's own storage.
        FilePathUtil.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        File file = new File(FtpServerUtil.INSTANCE.getImportTempDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static File stored(String name) throws Exception {
        try (Stream<Path> files = Files.walk(Paths.get(FilePathUtil.getInternalPhotoDirPath()))) {
            return files.filter(p -> p.endsWith(name)).map(Path::toFile).findFirst().orElse(null);
        }
    }

    @Test
    public void aCamerasUploadIsMovedIntoTheAppStorageAndListedWithNoC2paState() throws Exception {
        File photo = upload("DSC00001.JPG");
        long size = photo.length();
        FtpServerCallbackTask task = new FtpServerCallbackTask();
        task.uploadStartCallback(photo.getPath(), CAMERA, EnumWirelessType.WIRE_TYPE_WIFI);
        task.uploadEndCallback(photo.getPath(), size, CAMERA, EnumWirelessType.WIRE_TYPE_WIFI);
        // The import ends with the server back in standby; the photo, which carries no manifest, joins the list.
        StandInWebApi.await(() -> shadowOf(ServalApplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE".equals(i.getAction())));
        assertFalse(photo.exists());
        assertEquals(size, stored("DSC00001.JPG").length());
        PhotoFile listed = PhotoFileObserver.getInstance().getAllPhotoFiles(true).get(0);
        assertEquals("DSC00001.JPG", listed.getFileName());
        assertEquals(EnumC2paAuthState.None, listed.getC2paState());
        assertEquals(EnumImportState.IMPORTED, FtpServerHistoryUtil.getInstance().get().get(0).getImportState());
    }

    @Test
    public void unsupportedFilesAreRefusedAndRecordedAsErrors() throws Exception {
        File movie = upload("C0001.MP4");
        FtpServerCallbackTask task = new FtpServerCallbackTask();
        task.uploadStartCallback(movie.getPath(), CAMERA, EnumWirelessType.WIRE_TYPE_WIFI);

        List<FtpServerHistoryItem> history = FtpServerHistoryUtil.getInstance().get();
        assertEquals(EnumImportState.ERROR_NOT_SUPPORTED_OTHER, history.get(0).getImportState());
        assertTrue(PhotoFileObserver.getInstance().getAllPhotoFiles(true).isEmpty());
    }

    @Test
    public void withoutASiteLocalInterfaceTheStartFailsOnTheListAndClosingStopsTheService() throws Exception {
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        FtpServerUtil.startForService(true);
        Intent start = shadowOf(list.getApplication()).getNextStartedService();
        Robolectric.buildService(FtpServerService.class, start).create().startCommand(0, 1);

        String failed = list.getString(R.string.str_ftp_server_standby_dialog_servererr);
        // Prompts of the first resume (privacy policy) come first: the user closes them.
        StandInWebApi.await(() -> {
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            if (dialog != null && (message == null || !failed.contentEquals(message.getText()))) {
                dialog.dismiss();
            }
            return message != null && failed.contentEquals(message.getText());
        });
        DialogManager.getInstance().getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FtpServerService.class.getName(),
                shadowOf(list.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
