package com.draratro.csx.bda.actionlog.internal.loader;

import com.draratro.csx.bda.actionlog.http.HttpCacheUpdateCheckPolicy;

/**
 * ActionLogDownloader で使用する設定情報を保持するクラスです。
 */
public class ActionLogDownloaderConfig {

    /**
     * Unset strings start empty, not null, but mResourceId starts null, so code reading the
     * resource ID before it is set must handle null. A timeout of 0 is likewise only a
     * placeholder.
     */
    private String mAppId = "";
    private String mAppName = "";
    private String mAppVersion = "";
    private String mDownloadDirPath = "";
    private int mTimeoutSec = 0;
    private String mResourceId = null;
    private String mBaseUrl = "";
    private String mCertificateUrl = "";
    /**
     * When no policy is set, ABORT_ON_ERROR is used, and the copy constructor carries it over.
     */
    private HttpCacheUpdateCheckPolicy mPolicy = HttpCacheUpdateCheckPolicy.ABORT_ON_ERROR;

    /**
     * インスタンスを生成します。
     * 各設定値は無効な値が設定されているため、必要な値は必ず上書きして下さい。
     */
    public ActionLogDownloaderConfig() {
        // 各設定値は無効な状態から初期化しておく
    }

    /**
     * インスタンスのコピーを生成します。
     *
     * @param obj コピー元インスタンス
     */
    public ActionLogDownloaderConfig(final ActionLogDownloaderConfig obj) {

        // 各設定値をコピー
        mAppId = obj.getAppId();
        // Every field is copied through the source's getters, starting with mAppId above, and a
        // null obj throws NullPointerException there. The String and enum values are immutable, so
        // later setter calls on either instance do not affect the other.
        mAppName = obj.getAppName();
        mAppVersion = obj.getAppVersion();
        mDownloadDirPath = obj.getDownloadDirPath();
        mTimeoutSec = obj.getTimeoutSec();
        mResourceId = obj.getResourceId();
        mBaseUrl = obj.getBaseUrl();
        mCertificateUrl = obj.getCertificateUrl();
        mPolicy = obj.getHttpCacheUpdateCheckPolicy();
    }

    /**
     * アプリケーションIDを取得します。
     *
     * @return アプリケーションID
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * アプリケーションIDを設定します。
     *
     * @param appId アプリケーションID
     * @return アプリケーションID設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setAppId( final String appId ) {
        // None of the setters validate their input; null or empty values are stored as given. Each
        // setter returns this so calls can be chained.
        mAppId = appId;
        return this;
    }

    /**
     * アプリケーション名を取得します。
     *
     * @return アプリケーション名
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * アプリケーション名を設定します。
     *
     * @param appName アプリケーション名
     * @return アプリケーション名設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setAppName( final String appName ) {
        mAppName = appName;
        return this;
    }

    /**
     * アプリケーションのバージョンを取得します。
     *
     * @return アプリケーションのバージョン
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * アプリケーションのバージョンを設定します。
     *
     * @param appVersion アプリケーションのバージョン
     * @return アプリケーションのバージョン設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setAppVersion( final String appVersion ) {
        mAppVersion = appVersion;
        return this;
    }

    /**
     * ダウンロードしたファイルを保存するディレクトリのパスを取得します。
     *
     * @return ダウンロードディレクトリパス
     */
    public String getDownloadDirPath() {
        return mDownloadDirPath;
    }

    /**
     * ダウンロードしたファイルを保存するディレクトリのパスを設定します。
     *
     * @param downloadDirPath ダウンロードディレクトリパス
     * @return パス設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setDownloadDirPath( final String downloadDirPath ) {
        mDownloadDirPath = downloadDirPath;
        return this;
    }

    /**
     * 接続のタイムアウト値を秒単位で取得します。
     *
     * @return 接続のタイムアウト値
     */
    public int getTimeoutSec() {
        return mTimeoutSec;
    }

    /**
     * 接続のタイムアウト値を秒単位で設定します。
     *
     * @param timeoutSec 接続のタイムアウト値
     * @return 接続のタイムアウト値設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setTimeoutSec( final int timeoutSec ) {
        // There is no range check, so 0 or a negative value is stored unchanged.
        mTimeoutSec = timeoutSec;
        return this;
    }

    /**
     * リソースIDを取得します。
     * リソースIDは ActionLogSettings の JSONリソースIDとクライアント認証証明書リソースIDのことを意味します。
     *
     * @return リソースID
     */
    public String getResourceId() {
        return mResourceId;
    }

    /**
     * リソースIDを設定します。
     * リソースIDは ActionLogSettings の JSONリソースIDとクライアント認証証明書リソースIDのことを意味します。
     *
     * @param resourceId リソースID
     * @return リソースID設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setResourceId( final String resourceId ) {
        mResourceId = resourceId;
        return this;
    }

    /**
     * ベースURLを取得します。
     *
     * @return ベースURL
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * ベースURLを設定します。
     *
     * @param baseUrl ベースURL
     * @return ベースURL設定済みの本インスタンス
     */
    public ActionLogDownloaderConfig setBaseUrl( final String baseUrl ) {
        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * PEM形式のクライアント認証証明書のURLを取得します。
     *
     * @return クライアント認証証明書のURL
     */
    public String getCertificateUrl() {
        return mCertificateUrl;
    }

    /**
     * PEM形式のクライアント認証証明書のURLを設定します。
     *
     * @param certificateUrl クライアント認証証明書のURL
     * @return クライアント認証証明書のURL設定済みの本インスタンス
     */
    public ActionLogDownloaderConfig setCertificateUrl( final String certificateUrl ) {
        mCertificateUrl = certificateUrl;
        return this;
    }

    /**
     * HTTPキャッシュ更新失敗時のポリシーを取得します。
     * 未設定の場合、デフォルト値は {@link HttpCacheUpdateCheckPolicy#ABORT_ON_ERROR} となります。
     *
     * @return ポリシー
     */
    public HttpCacheUpdateCheckPolicy getHttpCacheUpdateCheckPolicy() {
        return mPolicy;
    }

    /**
     * HTTPキャッシュ更新失敗時のポリシーを設定します。
     *
     * @param policy ポリシー
     * @return ポリシー設定済み本インスタンス
     */
    public ActionLogDownloaderConfig setHttpCacheUpdateCheckPolicy( final HttpCacheUpdateCheckPolicy policy ) {
        // A null policy is not rejected; it replaces the ABORT_ON_ERROR default.
        mPolicy = policy;
        return this;
    }
}
