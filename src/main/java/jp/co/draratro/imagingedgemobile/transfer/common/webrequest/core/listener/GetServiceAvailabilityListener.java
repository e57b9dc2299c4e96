/*
 * Callback contract for the service availability check that GetServiceAvailabilityRequest runs.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetServiceAvailabilityResult;

public interface GetServiceAvailabilityListener extends WebRequestListener {
    /**
     * No context is passed because that request is built without one; result is null if the body
     * could not be parsed.
     */
    void onGetServiceAvailabilityResponse(WebRequestManager.ResponseStatus status, GetServiceAvailabilityResult result);
}
