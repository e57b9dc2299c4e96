/*
 * Looks up this app's own package record once, when constructed, and answers its version name and
 * first install time from that stored record.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.datashare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * パッケージ情報のユーティリティ
 */
public final class PackageInfoUtility {
    private static final String TAG = PackageInfoUtility.class.getSimpleName();
    private final PackageInfo mPackageInfo;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public PackageInfoUtility(Context context) {
        PackageInfo info;
        try {
            // The lookup requests GET_META_DATA. Any exception is logged and becomes a null
            // record, so it does not propagate out of the constructor.
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.e(TAG, "Exception is occurred");
            info = null;
        }
        mPackageInfo = info;
    }

    /**
     * APKのバージョンを取得する
     * @return アプリのバージョン
     */
    public String getVersionName() {
        return mPackageInfo.versionName;
    }

    /**
     * アプリ初回インストール日時を返却する
     * @return 初回インストール日時
     */
    public long getFirstInstallTime() {
        // Milliseconds since the epoch, as PackageInfo reports it.
        return mPackageInfo.firstInstallTime;
    }
}
