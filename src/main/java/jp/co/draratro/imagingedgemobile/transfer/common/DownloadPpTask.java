/*
 * Downloads a document from a URL on a background thread into a fixed local file, then hands the
 * file path, or null on any failure, to a callback. The caller passes the URL as the only argument
 * to execute. doInBackground passes it to downloadPpHtml, which first prepares the target
 * directory through createPpHtmlFilePath and then streams the response to disk. onPostExecute
 * delivers the outcome on the UI thread.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

public class DownloadPpTask extends AsyncTask<String, Void, String> {

    private DownloadPpTaskCallback mCallback;

    public interface DownloadPpTaskCallback {
        void downloadCompleted(String filePath);
    }

    public DownloadPpTask(DownloadPpTaskCallback downloadPpTaskCallback) {
        mCallback = downloadPpTaskCallback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any other argument count, including none, skips the download and reports null.
        if (params.length == 1) {
            return downloadPpHtml(params[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);
        // The callback may be null, in which case the result is dropped.
        if (mCallback != null) {
            mCallback.downloadCompleted(filePath);
        }
    }

    private String downloadPpHtml(String ppUrl) {
        if (TextUtils.isEmpty(ppUrl)) {
            return null;
        }

        String filePath = createPpHtmlFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // Data is copied in 2048-byte chunks. Writing only readSize bytes keeps a short final
        // chunk from carrying stale buffer bytes.
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];

        URL url;
        try {
            url = new URL(ppUrl);
        }
        catch (MalformedURLException e) {
            return null;
        }

        try (InputStream is = new BufferedInputStream(url.openStream())) {
            // FileOutputStream truncates, so each run replaces the previous file.
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath))) {
                int readSize;
                while ((readSize = is.read(buffer)) != -1) {
                    os.write(buffer, 0, readSize);
                }
            }
        } catch(IOException e){
            return null;
        }
        return filePath;
    }

    private String createPpHtmlFilePath() {
        String path = ApplicationConst.LOCAL_PP_DIR_PATH;
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                DebugLogger.e("mkdir error");
                return null;
            }
        }
        // The directory constant is joined without a separator, so it has to end with one.
        return path + "pp.html";
    }
}
