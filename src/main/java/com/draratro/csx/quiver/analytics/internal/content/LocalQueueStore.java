/*
 * Keeps logs for each tag in one SQLite table until they are uploaded, and trims each tag to a
 * byte budget as logs arrive. addLog writes a row, encrypting it through LogEncryptor when asked.
 * getLogs reads the oldest rows back and decrypts the ones that have an IV. deleteLogs and
 * updateLog then act on rows chosen by both id and tag. The public methods that read or write the
 * table synchronize on the store, so one caller's insert-and-trim or read-and-purge never
 * interleaves with another's.
 */
package com.draratro.csx.quiver.analytics.internal.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.internal.Charsets;
import com.draratro.csx.quiver.analytics.internal.LogEncryptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The local queue of logs waiting for upload, in an SQLite database of the app. Logs are kept in
 * the order they were queued; encrypted ones are stored as Base64 cipher text with their IV, under
 * a key per tag.
 */
public class LocalQueueStore extends SQLiteOpenHelper {

    /**
     * Tag passed to AnalyticsLogger for this class's warnings.
     */
    private static final String TAG = "q";
    private static final String DB_NAME = "quiver_analytics_queue.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "queued_logs";
    private static final String COL_ID = "_id";
    private static final String COL_TAG = "tag";
    private static final String COL_CONTENT = "content";
    private static final String COL_IV = "iv";
    private static final String COL_SIZE = "size";

    private final LogEncryptor mEncryptor;

    public LocalQueueStore(Context context, LogEncryptor encryptor) {
        super(context, DB_NAME, null, DB_VERSION);
        mEncryptor = encryptor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id sets the queue order, with the oldest log holding the smallest id.
        // A NULL iv marks a plain log and a non-NULL iv marks an encrypted one.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TAG + " TEXT NOT NULL, " + COL_CONTENT + " TEXT NOT NULL, " + COL_IV + " BLOB, "
                + COL_SIZE + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Name under which the tag's encryption key is kept. */
    private static String keyName(String tag) {
        // For tag "ev" the key name is "queued_logs_ev", so each tag has its own key and
        // removeAllLogs can drop just that one.
        return TABLE + "_" + tag;
    }

    /**
     * Queues a log, encrypted if asked, then drops the oldest logs of the tag while the tag's
     * stored size exceeds sizeMax.
     *
     * @return the id of the queued log
     */
    public synchronized long addLog(String tag, String log, boolean encrypt, long sizeMax) {
        EncryptedLog entry = new EncryptedLog().setContent(log)
                .setSize(log.getBytes(Charsets.CHARSET).length);
        if (encrypt) {
            entry = encryptEntry(tag, entry);
        }
        ContentValues values = new ContentValues();
        values.put(COL_TAG, tag);
        values.put(COL_CONTENT, entry.getContent());
        values.put(COL_IV, entry.getIv());
        values.put(COL_SIZE, entry.getSize());
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE, null, values);
        // Each pass deletes the tag's smallest id and sums again. With sizeMax 100 and stored
        // sizes 60, 30 and a new 40, the 60 goes and 70 remains. A new log that alone exceeds
        // sizeMax is deleted too, so the returned id may no longer name a row.
        while (getTotalSize(tag) > sizeMax) {
            db.delete(TABLE, COL_ID + " = (SELECT MIN(" + COL_ID + ") FROM " + TABLE + " WHERE " + COL_TAG + " = ?)",
                    new String[]{tag});
        }
        return id;
    }

    public synchronized long getTotalSize(String tag) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT TOTAL(" + COL_SIZE + ") FROM " + TABLE + " WHERE " + COL_TAG + " = ?", new String[]{tag})) {
            // SQLite's TOTAL gives 0.0 for a tag with no rows, so an empty tag sums to 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public synchronized int count(String tag) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE " + COL_TAG + " = ?", new String[]{tag})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Returns the oldest logs of the tag, decrypted, as many as fit in countMax logs and sizeMax
     * stored bytes. A log that cannot be decrypted (its key is gone) is removed.
     */
    public synchronized List<EncryptedLog> getLogs(String tag, long countMax, long sizeMax) {
        List<EncryptedLog> logs = new ArrayList<>();
        List<EncryptedLog> unreadable = new ArrayList<>();
        long totalSize = 0;
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_ID, COL_CONTENT, COL_IV, COL_SIZE},
                COL_TAG + " = ?", new String[]{tag}, null, null, COL_ID + " ASC")) {
            while (c.moveToNext() && logs.size() < countMax) {
                long size = c.getLong(3);
                // The loop stops at the first log that would overflow sizeMax instead of skipping
                // it, so the batch is a run from the oldest log. Sizes 40, 50 and 30 with sizeMax
                // 100 return the first two.
                if (totalSize + size > sizeMax) {
                    break;
                }
                EncryptedLog log = new EncryptedLog().setId(c.getLong(0)).setSize(size);
                byte[] iv = c.isNull(2) ? null : c.getBlob(2);
                if (iv == null) {
                    log.setContent(c.getString(1));
                } else {
                    try {
                        log.setContent(mEncryptor.decrypt(keyName(tag), iv, c.getString(1)).getMessage());
                    } catch (AnalyticsExecutionException e) {
                        AnalyticsLogger.getInstance().w(TAG, "Dropping a log that cannot be decrypted.");
                        // An unreadable log adds nothing to the size or the count, and it is
                        // deleted only after the cursor is closed.
                        unreadable.add(log);
                        continue;
                    }
                }
                totalSize += size;
                logs.add(log);
            }
        }
        deleteLogs(tag, unreadable);
        return logs;
    }

    /**
     * Returns the encrypted form of a plain log, with the same id.
     */
    public EncryptedLog encryptEntry(String tag, EncryptedLog log) {
        // Uses the same key name as getLogs, so what is encrypted here can be decrypted there.
        EncryptedLog encrypted = mEncryptor.encrypt(keyName(tag), log.getContent());
        return encrypted.setId(log.getId());
    }

    public synchronized void deleteLogs(String tag, List<EncryptedLog> logs) {
        SQLiteDatabase db = getWritableDatabase();
        for (EncryptedLog log : logs) {
            // Matching on tag as well as id leaves rows of other tags untouched. An empty list
            // deletes nothing.
            db.delete(TABLE, COL_ID + " = ? AND " + COL_TAG + " = ?", new String[]{String.valueOf(log.getId()), tag});
        }
    }

    /**
     * Writes a log back under its id: plain when it has no IV, encrypted otherwise.
     */
    public synchronized void updateLog(String tag, EncryptedLog log) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTENT, log.getContent());
        values.put(COL_IV, log.getIv());
        values.put(COL_SIZE, log.getSize());
        // A null IV writes NULL to the iv column, which makes getLogs read the content back as
        // plain text.
        getWritableDatabase().update(TABLE, values, COL_ID + " = ? AND " + COL_TAG + " = ?",
                new String[]{String.valueOf(log.getId()), tag});
    }

    /**
     * Removes every log of the tag and its key.
     */
    public synchronized void removeAllLogs(String tag) {
        getWritableDatabase().delete(TABLE, COL_TAG + " = ?", new String[]{tag});
        // Rows are deleted before the key, so no stored log is left whose key is already gone.
        mEncryptor.deleteKey(keyName(tag));
    }
}
