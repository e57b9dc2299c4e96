/*
 * Stores upload server presets, the active preset id of each user and each user's upload options
 * in an on-device SQLite database, and migrates its schema across versions. Each select, insert,
 * update and delete method gets a database from the shared DatabaseOpenHelper and scopes its SQL
 * to the user id read from FtpSettingController at call time. It then closes the database in a
 * finally block. Writes run inside a transaction that commits only when the call reports success.
 * Rows are turned into FtpSetting and UploadOptionSetting objects by paired value-building and
 * cursor-reading helpers. A new column therefore has to be added to both helpers, to the create
 * SQL and to a new upgrade step.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.EnumPresetSort
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.setting.UploadOptionSetting
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils

/*
 FTPアップロード設定用データ管理クラス
 シングルトンで実装
 */

class DatabaseHelper private constructor() {

    /**
     * Built once, when the singleton is constructed, from the application instance. Every method
     * gets its readable or writable database from this one helper, and the first open of the
     * database runs onCreate, onUpgrade or onDowngrade.
     */
    private val mHelper: DatabaseOpenHelper =
        DatabaseOpenHelper(ServalApplication.getInstance())

    /**
     * Insert Ftp settings to DB
     * @param ftpSetting content of the ftp setting
     */
    @Synchronized
    fun insertFtpSetting(ftpSetting: FtpSetting): Boolean {
        var db: SQLiteDatabase? = null
        var result = false

        try {
            // The values are built before the database is opened. If mapping the setting throws,
            // db is still null, so the finally block has no transaction to end.
            val values = prepareValuesForSettingFtpSetting(ftpSetting)
            db = mHelper.writableDatabase
            db.beginTransaction()

            // insert returns the new row id, or -1 on failure. Only a positive id counts as
            // success, and that flag decides commit or rollback in the finally block.
            val rowId = db.insert(FTP_SETTING_TABLE_NAME, null, values)
            if (rowId > 0) {
                result = true
            }
        } finally {
            // Marks the transaction successful only when result is true. Otherwise endTransaction
            // rolls the insert back. The database is then closed, and any exception raised while
            // closing is logged rather than thrown.
            close(db, result)
        }

        return result
    }

    /**
     * Get max id in DB
     * @return max id
     */
    @Synchronized
    fun selectMaxIdInFtpSetting(): Int {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            db = mHelper.readableDatabase
            // No user filter is applied, so the maximum is taken over the presets of every user.
            // An aggregate without GROUP BY returns one row, so the -1 branch is reached only when
            // the cursor has no row at all.
            cursor = db.rawQuery("select max($FTP_SETTING_COLUMN_ID) from $FTP_SETTING_TABLE_NAME", null)
            return if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                -1
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    /**
     * Get active ftp settings from DB
     */
    @Synchronized
    fun selectFtpSetting(): List<FtpSetting> {
        val settings = ArrayList<FtpSetting>()
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        // Presets of the current user whose sync status is DELETED are left out. The status id is
        // bound as text and compared against the integer Status column.
        val whereClause = "$FTP_SETTING_COLUMN_USER_ID=? AND $FTP_SETTING_COLUMN_STATUS!=?"
        val whereArgs = arrayOf(userId, CloudSyncHelper.EnumObjectSyncStatus.DELETED.id.toString())

        try {
            db = mHelper.readableDatabase
            // The name ordering from SQL is only the starting order. getSortFtpSetting re-sorts by
            // the stored preference, and because Kotlin's sorts are stable, the SQL order survives
            // only between presets whose sort keys tie.
            cursor = querySelectFtpSetting(db, whereClause, whereArgs, "$FTP_SETTING_COLUMN_NAME ASC")
            if (cursor.moveToFirst()) {
                do {
                    val setting = getFtpSettingFromCursor(cursor)
                    settings.add(setting)
                } while (cursor.moveToNext())
            }
        } finally {
            close(cursor)
            close(db)
        }

        return getSortFtpSetting(settings)
    }

    /**
     * Same as selectFtpSetting() but without the status filter, so presets whose status is DELETED
     * are included.
     */
    @Synchronized
    fun selectAllFtpSetting(): List<FtpSetting> {
        val settings = ArrayList<FtpSetting>()
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        val whereClause = "$FTP_SETTING_COLUMN_USER_ID=?"
        val whereArgs = arrayOf(userId)

        try {
            db = mHelper.readableDatabase
            cursor = querySelectFtpSetting(db, whereClause, whereArgs, "$FTP_SETTING_COLUMN_NAME ASC")
            if (cursor.moveToFirst()) {
                do {
                    val setting = getFtpSettingFromCursor(cursor)
                    settings.add(setting)
                } while (cursor.moveToNext())
            }
        } finally {
            close(cursor)
            close(db)
        }

        return getSortFtpSetting(settings)
    }

    @Synchronized
    private fun getSortFtpSetting(settings: List<FtpSetting>): List<FtpSetting> {
        // The order follows the user's sort preference. For example, presets A (modified 10:00)
        // and B (modified 09:00) come out as B, A for UPDATE_ASCENDING and as A, B for
        // UPDATE_DESCENDING. Equal modified dates fall back to name order, and an unmatched
        // preference sorts by name.
        return when (ServalPreferenceUtil.getFtpUploadPresetSort()) {
            EnumPresetSort.NAME_ASCENDING -> return settings.sortedBy { it.name }
            EnumPresetSort.NAME_DESCENDING -> return settings.sortedByDescending { it.name }
            EnumPresetSort.UPDATE_ASCENDING -> return settings.sortedWith(compareBy({ it.modifiedDate }, { it.name }))
            EnumPresetSort.UPDATE_DESCENDING -> return settings.sortedWith(compareByDescending<FtpSetting> { it.modifiedDate }.thenBy{it.name})
            else -> return settings.sortedBy { it.name }
        }
    }

    /**
     * Get ftp Setting from DB that selected by param
     * @param id id of ftp setting
     * @return selected ftp setting
     */
    @Synchronized
    fun selectFtpSetting(id: Int): FtpSetting? {
        // The lookup needs both the id and the current user. An id that belongs to another user
        // yields null, just as a missing id does.
        val db = mHelper.readableDatabase
        var cursor: Cursor? = null

        try {
            cursor = querySelectFtpSetting(db, "$FTP_SETTING_COLUMN_ID =? AND $FTP_SETTING_COLUMN_USER_ID =?", arrayOf(id.toString(), userId), null)
            return if (cursor.moveToFirst()) {
                getFtpSettingFromCursor(cursor)
            } else {
                null
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    /**
     * A null column list selects every column. getFtpSettingFromCursor needs that, because it
     * looks most columns up by name with getColumnIndexOrThrow.
     */
    private fun querySelectFtpSetting(
        db: SQLiteDatabase, selection: String?, selectionArgs: Array<String>,
        orderBy: String?
    ): Cursor {
        return db.query(FTP_SETTING_TABLE_NAME, null, selection, selectionArgs, null, null, orderBy)
    }

    /**
     * Update ftp setting in DB
     * @param setting content of ftp setting that will be updated
     */
    @Synchronized
    fun updateFtpSetting(setting: FtpSetting): Boolean {
        var result = false
        var db: SQLiteDatabase? = null

        try {
            // prepareValuesForSettingFtpSetting rewrites every column, including uuid and dates. A
            // setting whose uuid is null therefore gets a fresh random uuid on this update, and a
            // null modifiedDate becomes the current time.
            val values = prepareValuesForSettingFtpSetting(setting)
            val whereArgs = arrayOf(setting.id.toString(), userId)
            db = mHelper.writableDatabase
            db.beginTransaction()

            // Matching on both Id and UserId means an id owned by another user updates no rows,
            // and the method returns false.
            val rowCount = db.update(FTP_SETTING_TABLE_NAME, values, "$FTP_SETTING_COLUMN_ID =? AND $FTP_SETTING_COLUMN_USER_ID =?", whereArgs)
            if (rowCount > 0) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    /**
     * delete ftp setting from DB
     * @param id target id in DB
     */
    @Synchronized
    fun deleteFtpSetting(id: Int): Boolean {
        var result = false
        var db: SQLiteDatabase? = null

        try {
            val whereArgs = arrayOf(id.toString(), userId)
            db = mHelper.writableDatabase
            db.beginTransaction()

            // The row is removed physically. This differs from a DELETED sync status, which only
            // hides the row from selectFtpSetting().
            val rowCount = db.delete(FTP_SETTING_TABLE_NAME, "$FTP_SETTING_COLUMN_ID =? AND $FTP_SETTING_COLUMN_USER_ID =?", whereArgs)
            if (rowCount > 0) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    /**
     * Insert default ftp setting id into DB
     * @param id setting id
     * @return insert status, if success true, if failed false
     */
    @Synchronized
    fun insertActiveFtpSettingId(id: Int): Boolean {
        val values = ContentValues()
        // UserId is the primary key of this table, so each user has at most one row. A second
        // insert for the same user fails, and the value then has to be changed with
        // updateActiveFtpSettingId.
        values.put(ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID, userId)
        values.put(ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID, id)
        var db: SQLiteDatabase? = null
        var result = false

        try {
            db = mHelper.writableDatabase
            db.beginTransaction()
            val rowId = db.insert(ACTIVE_FTP_SETTING_ID_TABLE_NAME, null, values)
            // A row id of -100 is accepted as success, in the same way as any positive row id.
            if (rowId > 0 || rowId == -100.toLong()) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    /**
     * Get default ftp setting id from DB
     * @return most recent ftp setting id ,if is none return -1
     */
    @Synchronized
    fun selectActiveFtpSettingId(): Int {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            val whereClause = ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID + "=?"
            val whereArgs = arrayOf(userId)
            db = mHelper.readableDatabase
            cursor = db.query(
                ACTIVE_FTP_SETTING_ID_TABLE_NAME,
                arrayOf(
                    ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID,
                    ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID
                ),
                whereClause, whereArgs, null, null, null
            )
            // The user has at most one row, so the first row holds the active preset id. -1 means
            // the user has never stored one.
            return if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndexOrThrow(ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID))
            } else {
                -1
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    /**
     * Get active ftp setting id count from DB
     * @return count of active ftp setting id ,if is none return 0
     */
    @Synchronized
    fun selectActiveFtpSettingCount(): Int {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            val whereClause = ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID + "=?"
            val whereArgs = arrayOf(userId)
            db = mHelper.readableDatabase
            cursor = db.query(
                ACTIVE_FTP_SETTING_ID_TABLE_NAME,
                arrayOf(
                    ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID,
                    ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID
                ),
                whereClause, whereArgs, null, null, null
            )
            // The count comes from the cursor. Because UserId is the primary key, it is always 0
            // or 1 for the current user.
            return if (cursor.moveToFirst()) {
                cursor.getCount()
            } else {
                0
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    /**
     * Update default ftp setting id
     * @param id setting id
     * @return update status, if success return true, if failed return false
     */
    @Synchronized
    fun updateActiveFtpSettingId(id: Int): Boolean {
        val values = ContentValues()
        values.put(ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID, id)
        var result = false
        var db: SQLiteDatabase? = null

        try {
            val whereArgs = arrayOf(userId)
            db = mHelper.writableDatabase
            db.beginTransaction()

            // The update matches on the user only. If insertActiveFtpSettingId has never run for
            // this user, no row matches and false is returned.
            val rowCount = db.update(
                ACTIVE_FTP_SETTING_ID_TABLE_NAME, values, ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID
                        + " =?", whereArgs
            )
            if (rowCount > 0) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    @Synchronized
    fun insertUploadSetting(setting: UploadOptionSetting, isAuto: Boolean): Boolean {
        var db: SQLiteDatabase? = null
        var result = false

        try {
            // The table's primary key is (UserId, AutoSettingFlag). A user can have one auto row
            // and one manual row, and a duplicate insert for the same flag fails.
            val values = createUploadOptionSettingValues(setting, isAuto)
            db = mHelper.writableDatabase
            db.beginTransaction()

            val rowId = db.insert(UPLOAD_OPTION_SETTING_TABLE_NAME, null, values)
            if (rowId > 0) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    private fun createUploadOptionSettingValues(
        uploadOptionSetting: UploadOptionSetting,
        autoSetting: Boolean
    ): ContentValues {
        // The booleans are stored as 1/0 through booleanToInt. The user id and the flag are
        // written too, so the same values work for both insert and update.
        val values = ContentValues()
        values.put(UPLOAD_OPTION_SETTING_COLUMN_USER_ID, userId)
        values.put(UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG, booleanToInt(autoSetting))
        values.put(UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID, uploadOptionSetting.ftpSettingId)
        values.put(UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE, uploadOptionSetting.compressionRate)
        values.put(UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE, uploadOptionSetting.resizeLongSide)
        values.put(UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE, booleanToInt(uploadOptionSetting.isUploadWithVoice))
        values.put(
            UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG,
            booleanToInt(uploadOptionSetting.isAutoUploadEnable)
        )
        return values
    }

    /**
     * The count is taken from the cursor. Because of the (UserId, AutoSettingFlag) primary key, it
     * is always 0 or 1.
     */
    @Synchronized
    fun selectUpdateOptionSettingCount(isAuto: Boolean): Int {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            db = mHelper.readableDatabase
            cursor = queryAutoUploadSettingCount(db, isAuto)
            return if (cursor.moveToFirst()) {
                cursor.getCount()
            } else {
                0
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    private fun queryAutoUploadSettingCount(
        db: SQLiteDatabase,
        autoSetting: Boolean
    ): Cursor {
        // The flag is bound as text, for example "1" for the auto row and "0" for the manual row,
        // and matched through WHERE_UPLOAD_OPITON_DEFAULT. The two projected columns are only
        // there so that rows are returned to count.
        val whereArgs = arrayOf(userId, booleanToInt(autoSetting).toString())
        return db.query(
            UPLOAD_OPTION_SETTING_TABLE_NAME,
            arrayOf(
                UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID,
                UPLOAD_OPTION_SETTING_COLUMN_USER_ID
            ),
            WHERE_UPLOAD_OPITON_DEFAULT, whereArgs, null, null, null
        )
    }

    @Synchronized
    fun updateAutoUploadSetting(setting: UploadOptionSetting, isAuto: Boolean): Boolean {
        // The values repeat the user id and the flag that the WHERE clause matches on, so the row
        // keeps its key while the option columns are overwritten.
        val values = createUploadOptionSettingValues(setting, isAuto)
        var result = false
        var db: SQLiteDatabase? = null

        try {
            val whereArgs = arrayOf(userId, booleanToInt(isAuto).toString())
            db = mHelper.writableDatabase
            db.beginTransaction()

            val rowCount = db.update(
                UPLOAD_OPTION_SETTING_TABLE_NAME, values, WHERE_UPLOAD_OPITON_DEFAULT, whereArgs
            )
            if (rowCount > 0) {
                result = true
            }
        } finally {
            close(db, result)
        }

        return result
    }

    @Synchronized
    fun selectAutoUploadSetting(): UploadOptionSetting? {
        val db = mHelper.readableDatabase
        var cursor: Cursor? = null

        try {
            // The auto row is read on its own, and its preset id comes from that row's SettingId
            // column.
            cursor = querySelectAutoUploadSetting(db)
            return if (cursor.moveToFirst()) {
                createAutoUpdateOptionFromCursor(cursor)
            } else {
                null
            }
        } finally {
            close(cursor)
            close(db)
        }
    }

    @Synchronized
    fun selectManualUploadSetting(): UploadOptionSetting {
        val db = mHelper.readableDatabase
        var cursor: Cursor? = null
        // Stays null when the join below finds no row, which triggers the default built by
        // createNewManualUploadOption.
        var uploadOption: UploadOptionSetting? = null

        try {
            cursor = querySelectManualUploadSetting(db)
            if (cursor.moveToFirst()) {
                uploadOption = createManualUploadOptionFromCursor(cursor)
            }
        } finally {
            close(cursor)
            close(db)
        }

        // The fallback is created only after the cursor and database are closed. It calls
        // selectActiveFtpSettingId, which takes this object's monitor again; that works because
        // JVM monitors are reentrant.
        return uploadOption ?: createNewManualUploadOption()
    }

    private fun querySelectAutoUploadSetting(
        db: SQLiteDatabase
    ): Cursor {
        val whereArgs = arrayOf(userId, booleanToInt(true).toString())
        return db.query(
            UPLOAD_OPTION_SETTING_TABLE_NAME,
            arrayOf(
                UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID,
                UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE,
                UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE,
                UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE,
                UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG,
                UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG
            ),
            WHERE_UPLOAD_OPITON_DEFAULT, whereArgs, null, null, null
        )
    }

    private fun querySelectManualUploadSetting(db: SQLiteDatabase): Cursor {
        // With the constants filled in, the statement reads "SELECT * FROM
        // UploadOptionSetting,ActiveFtpSettingId USING(UserId) WHERE UploadOptionSetting.UserId=?
        // and UploadOptionSetting.AutoSettingFlag=?". A manual row comes back only if the user
        // also has a row in ActiveFtpSettingId.
        val sql = String.format(
            "SELECT * FROM %s USING(%s) WHERE %s",
            UPLOAD_OPTION_SETTING_TABLE_NAME + "," + ACTIVE_FTP_SETTING_ID_TABLE_NAME,
            UPLOAD_OPTION_SETTING_COLUMN_USER_ID,
            "$UPLOAD_OPTION_SETTING_TABLE_NAME.$UPLOAD_OPTION_SETTING_COLUMN_USER_ID=? and " +
                    "$UPLOAD_OPTION_SETTING_TABLE_NAME.$UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG=?"

        )
        // The flag is bound as the text of 0, which selects the manual row, not the auto row.
        val whereArgs = arrayOf(userId, booleanToInt(false).toString())
        return db.rawQuery(sql, whereArgs)
    }

    private fun createAutoUpdateOptionFromCursor(cursor: Cursor): UploadOptionSetting {
        val ftpSettingId = cursor.getInt(
            cursor.getColumnIndexOrThrow(UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID)
        )
        val compressionRate = cursor.getInt(
            cursor.getColumnIndexOrThrow(UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE)
        )
        val resizeLongSide = cursor.getInt(
            cursor.getColumnIndexOrThrow(UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE)
        )
        val uploadWithVoice = getBooleanColumn(
            cursor,
            UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE
        )
        val isAutoUploadEnable = getBooleanColumn(
            cursor,
            UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG
        )

        return UploadOptionSetting(
            ftpSettingId, compressionRate, resizeLongSide,
            uploadWithVoice, isAutoUploadEnable
        )
    }

    private fun createManualUploadOptionFromCursor(cursor: Cursor): UploadOptionSetting {
        // Unlike the auto row, the preset id is taken from the joined DefaultId column, so the
        // manual option always follows the user's active preset rather than its own SettingId.
        val ftpSettingId = cursor.getInt(
            cursor.getColumnIndexOrThrow(
                ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID
            )
        )
        val compressionRate = cursor.getInt(
            cursor.getColumnIndexOrThrow(UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE)
        )
        val resizeLongSide = cursor.getInt(
            cursor.getColumnIndexOrThrow(UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE)
        )
        val uploadWithVoice = getBooleanColumn(
            cursor,
            UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE
        )
        val isAutoUploadOn = getBooleanColumn(
            cursor,
            UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG
        )

        return UploadOptionSetting(
            ftpSettingId, compressionRate, resizeLongSide,
            uploadWithVoice, isAutoUploadOn
        )
    }

    private fun createNewManualUploadOption(): UploadOptionSetting {
        // Returns -1 when the user has no active preset row.
        val ftpSettingId = selectActiveFtpSettingId()
        // A value of -1 is used for both compression and resize. The preference migration in
        // migrationManualUploadOption writes the same -1 when a setting is hidden.
        val compressionRateDef = -1
        val resizeLongSideDef = -1
        val uploadWithVoiceDef = false

        return UploadOptionSetting(
            ftpSettingId, compressionRateDef, resizeLongSideDef,
            uploadWithVoiceDef
        )
    }

    private fun prepareValuesForSettingFtpSetting(setting: FtpSetting): ContentValues {
        // The rename flag uses the same 1/0 convention that booleanToInt applies elsewhere in this
        // method.
        val renameEnabledValue = if (setting.isRenameEnabled) SQLITE_BOOLEAN_TRUE else SQLITE_BOOLEAN_FALSE

        val contentValues = ContentValues()
        contentValues.put(FTP_SETTING_COLUMN_NAME, setting.name)
        contentValues.put(FTP_SETTING_COLUMN_USER_ID, userId)
        contentValues.put(FTP_SETTING_COLUMN_ADDRESS, setting.address)
        contentValues.put(FTP_SETTING_COLUMN_PATH, setting.path)

        // The enum's name is stored, or null when no protocol is set. getFtpSettingFromCursor maps
        // the text back with EnumFtpProtocol.find.
        val protocol: String? = setting.protocol?.name
        contentValues.put(FTP_SETTING_COLUMN_PROTOCOL, protocol)
        contentValues.put(
            FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED,
            booleanToInt(setting.isNoCryptoRetryEnabled)
        )
        contentValues.put(FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED, if (setting.isServerConnectEnable) 1 else 0)
        contentValues.put(FTP_SETTING_COLUMN_PORT, setting.port)
        contentValues.put(FTP_SETTING_COLUMN_USER, setting.user)
        contentValues.put(FTP_SETTING_COLUMN_PASSWORD, setting.password)
        contentValues.put(FTP_SETTING_COLUMN_RENAME_ENABLED, renameEnabledValue)
        contentValues.put(FTP_SETTING_COLUMN_IMAGE_FORMAT, setting.imageFormat)
        contentValues.put(FTP_SETTING_COLUMN_IMAGE_NUMBER, setting.imageNumber)
        contentValues.put(FTP_SETTING_COLUMN_CURRENT_NUMBER, setting.currentNumber)
        // The connection type is stored as its toString text and read back through
        // EnumConnectionType.find.
        contentValues.put(FTP_SETTING_COLUMN_CONNECTION_TYPE, setting.connectionType.toString())
        // The enums are stored by ordinal and read back by indexing values(). Reordering or
        // inserting enum constants would change the meaning of rows that are already saved.
        contentValues.put(
            FTP_SETTING_COLUMN_DIRECTORY_HIERARCHY,
            setting.directoryHierarchy.ordinal
        )
        contentValues.put(FTP_SETTING_COLUMN_SAME_FILE_NAME, setting.sameFileName.ordinal)
        contentValues.put(SFTP_SETTING_COLUMN_AUTHENTICATION, setting.authentication.ordinal)
        contentValues.put(SFTP_SETTING_COLUMN_IV, setting.privateKeyIv)
        val keyNameValue = setting.encodePrivateKeyName
        contentValues.put(SFTP_SETTING_COLUMN_PRIVATEKEY_NAME, keyNameValue)
        // The plain passphrase column is always written as an empty string. It is NOT NULL in the
        // create SQL. The secret itself is kept only as the encrypted blob with its IV, written on
        // the next two lines.
        contentValues.put(SFTP_SETTING_COLUMN_PASSPHRASE, "")
        contentValues.put(SFTP_SETTING_COLUMN_PASSPHRASE_IV, setting.passphraseIv)
        contentValues.put(SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE, setting.encryptedPassphrase)
        contentValues.put(SFTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED, booleanToInt(setting.isSftpServerConnectEnable))
        contentValues.put(SFTP_SETTING_COLUMN_HOSTKEY, setting.hostKey)
        // A setting without a uuid gets a new random one. Saving the same uuid-less setting twice
        // therefore gives the row two different uuids.
        contentValues.put(FTP_SETTING_COLUMN_UUID, setting.uuid ?: UUID.randomUUID().toString())
        // Both dates are formatted with the shared cloudSyncDateFormat, and the cursor reader
        // parses them with the same format. A missing date is stored as the current time.
        contentValues.put(FTP_SETTING_COLUMN_MODIFIED_DATE, FtpSetting.cloudSyncDateFormat.format(setting.modifiedDate ?: Date()))
        contentValues.put(FTP_SETTING_COLUMN_SYNCED_DATE, FtpSetting.cloudSyncDateFormat.format(setting.syncedDate ?: Date()))
        // A setting without a sync status is saved as SYNCHRONIZED.
        contentValues.put(FTP_SETTING_COLUMN_STATUS, setting.syncStatus?.id ?: CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED.id)
        return contentValues
    }

    /**
     * Create ftp setting from cursor data which is selected from DB
     */
    fun getFtpSettingFromCursor(cursor: Cursor): FtpSetting {
        // Most columns are read with getColumnIndexOrThrow, which throws if the cursor lacks them.
        // The directory hierarchy, same-file-name, status and authentication columns use
        // getColumnIndex, so their absence or a NULL value leaves the FtpSetting defaults in
        // place.
        val setting = FtpSetting()
        setting.id = cursor.getInt(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_ID))
        setting.name = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_NAME))
        setting.address = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_ADDRESS))
        setting.path = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_PATH))
        setting.protocol = EnumFtpProtocol.find(
            cursor.getString(
                cursor.getColumnIndexOrThrow(
                    FTP_SETTING_COLUMN_PROTOCOL
                )
            )
        )

        setting.isNoCryptoRetryEnabled = intToBoolean(
            cursor.getInt(
                cursor.getColumnIndexOrThrow(
                    FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED
                )
            )
        )
        val serverConnect = cursor.getInt(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED
            )
        )
        // Only the exact value 1 turns the flag on. Any other stored number reads as false.
        setting.isServerConnectEnable = serverConnect == 1

        setting.port = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_PORT))
        setting.user = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_USER))
        setting.password = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_PASSWORD))
        val cursorRenameEnabled = cursor.getInt(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_RENAME_ENABLED
            )
        )
        setting.isRenameEnabled = cursorRenameEnabled == 1
        setting.imageFormat = cursor.getString(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_IMAGE_FORMAT
            )
        )
        setting.imageNumber = cursor.getString(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_IMAGE_NUMBER
            )
        )
        setting.currentNumber = cursor.getInt(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_CURRENT_NUMBER
            )
        )
        setting.connectionType = EnumConnectionType.find(
            cursor.getString(
                cursor.getColumnIndexOrThrow(
                    FTP_SETTING_COLUMN_CONNECTION_TYPE
                )
            )
        )

        var uuidValue: String? = cursor.getString(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_UUID))
        // A null or empty uuid, which is what upgradeTo11 leaves in existing rows, is replaced by
        // a random uuid here. The replacement is not written back, so each read gives a different
        // value until the setting is saved.
        uuidValue = if (uuidValue != null && uuidValue.isNotEmpty()) uuidValue else UUID.randomUUID().toString()
        setting.uuid = uuidValue

        // A NULL date, such as SyncedDate after upgradeTo11, reads as the current time.
        setting.modifiedDate = cursor.getString(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_MODIFIED_DATE
            )
        )?.let { FtpSetting.cloudSyncDateFormat.parse(it) } ?: Date()
        setting.syncedDate = cursor.getString(
            cursor.getColumnIndexOrThrow(
                FTP_SETTING_COLUMN_SYNCED_DATE
            )
        )?.let { FtpSetting.cloudSyncDateFormat.parse(it) } ?: Date()

        setDirectoryHierarchyToSetting(cursor, setting)

        setSameFileNameToSetting(cursor, setting)

        setSyncStatusToSetting(cursor, setting)

        // The stored ordinal indexes EnumAuthentication.values(). For example, 1 selects the
        // second constant.
        var cursorIndex = cursor.getColumnIndex(SFTP_SETTING_COLUMN_AUTHENTICATION)
        if (cursorIndex != -1 && !cursor.isNull(cursorIndex)) {
            setting.authentication = EnumAuthentication.values()[cursor.getInt(cursorIndex)]
        }

        setting.privateKeyIv = cursor.getBlob(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_IV))
        setting.encodePrivateKeyName = cursor.getString(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_PRIVATEKEY_NAME))
        setting.passphraseIv = cursor.getBlob(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_PASSPHRASE_IV))
        setting.encryptedPassphrase = cursor.getBlob(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE))

        val cursorServerConnect = cursor.getInt(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED))
        setting.isSftpServerConnectEnable = cursorServerConnect == 1
        setting.hostKey = cursor.getString(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_HOSTKEY))

        return setting
    }

    /**
     * Set directory hierarchy to FTP setting.
     */
    private fun setDirectoryHierarchyToSetting(cursor: Cursor, setting: FtpSetting) {
        // The column is optional here. If it is missing or NULL, the setting keeps its own default
        // directory hierarchy.
        val directoryHierarchyIndex = cursor.getColumnIndex(FTP_SETTING_COLUMN_DIRECTORY_HIERARCHY)
        if (directoryHierarchyIndex != -1 && cursor.isNull(directoryHierarchyIndex).not()) {
            setting.directoryHierarchy = EnumDirectoryHierarchy.values()[cursor.getInt(directoryHierarchyIndex)]
        }
    }

    /**
     * Set same file name to FTP setting.
     */
    private fun setSameFileNameToSetting(cursor: Cursor, setting: FtpSetting) {
        val sameFileNameIndex = cursor.getColumnIndex(FTP_SETTING_COLUMN_SAME_FILE_NAME)
        if (sameFileNameIndex != -1 && cursor.isNull(sameFileNameIndex).not()) {
            setting.sameFileName = EnumSameFileName.values()[cursor.getInt(sameFileNameIndex)]
        }
    }

    /**
     * Set sync status to FTP setting.
     */
    private fun setSyncStatusToSetting(cursor: Cursor, setting: FtpSetting) {
        val columnIndex = cursor.getColumnIndex(FTP_SETTING_COLUMN_STATUS)
        if (columnIndex != -1 && cursor.isNull(columnIndex).not()) {
            // The status is looked up by its numeric id rather than by ordinal, matching how
            // prepareValuesForSettingFtpSetting writes syncStatus.id.
            setting.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.find(cursor.getInt(columnIndex))
        }
    }

    /**
     * Opens serval_ftp.db at DATABASE_VERSION. The version stored in the file decides whether
     * onCreate, onUpgrade or onDowngrade runs on first access.
     */
    private class DatabaseOpenHelper constructor(context: Context) :
        SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            // A fresh install builds the latest schema directly and never runs the upgrade steps,
            // so these create statements must match what upgrading produces.
            db.execSQL(getCreateFtpSettingTableSQL())
            db.execSQL(getCreateActiveFtpSettingIdTableSQL())
            db.execSQL(getCreateAutoUploadSettingTableSQL())
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            DebugLogger.d("oldVersion = $oldVersion, newVersion = $newVersion")
            // The checks are independent ifs, not else-ifs, so every later step also runs. For
            // example, a database at version 9 runs upgradeTo10, then upgradeTo11, then
            // upgradeTo12. Each step relies on the columns added by the earlier ones.
            if (oldVersion < 6) {
                upgradeTo6(db)
            }
            if (oldVersion < 7) {
                upgradeTo7(db)
            }
            if (oldVersion < 8) {
                upgradeTo8(db)
            }
            if (oldVersion < 9) {
                upgradeTo9(db)
            }
            if (oldVersion < 10) {
                upgradeTo10(db)
            }
            if (oldVersion < 11) {
                upgradeTo11(db)
            }
            if (oldVersion < 12) {
                upgradeTo12(db)
            }
        }

        private fun upgradeTo6(db: SQLiteDatabase) {
            // SQLite's ALTER TABLE cannot change existing columns. Instead, the table is rebuilt:
            // a temp table is created, the listed columns are copied into it, the old table is
            // dropped and the temp table is renamed. Columns not in upgradeTo6Columns are
            // discarded.
            db.execSQL(
                ("CREATE TABLE $FTP_SETTING_TABLE_NAME$TEMP_TABLE_SUFFIX ("
                        + FTP_SETTING_COLUMN_ID + " integer primary key autoincrement, " + FTP_SETTING_COLUMN_USER_ID + " text, "
                        + FTP_SETTING_COLUMN_NAME + " text, " + FTP_SETTING_COLUMN_ADDRESS + " text, " + FTP_SETTING_COLUMN_PATH + " text, "
                        + FTP_SETTING_COLUMN_PROTOCOL + " text, " + FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED + " integer, "
                        + FTP_SETTING_COLUMN_PORT + " integer, " + FTP_SETTING_COLUMN_USER + " text, "
                        + FTP_SETTING_COLUMN_PASSWORD + " text, " + FTP_SETTING_COLUMN_RENAME_ENABLED + " integer, "
                        + FTP_SETTING_COLUMN_IMAGE_FORMAT + " text, " + FTP_SETTING_COLUMN_IMAGE_NUMBER + " text, "
                        + FTP_SETTING_COLUMN_CURRENT_NUMBER + " integer)")
            )
            val upgradeTo6Columns = (FTP_SETTING_COLUMN_ID + "," + FTP_SETTING_COLUMN_USER_ID + ","
                    + FTP_SETTING_COLUMN_NAME + "," + FTP_SETTING_COLUMN_ADDRESS + "," + FTP_SETTING_COLUMN_PATH + ","
                    + FTP_SETTING_COLUMN_PROTOCOL + "," + FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED + ","
                    + FTP_SETTING_COLUMN_PORT + "," + FTP_SETTING_COLUMN_USER + ","
                    + FTP_SETTING_COLUMN_PASSWORD + "," + FTP_SETTING_COLUMN_RENAME_ENABLED + ","
                    + FTP_SETTING_COLUMN_IMAGE_FORMAT + "," + FTP_SETTING_COLUMN_IMAGE_NUMBER + ","
                    + FTP_SETTING_COLUMN_CURRENT_NUMBER)
            db.execSQL(
                ("INSERT INTO $FTP_SETTING_TABLE_NAME$TEMP_TABLE_SUFFIX ($upgradeTo6Columns) "
                        + "SELECT $upgradeTo6Columns FROM $FTP_SETTING_TABLE_NAME")
            )
            db.execSQL("DROP TABLE $FTP_SETTING_TABLE_NAME")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME" + TEMP_TABLE_SUFFIX + " RENAME TO " + FTP_SETTING_TABLE_NAME)
            // ConnectionType is NOT NULL, so existing rows need a default. It is the text of
            // EnumConnectionType.PASSIVE.
            db.execSQL(
                "ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN " + FTP_SETTING_COLUMN_CONNECTION_TYPE
                        + " TEXT NOT NULL DEFAULT \"" + EnumConnectionType.PASSIVE + "\""
            )
        }

        private fun upgradeTo7(db: SQLiteDatabase) {
            db.execSQL(
                "ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN " + FTP_SETTING_COLUMN_DIRECTORY_HIERARCHY
                        + " INTEGER NOT NULL DEFAULT 0"
            )
            db.execSQL(
                ("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN " + FTP_SETTING_COLUMN_SAME_FILE_NAME
                        + " INTEGER NOT NULL DEFAULT 0")
            )
            // Without a WHERE clause, every existing preset's connection type is overwritten with
            // "EX_PASSIVE", replacing the default set in upgradeTo6.
            val connectionValues = ContentValues(1)
            connectionValues.put(FTP_SETTING_COLUMN_CONNECTION_TYPE, "EX_PASSIVE")
            db.update(FTP_SETTING_TABLE_NAME, connectionValues, null, null)
        }

        private fun upgradeTo8(db: SQLiteDatabase) {
            // Creates the upload option table and seeds it with one manual row built from the old
            // preferences.
            db.execSQL(getCreateAutoUploadSettingTableSQL())
            migrationManualUploadOption(db)
        }

        private fun upgradeTo9(db: SQLiteDatabase) {
            db.execSQL(
                ("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN " + FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED
                        + " INTEGER NOT NULL DEFAULT 0")
            )
            // Every existing row's NoCryptoRetryEnabled is set to 0, the same value as the column
            // default.
            val connectionValues = ContentValues(1)
            connectionValues.put(FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED, 0)
            db.update(FTP_SETTING_TABLE_NAME, connectionValues, null, null)
        }

        private fun upgradeTo10(db: SQLiteDatabase) {
            // Existing presets get authentication 1 from this column default. The fresh-install
            // schema uses a default of 0, but prepareValuesForSettingFtpSetting always writes an
            // explicit value.
            db.execSQL(
                ("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN " + SFTP_SETTING_COLUMN_AUTHENTICATION
                        + " INTEGER NOT NULL DEFAULT 1")
            )
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_IV BLOB DEFAULT NULL")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_PRIVATEKEY_NAME TEXT DEFAULT \"\"")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_PASSPHRASE TEXT DEFAULT \"\"")
            db.execSQL(
                ("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED"
                        + " INTEGER NOT NULL DEFAULT 0")
            )
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_HOSTKEY TEXT DEFAULT \"\"")
        }

        private fun upgradeTo11(db: SQLiteDatabase) {
            DebugLogger.d()
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $FTP_SETTING_COLUMN_UUID TEXT DEFAULT \"\"")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $FTP_SETTING_COLUMN_MODIFIED_DATE TEXT")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $FTP_SETTING_COLUMN_SYNCED_DATE TEXT")
            db.execSQL(
                ("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $FTP_SETTING_COLUMN_STATUS"
                        + " INTEGER NOT NULL DEFAULT ${CloudSyncHelper.EnumObjectSyncStatus.ADDED.id}")
            )
            // Every existing preset gets the upgrade time as its ModifiedDate. SyncedDate stays
            // NULL and uuid stays an empty string; the cursor reader turns these into the current
            // time and a random uuid.
            val formatModifedDate = FtpSetting.cloudSyncDateFormat.format(Date())
            val values = ContentValues()
            values.put(FTP_SETTING_COLUMN_MODIFIED_DATE, formatModifedDate)
            db.update(FTP_SETTING_TABLE_NAME, values, null, null)
        }

        private fun upgradeTo12(db: SQLiteDatabase) {
            // The column additions and the per-row re-encryption share one transaction, so a
            // failure partway through is rolled back together.
            db.beginTransaction()
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_PASSPHRASE_IV BLOB DEFAULT NULL")
            db.execSQL("ALTER TABLE $FTP_SETTING_TABLE_NAME ADD COLUMN $SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE BLOB DEFAULT NULL")

            try {
                val cursor = db.query(FTP_SETTING_TABLE_NAME, null, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow(FTP_SETTING_COLUMN_ID))
                        val passphrase = cursor.getString(cursor.getColumnIndexOrThrow(SFTP_SETTING_COLUMN_PASSPHRASE))
                        // encryptText receives the plain passphrase. The first value of the pair
                        // is stored as the IV and the second as the encrypted passphrase. When it
                        // returns null, the row keeps its plain passphrase.
                        val encryptPassphrase = SftpClientsUtils.encryptText(passphrase)
                        if (encryptPassphrase != null) {
                            val values = ContentValues()
                            values.put(SFTP_SETTING_COLUMN_PASSPHRASE, "")
                            values.put(SFTP_SETTING_COLUMN_PASSPHRASE_IV, encryptPassphrase.first)
                            values.put(SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE, encryptPassphrase.second)
                            db.update(FTP_SETTING_TABLE_NAME, values, "$FTP_SETTING_COLUMN_ID = ?", arrayOf(id.toString()))
                        }


                    } while (cursor.moveToNext())
                }
                // The transaction is marked successful only after every row is processed. Any
                // exception is logged, and endTransaction then ends the transaction without
                // committing.
                db.setTransactionSuccessful()
                cursor.close()
            } catch (e: Exception) {
                DebugLogger.w(e.toString())
            } finally {
                db.endTransaction()
            }
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // A downgrade drops all three tables and recreates them empty, so every stored preset
            // and option is lost.
            db.execSQL(getDeleteFtpSettingTableSQL())
            db.execSQL(getDeleteActiveFtpSettingIdTableSQL())
            db.execSQL(getDeleteAutoUploadSettingTableSQL())
            onCreate(db)
        }

        /**
         * The user id is read from FtpSettingController during the upgrade, so the migrated row
         * belongs to whoever is current at that moment. The compression and resize values are
         * copied only when the matching preference setting is visible; otherwise -1 is stored.
         */
        private fun migrationManualUploadOption(db: SQLiteDatabase) {
            val values = ContentValues()
            values.put(UPLOAD_OPTION_SETTING_COLUMN_USER_ID, userId)
            // The preset id is stored as -1, but the manual row is read through the join, which
            // takes DefaultId instead.
            values.put(UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID, -1)
            values.put(
                UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE,
                if (ServalPreferenceUtil.getFtpQualitySettingVisibility()) ServalPreferenceUtil.getFtpResizeQuality() else -1
            )
            values.put(
                UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE,
                if (ServalPreferenceUtil.getFtpResizeSettingVisibility()) ServalPreferenceUtil.getFtpResizeSize() else -1
            )
            values.put(UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE, booleanToInt(ServalPreferenceUtil.isFtpSendVoiceMemo()))
            values.put(UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG, booleanToInt(false))
            values.put(UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG, booleanToInt(false))
            db.insert(UPLOAD_OPTION_SETTING_TABLE_NAME, null, values)
        }

        private fun getCreateFtpSettingTableSQL(): String {
            // This is the latest schema for fresh installs. Its column set must equal the sum of
            // the upgrade steps, and every NOT NULL column without a default must be written by
            // prepareValuesForSettingFtpSetting.
            return "create table " + FTP_SETTING_TABLE_NAME + "(" + FTP_SETTING_COLUMN_ID + " integer primary key autoincrement, " +
                    FTP_SETTING_COLUMN_USER_ID + " text not null, " + FTP_SETTING_COLUMN_NAME + " text not null, " +
                    FTP_SETTING_COLUMN_ADDRESS + " text not null," + FTP_SETTING_COLUMN_PATH + " text, " +
                    FTP_SETTING_COLUMN_PROTOCOL + " text not null, " + FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED + " integer not null, " +
                    FTP_SETTING_COLUMN_PORT + " integer not null, " + FTP_SETTING_COLUMN_USER + " text, " +
                    FTP_SETTING_COLUMN_PASSWORD + " text, " + FTP_SETTING_COLUMN_RENAME_ENABLED + " integer not null, " +
                    FTP_SETTING_COLUMN_IMAGE_FORMAT + " text not null, " + FTP_SETTING_COLUMN_IMAGE_NUMBER + " text not null, " +
                    FTP_SETTING_COLUMN_CURRENT_NUMBER + " integer not null, " + FTP_SETTING_COLUMN_CONNECTION_TYPE + " text not null, " +
                    FTP_SETTING_COLUMN_DIRECTORY_HIERARCHY + " integer not null default 0 ," + FTP_SETTING_COLUMN_SAME_FILE_NAME + " integer not null default 0 ," +
                    FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED + " integer not null default 0 ," + SFTP_SETTING_COLUMN_AUTHENTICATION + " integer not null default 0 ," +
                    SFTP_SETTING_COLUMN_IV + " blob, " + SFTP_SETTING_COLUMN_PRIVATEKEY_NAME + " text not null, " +
                    SFTP_SETTING_COLUMN_PASSPHRASE + " text not null," + SFTP_SETTING_COLUMN_PASSPHRASE_IV + " blob, " + SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE + " blob, " + SFTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED + " integer not null, " +
                    SFTP_SETTING_COLUMN_HOSTKEY + " text not null, " + FTP_SETTING_COLUMN_UUID + " text not null, " +
                    FTP_SETTING_COLUMN_MODIFIED_DATE + " text not null, " + FTP_SETTING_COLUMN_SYNCED_DATE + " text, " +
                    FTP_SETTING_COLUMN_STATUS + " integer not null default 0 " + ")"
        }

        private fun getCreateActiveFtpSettingIdTableSQL(): String {
            // UserId is the primary key, which limits each user to one active preset row.
            return ("create table " + ACTIVE_FTP_SETTING_ID_TABLE_NAME + "("
                    + ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID + " integer primary key, "
                    + ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID + " integer " + ")")
        }

        private fun getCreateAutoUploadSettingTableSQL(): String {
            // The composite primary key (UserId, AutoSettingFlag) allows exactly one auto row and
            // one manual row per user.
            return ("create table " + UPLOAD_OPTION_SETTING_TABLE_NAME + "("
                    + UPLOAD_OPTION_SETTING_COLUMN_USER_ID + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE + " integer, "
                    + UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG + " integer, "
                    + "primary key (" + UPLOAD_OPTION_SETTING_COLUMN_USER_ID + ", "
                    + UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG + ")" + ")")
        }

        private fun getDeleteFtpSettingTableSQL(): String {
            return "drop table if exists $FTP_SETTING_TABLE_NAME"
        }

        private fun getDeleteActiveFtpSettingIdTableSQL(): String {
            return "drop table if exists $ACTIVE_FTP_SETTING_ID_TABLE_NAME"
        }

        private fun getDeleteAutoUploadSettingTableSQL(): String {
            return "drop table if exists $UPLOAD_OPTION_SETTING_TABLE_NAME"
        }

        companion object {

            /**
             * Must equal the number of the last upgrade step. Raising it requires a matching
             * upgradeTo step and another if in onUpgrade.
             */
            private const val DATABASE_VERSION = 12
            private const val DATABASE_NAME = "serval_ftp.db"
        }

    }

    companion object {
        private const val FTP_SETTING_TABLE_NAME = "FtpSetting"
        private const val FTP_SETTING_COLUMN_ID = "Id"
        /**
         * The name "UserId" is shared by all three tables. querySelectManualUploadSetting relies
         * on this for its USING join.
         */
        private const val FTP_SETTING_COLUMN_USER_ID = "UserId"
        private const val FTP_SETTING_COLUMN_NAME = "Name"
        private const val FTP_SETTING_COLUMN_ADDRESS = "Address"
        private const val FTP_SETTING_COLUMN_PATH = "Path"
        private const val FTP_SETTING_COLUMN_PROTOCOL = "Protocol"
        private const val FTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED = "ServerConnectEnabled"
        private const val FTP_SETTING_COLUMN_NO_CRYPTO_RETRY_ENABLED = "NoCryptoRetryEnabled"
        private const val FTP_SETTING_COLUMN_PORT = "Port"
        private const val FTP_SETTING_COLUMN_USER = "User"
        private const val FTP_SETTING_COLUMN_PASSWORD = "Password"
        private const val FTP_SETTING_COLUMN_RENAME_ENABLED = "RenameEnabled"
        private const val FTP_SETTING_COLUMN_IMAGE_FORMAT = "ImageFormat"
        private const val FTP_SETTING_COLUMN_IMAGE_NUMBER = "ImageNumber"
        private const val FTP_SETTING_COLUMN_CURRENT_NUMBER = "CurrentNumber"
        private const val FTP_SETTING_COLUMN_CONNECTION_TYPE = "ConnectionType"
        private const val FTP_SETTING_COLUMN_DIRECTORY_HIERARCHY = "DirectoryHierarchy"
        private const val FTP_SETTING_COLUMN_SAME_FILE_NAME = "SameFileName"
        private const val SFTP_SETTING_COLUMN_AUTHENTICATION = "Authentication"
        private const val SFTP_SETTING_COLUMN_IV = "IV"
        private const val SFTP_SETTING_COLUMN_PRIVATEKEY_NAME = "PrivatekeyName"
        private const val SFTP_SETTING_COLUMN_HOSTKEY = "Hostkey"
        private const val SFTP_SETTING_COLUMN_PASSPHRASE = "Passphrase"
        private const val SFTP_SETTING_COLUMN_PASSPHRASE_IV = "PassphraseIV"
        private const val SFTP_SETTING_COLUMN_ENCRYPTED_PASSPHRASE = "EncryptedPassphrase"
        private const val SFTP_SETTING_COLUMN_SERVER_CONNECT_ENABLED = "SftpServerConnectEnabled"
        private const val FTP_SETTING_COLUMN_UUID = "uuid"
        private const val FTP_SETTING_COLUMN_MODIFIED_DATE = "ModifiedDate"
        private const val FTP_SETTING_COLUMN_SYNCED_DATE = "SyncedDate"
        private const val FTP_SETTING_COLUMN_STATUS = "Status"

        private const val ACTIVE_FTP_SETTING_ID_TABLE_NAME = "ActiveFtpSettingId"
        private const val ACTIVE_FTP_SETTING_ID_COLUMN_USER_ID = "UserId"
        private const val ACTIVE_FTP_SETTING_ID_COLUMN_DEFAULT_ID = "DefaultId"

        private const val UPLOAD_OPTION_SETTING_TABLE_NAME = "UploadOptionSetting"
        private const val UPLOAD_OPTION_SETTING_COLUMN_USER_ID = "UserId"
        private const val UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG = "AutoSettingFlag"
        private const val UPLOAD_OPTION_SETTING_COLUMN_SETTING_ID = "SettingId"
        private const val UPLOAD_OPTION_SETTING_COLUMN_COMPRESSION_RATE = "CompressionRate"
        /**
         * The stored column text must stay as it is, because databases already created use this
         * exact column name.
         */
        private const val UPLOAD_OPTION_SETTING_COLUMN_RESIZE_LONG_SIDE = "ResizeLongSize"
        private const val UPLOAD_OPTION_SETTING_COLUMN_UPLOAD_WITH_VOICE = "UploadWithVoice"
        private const val UPLOAD_OPTION_SETTING_COLUMN_AUTO_UPLOAD_ENABLE_FLAG = "AutoUploadEnableFlag"

        /**
         * Used for both reading and writing the upload option rows. The arguments are the user id
         * and the flag as text.
         */
        private const val WHERE_UPLOAD_OPITON_DEFAULT = UPLOAD_OPTION_SETTING_COLUMN_USER_ID +
                "=? and " + UPLOAD_OPTION_SETTING_COLUMN_AUTO_SETTING_FLAG + "=?"

        private const val SQLITE_BOOLEAN_TRUE = 1
        private const val SQLITE_BOOLEAN_FALSE = 0
        private const val TEMP_TABLE_SUFFIX = "Temp"

        @Volatile
        private var sInstance: DatabaseHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DatabaseHelper {
            if (sInstance == null) {
                sInstance = DatabaseHelper()
            }
            return sInstance!!
        }

        /**
         * Reads the column by name and applies intToBoolean, so a stored 2 reads as false.
         */
        private fun getBooleanColumn(cursor: Cursor, columnName: String): Boolean {
            val value = cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
            return intToBoolean(value)
        }

        /**
         * Read again on every access, so each query and write uses whichever user is current when
         * it runs rather than the one present at construction.
         */
        private val userId: String
            get() = FtpSettingController.getInstance().userId

        /**
         * Convert boolean to int for SQLite
         * Boolean = true を 1, false を 0 に変換
         */
        private fun booleanToInt(flag: Boolean): Int {
            return if (flag) SQLITE_BOOLEAN_TRUE else SQLITE_BOOLEAN_FALSE
        }

        /**
         * Convert int to boolean for SQLite
         * 1 を true, それ以外を false に変換
         */
        private fun intToBoolean(i: Int): Boolean {
            return i == SQLITE_BOOLEAN_TRUE
        }
    }

    /**
     * Used for both cursors and databases. A null argument is skipped, and failures while closing
     * are logged instead of propagating out of the finally blocks.
     */
    private fun close(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }
    }

    /**
     * Ends the write transaction that the caller began, committing only when result is true, and
     * then closes the database. The two try blocks mean a failure in ending the transaction still
     * lets close run.
     */
    private fun close(sqLiteDatabase: SQLiteDatabase?, result: Boolean) {
        try {
            if (result && sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful()
            }
            sqLiteDatabase?.endTransaction()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }

        try {
            sqLiteDatabase?.close()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }
    }
}
