/*
 * Holds the app's shared constants: folder and file names, intent-extra and broadcast keys,
 * support-page addresses, resize and quality limits, count limits, timeouts and FTP defaults.
 * Literal constants are inlined where they are used. The computed ones are evaluated once, at
 * class initialization, from FilePathUtil, ServalPreferenceUtil, WebRequestConst,
 * ServalApplication and Build. Reading any computed constant therefore runs all of those lookups,
 * so stored preferences and the application instance must be ready by then.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.os.Build;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;

@SuppressWarnings({"squid:PublicConstantNumberOfLinesCheck", "squid:S1313"})
public class ApplicationConst {

    public static final long FORCE_UPDATE_GRACE_PERIOD_START_TIME_DEFAULT = 0L;

    // This holds the same text as APP_NAME, but the two are separate literals; changing one does
    // not change the other.
    public static final String LOCAL_DIR_NAME = "Transfer & Tagging add-on";

    public static final String PHOTO_DIR_NAME = "photo";
    public static final String AUDIO_DIR_NAME = "audio";

    public static final String M4ROOT = "M4ROOT";
    public static final String DCIM = "DCIM";
    public static final String RAW_VOICE_MEMO = "RAW_VOICE_MEMO";

    public static final String LOCAL_PP_DIR = "PpHtml";
    public static final String LOCAL_PP_NAME = "pp.html";
    public static final String LOCAL_PRIVATE_KEY_DIR = "private_key";

    public static final String PP_VERSION_CONF_FILE_KEY_URL = "url";
    public static final String PP_VERSION_CONF_FILE_KEY_VERSION = "version";

    // These paths are resolved once, at class load. Later changes in what FilePathUtil returns are
    // not reflected here.
    public static final String LOCAL_PP_DIR_PATH = FilePathUtil.getLocalPpDirPath();
    public static final String LOCAL_PRIVATE_KEY_PATH = FilePathUtil.getLocalPrivateKeyPath();
    public static final String PRIVATE = "PRIVATE";
    public static final String IMPORT_TEMP_DIR_PATH = FilePathUtil.getFtpImportTempDirPath();
    public static final String AVCHD = "AVCHD";

    // 共有した動画が入るディレクトリ
    public static final String SHARE_FOLDER = FilePathUtil.getShareDirPath();
    // other add-onからのfileやtextがshareCacheフォルダにコピーされる。
    public static final String SHARE_CACHE_DIR_FOLDER = FilePathUtil.getShareCacheDirPath();

    // 無効なphotoId
    public static final long INVALID_PHOTO_ID = -1L;

    // application UUID
    public static final String APP_UUID = ServalPreferenceUtil.getAppUUID();

    // A bare line feed; Aos10LaterInfoUtil uses it to join plain-text dialog messages.
    public static final String NEW_LINE = "\n";

    public static final String BE_JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // Same pattern as above, but with a literal T between date and time; the quotes make
    // SimpleDateFormat treat the T as text and not as a pattern letter.
    public static final String BE_JSON_DATE_FORMAT_T = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String FTP_UPLOAD_TOTAL_BYTE = "FtpUpLoadTotalByte";
    public static final String FTP_UPLOAD_SENT_BYTE = "FtpUpLoadSentByte";
    public static final String FTP_UPLOAD_SERVER_NAME = "FtpUpLoadServerName";
    public static final String FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG = "FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG";

    // intent extra param
    public static final String ARGS_STRING_USER_DICTIONARY = "ARGS_STRING_USER_DICTIONARY";
    public static final String ARGS_STRING_USER_DICTIONARY_FORMAT = "SonyTransferGlossary";
    public static final String ARGS_STRING_DICTIONARY_ID = "ARGS_DICTIONARY_ID";
    public static final String ARGS_STRING_GENRE_GROUP_ID = "ARGS_GENRE_GROUP_ID";
    public static final String ARGS_STRING_GENRE_GROUP_NAME = "ARGS_GENRE_GROUP_NME";
    public static final String ARGS_STRING_GENRE_ID = "ARGS_GENRE_ID";
    public static final String ARGS_STRING_GENRE_NAME = "ARGS_GENRE_NAME";
    public static final String ARGS_STRING_WORD_ID = "ARGS_WORD_ID";
    public static final String ARGS_IPTC_PRESET_DTO_ID = "ARGS_IPTC_PRESET_DTO_ID";
    public static final String ARGS_SERIALIZABLE_IPTC_DATA = "ARGS_SERIALIZABLE_IPTC_DATA";
    public static final String ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST = "ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST";
    public static final String ARGS_CURRENT_CAPTION_EDIT_POSITION = "ARGS_CURRENT_CAPTION_EDIT_POSITION";
    public static final String ARGS_LONG_PHOTOFILE_ID = "ARGS_PHOTOFILE_ID";
    public static final String ARGS_BOOL_PROTECTED_FILTER = "ARGS_PROTECTED_FILTER";
    public static final String ARGS_CAPTION_TAMPLATE_DTO_ID = "ARGS_CAPTION_TEMPLATE_DTO_ID";

    public static final String RESULT_IPTC_DATA = "RESULT_IPTC_DATA";
    public static final String RESULT_INPUT_EDIT_POSITION = "RESULT_INPUT_EDIT_POSITION";
    public static final String RESULT_SPEECH_DATA = "RESULT_SPEECH_DATA";
    public static final String RESULT_PHOTOFILE_ID = "RESULT_PHOTOFILE_ID";

    // The request codes 10 and 11 are distinct, so genre-group and genre results can be told apart
    // when a result comes back.
    public static final int ACTIVITY_RESULT_GENRE_GROUP_CODE = 10;
    public static final int ACTIVITY_RESULT_GENRE_CODE = 11;

    // broadcast param
    public static final String FTP_SERVICE_EVENT_UPLOAD_STARTED = "FTP_SERVICE_EVENT_UPLOAD_STARTED";
    public static final String FTP_SERVICE_EVENT_UPLOAD_COMPLETED = "FTP_SERVICE_EVENT_UPLOAD_COMPLETED";
    public static final String FTP_SERVICE_EVENT_ERROR_OCCURRED = "FTP_SERVICE_EVENT_ERROR_OCCURRED";
    public static final String FTP_SERVICE_EVENT_PROGRESSBAR_UPDATED = "FTP_SERVICE_EVENT_PROGRESSBAR_UPDATED";
    // The value leaves PROGRESS out of the name. Senders and receivers match on the value, so use
    // this constant rather than a literal.
    public static final String FTP_SERVICE_EVENT_PROGRESS_UPDATED = "FTP_SERVICE_EVENT_UPDATED";
    public static final String COPY_SERVICE_EVENT_STARTED = "COPY_SERVICE_EVENT_STARTED";
    public static final String COPY_SERVICE_EVENT_FILE_COPIED = "COPY_SERVICE_EVENT_FILE_COPIED";
    public static final String COPY_SERVICE_EVENT_FILE_COPIED_EXTRA_ID = "COPY_SERVICE_EVENT_FILE_COPIED_EXTRA_ID";
    public static final String COPY_SERVICE_EVENT_LOW_STORAGE = "COPY_SERVICE_EVENT_LOW_STORAGE";
    public static final String MTP_EVENT_IMPORT_STARTED = "MTP_EVENT_IMPORT_STARTED";
    public static final String MTP_EVENT_IMPORT_COMPLETED = "MTP_EVENT_IMPORT_COMPLETED";
    public static final String MTP_EVENT_IMPORT_ERROR_FTP_STOP = "MTP_EVENT_IMPORT_ERROR_FTP_STOP";
    public static final String IPTC_LOCAL_FILES_EVENT_FINISHED = "IPTC_LOCAL_FILES_EVENT_FINISHED";
    public static final String DELETE_LOCAL_FILES_EVENT_STARTED = "DELETE_LOCAL_FILES_EVENT_STARTED";
    public static final String DELETE_LOCAL_FILES_EVENT_FINISHED = "DELETE_LOCAL_FILES_EVENT_FINISHED";
    public static final String DELETE_LOCAL_FILES_EVENT_RESULT = "DELETE_LOCAL_FILES_EVENT_RESULT";
    public static final String DICTIONARY_FETCH_EVENT = "DICTIONARY_FETCH_EVENT";
    public static final String DICTIONARY_FETCH_RESULT = "DICTIONARY_FETCH_RESULT";
    public static final String MSC_EVENT_ROOT_DIR_NOT_CONFIGURED = "MSC_EVENT_ROOT_DIR_NOT_CONFIGURED";
    public static final String MSC_EVENT_MSC_NOT_AVAILABLE = "MSC_EVENT_MSC_NOT_AVAILABLE";
    public static final String IS_SHOWN_HEADS_UP = "IS_SHOWN_HEADS_UP";

    // The action carries the app package prefix, which keeps it apart from other apps' actions.
    public static final String ACTION_USB_PERMISSION = "jp.co.draratro.imagingedgemobile.transfer.USB_PERMISSION";

    // 動画とガイダンス関連
    public static final String SUPPORT_PAGE_URL = "https://vendor.example/ttad/";
    //FAQ動的リダイレクト先
    public static final String FAQ_PAGE_URL = "https://support.vendor.example/app/transfer/l/faqs/index.php";

    //Q＆A動的リダイレクト先
    public static final String Q_AND_A_PAGE_URL = "https://support.vendor.example/app/transfer/l/faqs/ether.php";


    public static final String FRANCE_ONLINE_COMMUNICATION_URL = "https://support.vendor.example/accessibility/onlinecom/transfer/";

    public static final String SUPPORT_PAGE_GUIDE_USB_TETHERING_URL = "https://support.vendor.example/app/transfer/l/instruction/2_import/import3.php";
    public static final String SUPPORT_PAGE_GUIDE_USB_MASS_STORAGE_URL = "https://support.vendor.example/app/transfer/l/instruction/2_import/import5.php";
    public static final String SUPPORT_PAGE_GUIDE_USB_PC_REMOTE_STORAGE_URL = "https://support.vendor.example/app/transfer/l/instruction/2_import/usbpc.php";
    public static final String SUPPORT_PAGE_GUIDE_USB_ETHERNET_TETHERING_URL = "https://support.vendor.example/app/transfer/l/instruction/2_import/import4.php";

    public static final String SUPPORT_PAGE_MAC_ADDRESS_URL = "https://support.vendor.example/app/transfer/l/macaddress/index.php";

    public static final String SUPPORT_PAGE_WIFI_SETTING_URL = "https://support.vendor.example/app/transfer/l/instruction/2_import/wifiset.php";
    public static final String SUPPORT_PAGE_WIFI_SETTING_DEVICE_URL = "https://support.vendor.example/app/transfer/l/devices/cameras.php";

    public static final String SUPPORT_PAGE_MIGRATION_URL = "https://support.vendor.example/app/transfer/l/";

    // Built at class load by appending the account-close path to
    // WebRequestConst.WEB_RESOURCES_URL.
    public static final String UNREGISTER_ACCOUNT_PAGE_URL = WebRequestConst.WEB_RESOURCES_URL + "/account/close";

    public static final String UPDATE_CONF_FILE_KEY_URL = "updateUrl";
    public static final String UPDATE_CONF_FILE_KEY_VERISON_CODE = "minVerCode";
    public static final String UPDATE_CONF_FILE_KEY_PACKAGE_NAME = "minVerPackageName";

    public static final int VERSION_EULA = 1;

    public static final String BUILD_VARIANTS_HCL = "hcl";

    // Both format the MB string resource at class load. An empty argument leaves only the unit
    // text, and "-" puts a dash where the number goes while a size is being calculated. Because
    // the resource is read once, a later app language change is not picked up.
    public static final String FILE_SIZE_UNIT = ServalApplication.getInstance().getString(R.string.str_size_value_mb, "");
    public static final String FILE_SIZE_CALCULATING = ServalApplication.getInstance().getString(R.string.str_size_value_mb, "-");

    //会話チューニング
    public static final boolean FTP_SEND_VOICE_MEMO_SETTING = false; //ボイスメモをftpアップロードの際に含めるか　初期値 false 含めない
    public static final boolean SHARE_SEND_VOICE_MEMO_SETTING = false; //ボイスメモをshareの際に含めるか 初期値 false 含めない
    //画像のリサイズ量
    public static final int FTP_RESIZE_DEFAULT_SIZE = 2700;
    public static final int SHARE_RESIZE_DEFAULT_SIZE = 2700;
    public static final int SHARE_RESIZE_MAX_SIZE = 10000;
    public static final int SHARE_RESIZE_MIN_SIZE = 1;

    public static final int FTP_RESIZE_MAX_SIZE = 10000;
    public static final int FTP_RESIZE_MIN_SIZE = 1;

    //画像の品質
    public static final int FTP_RESIZE_DEFAULT_QUALITY = 95;
    public static final int FTP_RESIZE_QUALITY_MAX = 99;
    public static final int FTP_RESIZE_QUALITY_MIN = 1;

    public static final int SHARE_RESIZE_DEFAULT_QUALITY = 95;
    public static final int SHARE_RESIZE_QUALITY_MAX = 99;
    public static final int SHARE_RESIZE_QUALITY_MIN = 1;

    public static final boolean SHARE_RESIZE_DEFAULT_RESIZE_SETTING_VISIBILITY = false;
    public static final boolean FTP_RESIZE_DEFAULT_RESIZE_SETTING_VISIBILITY = false;
    //HCLでは設定されなければ品質設定を表示しない
    public static final boolean SHARE_RESIZE_DEFAULT_QUALITY_SETTING_VISIBILITY = false;
    public static final boolean FTP_RESIZE_DEFAULT_QUALITY_SETTING_VISIBILITY = false;

    // -1 is below both minimums (size 1, quality 1), so this sentinel cannot be mistaken for a
    // real setting.
    public static final int SHARE_RESIZE_DO_NOT_CHANGE_SIZE = -1;
    public static final int SHARE_RESIZE_DO_NOT_CHANGE_QUALITY = -1;

    // Count limits: 500 selected items, 30 FTP settings, 50 IPTC presets and, below, 50 caption
    // templates.
    public static final int SELECT_MAX_SIZE = 500;
    public static final int LIMIT_FTP_SETTING_COUNT = 30;
    public static final int LIMIT_IPTC_PRESET_COUNT = 50;

    public static final int LIMIT_CAPTION_TEMPLATE_COUNT = 50;

    // Built at class load from the OS release string, so a device reporting release 13 gets
    // "Transfer & Tagging/2.3.0 ( Android 13 )". The app version part is literal text.
    public static final String USER_AGENT = "Transfer & Tagging/2.3.0 ( Android " + Build.VERSION.RELEASE + " )";

    // In milliseconds.
    public static final int VIEW_DELAY_MILLIS = 100;

    // 一度の認証に対しリトライする時間
    public static final long GET_TOKEN_RETRY_TIME = 1000;

    // ワンクリックと見做す時間
    public static final long MIN_CLICK_DELAY_TIME = 1000;

    // 30 * 1000 is evaluated as int, giving 30000 milliseconds, and is then widened to long;
    // nothing overflows at this size.
    public static final long FTP_SERVER_CONNECT_WAIT_TIME = 30 * 1000;  // 30sec

    // FTPデフォルトユーザー名
    public static final String FTP_SERVER_DEFAULT_USER_NAME = "user";

    // FTPデフォルトのポート番号
    public static final String FTP_SERVER_DEFAULT_PORT_NUMBER = "60152";

    public static final String APP_NAME = "Transfer & Tagging add-on";
}
