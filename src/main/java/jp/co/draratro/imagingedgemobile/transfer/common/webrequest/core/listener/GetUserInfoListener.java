/*
 * Callback contract through which GetUserInfoRequest delivers the outcome of its /api/v1/user/me
 * lookup.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;

public interface GetUserInfoListener extends WebRequestListener {
    /**
     * Only status and result arrive; result is null whenever parsing the response body threw an
     * exception.
     */
    void onGetUserInfoResponse(WebRequestManager.ResponseStatus status, GetUserInfoResult result);
}
