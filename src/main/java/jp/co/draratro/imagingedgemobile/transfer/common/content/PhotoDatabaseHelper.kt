/*
 * Creates and migrates the SQLite table that stores one row per photo, together with its voice,
 * folder, creators-app and C2PA columns. SQLiteOpenHelper calls onCreate for a new database file
 * and onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade runs the step
 * migrations in sequence, each adding columns with ALTER TABLE, while very old databases are
 * dropped and rebuilt. Two steps also write preferences through ServalPreferenceUtil: a fresh
 * table saves the storage selection, and the step to version 8 records whether C2PA migration is
 * needed.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

/**
 * Photo information database manager.
 */
class PhotoDatabaseHelper(context: Context?) : SQLiteOpenHelper(
    context, DATABASE_NAME, null,
    DATABASE_VERSION
) {
    @Override
    override fun onCreate(db: SQLiteDatabase) {
        DebugLogger.d()
        // This statement must describe the same table that the ALTER TABLE steps produce for
        // version 8; adding a column means adding it here, adding a new step in onUpgrade and
        // raising DATABASE_VERSION.
        val sb = StringBuilder("CREATE TABLE ").append(TABLE_NAME).append(" (")
            .append(EnumServalDbColumns.COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(EnumServalDbColumns.COL_UUID).append(" TEXT,")
            .append(EnumServalDbColumns.COL_PATH).append(" TEXT,")
            .append(EnumServalDbColumns.COL_DATETIME).append(" TEXT,")
            .append(EnumServalDbColumns.COL_PROTECTED).append(" INTEGER DEFAULT 0,")
            .append(EnumServalDbColumns.COL_LOCAL).append(" INTEGER DEFAULT 0,")
            .append(EnumServalDbColumns.COL_IEM).append(" INTEGER DEFAULT 0,")
            .append(EnumServalDbColumns.COL_URI).append(" TEXT,")
            .append(EnumServalDbColumns.COL_VOICE_URI).append(" TEXT,")
            .append(EnumServalDbColumns.COL_VOICE_TEXT).append(" TEXT, ")
            .append(EnumServalDbColumns.COL_XPERIA_FOLDER).append(" INTEGER DEFAULT 0, ")
            .append(EnumServalDbColumns.COL_VOICE_STATE).append(" INTEGER DEFAULT 0, ")
            .append(EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE).append(" INTEGER DEFAULT 0, ")
            .append(EnumServalDbColumns.COL_CREATORS_APP).append(" INTEGER DEFAULT 0, ")
            .append(EnumServalDbColumns.COL_PHOTO_PATH).append(" TEXT DEFAULT '', ")
            .append(EnumServalDbColumns.COL_VOICE_PATH).append(" TEXT DEFAULT '', ")
            .append(EnumServalDbColumns.COL_C2PA_STATE).append(" INTEGER DEFAULT 0, ")
            .append(EnumServalDbColumns.COL_C2PA_ACTIONS).append(" TEXT DEFAULT '');")
        db.execSQL(sb.toString())

        // データベースを新規に作成したときだけ、端末のストレージ設定をプリファレンスに保存する
        ServalPreferenceUtil.initializeContentStorageSelection()
    }

    @Override
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DebugLogger.d("old : $oldVersion/new : $newVersion")
        // Each check uses <= rather than ==, so steps run cumulatively: for oldVersion 5,
        // updateDatabaseTo6, To7 and To8 all run in that order. Version 1 or below instead drops
        // the table, losing its rows, and returns, because onCreate already builds every column
        // and the ALTER steps would then fail on duplicate columns.
        if (oldVersion <= 1) {
            deleteAndCreate(db)
            return
        }
        if (oldVersion <= 2) {
            updateDatabaseTo3(db)
        }
        if (oldVersion <= 3) {
            updateDatabaseTo4(db)
        }
        if (oldVersion <= 4) {
            updateDatabaseTo5(db)
        }
        if (oldVersion <= 5) {
            updateDatabaseTo6(db)
        }
        if (oldVersion <= 6) {
            updateDatabaseTo7(db)
        }
        if (oldVersion <= 7) {
            updateDatabaseTo8(db)
        }
    }

    /**
     * Delete and create the database.
     *
     * @param db database
     */
    private fun deleteAndCreate(db: SQLiteDatabase) {
        // photo database
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        // Rebuilding through onCreate also re-runs the storage selection initialization, as for a
        // new database.
        onCreate(db)
    }

    /**
     * updateとcolumnを追加
     *
     * @param db データベース
     */
    private fun updateDatabaseTo3(db: SQLiteDatabase) {
        // Added without DEFAULT, so rows existing before version 3 read NULL in both voice
        // columns.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_VOICE_URI + " TEXT")
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_VOICE_TEXT + " TEXT")
    }

    /**
     * updateとcolumnを追加
     *
     * @param db データベース
     */
    private fun updateDatabaseTo4(db: SQLiteDatabase) {
        db.execSQL(
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_XPERIA_FOLDER
                    + " INTEGER DEFAULT 0"
        )
    }

    /**
     * updateとcolumnを追加、既存データのvoice stateをマイグレーション
     *
     * @param db データベース
     */
    private fun updateDatabaseTo5(db: SQLiteDatabase) {
        // This column has no DEFAULT, so existing rows hold NULL here until the three updates
        // below fill it.
        val sql = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_VOICE_STATE
                + " INTEGER")
        db.execSQL(sql)
        // The three updates split rows by their voice URI and text: an empty URI gives NON, a
        // non-empty URI with null text gives NOT_POST_CONVERT_TASK, and a non-empty URI with text
        // gives CONVERTED. A row whose voice URI is NULL matches none of the conditions, because
        // comparisons with NULL are not true in SQL, so its state stays NULL.
        setVoiceStateNon(db)
        setVoiceStateNotConverted(db)
        setVoiceStateConverted(db)
    }

    /**
     * updateとcolumnを追加
     *
     * @param db データベース
     */
    private fun updateDatabaseTo6(db: SQLiteDatabase) {
        val autoSql = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_AUTO_VOICE_INSERT_STATE
                + " INTEGER DEFAULT 0")
        db.execSQL(autoSql)
    }

    /**
     * updateとcolumnを追加
     *
     * @param db データベース
     */
    private fun updateDatabaseTo7(db: SQLiteDatabase) {
        val creatorsSql = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_CREATORS_APP
                + " INTEGER DEFAULT 0")
        db.execSQL(creatorsSql)
    }

    /**
     * updateとcolumnを追加
     *
     * @param db データベース
     */
    private fun updateDatabaseTo8(db: SQLiteDatabase) {
        db.execSQL(
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_PHOTO_PATH
                    + " TEXT DEFAULT ''"
        )
        db.execSQL(
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_VOICE_PATH
                    + " TEXT DEFAULT ''"
        )
        db.execSQL(
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_C2PA_STATE
                    + " INTEGER DEFAULT 0"
        )
        db.execSQL(
            "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EnumServalDbColumns.COL_C2PA_ACTIONS
                    + " TEXT DEFAULT ''"
        )

        // 既存の写真が1件以上あればC2PA用のマイグレーションが必要
        val uris: Long = DatabaseUtils.queryNumEntries(db, TABLE_NAME)
        // queryNumEntries counts the rows present at this step; for example an upgrade from 7 with
        // 3 photos sets the flag to true, and with 0 photos to false. A fresh install goes through
        // onCreate and never sets it here.
        ServalPreferenceUtil.setNeedMigrationForC2pa(uris > 0)
    }

    /**
     * Voice storage state を STATE_NON に
     *
     * @param db データーベース
     */
    private fun setVoiceStateNon(db: SQLiteDatabase) {
        val whereClauseNon: String =
            EnumServalDbColumns.COL_VOICE_URI.toString() + " = \"\""
        val valuesNon = ContentValues()
        // The state is stored as the enum ordinal, so reordering EnumVoiceState would change the
        // meaning of values already saved.
        valuesNon.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), EnumVoiceState.NON.ordinal)
        db.update(TABLE_NAME, valuesNon, whereClauseNon, null)
    }

    /**
     * Voice storage state を STATE_NOT_CONVERTED に
     *
     * @param db データベース
     */
    private fun setVoiceStateNotConverted(db: SQLiteDatabase) {
        val whereClauseNotConverted: String =
            (EnumServalDbColumns.COL_VOICE_URI.toString() + " != \"\" and "
                    + EnumServalDbColumns.COL_VOICE_TEXT + " is null")
        val valuesNotConverted = ContentValues()
        valuesNotConverted.put(
            EnumServalDbColumns.COL_VOICE_STATE.getColName(),
            EnumVoiceState.NOT_POST_CONVERT_TASK.ordinal
        )
        db.update(TABLE_NAME, valuesNotConverted, whereClauseNotConverted, null)
    }

    /**
     * Voice storage state を STATE_CONVERTED に
     *
     * @param db データーベース
     */
    private fun setVoiceStateConverted(db: SQLiteDatabase) {
        val whereClauseConverted: String =
            (EnumServalDbColumns.COL_VOICE_URI.toString() + " != \"\" and "
                    + EnumServalDbColumns.COL_VOICE_TEXT + " is not null")
        val valuesConverted = ContentValues()
        valuesConverted.put(EnumServalDbColumns.COL_VOICE_STATE.getColName(), EnumVoiceState.CONVERTED.ordinal)
        db.update(TABLE_NAME, valuesConverted, whereClauseConverted, null)
    }

    companion object {
        const val DATABASE_NAME = "serval.db"
        /**
         * Every statement and migration in this helper targets this single table.
         */
        const val TABLE_NAME = "photofile"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the previously stored version as
         * oldVersion.
         */
        private const val DATABASE_VERSION = 8
    }
}
