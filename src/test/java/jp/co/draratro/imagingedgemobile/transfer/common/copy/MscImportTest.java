/*
 * Drives the app through AppStart's text commands from launch, past the start flow, to the import
 * settings and the wired connection guide, with a temporary folder as the card. It then polls
 * PhotoFileObserver for local photos until the copy service has recorded one, and reattaches the
 * card to check that nothing is copied twice. The @Config qualifiers fix the screen size for the
 * taps.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.annotation.Config;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

/**
 * Import from a card over USB mass storage, as a user takes it from the start: auto import of all images, the
 * connection guide's mass-storage path, the card plugged in, the card's root granted in the folder picker; the
 * copy service copies the card's photo into the app's storage and records it. Plugged in again, the card has
 * nothing new: nothing is copied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MscImportTest {
    /**
     * Each test gets a fresh folder as the card root, deleted afterwards, so no photo carries
     * over.
     */
    @Rule
    public TemporaryFolder mCard = new TemporaryFolder();
    private final AppStart mApp = new AppStart();

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void cardPhotoIsCopiedOnceIntoTheAppStorage() throws Exception {
        File photo = new File(mCard.newFolder("DCIM", "100MSDCF"), "DSC00001.JPG");
        // A real 64 × 48 JPEG gives the copy bytes whose length can be compared.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        String card = mCard.getRoot().getPath();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        // The order follows the user's path and cannot change. The import target is set to all and
        // both settings screens are closed before the guide starts. The card must be attached
        // before the folder-access pages, which have a 600 ms wait between them and end in picking
        // its root.
        for (String command : new String[] {"drawer", "tap image_list_activity_drawer_setting", "tap setting_up_import",
                "tap setting_up_import_activity_import_target", "tap auto_import_filter_all", "tap OK", "back", "back",
                "drawer", "tap image_list_activity_drawer_connection_guide", "tap connect_type_wired",
                "tap camera_version_branch_next_button", "tap camera_version_confirm_next_button", "tap preparation_next_btn",
                "tap camera_setting_view_pager_next_btn", "card-attach " + card,
                "tap saf_guide_view_pager_next_btn", "wait 600", "tap saf_guide_view_pager_next_btn", "wait 600",
                "tap saf_guide_view_pager_next_btn", "wait 600", "tap saf_guide_view_pager_next_btn", "pick " + card}) {
            mApp.command(command);
        }

        // The copy is recorded with the C2PA state of the copied file: a photo with no manifest has none.
        PhotoFile imported = awaitLocalPhotos(1).get(0);
        assertEquals("DSC00001.JPG", imported.getFileName());
        // Equal length shows the whole file was copied.
        assertEquals(photo.length(), new File(imported.getFilePath()).length());
        assertEquals(EnumC2paAuthState.None, imported.getC2paState());

        mApp.command("card-detach");
        mApp.command("card-attach " + card);
        // Two seconds give a second copy time to happen; the folder still holding one file shows
        // none did.
        mApp.settle(2000);
        assertEquals(1, awaitLocalPhotos(1).size());
        assertEquals(1, new File(imported.getFilePath()).getParentFile().list().length);
    }

    /**
     * Polls up to 40 times at 250 ms, about 10 seconds, and returns as soon as count local photos
     * are listed. On timeout it returns what it found, so the caller's assert reports the
     * shortfall.
     */
    private List<PhotoFile> awaitLocalPhotos(int count) {
        List<PhotoFile> local = List.of();
        for (int i = 0; i < 40 && local.size() < count; i++) {
            mApp.settle(250);
            local = PhotoFileObserver.getInstance().getAllPhotoFiles(true).stream().filter(PhotoFile::isLocalFile).toList();
        }
        return local;
    }
}
