/*
 * Holds the scanned entries of a reading session and mirrors them to a cache file in internal
 * storage. The constructor can reload that cache. createQrCodeDataInfo only validates a value and
 * reports the outcome through a callback. addQrCodeDataInfo is what actually stores an entry and
 * rewrites the cache. Callers therefore validate first and then add from the success callback, and
 * the duplicate check sees only entries already added.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import java.io.File;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * 読み取り情報を管理する
 */
public class QrCodeReadingResultListDataController {

    /**
     * The file lives in the app's internal files directory, where existCacheFile and
     * deleteDataInfoCache both look for it.
     */
    static final String CACHE_FILE_NAME = "ReadDataCache.dat";

    private QrCodeDataList mDataList = new QrCodeDataList();


    /**
     * @param restore キャッシュファイルの内容を復旧するか
     */
    QrCodeReadingResultListDataController(boolean restore) {
        if (restore) {
            mDataList.restoreCacheData();
        }
    }

    /**
     * 読み取り情報を登録する
     * @param value 登録対象の値
     * @param callback 登録処理の結果通知先Callback
     */
    void createQrCodeDataInfo(String value, QrCodeConvertCallback callback) {
        // A null callback is replaced by a no-op so the checks below can report without null
        // tests. The result is then discarded.
        if (callback == null) {
            callback = new NonActionCallback();
        }

        QrCodeDataInfo dataInfo = new QrCodeDataInfo(value);
        DebugLogger.d(dataInfo.toStringForRegistration());
        // Invalid data reports the entry's own error type and returns before the duplicate check.
        if (!dataInfo.isValidData()) {
            callback.onFailedToConvert(dataInfo.getErrorType());
            return;
        }
        if (mDataList.contains(dataInfo)) {
            callback.onFailedToConvert(EnumQrCodeErrorType.DUPLICATE_DATA);
            return;
        }
        // Success only hands the parsed entry back. Nothing is stored until the caller passes it
        // to addQrCodeDataInfo.
        callback.onSucceedToConvert(dataInfo);
    }

    /**
     * QRコード読取情報を追加する
     * @return QRコード読取情報の登録に成功した場合true
     */
    boolean addQrCodeDataInfo(QrCodeDataInfo dataInfo) {
        // The cache is written only after the in-memory add succeeds. A failed cache write still
        // returns false even though the add went through.
        if (!mDataList.add(dataInfo)) {
            return false;
        }
        // 登録データをキャッシュファイルに保存
        return mDataList.storeReadDataToLocalFile();
    }

    /**
     * 追加可能か
     * @return QRコード読取情報の登録に対して可能な場合true
     */
    boolean canAddData() {
        return mDataList.canAddData();
    }

    /**
     * QRコード読取情報を全て消去する
     */
    void clearQrCodeDataInfoList() {
        mDataList.clear();
    }

    /**
     * 読み取り対象一覧を取得
     * @return 読み取り対象一覧
     */
    QrCodeDataList getResultList() {
        // The live list is returned, not a copy, so callers' changes act on this controller's
        // data.
        return mDataList;
    }

    /**
     * キャッシュファイルが有効か判定
     * @return true:キャッシュファイルが有効 / false:キャッシュファイルが無効
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean existCacheFile() {
        File file = new File(ServalApplication.getInstance().getFilesDir(), CACHE_FILE_NAME);
        // A directory of that name, or an unreadable file, counts as no cache.
        return file.exists() && file.isFile() && file.canRead();
    }

    /**
     * キャッシュファイルを削除する
     */
    static void deleteDataInfoCache() {
        ServalApplication sInstance = ServalApplication.getInstance();
        // Context.deleteFile also returns false when the file is absent, so a missing cache just
        // logs.
        if (!sInstance.getApplicationContext().deleteFile(CACHE_FILE_NAME)) {
            DebugLogger.d("Failed to delete cache file.");
        }
    }

    /**
     * 読み取り情報の処理結果通知
     */
    public interface QrCodeConvertCallback {
        /**
         * 読取成功処理
         * @param info 解析済みデータ
         */
        void onSucceedToConvert(QrCodeDataInfo info);

        /**
         * 読取失敗処理
         * @param type 失敗原因
         */
        void onFailedToConvert(EnumQrCodeErrorType type);
    }

    private static class NonActionCallback implements QrCodeConvertCallback {

        @Override
        public void onSucceedToConvert(QrCodeDataInfo info) {
            // Do nothing.
        }

        @Override
        public void onFailedToConvert(EnumQrCodeErrorType type) {
            // Do nothing.
        }
    }

}
