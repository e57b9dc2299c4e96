/*
 * Carries one caption template between Realm storage, the screens and Parcel handoffs. The no-arg
 * constructor builds a new record with a random UUID, the current user id, status ADDED, and the
 * created, modified and sync dates all set to one shared instant. The Realm constructor and
 * toRealmObject copy every field in each direction, converting the status between the enum and its
 * int id. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * with -1 standing for a null date.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper;

public class CaptionTemplateDTO implements Parcelable {
    private String mId;
    private Date mCreatedDate;
    /**
     * Title and caption are public as well as having setters, so other code may change them
     * directly.
     */
    public String mTitle;
    public String mCaption;
    private String mUserId;
    private Date mModifiedDate;
    private Date mSyncDate;
    /**
     * Must be non-null before toRealmObject or writeToParcel is called, because both of them call
     * getId on it.
     */
    private CloudSyncHelper.EnumObjectSyncStatus mStatus;

    public CaptionTemplateDTO() {
        Date current = new Date();
        this.mId = UUID.randomUUID().toString();
        this.mCreatedDate = current;
        this.mUserId = AuthUtil.getUserId();
        this.mModifiedDate = current;
        this.mSyncDate = current;
        this.mStatus = CloudSyncHelper.EnumObjectSyncStatus.ADDED;
    }

    public CaptionTemplateDTO(CaptionTemplateRealmObject realmObject) {
        this.mCaption = realmObject.getCaption();
        this.mTitle = realmObject.getTitle();
        this.mId = realmObject.getId();
        this.mCreatedDate = realmObject.getCreatedDate();
        this.mUserId = realmObject.getUserId();
        this.mModifiedDate = realmObject.getModifiedDate();
        this.mSyncDate = realmObject.getSyncDate();
        this.mStatus = CloudSyncHelper.EnumObjectSyncStatus.find(realmObject.getStatus());
    }

    /**
     * Reads title, caption, id, created date, user id, modified date, sync date and status. This
     * matches the write order in writeToParcel exactly, so any new field must be added at the same
     * position in both.
     */
    protected CaptionTemplateDTO(Parcel in) {
        this.mTitle = in.readString();
        this.mCaption = in.readString();
        this.mId = in.readString();
        long temp = in.readLong();
        // -1 is the marker that writeToParcel writes for a null date.
        this.mCreatedDate = temp == -1 ? null : new Date(temp);
        this.mUserId = in.readString();
        temp = in.readLong();
        this.mModifiedDate = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        this.mSyncDate = temp == -1 ? null : new Date(temp);
        this.mStatus = CloudSyncHelper.EnumObjectSyncStatus.find(in.readInt());
    }

    public static final Creator<CaptionTemplateDTO> CREATOR = new Creator<CaptionTemplateDTO>() {
        @Override
        public CaptionTemplateDTO createFromParcel(Parcel in) {
            return new CaptionTemplateDTO(in);
        }

        @Override
        public CaptionTemplateDTO[] newArray(int size) {
            return new CaptionTemplateDTO[size];
        }
    };

    /**
     * Compares id, title, caption, user id, modified date and status, but ignores the created and
     * sync dates. Two copies that differ only in sync date therefore count as the same. This
     * method does not override equals.
     */
    public boolean isSame(CaptionTemplateDTO dto) {
        if (dto == null) {
            return false;
        }
        return Objects.equals(mId, dto.mId)
                && Objects.equals(mTitle, dto.mTitle)
                && Objects.equals(mCaption, dto.mCaption)
                && Objects.equals(mUserId, dto.mUserId)
                && Objects.equals(mModifiedDate, dto.mModifiedDate)
                && mStatus == dto.mStatus;
    }

    public String getId() {
        return mId;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        this.mCaption = caption;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public Date getModifiedDate() {
        return mModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.mModifiedDate = modifiedDate;
    }

    public Date getSyncDate() { return mSyncDate; }

    public void setSyncDate(Date syncDate) { this.mSyncDate = syncDate; }

    public CloudSyncHelper.EnumObjectSyncStatus getStatus() { return mStatus; }

    public void setStatus(CloudSyncHelper.EnumObjectSyncStatus status) { this.mStatus = status; }

    /**
     * Returns an unmanaged object. It is stored only when passed to copyToRealmOrUpdate, as
     * CaptionTemplateDAO.add does.
     */
    public CaptionTemplateRealmObject toRealmObject() {
        CaptionTemplateRealmObject realmObject = new CaptionTemplateRealmObject();
        realmObject.setTitle(mTitle);
        realmObject.setCaption(mCaption);
        realmObject.setId(mId);
        realmObject.setCreatedDate(mCreatedDate);
        realmObject.setUserId(mUserId);
        realmObject.setModifiedDate(mModifiedDate);
        realmObject.setSyncDate(mSyncDate);
        realmObject.setStatus(mStatus.getId());
        return realmObject;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mCaption);
        dest.writeString(this.mId);
        dest.writeLong(this.mCreatedDate != null ? this.mCreatedDate.getTime() : -1);
        dest.writeString(this.mUserId);
        dest.writeLong(this.mModifiedDate != null ? this.mModifiedDate.getTime() : -1);
        dest.writeLong(this.mSyncDate != null ? this.mSyncDate.getTime() : -1);
        dest.writeInt(this.mStatus.getId());
    }

}
