/*
 * Callback contract for the token request: GetAuthTokenRequest calls it once the response is
 * handled, passing back the context the request was built with.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult;

public interface GetAuthTokenListener extends WebRequestListener {
    /**
     * Receives the original context, the response status and the parsed result; result is null
     * when GetAuthTokenRequest could not build it from the body.
     */
    void onGetAuthTokenResponse(GetAuthTokenContext context, WebRequestManager.ResponseStatus status, GetAuthTokenResult result);
}
