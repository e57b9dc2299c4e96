/*
 * Pairs a GetObjectParams with the file bytes to upload and forwards every identifying getter to
 * it; UploadObjectParams in turn wraps this object together with an upload URL.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class PreUploadObjectParams {
    private final GetObjectParams mParams;
    private final byte[] mValue;

    /**
     * Builds the GetObjectParams from the separate values, then takes the same path as the
     * two-argument constructor.
     */
    public PreUploadObjectParams(String account, String container, String prefix, String uuid, String extension, Date lastModified, byte[] value) {
        this(new GetObjectParams(account, container, prefix, uuid, extension, lastModified), value);
    }

    public PreUploadObjectParams(GetObjectParams params, byte[] value) {
        this.mParams = params;
        // Copies value into a new array of equal length, so later edits to the caller's array
        // leave the stored bytes unchanged; a null value fails when its length is read.
        byte[] fileData = new byte[value.length];
        System.arraycopy(value, 0, fileData, 0, value.length);
        this.mValue = fileData;
    }

    public String getUuid() {
        return mParams.getUuid();
    }

    public String getAccount() {
        return mParams.getAccount();
    }

    public String getContainer() {
        return mParams.getContainer();
    }

    public String getPrefix() {
        return mParams.getPrefix();
    }

    public String getObjectName() {
        return mParams.getObjectName();
    }

    public Date getLastModified() {
        return mParams.getLastModified();
    }

    public byte[] getValue() {
        return mValue;
    }

    public GetObjectParams getGetObjectParams() {
        return mParams;
    }

}
