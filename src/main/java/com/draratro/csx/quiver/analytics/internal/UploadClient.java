/*
 * Holds the HTTP side of an upload, shared by both uploaders. createClient builds an OkHttp client
 * from the tag's timeout, proxy and interceptor over a given connection pool. toPayload turns a
 * batch of logs into one JSON array string, and post sends that string with the given headers and
 * returns the status code. Status checks are left to the caller: post throws only when there is no
 * endpoint or the call fails with an I/O error.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a payload of logs to the dispatch endpoint over HTTP: a JSON array holding each log (a
 * JSON object, or a string when the log is not JSON).
 */
public class UploadClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public OkHttpClient createClient(AnalyticsConfig config, ConnectionPool pool) {
        // One value serves all three timeouts, so a 60 second setting allows 60 s to connect and
        // 60 s for each read and each write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(pool)
                .connectTimeout(config.getDispatchTimeoutSec(), TimeUnit.SECONDS)
                .readTimeout(config.getDispatchTimeoutSec(), TimeUnit.SECONDS)
                .writeTimeout(config.getDispatchTimeoutSec(), TimeUnit.SECONDS);
        if (config.getDispatchProxy() != null) {
            builder.proxy(config.getDispatchProxy());
        }
        if (config.getDispatchInterceptor() != null) {
            builder.addInterceptor(config.getDispatchInterceptor());
        }
        return builder.build();
    }

    public static String toPayload(List<EncryptedLog> logs) {
        JSONArray array = new JSONArray();
        for (EncryptedLog log : logs) {
            try {
                // Content that parses as a JSON object is embedded as an object; anything else,
                // such as a bare number or a JSON array, is added as a string. For example,
                // {"a":1} and hello give [{"a":1},"hello"].
                array.put(new JSONObject(log.getContent()));
            } catch (JSONException e) {
                array.put(log.getContent());
            }
        }
        return array.toString();
    }

    /**
     * @return the HTTP status code
     * @throws AnalyticsExecutionException when the request cannot be made
     */
    public int post(OkHttpClient client, AnalyticsConfig config, Map<String, String> headers, String payload) {
        if (config.getDispatchEndpoint() == null) {
            throw new AnalyticsExecutionException("No dispatch endpoint for tag, " + config.getTag() + ".");
        }
        Request.Builder request = new Request.Builder()
                .url(config.getDispatchEndpoint())
                .post(RequestBody.create(payload, JSON));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null values are skipped, so UploaderV1 sends no API key header while the key is
            // unset.
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // try-with-resources closes the response, which returns its connection to the pool; the
        // body is never read.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.code();
        } catch (IOException e) {
            throw new AnalyticsExecutionException("Failed to upload logs for tag, " + config.getTag() + ".", e);
        }
    }
}
