/*
 * Plain, parcelable form of one shortcut that belongs to a parent record identified by parentId.
 * New shortcuts get a random UUID id. toRealmObject turns the DTO into an unmanaged
 * ShortcutRealmObject using a sequence the caller supplies. The Parcel path carries only the id,
 * shortcut text and parent id, which are the same three fields isSame compares.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.UUID;

/**
 * ショートカットDTO.
 */
public class ShortcutDTO implements Parcelable {

    private String mId;
    private String mShortcut;
    private String mParentId;

    public ShortcutDTO(String parentId) {
        // Leaves the shortcut text null until setShortcut is called.
        this(parentId, null);
    }

    public ShortcutDTO(String parentId, String shortcut) {
        mId = UUID.randomUUID().toString();
        mParentId = parentId;
        mShortcut = shortcut;
    }

    public ShortcutDTO(ShortcutRealmObject shortcutRealmObject) {
        mId = shortcutRealmObject.getId();
        mParentId = shortcutRealmObject.getParentId();
        mShortcut = shortcutRealmObject.getShortcut();
    }

    /**
     * RealmObjectClassを生成.
     * @return RealmObject
     */
    public ShortcutRealmObject toRealmObject(int sequence) {
        // The DTO holds no sequence, so the caller sets the stored position on each write.
        final ShortcutRealmObject ret = new ShortcutRealmObject();
        ret.setId(mId);
        ret.setParentId(mParentId);
        ret.setShortcut(mShortcut);
        ret.setSequence(sequence);
        return ret;
    }

    /**
     * baseと一致するか.
     * @param compare 比較用
     * @return 一致であればtrue
     */
    public boolean isSame(ShortcutDTO compare) {
        if (compare == null) {
            return false;
        }
        return Objects.equals(mId, compare.mId) &&
                Objects.equals(mParentId, compare.mParentId) &&
                Objects.equals(mShortcut, compare.mShortcut);
    }

    public String getParentId() {
        return mParentId;
    }

    public String getId() {
        return mId;
    }

    public String getShortcut() {
        return mShortcut;
    }

    public void setShortcut(String pShortcut) {
        this.mShortcut = pShortcut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 連番は不要
        dest.writeString(mId);
        // The write order id, shortcut, parentId must match the reads in the Parcel constructor,
        // or the fields come back swapped.
        dest.writeString(mShortcut);
        dest.writeString(mParentId);
    }

    protected ShortcutDTO(Parcel in) {
        mId = in.readString();
        mShortcut = in.readString();
        mParentId = in.readString();
    }

    /**
     * Parcelable requires this, so Android can rebuild ShortcutDTO instances and arrays from a
     * Parcel.
     */
    public static final Creator<ShortcutDTO> CREATOR = new Creator<ShortcutDTO>() {
        @Override
        public ShortcutDTO createFromParcel(Parcel in) {
            return new ShortcutDTO(in);
        }

        @Override
        public ShortcutDTO[] newArray(int size) {
            return new ShortcutDTO[size];
        }
    };
}
