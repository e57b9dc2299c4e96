/*
 * Holds one queued FTP upload of a photo, with its optional voice memo, and records the state and
 * timestamps that the upload manager and history rely on. Each new item reads its file name, voice
 * name and sizes from PhotoFileObserver and starts in QUEUED. A stored item is rebuilt through the
 * long constructor without re-stamping any time. setFtpUploadState is the single place where each
 * state change stamps its own time and, on a final result, re-reads the upload path from
 * FtpSettingController. Action-log fields gather per-file details for later logging, and the
 * progress counters are written while bytes are sent.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import android.text.TextUtils;

import com.google.common.base.Objects;

import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction.EnumC2paSign;

/**
 * FTP アップロード項目クラス
 */
public class FtpUploadItem implements Cloneable {

    public enum EnumFtpUploadState {
        QUEUED,                   /* キュー登録済 */
        UPLOADING,                /* アップロード中 */
        UPLOADED,                 /* アップロード完了 */
        CANCELED,                 /* キャンセル */
        ERROR_OFFLINE,            /* エラー(オフライン) */
        ERROR_FILE_NOT_FOUND,     /* エラー(ファイルが見つからない) */
        ERROR_SERVER_NOT_FOUND,   /* エラー(サーバーが見つからない) */
        ERROR_AUTHENTICATION,     /* エラー(認証エラー) */
        ERROR_SERVER,             /* エラー(サーバーエラー) */
        ERROR_CERTIFICATE,        /* エラー(証明書エラー) */
        ERROR_OTHER,              /* エラー(その他のエラー) */
        UNKNOWN;

        /**
         * Returns true for the seven ERROR_ states, which are the same states that stamp
         * mErrorOccurredDateTime in setFtpUploadState. QUEUED, UPLOADING, UPLOADED, CANCELED and
         * UNKNOWN return false.
         */
        public boolean isError() {
            switch (this) {
                case ERROR_OFFLINE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_AUTHENTICATION:
                case ERROR_SERVER_NOT_FOUND:
                case ERROR_SERVER:
                case ERROR_CERTIFICATE:
                case ERROR_OTHER:
                    return true;
                default:
                    return false;
            }
        }
    }

    public enum EnumFtpUploadPriority {
        HIGH_PRIORITY,
        NORM_PRIORITY,
    }

    /**
     * Each of these times is in milliseconds from System.currentTimeMillis and is set only when
     * setFtpUploadState enters the matching state, or when the restoring constructor supplies it.
     * It stays 0 for a new item until then.
     */
    private long mCreatedDateTime;          /* 作成日時 */
    private long mStartDateTime;            /* 開始日時 */
    private long mCompletedDateTime;        /* 完了日時 */
    private long mCanceledDateTime;         /* キャンセル日時 */
    private long mErrorOccurredDateTime;    /* 発生日時 */
    private EnumFtpUploadState mState;
    private long mPhotoFileId;

    private String mPhotoFileName = "";            /* 画像名 */
    private String mPhotoFileNameOnServer = "";    /* アップロード先の画像名 */
    private String mVoiceFileName = "";            /* 音声名 */
    private String mVoiceFileNameOnServer = "";    /* アップロード先の音声名 */
    /**
     * Holds -1 when the item was created with no FtpSetting. updateFtpUpLoadPath later looks up
     * the setting by this id.
     */
    private int mFtpSettingId;
    private int mResizeQuality;
    private int mResizeSize;
    /**
     * Setting address and path joined with no separator added. For example, address "host/" and
     * path "dir" give "host/dir".
     */
    private String mFtpUpLoadPath = "";

    /* 転送中の途中経過用 */
    private int mSentByte;
    /**
     * Progress counters start at 0 and are written only through setSentByte and setTotalByte. Both
     * feed into hashCode.
     */
    private long mTotalByte;

    private boolean mIsSendVoiceMemo;
    private EnumFtpUploadPriority mFtpUploadPriority;
    private int mCommandID;
    /**
     * One-way flag: executorSubmitted sets it to true, and nothing here resets it.
     */
    private boolean mIsExecutorSubmitted;

    /* アクションログ用*/
    private String mActionLogId;                  /* 写真ファイルごとのUUID */
    private boolean mActionLogResizeRequested;    /* 画像リサイズをするか */
    private long mActionLogPhotoFileSize;         /* 写真サイズ（バイト） */
    private long mActionLogWavFileSize;           /* 音声サイズ（バイト） */
    private EnumC2paSign mActionLogC2paSign;      /* 署名 */
    private Boolean mActionLogC2paTimestamp;      /* タイムスタンプの有無 */

    private EnumC2paAuthState mC2paAuthState = EnumC2paAuthState.None; /* 認証状態 */

    /**
     * Shared base for both public constructors and for clone. It resets progress and action-log
     * defaults so that each path starts from the same values.
     */
    private FtpUploadItem() {
        mSentByte = 0;
        mTotalByte = 0;
        mIsExecutorSubmitted = false;
        mActionLogResizeRequested = false;
        mActionLogC2paTimestamp = null;
    }

    public FtpUploadItem(long photoFileId, FtpSetting ftpSetting, String photoFileNameOnServer, String voiceFileNameOnServer, int resizeQuality, int resizeSize, boolean isSendVoiceMemo, EnumFtpUploadPriority ftpUploadPriority, int commandID) {
        this();
        mPhotoFileId = photoFileId;
        // With a null setting the item still builds, with id -1 and an empty path.
        mFtpSettingId = (ftpSetting == null ? -1 : ftpSetting.getId()); // FTP 設定ID
        mFtpUpLoadPath = (ftpSetting == null ? "" : ftpSetting.getAddress() + ftpSetting.getPath()); // FTP 設定のアップロード先
        // PhotoFileObserver must already know photoFileId. The file name is read here before
        // isJpeg is used further down, because isJpeg depends on it.
        mPhotoFileName = PhotoFileObserver.getInstance().getPhotoFile(photoFileId).getFileName();   // 画像ファイル名
        mPhotoFileNameOnServer = photoFileNameOnServer;     // アップロード先の画像名
        mVoiceFileNameOnServer = voiceFileNameOnServer;     // アップロード先の音声名
        mResizeQuality = resizeQuality;     // リサイズ Quality
        mResizeSize = resizeSize;           // リサイズ Size
        mIsSendVoiceMemo = isSendVoiceMemo; // ボイスメモ同時転送
        // When no voice memo is sent, the voice name is forced to "" even if the photo has a voice
        // file.
        if (mIsSendVoiceMemo) {
            mVoiceFileName = PhotoFileObserver.getInstance().getPhotoFile(photoFileId).getVoiceFileName();     // 音声ファイル名
        } else {
            mVoiceFileName = "";
        }
        mFtpUploadPriority = ftpUploadPriority; // アップロードの優先順位
        mCommandID = commandID; //コマンドID
        // Must come after the fields above are set. Entering QUEUED stamps mCreatedDateTime,
        // which, together with the photo id, identifies this upload in UploadFutureMapKey.
        setFtpUploadState(EnumFtpUploadState.QUEUED); // 状態

        // アクションログ
        mActionLogId = UUID.randomUUID().toString();
        // Resize is logged only for JPEG files with a positive size and a non-negative quality.
        // For example, size 0 with quality 80 gives false, and size 1024 with quality 0 gives true
        // for a .jpg.
        mActionLogResizeRequested = (isJpeg() && (0 < mResizeSize) && (0 <= mResizeQuality));
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId);
        mActionLogPhotoFileSize = FileUtil.getFileSizeFromUri(photoFile.getDocumentFile().getUri());
        mActionLogWavFileSize = getWavFileSize(photoFile, isSendVoiceMemo);
        // The C2PA sign and timestamp stay null until the setters below fill them in.
        mActionLogC2paSign = null;
        mActionLogC2paTimestamp = null;
    }

    public FtpUploadItem(long photoFileId,
                         int ftpSettingId,
                         String photoFileName,
                         String photoFileNameOnServer,
                         String voiceFileName,
                         String voiceFileNameOnServer,
                         EnumFtpUploadState state,
                         long createdDateTime,
                         long startDateTime,
                         long completedDateTime,
                         long canceledDateTime,
                         long errorOccurredDateTime,
                         int resizeQuality,
                         int resizeSize,
                         String ftpUpLoadPath,
                         EnumC2paAuthState c2paAuthState) {
        // Rebuilds a stored item. setFtpUploadState is not called, so the stored times and the
        // path are kept exactly. Priority, command id, the voice-memo flag and the action-log id
        // and sizes keep their defaults of null, 0, false, null and 0.
        this();
        mPhotoFileId = photoFileId;                       // 写真ID
        mFtpSettingId = ftpSettingId;                     // FTP 設定ID
        mPhotoFileName = photoFileName;                   // 画像ファイル名
        mPhotoFileNameOnServer = photoFileNameOnServer;   // アップロード先の画像名
        mVoiceFileName = voiceFileName;                   // 音声ファイル名
        mVoiceFileNameOnServer = voiceFileNameOnServer;   // アップロード先の音声名
        mState = state;                                   // アップロード状態
        mCreatedDateTime = createdDateTime;               // アップロード作成日時
        mStartDateTime = startDateTime;                   // FTP アップロード 開始日時
        mCompletedDateTime = completedDateTime;           // FTP アップロード 完了日時
        mCanceledDateTime = canceledDateTime;             // FTP アップロード キャンセル日時
        mErrorOccurredDateTime = errorOccurredDateTime;   // FTP アップロード エラー日時
        mResizeQuality = resizeQuality;                   // リサイズ Quality
        mResizeSize = resizeSize;                         // リサイズ Size
        mFtpUpLoadPath = ftpUpLoadPath;                   // FTP アップロード先
        mC2paAuthState = c2paAuthState;                   // C2PA 認証状態
    }

    public long getCreatedDateTime() {
        return mCreatedDateTime;
    }

    public long getStartDateTime() {
        return mStartDateTime;
    }

    public long getCompletedDateTime() {
        return mCompletedDateTime;
    }

    public long getCanceledDateTime() {
        return mCanceledDateTime;
    }

    public long getErrorOccurredDateTime() {
        return mErrorOccurredDateTime;
    }

    public EnumFtpUploadState getUploadState() {
        return mState;
    }

    public long getPhotoFileId() {
        return mPhotoFileId;
    }

    public int getFtpSettingId() {
        return mFtpSettingId;
    }

    public String getPhotoFileName() {
        return mPhotoFileName;
    }

    public int getResizeQuality() {
        return mResizeQuality;
    }

    public int getResizeSize() {
        return mResizeSize;
    }

    public boolean isSendVoiceMemo() {
        return mIsSendVoiceMemo;
    }

    public EnumFtpUploadPriority getFtpUploadPriority() {
        return mFtpUploadPriority;
    }

    public int getCommandID() {
        return mCommandID;
    }

    public boolean isExecutorSubmitted() {
        return mIsExecutorSubmitted;
    }

    public void executorSubmitted() {
        mIsExecutorSubmitted = true;
    }

    public String getActionLogId() {
        return mActionLogId;
    }

    public boolean isActionLogResizeRequested() {
        return mActionLogResizeRequested;
    }

    public void setActionLogResizeRequested(boolean actionLogResizeRequested) {
        mActionLogResizeRequested = actionLogResizeRequested;
    }

    public long getActionLogPhotoFileSize() {
        return mActionLogPhotoFileSize;
    }

    public void setActionLogPhotoFileSize(long actionLogPhotoFileSize) {
        mActionLogPhotoFileSize = actionLogPhotoFileSize;
    }

    public long getActionLogWAVFileSize() {
        return mActionLogWavFileSize;
    }

    public EnumC2paSign getActionLogC2paSign() {
        return mActionLogC2paSign;
    }

    public void setActionLogC2paSign(EnumC2paSign actionLogC2paSign) {
        mActionLogC2paSign = actionLogC2paSign;
    }
    public Boolean isActionLogC2paTimestamp() {
        return mActionLogC2paTimestamp;
    }

    public void setActionLogC2paTimestamp(Boolean actionLogC2paTimestamp) {
        mActionLogC2paTimestamp = actionLogC2paTimestamp;
    }

    public int getSentByte() {
        return mSentByte;
    }

    public long getTotalByte() {
        return mTotalByte;
    }

    /**
     * The sent count is an int, while the total is a long.
     */
    public void setSentByte(int dataSize) {
        mSentByte = dataSize;
    }

    public void setTotalByte(long dataSize) {
        mTotalByte = dataSize;
    }

    public String getPhotoFileNameOnServer() {
        return mPhotoFileNameOnServer;
    }

    /**
     * アップロード先の画像名の更新
     */
    public void updateFileName(String photoFileNameOnServer) {
        // TextUtils.isEmpty covers both null and "", so the server name is never left null.
        if (TextUtils.isEmpty(photoFileNameOnServer)) {
            mPhotoFileNameOnServer = "";
            return;
        }
        mPhotoFileNameOnServer = photoFileNameOnServer;
    }

    public String getFtpUpLoadPath() {
        return mFtpUpLoadPath;
    }

    public String getVoiceFileName() {
        return mVoiceFileName;
    }

    public EnumC2paAuthState getC2paAuthState() {
        return mC2paAuthState;
    }

    public void setC2paAuthState(EnumC2paAuthState c2paAuthState) {
        mC2paAuthState = c2paAuthState;
    }

    public String getVoiceFileNameOnServer() {
        return mVoiceFileNameOnServer;
    }

    /**
     * アップロード先の音声名を変更
     */
    public void updateVoiceFileName(String photoFileNameOnServer) {
        // The voice server name is derived from the photo server name through
        // FileUtil.replacePhotoNameToVoiceName, not passed in directly. Empty or null input clears
        // it to "".
        if (TextUtils.isEmpty(photoFileNameOnServer)) {
            mVoiceFileNameOnServer = "";
            return;
        }
        mVoiceFileNameOnServer = FileUtil.replacePhotoNameToVoiceName(photoFileNameOnServer);
    }

    public void setFtpUploadState(EnumFtpUploadState state) {
        mState = state;
        // Stamps the current time for the state just entered. Only UPLOADED and the error states
        // refresh the upload path, so history shows the destination as it stands at the end.
        // QUEUED and UPLOADING keep the path taken at construction.
        switch (mState) {
            case QUEUED: {
                mCreatedDateTime = System.currentTimeMillis();
            } break;
            case UPLOADING: {
                mStartDateTime = System.currentTimeMillis();
            } break;
            case UPLOADED: {
                mCompletedDateTime = System.currentTimeMillis();
                updateFtpUpLoadPath();
            } break;
            case CANCELED: {
                mCanceledDateTime = System.currentTimeMillis();
                // キャンセル時に updateFtpUpLoadPath() は呼び出さない
            } break;
            case ERROR_OFFLINE:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_AUTHENTICATION:
            case ERROR_SERVER_NOT_FOUND:
            case ERROR_SERVER:
            case ERROR_CERTIFICATE:
            case ERROR_OTHER: {
                mErrorOccurredDateTime = System.currentTimeMillis();
                updateFtpUpLoadPath();
            } break;
            default:
                // UNKNOWN, or any state not listed, changes mState but stamps no time.
                DebugLogger.w("unknown state");
        }
    }

    /**
     * mState の変更による最終的なアップロード先指定
     */
    private void updateFtpUpLoadPath() {
        // If the setting was deleted or the id is -1, the lookup yields null and the path becomes
        // "".
        FtpSetting ftpSetting = FtpSettingController.getInstance().getSetting(mFtpSettingId);
        mFtpUpLoadPath = (ftpSetting == null ? "" : ftpSetting.getAddress() + ftpSetting.getPath()); // FTP 設定のアップロード先
    }

    public boolean isJpeg(){
        // Decided only by the extension of the stored photo file name.
        return FileUtil.isJpegExtension(mPhotoFileName);
    }

    private long getWavFileSize(PhotoFile photoFile, boolean isSendVoiceMemo){
        if(!isSendVoiceMemo){
            // Returns 0 when no voice memo is sent, so the logged WAV size is 0 rather than the
            // real file size.
            return 0;
        } else {
            return photoFile.getVoiceFileSize();
        }
    }

    private Boolean getActionLogC2paTimestamp(long photoFileId) {
        // Returns the certificate's need-timestamp value only when the photo's C2PA state allows
        // re-signing. Otherwise it returns null.
        if (PhotoFileObserver.getInstance().getPhotoFile(photoFileId).getC2paState().getCanResign()) {
            return C2paCertDAO.INSTANCE.getCert().getNeedTimestamp();
        }
        return null;
    }

    @Override
    public FtpUploadItem clone() {
        // super.clone copies every field as-is. If it throws, the exception is logged and the
        // blank instance from the private constructor is returned instead.
        FtpUploadItem copy = new FtpUploadItem();
        try {
            copy = (FtpUploadItem) super.clone();

        } catch (CloneNotSupportedException e) {
            DebugLogger.e(e);
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Two items compare equal when their hashCode values match.
        return this.hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        super.hashCode();
        // Hashes state, times, names, setting id, resize values, path, byte counts and the voice
        // flag. Priority, command id, the executor flag, action-log fields and C2PA state are not
        // included, and the value changes whenever the state or progress changes.
        return Objects.hashCode(mCreatedDateTime, mStartDateTime, mCompletedDateTime, mCanceledDateTime, mErrorOccurredDateTime, mState, mPhotoFileId, mPhotoFileName, mPhotoFileNameOnServer, mVoiceFileName, mVoiceFileNameOnServer, mFtpSettingId, mResizeQuality, mResizeSize, mFtpUpLoadPath, mSentByte, mTotalByte, mIsSendVoiceMemo);
    }
}
