/*
 * Wraps a cloud file service's HTTP endpoints for listing, downloading, uploading and deleting
 * objects. Each operation comes both as an RxJava Function factory and as a blocking static method
 * with the same status handling. Each request is built by a create...Connection helper that feeds
 * createConnection, and the caller then switches on the status code: the success code yields a
 * value, 401 becomes TokenExpiredException and most other codes become IllegalStateException.
 * Uploading takes three steps whose types chain: a pre-upload PUT returns an upload URL, a second
 * PUT sends the bytes there, and a HEAD poll waits until the object's Last-Modified changes. Each
 * call opens its own connection and disconnects it in a finally block, so calls share no
 * connection state.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync;

import android.util.Pair;

import io.reactivex.rxjava3.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.UploadObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;

import org.json.JSONObject;

public class NetworkAPI {

    /**
     * Checked exception raised on a 401 reply. It carries no message, so callers tell it apart by
     * its type alone.
     */
    public final static class TokenExpiredException extends Exception {
        public TokenExpiredException() {
            super();
        }
    }

    /**
     * Unchecked, and a subclass of IllegalStateException, so a catch for IllegalStateException
     * placed first also takes it; a caller that handles 503 separately must catch this type before
     * its parent. Only the object-list calls raise it.
     */
    public final static class ServiceUnavailableException extends IllegalStateException {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }

    /**
     * Connect and read timeouts in milliseconds, 30 s each; a read that stalls longer ends in a
     * SocketTimeoutException from java.net.
     */
    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private NetworkAPI() {

    }

    /**
     * The token is captured when the Function is built, so a refreshed token needs a new Function.
     * On 200 the body comes back as UTF-8 text; on 404 it is an empty string rather than an error,
     * so callers must handle "" as its own outcome.
     */
    public static Function<GetObjectInfoListParams, String> createGetObjectInfoListFunction(
            final String accessTokenString) {
        return new Function<GetObjectInfoListParams, String>() {
            @Override
            public String apply(GetObjectInfoListParams params) throws Exception {
                HttpURLConnection connection = null;
                try {
                    connection = createGetObjectListConnection(accessTokenString, params);

                    // Blocks until the status line arrives or READ_TIMEOUT passes; the request
                    // itself was already issued inside createConnection.
                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("GetObjectList response code = " + responseCode);
                    DebugLogger.d("GetObjectList response message = "
                            + connection.getResponseMessage());
                    switch (responseCode) {
                        case 200:
                            // getResponseString returns null only if the connection gives no input
                            // stream, so even a 200 can in principle yield null rather than text.
                            String json = getResponseString(connection);
                            DebugLogger.d("GetObjectList body = " + json);
                            return json;
                        case 401:
                            throw new TokenExpiredException();
                        case 404:
                            return "";
                        case 503:
                            // Raising ServiceUnavailableException lets a 503 be told apart from
                            // other failures, although it is still an IllegalStateException.
                            throw new ServiceUnavailableException(connection.getResponseMessage());
                        case 405:
                        default:
                            // 405 is named but takes the same path as every unlisted code, with
                            // the HTTP reason phrase as the message.
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    // Runs on success and on every throw, so the socket is released even when the
                    // status switch raises; connection stays null only if createConnection itself
                    // failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Blocking twin of createGetObjectInfoListFunction with identical status handling; it performs
     * network I/O on the calling thread.
     */
    public static String getObjectInfoList(final String accessTokenString,
            GetObjectInfoListParams params) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createGetObjectListConnection(accessTokenString, params);

            int responseCode = connection.getResponseCode();
            DebugLogger.d("GetObjectList response code = " + responseCode);
            DebugLogger.d("GetObjectList response message = "
                    + connection.getResponseMessage());
            switch (responseCode) {
                case 200:
                    String json = getResponseString(connection);
                    DebugLogger.d("GetObjectList body = " + json);
                    return json;
                case 401:
                    throw new TokenExpiredException();
                case 404:
                    // As in the Function form, a 404 is not an error here: the caller gets an
                    // empty string.
                    return "";
                case 503:
                    throw new ServiceUnavailableException(connection.getResponseMessage());
                case 405:
                default:
                    throw new IllegalStateException(connection.getResponseMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * On 200 the whole body is read into memory and paired with the input params, so later stages
     * still know which object the bytes belong to. There is no 404 case, so a missing object ends
     * in IllegalStateException.
     */
    public static Function<GetObjectParams, Pair<GetObjectParams, byte[]>> createGetObjectFunction(
            final String accessTokenString) {
        return new Function<GetObjectParams, Pair<GetObjectParams, byte[]>>() {
            @Override
            public Pair<GetObjectParams, byte[]> apply(GetObjectParams _params) throws Exception {
                HttpURLConnection connection = null;
                try {
                    connection = createGetObjectConnection(accessTokenString, _params);

                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("GetObject response code = " + responseCode);
                    DebugLogger.d("GetObject response message = "
                            + connection.getResponseMessage());
                    switch (responseCode) {
                        case 200:
                            // getResponseBytes buffers the entire object, so heap use grows with
                            // object size.
                            byte[] result = getResponseBytes(connection);
                            return new Pair<>(_params, result);
                        case 401:
                            throw new TokenExpiredException();
                        default:
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Same request and status handling as createGetObjectFunction, but returns the bytes alone,
     * without the params.
     */
    public static byte[] downloadObject(final String accessTokenString,
            GetObjectParams params) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createGetObjectConnection(accessTokenString, params);

            int responseCode = connection.getResponseCode();
            DebugLogger.d("GetObject response code = " + responseCode);
            DebugLogger.d("GetObject response message = "
                    + connection.getResponseMessage());
            switch (responseCode) {
                case 200:
                    return getResponseBytes(connection);
                case 401:
                    throw new TokenExpiredException();
                default:
                    throw new IllegalStateException(connection.getResponseMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * First upload step: a PUT to the file API that sends only the size, in X-Content-Length, and
     * not the data. Success is 201, and its JSON body must contain upload_url. That URL and the
     * original params become the UploadObjectParams that createObjectUploadFunction takes next.
     */
    public static Function<PreUploadObjectParams, UploadObjectParams> createObjectPreUploadFunction(
            final String accessTokenString) {
        return new Function<PreUploadObjectParams, UploadObjectParams>() {
            @Override
            public UploadObjectParams apply(PreUploadObjectParams _params) throws Exception {
                HttpURLConnection connection = null;
                try {
                    connection = createPreUploadObjectConnection(accessTokenString, _params);

                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("PreUploadObject response code = " + responseCode);
                    DebugLogger.d("PreUploadObject response message = "
                            + connection.getResponseMessage());
                    switch (responseCode) {
                        case 201:
                            String body = getResponseString(connection);
                            DebugLogger.d("PreUploadObject body = " + body);
                            // JSONObject throws JSONException if the body is not a JSON object,
                            // and getString throws if upload_url is absent; either way the step
                            // fails with that exception.
                            JSONObject json = new JSONObject(body);
                            return new UploadObjectParams(json.getString("upload_url"), _params);
                        case 401:
                            throw new TokenExpiredException();
                        default:
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Blocking twin of createObjectPreUploadFunction, with the same 201 and upload_url handling.
     */
    public static UploadObjectParams objectPreUpload(final String accessTokenString,
            PreUploadObjectParams params) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createPreUploadObjectConnection(accessTokenString, params);

            int responseCode = connection.getResponseCode();
            DebugLogger.d("PreUploadObject response code = " + responseCode);
            DebugLogger.d("PreUploadObject response message = "
                    + connection.getResponseMessage());
            switch (responseCode) {
                case 201:
                    String body = getResponseString(connection);
                    DebugLogger.d("PreUploadObject body = " + body);
                    JSONObject json = new JSONObject(body);
                    return new UploadObjectParams(json.getString("upload_url"), params);
                case 401:
                    throw new TokenExpiredException();
                default:
                    throw new IllegalStateException(connection.getResponseMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Second upload step. It takes no token because the request goes to the upload URL from the
     * pre-upload reply and carries no Authorization header. Only 200 counts as success, and the
     * result is the GetObjectParams held inside the UploadObjectParams, ready for the polling
     * step.
     */
    public static Function<UploadObjectParams, GetObjectParams> createObjectUploadFunction() {
        return new Function<UploadObjectParams, GetObjectParams>() {
            @Override
            public GetObjectParams apply(UploadObjectParams _params) throws Exception {
                HttpURLConnection connection = null;
                try {
                    // The PUT body is written inside createConnection, so the whole payload has
                    // been sent before getResponseCode runs.
                    connection = createUploadObjectConnection(_params);

                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("UploadObject response code = " + responseCode);
                    DebugLogger.d("UploadObject response message = "
                            + connection.getResponseMessage());
                    switch (responseCode) {
                        case 200:
                            return _params.getGetObjectParams();
                        case 401:
                            throw new TokenExpiredException();
                        default:
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Blocking twin of createObjectUploadFunction.
     */
    public static GetObjectParams objectUpload(UploadObjectParams params) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createUploadObjectConnection(params);

            int responseCode = connection.getResponseCode();
            DebugLogger.d("UploadObject response code = " + responseCode);
            DebugLogger.d("UploadObject response message = "
                    + connection.getResponseMessage());
            switch (responseCode) {
                case 200:
                    return params.getGetObjectParams();
                case 401:
                    throw new TokenExpiredException();
                default:
                    throw new IllegalStateException(connection.getResponseMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Third upload step: polls the object's Last-Modified with HEAD up to 30 times, one second
     * apart, and returns the object's uuid with the new timestamp. The baseline is
     * params.getLastModified(), and any value that differs from it, earlier or later, counts as
     * the upload having landed.
     */
    public static Function<GetObjectParams, Pair<String, Date>> createObjectUploadResultFunction(
            final String accessTokenString) {
        return new Function<GetObjectParams, Pair<String, Date>>() {
            @Override
            public Pair<String, Date> apply(GetObjectParams params) throws Throwable {
                // A null baseline means no earlier copy was known, so the first successful HEAD is
                // enough. Example: the baseline is null, the first HEAD gets 404 and the loop
                // sleeps, then the second gets 200 and returns at once.
                Date lastModifiedBefore = params.getLastModified();
                for (int i = 0; i < 30; i++) {
                    // A fresh Function, and with it a fresh SimpleDateFormat, is built every
                    // round; SimpleDateFormat is not thread-safe, and this way it is never shared.
                    Date lastModifiedAfter = createGetUploadObjectLastModifiedFunction(accessTokenString).apply(params);
                    if (lastModifiedAfter != null) {
                        if (lastModifiedBefore == null) {
                            return new Pair<>(params.getUuid(), lastModifiedAfter);
                        } else if (lastModifiedBefore.compareTo(lastModifiedAfter) != 0) {
                            return new Pair<>(params.getUuid(), lastModifiedAfter);
                        } else {
                            Thread.sleep(1000);
                        }
                    } else {
                        if (lastModifiedBefore == null) {
                            Thread.sleep(1000);
                        } else {
                            // A 404 after a known baseline means the object is gone, so the loop
                            // stops at once instead of using up its rounds.
                            throw new IllegalStateException("Object Upload Sync error! Cloud Object not found.");
                        }
                    }
                }
                // Reached after 30 rounds without a change, that is about 30 s of sleeping plus
                // the time of the HEAD requests, each bounded by the 30 s timeouts.
                throw new IllegalStateException("Object Upload Sync error! Sync time out.");
            }
        };
    }

    /**
     * Blocking form of the polling step, but stricter than createObjectUploadResultFunction: a
     * known baseline gives way only to a strictly later Last-Modified, so an equal or earlier
     * value keeps the loop waiting. Example: the baseline is second 10 and HEAD reports 10, then
     * 9, then 12; the first two rounds sleep and the third returns 12.
     */
    public static Pair<String, Date> pollingUploadResult(final String accessTokenString,
            GetObjectParams params) throws Throwable {
        Date lastModifiedBefore = params.getLastModified();
        for (int i = 0; i < 30; i++) {
            Date lastModifiedAfter = createGetUploadObjectLastModifiedFunction(accessTokenString).apply(params);
            if (lastModifiedAfter != null) {
                if (lastModifiedBefore == null) {
                    return new Pair<>(params.getUuid(), lastModifiedAfter);
                } else if (lastModifiedBefore.compareTo(lastModifiedAfter) < 0) {
                    return new Pair<>(params.getUuid(), lastModifiedAfter);
                } else {
                    Thread.sleep(1000);
                }
            } else {
                if (lastModifiedBefore == null) {
                    Thread.sleep(1000);
                } else {
                    throw new IllegalStateException("Object Upload Sync error! Cloud Object not found.");
                }
            }
        }
        throw new IllegalStateException("Object Upload Sync error! Sync time out.");
    }

    /**
     * Issues a HEAD for one object and returns its Last-Modified as a Date, or null on 404; the
     * formatter is built per call.
     */
    public static Function<GetObjectParams, Date> createGetUploadObjectLastModifiedFunction(
            final String accessTokenString) {
        return new Function<GetObjectParams, Date>() {
            @Override
            public Date apply(GetObjectParams params) throws Exception {
                // Pattern of the HTTP-date form, with English day and month abbreviations;
                // Locale.US keeps parsing independent of the device language.
                SimpleDateFormat format = new SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz",
                        Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                format.setCalendar(new GregorianCalendar());
                HttpURLConnection connection = null;
                try {
                    connection = createGetObjectInfoConnection(accessTokenString, params);
                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("GetObjectInfo response code = " + responseCode);
                    DebugLogger.d("GetObjectInfo response message = " + connection.getResponseMessage());
                    switch (responseCode) {
                        case 200:
                            // parse throws ParseException when the header text does not match the
                            // pattern; that exception escapes to the polling loop.
                            String lastModified = connection.getHeaderField("Last-Modified");
                            DebugLogger.d("Last-Modified : " + lastModified);
                            return format.parse(lastModified);
                        case 404:
                            // null tells the polling loops that the object is not present.
                            return null;
                        case 401:
                            throw new TokenExpiredException();
                        default:
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Sends DELETE; only 204 is success, and it yields the object's uuid so a stream can report
     * which item finished. A 404 is not special-cased, so it fails with IllegalStateException.
     */
    public static Function<DeleteObjectParams, String> createDeleteObjectFunction(
            final String accessTokenString) {
        return new Function<DeleteObjectParams, String>() {
            @Override
            public String apply(DeleteObjectParams _params) throws Exception {
                HttpURLConnection connection = null;
                try {
                    connection = createDeleteObjectConnection(accessTokenString, _params);

                    int responseCode = connection.getResponseCode();
                    DebugLogger.d("DeleteObject response code = " + responseCode);
                    DebugLogger.d("DeleteObject response message = "
                            + connection.getResponseMessage());
                    switch (responseCode) {
                        case 204:
                            return _params.getUuid();
                        case 401:
                            throw new TokenExpiredException();
                        default:
                            throw new IllegalStateException(connection.getResponseMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Blocking twin of createDeleteObjectFunction.
     */
    public static String deleteObject(final String accessTokenString, DeleteObjectParams params) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createDeleteObjectConnection(accessTokenString, params);

            int responseCode = connection.getResponseCode();
            DebugLogger.d("DeleteObject response code = " + responseCode);
            DebugLogger.d("DeleteObject response message = "
                    + connection.getResponseMessage());
            switch (responseCode) {
                case 204:
                    return params.getUuid();
                case 401:
                    throw new TokenExpiredException();
                default:
                    throw new IllegalStateException(connection.getResponseMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds, configures and fires one request, and returns a connection whose status can be read
     * next. With a body, the data goes through getOutputStream, which also opens the connection;
     * without one, connect() opens it. The caller owns the returned connection and must disconnect
     * it.
     */
    private static HttpURLConnection createConnection(String baseUrl,
            String method,
            Map<String, String> headers,
            Map<String, String> params,
            byte[] body, boolean doInput) throws IOException {
        StringBuilder sb = new StringBuilder(baseUrl);
        // Query keys are appended as given and only the values are URL-encoded as UTF-8. Example:
        // a prefix of "a b" becomes ?prefix=a+b.
        if (params != null && !params.isEmpty()) {
            boolean isFirst = true;
            sb.append("?");
            // The iteration order of the caller's map sets the parameter order; a HashMap gives no
            // fixed order, which does not matter while there is only one parameter.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        URL url = new URL(sb.toString());
        DebugLogger.d("connect URL = " + sb.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // Set before the caller's headers, so a User-Agent entry in headers would replace it.
        connection.setRequestProperty("User-Agent", ApplicationConst.USER_AGENT);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setDoInput(doInput);
        // With caches off, no stored response is served and every call reaches the server.
        connection.setUseCaches(false);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // setDoOutput must come before getOutputStream. Try-with-resources closes the stream, so
        // the body is finished before the caller asks for the response code.
        if (body != null) {
            connection.setDoOutput(true);
            try (BufferedOutputStream os = new BufferedOutputStream(
                    connection.getOutputStream())) {
                os.write(body);
                os.flush();
            }
        } else {
            connection.connect();
        }
        return connection;
    }

    /**
     * Placeholders are replaced within the path literal before WEB_API_URL is prepended, because
     * method calls bind tighter than +. Account, container and prefix + "/" + objectName go in as
     * given.
     */
    private static HttpURLConnection createPreUploadObjectConnection(final String accessTokenString,
            PreUploadObjectParams params) throws IOException {
        String urlString = WebRequestConst.WEB_API_URL + "/api/file/v1/{account}/{container}/{object}"
                .replace("{account}", params.getAccount())
                .replace("{container}", params.getContainer())
                .replace("{object}", params.getPrefix() + "/" + params.getObjectName());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Announces the payload size in a custom header, since this PUT itself carries no body; a
        // 2 MiB payload gives an X-Content-Length of 2097152.
        headers.put("X-Content-Length", String.valueOf(params.getValue().length));
        headers.put("Authorization", "Bearer " + accessTokenString);
        return createConnection(urlString, "PUT", headers, null, null, true);
    }

    private static HttpURLConnection createUploadObjectConnection(UploadObjectParams params) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The value is the length of the same array that createConnection writes as the body.
        headers.put("Content-Length", String.valueOf(params.getValue().length));
        // The target is the upload URL from the pre-upload reply, used as is, with no base URL or
        // token.
        return createConnection(params.getUrlUpload(), "PUT", headers, null, params.getValue(), true);
    }

    private static HttpURLConnection createGetObjectListConnection(final String accessTokenString,
            GetObjectInfoListParams params) throws IOException {
        String urlString = WebRequestConst.WEB_API_URL + "/api/file/v1/{account}/{container}"
                .replace("{account}", params.getAccount())
                .replace("{container}", params.getContainer());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessTokenString);
        Map<String, String> queryParams = new HashMap<>();
        // The prefix travels as a query parameter, so it is URL-encoded, while the object paths
        // built by the other helpers are not.
        queryParams.put("prefix", params.getPrefix());
        return createConnection(urlString, "GET", headers, queryParams, null, true);
    }

    private static HttpURLConnection createGetObjectConnection(final String accessTokenString,
            GetObjectParams _params) throws IOException {
        String urlString = WebRequestConst.WEB_API_URL + "/api/file/v1/{account}/{container}/{object}"
                .replace("{account}", _params.getAccount())
                .replace("{container}", _params.getContainer())
                .replace("{object}", _params.getPrefix() + "/" + _params.getObjectName());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessTokenString);
        return createConnection(urlString, "GET", headers, null, null, true);
    }

    private static HttpURLConnection createDeleteObjectConnection(final String accessTokenString,
            DeleteObjectParams _params) throws IOException {
        String urlString = WebRequestConst.WEB_API_URL + "/api/file/v1/{account}/{container}/{object}"
                .replace("{account}", _params.getAccount())
                .replace("{container}", _params.getContainer())
                .replace("{object}", _params.getPrefix() + "/" + _params.getObjectName());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessTokenString);
        // DELETE has no body, so createConnection opens the connection with connect().
        return createConnection(urlString, "DELETE", headers, null, null, true);
    }

    private static HttpURLConnection createGetObjectInfoConnection(final String accessTokenString,
            GetObjectParams _params) throws IOException {
        String urlString = WebRequestConst.WEB_API_URL + "/api/file/v1/{account}/{container}/{object}"
                .replace("{account}", _params.getAccount())
                .replace("{container}", _params.getContainer())
                .replace("{object}", _params.getPrefix() + "/" + _params.getObjectName());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessTokenString);
        // HEAD: only the status and the Last-Modified header are used. doInput stays on, since
        // java.net reads the status through the input stream and refuses it when input is off.
        return createConnection(urlString, "HEAD", headers, null, null, true);
    }

    /**
     * Reads the whole response body into a byte array, up to 8192 bytes per read, until read
     * returns -1. An empty body gives a zero-length array, not null; null comes back only when
     * getInputStream returns null. Closing the raw stream through try-with-resources also ends the
     * buffered wrapper's source.
     */
    private static byte[] getResponseBytes(HttpURLConnection connection) throws IOException {
        try (InputStream inputStream = connection.getInputStream()) {
            if (inputStream != null) {
                byte[] byteArray = new byte[8192];
                int byteAvailable;
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                while (true) {
                    byteAvailable = bis.read(byteArray, 0, byteArray.length);
                    if (byteAvailable == -1) {
                        break;
                    }
                    stream.write(byteArray, 0, byteAvailable);
                }
                stream.flush();
                return stream.toByteArray();
            }
        }
        return null;
    }

    /**
     * Decodes as UTF-8 whatever charset the server names, and passes a null body through as null.
     */
    private static String getResponseString(HttpURLConnection connection) throws IOException {
        byte[] body = getResponseBytes(connection);
        if (body != null) {
            return new String(body, StandardCharsets.UTF_8);
        }
        return null;
    }
}
