package jp.co.draratro.imagingedgemobile.transfer.common.webrequest;

/**
 * A class that manages information of web request exception.
 *
 */
public class WebRequestException extends Exception {

    /**
     * Carries only a response status and no message text.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Class constructor.
     *
     * @param status
     *            Response status.
     */
    public WebRequestException(WebRequestManager.ResponseStatus status) {
        mStatus = status;
    }

    /**
     * Get status of response.
     *
     * @return Response status.
     */
    public WebRequestManager.ResponseStatus getResponseStatus() {
        return mStatus;
    }

    private WebRequestManager.ResponseStatus mStatus;
}
