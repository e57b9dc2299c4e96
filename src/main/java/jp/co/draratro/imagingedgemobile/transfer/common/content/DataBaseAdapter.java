/*
 * Stores and retrieves photo records in the SQLite table "photofile", turning table rows into
 * PhotoFile objects and back, and keeping each photo's flags, URIs, voice-memo state, auto-insert
 * state and C2PA data. Public operations are synchronized on the adapter. Each one gets its own
 * handle from PhotoDatabaseHelper and closes it before returning; writes run inside a transaction
 * that commits only when the operation reports success. Rows are matched by id for most updates,
 * by relative path when a file is added or merged, and by uuid for C2PA updates. Enum states are
 * stored as ordinals and read back by indexing values(), so the order of enum constants is part of
 * the stored format.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcDataDAO;

/**
 * All public methods are synchronized on this instance, so reads and writes through one adapter
 * never overlap. Private helpers that take a SQLiteDatabase assume the caller already holds the
 * lock and, for writes, has an open transaction.
 */
class DataBaseAdapter {

    /**
     * Sort clauses for the SQL queries: taken time first, with the relative path breaking ties.
     * getPhotoFiles re-sorts in memory afterwards, so these mainly set the order rows are read in.
     */
    private static final String DESC_SORT = EnumServalDbColumns.COL_DATETIME + " DESC," + EnumServalDbColumns.COL_PATH + " DESC";
    private static final String ASEC_SORT = EnumServalDbColumns.COL_DATETIME + " ASC," + EnumServalDbColumns.COL_PATH + " ASC";

    /**
     * Created once in the constructor and reused; every operation asks it for a fresh readable or
     * writable handle and closes that handle when done.
     */
    private PhotoDatabaseHelper mDatabaseHelper;

    /**
     * Uses the application singleton as the context, so the adapter can be built from anywhere
     * once the application exists.
     */
    DataBaseAdapter() {
        mDatabaseHelper = new PhotoDatabaseHelper(ServalApplication.getInstance());
    }

    /**
     * Always inserts a new row, even if a row with the same path already exists, and returns the
     * new row id. A return inside try still runs finally with isSuccess true, so the insert is
     * committed. Any exception is logged, the transaction rolls back, and -1 is returned.
     */
    synchronized Long savePhotoFile(PhotoFile file) {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            return addFileToDatabase(database, file);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
        return -1L;
    }

    /**
     * Same transaction handling as savePhotoFile, but delegates to addOrUpdateFile. That method
     * can return -1 when nothing needed to change; that -1 still commits, because only an
     * exception clears isSuccess.
     */
    synchronized Long addPhotoFile(PhotoFile file) {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            return addOrUpdateFile(database, file);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
        return -1L;
    }

    /**
     * Merges a batch in one transaction: either all changes commit or, on any exception, all roll
     * back. Ids are collected only for entries where addOrUpdateFile returned 0 or more. On an
     * exception, the list can already hold ids whose rows were rolled back. A null or empty list
     * returns an empty list without opening the database.
     */
    synchronized List<Long> addPhotoFiles(List<PhotoFile> list) {
        List<Long> addedIdList = new ArrayList<>();
        if (list == null || list.isEmpty()) return addedIdList;

        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();

            for (PhotoFile file : list) {
                long id = addOrUpdateFile(database, file);
                if (id >= 0) {
                    addedIdList.add(id);
                }
            }
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
        return addedIdList;
    }

    /**
     * Deletes every row stored with local=0, then clears the MSC IPTC records. If the IPTC delete
     * throws, the exception is caught, isSuccess becomes false and the row deletion is rolled back
     * too.
     */
    synchronized void removeAllMscPhotoFiles() {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            deleteSdData(database);
            IptcDataDAO.deleteMsc();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Deletes all rows with the IEM flag set, in one transaction; exceptions are logged and roll
     * the delete back.
     */
    synchronized void removeAllIEMPhotoFiles() {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            deleteIEMData(database);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Deletes all rows with the creators-app flag set; same transaction and error handling as the
     * IEM variant.
     */
    synchronized void removeAllCAPhotoFiles() {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            deleteCAData(database);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Deletes all rows with the Xperia-folder flag set; same transaction and error handling as the
     * other bulk deletes.
     */
    synchronized void removeAllXperiaFlolderPhotoFiles() {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            deleteXperiaFolderData(database);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * All-or-nothing delete. deleteSelectedPhotos reports false if any id did not remove exactly
     * one row. That false is passed as the success flag, so the whole batch is rolled back and
     * false is returned. An exception also rolls back and returns false.
     */
    synchronized boolean removeSelectedPhotos(List<PhotoFile> list) {
        SQLiteDatabase database = null;
        boolean result = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            result = deleteSelectedPhotos(database, list);
            return result;
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            result = false;
        } finally {
            closeWritableDatabase(database, result);
        }
        return false;
    }

    /**
     * Returns every row, or only rows with protected=1, as PhotoFile objects. No catch here: a
     * query exception propagates after the cursor and database are closed. The final order comes
     * from the in-memory sort below, not from the SQL ORDER BY.
     */
    synchronized List<PhotoFile> getPhotoFiles(boolean protectedOnlyFlags, boolean sortDescending) {
        List<PhotoFile> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getReadableDatabase();
            String sortOrder = sortDescending ? DESC_SORT : ASEC_SORT;
            if (protectedOnlyFlags) {
                cursor = database.query("photofile", null, EnumServalDbColumns.COL_PROTECTED + "=?", new String[]{"1"}, null, null, sortOrder);
            } else {
                cursor = database.query("photofile", null, null, null, null, null, sortOrder);
            }

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToPhotoFile(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            closeReadableDatabase(database, cursor);
        }
        // Sorts ascending by taken-time string and then by file name, and reverses the list when
        // descending order is wanted. Example: entries (T2,"b"), (T1,"z"), (T2,"a") sort to
        // (T1,"z"), (T2,"a"), (T2,"b"), and descending gives the reverse. The comparison is
        // lexicographic, so taken-time strings must use a fixed-width, most-significant-first
        // format for this to match chronological order.
        final long startTime = System.currentTimeMillis();
        list.sort(new Comparator<PhotoFile>() {
            @Override
            public int compare(PhotoFile pf1, PhotoFile pf2) {
                String t1 = pf1.getTakenTimeString();
                String t2 = pf2.getTakenTimeString();
                if (t1.equals(t2)) {
                    String fn1 = pf1.getFileName();
                    String fn2 = pf2.getFileName();
                    return fn1.compareTo(fn2);
                }
                return t1.compareTo(t2);
            }
        });
        if (sortDescending) {
            Collections.reverse(list);
        }

        final long endTime = System.currentTimeMillis();
        DebugLogger.d("sort time: " + (endTime - startTime));
        return list;
    }

    /**
     * Negative ids return null without opening the database. Otherwise returns the matching row
     * converted by cursorToPhotoFile, which may itself be null. Also returns null when no row has
     * that id.
     */
    synchronized PhotoFile getPhotoFileFromId(long id) {
        if (id < 0) return null;

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getReadableDatabase();
            cursor = database.query("photofile", null, EnumServalDbColumns.COL_ID + "=?", new String[]{String.valueOf(id)}, null, null,
                    EnumServalDbColumns.COL_DATETIME + " DESC," + EnumServalDbColumns.COL_PATH + " DESC");
            if (cursor.moveToFirst()) {
                return cursorToPhotoFile(cursor);
            } else {
                cursor.close();
            }
        } finally {
            closeReadableDatabase(database, cursor);
        }
        return null;
    }

    /**
     * Drops rows for local files that PhotoFileObserver no longer reports as existing. It reads
     * all rows first (the lock is re-entrant, so calling getPhotoFiles is allowed). For each
     * missing file it deletes the IPTC data by uuid right away. It then deletes the rows by id in
     * one transaction. Non-local rows are never checked.
     */
    synchronized List<Long> updateLocalPhotoFiles() {
        List<PhotoFile> datas = getPhotoFiles(false, true);
        List<Long> deletedDataIds = new ArrayList<>();

        if (datas.isEmpty()) {
            return deletedDataIds;
        }

        for (PhotoFile data : datas) {
            if (data.isLocalFile() && !PhotoFileObserver.getInstance().exists(data)) {
                DebugLogger.d(data.getFileName() + " not exist");
                deletedDataIds.add(data.getId());
                IptcDataDAO.delete(data.getUuid());
            }
        }

        // The row deletes share one transaction. The IPTC deletions above have already happened
        // and are not undone if this transaction rolls back; the collected ids are returned either
        // way.
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            deleteData(database, deletedDataIds);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
        return deletedDataIds;
    }

    /**
     * Drops the table and rebuilds it through the helper's onCreate inside one transaction, so a
     * failure in onCreate rolls back the drop as well. All stored rows are lost.
     */
    synchronized void reCreateDatabase() {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            String sqlString = "DROP TABLE IF EXISTS photofile";
            database.execSQL(sqlString);
            mDatabaseHelper.onCreate(database);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Merges an incoming file with any existing row at the same relative path and returns the
     * affected row id, or -1 when nothing changed. No existing row: a new row is inserted. A
     * non-local row becoming local with an equal taken time is updated in place, keeping its id
     * and uuid. A local row replaced by a non-local file with a later taken time is deleted and
     * reinserted, which gives it a new id and uuid. When locality matches and times are equal, a
     * second row is inserted only if the CA or IEM flag differs.
     */
    private long addOrUpdateFile(SQLiteDatabase database, PhotoFile file) {
        DebugLogger.d(file.getFileName());
        PhotoFile localFile = getFileFromDatabase(database, file.getRelativePath());
        long id = -1;

        if (localFile == null) {
            id = addFileToDatabase(database, file);
        } else {
            // Taken times are compared as strings, so "later" here means lexicographically
            // greater; an earlier or equal time in the non-local case falls through and returns
            // -1.
            String localFileTakenTimeString = localFile.getTakenTimeString();
            String updateFileTakenTimeString = file.getTakenTimeString();
            if (!localFile.isLocalFile() && file.isLocalFile()) {
                // SDカードに保存されていたファイルが本体に保存された
                if (localFileTakenTimeString.compareTo(updateFileTakenTimeString) == 0) {
                    updateFile(database, localFile.getId(), file);
                    return localFile.getId();
                }
            } else if (localFile.isLocalFile() && !file.isLocalFile()) {
                // SDカードに保存されていた同一ファイルが更新された
                if (localFileTakenTimeString.compareTo(updateFileTakenTimeString) < 0) {
                    deleteData(database, localFile.getId());
                    id = addFileToDatabase(database, file);
                    return id;
                }
            } else if (localFileTakenTimeString.compareTo(updateFileTakenTimeString) == 0) {
                if (localFile.isCAFile() != file.isCAFile() || localFile.isIEMFile() != file.isIEMFile()) {
                    return addFileToDatabase(database, file);
                }
            }
        }
        return id;
    }

    /**
     * Overwrites the flags, URIs, voice and auto-insert states, original paths and C2PA state of
     * the row with the file's id. The relative path, taken time, uuid, voice text and C2PA actions
     * are left untouched. Commits and returns true only when at least one row matched; an unknown
     * id rolls back (nothing to undo) and returns false.
     */
    synchronized boolean updatePhotoFile(PhotoFile file) {
        DebugLogger.d("update: " + file);
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(EnumServalDbColumns.COL_LOCAL.getColName(), booleanToInt(file.isLocalFile()));
            values.put(EnumServalDbColumns.COL_PROTECTED.getColName(), booleanToInt(file.isProtected()));
            values.put(EnumServalDbColumns.COL_IEM.getColName(), booleanToInt(file.isIEMFile()));
            values.put(EnumServalDbColumns.COL_XPERIA_FOLDER.getColName(), booleanToInt(file.isXperiaFile()));
            values.put(EnumServalDbColumns.COL_CREATORS_APP.getColName(), booleanToInt(file.isCAFile()));
            values.put(EnumServalDbColumns.COL_URI.getColName(), file.getPhotoFileUri());
            values.put(EnumServalDbColumns.COL_VOICE_URI.getColName(), file.getVoiceFileUri());
            values.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), file.getVoiceState().ordinal());
            values.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(), file.getAutoVoiceInsertState().ordinal());
            values.put(EnumServalDbColumns.COL_PHOTO_PATH.getColName(), file.getOriginalPhotoPath());
            values.put(EnumServalDbColumns.COL_VOICE_PATH.getColName(), file.getOriginalVoicePath());
            values.put(EnumServalDbColumns.COL_C2PA_STATE.getColName(), file.getC2paState().ordinal());
            int result = database.update("photofile", values, EnumServalDbColumns.COL_ID + "=?",
                    new String[]{String.valueOf(file.getId())});
            isSuccess = result > 0;
            return isSuccess;
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
        return false;
    }

    /**
     * Builds a PhotoFile from the cursor's current row, looking columns up by name so the column
     * order of the query does not matter. State columns are read as ordinals; an ordinal outside
     * the enum's range throws ArrayIndexOutOfBoundsException for the voice states. Returns null
     * when the row has neither a photo URI nor an original photo path.
     */
    private PhotoFile cursorToPhotoFile(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_ID.getColName()));
        String uuid = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_UUID.getColName()));
        String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_PATH.getColName()));
        String photoFileUriString = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_URI.getColName()));
        String voiceFileUriString = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_VOICE_URI.getColName()));
        String voiceText = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_VOICE_TEXT.getColName()));
        boolean isLocalFile = intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_LOCAL.getColName())));
        boolean isProtected = intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_PROTECTED.getColName())));
        boolean isIEM = intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_IEM.getColName())));
        boolean isXperiaFolder = intToBoolean(
                cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_XPERIA_FOLDER.getColName())));
        boolean isCAFile = intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_CREATORS_APP.getColName())));
        EnumVoiceState voiceState = EnumVoiceState.values()[cursor
                .getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_VOICE_STATE.getColName()))];
        EnumAutoVoiceInsertState autoVoiceInsertState = EnumAutoVoiceInsertState.values()[cursor
                .getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName()))];
        String takenTimeString = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_DATETIME.getColName()));
        String originalPhotoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_PHOTO_PATH.getColName()));
        String originalVoiceFilePath = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_VOICE_PATH.getColName()));
        EnumC2paAuthState c2paState = EnumC2paAuthState
            .fromIndex(cursor
                .getInt(cursor
                    .getColumnIndexOrThrow(
                        EnumServalDbColumns.COL_C2PA_STATE
                            .getColName())));
        String c2paActions = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_C2PA_ACTIONS.getColName()));

        // Splits the stored relative path into a directory and file name, allowing at most two
        // directory levels. Example: "DCIM/100MSDCF/DSC0001.JPG" gives directory "DCIM/100MSDCF"
        // and name "DSC0001.JPG"; "A/x.jpg" gives "A" and "x.jpg". Four or more segments, or no
        // slash at all, give an empty directory.
        String fileName;
        String relativeDirectory;
        if (relativePath.contains("/")) {
            fileName = relativePath.split("/")[relativePath.split("/").length - 1];
            if (relativePath.split("/").length == 2) {
                relativeDirectory = relativePath.split("/")[0];
            } else if (relativePath.split("/").length == 3) {
                relativeDirectory = relativePath.split("/")[0] + "/" + relativePath.split("/")[1];
            } else {
                relativeDirectory = "";
            }
        } else {
            fileName = relativePath;
            relativeDirectory = "";
        }

        if (TextUtils.isEmpty(photoFileUriString) && TextUtils.isEmpty(originalPhotoFilePath)) {
            DebugLogger.e("file path is invalid");
            return null;
        }

        return PhotoFile.create(id, uuid, fileName, relativeDirectory, photoFileUriString, voiceFileUriString, voiceText, isLocalFile,
                isProtected, isIEM, isXperiaFolder, isCAFile, voiceState, autoVoiceInsertState, takenTimeString,
                originalPhotoFilePath, originalVoiceFilePath,
                c2paState, c2paActions);
    }

    /**
     * Writes the same column set as updatePhotoFile, but inside the caller's transaction, and
     * ignores how many rows changed. The caller passes the existing row's id, so the incoming
     * file's own id is not used.
     */
    private void updateFile(SQLiteDatabase database, long databaseId, PhotoFile file) {
        DebugLogger.d(file.getFileName());
        ContentValues values = new ContentValues();
        values.put(EnumServalDbColumns.COL_LOCAL.getColName(), booleanToInt(file.isLocalFile()));
        values.put(EnumServalDbColumns.COL_PROTECTED.getColName(), booleanToInt(file.isProtected()));
        values.put(EnumServalDbColumns.COL_IEM.getColName(), booleanToInt(file.isIEMFile()));
        values.put(EnumServalDbColumns.COL_XPERIA_FOLDER.getColName(), booleanToInt(file.isXperiaFile()));
        values.put(EnumServalDbColumns.COL_CREATORS_APP.getColName(), booleanToInt(file.isCAFile()));
        values.put(EnumServalDbColumns.COL_URI.getColName(), file.getPhotoFileUri());
        values.put(EnumServalDbColumns.COL_VOICE_URI.getColName(), file.getVoiceFileUri());
        values.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), file.getVoiceState().ordinal());
        values.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(), file.getAutoVoiceInsertState().ordinal());
        values.put(EnumServalDbColumns.COL_PHOTO_PATH.getColName(), file.getOriginalPhotoPath());
        values.put(EnumServalDbColumns.COL_VOICE_PATH.getColName(), file.getOriginalVoicePath());
        values.put(EnumServalDbColumns.COL_C2PA_STATE.getColName(), file.getC2paState().ordinal());

        database.update("photofile", values, EnumServalDbColumns.COL_ID + "=?",
                new String[]{String.valueOf(databaseId)});
    }

    /**
     * Stores the transcribed text for one photo and, in the same update, marks its voice state
     * CONVERTED. Exceptions are logged and roll the change back; no result is returned, so an id
     * that matches no row goes unnoticed.
     */
    synchronized void updateVoiceText(final long updatePhotoFileId, final String voiceText) {
        SQLiteDatabase database = null;
        boolean isSuccess = true;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            updateVoiceTextToDatabase(database, updatePhotoFileId, voiceText);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
            isSuccess = false;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Voice text and the CONVERTED state are written in a single UPDATE, so the text is never
     * saved without the state change.
     */
    private void updateVoiceTextToDatabase(SQLiteDatabase database, long updatePhotoFileId, String voiceText) {
        ContentValues values = new ContentValues();
        values.put(EnumServalDbColumns.COL_VOICE_TEXT.getColName(), voiceText);
        values.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), EnumVoiceState.CONVERTED.ordinal());

        database.update("photofile", values, EnumServalDbColumns.COL_ID + "=?",
            new String[] { String.valueOf(updatePhotoFileId) });
    }

    /**
     * Returns ids of rows whose voice state is CONVERTING or BEFORE_CONVERT. try-with-resources
     * closes the readable handle even if the query throws.
     */
    synchronized List<Long> getConvertingData() {
        try (SQLiteDatabase database = mDatabaseHelper.getReadableDatabase()) {
            return selectConvertingData(database);
        }
    }

    /**
     * Only the id column is fetched. The row order is unspecified because no ORDER BY is given. An
     * empty result yields an empty list.
     */
    private List<Long> selectConvertingData(SQLiteDatabase database) {
        List<Long> list = new ArrayList<>();
        String[] columnList = {EnumServalDbColumns.COL_ID.getColName()};
        String selection = EnumServalDbColumns.COL_VOICE_STATE + " = ? or " + EnumServalDbColumns.COL_VOICE_STATE + " = ?";
        String[] selectionArgs = {String.valueOf(EnumVoiceState.CONVERTING.ordinal()), String.valueOf(EnumVoiceState.BEFORE_CONVERT.ordinal())};
        Cursor cursor = null;
        try {
            cursor = database.query("photofile", columnList, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_ID.getColName())));
                } while (cursor.moveToNext());
            } else {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Sets one row's voice state by id. The transaction commits only if a row matched. There is no
     * catch, so a database exception reaches the caller after finally has ended the transaction.
     */
    synchronized void updateVoiceState(final long photoId, final EnumVoiceState newState) {
        String selection = EnumServalDbColumns.COL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(photoId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), newState.ordinal());
        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Returns the stored voice state, or NON when no row has that id. The stored ordinal is
     * indexed straight into values(), so it must be within the enum's range.
     */
    synchronized EnumVoiceState getVoiceState(long photoId) {
        String[] columnList = {EnumServalDbColumns.COL_VOICE_STATE.getColName()};
        String selection = EnumServalDbColumns.COL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(photoId)};

        try (SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
             Cursor cursor = database.query("photofile", columnList, selection, selectionArgs, null, null, null);) {
            if (!cursor.moveToFirst()) {
                return EnumVoiceState.NON;
            }
            int colVoiceState = cursor.getInt(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_VOICE_STATE.getColName()));
            return EnumVoiceState.values()[colVoiceState];
        }
    }

    /**
     * Moves interrupted work into terminal states in a fixed order: voice states first, then
     * NEED_INSERT to FAILURE, then NEED_INSERT_ALREADY_EDITED to NOT_TARGET_AFTER_INSERT. Each
     * step is its own transaction, so an exception in a later step leaves earlier steps committed
     * and skips the steps after it.
     */
    synchronized void migrationVoiceStateAndAutoInsertStateToFailure() {
        migrationVoiceStateToFailure();
        migrationAutoInsertStateNeedInsertToFailure();
        migrationAutoInsertStateNeedInsertToNotTarget();
    }

    /**
     * Counts rows whose relative path equals photoPath exactly and reports whether there is at
     * least one. Both the cursor and the database handle are closed by the nested
     * try-with-resources blocks.
     */
    synchronized boolean isExists(String photoPath) {
        int resultCount = 0;

        DebugLogger.d("isExistPhotoPath: " + photoPath);

        final String query = "SELECT COUNT(*) FROM photofile WHERE " + EnumServalDbColumns.COL_PATH.getColName() + " = ?";

        try (SQLiteDatabase database = mDatabaseHelper.getReadableDatabase()) {
            try (Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(photoPath)})) {
                if (cursor.moveToFirst()) {
                    resultCount = cursor.getInt(0);
                }
            }
        }

        DebugLogger.d("count: " + resultCount);

        return resultCount > 0 ? true : false;
    }

    /**
     * Bulk-changes every NEED_INSERT auto-insert state to FAILURE. The transaction commits only
     * when at least one row changed; with zero rows it ends uncommitted, which leaves the table as
     * it was.
     */
    private synchronized void migrationAutoInsertStateNeedInsertToFailure() {
        String selection = EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE + " = ?";
        String[] selectionArgs = {String.valueOf(EnumAutoVoiceInsertState.NEED_INSERT.ordinal())};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(), EnumAutoVoiceInsertState.FAILURE.ordinal());

        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Bulk-changes NEED_INSERT_ALREADY_EDITED to NOT_TARGET_AFTER_INSERT, with the same
     * commit-only-if-changed rule as the other migrations.
     */
    private synchronized void migrationAutoInsertStateNeedInsertToNotTarget() {
        String selection = EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE + " = ?";
        String[] selectionArgs = {String.valueOf(EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED.ordinal())};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(),
                EnumAutoVoiceInsertState.NOT_TARGET_AFTER_INSERT.ordinal());

        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Any voice state of NOT_POST_CONVERT_TASK, BEFORE_CONVERT or CONVERTING becomes NETWORK_ERROR
     * in one UPDATE, so these rows no longer match getConvertingData afterwards.
     */
    private synchronized void migrationVoiceStateToFailure() {
        String selection = EnumServalDbColumns.COL_VOICE_STATE + " = ? or " + EnumServalDbColumns.COL_VOICE_STATE + " = ? or "
                + EnumServalDbColumns.COL_VOICE_STATE + " = ?";
        String[] selectionArgs = {
                String.valueOf(EnumVoiceState.NOT_POST_CONVERT_TASK.ordinal()),
                String.valueOf(EnumVoiceState.BEFORE_CONVERT.ordinal()),
                String.valueOf(EnumVoiceState.CONVERTING.ordinal())
        };
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), EnumVoiceState.NETWORK_ERROR.ordinal());

        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Sets one row's auto-insert state by id. It commits only when the id matched, and exceptions
     * propagate to the caller.
     */
    synchronized void updateAutoVoiceInsertState(final long targetPhotoId, final EnumAutoVoiceInsertState newState) {
        DebugLogger.d("targetPhotoId: " + targetPhotoId + ", new state:" + newState);
        String selection = EnumServalDbColumns.COL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(targetPhotoId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(), newState.ordinal());
        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Clears finished auto-insert results: rows in SUCCESS or FAILURE become
     * NOT_TARGET_AFTER_INSERT. Rows in any other state are left as they are.
     */
    synchronized void updateAutoVoiceInsertStateFromResultToNotTarget() {
        DebugLogger.d();
        String selection = EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE + " = ? or " + EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE + " = ?";
        String[] selectionArgs = {
                String.valueOf(EnumAutoVoiceInsertState.SUCCESS.ordinal()),
                String.valueOf(EnumAutoVoiceInsertState.FAILURE.ordinal())
        };
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColName(),
                EnumAutoVoiceInsertState.NOT_TARGET_AFTER_INSERT.ordinal());

        boolean isSuccess = false;
        SQLiteDatabase database = null;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            int result = database.update("photofile", contentValues, selection, selectionArgs);
            isSuccess = result > 0;
        } finally {
            closeWritableDatabase(database, isSuccess);
        }
    }
    
    /**
     * Replaces the C2PA actions string of the row with this uuid. It commits and returns true only
     * when at least one row was updated; an exception propagates after the transaction ends
     * uncommitted.
     */
    synchronized boolean updateC2paActions(final String targetUuid, final String newC2paActions) {
        String selection = EnumServalDbColumns.COL_UUID + " = ?";
        String[] selectionArgs = {targetUuid};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_C2PA_ACTIONS.getColName(), newC2paActions);
        SQLiteDatabase database = null;
        int updateCount = 0;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            updateCount =
                database
                    .update(
                        "photofile",
                        contentValues,
                        selection,
                        selectionArgs);
        } finally {
            closeWritableDatabase(
                database,
                updateCount > 0);
        }
        return updateCount > 0;
    }

    /**
     * Stores the C2PA state ordinal for the row with this uuid. It returns true and commits only
     * when a row was updated, mirroring updateC2paActions.
     */
    synchronized boolean updateC2paState(final String targetUuid, final EnumC2paAuthState newC2paState) {
        String selection = EnumServalDbColumns.COL_UUID + " = ?";
        String[] selectionArgs = {targetUuid};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumServalDbColumns.COL_C2PA_STATE.getColName(), newC2paState.ordinal());
        SQLiteDatabase database = null;
        int updateCount = 0;
        try {
            database = mDatabaseHelper.getWritableDatabase();
            database.beginTransaction();
            updateCount =
                database.update(
                    "photofile",
                    contentValues,
                    selection,
                    selectionArgs);
        } finally {
            closeWritableDatabase(
                database,
                updateCount > 0);
        }
        return updateCount > 0;
    }


    /**
     * Rewrites the relative path of every local row with a non-empty original photo path. The new
     * path is that original path with the internal photo directory removed from the front.
     * Example: with directory "/base/" and photo path "/base/DCIM/a.jpg", the stored path becomes
     * "DCIM/a.jpg". All updates share one transaction, which commits only if at least one row
     * changed.
     */
    synchronized void updateInternalRelativePath() {
        final String query = "SELECT " + EnumServalDbColumns.COL_ID.getColName() + ", "
                + EnumServalDbColumns.COL_PHOTO_PATH.getColName() + " FROM photofile WHERE "
                + EnumServalDbColumns.COL_LOCAL.getColName() + " = 1 AND "
                + EnumServalDbColumns.COL_PHOTO_PATH.getColName() + " != ''";

        Cursor cursor = null;
        int updatedRowCount = 0;
        boolean isSuccess = false;
        SQLiteDatabase database = null;

        try {
            database = mDatabaseHelper.getWritableDatabase();
            cursor = database.rawQuery(query, null);
            database.beginTransaction();

            // moveToNext on a fresh cursor moves to the first row, so this loop visits every
            // selected row and simply skips the loop when none match.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_ID.getColName()));
                String originalPhotoPath = cursor.getString(cursor.getColumnIndexOrThrow(EnumServalDbColumns.COL_PHOTO_PATH.getColName()));

                String internalPhotoDirectory = FilePathUtil.getInternalPhotoDirPath();
                String newRelativePath = originalPhotoPath.replaceFirst(internalPhotoDirectory, "");
                DebugLogger.d("photoPath: " + originalPhotoPath);
                DebugLogger.d("relativePath: " + newRelativePath);

                ContentValues values = new ContentValues();
                values.put(EnumServalDbColumns.COL_PATH.getColName(), newRelativePath);

                int result = database.update("photofile", values, EnumServalDbColumns.COL_ID + "=?",
                        new String[]{String.valueOf(id)});

                updatedRowCount += result;
            }
            DebugLogger.d("updated count: " + updatedRowCount);
            isSuccess = updatedRowCount > 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeWritableDatabase(database, isSuccess);
        }
    }

    /**
     * Inserts a full row with positional binding. Each value goes to the index given by its
     * column's getColIndex. A placeholder left unbound, such as voice text when it is null, is
     * stored as NULL. Every insert gets a new random UUID, so a reinserted file never keeps its
     * previous uuid. Returns the new row id from executeInsert.
     */
    private long addFileToDatabase(SQLiteDatabase database, PhotoFile file) {
        DebugLogger.d(file.getFileName());
        String sqlString = "INSERT INTO photofile values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(sqlString);
        statement.bindString(EnumServalDbColumns.COL_UUID.getColIndex(), UUID.randomUUID().toString());
        statement.bindString(EnumServalDbColumns.COL_PATH.getColIndex(), file.getRelativePath());
        statement.bindString(EnumServalDbColumns.COL_DATETIME.getColIndex(), file.getTakenTimeString());
        statement.bindLong(EnumServalDbColumns.COL_PROTECTED.getColIndex(), booleanToInt(file.isProtected()));
        statement.bindLong(EnumServalDbColumns.COL_LOCAL.getColIndex(), booleanToInt(file.isLocalFile()));
        statement.bindLong(EnumServalDbColumns.COL_IEM.getColIndex(), booleanToInt(file.isIEMFile()));
        statement.bindLong(EnumServalDbColumns.COL_XPERIA_FOLDER.getColIndex(), booleanToInt(file.isXperiaFile()));
        statement.bindLong(EnumServalDbColumns.COL_CREATORS_APP.getColIndex(), booleanToInt(file.isCAFile()));
        statement.bindLong(EnumServalDbColumns.COL_VOICE_STATE.getColIndex(), file.getVoiceState().ordinal());
        statement.bindLong(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE.getColIndex(), file.getAutoVoiceInsertState().ordinal());
        statement.bindString(EnumServalDbColumns.COL_URI.getColIndex(), file.getPhotoFileUri());
        statement.bindString(EnumServalDbColumns.COL_VOICE_URI.getColIndex(), file.getVoiceFileUri());
        if (file.getVoiceText() != null) {
            statement.bindString(EnumServalDbColumns.COL_VOICE_TEXT.getColIndex(), file.getVoiceText());
        }
        statement.bindString(EnumServalDbColumns.COL_PHOTO_PATH.getColIndex(), file.getOriginalPhotoPath());
        statement.bindString(EnumServalDbColumns.COL_VOICE_PATH.getColIndex(), file.getOriginalVoicePath());
        statement.bindLong(EnumServalDbColumns.COL_C2PA_STATE.getColIndex(), file.getC2paState().ordinal());
        statement.bindString(EnumServalDbColumns.COL_C2PA_ACTIONS.getColIndex(), file.getC2paActionsString());

        DebugLogger.d(file.getRelativePath());
        DebugLogger.d(file.getTakenTimeString());

        return statement.executeInsert();
    }

    /**
     * Looks up the row stored under an exact relative path. If several match, the newest taken
     * time wins. Returns null when none match or when the row cannot be turned into a PhotoFile.
     */
    private PhotoFile getFileFromDatabase(SQLiteDatabase database, String relativePath) {
        try (Cursor cursor = database.query("photofile", null, EnumServalDbColumns.COL_PATH + "=?", new String[]{relativePath}, null, null,
                EnumServalDbColumns.COL_DATETIME + " DESC," + EnumServalDbColumns.COL_PATH + " DESC")) {
            if (cursor.moveToFirst()) {
                PhotoFile file = cursorToPhotoFile(cursor);
                DebugLogger.d(
                        relativePath + " found (" + "isLocalFile=" + file.isLocalFile() + ", "
                                + "isProtected=" + file.isProtected() + ")");
                return file;
            } else {
                DebugLogger.d(relativePath + " not found");
            }
        }
        return null;
    }

    /**
     * Deletes by primary id in the caller's transaction; an id with no row deletes nothing and is
     * not reported.
     */
    private void deleteData(SQLiteDatabase database, long id) {
        database.delete("photofile", EnumServalDbColumns.COL_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes each id one at a time inside the caller's transaction; an empty list does nothing.
     */
    private void deleteData(SQLiteDatabase database, List<Long> ids) {
        for (Long id : ids) {
            deleteData(database, id);
        }
    }

    /**
     * The local=0 condition selects rows not stored on the device itself; removeAllMscPhotoFiles
     * relies on this to clear them.
     */
    private void deleteSdData(SQLiteDatabase database) {
        database.delete("photofile", EnumServalDbColumns.COL_LOCAL + "=0", null);
    }

    private void deleteIEMData(SQLiteDatabase database) {
        database.delete("photofile", EnumServalDbColumns.COL_IEM + "=1", null);
    }

    private void deleteCAData(SQLiteDatabase database) {
        database.delete("photofile", EnumServalDbColumns.COL_CREATORS_APP + "=1", null);
    }

    private void deleteXperiaFolderData(SQLiteDatabase database) {
        database.delete("photofile", EnumServalDbColumns.COL_XPERIA_FOLDER + "=1", null);
    }

    /**
     * Deletes each listed photo by id and keeps going after a miss. Returns false if any delete
     * removed a number of rows other than one, for example an id that is no longer stored.
     */
    private boolean deleteSelectedPhotos(SQLiteDatabase database, List<PhotoFile> list) {
        boolean allSuccess = true;
        for (PhotoFile photoFile : list) {
            String cond = EnumServalDbColumns.COL_ID + "=?";
            String[] condArgs = {String.valueOf(photoFile.getId())};
            int result = database.delete("photofile", cond, condArgs);
            if (result != 1) {
                allSuccess = false;
            }
        }

        return allSuccess;
    }

    /**
     * Ends the transaction the caller began and closes the handle. setTransactionSuccessful is
     * called only when isSuccess is true; otherwise endTransaction rolls everything back. A null
     * handle, meaning getWritableDatabase failed, is ignored.
     */
    private synchronized void closeWritableDatabase(SQLiteDatabase database, boolean isSuccess) {
        if (database != null) {
            if (isSuccess) {
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Closes the cursor before the database handle. Either may be null when opening or querying
     * failed.
     */
    private synchronized void closeReadableDatabase(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    private int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Only the value 1 reads as true; 0 and any other stored value read as false.
     */
    private boolean intToBoolean(int value) {
        return value == 1 ? true : false;
    }
}
