/*
 * Mutable upload-option record holding the FTP setting id, JPEG quality, resize long side, voice
 * flag and auto-upload flag. Each numeric option uses -1 to mean "not set". isCompression and
 * isResize compare against those constants, so a value of 0 still counts as enabled. Only the
 * auto-upload flag can change after construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting;

public class UploadOptionSetting {
    /**
     * AutoUpdateSetting reads the same -1 constants, so changing them changes how both classes
     * decide whether compression or resizing applies.
     */
    public static final int INVALID_ID_VALUE = -1;
    public static final int INVALID_COMPRESSION_VALUE = -1;
    public static final int INVALID_RESIZE_VALUE = -1;

    private int mFtpSettingId;
    private int mCompressionRate;
    private int mResizeLongSide;
    private boolean mIsWithVoice;
    private boolean mIsAutoEnable;

    /**
     * Every option starts at its sentinel, so a default instance reports no compression, no
     * resize, no voice and auto-upload off.
     */
    public UploadOptionSetting() {
        mFtpSettingId = INVALID_ID_VALUE;
        mCompressionRate = INVALID_COMPRESSION_VALUE;
        mResizeLongSide = INVALID_RESIZE_VALUE;
        mIsWithVoice = false;
        mIsAutoEnable = false;
    }

    /**
     * Delegates with auto-upload off. Example: (3, 80, 1920, true) enables compression and resize,
     * while isAutoUploadEnable returns false.
     */
    public UploadOptionSetting(int id, int convertJpegQuality, int convertResize, boolean isVoice) {
        this(id, convertJpegQuality, convertResize, isVoice, false);
    }

    public UploadOptionSetting(int id, int convertJpegQuality, int convertResize,
            boolean isVoice, boolean isAutoUpload) {
        mFtpSettingId = id;
        mCompressionRate = convertJpegQuality;
        mResizeLongSide = convertResize;
        mIsWithVoice = isVoice;
        mIsAutoEnable = isAutoUpload;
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
        return (mCompressionRate != INVALID_COMPRESSION_VALUE);
    }

    /**
     * リサイズするかどうかのフラグの取得
     *
     * @return リサイズする:true リサイズしない:false
     */
    public boolean isResize() {
        return (mResizeLongSide != INVALID_RESIZE_VALUE);
    }

    /**
     * 音声付き転送かどうかのフラグの取得
     *
     * @return 音声付き転送:true 音声なし転送:false
     */
    public boolean isUploadWithVoice() {
        return mIsWithVoice;
    }

    /**
     * 自動転送のON/OFF状態を取得する
     *
     * @return 自動転送ON:true 自動転送OFF:false
     */
    public boolean isAutoUploadEnable() {
        return mIsAutoEnable;
    }

    /**
     * 自動転送フラグを更新する
     *
     * @param isEnabled true：自動転送あり false:自動転送なし
     */
    public void setAutoUploadFlag(boolean isEnabled) {
        mIsAutoEnable = isEnabled;
    }
}
