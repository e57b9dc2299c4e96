/*
 * Wraps one HttpURLConnection and the streams opened on it for a single request. open or
 * openForUpload must be called first: they create the connection and, when a body is sent, the
 * output stream the caller writes to. getResponse then picks the normal or error stream by status
 * code and wraps it in a GZIP decoder when the response is gzip-encoded. getResponseBytes and
 * getResponseString read that stream to its end. close releases both streams and the connection,
 * and the three fields are shared state replaced by each open call.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

public class HttpConnection {
    private static final int CHUNK_SIZE = 1 * 1024 * 1024;

    /**
     * Constant true, so deodeGZip checks the Content-Encoding header on every response.
     */
    private static final boolean USE_GZIP_REQUEST_HEADER_PARAM = true;
    private final String mAuthHeader;
    private final String mUserAgent;

    /**
     * Set by open or openForUpload and cleared by close; the response methods assume it has been
     * set.
     */
    private HttpURLConnection mConnection;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    /**
     * Both timeouts are in milliseconds, so connecting and each read wait up to 30 seconds.
     */
    private final static int CONNECTION_TIMEOUT = 30000;
    private final static int READ_TIMEOUT = 30000;

    public HttpConnection(String authHeader, String userAgent) {
        mAuthHeader = authHeader;
        mUserAgent = userAgent;
    }

    /**
     * Closes the output stream, input stream and connection in that order; close errors are only
     * logged, each field is nulled, and a second call does nothing.
     */
    public void close() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                DebugLogger.e(e.getMessage());
            }
            mOutputStream = null;
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                DebugLogger.e(e.getMessage());
            }
            mInputStream = null;
        }
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    /**
     * Returns the request body stream when requestBody is true, otherwise null, so callers write
     * only when the result is non-null. Getting the output stream starts the connection, so every
     * header is set before that step.
     */
    OutputStream open(String url, String method, boolean requestBody, boolean isNeedAuth) throws IOException {
        URL requestUrl = new URL(url);

        mConnection = (HttpURLConnection) requestUrl.openConnection();
        mConnection.setRequestMethod(method);
        mConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        mConnection.setReadTimeout(READ_TIMEOUT);
        mConnection.setRequestProperty("User-Agent", mUserAgent);

        if (requestBody) {
            mConnection.setRequestProperty("Content-Type", "application/json");
        }

        // The Authorization header is sent only when a header value exists and the caller asks for
        // it.
        if (mAuthHeader != null) {
            if (isNeedAuth) {
                mConnection.setRequestProperty("Authorization", mAuthHeader);
            }
        }

        if (requestBody) {
            mConnection.setDoOutput(true);
            mOutputStream = mConnection.getOutputStream();
        }
        return mOutputStream;
    }

    /**
     * Builds a PUT with no response input and no caching; the stream is opened at once, so the
     * caller writes the upload body straight into the returned stream.
     */
    public OutputStream openForUpload(String url, String mimeType) throws IOException {
        URL requestUrl = new URL(url);
        mConnection = (HttpURLConnection) requestUrl.openConnection();
        mConnection.setRequestMethod("PUT");
        mConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        mConnection.setReadTimeout(READ_TIMEOUT);
        mConnection.setDoInput(false);
        mConnection.setDoOutput(true);
        mConnection.setUseCaches(false);
        mConnection.setRequestProperty("User-Agent", mUserAgent);

        mConnection.setRequestProperty("Content-Type", mimeType);

        mOutputStream = mConnection.getOutputStream();
        return mOutputStream;
    }

    public int getResponseCode() throws IOException {
        return mConnection.getResponseCode();
    }

    /**
     * Status codes 400 through 599 carry their body on the error stream, which may be null; other
     * codes use the normal input stream. On an IOException the connection is closed and null is
     * returned.
     */
    InputStream getResponse() {
        try {
            int code = mConnection.getResponseCode();
            if (code >= 400 && code <= 599) {
                mInputStream = mConnection.getErrorStream();
            } else {
                mInputStream = mConnection.getInputStream();
            }
            // When the response is not gzip-encoded the decoder returns null and the raw stream is
            // kept.
            InputStream unGzipedInputStream = mInputStream != null ? deodeGZip(mConnection, mInputStream) : null;
            if (unGzipedInputStream != null) {
                mInputStream = unGzipedInputStream;
            }
        } catch (IOException e) {
            DebugLogger.e(e.getMessage());
            close();
        }

        return mInputStream;
    }

    /**
     * Returns a GZIPInputStream over is when Content-Encoding contains "gzip", for example "gzip"
     * or "x-gzip", otherwise null; building the decoder reads the gzip header, so a bad header
     * throws here.
     */
    private InputStream deodeGZip(HttpURLConnection conn, InputStream is) throws IOException {
        boolean isEncodedGZip = false;
        if (USE_GZIP_REQUEST_HEADER_PARAM) {
            String encodingMethod = conn.getHeaderField("Content-Encoding");
            if (encodingMethod != null && encodingMethod.contains("gzip")) {
                isEncodedGZip = true;
            }
        }
        if (isEncodedGZip) {
            try {
                DebugLogger.e("GZipped URL: " + conn.getURL());
                return (InputStream) new GZIPInputStream(is);
            } catch (IOException e) {
                DebugLogger.e("GZipped GZIP InputStream cast error.");
                throw e;
            }
        }
        return null;
    }

    /**
     * Decodes the whole body as UTF-8 and returns an empty string, not null, when no body could be
     * read.
     */
    String getResponseString() {
        String responseText = "";
        try {
            byte[] data = getResponseBytes();
            if (data != null) {
                responseText = new String(data, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            DebugLogger.e(e.getMessage());
        }

        return responseText;
    }

    /**
     * Reads the response in 256-byte steps into memory until end of stream; returns null when
     * there is no stream or a read fails, so a partly read body is dropped.
     */
    byte[] getResponseBytes() {
        byte[] data = null;

        try {
            InputStream is = getResponse();
            if (is != null) {
                byte[] buffer = new byte[256];
                int count;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                data = os.toByteArray();
            }
        } catch (IOException e) {
            DebugLogger.e(e.getMessage());
        }
        if (data != null) {
            DebugLogger.e("data.length: " + data.length);
        }
        return data;
    }
}
