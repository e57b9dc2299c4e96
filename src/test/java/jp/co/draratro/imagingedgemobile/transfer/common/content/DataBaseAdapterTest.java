/*
 * Saves photo rows through DataBaseAdapter and reads them back. It checks that a row's fields
 * decide which PhotoFile subclass comes back, and that adding a card photo again reuses its row. A
 * separate case plants an old-schema database file under the helper's name and opens it through
 * PhotoDatabaseHelper.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.InternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main list's data: a photo kept in the app's own storage is stored in the photo database and
 * comes back as the list reads it; rows without an original path are photos outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterTest {

    @Test
    public void storedPhotosComeBackAsTheListReadsThem() throws IOException {
        // A plain append works here because the internal photo path ends in a separator.
        File photo = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/DSC00001.JPG");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        assertTrue(photo.createNewFile());

        DataBaseAdapter adapter = new DataBaseAdapter();
        // The row is saved with id -1, and the id the database assigns comes back.
        long id = adapter.savePhotoFile(PhotoFile.create(-1L, null, "DSC00001.JPG", "100MSDCF", "", "", null, true,
                false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, null,
                photo.getAbsolutePath(), "", EnumC2paAuthState.None, ""));

        PhotoFile stored = adapter.getPhotoFileFromId(id);
        assertTrue(stored instanceof InternalPhotoFile);
        assertTrue(stored.isInternalFile());
        assertTrue(stored.isJpeg());
        assertEquals("DSC00001.JPG", stored.getFileName());
        // The folder is saved as 100MSDCF but read back with a trailing slash.
        assertEquals("100MSDCF/", stored.getDirName());
        assertEquals(photo.getAbsolutePath(), stored.getFilePath());

        // The list holds only the one saved row, under the same id.
        List<PhotoFile> list = adapter.getPhotoFiles(false, true);
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getId());

        // A row with no original path but a URI is a photo outside the app's storage.
        PhotoFile file = PhotoFile.create(1L, "uuid", "DSC00002.ARW", "DCIM", "file:///sdcard/DCIM/DSC00002.ARW", "",
                null, true, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, "",
                "", "", EnumC2paAuthState.None, "");
        assertTrue(file instanceof ExternalPhotoFile);
        assertTrue(!file.isInternalFile() && !file.isJpeg() && file.isSonyRaw());
    }

    /** A photo first listed from the card and then saved to the phone keeps its row; that row's id comes back. */
    @Test
    public void photoSavedFromTheCardKeepsItsRowId() {
        DataBaseAdapter adapter = new DataBaseAdapter();
        // Both rows have the same name, folder, URI and date and differ only in the local flag;
        // the second add returns the first row's id.
        Long cardId = adapter.addPhotoFile(cardPhoto(false));
        assertEquals(cardId, adapter.addPhotoFile(cardPhoto(true)));
    }

    private static PhotoFile cardPhoto(boolean isLocal) {
        return PhotoFile.create(-1L, null, "DSC00003.JPG", "DCIM", "file:///sdcard/DCIM/DSC00003.JPG", "", null,
                isLocal, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET,
                "2024:01:02 03:04:05", "", "", EnumC2paAuthState.None, "");
    }

    /** A photo database of the first version is made anew when the app opens it. */
    @Test
    public void firstVersionDatabaseIsMadeAnewOnOpening() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a version-1 file at the helper's database name with a bare photofile table, then
        // opens it through the helper, which must bring it to version 8. The expected number
        // follows the helper's current schema version.
        SQLiteDatabase old = context.openOrCreateDatabase(PhotoDatabaseHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("DROP TABLE IF EXISTS photofile");
        old.execSQL("CREATE TABLE photofile (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
        old.setVersion(1);
        old.close();
        assertEquals(8, new PhotoDatabaseHelper(context).getWritableDatabase().getVersion());
    }
}
