/*
 * Immutable holder of the values needed to fetch one cloud object: account, container, prefix,
 * uuid, extension and last-modified date. PreUploadObjectParams wraps it and forwards its getters,
 * so it also describes an object on its way to upload.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params;

import java.util.Date;

/**
 * 画像情報取得に必要なパラメータ
 */
public class GetObjectParams {
    private final String mAccount;
    private final String mContainer;
    private final String mPrefix;
    private final String mUuid;
    private final Date mLastModified;
    private final String mExtension;

    public GetObjectParams(String account, String container, String prefix, String uuid, String extension, Date lastModified) {
        this.mAccount = account;
        this.mContainer = container;
        this.mPrefix = prefix;
        this.mUuid = uuid;
        this.mExtension = extension;
        this.mLastModified = lastModified;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getContainer() {
        return mContainer;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * Builds the name as uuid, a dot and the extension, so uuid "abc" with extension "arw" yields
     * "abc.arw".
     */
    public String getObjectName() {
        return this.mUuid +
                "." +
                this.mExtension;
    }

    public Date getLastModified() {
        return mLastModified;
    }
}
