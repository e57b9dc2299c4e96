/*
 * Callback contract through which SignOutRequest reports the outcome of its token DELETE.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.SignOutResult;

public interface SignOutListener extends WebRequestListener {
    /**
     * Only status and result are passed; result is null when parsing the reply threw.
     */
    void onSignOutResponse(WebRequestManager.ResponseStatus status, SignOutResult result);
}
