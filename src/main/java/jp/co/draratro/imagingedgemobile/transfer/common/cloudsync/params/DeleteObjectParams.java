/*
 * Immutable holder of the values needed to delete one cloud object: account, container and prefix
 * locate it, and the uuid and extension are joined by getObjectName into the object name.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params;

/**
 * 削除に必要なパラメータ
 */
public class DeleteObjectParams {
    private final String mAccount;
    private final String mContainer;
    private final String mPrefix;
    private final String mUuid;
    private final String mExtension;

    public DeleteObjectParams(String account, String container, String prefix, String uuid, String extension) {
        this.mAccount = account;
        this.mContainer = container;
        this.mPrefix = prefix;
        this.mUuid = uuid;
        this.mExtension = extension;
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
     * Joins uuid and extension with a dot, so uuid "abc" and extension "jpg" give "abc.jpg".
     */
    public String getObjectName() {
        return this.mUuid +
                "." +
                this.mExtension;
    }
}
