/*
 * Maps each database column constant to its column name, which both getColName and toString
 * return, so a constant can be concatenated straight into query text.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

public enum  EnumServalDbColumns {
    COL_ID("_id"),
    COL_UUID("uuid"),
    COL_PATH("name"),
    COL_DATETIME("datetime"),
    COL_PROTECTED("protected"),
    COL_LOCAL("local"),
    COL_IEM("iem"),
    COL_URI("uri"),
    COL_VOICE_URI("voice_uri"),
    COL_VOICE_TEXT("voice_text"),
    COL_XPERIA_FOLDER("xperia_folder"),
    COL_VOICE_STATE("voice_state"),
    COL_AUTO_VOICE_INSERT_STATE("auto_voice_insert_state"),
    COL_CREATORS_APP("creators_app"),
    COL_PHOTO_PATH("photo_path"),
    COL_VOICE_PATH("voice_path"),
    COL_C2PA_STATE("c2pa_state"),
    COL_C2PA_ACTIONS("c2pa_actions");

    private final String mColumnName;

    EnumServalDbColumns(String columnName) {
        mColumnName = columnName;
    }

    public String getColName() {
        return mColumnName;
    }

    /**
     * One-based position taken from declaration order: COL_ID gives 1, COL_UUID 2 and
     * COL_C2PA_ACTIONS 18, so inserting or reordering constants shifts every later index.
     */
    public int getColIndex() {
        return ordinal() + 1;
    }

    @Override
    public String toString() {
        return mColumnName;
    }
}
