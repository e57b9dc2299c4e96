/*
 * Carries a language value with the user data for a genre list request; getLang returns it
 * unchanged.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

public class GetGenreListContext extends WebRequestContext {

    private final String mLang;

    public GetGenreListContext(String lang, Object userData) {
        super(userData);
        mLang = lang;
    }

    public String getLang() {
        return mLang;
    }
}
