/*
 * Serves a single SQLite table of IPTC presets through a ContentProvider, reached by two URI
 * shapes: the whole table, or one row addressed by numeric id. URI_MATCHER maps each request to
 * one of these cases. Query, update and delete narrow the single-row case by rowid, while insert
 * accepts only the table URI. Each write notifies the content resolver, so cursors that registered
 * through setNotificationUri can refresh. applyBatch runs a whole batch inside one database
 * transaction.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class IptcContentProvider extends ContentProvider {

    public static final String AUTHORITY = IptcContentProvider.class.getName().toLowerCase();

    // Database Table Names
    private static final String TABLE_IPTC_PRESET = "IPTC_PRESET";

    // UriMatcher ID
    private static final int IPTC_PRESET_LIST = 1;
    /**
     * Matches the table path followed by a numeric segment, since "#" accepts digits only:
     * IPTC_PRESET/12 gives 2, while IPTC_PRESET/abc matches nothing and falls to the unknown-URI
     * exception.
     */
    private static final int IPTC_PRESET = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private IptcDatabaseHelper mDBHelper;

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_IPTC_PRESET, IPTC_PRESET_LIST);
        URI_MATCHER.addURI(AUTHORITY, TABLE_IPTC_PRESET + "/#", IPTC_PRESET);
    }

    @Override
    public boolean onCreate() {
        mDBHelper = new IptcDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query on tables
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case IPTC_PRESET_LIST:
                qBuilder.setTables(TABLE_IPTC_PRESET);
                break;
            case IPTC_PRESET:
                qBuilder.setTables(TABLE_IPTC_PRESET);
                // The query builder ANDs this condition with the caller's selection, so
                // IPTC_PRESET/5 reads only rowid 5. The matcher has already guaranteed that the
                // last segment is digits.
                qBuilder.appendWhere("rowid=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI so that the notifyChange calls in the write methods reach
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri workUri = null;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case IPTC_PRESET_LIST:
                // The returned URI is built on IptcPresetTable.CONTENT_URI, not on the incoming
                // uri.
                workUri = IptcPresetTable.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_IPTC_PRESET, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, which is turned into the exception below.
        if (rowId >= 0) {
            // For example, rowId 7 yields CONTENT_URI/7, and observers of that row URI are
            // notified.
            Uri insertedContentUri = ContentUris.withAppendedId(workUri, rowId);
            getContext().getContentResolver().notifyChange(insertedContentUri, null);
            return insertedContentUri;
        }
        throw new IllegalArgumentException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int updateCount = 0;
        int uriType = URI_MATCHER.match(uri);
        String where;
        switch (uriType) {
            case IPTC_PRESET_LIST:
                updateCount = db.update(TABLE_IPTC_PRESET, values, selection, selectionArgs);
                break;
            case IPTC_PRESET:
                // The caller's selection is wrapped in parentheses after the rowid test. For
                // example, id 3 with "name=? OR x=?" gives "rowid=3 AND (name=? OR x=?)", so the
                // OR cannot escape the row restriction.
                String id = uri.getLastPathSegment();
                where = "rowid=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                updateCount = db.update(TABLE_IPTC_PRESET, values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updateCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int deleteCount = 0;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case IPTC_PRESET_LIST:
                deleteCount = db.delete(TABLE_IPTC_PRESET, selection, selectionArgs);
                break;
            case IPTC_PRESET:
                String id = uri.getLastPathSegment();
                String where = "rowid=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                // Builds the same rowid-plus-selection clause as update, so a single-row delete
                // never touches other rows.
                deleteCount = db.delete(TABLE_IPTC_PRESET, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case IPTC_PRESET_LIST:
                // The dir type marks the whole table and the item type marks one row.
                return "vnd.android.cursor.dir/vnd.sips.IPTC_PRESET";
            case IPTC_PRESET:
                return "vnd.android.cursor.item/vnd.sips.IPTC_PRESET";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentProviderResult[] result;
        // super.applyBatch applies each operation back through this provider's insert, update and
        // delete. Opening a transaction first lets them commit together. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the batch back.
        db.beginTransaction();
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

}
