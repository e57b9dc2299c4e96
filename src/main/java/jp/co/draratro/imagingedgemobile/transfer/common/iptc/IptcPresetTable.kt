/*
 * Holds the IPTC_PRESET schema and the provider constants that IptcPresetManager and the content
 * provider share: column names, the content URI, MIME types, a date pattern and the DDL.
 * queryCreateTable builds the CREATE TABLE string from fixed bookkeeping columns followed by one
 * TEXT column for each IptcTag accepted by needTagColumn, in enum order. Changing that list
 * changes only the generated string, so a table created earlier does not gain the new columns
 * until it is dropped with QUERY_DROP_TABLE and created again.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import android.net.Uri
import android.provider.BaseColumns
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag

/**
 * IPTC table definition for Provider
 */
object IptcPresetTable : BaseColumns {
    // Table name
    const val TABLE_NAME = "IPTC_PRESET"
    // Column name
        const val COLUMN_IPTC_PRESET_ID = "IPTC_PRESET_ID"
        /**
         * Every manager query and count is scoped by this column.
         */
        const val COLUMN_USER_ID = "USER_ID"
        /**
         * Holds 0 or 1. At most one row per user is meant to hold 1, and setAutoEmbedPresetId
         * maintains that.
         */
        const val COLUMN_AUTO_EMBED_FLAG = "AUTO_EMBED_FLAG"
        const val COLUMN_IPTC_PRESET_TITLE = "IPTC_PRESET_TITLE"
        const val COLUMN_IPTC_PRESET_MODIFIED_DATE = "IPTC_PRESET_MODIFIED_DATE"
        const val COLUMN_IPTC_PRESET_SYNC_DATE = "IPTC_PRESET_SYNC_DATE"
        /**
         * Holds CloudSyncHelper.EnumObjectSyncStatus ids. The "display" queries filter out the
         * DELETED id.
         */
        const val COLUMN_IPTC_PRESET_STATUS = "IPTC_PRESET_STATUS"
        const val COLUMN_IPTC_PRESET_UUID = "IPTC_PRESET_UUID"

    // ID of the loader
    const val LOADER_ID = 1
    // Name of the _ID column
    val id: String
        get() = BaseColumns._ID

    // Content URI
    val CONTENT_URI_STRING = "content://${IptcContentProvider.AUTHORITY}/${TABLE_NAME}"

    @JvmField
    val CONTENT_URI: Uri = Uri.parse(CONTENT_URI_STRING)

    // Type of MIME
    const val CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sips.$TABLE_NAME"
    /**
     * The dir type describes a list of rows and the item type describes a single row. Both share
     * the table-name suffix.
     */
    const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.sips.$TABLE_NAME"

    /**
     * Text pattern for date strings, which gives 19 characters once formatted.
     */
    const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    // Drop table query
    const val QUERY_DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    // Standard value (for CREATE TABLE)
    val queryCreateTable: String
        get() {
            // The string is rebuilt on each access. The return inside apply leaves the getter
            // directly.
            StringBuilder().apply {
                // Preset table
                append("CREATE TABLE ").append(TABLE_NAME).append(" ")
                append("(")
                // INTEGER PRIMARY KEY makes this column SQLite's rowid alias, so "rowid as _id"
                // and getPresetId's rowid lookup refer to the same value. AUTOINCREMENT keeps ids
                // of deleted rows from being reused.
                append("${COLUMN_IPTC_PRESET_ID} INTEGER PRIMARY KEY AUTOINCREMENT,")
                append("${COLUMN_USER_ID} TEXT NOT NULL,")
                append("${COLUMN_AUTO_EMBED_FLAG} INTEGER NOT NULL DEFAULT 0,")
                append("${COLUMN_IPTC_PRESET_TITLE} TEXT,")  // Preset Name
                append("${COLUMN_IPTC_PRESET_MODIFIED_DATE} TEXT,")
                append("${COLUMN_IPTC_PRESET_SYNC_DATE} TEXT,")
                append("${COLUMN_IPTC_PRESET_STATUS} INTEGER NOT NULL DEFAULT 0,")
                // This column has no trailing comma, which is why each tag column below is
                // prefixed with one.
                append("$COLUMN_IPTC_PRESET_UUID TEXT")
                // map is used only for its side effects on the builder. Tags are appended in
                // IptcTag declaration order.
                IptcTag.values().map {
                    if (needTagColumn(it)) {
                        append(",").append("${it.columnName}").append(" TEXT")
                    }
                }
                append(");")
                return toString()
            }
        }

    // Does it need a tag column?
    private fun needTagColumn(iptcTag : IptcTag): Boolean {
        // Tags not listed here get no column, so presets cannot store them.
        return when (iptcTag) {
            IptcTag.DESCRIPTION_CAPTION,
            IptcTag.ALT_TEXT,
            IptcTag.EXTENDED_DESCRIPTION,
            IptcTag.DESCRIPTION_WRITERS,
            IptcTag.HEADLINE,
            IptcTag.KEYWORDS,
            IptcTag.PERSONS_SHOWN,
            IptcTag.FEATURED_ORG_NAME,
            IptcTag.FEATURED_ORG_CODE,
            IptcTag.IPTC_SCENE,
            IptcTag.CREATOR_PHOTOGRAPHER,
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
            IptcTag.ISO_COUNTRY_CODE,
            IptcTag.IPTC_SUBJECT_CODE,
            IptcTag.INTELLECTUAL_GENRE,
            IptcTag.SUBLOCATION,
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY,
            IptcTag.STATE,
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
            IptcTag.COUNTRY_CODE,
            IptcTag.WORLD_REGION,
            IptcTag.LOCATION_ID,
            IptcTag.LOCATION_SHOWN,
            IptcTag.TITLE_OBJECT_NAME,
            IptcTag.JOB_ID_TRANS_REF,
            IptcTag.SPECIAL_INSTRUCTIONS,
            IptcTag.EDIT_STATUS,
            IptcTag.CATEGORY,
            IptcTag.SUPP_CAT_1,
            IptcTag.SUPP_CAT_2,
            IptcTag.SUPP_CAT_3,
            IptcTag.URGENCY,
            IptcTag.CONTACT_ADDRESS,
            IptcTag.CONTACT_CITY,
            IptcTag.CONTACT_STATE,
            IptcTag.CONTACT_ZIP,
            IptcTag.CONTACT_COUNTRY,
            IptcTag.CONTACT_EMAILS,
            IptcTag.CONTACT_PHONES,
            IptcTag.CONTACT_WEB_URLS,
            IptcTag.COPYRIGHT_OWNERS,
            IptcTag.IMAGE_CREATORS,
            IptcTag.IMAGE_SUPPLIER_NAME,
            IptcTag.IMAGE_SUPPLIER_ID,
            IptcTag.SUPPLIERS_IMAGE_ID,
            IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS,
            IptcTag.ADDL_MODEL_INFO,
            IptcTag.MODEL_AGES,
            IptcTag.MODEL_AGE_DISCLOSURE,
            IptcTag.MODEL_RELEASE_STATUS,
            IptcTag.MODEL_RELEASE_IDS,
            IptcTag.PROPERTY_RELEASE_STATUS,
            IptcTag.PROPERTY_RELEASE_IDS,
            IptcTag.ARTWORK_OR_OBJECT,
            IptcTag.MAX_IMAGE_WIDTH,
            IptcTag.MAX_IMAGE_HEIGHT,
            IptcTag.DIGITAL_SOURCE_TYPE -> true
            else -> false
        }
    }
}
