package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

public class GetGenreListResult extends WebRequestResult {

    /**
     * Set once in the constructor; null when the body passed in is null.
     */
    public final String mRawBody;

    public GetGenreListResult(String body) {
        // The raw body is kept as is; parsing is left to the caller.
        mRawBody = body;
    }

}
