package jp.co.draratro.imagingedgemobile.transfer.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * J7, from the photo list reached through the first start: a photo of the list opened in the viewer with a tap; selected with a long press, shared and then deleted
 * through the footer's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class ImageListTest {
    /**
     * The JPEG on disk, compared byte for byte when shared and checked for existence after delete.
     */
    private File mPhoto;
    /**
     * The id from savePhotoFile, passed to the grid listeners and expected back in the viewer
     * intent.
     */
    private long mId;
    private final AppStart mApp = new AppStart();
    private ImageListActivity mActivity;

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        // The photo list as a user reaches it on the first start.
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        // The cast holds only because the start flow ends on the photo list; anywhere else it
        // throws.
        mActivity = (ImageListActivity) mApp.current();

        mPhoto = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/DSC00001.JPG");
        mPhoto.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", mPhoto);
        mId = PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, "DSC00001.JPG", "100MSDCF",
                "", "", null, true, false, false, false, false, EnumVoiceState.NON,
                EnumAutoVoiceInsertState.NOT_TARGET, null, mPhoto.getAbsolutePath(), "", EnumC2paAuthState.None, ""));
        // Gives the list time to pick up the registered photo before the grid is used.
        mApp.settle(500);
    }

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the footer's "other" menu item, then the positive button of the dialog it brings up. */
    private void menuAndConfirm(int itemId) throws InterruptedException {
        mActivity.findViewById(R.id.menu_other_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by id, instead of clicking a
        // menu view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
        // The share item expects the app-selection label on the positive button and every other
        // item the delete label, so a new item would wait for a delete button.
        String positive = mActivity.getString(itemId == R.id.menu_footer_share
                ? R.string.str_share_setting_app_selection : R.string.str_common_label_delete);
        // Runs up to 250 rounds of 20 ms, about five seconds. The isShowing check skips dialogs
        // that were shown earlier and are now closed.
        for (int i = 0; i < 250; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && positive.contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle();
                    return;
                }
            }
            Thread.sleep(20);
            idle();
        }
        // Reached only if no matching dialog showed up in time.
        throw new AssertionError("no dialog with " + positive);
    }

    @Test
    public void photoOpensInTheViewerIsSharedThroughTheFileProviderThenDeletedFromStorageAndDatabase() throws Exception {
        GridView grid = mActivity.findViewById(R.id.image_list_fragment_grid_view_for_all);
        // The listener is called with the stored id as the row id, so the viewer intent's id can
        // be checked against it.
        grid.getOnItemClickListener().onItemClick(grid, null, 0, mId);
        Intent viewer = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CaptionEditViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(mId, viewer.getLongExtra("ARGS_PHOTOFILE_ID", -1));

        // A long press starts the selection that the footer menu then acts on.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, mId);
        menuAndConfirm(R.id.menu_footer_share);
        Intent chooser = null;
        // Share may start other activities first. Each round takes the next started intent until a
        // chooser comes up or 250 rounds pass.
        for (int i = 0; i < 250 && (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())); i++) {
            Thread.sleep(20);
            idle();
            chooser = shadowOf(mActivity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri comes from the app's FileProvider authority, and its bytes must match the
        // file on disk.
        assertEquals("jp.co.draratro.imagingedgemobile.transfer.fileprovider", uri.getAuthority());
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(mPhoto.toPath()), in.readAllBytes());
        }

        menuAndConfirm(R.id.menu_footer_delete);
        // Deletion may finish later, so the test waits up to 100 rounds of 20 ms for the file to
        // go.
        for (int i = 0; i < 100 && mPhoto.exists(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertFalse(mPhoto.exists());
        // Both the record for the id and the whole list must be gone, since this was the only
        // photo the test registered.
        assertNull(PhotoFileObserver.getInstance().getPhotoFile(mId));
        assertTrue(PhotoFileObserver.getInstance().isAllPhotoFileListEmpty());
    }
}
