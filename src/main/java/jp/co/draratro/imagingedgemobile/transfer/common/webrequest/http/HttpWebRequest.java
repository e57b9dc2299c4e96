/*
 * Sends one HTTP request through an HttpConnection and turns the outcome into an
 * HttpResponseStatus. sendRequest retries sendRequestInternal on connection and server errors.
 * sendRequestInternal builds the URL, opens the connection with an authorization header, writes
 * any body and classifies the status code, throwing HttpException internally so every failure
 * reaches one result. The connection from the last attempt stays in mConnection, so the getBody
 * methods read that response, and close must be called afterwards to release it. Thread
 * interruption is checked between steps and surfaces as InterruptedException.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpWebRequest {
    // valid response values
    public enum HttpResponseStatus {
        /**
         * Returned when a status code falls outside the 2xx, 4xx and 5xx ranges, such as 304, or
         * when an unexpected exception occurs.
         */
        UNKNOWN,
        SUCCEEDED,
        CONNECTION_ERROR,
        INVALID_URL,
        CLIENT_ERROR,
        INVALID_REQUEST,
        LIMIT_REACHED,
        NOT_FOUND,
        TOKEN_EXPIRED,
        SERVER_ERROR,
        CANCELED
    }

    private static final int REQUEST_RETRY_COUNT = 3;
    private static final int REQUEST_RETRY_INTERVAL_MSEC = 1000;

    private final String mUserAgent;
    private final String mAuthScheme;
    private final String mOAuthToken;
    /**
     * Passed to HttpConnection.open to decide whether the Authorization header is sent.
     */
    private final boolean mIsNeedAuth;
    /**
     * Holds the connection of the most recent attempt so the response body can be read after
     * sendRequest returns.
     */
    private HttpConnection mConnection;

    public HttpWebRequest(String userAgent, String authScheme, String oAuthToken, boolean isNeedAuth) {
        super();
        mUserAgent = userAgent;
        mAuthScheme = authScheme;
        mOAuthToken = oAuthToken;
        mIsNeedAuth = isNeedAuth;
    }

    /**
     * True only for POST and PUT, whatever the content, so those methods always open a body
     * stream.
     */
    private static boolean isRequiredRequestBody(final String method, final String content) {
        if (TextUtils.isEmpty(method)) {
            DebugLogger.e("method == empty");
            return false;
        }

        if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
            return true;
        }

        return false;
    }

    /**
     * For GET, HEAD and DELETE with non-empty content, the content is appended as a query string,
     * e.g. "/items" with "id=5" gives "/items?id=5"; other methods keep the URL and send content
     * as the body. An empty method or content returns url unchanged.
     */
    private static String createRequestUrl(final String method, final String url,
                                           final String content) {
        String readyUrl = "";

        if (TextUtils.isEmpty(method)) {
            DebugLogger.e("method == empty");
            return url;
        }

        if (TextUtils.isEmpty(content)) {
            return url;
        }

        if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("HEAD")
                || method.equalsIgnoreCase("DELETE")) {
            readyUrl = url + "?" + content;
        } else {
            readyUrl = url;
        }

        return readyUrl;
    }

    /**
     * Encodes the content as UTF-8 and flushes so the whole body reaches the connection before the
     * response is requested.
     */
    private static void writeRequestBody(OutputStream os, final String content) throws IOException {
        byte[] data = content.getBytes("UTF-8");
        os.write(data);
        os.flush();
    }

    /**
     * Returns the status of the final attempt; any status other than CONNECTION_ERROR or
     * SERVER_ERROR ends the loop at once.
     */
    public HttpResponseStatus sendRequest(final String method, final String url,
                                          final String content) throws InterruptedException {
        // valid response values
        HttpResponseStatus responseStatus = HttpResponseStatus.UNKNOWN;

        int retry = 0;
        // With three attempts the waits before them are 0, 1000 and 2000 ms, because the sleep is
        // the interval times the retries already made; if all three fail, the last error status is
        // returned.
        while (retry < REQUEST_RETRY_COUNT) {
            // cancel task if the thread is interrupted
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Sleep
            Thread.sleep(REQUEST_RETRY_INTERVAL_MSEC * retry);

            // Request
            responseStatus = sendRequestInternal(method, url, content);

            // Retry
            switch (responseStatus) {
                case CONNECTION_ERROR:
                case SERVER_ERROR:
                    retry++;
                    DebugLogger.e("[RETRY:" + retry + "] " + responseStatus + " : " + method + " : " + url + ":" + content);
                    continue;
                default:/* do nothing */
            }
            break;
        }
        return responseStatus;
    }

    /**
     * Every failure path throws HttpException inside the try so one catch sets the status;
     * interruption is rethrown instead, so the caller gets the exception rather than CANCELED.
     */
    private HttpResponseStatus sendRequestInternal(final String method, final String url,
                                                   final String content) throws InterruptedException {
        // valid response values
        HttpResponseStatus responseStatus = HttpResponseStatus.UNKNOWN;
        int responseCode = 0;
        String requestUrlText = null;
        long start = 0;
        // Timing and request and response logging happen only in debug builds.
        if (BuildImage.isDebug()) {
            start = System.currentTimeMillis();
        }

        try {
            // create request url
            requestUrlText = createRequestUrl(method, url, content);
            // createRequestUrl returns url itself in its early cases, so an empty url maps to
            // INVALID_URL before any connection is made.
            if (TextUtils.isEmpty(requestUrlText)) {
                throw new HttpException(HttpResponseStatus.INVALID_URL);
            }
            if (BuildImage.isDebug()) {
                DebugLogger.e("[REQ]\t" + method + " " + requestUrlText + ", param " + content);
            }

            // create auth header parameter
            String authHeader = null;
            // The value is the scheme and token joined by a space, e.g. scheme "Bearer" and token
            // "T" give "Bearer T"; it is never null, so whether it is sent depends only on
            // mIsNeedAuth.
            authHeader = mAuthScheme + " " + mOAuthToken;

            // connect
            mConnection = new HttpConnection(authHeader, mUserAgent);
            OutputStream os = null;
            try {
                // create and open url connection
                final boolean requiredRequestBody = isRequiredRequestBody(method, content);
                os = mConnection.open(requestUrlText, method, requiredRequestBody, mIsNeedAuth);

                // write content body
                if (os != null) {
                    // A body is written only when open returned a stream, that is for POST and
                    // PUT.
                    writeRequestBody(os, content);
                }

            } catch (MalformedURLException e) {
                DebugLogger.e(e.getMessage());
                throw new HttpException(HttpResponseStatus.INVALID_URL);
            } catch (IOException e) {
                DebugLogger.e(e.getMessage());
                // Failures while opening the connection or writing the body count as connection
                // errors, which sendRequest retries.
                throw new HttpException(HttpResponseStatus.CONNECTION_ERROR);
            }
            // cancel task if the thread is interrupted
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // get response code
            try {
                // Reading the code waits for the server's reply, bounded by the read timeout; a
                // timeout counts as a connection error.
                responseCode = mConnection.getResponseCode();
            } catch (SocketTimeoutException e) {
                DebugLogger.e(e.getMessage());
                throw new HttpException(HttpResponseStatus.CONNECTION_ERROR);
            } catch (IOException e) {
                String errorMsg = e.getMessage();
                DebugLogger.e("IOException: " + errorMsg);
                // An IOException mentioning an authentication challenge is treated like a 401, as
                // an expired token.
                if (errorMsg != null && errorMsg.contains("authentication challenge")) {
                    throw new HttpException(HttpResponseStatus.TOKEN_EXPIRED);
                } else {
                    throw new HttpException(HttpResponseStatus.CONNECTION_ERROR);
                }
            }
            // cancel task if the thread is interrupted
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            /*
             * check response code 200s: success 400s: client error 500s: server
             * error
             */
            final boolean success = (200 <= responseCode && responseCode <= 299);
            // 2xx is success; 400, 401 and 404 get their own statuses, and other 4xx codes, for
            // example 403, become CLIENT_ERROR.
            if (success) {
                responseStatus = HttpResponseStatus.SUCCEEDED;
            } else {
                final boolean clientError = (400 <= responseCode && responseCode <= 499);
                if (clientError) {
                    if (responseCode == 400) {
                        throw new HttpException(HttpResponseStatus.INVALID_REQUEST);
                    } else if (responseCode == 401) {
                        throw new HttpException(HttpResponseStatus.TOKEN_EXPIRED);
                    } else if (responseCode == 404) {// 404 error
                        throw new HttpException(HttpResponseStatus.NOT_FOUND);
                    } else {// other client error
                        throw new HttpException(HttpResponseStatus.CLIENT_ERROR);
                    }
                } else {
                    final boolean serverError = (500 <= responseCode && responseCode <= 599);
                    if (serverError) {
                        // Any 5xx maps to SERVER_ERROR, which sendRequest retries.
                        throw new HttpException(HttpResponseStatus.SERVER_ERROR);
                    }
                }
            }
        } catch (InterruptedException e) {
            DebugLogger.e("InterruptedException: " + requestUrlText);
            responseStatus = HttpResponseStatus.CANCELED;
            throw e;
        } catch (HttpException e) {
            responseStatus = e.getHttpResponseStatus();
            DebugLogger.e("[Exception] " + responseStatus + " " +
                    responseCode + " " + (TextUtils.isEmpty(requestUrlText) ? "(empty)" : requestUrlText.toString()));
        } catch (Exception e) {
            // Any other exception is only logged and leaves the status UNKNOWN.
            DebugLogger.e(e.getMessage());
        }

        if (BuildImage.isDebug()) {
            StringBuilder log = new StringBuilder("[RES]\t");
            log.append(method).append(" ");
            log.append(!TextUtils.isEmpty(requestUrlText) ? requestUrlText : "(empty)").append('\t');
            log.append(responseCode).append('\t');
            log.append(responseStatus).append('\t');
            log.append(System.currentTimeMillis() - start);
            DebugLogger.e(log.toString());
        }

        return responseStatus;
    }

    /**
     * Releases the connection from the last request; call it after reading the body, since the
     * getBody methods return null once it is cleared.
     */
    public void close() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
    }

    /**
     * Returns null before any request or after close, otherwise the body decoded as UTF-8.
     */
    public String getBodyString() {
        if (mConnection == null) {
            DebugLogger.e("mConnection == null");
            return null;
        }

        return mConnection.getResponseString();
    }

    /**
     * Like getBodyString but returns the raw bytes, or null when there is no connection or no
     * readable body.
     */
    public byte[] getBodyBytes() {
        if (mConnection == null) {
            DebugLogger.e("mConnection == null");
            return null;
        }

        return mConnection.getResponseBytes();
    }

    /**
     * Parses the UTF-8 body and throws JSONException when it is not a JSON object.
     */
    public JSONObject getBodyJson() throws JSONException {
        return new JSONObject(getBodyString());
    }

    /**
     * Returns the response stream, already gzip-decoded when needed; the stream is closed by
     * close, not by this method.
     */
    public InputStream getBodyStream() {
        if (mConnection == null) {
            DebugLogger.e("mConnection == null");
            return null;
        }

        return mConnection.getResponse();
    }
}
