/*
 * Carries one opaque user-data object through a web request; subclasses add the request-specific
 * parameters beside it.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core;

/**
 * WEB通信で使用する追加情報
 * <p/>
 */
public class WebRequestContext {

    /**
     * 属性
     */
    private Object mUserData;

    /**
     * コンストラクタ
     */
    public WebRequestContext(Object userData) {
        mUserData = userData;
    }

    /**
     * ユーザーデータ取得メソッド
     */
    public Object getUserData() {
        return mUserData;
    }

}
