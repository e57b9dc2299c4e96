/*
 * Last stage of the upload parameter chain: adds the upload URL to a PreUploadObjectParams and
 * forwards all other getters, including the byte payload and the inner GetObjectParams, through
 * that object without holding any copy of its own.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params;

import java.util.Date;

/**
 * アップロードに必要なパラメータ
 */
@SuppressWarnings("WeakerAccess")
public class UploadObjectParams {
    private final String mUrlUpload;
    private final PreUploadObjectParams mParams;

    public UploadObjectParams(String urlUpload, PreUploadObjectParams preUploadObjectParams) {
        this.mUrlUpload = urlUpload;
        this.mParams = preUploadObjectParams;
    }

    public String getUrlUpload() {
        return mUrlUpload;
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

    /**
     * Returns the array held by the wrapped PreUploadObjectParams, which is the copy made in its
     * constructor.
     */
    public byte[] getValue() {
        return mParams.getValue();
    }

    public GetObjectParams getGetObjectParams() {
        return mParams.getGetObjectParams();
    }

}
