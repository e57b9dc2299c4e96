/*
 * Parcelable record for one media store entry: its id, relative path, display name and size. It
 * carries this data between components. The parcel constructor must read the fields in the same
 * order writeToParcel writes them: id, relative path, display name, size. Changing one order
 * without the other mixes up the fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaStoreDataItem implements Parcelable {

    public MediaStoreDataItem(long id, String relativePath, String displayName, long size){
        mId = id;
        mRelativePath = relativePath;
        mDisplayName = displayName;
        mSize = size;
    }

    protected MediaStoreDataItem(Parcel in) {
        mId = in.readLong();
        mRelativePath = in.readString();
        mDisplayName = in.readString();
        mSize = in.readLong();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the parcel constructor, and newArray
     * allocates an empty array of the given size.
     */
    public static final Creator<MediaStoreDataItem> CREATOR = new Creator<MediaStoreDataItem>() {
        @Override
        public MediaStoreDataItem createFromParcel(Parcel in) {
            return new MediaStoreDataItem(in);
        }

        @Override
        public MediaStoreDataItem[] newArray(int size) {
            return new MediaStoreDataItem[size];
        }
    };

    public String getDisplayName(){
        return mDisplayName;
    }

    public String getRelativePath(){
        return mRelativePath;
    }

    public long getId() {
        return mId;
    }

    public long getSize(){
        return mSize;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mRelativePath);
        dest.writeString(mDisplayName);
        dest.writeLong(mSize);
    }

    private long mId;
    private String mRelativePath;
    private String mDisplayName;
    private long mSize;

}
