/*
 * Acts as the downloads documents provider that the document picker hands a chosen file from,
 * mapping a document id of "raw:" plus an absolute path straight to that file. uri() registers the
 * provider and builds the document URI, and every other method recovers the file from that id.
 * query describes the file in one row, openFile opens it for reading or writing, and getType
 * guesses the type from the name. It keeps no state; insert, delete and update do nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

import org.robolectric.Robolectric;

/**
 * Start host only: the phone's downloads documents provider, as the document picker hands the user's choice to
 * the app. A picked file becomes a content URI (document id "raw:" plus its path, as that provider gives) whose
 * name, size and type the app can ask and which it can open to read or write.
 */
public class PickedDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.providers.downloads.documents";
    private static final String RAW = "raw:";

    /** The document URI of a picked file, with the provider in place. */
    public static Uri uri(File file) {
        // Each call registers the provider again; since it holds no state, any registered instance
        // serves every URI built here.
        Robolectric.setupContentProvider(PickedDocuments.class, AUTHORITY);
        return DocumentsContract.buildDocumentUri(AUTHORITY, RAW + file.getAbsolutePath());
    }

    private static File file(Uri uri) {
        // "raw:/sdcard/Download/a.jpg" becomes /sdcard/Download/a.jpg.
        return new File(DocumentsContract.getDocumentId(uri).substring(RAW.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // A null projection gets these five columns, covering the name, size and type the app asks
        // about.
        String[] columns = projection != null ? projection : new String[] {Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};
        MatrixCursor cursor = new MatrixCursor(columns);
        // A missing file gives the columns but no row.
        if (file.exists()) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                switch (column) {
                    case Document.COLUMN_DOCUMENT_ID: row.add(DocumentsContract.getDocumentId(uri)); break;
                    case Document.COLUMN_DISPLAY_NAME: row.add(file.getName()); break;
                    case Document.COLUMN_MIME_TYPE: row.add(getType(uri)); break;
                    case Document.COLUMN_SIZE: row.add(file.length()); break;
                    case Document.COLUMN_LAST_MODIFIED: row.add(file.lastModified()); break;
                    // Documents here can be written but are never folders, so no create flag is
                    // set.
                    case Document.COLUMN_FLAGS: row.add(Document.FLAG_SUPPORTS_WRITE); break;
                    default: row.add(null);
                }
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No existence check happens here: a read of a missing file fails inside open, while a "w"
        // mode creates the file.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // The guess comes from the JDK's name table, so "a.jpg" gives image/jpeg, and a name the
        // table does not know falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file(uri).getName());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
