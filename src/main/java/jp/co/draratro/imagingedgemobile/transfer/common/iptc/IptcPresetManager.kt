/*
 * Reads and writes IPTC preset rows through the content resolver at IptcPresetTable.CONTENT_URI,
 * for a user id fixed when the instance is built. Rows become IptcData through createIptcData, and
 * IptcData becomes row values through createContentValues; IptcSettingValue handles the per-tag
 * columns in both directions. writeIptcPreset inserts when presetId is INVALID_IPTC_PRESET_ID and
 * updates otherwise, and an insert stores the new id back into the IptcData. Deleting is either
 * soft, setting the status to DELETED so the "display" queries skip the row, or a real row delete.
 * Most methods return null, INVALID_IPTC_PRESET_ID, 0 or false when no user id is set.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper

/**
 * Class to access IPTC preset Provider
 */
class IptcPresetManager : AutoCloseable {

    companion object {
        /**
         * Sentinel with two roles: on input to writeIptcPreset it means "not stored yet", and as a
         * return value it means "not found" or "failed". The AUTOINCREMENT key never produces -1,
         * so the two cannot be confused.
         */
        const val INVALID_IPTC_PRESET_ID = -1L

        /**
         * Values written to AUTO_EMBED_FLAG. 0 equals the column's DDL default, so newly inserted
         * presets start with auto-embed off.
         */
        private const val INVALID_AUTO_EMBED_FLAG = 0L
        private const val VALID_AUTO_EMBED_FLAG = 1L

        /**
         * Get IptcData from cursor.
         * @param cursor Cursor。
         * @return IptcData
         */
        @JvmStatic
        fun createIptcData(cursor: Cursor): IptcData {
            // IptcSettingValue fills the tag fields first, then apply sets the bookkeeping fields
            // on the object it returns. The cursor must already be on a row and must contain all
            // of these columns, so it cannot be used on a projection such as the title-only one in
            // getPresetTitle.
            val iptcData = IptcData()
            return IptcSettingValue.setIptcPresetData(cursor, iptcData).apply {
                presetId = cursor.getLong(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_ID))
                presetTitle = cursor.getString(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_TITLE))
                modifiedDateString = cursor.getString(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_MODIFIED_DATE))
                syncDateString = cursor.getString(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_SYNC_DATE))
                syncStatus = cursor.getInt(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_STATUS))
                uuid = cursor.getString(cursor.getColumnIndex(IptcPresetTable.COLUMN_IPTC_PRESET_UUID))
            }
        }

        /**
         * generate contentValues
         * @param iptcData Preset info
         * @param user_id UserId
         * @return contentValues
         */
        private fun createContentValues(iptcData: IptcData, user_id: String): ContentValues {
            // The preset id and the auto-embed flag are never put here. An update therefore leaves
            // both unchanged, and an insert gets its id from AUTOINCREMENT and flag 0 from the
            // default.
            val values = ContentValues()
            values.put(IptcPresetTable.COLUMN_USER_ID, user_id)
            values.put(IptcPresetTable.COLUMN_IPTC_PRESET_TITLE, iptcData.presetTitle)
            values.put(IptcPresetTable.COLUMN_IPTC_PRESET_MODIFIED_DATE, iptcData.modifiedDateString)
            values.put(IptcPresetTable.COLUMN_IPTC_PRESET_SYNC_DATE, iptcData.syncDateString)
            values.put(IptcPresetTable.COLUMN_IPTC_PRESET_STATUS, iptcData.syncStatus)
            values.put(IptcPresetTable.COLUMN_IPTC_PRESET_UUID, iptcData.uuid)
            return IptcSettingValue.setIptcPresetValues(values, iptcData)
        }
    }

    private val mContext: Context
    /**
     * Null disables most methods. getAllPresetList, getDisplayPresetList and getPresetIdByUuid do
     * not check it.
     */
    private val mUserId: String?

    /**
     * Constructor
     * @param context Context
     */
    constructor(context: Context) {
        mContext = context
        // The user id is read only once, here, so this instance does not see a later change of the
        // signed-in user.
        mUserId = AuthUtil.getUserId()
    }

    /**
     * Constructor
     * @param context Context
     * @param userId userId
     */
    constructor(context: Context, userId: String) {
        mContext = context
        mUserId = userId
    }

    /**
     * Get IptcData of designated PresetId
     * @param presetId PresetId
     * @return IptcData
     */
    fun getIptcPreset(presetId: Long): IptcData? {
        // The user id only gates this call. The selection matches on preset id alone.
        if (mUserId == null) {
            return null
        }

        val selectArgs = arrayOf(presetId.toString())
        val cursor = mContext.contentResolver.query(
                IptcPresetTable.CONTENT_URI, null, IptcPresetTable.COLUMN_IPTC_PRESET_ID + "=?", selectArgs, null)
        cursor?.use {
            // Only the first matching row is used. `use` closes the cursor even on the early
            // return.
            if (it.count > 0 && it.moveToFirst()) {
                return createIptcData(it)
            }
        }
        return null
    }

    /**
     *Get IPTC preset data with designated UUID
     * @param uuid UUID
     * @return IPTC preset data
     */
    fun getPresetByUuid(uuid: String): IptcData? {
        if (mUserId == null) {
            return null
        }

        // The selection matches on the UUID column only.
        val selectionArgs = arrayOf(uuid)
        val cursor = mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, null, IptcPresetTable.COLUMN_IPTC_PRESET_UUID + "=?", selectionArgs, null
        )
        cursor?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return createIptcData(it)
            }
        }
        return null
    }

    /**
     * Get title of designated PresetId
     * @param presetId PresetId
     * @return title
     */
    fun getPresetTitle(presetId: Long): String? {
        if (mUserId == null) {
            return null
        }

        // The projection holds only the title, so column 0 below is the title.
        val columnArgs = arrayOf(IptcPresetTable.COLUMN_IPTC_PRESET_TITLE)
        val selectArgs = arrayOf(presetId.toString())

        val cursor = mContext.contentResolver.query(
                IptcPresetTable.CONTENT_URI, columnArgs, IptcPresetTable.COLUMN_IPTC_PRESET_ID + "=?", selectArgs, null)
        cursor?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getString(0)
            }
        }
        return null
    }

    /**
     * Get all the title of IPTC preset
     * @return cursor
     */
    fun getAllPresetList(): Cursor? {
        // Aliasing rowid to _id gives the cursor the _id column that Android cursor adapters look
        // up, because the table's own key is IPTC_PRESET_ID. Rows with DELETED status are
        // included. The caller owns the cursor and must close it.
        val columnArgs = arrayOf("rowid as ${IptcPresetTable.id}", "*")
        val selectArgs = arrayOf(mUserId)

        return mContext.contentResolver.query(
                IptcPresetTable.CONTENT_URI, columnArgs, IptcPresetTable.COLUMN_USER_ID + "=?", selectArgs, IptcPresetTable.COLUMN_IPTC_PRESET_TITLE + " ASC")
    }

    /**
     * Get the preset list except deleted items.
     * @return cursor
     */
    fun getDisplayPresetList(): Cursor? {
        val columnArgs = arrayOf("rowid as ${IptcPresetTable.id}", "*")
        // Rows whose status equals the DELETED id are excluded, so presets soft-deleted by
        // preDeleteIptcPreset drop out of this list but stay in the table. The caller must close
        // the cursor.
        val selectArgs = arrayOf(mUserId, CloudSyncHelper.EnumObjectSyncStatus.DELETED.id.toString())
        return mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_USER_ID + "=? AND " + IptcPresetTable.COLUMN_IPTC_PRESET_STATUS + "!=?",
            selectArgs, IptcPresetTable.COLUMN_IPTC_PRESET_TITLE + " ASC")
    }

    /**
     * Write designated PresetId
     * @param iptcData IPTC data
     * @return PresetId
     */
    fun writeIptcPreset(iptcData: IptcData): Long {
        if (mUserId == null) {
            return INVALID_IPTC_PRESET_ID
        }

        // Update the preset information
        return if (iptcData.presetId == INVALID_IPTC_PRESET_ID) {
            addIptcPreset(iptcData)
        } else {
            if (updateIptcPreset(iptcData)) iptcData.presetId else INVALID_IPTC_PRESET_ID
        }
    }

    /**
     * Update the preset information of designated PresetId filter.
     * @param iptcData IPTC data
     * @return Whether it is successful.
     */
    private fun updateIptcPreset(iptcData: IptcData): Boolean {
        val userId = mUserId ?: return false

        val row: Boolean
        // Every column from createContentValues is rewritten, including syncStatus, so the status
        // change made by preDeleteIptcPreset reaches the database this way.
        val values = createContentValues(iptcData, userId)
        val selectArgs = arrayOf(iptcData.presetId.toString())
        try {
            // True only if the provider reports at least one changed row. Provider exceptions are
            // logged and turned into false.
            row = mContext.contentResolver.update(
                IptcPresetTable.CONTENT_URI,
                values,
                IptcPresetTable.COLUMN_IPTC_PRESET_ID + "=?", selectArgs
            ) > 0
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
            return false
        }
        return row
    }

    /**
     * Add a preset in the designated PresetId.
     * @param iptcData IPTC data
     * @return PresetId
     */
    private fun addIptcPreset(iptcData: IptcData): Long {
        val userId = mUserId ?: return INVALID_IPTC_PRESET_ID

        var rowId = INVALID_IPTC_PRESET_ID
        val values = createContentValues(iptcData, userId)
        try {
            // newly add preset（rowid）
            val uri = mContext.contentResolver.insert(IptcPresetTable.CONTENT_URI, values)
            // The insert URI is expected to end in the new rowid, for example …/IPTC_PRESET/7
            // gives 7. A non-numeric segment throws NumberFormatException, which is caught below
            // and leaves -1.
            rowId = uri?.lastPathSegment?.toLong() ?: INVALID_IPTC_PRESET_ID
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
        }

        // Get PresetId
        return if (rowId >= 0) {
            getPresetId(rowId).apply {
                iptcData.presetId = this
            }
        } else {
            INVALID_IPTC_PRESET_ID
        }
    }

    /**
     * Delete preset of designated PresetId.
     * @param presetId PresetId
     * @return Whether the deletion was successful.
     */
    fun deleteIptcPreset(presetId: Long): Boolean {
        if (mUserId == null) {
            return false
        }

        val row: Boolean
        val selectArgs = arrayOf(presetId.toString())
        try {
            // Removes the row outright, unlike preDeleteIptcPreset, which only marks it.
            row = mContext.contentResolver.delete(IptcPresetTable.CONTENT_URI,
                IptcPresetTable.COLUMN_IPTC_PRESET_ID + "=?", selectArgs) > 0
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
            return false
        }
        return row
    }

    /**
     * Update the preset status to "Deleting"
     * @param iptcData Iptc preset data
     */
    fun preDeleteIptcPreset(iptcData: IptcData) {
        // Soft delete. If presetId is still -1, this inserts a new row that is already marked
        // DELETED. The result of writeIptcPreset is discarded, so a failure is not reported to the
        // caller.
        iptcData.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.DELETED.id
        writeIptcPreset(iptcData)
    }

    /**
     * delete all IPTC preset
     */
    fun deleteIptcPresetAll() {
        val userId = mUserId ?: return

        val selectArgs = arrayOf(userId)
        try {
            // Removes every row of this user, including DELETED and auto-embed rows. Exceptions
            // are only logged.
            mContext.contentResolver.delete(IptcPresetTable.CONTENT_URI, IptcPresetTable.COLUMN_USER_ID + "=?", selectArgs)
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Get the number of IPTC preset.
     * @return The number of IPTC preset.
     */
    fun getPresetCount(): Long {
        val userId = mUserId ?: return 0

        // The aggregate returns a single row, so column 0 holds the count. DELETED rows are
        // counted, unlike in getDisplayPresetCount.
        val columnArgs = arrayOf("count(rowid)")
        val selectArgs = arrayOf(userId)

        val cursor = mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_USER_ID + "=?", selectArgs, null)
        cursor?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return 0
    }

    /**
     * Get the number of IPTC preset except Deleted item.
     * @return The number of IPTC preset.
     */
    fun getDisplayPresetCount(): Long {
        val userId = mUserId ?: return 0

        val columnArgs = arrayOf("count(rowid)")
        val selectArgs = arrayOf(userId, CloudSyncHelper.EnumObjectSyncStatus.DELETED.id.toString())

        val cursor = mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_USER_ID + "=? AND " + IptcPresetTable.COLUMN_IPTC_PRESET_STATUS + "!=?",
            selectArgs, null
        )
        cursor?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return 0
    }

    /**
     * Check if the preset name exists.
     * @param presetId Preset ID
     * @param title Preset title name
     * @return Whether the preset name exists.
     */
    fun existPresetTitle(presetId: Long, title : String): Boolean {
        val userId = mUserId ?: return false

        val columnArgs = arrayOf("count(rowid)")
        // Excluding presetId stops a preset that keeps its own title from counting as a duplicate.
        // Passing -1 for a new preset excludes nothing. DELETED rows are ignored, so their titles
        // can be reused. Title matching uses SQLite "=", which is exact and case-sensitive for
        // TEXT.
        val selectArgs = arrayOf(title, userId, presetId.toString(), CloudSyncHelper.EnumObjectSyncStatus.DELETED.id.toString())

        val cursor = mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_IPTC_PRESET_TITLE + "=? AND " + IptcPresetTable.COLUMN_USER_ID + "=? AND " +
                    IptcPresetTable.COLUMN_IPTC_PRESET_ID + "!=? AND " + IptcPresetTable.COLUMN_IPTC_PRESET_STATUS + "!=?",
            selectArgs, null
        )
        cursor?.use {
            if (it.count > 0 && it.moveToFirst() && (it.getLong(0) > 0)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the ID of the preset which AutoEmbed is enabled
     * @return Preset ID
     */
    val autoEmbedPresetId: Long get() {
        // The getter queries again on every access. If several rows carried the flag, the first
        // row the cursor returns wins. setAutoEmbedPresetId clears the others first, which keeps
        // this to one row.
        val userId = mUserId ?: return INVALID_IPTC_PRESET_ID

        val columnArgs = arrayOf(IptcPresetTable.COLUMN_IPTC_PRESET_ID)
        val selectArgs = arrayOf(userId, VALID_AUTO_EMBED_FLAG.toString())

        mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_USER_ID + "=? AND " + IptcPresetTable.COLUMN_AUTO_EMBED_FLAG + "=?",
            selectArgs, null
        )?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return INVALID_IPTC_PRESET_ID
    }

    /**
     * Set up the AutoEmbed
     * @param presetId Preset ID
     * @return Success/Failure
     */
    fun setAutoEmbedPresetId(presetId: Long): Boolean {
        val userId = mUserId ?: return false

        try {
            // The operations run in list order: first clear the flag on all of the user's rows,
            // then set it on the target. Flag values are passed as strings "0" and "1", which the
            // INTEGER column stores as numbers.
            val operations = ArrayList<ContentProviderOperation?>()

            // reset all AUTO_EMBED_FLAGs
            operations.add(ContentProviderOperation.newUpdate(IptcPresetTable.CONTENT_URI)
                .withSelection(IptcPresetTable.COLUMN_USER_ID + "=?", arrayOf(userId))
                .withValue(IptcPresetTable.COLUMN_AUTO_EMBED_FLAG, INVALID_AUTO_EMBED_FLAG.toString())
                .build())

            // Passing INVALID_IPTC_PRESET_ID turns auto-embed off for the user entirely. The set
            // step matches on preset id only.
            if (presetId != INVALID_IPTC_PRESET_ID) {
                // Set up AutoEmbed
                operations.add(ContentProviderOperation.newUpdate(IptcPresetTable.CONTENT_URI)
                    .withSelection(IptcPresetTable.COLUMN_IPTC_PRESET_ID + "=?", arrayOf(presetId.toString()))
                    .withValue(IptcPresetTable.COLUMN_AUTO_EMBED_FLAG, VALID_AUTO_EMBED_FLAG.toString())
                    .build())
            }

            // batch
            val result: Array<out ContentProviderResult?> = mContext.contentResolver
                .applyBatch(IptcContentProvider.AUTHORITY, operations)

            // result
            val rows0 = result[0]?.count
            // rows0 >= 0 holds for any count, including 0 for a user with no presets. Example:
            // presetId 3 succeeds only if result[1] reports exactly one updated row. presetId -1
            // succeeds whenever the clear step returned a count.
            return if (rows0 != null) {
                if (presetId != INVALID_IPTC_PRESET_ID) {
                    (rows0 >= 0
                            && result[1]?.count == 1)
                } else {
                    (rows0 >= 0)
                }
            } else {
                false
            }
        } catch (e: Exception) {
            DebugLogger.e(e.toString())
            e.printStackTrace()
            return false
        }
    }

    /**
     * Get the PresetId of designated ID.
     * @param rowId Row ID
     * @return Preset ID
     */
    private fun getPresetId(rowId: Long): Long {
        // Used only by addIptcPreset to map the rowid from the insert URI to the preset id.
        val columnArgs = arrayOf(IptcPresetTable.COLUMN_IPTC_PRESET_ID)
        val selectArgs = arrayOf(rowId.toString())

        mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs, "rowid=?", selectArgs, null
        )?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return INVALID_IPTC_PRESET_ID
    }

    /**
     * Get preset ID of the designated UUID
     * @param uuid UUID
     * @return Preset ID
     */
    fun getPresetIdByUuid(uuid: String): Long {
        // This method does not check mUserId, so it works even when no user is set.
        val columnArgs = arrayOf(IptcPresetTable.COLUMN_IPTC_PRESET_ID)
        val selectArgs = arrayOf(uuid)

        val cursor = mContext.contentResolver.query(
            IptcPresetTable.CONTENT_URI, columnArgs,
            IptcPresetTable.COLUMN_IPTC_PRESET_UUID + " =?", selectArgs, null
        )

        cursor?.use {
            if (it.count > 0 && it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        return INVALID_IPTC_PRESET_ID
    }

    /**
     * Nothing is held open. Each query closes its own cursor, except the two list methods, which
     * hand their cursor to the caller.
     */
    override fun close() {
    }
}
