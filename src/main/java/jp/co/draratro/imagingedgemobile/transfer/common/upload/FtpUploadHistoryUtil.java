/*
 * Keeps a history of FTP uploads in a local SQLite table, one row per item. It is a lazily created
 * singleton whose public methods are synchronized on the instance, so database access through it
 * is serialized. Each write opens the writable database, begins a transaction and hands the
 * outcome to closeWritableDatabase, which commits or rolls back and then closes the database.
 * Reads go through get, which maps each row back to an FtpUploadItem. The inner helper builds the
 * table on first use and upgrades older files step by step to version 5.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

public class FtpUploadHistoryUtil {
    private static final String DATABASE_NAME = "serval_ftp_history.db";
    /**
     * Raising this makes the helper call onUpgrade, whose chain of updateDatabaseToN steps must
     * reach the new number and produce the same layout createDatabase builds.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String TABLE_NAME = "ftp_history";
    /**
     * Column order here matches createDatabase and the order the upgrade steps append columns.
     * addFtpUploadItem inserts by position, so a new column must go last in all three places.
     */
    private static final String COL_ID = "_id";
    private static final String COL_PHOTOFILE_ID = "_photofile_id";
    private static final String COL_FTPSETTING_ID = "_ftpsetting_id";
    static final String COL_PHOTOFILE_NAME = "_photofile_name";
    private static final String COL_PHOTOFILE_RENAME = "_photofile_rename";
    private static final String COL_FTP_STATUS = "_ftp_status";
    private static final String COL_CREATED_TIME = "_created_time";
    private static final String COL_STARTED_TIME = "_started_time";
    private static final String COL_COMPLETED_TIME = "_completed_time";
    private static final String COL_CANCELED_TIME = "_canceled_time";
    private static final String COL_ERROR_TIME = "_error_time";
    private static final String COL_RESIZE_QUALITY = "_resize_quality";
    private static final String COL_RESIZE_SIZE = "_resize_size";
    private static final String COL_FTP_UPLOAD_PATH = "_ftp_upload_path";
    private static final String COL_VOICEFILE_NAME = "_voicefile_name";
    private static final String COL_VOICEFILE_RENAME = "_voicefile_rename";
    private static final String COL_C2PA_AUTH_STATE = "_c2pa_auth_state";

    private FtpUploadHistoryHelper mHelper;
    private static FtpUploadHistoryUtil sInstance;
    /**
     * 28 days of 86,400,000 ms each, which is 2,419,200,000 ms. The trailing L turns the last
     * multiplication into long arithmetic.
     */
    private static final long FOUR_WEEKS = 4 * 7 * 24 * 60 * 60 * 1000L;

    /**
     * The helper is built once, on the first call, from the application context.
     */
    public static FtpUploadHistoryUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FtpUploadHistoryUtil();
        }
        return sInstance;
    }

    private FtpUploadHistoryUtil() {
        mHelper = new FtpUploadHistoryHelper(ServalApplication.getInstance());
    }

    /**
     * Whether the insert commits depends on the result from addFtpUploadItem. An exception is
     * logged and not rethrown to the caller.
     */
    synchronized void add(FtpUploadItem item) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            result = addFtpUploadItem(item, db);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            closeWritableDatabase(db, result);
        }
    }

    public synchronized List<FtpUploadItem> get() {
        List<FtpUploadItem> itemList = new ArrayList<FtpUploadItem>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            // _id autoincrements, so descending order lists the newest entries first.
            String orderByDesc = COL_ID + " DESC";
            cursor = db.query(TABLE_NAME, null, null, null, null, null, orderByDesc);
            // On an empty table moveToFirst is false and an empty list is returned. If an
            // exception is thrown partway through, the rows read so far are still returned.
            if (cursor.moveToFirst()) {
                do {
                    FtpUploadItem item = cursorToFtpUploadItem(cursor);
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            closeReadableDatabase(db, cursor);
        }
        return itemList;
    }

    /**
     * Drops and recreates the table inside one transaction, so every row is removed and the schema
     * is reset to the current layout.
     */
    public synchronized void clear() {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            deleteDatabase(db);
            createDatabase(db);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            closeWritableDatabase(db, true);
        }
    }

    /**
     * Sets the photo id of every row to -1, the same value as the column default. The commit
     * happens only when at least one row changed, so an empty table leaves nothing to commit.
     */
    public synchronized void setInvalidPhotoIdToAll() {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PHOTOFILE_ID, -1L);
            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            int affectedCount = db.update(TABLE_NAME, values, null, null);
            result = affectedCount > 0 ? true : false;
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            closeWritableDatabase(db, result);
        }
    }

    public synchronized void removeOldHistories() {
        SQLiteDatabase db = null;
        try {
            long currentTime = System.currentTimeMillis();
            // With currentTime 3,000,000,000, removeTime is 580,800,000, and rows created before
            // that instant are deleted.
            long removeTime = currentTime - FOUR_WEEKS;

            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            // The cutoff is concatenated into the where clause as a number. Rows still holding the
            // default created time of -1 also match.
            db.delete(TABLE_NAME, COL_CREATED_TIME + "<" + removeTime, null);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        } finally {
            // Commits even when no row was old enough to delete.
            closeWritableDatabase(db, true);
        }
    }

    private boolean addFtpUploadItem(FtpUploadItem item, SQLiteDatabase db) {
        String sqlInsert =
                "INSERT INTO " + TABLE_NAME
                        + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        // Starting at 1 with pre-increment sends the first bind to placeholder 2. Placeholder 1,
        // the _id column, stays NULL, so AUTOINCREMENT assigns the id. That gives 17 placeholders
        // and 16 binds.
        int columnIdx = 1;
        SQLiteStatement statement = db.compileStatement(sqlInsert);
        statement.bindLong(++columnIdx, item.getPhotoFileId());
        statement.bindLong(++columnIdx, item.getFtpSettingId());
        statement.bindString(++columnIdx, item.getPhotoFileName());
        statement.bindString(++columnIdx, item.getPhotoFileNameOnServer());
        // The state is stored as its ordinal and read back by position in values(), so reordering
        // the enum changes the meaning of stored rows.
        statement.bindLong(++columnIdx, item.getUploadState().ordinal());
        statement.bindLong(++columnIdx, item.getCreatedDateTime());
        statement.bindLong(++columnIdx, item.getStartDateTime());
        statement.bindLong(++columnIdx, item.getCompletedDateTime());
        statement.bindLong(++columnIdx, item.getCanceledDateTime());
        statement.bindLong(++columnIdx, item.getErrorOccurredDateTime());
        statement.bindLong(++columnIdx, item.getResizeQuality());
        statement.bindLong(++columnIdx, item.getResizeSize());
        statement.bindString(++columnIdx, item.getFtpUpLoadPath());
        statement.bindString(++columnIdx, item.getVoiceFileName());
        statement.bindString(++columnIdx, item.getVoiceFileNameOnServer());
        // The C2PA state is stored by enum name and turned back into a state by
        // EnumC2paAuthState.fromStateName when read.
        statement.bindString(++columnIdx, item.getC2paAuthState().name());

        long rowId = statement.executeInsert();
        // executeInsert returns -1 on failure. Ids assigned by AUTOINCREMENT start at 1, so a
        // positive value means a row was added.
        return rowId > 0;
    }

    /**
     * Columns are looked up by name, so this mapping does not depend on column position. Any
     * exception thrown here propagates to get, which logs it.
     */
    private FtpUploadItem cursorToFtpUploadItem(Cursor cursor) {
        long photoFileId = cursor.getLong(cursor.getColumnIndex(COL_PHOTOFILE_ID));
        int ftpSettingId = cursor.getInt(cursor.getColumnIndex(COL_FTPSETTING_ID));
        String photoFileName = cursor.getString(cursor.getColumnIndex(COL_PHOTOFILE_NAME));
        String photoFileNameOnServer = cursor.getString(cursor.getColumnIndex(COL_PHOTOFILE_RENAME));
        String voiceFileName = cursor.getString(cursor.getColumnIndex(COL_VOICEFILE_NAME));
        String voiceFileNameOnServer = cursor.getString(cursor.getColumnIndex(COL_VOICEFILE_RENAME));
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, which get
        // catches and logs.
        FtpUploadItem.EnumFtpUploadState uploadState = FtpUploadItem.EnumFtpUploadState.values()[cursor.getInt(cursor.getColumnIndex(COL_FTP_STATUS))];
        long createdTime = cursor.getLong(cursor.getColumnIndex(COL_CREATED_TIME));
        long startedTime = cursor.getLong(cursor.getColumnIndex(COL_STARTED_TIME));
        long completedTime = cursor.getLong(cursor.getColumnIndex(COL_COMPLETED_TIME));
        long canceledTime = cursor.getLong(cursor.getColumnIndex(COL_CANCELED_TIME));
        long errorOccurredTime = cursor.getLong(cursor.getColumnIndex(COL_ERROR_TIME));
        int resizeQuality = cursor.getInt(cursor.getColumnIndex(COL_RESIZE_QUALITY));
        int resizeSize = cursor.getInt(cursor.getColumnIndex(COL_RESIZE_SIZE));
        String ftpUploadPath = cursor.getString(cursor.getColumnIndex(COL_FTP_UPLOAD_PATH));
        EnumC2paAuthState c2paAuthState = EnumC2paAuthState.fromStateName(cursor.getString(cursor.getColumnIndex(COL_C2PA_AUTH_STATE)));

        // The constructor takes the voice file names before the upload state, unlike the table's
        // column order.
        return new FtpUploadItem(photoFileId,
                ftpSettingId,
                photoFileName,
                photoFileNameOnServer,
                voiceFileName,
                voiceFileNameOnServer,
                uploadState,
                createdTime,
                startedTime,
                completedTime,
                canceledTime,
                errorOccurredTime,
                resizeQuality,
                resizeSize,
                ftpUploadPath,
                c2paAuthState);
    }

    /**
     * Called from onCreate for a new file and from clear after the drop. Numeric columns default
     * to -1 and text columns to NULL.
     */
    private synchronized void createDatabase(SQLiteDatabase db) {
        String sqlCreate =
                "CREATE TABLE " + TABLE_NAME + " ("
                        + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + COL_PHOTOFILE_ID + " INTEGER DEFAULT -1,"
                        + COL_FTPSETTING_ID + " INTEGER DEFAULT -1,"
                        + COL_PHOTOFILE_NAME + " TEXT,"
                        + COL_PHOTOFILE_RENAME + " TEXT,"
                        + COL_FTP_STATUS + " INTEGER DEFAULT -1,"
                        + COL_CREATED_TIME + " INTEGER DEFAULT -1,"
                        + COL_STARTED_TIME + " INTEGER DEFAULT -1,"
                        + COL_COMPLETED_TIME + " INTEGER DEFAULT -1,"
                        + COL_CANCELED_TIME + " INTEGER DEFAULT -1,"
                        + COL_ERROR_TIME + " INTEGER DEFAULT -1,"
                        + COL_RESIZE_QUALITY + " INTEGER DEFAULT -1,"
                        + COL_RESIZE_SIZE + " INTEGER DEFAULT -1,"
                        + COL_FTP_UPLOAD_PATH + " TEXT,"
                        + COL_VOICEFILE_NAME + " TEXT,"
                        + COL_VOICEFILE_RENAME + " TEXT,"
                        + COL_C2PA_AUTH_STATE + " TEXT);";
        db.execSQL(sqlCreate);
    }

    private synchronized void deleteDatabase(SQLiteDatabase db) {
        String sqlDelete =
                "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sqlDelete);
    }

    /**
     * When db is null, opening failed and there is no transaction to end. Without
     * setTransactionSuccessful, endTransaction rolls back. The database is closed after every
     * operation, so the next call reopens it.
     */
    private synchronized void closeWritableDatabase(SQLiteDatabase db, boolean result) {
        if (db != null) {
            if (result) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The cursor is closed before the database it reads from.
     */
    private synchronized void closeReadableDatabase(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * A non-static inner class, so its callbacks can use the outer createDatabase and
     * deleteDatabase.
     */
    private class FtpUploadHistoryHelper extends SQLiteOpenHelper {
        public FtpUploadHistoryHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DebugLogger.d();
            // Runs only when the database file does not exist yet, and builds the version 5 layout
            // directly without the upgrade steps.
            createDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLogger.d("old : " + oldVersion + "/new : " + newVersion);
            // Each branch runs every remaining step in order. For example, oldVersion 3 runs
            // updateDatabaseTo4 and then updateDatabaseTo5. Each step appends its columns in the
            // same order createDatabase declares them.
            if (oldVersion <= 1) {
                updateDatabaseTo2(db);
                updateDatabaseTo3(db);
                updateDatabaseTo4(db);
                updateDatabaseTo5(db);
            } else if (oldVersion <= 2) {
                updateDatabaseTo3(db);
                updateDatabaseTo4(db);
                updateDatabaseTo5(db);
            } else if (oldVersion <= 3) {
                updateDatabaseTo4(db);
                updateDatabaseTo5(db);
            } else if (oldVersion <= 4) {
                updateDatabaseTo5(db);
            } else {
                // Drops and rebuilds the table, discarding all stored history.
                deleteDatabase(db);
                onCreate(db);
            }
        }

        /**
         * Existing rows get -1 for both resize columns, the same default that createDatabase uses.
         */
        private void updateDatabaseTo2(SQLiteDatabase db) {
            final String sqlAddResizeQuality =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_RESIZE_QUALITY + " INTEGER DEFAULT -1";
            final String sqlAddResizeSize =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_RESIZE_SIZE + " INTEGER DEFAULT -1";
            db.execSQL(sqlAddResizeQuality);
            db.execSQL(sqlAddResizeSize);
        }

        private void updateDatabaseTo3(SQLiteDatabase db) {
            final String sqlAddFtpUploadPath =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_FTP_UPLOAD_PATH + " TEXT";
            db.execSQL(sqlAddFtpUploadPath);
        }

        private void updateDatabaseTo4(SQLiteDatabase db) {
            final String sqlAddVoiceFile =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_VOICEFILE_NAME + " TEXT";
            db.execSQL(sqlAddVoiceFile);
            final String sqlAddVoiceFileRename =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_VOICEFILE_RENAME + " TEXT";
            db.execSQL(sqlAddVoiceFileRename);
        }

        private void updateDatabaseTo5(SQLiteDatabase db) {
            final String sqlAddC2paAuthState =
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_C2PA_AUTH_STATE + " TEXT";
            db.execSQL(sqlAddC2paAuthState);
        }
    }
}
