/*
 * Holds one dictionary's fields in plain Java form and converts them to and from
 * DictionaryRealmObject. The one-argument constructor reads a stored object, the no-argument
 * constructor starts a new user-created entry, and toRealmObject builds a fresh unmanaged object
 * for writing back. The sync status is kept here as an EnumObjectSyncStatus but stored as its
 * integer id, so find and getId translate between the two. isSame compares only the id, title and
 * genre fields, and leaves dates, creator, selection and status out.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper.EnumObjectSyncStatus;

/**
 * 辞書DTO.
 */
public class DictionaryDTO {

    private String mTitle;
    private String mId;
    private String mCreatedBy;
    private String mGenreGroupId;
    private String mGenreGroupName;
    private String mGenreId;
    private String mGenreName;
    private Date mLastUpdate;
    private Date mCreatedDate;
    private Date mSyncDate;
    private boolean mSelect;
    /**
     * Converted from the stored integer by EnumObjectSyncStatus.find in the copy constructor, and
     * back with getId in toRealmObject.
     */
    private EnumObjectSyncStatus mStatus;

    /**
     * RealmObjectからのコンストラクタ.
     */
    public DictionaryDTO(DictionaryRealmObject dictionary) {
        mTitle = dictionary.getTitle();
        mCreatedBy = dictionary.getCreatedBy();
        mGenreGroupId = dictionary.getGenreGroupId();
        mGenreGroupName = dictionary.getGenreGroupName();
        mGenreId = dictionary.getGenreId();
        mGenreName = dictionary.getGenreName();
        mLastUpdate = dictionary.getLastUpdate();
        mCreatedDate = dictionary.getCreatedDate();
        mSyncDate = dictionary.getSyncDate();
        mSelect = dictionary.isSelect();
        mId = dictionary.getId();
        mStatus = EnumObjectSyncStatus.find(dictionary.getStatus());
    }

    /**
     * デフォルトコンストラクタ.
     */
    public DictionaryDTO() {
        // The last-update, created and sync fields share this one Date instance, so a new entry
        // starts with all three equal.
        Date now = new Date();
        // A random UUID string gives the new entry the value that becomes DictionaryRealmObject's
        // primary key.
        mId = UUID.randomUUID().toString();
        mLastUpdate = now;
        mCreatedDate = now;
        mSyncDate = now;
        mCreatedBy = EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER.toString();
        // Genre fields start as empty strings rather than null, so isSame and later writes see
        // empty values until a genre is assigned.
        mGenreGroupId = "";
        mGenreGroupName = "";
        mGenreId = "";
        mGenreName = "";
        mSelect = false;
        mStatus = EnumObjectSyncStatus.ADDED;
    }

    /**
     * RealmObjectClassを生成.
     * @return RealmObject
     */
    public DictionaryRealmObject toRealmObject() {
        // Words are not copied, so the new object carries the empty word list and current user id
        // set by the DictionaryRealmObject constructor.
        final DictionaryRealmObject ret = new DictionaryRealmObject();
        ret.setId(mId);
        ret.setTitle(mTitle);
        ret.setCreatedBy(mCreatedBy);
        ret.setGenreGroupId(mGenreGroupId);
        ret.setGenreGroupName(mGenreGroupName);
        ret.setGenreId(mGenreId);
        ret.setGenreName(mGenreName);
        ret.setLastUpdate(mLastUpdate);
        ret.setSelect(mSelect);
        ret.setCreatedDate(mCreatedDate);
        // mStatus must be non-null here, because its id is read directly.
        ret.setStatus(mStatus.getId());
        ret.setSyncDate(mSyncDate);
        return ret;
    }

    /**
     * baseと一致するか.
     * @param compare 比較用
     * @return 一致であればtrue
     */
    public boolean isSame(DictionaryDTO compare) {
        if (compare == null) {
            return false;
        }
        // Two DTOs with the same id but different titles return false. Two that differ only in
        // dates, creator, select flag or status return true.
        return Objects.equals(mId, compare.mId) &&
                Objects.equals(mTitle, compare.mTitle) &&
                Objects.equals(mGenreGroupId, compare.mGenreGroupId) &&
                Objects.equals(mGenreGroupName, compare.mGenreGroupName) &&
                Objects.equals(mGenreId, compare.mGenreId) &&
                Objects.equals(mGenreName, compare.mGenreName);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public String getId() {
        return mId;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public String getGenreGroupId() {
        return mGenreGroupId;
    }

    public String getGenreGroupName() {
        return mGenreGroupName;
    }

    public String getGenreId() {
        return mGenreId;
    }

    public String getGenreName() {
        return mGenreName;
    }

    public Date getLastUpdate(){
        return mLastUpdate;
    }

    public void setLastUpdate(Date pLastUpdate){
        mLastUpdate = pLastUpdate;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Date pCreatedDate) {
        mCreatedDate = pCreatedDate;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean pSelect) {
        mSelect = pSelect;
    }

    public EnumObjectSyncStatus getStatus() {
        return mStatus;
    }

    public void setStatus(EnumObjectSyncStatus pStatus) {
        mStatus = pStatus;
    }

    public Date getSyncDate() {
        return mSyncDate;
    }

    public void setSyncDate(Date pSyncDate) {
        mSyncDate = pSyncDate;
    }
}
