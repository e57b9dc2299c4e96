/*
 * Runs the app from launch through AppStart commands. Two 64x48 JPEGs are written to a temporary
 * folder, which is registered as the folder of both the camera app and the iem app, and the user
 * goes from the welcome screen to the photo list. Importing from the iem drawer entry finds
 * nothing and shows a dialog; importing from the other entry copies both files, which are polled
 * for and then checked by size, path and C2PA state.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/**
 * Import from other apps' folders, as a user takes it from the start: two JPEGs that the phone maker's camera app
 * put in its TAGGING folder, and the media store lists, are found from the drawer's import and copied into the
 * app's storage by the import service. A partner app signed with a key other than the partner's is not asked for
 * its folder, so its photos are not found: nothing to import.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFolderImportTest {
    @Rule
    public TemporaryFolder mPhotos = new TemporaryFolder();
    /**
     * One AppStart carries the launch, the commands and the settle waits through the whole test.
     */
    private final AppStart mApp = new AppStart();

    @Before
    public void setUp() throws Exception {
        // Started before launch, so the app's web calls during the start flow have a server; it is
        // stopped after each test.
        StandInWebApi.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void taggingPhotosAreCopiedButAPartnerWithAnotherKeyIsNotAsked() throws Exception {
        for (String name : new String[] {"DSC00001.JPG", "DSC00002.JPG"}) {
            // Real JPEG files from ImageIO, so the sizes compared at the end are those of actual
            // image data.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", mPhotos.newFile(name));
        }
        String photos = mPhotos.getRoot().getPath();
        mApp.launch();
        // The same folder is given to both apps, so any difference in what each import finds comes
        // from the app and not from the files.
        mApp.command("app-folder camera " + photos);
        mApp.command("app-folder iem " + photos);
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        for (String command : new String[] {"drawer", "tap image_list_activity_drawer_import_imagingedge_mobile",
                "tap import_all_button", "tap OK"}) {
            mApp.command(command);
        }
        // The first import ends on this message, as the class comment explains, without copying
        // anything.
        assertEquals("There are no images to import.", ShadowDialog.getLatestDialog()
                .<TextView>findViewById(android.R.id.message).getText().toString());

        // The first tap closes that dialog before the drawer is opened again.
        for (String command : new String[] {"tap OK", "drawer", "tap image_list_activity_drawer_import_xperia",
                "tap import_all_button", "tap OK"}) {
            mApp.command(command);
        }
        List<PhotoFile> imported = List.of();
        // The copy runs in the import service, so this waits up to 40 settles of 250 ms, about ten
        // seconds, stopping as soon as two photos are listed.
        for (int i = 0; i < 40 && imported.size() < 2; i++) {
            mApp.settle(250);
            imported = PhotoFileObserver.getInstance().getAllPhotoFiles(true);
        }
        // The copies are recorded with their C2PA state: a photo with no manifest has none.
        assertEquals(2, imported.size());
        for (PhotoFile photo : imported) {
            File copied = new File(FilePathUtil.getLocalXperiaDirPath(), photo.getFileName());
            // The copy has the source's byte length, and the listed path is the copy in the app's
            // local folder, not the source.
            assertEquals(new File(photos, photo.getFileName()).length(), copied.length());
            assertEquals(copied.getAbsolutePath(), photo.getFilePath());
            assertEquals(EnumC2paAuthState.None, photo.getC2paState());
        }
    }
}
