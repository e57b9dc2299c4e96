/*
 * Stores a BLE MTU value per device address, and a camera name plus FTP settings per camera
 * address, in an app-private SQLite database reached through a lazily created singleton. Each
 * non-private method is synchronized on the instance. It opens a database from the shared open
 * helper, runs its delete, insert, update or query, and closes the database before returning. The
 * MTU table is trimmed to its ten newest rows after a new address is saved. Nullable booleans and
 * enums are stored as integers with -1 for null and converted back when rows are read.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferFormat;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferSize;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;

/**
 * sqliteでの操作を集約したクラス
 *
 */
public class BleDatabaseHelper {
    /**
     * Upper bound on rows kept in the MTU table. deleteBleMtuIfNeeded enforces it by keeping only
     * the rows with the ten highest Id values.
     */
    private static final int MAX_NUM = 10;
    private static final String TABLE_NAME = "BleMtu";
    private static final String COLUMN_ID = "Id";
    private static final String COLUMN_ADDRESS = "Address";
    private static final String COLUMN_MTU_VALUE = "MtuValue";
    /**
     * This string is the table name on disk, so existing databases are only found while it stays
     * exactly as written.
     */
    private static final String WRITTEN_CAMERA_INFO_TABLE_NAME = "WittenCameraInfo";

    /**
     * Written only inside the synchronized getInstance; volatile makes the assigned instance
     * visible to other threads.
     */
    private static volatile BleDatabaseHelper sInstance;

    /**
     * The single open helper shared by every operation, built from the application context so it
     * does not hold on to any screen.
     */
    private BleDatabaseOpenHelper mHelper;

    private BleDatabaseHelper() {
        mHelper = new BleDatabaseOpenHelper(ServalApplication.getInstance());
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance and one
     * open helper.
     */
    public static synchronized BleDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BleDatabaseHelper();
        }
        return sInstance;
    }

    /**
     * Close failures are logged, not thrown. If a query threw before its cursor was assigned, the
     * NullPointerException from closing null is caught and logged here as well.
     */
    private void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

    /**
     * Addressをキーにデータを保存する
     *
     * @param address
     * @param value
     * @return true : insert成功したかどうか
     */
    synchronized boolean saveBleMtu(String address, int value) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting before inserting keeps one row per address and gives the saved value a fresh,
        // higher Id, so a re-saved address counts as newest when trimming.
        boolean deleted = deleteExistedBleMtu(db, address);
        boolean result = insertBleMtu(db, address, value);
        // The row count grows only when the address was not already stored. Example: with Ids 1 to
        // 10 present, saving a new address inserts Id 11 and the trim removes Id 1. Re-saving a
        // stored address keeps the count at ten, so the trim is skipped.
        if (!deleted) {
            deleteBleMtuIfNeeded(db);
        }
        close(db);
        return result;
    }

    /**
     * テーブルに対して挿入を行う。何度でも挿入可能
     *
     * @param cameraAddress
     * @param cameraName
     * @param selectedNumber
     * @param ftpSetting
     * @return true : insert成功したかどうか
     */
    synchronized boolean saveWrittenCameraInfo(String cameraAddress, String cameraName, int selectedNumber, FtpSetting ftpSetting) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Removes any earlier row for this camera so each address keeps one row. The delete result
        // is ignored, and the method reports only whether the insert succeeded.
        deleteWrittenCameraInfo(db, cameraAddress);
        boolean result = insertWrittenCameraInfoTable(db, cameraAddress, cameraName, selectedNumber, ftpSetting);
        close(db);
        return result;
    }

    /**
     * MTU設定保存テーブルに格納
     *
     * @param db
     * @param address
     * @param value
     * @return true : insert成功したかどうか
     */
    private boolean insertBleMtu(SQLiteDatabase db, String address, int value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADDRESS, address);
        values.put(COLUMN_MTU_VALUE, value);
        // SQLiteDatabase.insert returns -1 on error and the new row id otherwise, so any
        // non-negative id means success.
        long id = db.insert(TABLE_NAME, null, values);
        return id >= 0;
    }

    /**
     * カメラ・FTP設定保存テーブルに格納
     *
     * @param db
     * @param cameraAddress
     * @param cameraName
     * @param selectedNumber
     * @param ftpSetting
     * @return true : insert成功したかどうか
     */
    private boolean insertWrittenCameraInfoTable(SQLiteDatabase db, String cameraAddress, String cameraName, int selectedNumber, FtpSetting ftpSetting) {
        // Each setting is encoded by boolToInt or enumToInt, so a null getter result is stored as
        // -1, the same as the column defaults.
        ContentValues values = new ContentValues();
        values.put(EnumCameraInfoTableColumn.COLUMN_ADDRESS.name(), cameraAddress);
        values.put(EnumCameraInfoTableColumn.COLUMN_CAMERA_NAME.name(), cameraName);
        values.put(EnumCameraInfoTableColumn.COLUMN_SELECTED_SERVER_NUMBER.name(), selectedNumber);
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_VERSION.name(), ftpSetting.getFtpVersion());
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_AUTO_TRANSFER.name(), boolToInt(ftpSetting.isAutoTransfer()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_FORMAT.name(), enumToInt(ftpSetting.getTransferFormat()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_SIZE.name(), enumToInt(ftpSetting.getTransferSize()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_POWER_SAVE.name(), boolToInt(ftpSetting.isFtpPowerSave()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_TRANSFER_TARGET.name(), enumToInt(ftpSetting.getAutoTransferTarget()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_IMAGE_TARGET.name(), enumToInt(ftpSetting.getImageTarget()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_VIDEO_TARGET.name(), enumToInt(ftpSetting.getVideoTarget()));
        values.put(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_PROTECT.name(), boolToInt(ftpSetting.isAutoProtect()));

        long id = db.insert(WRITTEN_CAMERA_INFO_TABLE_NAME, null, values);
        return id >= 0;
    }

    /**
     * Three-state encoding: null becomes -1, true becomes 1 and false becomes 0. intToBoolean
     * reverses it.
     */
    private int boolToInt(Boolean isBoolean) {
        return isBoolean == null ? -1 : (isBoolean ? 1 : 0);
    }

    /**
     * Stores the enum's ordinal, so reordering or inserting constants in these enums changes what
     * rows already on disk mean.
     */
    private <T extends Enum<T>> int enumToInt(T enumTarget) {
        return enumTarget == null ? -1 : enumTarget.ordinal();
    }

    /**
     * Returns whether a row for the address existed. saveBleMtu uses this to decide whether the
     * table may have grown.
     */
    private boolean deleteExistedBleMtu(SQLiteDatabase db, String address) {
        int count = db.delete(TABLE_NAME, COLUMN_ADDRESS + "=?", new String[]{address});
        return count > 0;
    }

    private boolean deleteWrittenCameraInfo(SQLiteDatabase db, String cameraAddress) {
        int count = db.delete(WRITTEN_CAMERA_INFO_TABLE_NAME, EnumCameraInfoTableColumn.COLUMN_ADDRESS.name() + "=?", new String[]{cameraAddress});
        return count > 0;
    }

    /**
     * Variant that opens and closes its own database. It returns false when no row has this
     * address.
     */
    synchronized boolean deleteWrittenCameraInfo(String cameraAddress) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete(WRITTEN_CAMERA_INFO_TABLE_NAME, EnumCameraInfoTableColumn.COLUMN_ADDRESS.name() + "=?", new String[]{cameraAddress});
        close(db);
        return count > 0;
    }

    /**
     * Changes only the camera name and leaves the selected server and FTP settings untouched. It
     * returns false when no row matches the address, and then inserts nothing.
     */
    synchronized boolean updateWrittenCameraInfo(String cameraAddress, String cameraName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(EnumCameraInfoTableColumn.COLUMN_CAMERA_NAME.name(), cameraName);
        String whereClause = EnumCameraInfoTableColumn.COLUMN_ADDRESS.name() + " =?";
        String[] whereArgs = {cameraAddress};

        int count = db.update(WRITTEN_CAMERA_INFO_TABLE_NAME, contentValues, whereClause, whereArgs);

        close(db);
        return count > 0;
    }

    /**
     * BleMtuテーブルの中身が{@link #MAX_NUM}を超えたら削除する
     */
    private void deleteBleMtuIfNeeded(SQLiteDatabase db) {
        // The subquery selects the ten highest Ids and every other row is deleted. With Ids 1 to
        // 11, only Id 1 goes, and with ten or fewer rows nothing is deleted.
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " NOT in (SELECT " + COLUMN_ID
                + " FROM " + TABLE_NAME + " ORDER by " + COLUMN_ID + " DESC LIMIT " + MAX_NUM + ")";
        db.execSQL(query);
    }

    /**
     * アドレスから値を取得できるメソッド
     *
     * @param address
     * @return 値が取得できない場合は-1
     */
    synchronized int getBleMtu(String address) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_MTU_VALUE}, COLUMN_ADDRESS + " =?", new String[]{address}, null, null, null);
            // Only the first matching row is read. The save path leaves at most one row per
            // address.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MTU_VALUE));
            } else {
                return -1;
            }
        } finally {
            close(cursor);
            close(db);
        }
    }

    /**
     * カメラ毎のテーブルの中身を全件取得できるメソッド
     *
     * @return カメラ名・FTP設定情報
     */
    synchronized List<WrittenCameraInfo> getWrittenCameraInfoSettings() {
        List<WrittenCameraInfo> cameraInfoList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            // Ordered by descending autoincrement Id, so the most recently saved camera comes
            // first.
            cursor = db.query(WRITTEN_CAMERA_INFO_TABLE_NAME, null, null, null, null, null, EnumCameraInfoTableColumn.COLUMN_ID.name() + " DESC");
            // With an empty table the loop is skipped and an empty list is returned, never null.
            if (cursor.moveToFirst()) {
                do {
                    cameraInfoList.add(getWrittenCameraInfoFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            close(cursor);
            close(db);
        }

        return cameraInfoList;
    }

    /**
     * WrittenCameraInfoに詰め替えるメソッド
     *
     * @param cursor
     * @return WrittenCameraInfo
     */
    private WrittenCameraInfo getWrittenCameraInfoFromCursor(Cursor cursor) {
        // Reads back every column that insertWrittenCameraInfoTable writes, decoding each value
        // with the inverse of its encoder.
        WrittenCameraInfo cameraInfo = new WrittenCameraInfo();

        cameraInfo.setCameraAddress(cursor.getString(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_ADDRESS.name())));

        cameraInfo.setCameraName(cursor.getString(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_CAMERA_NAME.name())));
        cameraInfo.setSelectedNumber(cursor.getInt(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_SELECTED_SERVER_NUMBER.name())));

        cameraInfo.setFtpVersion(cursor.getString(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_FTP_VERSION.name())));
        cameraInfo.setAutoTransfer(intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_FTP_AUTO_TRANSFER.name()))));
        // The stored ordinal indexes values() to rebuild the enum, and -1 becomes null. For
        // example, a stored 0 yields the first constant of EnumFtpSettingsTransferFormat.
        int formatInt = cursor.getInt(cursor.getColumnIndex(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_FORMAT.name()));
        cameraInfo.setFormat(formatInt == -1 ? null : EnumFtpSettingsTransferFormat.values()[formatInt]);
        int sizeInt = cursor.getInt(cursor.getColumnIndex(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_SIZE.name()));
        cameraInfo.setSize(sizeInt == -1 ? null : EnumFtpSettingsTransferSize.values()[sizeInt]);
        cameraInfo.setPowerSave(intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_POWER_SAVE.name()))));
        int autoTransferTargetInt = cursor.getInt(cursor.getColumnIndex(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_TRANSFER_TARGET.name()));
        cameraInfo.setAutoTransferTarget(autoTransferTargetInt == -1 ? null : EnumFtpSettingsAutoTransferTarget.values()[autoTransferTargetInt]);
        int imageTargetInt = cursor.getInt(cursor.getColumnIndex(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_IMAGE_TARGET.name()));
        cameraInfo.setImageTarget(imageTargetInt == -1 ? null : EnumFtpSettingsImageTarget.values()[imageTargetInt]);
        int videoTargetInt = cursor.getInt(cursor.getColumnIndex(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_VIDEO_TARGET.name()));
        cameraInfo.setVideoTarget(videoTargetInt == -1 ? null : EnumFtpSettingsVideoTarget.values()[videoTargetInt]);
        cameraInfo.setAutoProtect(intToBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_PROTECT.name()))));

        return cameraInfo;
    }

    /**
     * Inverse of boolToInt: -1 gives null, 1 gives true and any other value gives false.
     */
    private Boolean intToBoolean(int intData) {
        return intData == -1 ? null : intData == 1;
    }

    /**
     * 内部DB用のSQLiteOpenHelperを継承するクラス
     */
    private static class BleDatabaseOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "serval_ble.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the
         * next open, so every version needs a matching step there.
         */
        private static final int DATABASE_VERSION = 4;

        BleDatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        /**
         * Runs only when the database file does not exist yet. It builds both tables directly in
         * the version 4 form, so no upgrade step runs for fresh installs.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createBleDB(sqLiteDatabase);
            createWrittenCameraInfoTable(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            DebugLogger.d("old : " + oldVersion + "/new : " + newVersion);
            // Case 1 creates the table with the full version 4 schema, as onCreate does. The other
            // cases run every later step in order up to version 4. There is no fall-through, so a
            // new version's step must be added to every case. Versions outside 1 to 3 are left
            // untouched.
            switch (oldVersion) {
                case 1:
                    createWrittenCameraInfoTable(sqLiteDatabase);
                    break;
                case 2:
                    updateDatabaseTo3(sqLiteDatabase);
                    updateDatabaseTo4(sqLiteDatabase);
                    break;
                case 3:
                    updateDatabaseTo4(sqLiteDatabase);
                    break;
                default:
                    //do nothing
            }
        }

        /**
         * MTU保存テーブルを作成する
         */
        private synchronized void createBleDB(SQLiteDatabase db) {
            // The autoincrement Id records insertion order, and the MTU trim uses it to decide
            // which rows are newest.
            String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_ADDRESS + " TEXT,"
                    + COLUMN_MTU_VALUE + " INTEGER DEFAULT -1);";
            db.execSQL(sql);
        }

        /**
         * カメラ名・FTP設定情報保存テーブルを作成する
         */
        private synchronized void createWrittenCameraInfoTable(SQLiteDatabase db) {
            // Column types and defaults must match those added by updateDatabaseTo3 and
            // updateDatabaseTo4, so fresh and upgraded databases end up with the same schema.
            String sql = "CREATE TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ("
                    + EnumCameraInfoTableColumn.COLUMN_ID.name() + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + EnumCameraInfoTableColumn.COLUMN_ADDRESS.name() + " TEXT,"
                    + EnumCameraInfoTableColumn.COLUMN_CAMERA_NAME.name() + " TEXT,"
                    + EnumCameraInfoTableColumn.COLUMN_SELECTED_SERVER_NUMBER.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_VERSION.name() + " TEXT DEFAULT \"\","
                    + EnumCameraInfoTableColumn.COLUMN_FTP_AUTO_TRANSFER.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_FORMAT.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_SIZE.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_POWER_SAVE.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_TRANSFER_TARGET.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_IMAGE_TARGET.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_VIDEO_TARGET.name() + " INTEGER DEFAULT -1,"
                    + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_PROTECT.name() + " INTEGER DEFAULT -1);";

            db.execSQL(sql);
        }

        /**
         * auto protect以外をDBに設置
         *
         * @param db
         */
        private void updateDatabaseTo3(SQLiteDatabase db) {
            // Adds every FTP setting column except auto protect, with the same defaults as the
            // create statement. Rows already present read back as null for these settings, since
            // -1 decodes to null.
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_VERSION.name() + " TEXT DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_AUTO_TRANSFER.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_FORMAT.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_SIZE.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_POWER_SAVE.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_TRANSFER_TARGET.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_IMAGE_TARGET.name() + " INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_VIDEO_TARGET.name() + " INTEGER DEFAULT -1");
        }

        /**
         * DBにauto protectを設置
         *
         * @param db
         */
        private void updateDatabaseTo4(SQLiteDatabase db) {
            // Adds the auto-protect column. Existing rows get -1 and are read back with auto
            // protect as null.
            db.execSQL("ALTER TABLE " + WRITTEN_CAMERA_INFO_TABLE_NAME + " ADD COLUMN " + EnumCameraInfoTableColumn.COLUMN_FTP_TRANSFER_AUTO_PROTECT.name() + " INTEGER DEFAULT -1");
        }
    }
}
