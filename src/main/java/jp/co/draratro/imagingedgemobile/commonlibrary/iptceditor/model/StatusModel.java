/*
 * Holds nine IPTC status text fields as one editable preset. Each setter stores the value returned
 * by the inherited getTruncatedIptcValue for that field's tag, not the raw argument. deepCopy
 * rebuilds a new instance through those same setters. getDiffIptcTags pairs each field with the
 * matching getter of another instance and gathers the tags that getDiffTags returns.
 * getAllIptcTags lists the same nine tags, so a new field needs a matching change in the static
 * set, its setter, deepCopy and getDiffIptcTags.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

/**
 * IPTCのステータスのモデルです。
 */
public class StatusModel extends IptcPresetBaseModel implements IptcPresetEditable<StatusModel> {

    /**
     * Every field starts as an empty string rather than null, so a getter on a new instance
     * returns "" until its setter runs.
     */
    private String mName = "";
    private String mJobId = "";
    private String mInstructions = "";
    private String mEditStatus = "";
    private String mCategory = "";
    private String mSuppCat1 = "";
    private String mSuppCat2 = "";
    private String mSuppCat3 = "";
    private String mUrgency = "";

    /**
     * IPTC情報全てのタグを返します。
     *
     * @return IPTC情報全てのタグ
     */
    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        // A new mutable set is built on each call, so a caller can add or remove tags without
        // affecting later callers. The set must list exactly the tags used by the setters and by
        // getDiffIptcTags.
        return new HashSet<>(Arrays.asList(IptcTag.TITLE_OBJECT_NAME,
                IptcTag.JOB_ID_TRANS_REF,
                IptcTag.SPECIAL_INSTRUCTIONS,
                IptcTag.EDIT_STATUS,
                IptcTag.CATEGORY,
                IptcTag.SUPP_CAT_1,
                IptcTag.SUPP_CAT_2,
                IptcTag.SUPP_CAT_3,
                IptcTag.URGENCY
        ));
    }

    /**
     * 名前を取得します。
     *
     * @return 名前
     */
    public String getName() {
        return mName;
    }

    /**
     * 名前を設定します。
     *
     * @param value 名前
     */
    public void setName(final String value) {
        // The getter returns whatever the helper produced for TITLE_OBJECT_NAME, which need not
        // equal the argument. Every other setter follows the same pattern with its own tag.
        mName = getTruncatedIptcValue(IptcTag.TITLE_OBJECT_NAME, value);
    }

    /**
     * コード番号を取得します。
     *
     * @return コード番号
     */
    public String getJobId() {
        return mJobId;
    }

    /**
     * コード番号を設定します。
     *
     * @param value コード番号
     */
    public void setJobId(final String value) {
        mJobId = getTruncatedIptcValue(IptcTag.JOB_ID_TRANS_REF, value);
    }

    /**
     * 指示を取得します。
     *
     * @return 指示
     */
    public String getInstructions() {
        return mInstructions;
    }

    /**
     * 指示を設定します。
     *
     * @param value 指示
     */
    public void setInstructions(final String value) {
        mInstructions = getTruncatedIptcValue(IptcTag.SPECIAL_INSTRUCTIONS, value);
    }

    /**
     * 編集状態を取得します。
     *
     * @return 編集状態
     */
    public String getEditStatus() {
        return mEditStatus;
    }

    /**
     * 編集状態を設定します。
     *
     * @param value 編集状態
     */
    public void setEditStatus(final String value) {
        mEditStatus = getTruncatedIptcValue(IptcTag.EDIT_STATUS, value);
    }

    /**
     * カテゴリを取得します。
     *
     * @return カテゴリ
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * カテゴリを設定します。
     *
     * @param value カテゴリ
     */
    public void setCategory(final String value) {
        mCategory = getTruncatedIptcValue(IptcTag.CATEGORY, value);
    }

    /**
     * 補足カテゴリ1を取得します。
     *
     * @return 補足カテゴリ1
     */
    public String getSuppCat1() {
        return mSuppCat1;
    }

    /**
     * 補足カテゴリ1を設定します。
     *
     * @param value 補足カテゴリ1
     */
    public void setSuppCat1(final String value) {
        mSuppCat1 = getTruncatedIptcValue(IptcTag.SUPP_CAT_1, value);
    }

    /**
     * 補足カテゴリ2を取得します。
     *
     * @return 補足カテゴリ2
     */
    public String getSuppCat2() {
        return mSuppCat2;
    }

    /**
     * 補足カテゴリ2を設定します。
     *
     * @param value 補足カテゴリ2
     */
    public void setSuppCat2(final String value) {
        mSuppCat2 = getTruncatedIptcValue(IptcTag.SUPP_CAT_2, value);
    }

    /**
     * 補足カテゴリ3を取得します。
     *
     * @return 補足カテゴリ3
     */
    public String getSuppCat3() {
        return mSuppCat3;
    }

    /**
     * 補足カテゴリ3を設定します。
     *
     * @param value 補足カテゴリ3
     */
    public void setSuppCat3(final String value) {
        mSuppCat3 = getTruncatedIptcValue(IptcTag.SUPP_CAT_3, value);
    }

    /**
     * 緊急度を取得します。
     *
     * @return 緊急度
     */
    public String getUrgency() {
        return mUrgency;
    }

    /**
     * 緊急度を設定します。
     *
     * @param value 緊急度
     */
    public void setUrgency(final String value) {
        mUrgency = getTruncatedIptcValue(IptcTag.URGENCY, value);
    }

    @NonNull
    @Override
    public StatusModel deepCopy() {
        // Values are copied through the setters rather than by direct field assignment, so each
        // one passes through getTruncatedIptcValue again. The copy shares no fields with this
        // instance beyond the String references the setters store.
        final StatusModel dest = new StatusModel();
        dest.setName(mName);
        dest.setJobId(mJobId);
        dest.setInstructions(mInstructions);
        dest.setEditStatus(mEditStatus);
        dest.setCategory(mCategory);
        dest.setSuppCat1(mSuppCat1);
        dest.setSuppCat2(mSuppCat2);
        dest.setSuppCat3(mSuppCat3);
        dest.setUrgency(mUrgency);
        return dest;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(final StatusModel dest) {
        // A new set is returned on each call, so callers own the result and may modify it.
        final Set<IptcTag> tags = new HashSet<>();
        if (dest == null) {
            // A null argument yields an empty set, not all tags, so a caller cannot tell null
            // apart from a model with no differences.
            return tags;
        }
        // Each call compares one field, passing this model's value first, then the other model's
        // value, then the tag to report. Duplicate tags collapse because the result is a set.
        tags.addAll(getDiffTags(mName, dest.getName(), IptcTag.TITLE_OBJECT_NAME));
        tags.addAll(getDiffTags(mJobId, dest.getJobId(), IptcTag.JOB_ID_TRANS_REF));
        tags.addAll(getDiffTags(mInstructions, dest.getInstructions(), IptcTag.SPECIAL_INSTRUCTIONS));
        tags.addAll(getDiffTags(mEditStatus, dest.getEditStatus(), IptcTag.EDIT_STATUS));
        tags.addAll(getDiffTags(mCategory, dest.getCategory(), IptcTag.CATEGORY));
        tags.addAll(getDiffTags(mSuppCat1, dest.getSuppCat1(), IptcTag.SUPP_CAT_1));
        tags.addAll(getDiffTags(mSuppCat2, dest.getSuppCat2(), IptcTag.SUPP_CAT_2));
        tags.addAll(getDiffTags(mSuppCat3, dest.getSuppCat3(), IptcTag.SUPP_CAT_3));
        tags.addAll(getDiffTags(mUrgency, dest.getUrgency(), IptcTag.URGENCY));
        return tags;
    }
}
