/*
 * Keeps a SQLite history of FTP image imports behind one shared instance, with each row holding
 * photo path, file name, client IP, import state, creation time and voice path. Every public
 * method is synchronized on that instance and opens the database through the helper. Writes begin
 * a transaction and end in closeWritableDatabase, which commits only when its flag is true, then
 * closes the database. Reads close the cursor and then the database. createDatabase defines the
 * column order that the positional INSERT in addFtpImportItem relies on.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.history

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.net.Uri
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumImportState

/**
 * A class of utility functions for FTP Server history management.
 */
class FtpServerHistoryUtil private constructor() {
    /**
     * Built when the singleton is created; the database file itself is only opened or created on
     * the first readableDatabase or writableDatabase call.
     */
    private val mHelper: FtpImportHistoryHelper = FtpImportHistoryHelper(ServalApplication.getInstance())
    /**
     * Held only in memory and never stored in the table; the synchronized methods here do not
     * guard access to it.
     */
    val queuedFtpImportItems: ArrayList<FtpServerHistoryItem> = ArrayList()

    private inner class FtpImportHistoryHelper constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            DebugLogger.d()
            createDatabase(db)
        }

        // Versions below 3 and above 3 drop the table, losing all history, and recreate it. Only
        // version 3 keeps its rows: for example, going from 3 to 4 appends the voice column with
        // NULL in existing rows.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 3) {
                deleteDatabase(db)
                onCreate(db)
            } else if (oldVersion <= 3) {
                updateDatabaseTo4(db)
            } else {
                deleteDatabase(db)
                onCreate(db)
            }
        }

        /**
         * Updating existing table adding _voice_file_path column
         * @param db writable database
         */
        @Throws(IllegalStateException::class)
        fun updateDatabaseTo4(db: SQLiteDatabase): Unit = db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COL_VOICE_FILE_PATH TEXT")
    }

    /**
     * Add new FTP importing image-file into the history.
     */
    @Synchronized
    fun add(item: FtpServerHistoryItem) {
        var db: SQLiteDatabase? = null
        var successful = true
        try {
            db = mHelper.writableDatabase
            db.beginTransaction()
            // The flag takes the insert result, so a failed insert (row id -1) ends the
            // transaction without committing.
            successful = addFtpImportItem(item, db)
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeWritableDatabase(db, successful)
        }
    }

    /**
     * Decode the URL-encoded photo and voice file paths stored with a "file://" prefix
     * and store them without the prefix.
     */
    @Synchronized
    fun updateUrlEncodedFilePath() {
        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = mHelper.readableDatabase
            c = db.query(TABLE_NAME,
                arrayOf(COL_ID, COL_PHOTO_FILE_PATH, COL_VOICE_FILE_PATH), "$COL_PHOTO_FILE_PATH LIKE ?", arrayOf("file://%"), null, null, null)
            val idIndex = c.getColumnIndexOrThrow(COL_ID)
            val filePathIndex = c.getColumnIndexOrThrow(COL_PHOTO_FILE_PATH)
            val voicePathIndex = c.getColumnIndexOrThrow(COL_VOICE_FILE_PATH)
            if (c.moveToFirst()) do {
                val id = c.getLong(idIndex)
                val photoFilePath = c.getString(filePathIndex)
                val voiceFilePath = c.getString(voicePathIndex)
                val photoUpdatedFilePath = Uri.decode(photoFilePath).removePrefix("file://")
                // A null voice path stays null and is written back as SQL NULL.
                val voiceUpdatedFilePath = voiceFilePath?.let { Uri.decode(it).removePrefix("file://") }
                val values = ContentValues()
                values.put(COL_PHOTO_FILE_PATH, photoUpdatedFilePath)
                values.put(COL_VOICE_FILE_PATH, voiceUpdatedFilePath)
                // Each row is updated on its own without a transaction, so an exception partway
                // leaves earlier rows converted.
                db.update(TABLE_NAME, values, "$COL_ID = ?", arrayOf(id.toString()))
            } while (c.moveToNext())
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeReadableDatabase(db, c)
        }
    }

    /**
     * Migrate DB: replace the photo and voice file paths of the records whose photo path
     * contains [oldPhotoPath] with [newPhotoPath] and [newVoicePath].
     */
    @Synchronized
    fun updateForMigration(oldPhotoPath: String, newPhotoPath: String?, newVoicePath: String?): Unit {
        var db: SQLiteDatabase? = null
        var successful = true
        try {
            db = mHelper.writableDatabase
            db.beginTransaction()
            var values = ContentValues()
            values.put(COL_PHOTO_FILE_PATH, newPhotoPath)
            values.put(COL_VOICE_FILE_PATH, newVoicePath)
            // The LIKE pattern wraps oldPhotoPath in %, so it matches any path that contains it,
            // and every matching row gets the same new paths. Any % or _ inside oldPhotoPath also
            // acts as a wildcard. The transaction is committed only if at least one row changed.
            successful = db.update(TABLE_NAME, values, "$COL_PHOTO_FILE_PATH LIKE ?", arrayOf("%$oldPhotoPath%")) > 0
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeWritableDatabase(db, successful)
        }
    }

    /**
     * Get FTP imported items from the history.
     */
    @Synchronized
    fun get(): List<FtpServerHistoryItem> {
        val items = ArrayList<FtpServerHistoryItem>()

        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = mHelper.readableDatabase
            // Descending autoincrement id puts the newest insert first.
            c = db.query(TABLE_NAME, null, null, null, null, null, "$COL_ID DESC")
            if (c.moveToFirst()) do {
                val item = cursorToFtpImportItem(c)
                items.add(item)
            } while (c.moveToNext())
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeReadableDatabase(db, c)
        }
        // On an exception this returns whatever rows were read before it, possibly none, rather
        // than throwing.
        return items

    }

    /**
     * Delete all items in the history.
     */
    @Synchronized
    fun clear() {
        var db: SQLiteDatabase? = null
        try {
            db = mHelper.writableDatabase
            db.beginTransaction()
            // Dropping and recreating the table inside one transaction empties the history, and
            // the flag passed below always commits it.
            deleteDatabase(db)
            createDatabase(db)
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeWritableDatabase(db, true)
        }
    }

    /**
     * Delete old history items from the database.
     */
    @Synchronized
    fun removeOldHistories() {
        val now = System.currentTimeMillis()
        // For example, now = 3,000,000,000 gives a cutoff of 580,800,000, and rows created before
        // it are deleted.
        val deletedDate = now - FOUR_WEEKS

        var db: SQLiteDatabase? = null
        try {
            db = mHelper.writableDatabase
            db.beginTransaction()
            // The cutoff is a Long built from the clock and concatenated into the WHERE clause as
            // a number.
            db.delete(TABLE_NAME, "$COL_CREATED_TIME<$deletedDate", null)
        } catch (e: Exception) {
            DebugLogger.w(e.message)
        } finally {
            closeWritableDatabase(db, true)
        }
    }

    /**
     * Insert an item into database
     * @param item FTP history item
     * @param db writable database
     * @return result of insertion
     */
    @Throws(IllegalStateException::class)
    private fun addFtpImportItem(item: FtpServerHistoryItem, db: SQLiteDatabase): Boolean {
        // The seven placeholders follow the table's column order. Placeholder 1 (_id) is left
        // unbound, so it is NULL, and AUTOINCREMENT assigns the next id. The voice path is last
        // because ALTER TABLE appends that column at the end.
        val fixed = "INSERT INTO " + TABLE_NAME + " values(?,?,?,?,?,?,?);"
        val statement: SQLiteStatement = db.compileStatement(fixed)
        statement.bindString(2, item.photoFilePath)
        statement.bindString(3, item.photoFileName)
        statement.bindString(4, item.clientIpAddress)
        // The state is stored as its enum ordinal, which cursorToFtpImportItem reads back by
        // position.
        statement.bindLong(5, item.importState.ordinal.toLong())
        statement.bindLong(6, item.createdDateTime)
        statement.bindString(7, item.voiceFilePath)

        // executeInsert returns the new row id, or -1 on failure.
        val result: Long = statement.executeInsert()
        return result > 0L
    }

    /**
     * Extract information as FTP history item from cursor
     * @param c current cursor object
     * @return the FTP history item
     * @throws IllegalArgumentException
     */
    @Throws(IllegalArgumentException::class)
    private fun cursorToFtpImportItem(c: Cursor): FtpServerHistoryItem {
        val photoFilePath = c.getString(c.getColumnIndexOrThrow(COL_PHOTO_FILE_PATH))
        val photoFileName = c.getString(c.getColumnIndexOrThrow(COL_PHOTO_FILE_NAME))
        val voiceFilePath = c.getString(c.getColumnIndexOrThrow(COL_VOICE_FILE_PATH))
        val clientIpAddress = c.getString(c.getColumnIndexOrThrow(COL_IP_ADDRESS))
        // The stored ordinal indexes values(), so the enum constants must keep their order. A
        // value out of range, such as the column default -1, throws here, and get catches it.
        val importStatus: EnumImportState = EnumImportState.values()[c.getInt(c.getColumnIndexOrThrow(COL_FTP_IMPORT_STATUS))]
        val createdDateTime: Long = c.getLong(c.getColumnIndexOrThrow(COL_CREATED_TIME))
        
        // The constructor takes the voice path third and the time before the state, which differs
        // from the column order.
        return FtpServerHistoryItem(photoFilePath,
                photoFileName,
                voiceFilePath,
                clientIpAddress,
                createdDateTime,
                importStatus)
    }

    /**
     * Create database
     * @param db writable database
     * @return none
     */
    @Synchronized
    private fun createDatabase(db: SQLiteDatabase): Unit {
        // Changing the order of these columns would break the positional INSERT in
        // addFtpImportItem.
        var sql = "CREATE TABLE " + TABLE_NAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_PHOTO_FILE_PATH + " TEXT," +
                COL_PHOTO_FILE_NAME + " TEXT," +
                COL_IP_ADDRESS + " TEXT," +
                COL_FTP_IMPORT_STATUS + " INTEGER DEFAULT " + -1 + "," +
                COL_CREATED_TIME + " INTEGER DEFAULT " + -1 + "," +
                COL_VOICE_FILE_PATH + " TEXT" + ");"
        db.execSQL(sql)
    }

    /**
     * Delete database
     * @param db writable database
     * @return none
     */
    @Synchronized
    private fun deleteDatabase(db: SQLiteDatabase): Unit {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }

    /**
     * Complete usingWritable database
     * @param db writable database
     * @param successfullyFinished
     */
    @Synchronized
    private fun closeWritableDatabase(db: SQLiteDatabase?, successfullyFinished: Boolean) {
        // A null db, which happens when opening the database failed, skips all three calls.
        if (successfullyFinished) {
            db?.setTransactionSuccessful()
        }
        db?.endTransaction()
        db?.close()
    }

    /**
     * Complete using Readable database
     * @param db readable database
     * @param c cursor
     */
    @Synchronized
    private fun closeReadableDatabase(db: SQLiteDatabase?, c: Cursor?) {
        // The cursor is closed before the database it came from.
        c?.close()
        db?.close()
    }

    companion object {
        /**
         * Created eagerly with the companion object. Because there is one shared instance, the
         * synchronized methods serialize all callers.
         */
        @JvmStatic
        val instance: FtpServerHistoryUtil = FtpServerHistoryUtil()
        private const val DATABASE_NAME = "serval_ftpServer_history.db"
        /**
         * Raising this number runs onUpgrade. As written, any stored version above 3 takes the
         * drop-and-recreate branch.
         */
        private const val DATABASE_VERSION = 4
        private const val TABLE_NAME = "ftp_import_history"

        /** Column ID  */
        private const val COL_ID = "_id"

        /** Column image absolute path  */
        private const val COL_PHOTO_FILE_PATH = "_photo_file_path"

        /** Column image file name  */
        private const val COL_PHOTO_FILE_NAME = "_photo_file_name"

        /** Column IP address  */
        private const val COL_IP_ADDRESS = "_ip_address"

        /** Column FTP import status  */
        private const val COL_FTP_IMPORT_STATUS = "_ftp_import_status"

        /** Column created date-time  */
        private const val COL_CREATED_TIME = "_created_time"

        /** Column voice file absolute path  */
        private const val COL_VOICE_FILE_PATH = "_voice_file_path"

        /** Constant definition of 4 weeks (28 days = 2,419,200,000 msec)  */
        private const val FOUR_WEEKS = 28L * 24 * 60 * 60 * 1000
    }
}
