/*
 * Checked exception carrying the HttpResponseStatus that a failure is mapped to, read back through
 * getHttpResponseStatus.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http;

class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private HttpWebRequest.HttpResponseStatus mStatus;

    HttpException(HttpWebRequest.HttpResponseStatus status) {
        mStatus = status;
    }

    HttpWebRequest.HttpResponseStatus getHttpResponseStatus() {
        return mStatus;
    }
}
