/*
 * Immutable holder of the account, container and prefix that locate a cloud folder whose object
 * list is fetched; unlike the per-object params it has no uuid or extension.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params;

/**
 * クラウド画像一覧取得に必要なパラメータ
 */
public class GetObjectInfoListParams {
    private final String mAccount;
    private final String mContainer;
    private final String mPrefix;

    public GetObjectInfoListParams(String account, String container, String prefix) {
        this.mAccount = account;
        this.mContainer = container;
        this.mPrefix = prefix;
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
}
