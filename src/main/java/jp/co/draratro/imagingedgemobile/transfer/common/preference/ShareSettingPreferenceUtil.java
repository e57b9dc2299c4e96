/*
 * Reads and writes share settings through ServalPreferenceUtil, one key per setter and getter
 * pair, returning a fixed default when a key holds nothing. The boolean flags default to false, so
 * voice memo transfer and both resize-setting displays are off until set.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

public class ShareSettingPreferenceUtil {

    /**
     * ボイスメモを転送する
     */
    public static void setShareSendVoiceMemo(boolean isSendVoiceMemo) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.SHARE_SEND_VOICE_MEMO, isSendVoiceMemo);
    }
    public static boolean isShareSendVoiceMemo( ) {
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.SHARE_SEND_VOICE_MEMO, false);
    }

    /**
     * 画像圧縮のクオリティを表示
     */
    public static void setShareResizeQualitySettingVisibility(boolean isShow) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.SHARE_RESIZE_QUALITY_SETTING_VISIBILITY, isShow);
    }
    public static boolean isShareResizeQualitySettingVisibility( ) {
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.SHARE_RESIZE_QUALITY_SETTING_VISIBILITY, false);
    }

    /**
     * 画像圧縮のサイズ種別を表示
     */
    public static void setShareResizeSettingVisibility(boolean isShow) {
        ServalPreferenceUtil.putBoolean(EnumServalPreference.SHARE_RESIZE_RESIZE_SETTING_VISIBILITY, isShow);
    }
    public static boolean isShareResizeSettingVisibility( ) {
        return ServalPreferenceUtil.getBoolean(EnumServalPreference.SHARE_RESIZE_RESIZE_SETTING_VISIBILITY, false);
    }

    /**
     * 画像圧縮のクオリティ
     */
    public static void setShareResizeQuality(int quality) {
        ServalPreferenceUtil.putInt(EnumServalPreference.SHARE_RESIZE_QUALITY, quality);
    }
    public static int getShareResizeQuality( ) {
        // Returns 95 when no quality is saved; the setter stores any int without a range check.
        return ServalPreferenceUtil.getInt(EnumServalPreference.SHARE_RESIZE_QUALITY, 95);
    }

    /**
     * 画像圧縮のサイズ種別
     */
    public static void setShareResizeSize(int size) {
        ServalPreferenceUtil.putInt(EnumServalPreference.SHARE_RESIZE_SIZE, size);
    }
    public static int getShareResizeSize( ) {
        // Returns 2700 when no size is saved; as with the quality, the setter stores values as
        // given.
        return ServalPreferenceUtil.getInt(EnumServalPreference.SHARE_RESIZE_SIZE, 2700);
    }

}
