/*
 * Persists app settings, consent answers and one-off UI flags in Android SharedPreferences. Each
 * public accessor passes an EnumServalPreference constant and a default to a typed helper such as
 * getBoolean, getInt or putString. The helper opens the preference file named by the constant's
 * getPreferenceName() through ServalApplication.getInstance() and uses getKey() as the entry key.
 * Every write goes through a fresh Editor and commit(), so it reaches storage before the setter
 * returns. Enum settings are stored as ordinals, or as the constant's name for the upload-history
 * filter, and mapped back on read. A few getters create and save a value the first time they find
 * none.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.EnumPresetSort;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyManager;
import jp.co.draratro.imagingedgemobile.transfer.ftp.history.EnumUploadHistoryFilter;
import jp.co.draratro.imagingedgemobile.transfer.list.EnumThumbSize;
import jp.co.draratro.imagingedgemobile.transfer.qrcode.EnumTargetMacAddress;
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbRemoteCopyItem;

/**
 * Holds only static members; all state lives in SharedPreferences, not in fields, so every call
 * reads or writes storage directly.
 */
public class ServalPreferenceUtil {

    /**
     * Private so the class cannot be instantiated and is reached only through its static methods.
     */
    private ServalPreferenceUtil() {
    }

    public static String getGrantedSafPath() {
        // Returns an empty string, never null, while nothing is stored. Passing null to
        // setGrantedSafPath makes putString remove the key, so the next read again yields "".
        return getString(EnumServalPreference.GRANTED_SAF_PATH, "");
    }

    public static void setGrantedSafPath (String uri) {
        putString(EnumServalPreference.GRANTED_SAF_PATH, uri);
    }

    public static String getServalAccountId() {
        return getString(EnumServalPreference.SERVAL_ACCOUNT_ID, "");
    }

    public static void setServalAccountId (String accountId) {
        putString(EnumServalPreference.SERVAL_ACCOUNT_ID, accountId);
    }
    
    public static boolean getLowStorageErrorVisibility() {
        // Defaults to false, so the low-storage error stays hidden until a caller explicitly
        // stores true.
        return getBoolean(EnumServalPreference.SHOULD_SHOW_LOW_STORAGE_ERROR, false);
    }

    public static void setLowStorageErrorVisibility(boolean visibility) {
        putBoolean(EnumServalPreference.SHOULD_SHOW_LOW_STORAGE_ERROR, visibility);
    }

    public  static  boolean getFtpErrorVisibility() {
        return getBoolean(EnumServalPreference.SHOULD_SHOW_FTP_ERROR, false);
    }

    public static void setFtpErrorVisibility(boolean visibility) {
        putBoolean(EnumServalPreference.SHOULD_SHOW_FTP_ERROR, visibility);
    }

    public  static  boolean getMtpErrorVisibility() {
        return getBoolean(EnumServalPreference.SHOULD_SHOW_MTP_ERROR, false);
    }

    public static void setMtpErrorVisibility(boolean visibility) {
        putBoolean(EnumServalPreference.SHOULD_SHOW_MTP_ERROR, visibility);
    }

    public static String getC2paResignResult() {
        return getString(EnumServalPreference.C2PA_RESIGN_RESULT, "");
    }

    public static void setC2paResignResult (String result) {
        putString(EnumServalPreference.C2PA_RESIGN_RESULT, result);
    }

    /**
     * Only writes AUTO_BOOT; this class has no getter that reads the key back.
     */
    public static void enableAutoBoot(boolean isAutoBootDefine) {
        putBoolean(EnumServalPreference.AUTO_BOOT, isAutoBootDefine);
    }

    public static boolean isAppCooperationEnabled() {
        return getBoolean(EnumServalPreference.APP_COOPERATION, false);
    }

    public static void enableAppCooperation(boolean enabled) {
        putBoolean(EnumServalPreference.APP_COOPERATION, enabled);
    }

    public static boolean isAppCooperationXperiaEnabled() {
        // Defaults to true, unlike isAppCooperationEnabled, which defaults to false. A fresh
        // install therefore reports this cooperation as on and the other as off.
        return getBoolean(EnumServalPreference.APP_COOPERATION_XPERIA, true);
    }

    public static void enableAppCooperationXperia(boolean enabled) {
        putBoolean(EnumServalPreference.APP_COOPERATION_XPERIA, enabled);
    }

    public static String getAppCooperationCropFolderName() {
        // Creates the folder name on first use. An empty or absent entry gets a random UUID, which
        // is stored and returned. Every later call reads that same string back until the key is
        // cleared.
        String folderName = getString(EnumServalPreference.APP_COOPERATION_CROP_FOLDER_NAME, "");
        if (TextUtils.isEmpty(folderName)) {
            folderName = UUID.randomUUID().toString();
            // Saving before returning is what keeps the name stable across calls and app restarts;
            // without it each call would return a different random folder name.
            putString(EnumServalPreference.APP_COOPERATION_CROP_FOLDER_NAME, folderName);
        }
        return folderName;
    }

    public static boolean isAutoImportEnabled() {
        // The method names say import but the key is AUTO_COPY, and it defaults to true when
        // nothing is stored.
        return getBoolean(EnumServalPreference.AUTO_COPY, true);
    }

    public static void enableAutoImport(boolean enabled) {
        putBoolean(EnumServalPreference.AUTO_COPY, enabled);
    }

    public static CopyManager.EnumCopyTarget getCopyTarget() {
        // Stores the enum's ordinal, with PROTECTED_AND_VOICE's ordinal as the default. Reordering
        // or inserting EnumCopyTarget constants changes which target an already stored number maps
        // to.
        int index = getInt(EnumServalPreference.COPY_TARGET, CopyManager.EnumCopyTarget.PROTECTED_AND_VOICE.ordinal());
        // A stored index outside values() throws ArrayIndexOutOfBoundsException here; no range
        // check or fallback is applied.
        return CopyManager.EnumCopyTarget.values()[index];
    }

    public static void setCopyTarget (CopyManager.EnumCopyTarget target) {
        // A null target throws NullPointerException from ordinal() before anything is written.
        putInt(EnumServalPreference.COPY_TARGET, target.ordinal());
    }

    public static int getGrantedLogLevel(int logLevel) {
        // The caller supplies the default, so the result is the stored level if one exists and
        // otherwise the argument passed in.
        return getInt(EnumServalPreference.GRANTED_LOG_LEVEL, logLevel);
    }

    public static void setGrantedLogLevel (int level) {
        putInt(EnumServalPreference.GRANTED_LOG_LEVEL, level);
    }

    public static int getIptcEmbeddingMethod() {
        // Returns 0 while no method has been stored.
        return getInt(EnumServalPreference.IPTC_EMBEDDING_METHOD, 0);
    }

    public static void setIptcEmbeddingMethod(int value) {
        putInt(EnumServalPreference.IPTC_EMBEDDING_METHOD, value);
    }

    public static boolean isFtpSendVoiceMemo() {
        return getBoolean(EnumServalPreference.FTP_SEND_VOICE_MEMO, false);
    }
    public static boolean getFtpResizeSettingVisibility() {
        return getBoolean(EnumServalPreference.FTP_RESIZE_RESIZE_SETTING_VISIBILITY, false);
    }
    public static boolean getFtpQualitySettingVisibility() {
        return getBoolean(EnumServalPreference.FTP_RESIZE_QUALITY_SETTING_VISIBILITY, false);
    }
    public static int getFtpResizeQuality() {
        // Defaults to 95 while nothing is stored under FTP_RESIZE_QUALITY.
        return getInt(EnumServalPreference.FTP_RESIZE_QUALITY, 95);
    }
    public static int getFtpResizeSize() {
        // Defaults to 2700 while nothing is stored under FTP_RESIZE_SIZE.
        return getInt(EnumServalPreference.FTP_RESIZE_SIZE, 2700);
    }

    @Deprecated
    public static boolean isAgreedWelcomeEulaPP() {
        return getBoolean(EnumServalPreference.AGREED_WELCOME_EULA_PP, false);
    }

    @Deprecated
    public static void setAgreedWelcomeEulaPP(boolean agreed) {
        putBoolean(EnumServalPreference.AGREED_WELCOME_EULA_PP, agreed);
    }

    public static int getAgreedPpVersion(){
        // Returns -1 while no version has been stored. A caller comparing it against a real
        // version number therefore sees "never agreed".
        return getInt(EnumServalPreference.AGREED_PP_VERSION_AFTER_GDPR, -1);
    }

    public static void setAgreedPpVersion(int version) {
        putInt(EnumServalPreference.AGREED_PP_VERSION_AFTER_GDPR, version);
    }

    public static int getAgreedEulaVersion() {
        // Same -1 default as getAgreedPpVersion, but kept under its own key, so the two versions
        // are tracked independently.
        return getInt(EnumServalPreference.AGREED_EULA_VERSION, -1);
    }

    public static void setAgreedEulaVersion(int version){
        putInt(EnumServalPreference.AGREED_EULA_VERSION, version);
    }

    public static boolean isAgreedImprovementDevelop() {
        return getBoolean(EnumServalPreference.AGREED_IMPROVEMENT_DEVELOP, false);
    }

    public static void setAgreedImprovementDevelop(boolean agreed) {
        putBoolean(EnumServalPreference.AGREED_IMPROVEMENT_DEVELOP, agreed);
    }

    public static boolean isAgreedImprovementCustomize() {
        return getBoolean(EnumServalPreference.AGREED_IMPROVEMENT_CUSTOMIZE, false);
    }

    public static void setAgreedImprovementCustomize(boolean agreed) {
        putBoolean(EnumServalPreference.AGREED_IMPROVEMENT_CUSTOMIZE, agreed);
    }

    public static boolean isAgreedDelivery() {
        return getBoolean(EnumServalPreference.AGREED_DELIVERY, false);
    }

    public static void setAgreedDelivery(boolean agreed) {
        putBoolean(EnumServalPreference.AGREED_DELIVERY, agreed);
    }

    public static boolean containsAgreedDevelop(){
        // The is-getters default to false, which hides whether the user never answered or answered
        // no. These contains checks tell the two apart by testing only whether the key exists.
        return contains(EnumServalPreference.AGREED_IMPROVEMENT_DEVELOP);
    }

    public static boolean containsAgreedCustomize(){
        return contains(EnumServalPreference.AGREED_IMPROVEMENT_CUSTOMIZE);
    }

    public static boolean containsAgreedDelivery(){
        return contains(EnumServalPreference.AGREED_DELIVERY);
    }

    /**
     * Tests the key itself rather than its value, so even a stored empty string counts as present.
     */
    public static boolean containsAgreedRegionGroup(){
        return contains(EnumServalPreference.AGREED_REGION_GROUP);
    }


    public static String getAgreeDate() {
        // The agreement date is kept as a caller-formatted string, unlike the upload and dialog
        // dates below, which are stored as epoch milliseconds.
        return getString(EnumServalPreference.PP_AGREED_DATE, "");
    }

    public static void setAgreeDate(String date) {
        putString(EnumServalPreference.PP_AGREED_DATE, date);
    }

    public static boolean isIEmCooperationIntroShown() {
        return getBoolean(EnumServalPreference.SHOWED_IEM_COOPERATION_INTRO, false);
    }

    public static void setIEmCooperationIntroShown(boolean isShown) {
        putBoolean(EnumServalPreference.SHOWED_IEM_COOPERATION_INTRO, isShown);
    }

    public static boolean isIEServiceIntroShown() {
        return getBoolean(EnumServalPreference.SHOWED_IE_SERVICE_INTRO, false);
    }

    public static void setIEServiceIntroShown(boolean isShown) {
        putBoolean(EnumServalPreference.SHOWED_IE_SERVICE_INTRO, isShown);
    }

    @Deprecated
    public static boolean isConnectGuideShown() {
        return getBoolean(EnumServalPreference.SHOWED_CONNECT_GUIDE, false);
    }

    public static boolean isUseAPIErrorDialogShown() {
        return getBoolean(EnumServalPreference.SHOWED_USE_API_ERROR, false);
    }

    public static void setUseAPIErrorDialogShown(boolean isShown) {
        putBoolean(EnumServalPreference.SHOWED_USE_API_ERROR, isShown);
    }

    public static long getForceUpdateGracePeriodStartTime() {
        // Returns 0 when no start time has been stored; the stored value is whatever long the
        // caller wrote.
        return getLong(EnumServalPreference.FORCE_UPDATE_GRACE_PERIOD_START_TIME, 0);
    }

    public static void setForceUpdateGracePeriodStartTime(long startTime) {
        putLong(EnumServalPreference.FORCE_UPDATE_GRACE_PERIOD_START_TIME, startTime);
    }

    public static int getEnumCropRatioId() {
        // Returns -1 while no ratio id has been stored.
        return getInt(EnumServalPreference.ENUM_CROP_RATIO_ID, -1);
    }

    public static void setEnumCropRatioId(int cropRatioId) {
        putInt(EnumServalPreference.ENUM_CROP_RATIO_ID, cropRatioId);
    }

    @Deprecated
    public static boolean isAutoCloudSyncEnabled() {
        return getBoolean(EnumServalPreference.AUTO_CLOUD_SYNC, true);
    }

    @Deprecated
    public static void setAutoCloudSync(boolean value) {
        putBoolean(EnumServalPreference.AUTO_CLOUD_SYNC, value);
    }

    public static boolean isAutoVoiceTextInsert() {
        return getBoolean(EnumServalPreference.AUTO_VOICE_TEXT_INSERT, false);
    }

    public static void setAutoVoiceTextInsert(boolean value) {
        putBoolean(EnumServalPreference.AUTO_VOICE_TEXT_INSERT, value);
    }

    public static boolean isUploading() {
        // The flag lives in SharedPreferences, so it survives process restarts. A value left true
        // stays true until setIsUploading(false) is called.
        return getBoolean(EnumServalPreference.IS_UPLOADING, false);
    }

    public static void setIsUploading(boolean value) {
        putBoolean(EnumServalPreference.IS_UPLOADING, value);
    }

    public static boolean isFtpServerStart() {
        // Persisted like isUploading, so it reports the last stored value, not whether a server is
        // actually running now.
        return getBoolean(EnumServalPreference.IS_FTPSERVER_START, false);
    }

    public static void setIsFtpServerStart(boolean value) {
        putBoolean(EnumServalPreference.IS_FTPSERVER_START, value);
    }

    /* private method */

    static boolean getBoolean(EnumServalPreference preference, boolean defaultValue) {
        // Package-private so other classes in this package can read any EnumServalPreference key.
        // SharedPreferences throws ClassCastException if the key holds a non-boolean value.
        SharedPreferences prefs = getPreference(preference);
        return prefs.getBoolean(preference.getKey(), defaultValue);
    }

    /**
     * Private and typed like the other getters; a key holding another type throws
     * ClassCastException.
     */
    private static float getFloat(EnumServalPreference preference, float defaultValue) {
        SharedPreferences prefs = getPreference(preference);
        return prefs.getFloat(preference.getKey(), defaultValue);
    }

    /**
     * Returns the default only when the key is absent; a stored value of another type throws
     * ClassCastException instead.
     */
    static int getInt(EnumServalPreference preference, int defaultValue) {
        SharedPreferences prefs = getPreference(preference);
        return prefs.getInt(preference.getKey(), defaultValue);
    }

    static long getLong(EnumServalPreference preference, long defaultValue) {
        SharedPreferences prefs = getPreference(preference);
        return prefs.getLong(preference.getKey(), defaultValue);
    }

    /**
     * Can return null only when null is passed as defaultValue, because putString with null
     * removes the key rather than storing null.
     */
    static String getString(EnumServalPreference preference, String defaultValue) {
        SharedPreferences prefs = getPreference(preference);
        return prefs.getString(preference.getKey(), defaultValue);
    }

    private static Set<String> getStringSet(EnumServalPreference preference, Set<String> defaultValue) {
        SharedPreferences prefs = getPreference(preference);
        // Android requires callers not to modify the set returned by getStringSet.
        return prefs.getStringSet(preference.getKey(), defaultValue);
    }

    static void putBoolean(EnumServalPreference preference, boolean value) {
        SharedPreferences.Editor editor = getEditor(preference);
        // Each call takes its own Editor and commits immediately. Consecutive setters are
        // therefore separate synchronous disk writes, not one batch, and the calling thread waits
        // for each.
        editor.putBoolean(preference.getKey(), value).commit();
    }

    private static void putFloat(EnumServalPreference preference, float value) {
        SharedPreferences.Editor editor = getEditor(preference);
        editor.putFloat(preference.getKey(), value).commit();
    }

    static void putInt(EnumServalPreference preference, int value) {
        SharedPreferences.Editor editor = getEditor(preference);
        // Used by every ordinal-based enum setter as well as the plain int settings.
        editor.putInt(preference.getKey(), value).commit();
    }

    static void putLong(EnumServalPreference preference, long value) {
        SharedPreferences.Editor editor = getEditor(preference);
        editor.putLong(preference.getKey(), value).commit();
    }

    static void putString(EnumServalPreference preference, String value) {
        SharedPreferences.Editor editor = getEditor(preference);
        // A null value removes the key instead of storing null; this is what lets the string
        // getters fall back to their defaults afterwards.
        editor.putString(preference.getKey(), value).commit();
    }

    private static void putStringSet(EnumServalPreference preference, Set<String> value) {
        SharedPreferences.Editor editor = getEditor(preference);
        editor.putStringSet(preference.getKey(), value).commit();
    }

    private static void remove(EnumServalPreference preference) {
        SharedPreferences.Editor editor = getEditor(preference);
        // After removal the getters return their defaults and contains() reports false; the Date
        // setters rely on this when given null.
        editor.remove(preference.getKey()).commit();
    }

    private static boolean contains(EnumServalPreference preference) {
        SharedPreferences prefs = getPreference(preference);
        // Reports whether the key exists in the constant's file, whatever type or value it holds.
        return prefs.contains(preference.getKey());
    }

    private static SharedPreferences getPreference(EnumServalPreference preference) {
        // The file name comes from the constant, so different preferences may sit in different
        // files. Keys are only unique within one file. MODE_PRIVATE limits the file to this app.
        return ServalApplication.getInstance().getSharedPreferences(preference.getPreferenceName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(EnumServalPreference preference) {
        // Repeats the file lookup from getPreference and returns a new Editor, so edits from one
        // call never share an Editor with another.
        SharedPreferences prefs = ServalApplication.getInstance().getSharedPreferences(preference.getPreferenceName(), Context.MODE_PRIVATE);
        return prefs.edit();
    }

    public static boolean getAttentionDialogFlag() {
        // Defaults to false while nothing is stored.
        return getBoolean(EnumServalPreference.SHOW_ATTENTION_OF_SETTING_TRANSFER, false);
    }

    public static void setAttentionDialogFlag (boolean flag) {
        putBoolean(EnumServalPreference.SHOW_ATTENTION_OF_SETTING_TRANSFER, flag);
    }

    /*
     * For QRCode Reading
     */
    public static void setQrCodeReadTarget(EnumTargetMacAddress target) {
        // Stored as an ordinal, so reordering EnumTargetMacAddress changes what existing values
        // mean.
        putInt(EnumServalPreference.QR_CODE_READING_TARGET, target.ordinal());
    }

    public static EnumTargetMacAddress getQrCodeReadTarget() {
        // Defaults to index 0, the first declared constant. An out-of-range stored index throws
        // ArrayIndexOutOfBoundsException.
        int targetIndex = getInt(EnumServalPreference.QR_CODE_READING_TARGET, 0);
        return EnumTargetMacAddress.values()[targetIndex];
    }

    /*
     * 他のアプリ(Imaging Edge Mobile)でのインポート処理中フラグ
     */
    public static void setIsImportingFromIem(boolean isImportingFromIem) {
        // Persisted, so the flag outlives the process; only an explicit call with false clears it.
        putBoolean(EnumServalPreference.IS_IMPORTING_FROM_IEM, isImportingFromIem);
    }

    public static boolean isImportingFromIem() {
        return getBoolean(EnumServalPreference.IS_IMPORTING_FROM_IEM, false);
    }

    /*
     * Xperiaからの転送処理中フラグ
     */
    public static void setIsImportingFromXperia(boolean isImportingFromXperia) {
        putBoolean(EnumServalPreference.IS_IMPORTING_FROM_XPERIA, isImportingFromXperia);
    }

    public static boolean isImportingFromXperia() {
        return getBoolean(EnumServalPreference.IS_IMPORTING_FROM_XPERIA, false);
    }

    /**
     * 旧TTADからのTransfer開始フラグを設定
     */
    public static void setIsImportingFromOldTtad(boolean isProcessing){
        // The start and finish flags use separate keys and are never changed together here.
        // Callers must set and reset each one themselves.
        putBoolean(EnumServalPreference.IS_IMPORTING_FROM_OLD_TTAD, isProcessing);
    }

    /**
     * 旧TTADからのTransfer開始フラグを取得
     */
    public static boolean isImportingFromOldTtad(){
        return getBoolean(EnumServalPreference.IS_IMPORTING_FROM_OLD_TTAD, false);
    }

    /**
     * 旧TTADからのTransfer終了フラグを設定
     */
    public static void setIsFinishedImportFromOldTtad(boolean isFinished){
        // Writing true here leaves the start flag as it was; both flags can be true at the same
        // time.
        putBoolean(EnumServalPreference.IS_IMPORTING_FINISH_FROM_OLD_TTAD, isFinished);
    }

    /**
     * 旧TTADからのTransfer終了フラグを取得
     */
    public static boolean isFinishedImportFromOldTtad(){
        return getBoolean(EnumServalPreference.IS_IMPORTING_FINISH_FROM_OLD_TTAD, false);
    }

    /**
     * Aos10VersionInfoDialog 表示済みフラグを設定
     */
    public static void setAos10laterInfoDialogShown(boolean isShown){
        // Defaults to false, so the dialog counts as not shown until true is stored.
        putBoolean(EnumServalPreference.SHOWED_AOS10LATER_INFO_DIALOG, isShown);
    }

    /**
     * Aos10VersionInfoDialog を表示済みか確認
     */
    public static boolean isAos10laterInfoDialogShown() {
        return getBoolean(EnumServalPreference.SHOWED_AOS10LATER_INFO_DIALOG, false);
    }

    /**
     * C2PA対応に伴う移行処理の要否
     *
     * デフォルトは true
     */
    public static void setNeedMigrationForC2pa(boolean isNeed) {
        putBoolean(EnumServalPreference.SHOULD_MIGRATION_FOR_C2PA, isNeed);
    }
    public static boolean isNeedMigrationForC2pa() {
        return getBoolean(EnumServalPreference.SHOULD_MIGRATION_FOR_C2PA, true);
    }

    public static void setUploadHistoryFilter(EnumUploadHistoryFilter filter) {
        // Stores the constant's name, not its ordinal, so reordering EnumUploadHistoryFilter
        // leaves saved values valid. Renaming a constant does not.
        putString(EnumServalPreference.FTP_HISTORY_FILTER, filter.name());
    }
    public static EnumUploadHistoryFilter getUploadHistoryFilter() {
        // Defaults to SHOW_CANCELED. A stored name that no longer matches any constant makes
        // valueOf throw IllegalArgumentException.
        return EnumUploadHistoryFilter.valueOf(getString(EnumServalPreference.FTP_HISTORY_FILTER, EnumUploadHistoryFilter.SHOW_CANCELED.name()));
    }

    public static void setUploadHistoryFilterAvailable(boolean available) {
        putBoolean(EnumServalPreference.FTP_HISTORY_FILTER_AVAILABLE, available);
    }
    public static boolean isAvailableUploadHistoryFilter() {
        // Defaults to false, so the filter counts as unavailable until
        // setUploadHistoryFilterAvailable(true) runs.
        return getBoolean(EnumServalPreference.FTP_HISTORY_FILTER_AVAILABLE, false);
    }

    public static String getAppUUID() {
        // Uses the same generate-once pattern as the crop folder name, under its own key, so the
        // two UUIDs are unrelated.
        String appUUID =getString(EnumServalPreference.APP_UUID, "");
        if (TextUtils.isEmpty(appUUID)) {
            appUUID = UUID.randomUUID().toString();
            // Saving the new UUID is what keeps the app id stable; if this write were skipped,
            // each call would produce a different id.
            putString(EnumServalPreference.APP_UUID, appUUID);
        }
        return appUUID;
    }

    /* region */
    public static void setUserSelectedRegion(String groupRegion) {
        putString(EnumServalPreference.USER_SELECTED_REGION, groupRegion);
    }

    public static String getUserSelectedRegion() {
        String userSelectedRegion;
        // An empty string means the new key was never set, or holds "". Either case triggers the
        // fallback below.
        userSelectedRegion = getString(EnumServalPreference.USER_SELECTED_REGION, "");
        //USER_SELECTED_REGION の値が設定されていない場合はそれ以前に使用していたSELECTED_REGION を参照する
        if (userSelectedRegion.equals("")) {
            // The file name "DATA_SHARE" and key "SELECTED_REGION" are fixed strings here rather
            // than EnumServalPreference constants.
            SharedPreferences dataSharePrefs = ServalApplication.getInstance().getSharedPreferences("DATA_SHARE", Context.MODE_PRIVATE);
            if(dataSharePrefs != null) {
                userSelectedRegion = dataSharePrefs.getString("SELECTED_REGION", "");
                // Copies the old value into USER_SELECTED_REGION so later reads take the fast
                // path. If the old entry is also absent, "" is written, and every later call
                // repeats this fallback because "" still matches.
                setUserSelectedRegion(userSelectedRegion);
            }
        }

        return userSelectedRegion;
    }

    public static void setAgreedEulaRegion(String eulaRegion) {
        putString(EnumServalPreference.AGREED_EULA_REGION, eulaRegion);
    }

    public static String getAgreedEulaRegion() {
        // Returns "" while no region has been stored; the same holds for the other region getters
        // below.
        return getString(EnumServalPreference.AGREED_EULA_REGION, "");
    }

    public static void setAgreedPpRegion(String ppRegion) {
        putString(EnumServalPreference.AGREED_PP_REGION, ppRegion);
    }

    public static String getAgreedPpRegion() {
        return getString(EnumServalPreference.AGREED_PP_REGION, "");
    }


    public static void setAgreedRegionGroup(String regionGroup) {
        putString(EnumServalPreference.AGREED_REGION_GROUP, regionGroup);
    }

    public static String getAgreedRegionGroup() {
        return getString(EnumServalPreference.AGREED_REGION_GROUP, "");
    }
    /* region　end */

    /* 初回サインインフラグ設定 begin */
    public static void setIsFirstSignIn(boolean IsFirstSignIn) {
        putBoolean(EnumServalPreference.IS_FIRST_SIGN_IN, IsFirstSignIn);
    }

    public static boolean isFirstSignIn() {
        // Defaults to true, so a user with no stored value is treated as signing in for the first
        // time.
        return getBoolean(EnumServalPreference.IS_FIRST_SIGN_IN, true);
    }
    /* 初回サインインフラグ設定 end */

    /* Whats Newダイアログ表示状態のバージョン情報設定 begin */
    public static void setWhatsNewAppVersion(String versionName) {
        putString(EnumServalPreference.SHOW_WHATS_NEW_APP_VERSION, versionName);
    }

    public static String getWhatsNewAppVersion() {
        // Returns "" until a version name has been stored.
        return getString(EnumServalPreference.SHOW_WHATS_NEW_APP_VERSION, "");
    }
    /* Whats Newダイアログ表示のバージョン情報設定 end */

    /* Whats Newダイアログ表示のフラグ設定 begin */
    public static void setWhatsNewDialogFlag(boolean necessityToShowWhatsNewDialog) {
        putBoolean(EnumServalPreference.NECESSITY_TO_SHOW_WHATS_NEW_DIALOG, necessityToShowWhatsNewDialog);
    }

    public static boolean getWhatsNewDialogFlag() {
        // Defaults to false, so the dialog is not requested until true is stored.
        return getBoolean(EnumServalPreference.NECESSITY_TO_SHOW_WHATS_NEW_DIALOG, false);
    }
    /* Whats Newダイアログ表示のフラグ設定 end */

    public static void incrementExecuteUploadCount() {
        // This is a read, add one, write sequence over two separate calls. With 4 stored it writes
        // 5; with nothing stored it reads 0 and writes 1. At Integer.MAX_VALUE the increment wraps
        // to Integer.MIN_VALUE.
        int executeUploadCount = getExecuteUploadCount();
        executeUploadCount++;
        putInt(EnumServalPreference.EXECUTE_UPLOAD_COUNT, executeUploadCount);
    }

    public static void setExecuteUploadCount(int uploadCount){
        putInt(EnumServalPreference.EXECUTE_UPLOAD_COUNT, uploadCount);
    }

    public static int getExecuteUploadCount(){
        return getInt(EnumServalPreference.EXECUTE_UPLOAD_COUNT, 0);
    }

    public static void setUploadCountUpDate(Date date) {
        // Saves the date as epoch milliseconds from getTime(). A null date removes the key, so the
        // getter returns null afterwards.
        if (date != null) {
            putLong(EnumServalPreference.UPLOAD_COUNT_UP_DATE, date.getTime());
        } else {
            remove(EnumServalPreference.UPLOAD_COUNT_UP_DATE);
        }
    }

    public static Date getUploadCountUpDate(){
        long timestamp = getLong(EnumServalPreference.UPLOAD_COUNT_UP_DATE, 0);
        // 0 stands for "absent". Epoch milliseconds 1700000000000 come back as that Date, while a
        // Date at exactly epoch 0 would read back as null.
        return timestamp == 0 ? null : new Date(timestamp);
    }

    public static void setNecessaryToShowReviewDialog(boolean necessityToShowReviewDialog){
        putBoolean(EnumServalPreference.NECESSITY_TO_SHOW_REVIEW_DIALOG, necessityToShowReviewDialog);
    }

    public static boolean isNecessaryToShowReviewDialog(){
        // Defaults to false while nothing is stored.
        return getBoolean(EnumServalPreference.NECESSITY_TO_SHOW_REVIEW_DIALOG, false);
    }
    public static void setShowReviewVersion(String versionName) {
        putString(EnumServalPreference.SHOW_REVIEW_VERSION, versionName);
    }

    public static String getShowReviewVersion() {
        return getString(EnumServalPreference.SHOW_REVIEW_VERSION, "");
    }

    public static void setShowReviewDate(Date date) {
        // Uses the same store-or-remove scheme as setUploadCountUpDate, under SHOW_REVIEW_DATE.
        if (date != null) {
            putLong(EnumServalPreference.SHOW_REVIEW_DATE, date.getTime());
        } else {
            remove(EnumServalPreference.SHOW_REVIEW_DATE);
        }
    }

    public static Date getShowReviewDate(){
        long timestamp = getLong(EnumServalPreference.SHOW_REVIEW_DATE, 0);
        // A stored 0 or a missing key both yield null.
        return timestamp == 0 ? null : new Date(timestamp);
    }

    public static void setCheckReviewDialogDate(Date date){
        // Null clears CHECK_REVIEW_DIALOG_DATE rather than storing a sentinel value.
        if (date != null) {
            putLong(EnumServalPreference.CHECK_REVIEW_DIALOG_DATE, date.getTime());
        } else {
            remove(EnumServalPreference.CHECK_REVIEW_DIALOG_DATE);
        }
    }

    public static Date getCheckReviewDialogDate(){
        long timestamp = getLong(EnumServalPreference.CHECK_REVIEW_DIALOG_DATE, 0);
        // Decodes like the other two dates: 0 becomes null, anything else becomes a Date.
        return timestamp == 0 ? null : new Date(timestamp);
    }

    public static void setThumbSize(EnumThumbSize thumbSize) {
        // A null size is stored as SMALL's ordinal instead of throwing, so the setter always
        // writes a valid index.
        if(thumbSize == null){
            putInt(EnumServalPreference.IMAGE_LIST_COLUMNS_SIZE, EnumThumbSize.SMALL.ordinal());
        }else{
            putInt(EnumServalPreference.IMAGE_LIST_COLUMNS_SIZE, thumbSize.ordinal());
        }
    }

    public static EnumThumbSize getThumbSize(){
        // The read default is index 0, the first declared EnumThumbSize constant, which is not
        // necessarily the SMALL that the setter uses for null.
        int index = getInt(EnumServalPreference.IMAGE_LIST_COLUMNS_SIZE, 0);
        return EnumThumbSize.values()[index];
    }

    @Deprecated
    public static void setRunNewsSendDate(String newsSendDate) {
        putString(EnumServalPreference.RUN_NEWSSEND_DATE, newsSendDate);
    }

    @Deprecated
    public static String getRunNewsSendDate() {
        // Returns "" while no date string has been stored.
        return getString(EnumServalPreference.RUN_NEWSSEND_DATE, "");
    }

    public static void setLatestSavingPath(String savingPath) {
        // The path and its package name sit under separate keys and are written by separate calls;
        // keeping them consistent is up to the caller.
        putString(EnumServalPreference.LATEST_SAVING_PATH, savingPath);
    }

    public static String getLatestSavingPath() {
        return getString(EnumServalPreference.LATEST_SAVING_PATH, "");
    }

    public static void setLatestSavingPathPackageName(String packageName) {
        putString(EnumServalPreference.LATEST_SAVING_PATH_APP_PACKAGE_NAME, packageName);
    }

    public static String getLatestSavingPathPackageName() {
        return getString(EnumServalPreference.LATEST_SAVING_PATH_APP_PACKAGE_NAME, "");
    }

    public static void setMaxFtpUploadNumber(int maxFtpUploadNumber) {
        putInt(EnumServalPreference.MAX_FTP_UPLOAD_NUMBER, maxFtpUploadNumber);
    }

    public static int getMaxFtpUploadNumber() {
        // Defaults to 1 while no maximum has been stored.
        return getInt(EnumServalPreference.MAX_FTP_UPLOAD_NUMBER, 1);
    }

	/**
     * 未対応の署名に対する警告メッセージ対応
     * フラグがTrue:警告ダイアログを表示しない
     * フラグがFalse:警告ダイアログを表示する
     */
    public static void setUnsupportedSigningFlag(boolean flag) {
        putBoolean(EnumServalPreference.UNSUPPORTED_SIGNING_FLAG, flag);
    }
    /**
     * The primitive result is autoboxed, so this Boolean is never null despite the wrapper return
     * type.
     */
    public static Boolean getUnsupportedSigningFlag() {
        return getBoolean(EnumServalPreference.UNSUPPORTED_SIGNING_FLAG, false);
    }

	/**
     * Region code 変更
     * フラグがTrue:ダイアログ表示予定
     * フラグがFalse:ダイアログ非表示状態
     */
    public static void setRegionCodeChangeAcceptFlag(boolean flag) {
        putBoolean(EnumServalPreference.REGION_CHANGE_DIALOG_ACCEPT_FLAG, flag);
    }
    public static Boolean getRegionCodeChangeAcceptFlag() {
        // Like getUnsupportedSigningFlag, this returns an autoboxed Boolean that is never null,
        // defaulting to false.
        return getBoolean(EnumServalPreference.REGION_CHANGE_DIALOG_ACCEPT_FLAG, false);
    }

	/**
     * 初回設定完了フラグ
     * フラグがTrue:初回設定完了状態
     * フラグがFalse:未設定、設定途中で中断中の状態
     */
    public static void setFirstSettingCompleteFlag(boolean flag) {
        putBoolean(EnumServalPreference.FIRST_SETTING_COMPLETE_FLAG, flag);
    }
	public static Boolean getFirstSettingCompleteFlag() {
        // Returns false both when the flag is absent and when false was stored; use of contains
        // would be needed to tell these apart.
        return getBoolean(EnumServalPreference.FIRST_SETTING_COMPLETE_FLAG, false);
    }

    /**
     * FTP uploadに際して、写真に回転情報を付与するフラグ
     * フラグがTrue: 回転情報を付与する
     * フラグがFalse: 回転情報を付与しない
     */
    public static void setFtpUploadAngleMetaFlag(boolean flag) {
        putBoolean(EnumServalPreference.FTP_UPLOAD_ROTATION_META_FLAG, flag);
    }
    public static Boolean getFtpUploadAngleMetaFlag() {
        // Defaults to false, so no rotation data is added until true is stored.
        return getBoolean(EnumServalPreference.FTP_UPLOAD_ROTATION_META_FLAG, false);
    }


    /**
     * Shareに際して、写真に回転情報を付与するフラグ
     * フラグがTrue: 写真に回転情報を付与する
     * フラグがFalse: 写真に回転情報を付与しない
     */
    public static void setShareAngleMetaFlag(boolean flag) {
        putBoolean(EnumServalPreference.SHARE_ANGLE_META_FLAG, flag);
    }
    public static Boolean getShareAngleMetaFlag() {
        // Independent of the FTP rotation flag above; each has its own key and default.
        return getBoolean(EnumServalPreference.SHARE_ANGLE_META_FLAG, false);
    }

    /**
     * 接続方法
     *  未設定の場合は -1
     */
    public static void setStartUpConnectionType(int connectionType) {
        putInt(EnumServalPreference.START_UP_CONNECTION_TYPE, connectionType);
    }
    public static int getStartUpConnectionType() {
        return getInt(EnumServalPreference.START_UP_CONNECTION_TYPE, -1);
    }

    /*
    * FTP upload Preset ソート条件設定
    */
    public static void setFtpUploadPresetSort(EnumPresetSort enumPresetSort){
        // The three preset sort settings share EnumPresetSort but use separate keys, so changing
        // one ordering leaves the others as they were.
        putInt(EnumServalPreference.SETTING_FTP_UPLOAD_PRESET_SORT, enumPresetSort.ordinal());
    }
    public static EnumPresetSort getFtpUploadPresetSort(){
        // Defaults to index 0 of getEntries(). A stored index outside the list makes get() throw
        // IndexOutOfBoundsException.
        return EnumPresetSort.getEntries().get(getInt(EnumServalPreference.SETTING_FTP_UPLOAD_PRESET_SORT, 0));
    }
    /*
    * IPTCフォーマット の Preset ソート条件設定
    */
    public static void setIptcMetadataPresetSort(EnumPresetSort enumPresetSort){
        putInt(EnumServalPreference.SETTING_IPTC_METADATA_PRESET_SORT, enumPresetSort.ordinal());
    }
    public static EnumPresetSort getIptcMetadataPresetSort(){
        // Decoded the same way as the FTP upload sort, from its own key.
        return EnumPresetSort.getEntries().get(getInt(EnumServalPreference.SETTING_IPTC_METADATA_PRESET_SORT, 0));
    }
    /**
     * テンプレート ソート条件設定
     */
    public static void setTemplateSort(EnumPresetSort enumPresetSort) {
        putInt(EnumServalPreference.SETTING_TEMPLATE_SORT, enumPresetSort.ordinal());
    }
    public static EnumPresetSort getTemplateSort() {
        // Same ordinal decoding, with index 0 as the default.
        return EnumPresetSort.getEntries().get(getInt(EnumServalPreference.SETTING_TEMPLATE_SORT, 0));
    }
    /*
     * Cameraコマンド 保持
     */
    public static void setPcRemoteSettingFileFormat(UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat fileFormat) {
        // Stored as an ordinal, so the order of EnumCopyPcRemoteFileFormat constants must stay
        // fixed for saved values to keep their meaning.
        putInt(EnumServalPreference.PC_REMOTE_SETTING_FILE_FORMAT, fileFormat.ordinal());
    }
    public static UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat getPcRemoteSettingFileFormat() {
        // Defaults to JPEG's ordinal; an out-of-range stored index throws
        // IndexOutOfBoundsException from get().
        return UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat.getEntries().get(
                getInt(EnumServalPreference.PC_REMOTE_SETTING_FILE_FORMAT, UsbRemoteCopyItem.EnumCopyPcRemoteFileFormat.JPEG.ordinal()));
    }
    public static void setPcRemoteSettingCopyTarget(UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget copyTarget) {
        putInt(EnumServalPreference.PC_REMOTE_SETTING_COPY_TARGET, copyTarget.ordinal());
    }
    public static UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget getPcRemoteSettingCopyTarget() {
        // Defaults to the ordinal of ALL when nothing is stored.
        return UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.getEntries().get(
                getInt(EnumServalPreference.PC_REMOTE_SETTING_COPY_TARGET, UsbRemoteCopyItem.EnumCopyPcRemoteCopyTarget.ALL.ordinal()));
    }
    public static void setPcRemoteSettingImportRange(UsbRemoteCopyItem.EnumCopyPcRemoteImportRange importRange) {
        putInt(EnumServalPreference.PC_REMOTE_SETTING_IMPORT_RANGE, importRange.ordinal());
    }
    public static UsbRemoteCopyItem.EnumCopyPcRemoteImportRange getPcRemoteSettingImportRange() {
        // Defaults to the ordinal of THREE when nothing is stored.
        return UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.getEntries().get(
                getInt(EnumServalPreference.PC_REMOTE_SETTING_IMPORT_RANGE, UsbRemoteCopyItem.EnumCopyPcRemoteImportRange.THREE.ordinal()));
    }

    public static void setContentStorage(EnumContentStorage contentStorage) {
        putInt(EnumServalPreference.CONTENT_STORAGE, contentStorage.ordinal());
    }

    public static EnumContentStorage getContentStorage() {
        // 参照する値がなければnullを返したいため、指定なしにしている
        int defaultValue = -1;
        // The -1 default cannot match a real ordinal, so a missing key flows into the catch below.
        int ordinal = getInt(EnumServalPreference.CONTENT_STORAGE, defaultValue);
        try {
            // List.get throws IndexOutOfBoundsException for -1 and for any stored index beyond the
            // last entry. With three entries, both -1 and 5 end up returning null.
            return EnumContentStorage.getEntries().get(ordinal);
        } catch (IndexOutOfBoundsException e) {
            // Null means "no valid storage chosen", covering both a missing key and an ordinal
            // that no longer exists.
            return null;
        }
    }

    public static boolean isNeedMigrationForContentStorage() {
        // Defaults to true, so the migration counts as pending until false is stored.
        return getBoolean(EnumServalPreference.SHOULD_MIGRATION_FOR_CONTENT_STORAGE, true);
    }

    public static void setNeedMigrationForContentStorage(boolean isNeed) {
        putBoolean(EnumServalPreference.SHOULD_MIGRATION_FOR_CONTENT_STORAGE, isNeed);
    }

    public static boolean isNeedSelectContentStorage() {
        // Reads false both before initializeContentStorageSelection has ever run and after
        // disableContentStorageSelection; only the time between the two reads true.
        return getBoolean(EnumServalPreference.SHOULD_SELECT_CONTENT_STORAGE, false);
    }

    /**
     * ContentStorage の選択が未だされていないことを設定する
     */
    public static void initializeContentStorageSelection() {
        // 未設定の場合に True に設定する
        // 選択済みの場合も初期化されるとまずいので、値が存在しないことを確認する
        if (contains(EnumServalPreference.SHOULD_SELECT_CONTENT_STORAGE)) return;

        // Reached only when the key is absent. Once disableContentStorageSelection has stored
        // false, later calls return early and the false stays.
        putBoolean(EnumServalPreference.SHOULD_SELECT_CONTENT_STORAGE, true);
    }

    public static void disableContentStorageSelection() {
        // Writes false whether or not the key exists. This also marks the selection as done if
        // initializeContentStorageSelection never ran, so a later initialize call changes nothing.
        putBoolean(EnumServalPreference.SHOULD_SELECT_CONTENT_STORAGE, false);
    }
}
