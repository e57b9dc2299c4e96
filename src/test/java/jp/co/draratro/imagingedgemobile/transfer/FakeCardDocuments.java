/*
 * Serves a folder on disk as a one-card documents tree, so code that walks a granted tree through
 * DocumentFile sees real files. install stores the root in the static sRoot, registers the
 * provider and returns the tree URI of the root id "card:". Every incoming URI is turned back into
 * a file by taking its document id and stripping "card:", and id() does the reverse through URI
 * relativize. query lists a folder's children when the URI ends in "children" and otherwise
 * describes the document itself, while call makes an empty file in a parent folder. Setting sRoot
 * to null unplugs the card for every later call: queries come back empty and opens fail.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The phone's external-storage documents provider (SAF) showing one USB card, for the tests and the start:
 * document ids are "card:" plus the path under the card's root folder. It answers what DocumentFile asks
 * (children, name, type, flags, size), opens files and creates documents.
 */
public class FakeCardDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "card:";
    /** The card's root folder; null once it is unplugged. */
    public static File sRoot;

    /** Serves the folder root as the card; returns the tree URI the user would grant. */
    public static Uri install(File root) {
        sRoot = root;
        Robolectric.setupContentProvider(FakeCardDocuments.class, AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID);
    }

    /** The tree URI that the phone's folder picker gives for a folder of the card (its root included). */
    public static Uri treeUri(File folder) {
        // File.toURI ends a directory's path with "/", so a root of /tmp/card gives "/tmp/card/"
        // and the prefix test accepts the root itself and any folder below it.
        String path = folder.getAbsoluteFile().toURI().getPath();
        if (sRoot == null || !path.startsWith(sRoot.toURI().getPath()) || !folder.isDirectory()) {
            throw new IllegalArgumentException("no folder " + folder + " on an attached card");
        }
        // The folder's own id becomes the tree id, so a picked subfolder acts as its own root in
        // the tree URI.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, id(folder.getAbsoluteFile()));
    }

    private static File file(String documentId) {
        return new File(sRoot, documentId.substring(ROOT_ID.length()));
    }

    private static String id(File file) {
        // Relativizing against the root URI keeps only the part below it: the root gives "card:",
        // a folder gives "DCIM/", whose trailing slash the regex strips to "card:DCIM", and a file
        // gives "card:DCIM/A.JPG".
        return ROOT_ID + sRoot.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private static String documentId(Uri uri) {
        // A document reached through a tree, /tree/TREE/document/DOC, and its children URI,
        // /tree/TREE/document/DOC/children, carry the document id at index 3, while a bare
        // /tree/ID or /document/ID carries it at index 1.
        return uri.getPathSegments().size() >= 4 ? uri.getPathSegments().get(3) : uri.getPathSegments().get(1);
    }

    private static String mimeType(File file) {
        String name = file.getName().toUpperCase();
        // Upper-casing makes the extension test case-blind, so "a.jpg" and "A.JPG" are both JPEG,
        // and any unlisted extension falls back to text/plain.
        return file.isDirectory() ? Document.MIME_TYPE_DIR : name.endsWith(".JPG") ? "image/jpeg"
                : name.endsWith(".ARW") ? "image/x-sony-arw" : name.endsWith(".WAV") ? "audio/wav" : "text/plain";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (sRoot == null) {
            // An unplugged card still answers with the requested columns, only with no rows.
            return cursor;
        }
        File target = file(documentId(uri));
        // listFiles returns null for a missing path or a plain file; the loop below treats that as
        // no rows.
        File[] rows = "children".equals(uri.getLastPathSegment()) ? target.listFiles()
                : target.exists() ? new File[]{target} : new File[0];
        for (File f : rows == null ? new File[0] : rows) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Values follow the caller's projection order, and a column this provider does not
            // know gets null.
            for (String column : projection) {
                switch (column) {
                    case Document.COLUMN_DOCUMENT_ID: row.add(id(f)); break;
                    case Document.COLUMN_DISPLAY_NAME: row.add(f.getName()); break;
                    case Document.COLUMN_MIME_TYPE: row.add(mimeType(f)); break;
                    // Files and folders alike report that they can be written and can hold new
                    // documents.
                    case Document.COLUMN_FLAGS: row.add(Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE); break;
                    case Document.COLUMN_SIZE: row.add(f.length()); break;
                    case Document.COLUMN_LAST_MODIFIED: row.add(f.lastModified()); break;
                    default: row.add(null);
                }
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is not checked: every call creates a document, in the folder that
        // EXTRA_URI names, under the display name as given, with no extension added from a MIME
        // type.
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File created = new File(file(documentId(parent)), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            // createNewFile returns false when the name already exists, and then the existing
            // file's URI is returned just the same.
            created.createNewFile();
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        // Building the new URI from the parent keeps it inside the caller's tree, so it works
        // under the same grant.
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id(created)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sRoot == null) {
            throw new FileNotFoundException(uri + ": the card is unplugged");
        }
        // parseMode turns strings such as "r", "w" or "rw" into open flags.
        return ParcelFileDescriptor.open(file(documentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(documentId(uri)));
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
