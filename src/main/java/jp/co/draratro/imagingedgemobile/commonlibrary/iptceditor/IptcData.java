/*
 * Holds one IPTC preset: an IptcPresetModel with the metadata values, plus an id, UUID, sync
 * status and dates, modified date, a length-capped title, an offset string and two flags. The
 * default constructor fills fresh values, and the copy constructor keeps only the title and a
 * deepCopy() of the model. Date strings round-trip through a zone-less pattern in the default
 * locale. getDiffIptcValue compares the models of two instances.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.IptcPresetModel;

/**
 * IPTCプリセットデータクラス
 */
public final class IptcData implements Serializable {
    /**
     * Has no zone or milliseconds, so a format-then-parse round trip drops sub-second parts, and
     * the zone is the formatter's default.
     */
    private static final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Changing this makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    /**
     * IPTCプリセットID 無効値
     */
    public static final long INVALID_IPTC_PRESET_ID = -1;

    /**
     * プリセットタイトルの最大文字数
     */
    public static final int PRESET_TITLE_MAX_LENGTH = 100;

    /**
     * IPTCプリセットクラス
     */
    private IptcPresetModel mIptcPreset;

    /**
     * Exif撮影時間
     */
    private Date mExifDate;

    /**
     * ID
     */
    private long mPresetId;

    /**
     * UUID
     */
    private String mUuid;

    /**
     * 同期ステータス
     */
    private int mSyncStatus;

    /**
     * 同期日時
     */
    private Date mSyncDate;

    /**
     * 最終変更日時
     */
    private Date mModifiedDate;

    /**
     * プリセットタイトル
     */
    private String mPresetTitle;

    /**
     * タイムゾーン
     */
    private String mOffsetTime;

    /**
     * 文字数制限超過データ
     */
    private boolean mIsPresetTitleOverLength;

    /**
     * JpegMetadataから取得したデータであることを表すフラグ
     */
    private boolean mIsImportData;

    /**
     * コンストラクタ
     */
    public IptcData() {
        mIptcPreset = new IptcPresetModel();
        mExifDate = null;
        // Stays -1 until setPresetId assigns a real id.
        mPresetId = INVALID_IPTC_PRESET_ID;
        // Each new instance, copies included, gets its own random UUID.
        mUuid = UUID.randomUUID().toString();
        mSyncStatus = 0;
        // Both dates start at creation time, so the string getters have a value to format.
        mModifiedDate = new Date();
        mSyncDate = new Date();
        mPresetTitle = "";
        mOffsetTime = "";
        mIsImportData = false;
        mIsPresetTitleOverLength = false;
    }

    public IptcData(IptcData data) {
        // No null check: a null data throws NullPointerException at the next line.
        this();
        this.setPresetTitle(data.getPresetTitle());
        mIptcPreset = data.mIptcPreset.deepCopy();
        // Only the title and model carry over; the Exif date, offset, sync fields and import flag
        // keep this() defaults, and the copy's event date is blanked.
        mIptcPreset.getEventAndLocation().setDate("");
    }

    /**
     * IPTCプリセット情報を返却します。
     */
    public IptcPresetModel getIptcPreset() {
        return mIptcPreset;
    }

    /**
     * IPTCプリセットクラスを設定します。
     */
    public void setIptcPreset(final IptcPresetModel iptcPreset) {
        // Stores the reference as given; a null model makes getOverLengthValueSet throw.
        mIptcPreset = iptcPreset;
    }

    /**
     * Exifの日付を設定します。
     */
    public void setExifDate(final Date date) {
        if (date != null) {
            if (mExifDate == null) {
                // Copies the value, and getExifDate returns a copy too, so no caller holds
                // mExifDate; that makes the in-place setTime below invisible outside.
                mExifDate = new Date(date.getTime());
            } else {
                mExifDate.setTime(date.getTime());
            }
        } else {
            mExifDate = null;
        }
    }

    /**
     * Exifの日付を返却します。
     */
    public Date getExifDate() {
        return (mExifDate != null) ? new Date(mExifDate.getTime()) : null;
    }

    /**
     * IptcプリセットIDを設定します。
     */
    public void setPresetId(final long presetId) {
        mPresetId = presetId;
    }

    /**
     * IptcプリセットIDを返却します。
     */
    public long getPresetId() {
        return mPresetId;
    }

    /**
     * UUIDを設定します。
     */
    public void setUuid(final String uuid) {
        mUuid = uuid;
    }

    /**
     * UUIDを返却します。
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * 同期ステータスを設定します。
     */
    public void setSyncStatus(final int syncStatus) {
        mSyncStatus = syncStatus;
    }

    /**
     * 同期ステータスを返却します。
     */
    public int getSyncStatus() {
        return mSyncStatus;
    }

    /**
     * 同期日時の設定をおこないます。
     */
    public void setSyncDate(final Date date) {
        // Not copied, unlike the Exif date, so later changes to the caller's Date show here.
        mSyncDate = date;
    }

    /**
     * 同期日時の取得をおこないます。
     */
    public Date getSyncDate() {
        return mSyncDate;
    }

    /**
     * 同期日時の設定をおこないます。
     */
    public void setSyncDateString(final String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
            // Any failure, including a null string, is swallowed and the previous date stays;
            // parse ignores trailing text, so an appended offset is dropped.
            mSyncDate = sdf.parse(dateString);
        } catch (Exception ignored) {
            // 日付フォーマットのパースに失敗
        }
    }

    /**
     * 同期日時の取得をおこないます。
     */
    public String getSyncDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
        return sdf.format(mSyncDate);
    }

    /**
     * 最終変更日時の設定をおこないます。
     */
    public void setModifiedDate(final Date date) {
        mModifiedDate = date;
    }

    /**
     * 最終変更日時の取得をおこないます。
     */
    public Date getModifiedDate() {
        return mModifiedDate;
    }

    /**
     * 最終変更日時の設定をおこないます。
     */
    public void setModifiedDateString(final String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
            mModifiedDate = sdf.parse(dateString);
        } catch (Exception ignored) {
            // 日付フォーマットのパースに失敗
        }
    }

    /**
     * 最終変更日時の取得をおこないます。
     */
    public String getModifiedDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
        return sdf.format(mModifiedDate);
    }

    /**
     * プリセットタイトルを設定します。
     */
    public void setPresetTitle(final String presetTitle) {
        String title = presetTitle;
        if (title == null) {
            title = "";
        }
        // length() counts UTF-16 units: 101 takes this branch and sets the flag, while exactly 100
        // is kept and clears it; a null title becomes "".
        if (title.length() > PRESET_TITLE_MAX_LENGTH) {
            mPresetTitle = StringTruncator.truncateUnicodeStringOfCharCount(title, PRESET_TITLE_MAX_LENGTH);
            mIsPresetTitleOverLength = true;
        } else {
            mPresetTitle = title;
            mIsPresetTitleOverLength = false;
        }
    }

    /**
     * プリセットタイトルを返却します。
     */
    public String getPresetTitle() {
        return mPresetTitle;
    }

    /**
     * プリセットタイトルの文字数上限超を返却します。
     */
    public boolean isPresetTitleOverLength() {
        return mIsPresetTitleOverLength;
    }

    /**
     * タイムゾーンを設定します。
     */
    public void setOffsetTime(final String offsetTime) {
        mOffsetTime = offsetTime;
    }

    /**
     * タイムゾーンを返却します。
     */
    public String getOffsetTime() {
        return this.mOffsetTime;
    }

    /**
     * 日付をフォーマットした文字列を返却します。
     */
    public static String getFormattedDateString(final Date date, final String offset) {
        // A null date returns null, not "". Otherwise the 19-character timestamp is followed by
        // offset, so "+09:00" gives 25 characters.
        String target = null;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
            target = sdf.format(date);
            if (!TextUtils.isEmpty(offset)) {
                target += offset;
            }
        }
        return target;
    }

    /**
     * 文字数上限を超えているデータ一覧を取得します。
     */
    public Set<IptcTag> getOverLengthValueSet() {
        // The title's own overflow is tracked separately by isPresetTitleOverLength.
        return mIptcPreset.getIptcValueOverflowSet();
    }

    /**
     * JpegMetadataから取得したデータかどうかを返却します。
     */
    public boolean isImportData() {
        return mIsImportData;
    }

    /**
     * JpegMetadataから取得したデータかどうかを設定します。
     */
    void setImportDataFlag(final boolean importDataFlag) {
        mIsImportData = importDataFlag;
    }

    /**
     * IPTC値(文字列)を比較し、値が異なるデータ(キー)を返却します。
     */
    static Set<IptcTag> getDiffIptcValue(final IptcData source, final IptcData target) {
        Set<IptcTag> tagKeys = new HashSet<>();
        // A null target gives an empty set.
        if (target == null) {
            return tagKeys;
        }
        // A null source is compared as a freshly constructed default preset.
        IptcData data = (source != null) ? source : new IptcData();
        tagKeys.addAll(data.getIptcPreset().getDiffIptcTags(target.getIptcPreset()));

        return tagKeys;
    }
}
