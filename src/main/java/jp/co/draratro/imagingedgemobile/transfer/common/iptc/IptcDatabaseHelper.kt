/*
 * Keeps the local SQLite store of IPTC presets in the IPTC_PRESET table and migrates that table
 * when the schema version rises. SQLiteOpenHelper calls onCreate for a new database and onUpgrade
 * for an older one. onUpgrade runs the step migrations in order, so each step finds the columns
 * the previous one added. The 5→6 and 7→8 steps read every row through a cursor, rewrite selected
 * columns inside a transaction and write them back by IPTC_PRESET_ID; the other steps only add
 * columns. Exceptions from the row rewrites are logged and not rethrown, so onUpgrade goes on to
 * the later steps.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.GsonBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcMeta
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * No cursor factory is passed; the name and version from the companion decide which file is opened
 * and whether onCreate or onUpgrade runs.
 */
internal class IptcDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "iptc.db"

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases; each
         * branch of onUpgrade chains every step from its old version up to this one.
         */
        private const val DATABASE_VERSION = 8
    }

    /**
     * Columns whose text goes through IptcFieldEditor.replaceNewLineCode in the 7→8 step. Each
     * listed column must already exist when that step runs; ADDL_MODEL_INFO exists only after the
     * 6→7 step has added it.
     */
    private val replaceNewLineCodeTagList = listOf(
        IptcTag.DESCRIPTION_WRITERS,

        IptcTag.HEADLINE,
        IptcTag.CREATORS_JOB_TITLE,
        IptcTag.COPYRIGHT,
        IptcTag.CREDIT,
        IptcTag.SOURCE,
        IptcTag.COPYRIGHT_URL,
        IptcTag.RIGHTS_USAGE_TERMS,
        IptcTag.EVENT,
        IptcTag.EVENT_AND_LOCATION_CITY,
        IptcTag.LOCATION,
        IptcTag.STATE_PROVINCE,
        IptcTag.EVENT_AND_LOCATION_COUNTRY,
        IptcTag.INTELLECTUAL_GENRE,
        IptcTag.SUBLOCATION,
        IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY,
        IptcTag.STATE,
        IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
        IptcTag.WORLD_REGION,
        IptcTag.TITLE_OBJECT_NAME,
        IptcTag.JOB_ID_TRANS_REF,
        IptcTag.SPECIAL_INSTRUCTIONS,
        IptcTag.EDIT_STATUS,
        IptcTag.CATEGORY,
        IptcTag.SUPP_CAT_1,
        IptcTag.SUPP_CAT_2,
        IptcTag.SUPP_CAT_3,

        IptcTag.CONTACT_ADDRESS,
        IptcTag.CONTACT_CITY,
        IptcTag.CONTACT_STATE,
        IptcTag.CONTACT_ZIP,
        IptcTag.CONTACT_COUNTRY,
        IptcTag.CONTACT_EMAILS,
        IptcTag.CONTACT_PHONES,
        IptcTag.CONTACT_WEB_URLS,
        IptcTag.ADDL_MODEL_INFO,

    )

    override fun onCreate(db: SQLiteDatabase) {
        DebugLogger.d()
        // Only this path builds the table from IptcPresetTable.queryCreateTable; the upgrade steps
        // alter an existing table in place.
        db.execSQL(IptcPresetTable.queryCreateTable)
    }

    @SuppressLint("DefaultLocale")
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DebugLogger.d("old : $oldVersion/new : $newVersion")

        // Each branch runs the remaining steps in ascending order; for example, a version 6
        // database gets 6→7 and then 7→8. Any other oldVersion, including anything below 5,
        // matches no branch and leaves the schema unchanged.
        if (oldVersion == 5) {
            onUpgrade5To6(db)
            onUpgrade6To7(db)
            onUpgrade7To8(db)

        } else if (oldVersion == 6) {
            onUpgrade6To7(db)
            onUpgrade7To8(db)

        } else if (oldVersion == 7) {
            onUpgrade7To8(db)
        }
    }

    // カンマ区切りの値を整形し直す
    private fun onUpgrade5To6(db: SQLiteDatabase) {
        // iptcPresetテーブルの処理
        val iptcPresetTags = arrayOf(
            IptcTag.KEYWORDS,
            IptcTag.PERSONS_SHOWN,
            IptcTag.FEATURED_ORG_CODE,
            IptcTag.FEATURED_ORG_NAME,
            IptcTag.IPTC_SCENE,
            IptcTag.CREATOR_PHOTOGRAPHER,
            IptcTag.IPTC_SUBJECT_CODE
        )
        // For each row, the comma-separated values of these tags are normalised by
        // IptcMeta.getCleanCopyCommaSeparatedValue and written back by primary key.
        try {
            val dbLogs = db.query("IPTC_PRESET", null, null, null, null, null, null)
            // use closes the cursor when the block ends, even when an exception is thrown.
            dbLogs.use { c ->
                db.beginTransaction()
                while (c.moveToNext()) {
                    // Holds only the listed columns, so the update leaves every other column of
                    // the row untouched.
                    val cv = ContentValues(iptcPresetTags.size)
                    iptcPresetTags.forEach { tag ->
                        val columnName = tag.columnName
                        val oldValue = c.getString(c.getColumnIndex(columnName))
                        val newValue = IptcMeta.getCleanCopyCommaSeparatedValue(oldValue)

                        // Logs the value before and after cleaning, once per tag per row.
                        DebugLogger.d("##### oldValue = $oldValue")
                        DebugLogger.d("##### newValue = $newValue")
                        cv.put(columnName, newValue)
                    }
                    db.update(
                        "IPTC_PRESET",
                        cv,
                        "IPTC_PRESET_ID=?",
                        arrayOf(c.getString(c.getColumnIndex("IPTC_PRESET_ID"))))
                }
                // Reached only when every row was updated without throwing; otherwise
                // endTransaction does not commit the updates.
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
        } finally {
            // Runs on success and on failure to close the transaction begun above.
            db.endTransaction()
        }
    }

    // データベースのupgrade対応 (V6→V7)
    private fun onUpgrade6To7(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN ${IptcTag.COPYRIGHT_OWNERS.columnName} TEXT")
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN ${IptcTag.IMAGE_CREATORS.columnName} TEXT")
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN ${IptcTag.ADDL_MODEL_INFO.columnName} TEXT")
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN ${IptcTag.MODEL_AGES.columnName} TEXT")
    }

    // UUID管理に伴ってデータベースのupgrade対応
    private fun onUpgrade7To8(db: SQLiteDatabase) {
        // カラムの追加
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN IPTC_PRESET_MODIFIED_DATE TEXT")
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN IPTC_PRESET_SYNC_DATE TEXT")
        // Existing rows get status 2 from the DEFAULT; the other three new columns stay NULL until
        // the row loop below sets the dates and the UUID.
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN IPTC_PRESET_STATUS INTEGER DEFAULT 2")
        db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN IPTC_PRESET_UUID TEXT")

        // 各カラムの更新
        try {
            // Rewrites every row: owner and creator text becomes JSON, dates and a UUID are set,
            // and newline codes are replaced in the listed columns and the title.
            val dbLogs = db.query("IPTC_PRESET", null, null, null, null, null, null)
            dbLogs.use { c ->
                db.beginTransaction()
                while (c.moveToNext()) {
                    // 43 is only the initial capacity; ContentValues grows if more keys are put.
                    val cv = ContentValues(43)
                    // A new IptcData is created for each row, so each preset takes the dates and
                    // UUID held by its own instance.
                    val iptcData = IptcData()

                    // Encode
                    cv.put(IptcTag.COPYRIGHT_OWNERS.columnName, createEncode(c, iptcData, IptcTag.COPYRIGHT_OWNERS))
                    cv.put(IptcTag.IMAGE_CREATORS.columnName, createEncode(c, iptcData, IptcTag.IMAGE_CREATORS))

                    // 更新日時・同期日時
                    cv.put("IPTC_PRESET_MODIFIED_DATE", iptcData.modifiedDateString)
                    cv.put("IPTC_PRESET_SYNC_DATE", iptcData.syncDateString)

                    // 改行コードを置換
                    replaceNewLineCodeTagList.forEach { tag ->
                        val oldValue = c.getString(c.getColumnIndex(tag.columnName))
                        // Values come from the cursor, which still holds the row as it was before
                        // this update.
                        val newValue = IptcFieldEditor.replaceNewLineCode(oldValue)
                        cv.put(tag.columnName, newValue)
                    }

                    // タイトル
                    val oldTitleValue = c.getString(c.getColumnIndex("IPTC_PRESET_TITLE"))
                    // The title column is not an IptcTag, so it is handled apart from
                    // replaceNewLineCodeTagList.
                    val newTitleValue = IptcFieldEditor.replaceNewLineCode(oldTitleValue)
                    cv.put("IPTC_PRESET_TITLE", newTitleValue)

                    // UUID
                    cv.put("IPTC_PRESET_UUID", iptcData.uuid)

                    // Writes back only the keys put into cv and matches the row by IPTC_PRESET_ID.
                    db.update(
                        "IPTC_PRESET",
                        cv,
                        "IPTC_PRESET_ID=?",
                        arrayOf(c.getString(c.getColumnIndex("IPTC_PRESET_ID"))))
                }
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
        } finally {
            // Closes the row transaction; addNewTagColumns then runs after the try block, so its
            // ALTER statements are not covered by the catch.
            db.endTransaction()
        }
        // DB ← 作成したカラムの追加
        addNewTagColumns(db)
    }

    // CopyrightOwners, ImageCreatorsの値をEncodeする。
    // 新しいIptcMetaモデルのデータもこの関数内でvalueと合わせて生成する。
    @SuppressLint("Range")
    private fun createEncode(dbcParam: Cursor, iptcData: IptcData, iptcTag: IptcTag): String {
        var encodeValue = ""
        // The column's old single text value, which becomes the name of the only model in the
        // list.
        val value = dbcParam.getString(dbcParam.getColumnIndex(iptcTag.columnName))
        when (iptcTag) {
            IptcTag.COPYRIGHT_OWNERS -> {
                val copyrightOwnerModel = CopyrightOwnerModel().apply {
                    name = IptcFieldEditor.replaceNewLineCode(value)
                }

                // iptcDataにcopyrightOwnersのみセットすることで、iptcDataに入れたパラメータのみ取得可能
                iptcData.iptcPreset.licensing.copyrightOwners = listOf(copyrightOwnerModel)
                // The list is read back from iptcData before encoding, so the JSON reflects what
                // the licensing object stores.
                val copyrightOwners = iptcData.iptcPreset.licensing.copyrightOwners
                // Example: an old value "Studio" becomes a one-element JSON array whose object has
                // name "Studio"; its other fields are written as null.
                encodeValue = getArraysEncode(copyrightOwners)
            }
            IptcTag.IMAGE_CREATORS -> {
                val imageCreatorModel = ImageCreatorModel().apply {
                    name = IptcFieldEditor.replaceNewLineCode(value)
                }

                // iptcDataにimageCreatorsのみセットすることで、iptcDataに入れたパラメータのみ取得可能
                iptcData.iptcPreset.licensing.imageCreators = listOf(imageCreatorModel)
                val imageCreators = iptcData.iptcPreset.licensing.imageCreators
                encodeValue = getArraysEncode(imageCreators)
            }
            else -> {
                // no action
            }
        }

        return encodeValue
    }

    // "[ { ~~~~ } ]"モデルの詰め替え
    private inline fun <reified T> getArraysEncode(models: List<T>): String {
        // serializeNulls keeps null fields in the output, so every object lists all of its fields,
        // and the list is written as a JSON array.
        return GsonBuilder().serializeNulls().create().toJson(models)
    }

    // 新しく追加されたカラムの追加処理
    private fun addNewTagColumns(db: SQLiteDatabase) {
        // Tags that the 7→8 step adds to IPTC_PRESET as TEXT columns. Existing rows hold NULL in
        // each of them.
        val iptcNewTagArray = listOf(
            IptcTag.ALT_TEXT,
            IptcTag.EXTENDED_DESCRIPTION,

            IptcTag.LOCATION_ID,
            IptcTag.LOCATION_SHOWN,
            IptcTag.URGENCY,
            IptcTag.IMAGE_SUPPLIER_NAME,
            IptcTag.IMAGE_SUPPLIER_ID,
            IptcTag.SUPPLIERS_IMAGE_ID,
            IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS,
            IptcTag.MODEL_AGE_DISCLOSURE,
            IptcTag.MODEL_RELEASE_STATUS,
            IptcTag.MODEL_RELEASE_IDS,
            IptcTag.PROPERTY_RELEASE_STATUS,
            IptcTag.PROPERTY_RELEASE_IDS,
            IptcTag.ARTWORK_OR_OBJECT,
            IptcTag.MAX_IMAGE_WIDTH,
            IptcTag.MAX_IMAGE_HEIGHT,
            IptcTag.DIGITAL_SOURCE_TYPE
        )
        iptcNewTagArray.forEach {
            // Runs one ALTER statement per tag, after the row transaction has already ended.
            db.execSQL("ALTER TABLE IPTC_PRESET ADD COLUMN ${it.columnName} TEXT")
        }
    }
}
