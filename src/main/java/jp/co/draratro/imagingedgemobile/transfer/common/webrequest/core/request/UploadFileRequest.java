/*
 * Uploads a local file in two steps: a JSON POST to the transfer items endpoint that returns an
 * upload URL, then a streamed upload of the file's raw bytes to that URL. request() first checks
 * that the file exists, then runs preUploadRequest() and then uploadBinaryFile(), with mUploadUrl
 * carrying the URL from the first step to the second. Each helper returns null to mean "carry on"
 * or a status to stop with. Each step also records its outcome in the shared mLastError, which
 * result() and onResponse() copy into the result handed to the listener.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.UploadFileContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.UploadFileListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.UploadFileResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpConnection;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileRequest extends WebRequestTask<UploadFileContext, UploadFileListener, UploadFileResult> {

    /**
     * Used only for the binary upload's HttpConnection; the pre-upload POST goes through the
     * inherited mHttpWebRequest instead.
     */
    private final String mUserAgent;
    /**
     * Filled from the pre-upload response's "upload_url" field; stays null if the response lacks
     * that key.
     */
    private String mUploadUrl;
    /**
     * 128 * 1024 = 131072 bytes read from the file per loop pass.
     */
    private static final int BUFFER_SIZE = 128 * 1024;

    /**
     * Starts as UNKNOWN and is overwritten by whichever step ends the request; result() and
     * onResponse() report its final value.
     */
    private UploadFileResult.UploadError mLastError;

    public UploadFileRequest(String authToken, String userAgent,
                             UploadFileContext context,
                             UploadFileListener listener) {
        super(authToken, context, listener, true);
        mUserAgent = userAgent;
        mLastError = UploadFileResult.UploadError.UNKNOWN;
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        try{
            File uploadFile = new File(mContext.getUploadFilePath());
            // A missing path or a directory both count as not found; the thrown exception lands in
            // the generic catch below, which keeps FILE_NOT_FOUND and returns UNKNOWN.
            if (!uploadFile.exists() || !uploadFile.isFile()) {
                mLastError = UploadFileResult.UploadError.FILE_NOT_FOUND;
                throw new IllegalStateException("file is not found.");
            }

            // A non-null status means the pre-upload failed and has already set mLastError.
            HttpWebRequest.HttpResponseStatus status = preUploadRequest();
            if (status != null) {
                return status;
            }

            status = uploadBinaryFile(mUploadUrl);
            if (status != null) {
                return status;
            }

            mLastError = UploadFileResult.UploadError.NONE;
            return HttpWebRequest.HttpResponseStatus.SUCCEEDED;
        } catch (InterruptedException e) {
            // cancelled
            DebugLogger.e(e.getMessage());
            // Rethrown rather than mapped to a status, so a cancellation reaches the caller as an
            // interrupt.
            throw e;
        }     
        catch (Exception e) {
            DebugLogger.e(e.getMessage());
            // Keeps the FILE_NOT_FOUND set above; any other unexpected exception replaces whatever
            // error was recorded with UNKNOWN.
            if (mLastError != UploadFileResult.UploadError.FILE_NOT_FOUND) {
                mLastError = UploadFileResult.UploadError.UNKNOWN;
            }
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        }


    }

    @Override
    public UploadFileResult result() {
        UploadFileResult result = new UploadFileResult();
        // Reports the context's file name, not the path that was read from disk.
        result.mUploadedFileName = mContext.getFileName();
        result.mUploadError = mLastError;
        return result;

    }

    @Override
    protected void onResponse(final UploadFileContext context,
                              WebRequestManager.ResponseStatus status,
                              UploadFileResult result) {
        if (mListener != null) {
            // With no result supplied, a bare one is built carrying only the last error; its file
            // name is left unset.
            if (result == null) {
                result = new UploadFileResult();
                result.mUploadError = mLastError;
            }
            // The status from the caller is passed through unchanged.
            mListener.onUploadUserLogFile(context, status, result);
        }
    }

    private HttpWebRequest.HttpResponseStatus preUploadRequest() throws InterruptedException {
        String url = getUploadFileUrl();

        // Sends the JSON body built by getQueryStringPreUpload() to the items endpoint.
        HttpWebRequest.HttpResponseStatus status = mHttpWebRequest.sendRequest("POST", url, getQueryStringPreUpload());

        // check response result
        status = checkPreUploadResponseResult(status);
        if (status != null) {
            return status;
        }
        // Null here means the upload URL is ready for uploadBinaryFile().
        return null;
    }

    private String getUploadFileUrl() {
        return WebRequestConst.WEB_API_URL + "/api/transfer/v1/items";
    }

    private String getQueryStringPreUpload() {
        // Only file_name goes through JSONObject.quote; tag and mime_type are appended as-is
        // between quotes, and file_size as a bare number. For tag "a", type "image/jpeg", name
        // photo.jpg and size 2048 the body is
        // {"tag":"a","mime_type":"image/jpeg","file_name":"photo.jpg","file_size":2048}.
        StringBuffer queryString = new StringBuffer();

        queryString.append("{");
        queryString.append("\"tag\":\"");
        queryString.append(mContext.getTag());
        queryString.append("\"");

        queryString.append(",");
        queryString.append("\"mime_type\":\"");
        queryString.append(mContext.getMimeType());
        queryString.append("\"");

        queryString.append(",");
        queryString.append("\"file_name\":");
        queryString.append(JSONObject.quote(mContext.getFileName()));

        queryString.append(",");
        queryString.append("\"file_size\":");
        queryString.append(mContext.getFileSize());

        queryString.append("}");

        return queryString.toString();
    }

    /**
     * @param responseStatus
     *
     * @return null when the upload URL was received, otherwise the failure status
     */
    private HttpWebRequest.HttpResponseStatus checkPreUploadResponseResult(
                             HttpWebRequest.HttpResponseStatus responseStatus) {
        // Three outcomes on SUCCEEDED: parsed with a non-empty URL gives null and NONE; parsed
        // without a URL gives UNKNOWN with SERVER_ERROR; a JSON parse failure gives UNKNOWN. Any
        // other status is returned as-is after mapping it to an upload error.
        if (responseStatus == HttpWebRequest.HttpResponseStatus.SUCCEEDED) {
            if (parseResponsePreUploadResult()) {
                if (TextUtils.isEmpty(mUploadUrl)) {
                    DebugLogger.e("mUploadUrl is empty.");
                    mLastError = UploadFileResult.UploadError.SERVER_ERROR;
                    return HttpWebRequest.HttpResponseStatus.UNKNOWN;
                }

                mLastError = UploadFileResult.UploadError.NONE;
                return null;
            } else {
                // mLastError is not touched on this path, so it keeps its earlier value (UNKNOWN
                // unless an earlier step changed it).
                return HttpWebRequest.HttpResponseStatus.UNKNOWN;
            }

        }

        mLastError = convertUploadError(responseStatus);
        return responseStatus;
    }


    private boolean parseResponsePreUploadResult() {
        try {
            JSONObject jsonObj = mHttpWebRequest.getBodyJson();
            // A missing key is not treated as a parse failure; the caller's empty-URL check turns
            // it into SERVER_ERROR.
            if (jsonObj.has("upload_url")) {
                mUploadUrl = jsonObj.getString("upload_url");
            }

            return true;
        } catch (JSONException e) {
            DebugLogger.e(e.getMessage());
        }
        return false;
    }

    /**
     * @param postUrl
     *
     * @return null on success, otherwise the failure status
     */
    private HttpWebRequest.HttpResponseStatus uploadBinaryFile(String postUrl) {
        HttpConnection connection = null;
        OutputStream os = null;
        InputStream fis = null;

        try {
            // The connection is created before the URL check, so it exists even when that check
            // fails.
            connection = new HttpConnection(null, mUserAgent);
            // Re-checks the URL so this method refuses an empty target on its own, reporting
            // SERVER_ERROR.
            if ((postUrl == null) || (postUrl.isEmpty())) {
                DebugLogger.e("uploadBinaryFile() : postURl is invalid.");
                mLastError = UploadFileResult.UploadError.SERVER_ERROR;
                return HttpWebRequest.HttpResponseStatus.SERVER_ERROR;
            }

            File uploadFile = new File(mContext.getUploadFilePath());
            fis = new FileInputStream(uploadFile);
            // The returned stream is the request body, sent with the context's MIME type.
            os = connection.openForUpload(postUrl, mContext.getMimeType());

            byte[] buffer = new byte[BUFFER_SIZE];
            int readin = 0;

            // read returns -1 at end of file, so the > 0 test ends the loop; each chunk is flushed
            // as soon as it is written.
            while ((readin = fis.read(buffer, 0, BUFFER_SIZE)) > 0) {
                os.write(buffer, 0, readin);
                os.flush();
            }

            os.flush();

        } catch (MalformedURLException e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.CONNECTION_ERROR;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        } catch (FileNotFoundException e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.FILE_NOT_FOUND;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        } catch (IOException e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.CONNECTION_ERROR;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        } catch (OutOfMemoryError e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.CONNECTION_ERROR;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    DebugLogger.e(e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    DebugLogger.e(e.getMessage());
                }
            }
        }

        // Reached only when the write loop finished without any catch returning early.
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.CONNECTION_ERROR;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
            mLastError = UploadFileResult.UploadError.CONNECTION_ERROR;
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        }
        // Only 200 and 201 count as success. Any other code yields UNKNOWN: 502 maps to
        // BAD_GATEWAY, 503 to SERVICE_UNAVAILABLE, and anything else (for example 404 or 500) to
        // SERVER_ERROR.
        if ((responseCode == HttpURLConnection.HTTP_OK)
                || (responseCode == HttpURLConnection.HTTP_CREATED)) {
            return null;
        } else {
            switch (responseCode) {
                case 502:
                    mLastError = UploadFileResult.UploadError.BAD_GATEWAY;
                    break;
                case 503:
                    mLastError = UploadFileResult.UploadError.SERVICE_UNAVAILABLE;
                    break;
                default:
                    mLastError = UploadFileResult.UploadError.SERVER_ERROR;
                    break;
            }
            return HttpWebRequest.HttpResponseStatus.UNKNOWN;
        }
    }

    /**
     * @param status
     *
     * @return uploadErrorStatus
     */
    private UploadFileResult.UploadError convertUploadError(HttpWebRequest.HttpResponseStatus status) {
        // Connection, URL and client-side request failures all fall into CONNECTION_ERROR;
        // statuses not listed, such as UNKNOWN, map to UNKNOWN.
        UploadFileResult.UploadError errorStatus = UploadFileResult.UploadError.UNKNOWN;
        switch (status) {
            case SUCCEEDED:
                errorStatus = UploadFileResult.UploadError.NONE;
                break;
            case CONNECTION_ERROR:
            case INVALID_URL:
                errorStatus = UploadFileResult.UploadError.CONNECTION_ERROR;
                break;
            case CLIENT_ERROR:
            case INVALID_REQUEST:
            case NOT_FOUND:
                errorStatus = UploadFileResult.UploadError.CONNECTION_ERROR;
                break;
            case TOKEN_EXPIRED:
                errorStatus = UploadFileResult.UploadError.TOKEN_EXPIRED;
                break;
            case SERVER_ERROR:
                errorStatus = UploadFileResult.UploadError.SERVER_ERROR;
                break;
            default:
                errorStatus = UploadFileResult.UploadError.UNKNOWN;
                break;
        }
        return errorStatus;
    }

}
