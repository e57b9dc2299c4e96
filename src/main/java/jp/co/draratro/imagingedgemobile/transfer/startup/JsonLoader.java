/*
 * Downloads a JSON document with an HTTP GET on a background thread and hands the parsed object to
 * a caller-supplied callback. The caller builds it with a callback and runs execute with the URL
 * as the first parameter. preExecute fires before the download starts. postExecute then receives
 * the parsed object, or null when the URL is missing, the connection or read fails, or the body is
 * not valid JSON. If the task is cancelled, cancel() is called instead.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class establishes a connection with the server in order to get the Json file.
 */

public class JsonLoader extends AsyncTask<String, Integer, JSONObject> {

    /**
     * 30 * 1000 = 30000 ms, so 30 seconds to connect; the read timeout is the same value and
     * applies separately to each read.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000; // (milliseconds)
    private static final int READ_TIMEOUT = 30 * 1000; // (milliseconds)
    /**
     * Used without a null check in every lifecycle hook, so the constructor must receive a
     * non-null callback.
     */
    private JsonLoaderCallback mJsonLoaderCallback;

    /**
     *  Callback interface
     */
    public interface JsonLoaderCallback {

        void preExecute();

        void postExecute(JSONObject mJsonObject);

        void cancel();

    }

    public JsonLoader(JsonLoaderCallback cb) {
        mJsonLoaderCallback = cb;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mJsonLoaderCallback.preExecute();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        mJsonLoaderCallback.postExecute(jsonObject);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mJsonLoaderCallback.cancel();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // An empty or missing URL skips the network entirely, and the callback gets null just as
        // it would for a failed download.
        if (params == null || params.length == 0) {
            return null;
        }
        String url = params[0];
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            // Connection Settings
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", ApplicationConst.USER_AGENT);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.connect(); // connect

            // The whole body is buffered before decoding, so UTF-8 characters split across
            // 1024-byte reads still decode correctly.
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // Obtain Json file
                try (InputStream inputStream = conn.getInputStream();
                     BufferedInputStream in = new BufferedInputStream(inputStream)) {
                    int i;
                    byte[] buffer = new byte[1024];
                    while ((i = in.read(buffer)) != -1) {
                        out.write(buffer, 0, i);
                    }
                }
                String jsonStr = new String(out.toByteArray(), StandardCharsets.UTF_8);
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                // Bad JSON and I/O failures both end as null, so the callback cannot tell them
                // apart.
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

}
