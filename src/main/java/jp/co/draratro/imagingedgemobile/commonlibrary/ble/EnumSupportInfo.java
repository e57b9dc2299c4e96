/*
 * Maps each support-information data type to its numeric code; getDataType returns the code found
 * in an entry's 2-byte type field, and the enum holds no other state.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

/**
 * Data types in the camera's support information. Each entry of the support information is a
 * 2-byte big-endian data type followed by a 1-byte support flag.
 */
public enum EnumSupportInfo {
    /** Fetching the list of access points the camera sees (the same type btconnection reads as ApListFetching). */
    CAMERA_APLIST(0x0E);

    private final int mDataType;

    EnumSupportInfo(int dataType) {
        mDataType = dataType;
    }

    public int getDataType() {
        return mDataType;
    }
}
