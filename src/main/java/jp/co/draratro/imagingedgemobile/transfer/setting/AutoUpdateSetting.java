/*
 * Immutable holder of one upload's conversion options: FTP setting id, JPEG quality, resize long
 * side and voice flag, all fixed at construction. The compression and resize checks compare
 * against UploadOptionSetting's -1 sentinels. Any other value, including 0, counts as enabled.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting;

public class AutoUpdateSetting {
    private final int mFtpSettingId;
    private final int mCompressionRate;
    private final int mResizeLongSide;
    private final boolean mIsWithVoice;

    /**
     * Values are stored as given, with no range checks. Pass UploadOptionSetting's INVALID
     * constants to turn compression or resizing off.
     */
    public AutoUpdateSetting(int id, int convertJpegQuality, int convertResize, boolean isVoice) {
        mFtpSettingId = id;
        mCompressionRate = convertJpegQuality;
        mResizeLongSide = convertResize;
        mIsWithVoice = isVoice;
    }

    public int getFtpSettingId() {
        return mFtpSettingId;
    }

    public int getCompressionRate() {
        return mCompressionRate;
    }

    public int getResizeLongSide() {
        return mResizeLongSide;
    }

    /**
     * 圧縮フラグの取得
     *
     * @return 圧縮する：true 圧縮しない:false
     */
    public boolean isCompression() {
        return (mCompressionRate != UploadOptionSetting.INVALID_COMPRESSION_VALUE);
    }

    /**
     * リサイズするかどうかのフラグの取得
     *
     * @return リサイズする:true リサイズしない:false
     */
    public boolean isResize() {
        return (mResizeLongSide != UploadOptionSetting.INVALID_RESIZE_VALUE);
    }

    /**
     * 音声付き転送かどうかのフラグの取得
     *
     * @return 音声付き転送:true 音声なし転送:false
     */
    public boolean isUploadWithVoice() {
        return mIsWithVoice;
    }
}
