package jp.co.draratro.imagingedgemobile.transfer.common.preference

/**
 * Every constant is stored under its own name, so renaming or removing one leaves its saved value
 * unreachable. Reordering or inserting constants does not move stored values, because the key
 * comes from the name and not from the position.
 */
enum class EnumServalPreference {
    // SERVAL Shared Preference
    GRANTED_SAF_PATH,           // 許可されたSAFパス
    SERVAL_ACCOUNT_ID,          // ログインIDの保存

    SHOULD_SHOW_LOW_STORAGE_ERROR,  // 空き容量不足表示フラグ
    SHOULD_SHOW_FTP_ERROR,          // Wi-Fi転送エラー表示フラグ

    // Auto Boot
    AUTO_BOOT,  // 自動起動設定

    // Camera App Cooperation
    APP_COOPERATION,

    // Camera App Cooperation Crop Folder Name
    APP_COOPERATION_CROP_FOLDER_NAME,

    // ImagingEdgeMobile Cooperation
    APP_COOPERATION_XPERIA,

    // Auto Copy
    AUTO_COPY,
    COPY_TARGET,

    // Granted Log Level
    GRANTED_LOG_LEVEL,

    // IPTC埋め込みタイプ
    IPTC_EMBEDDING_METHOD,

    // Wi-Fi転送設定
    FTP_SEND_VOICE_MEMO,
    FTP_RESIZE_QUALITY_SETTING_VISIBILITY,
    FTP_RESIZE_RESIZE_SETTING_VISIBILITY,
    FTP_RESIZE_SIZE,
    FTP_RESIZE_QUALITY,

    // プライバシーポリシー同意
    AGREED_WELCOME_EULA_PP, // ウェルカム画面でのEULA/PPへの同意
    AGREED_PP_VERSION,      // 同意したPPバージョンを記録
    AGREED_PP_VERSION_AFTER_GDPR,    // GDPR対応後に同意したPPバージョンを記録
    AGREED_EULA_VERSION,    // 同意したEULAバージョンを記録
    READ_PP_VERSION,        // 読んだPPバージョン
    DOWNLOAD_PP_VERSION,    // ダウンロードしたPPバージョン
    AGREED_IMPROVEMENT_DEVELOP, // 製品/サービス開発 同意履歴
    AGREED_IMPROVEMENT_CUSTOMIZE, // 製品/サービス品質向上 同意履歴
    AGREED_DELIVERY, // 製品/サービス提供 同意履歴
    PP_AGREED_DATE, // 最終同意日
    FORCE_UPDATE_GRACE_PERIOD_START_TIME,

    // FTP Server Setting
    FTP_SERVER_SETTING_PORT_NUMBER,
    FTP_SERVER_SETTING_USER_NAME,
    FTP_SERVER_SETTING_USER_PASSWORD,
    FTP_SERVER_SETTING_PASSWORD_USER_CHECKED,

    // Device ID
    DEVICE_ID,

    // 認証トークン
    ACCESS_TOKEN,
    ACCESS_TOKEN_TTL,
    REFRESH_TOKEN,
    REFRESH_TOKEN_TTL,
    CLOUD_SPEECH_CREDENTIAL_API_KEY,
    CLOUD_SPEECH_CREDENTIAL_TTL,

    ACCESS_TOKEN_LAST_VALIDITY_TIME,
    SIGN_IN_LAST_SKIP_TIME,
    USER_ID,
    USER_ACCOUNT,

    // AppFeedback
    LAST_APPEAL_DATE_TIME,

    // FTP Server Settings
    FTP_SERVER_STANDBY_STATE,
    FTP_SERVER_NETWORK_SELECT_STATE,
    FTP_SERVER_SHOULD_SHOW_FTP_ERROR,
    FTP_SERVER_SHOULD_SHOW_FTP_NOT_SUPPORT_ERROR,

    SHOWED_USE_API_ERROR,       // API使用に関する画面表示を行ったかの判断
    SHOWED_IEM_COOPERATION_INTRO,   // ImagingEdgeMobile連携の紹介表示済みフラグ
    SHOWED_IE_SERVICE_INTRO,       // IEサービスの紹介表示済みフラグ
    SHOWED_CONNECT_GUIDE,       // 接続ガイド表示済みフラグ

    // Share Setting
    SHARE_SEND_VOICE_MEMO,
    SHARE_RESIZE_QUALITY_SETTING_VISIBILITY,
    SHARE_RESIZE_RESIZE_SETTING_VISIBILITY,
    SHARE_RESIZE_SIZE,
    SHARE_RESIZE_QUALITY,

    /**
     * Enum CropRatio ID
     */
    ENUM_CROP_RATIO_ID,

    AUTO_CLOUD_SYNC,

    //転送設定の注意喚起ポップアップ表示済みフラグ
    SHOW_ATTENTION_OF_SETTING_TRANSFER,

    //音声メモ自動テキスト挿入設定
    AUTO_VOICE_TEXT_INSERT,

    /*
    * トークン更新時の認証エラーに関するパラメータ用
    * */
    TOKEN_UPDATE_AUTH_ERROR,
    NECESSITY_TO_SHOW_TOKEN_UPDATE_AUTH_ERROR_DIALOG, // トークン更新認証エラーダイアログを表示するか否か

    /**
     * サインインダイアログの表示要否に関するパラメータ用
     */
    NECESSITY_TO_SHOW_SIGN_IN_DIALOG,

    /**
     * セッション切れに関するパラメータ用
     */
    NECESSITY_TO_SHOW_SESSION_EXPIRED_DIALOG,

    /**
     * 本アプリのトークン保存領域を暗号化された保存領域に移行する際のParameterKey
     */
    AUTH_TOKEN_MIGRATION,

    QR_CODE_READING_TARGET,
    // 転送中? (Wi-Fi転送 PC転送)
    IS_UPLOADING,

    // WiFiサーバー起動中か (Wi-Fi転送 PC転送)
    IS_FTPSERVER_START,

    // インポート中かどうか (Imaging Edge Mobile)
    IS_IMPORTING_FROM_IEM,

    // インポート中かどうか (Remote / Viewer)
    IS_IMPORTING_FROM_XPERIA,

    // インポート中かどうか (旧TTAD)
    IS_IMPORTING_FROM_OLD_TTAD,

    IS_IMPORTING_FINISH_FROM_OLD_TTAD,

    // AOS10以降のバージョンで追加された新機能について表示
    SHOWED_AOS10LATER_INFO_DIALOG,

    FTP_HISTORY_FILTER,

    NECESSITY_TO_SHOW_HISTORY_SELECT_MODE_NOTICE_DIALOG,

    FTP_HISTORY_FILTER_AVAILABLE,

    // アプリUUID
    APP_UUID,

    // ウェルカム画面で一時的に選択した地域
    TEMPORARY_REGION_AT_WELCOME_SCREEN,
    // 利用地域
    USER_SELECTED_REGION,
    // 同意EULA地域
    AGREED_EULA_REGION,
    // 同意PP地域
    AGREED_PP_REGION,
    // 同意した地域グループ
    AGREED_REGION_GROUP,
    // 初回サインインか
    IS_FIRST_SIGN_IN,

    // What's New
    SHOW_WHATS_NEW_APP_VERSION,
    NECESSITY_TO_SHOW_WHATS_NEW_DIALOG,

    // アップロード回数
    EXECUTE_UPLOAD_COUNT,
    UPLOAD_COUNT_UP_DATE,

    // レビューダイアログ
    NECESSITY_TO_SHOW_REVIEW_DIALOG,
    SHOW_REVIEW_VERSION,
    SHOW_REVIEW_DATE,
    CHECK_REVIEW_DIALOG_DATE,

    // 画像一覧の列数
    IMAGE_LIST_COLUMNS_SIZE,

    // VER1_8 認証情報
    ACCESS_TOKEN_VER1_8,
    /**
     * These keys and ACCESS_TOKEN_VER1_8 above are separate from the unsuffixed token keys, so
     * both sets can be stored together and reading one never returns the other's value.
     */
    ACCESS_TOKEN_TTL_VER1_8,
    REFRESH_TOKEN_VER1_8,
    REFRESH_TOKEN_TTL_VER1_8,
    ACCESS_TOKEN_LAST_VALIDITY_TIME_VER1_8,
    SIGN_IN_LAST_SKIP_TIME_VER1_8,
    LAST_UPDATE_TIME_VER1_8,
    USER_ID_VER1_8,
    USER_ACCOUNT_VER1_8,

    // NEWS送信 最終実行年月日
    RUN_NEWSSEND_DATE,

    // 最新の保存先
    LATEST_SAVING_PATH,
    // 最新の保存先アプリ
    LATEST_SAVING_PATH_APP_PACKAGE_NAME,

    // 最大FTPアップロード枚数
    MAX_FTP_UPLOAD_NUMBER,

    // アカウントの地域コード
    USER_ACCOUNT_REGION_CODE_VER1_8,

    // 未サポートの再サインの有無(対象アカウント)
    UNSUPPORTED_SIGNING_FLAG,
    // リージョン変更ダイアログの同意済みフラグ
    REGION_CHANGE_DIALOG_ACCEPT_FLAG,

    //　初回設定完了フラグ
    FIRST_SETTING_COMPLETE_FLAG,

    // Wi-Fi転送で回転情報をつけるフラグ
    FTP_UPLOAD_ROTATION_META_FLAG,

    // 縦横写真共有設定で回転情報をつけるフラグ
    SHARE_ANGLE_META_FLAG,

    // アプリ起動時のタブ
    START_UP_CONNECTION_TYPE,

    // Wi-Fi転送設定のプリセットの表示順序
    SETTING_FTP_UPLOAD_PRESET_SORT,

    // IPTCメタデータのプリセットの表示順序
    SETTING_IPTC_METADATA_PRESET_SORT,

    // 共通のテンプレートの表示順序
    SETTING_TEMPLATE_SORT,

    // PC Remote設定ファイルフォーマット設定
    PC_REMOTE_SETTING_FILE_FORMAT,
    // PC Remote設定コピー先フォルダ設定
    PC_REMOTE_SETTING_COPY_TARGET,
    // PCリモートインポート範囲
    PC_REMOTE_SETTING_IMPORT_RANGE,

    // MTPエラー通知フラグ
    SHOULD_SHOW_MTP_ERROR,

    // C2PAリサイン結果
    C2PA_RESIGN_RESULT,

    /**
     * C2PA移行フラグ
     */
    SHOULD_MIGRATION_FOR_C2PA,

    /**
     * RemoteアプリケーションのデータストレージをScopedStorageから新しくExternalStorageに移行するかどうかを保持
     */
    SHOULD_MIGRATION_FOR_CONTENT_STORAGE,

    /**
     * RemoteアプリケーションのデータストレージをExternalStorageに変更を促すダイアログの表示有無を保持
     */
    SHOULD_SELECT_CONTENT_STORAGE,

    /**
     * RemoteアプリーションのデータストレージとしてScopedStorageとExternalStorageのどちらに保存するかを示す値を保持
     */
    CONTENT_STORAGE,

    /**
     * The semicolon ends the constant list so the properties below can follow; new constants go
     * above it.
     */
    ;

    /**
     * This is the same for every constant, so all settings share the one "SERVAL" store; no single
     * entry can be moved to another file through this property.
     */
    val preferenceName: String
        get() = "SERVAL"

    /**
     * The key equals the declared name; AUTO_COPY, for example, is saved under "AUTO_COPY". That
     * is why constant names must stay stable.
     */
    val key: String
        get() = name
}
