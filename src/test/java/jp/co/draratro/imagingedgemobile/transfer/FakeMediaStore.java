/*
 * Stands in for the media store with one in-memory SQLite table, "files", in which the collection
 * column tells images from audio using the second path segment of each URI. install reuses the
 * provider that is already registered, so rows added earlier stay visible. query filters by
 * collection and, when the URI ends in a number, by _id, and openFile looks a row up by id and
 * opens the real file named in _data. insert works out that file path under the storage root and
 * marks the app as owner; delete removes both the files and their rows, and update changes one row
 * by id.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's MediaStore (authority "media") for the tests and the start: rows in an in-memory SQLite table,
 * each naming a real file that openFile serves. Collections ("images", "audio") come from the URI. An app's
 * insert gets a row for a file under the external storage root, which it then writes through openFile.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Built in onCreate and held only in memory, so its rows last as long as this provider
     * instance.
     */
    private SQLiteDatabase mDb;

    /** The phone's media store: the one already in place, or a new one. */
    public static FakeMediaStore install() {
        // Every collection shares the "media" authority, so looking up the images URI finds any
        // provider already registered for it.
        ContentProvider installed = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return installed instanceof FakeMediaStore ? (FakeMediaStore) installed
                : Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, collection TEXT, relative_path TEXT,"
                + " _display_name TEXT, _size INTEGER, _data TEXT, owner_package_name TEXT,"
                + " is_pending INTEGER DEFAULT 0, mime_type TEXT, datetaken INTEGER, document_id TEXT)");
        return true;
    }

    /** Puts a file that another app wrote at {storage root}/relativePath into the images collection. */
    public long addImage(File file, String relativePath) {
        ContentValues values = new ContentValues();
        values.put("collection", "images");
        values.put("relative_path", relativePath);
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());
        // Another package as owner makes the item one the app did not create itself.
        values.put("owner_package_name", "com.other.app");
        // SQLiteDatabase.insert returns the new _id, or -1 when the insert fails.
        return mDb.insert("files", null, values);
    }

    private static String collection(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the
        // collection filter, and its arguments come first to match the placeholder order.
        String where = (selection == null ? "" : "(" + selection + ") AND ") + "collection = ?";
        args.add(collection(uri));
        String last = uri.getLastPathSegment();
        // An item URI ending in "5" adds "_id = ?" with "5"; a collection URI ending in "media"
        // does not match and lists the whole collection.
        if (last != null && last.matches("\\d+")) {
            where += " AND _id = ?";
            args.add(last);
        }
        return mDb.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The lookup uses the id alone, whatever collection the URI names.
        try (Cursor c = mDb.query("files", new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            // A freshly inserted row points at a file whose folder may not exist yet, so it is
            // created before opening for write.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** An app's new item: its file goes to {storage root}/relative_path/_display_name, the row names the app as owner. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("collection", collection(uri));
        // The storage root holds the app's own folder, Android/data/PACKAGE.
        String appFolder = getContext().getExternalFilesDir(null).getAbsolutePath();
        // For a files directory of /sdcard/Android/data/PKG/files this yields /sdcard/; the path
        // must contain "Android/data/".
        File root = new File(appFolder.substring(0, appFolder.indexOf("Android/data/")));
        // The two parts are joined with no separator, so relative_path has to end in "/", as
        // "Pictures/" + "A.JPG" gives /sdcard/Pictures/A.JPG.
        row.put("_data", new File(root, values.getAsString("relative_path") + values.getAsString("_display_name")).getAbsolutePath());
        row.put("owner_package_name", getContext().getPackageName());
        // The query is dropped before appending the id, so an insert into .../images/media?x=y
        // returns .../images/media/7.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), mDb.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reusing query applies the same collection, id and selection rules, so a collection URI
        // with no selection deletes the whole collection.
        try (Cursor c = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                mDb.delete("files", "_id = ?", new String[]{c.getString(0)});
            }
            // The count is the number of rows the query matched.
            return c.getCount();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the id at the end of the URI picks the row; the selection and its arguments play no
        // part.
        return mDb.update("files", values, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }
}
