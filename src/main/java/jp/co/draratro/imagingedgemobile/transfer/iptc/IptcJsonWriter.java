/*
 * Writes the JSON object built by IptcJsonEncode.createExportJson to a new file in the app's
 * external files directory and offers that file to other apps through a share chooser.
 * shareJsonFile runs the steps in a fixed order: createFile makes an empty file named with a
 * timestamp, and writeDataInfo fills it. Only after a successful write does sendShareJsonIntent
 * expose the file through a FileProvider content URI. If the write fails, the file is deleted so
 * that no empty or partial export is left behind.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.common.base.Charsets;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * IPTC Json Writer.</br>
 * Creates an exported json file and shares it.</br>
 */
public class IptcJsonWriter {

    /**
     * Suffix appended to the package name to form the FileProvider authority; getUriForFile throws
     * if no provider with the resulting authority is declared.
     */
    private static final String CONTENT_PROVIDER_AUTHORITY = ".fileprovider";
    /**
     * Used both as the subdirectory under the external files directory and as the prefix of every
     * export file name.
     */
    private static final String CONTENT_PROVIDER_DIR_NAME = "export_iptc";
    private static final String FILE_NAME_DELIMITER_HYPHEN = "-";
    /**
     * Android DateFormat pattern in which kk gives hours 1-24, so midnight prints as 24. Names
     * have one-second resolution, so a second export within the same second gets the same name,
     * createNewFile returns false and the export stops.
     */
    private static final String FILE_NAME_DATE_TIME_FORMAT = "yyyyMMdd_kkmmss";
    public static final String FILE_EXTENSION_JSON = ".json";
    private static final String FILE_TYPE_JSON = "text/json";

    /**
     * Create an exported json file and share it.
     * @param activity Current Activity instance.
     */
    public static void shareJsonFile(Activity activity) {
        File jsonFile = createFile(activity);
        // Null covers an unavailable external files directory, an existing file with the same name
        // and an IOException.
        if (jsonFile == null) {
            // failed create new file.
            return;
        }
        if (writeDataInfo(activity, jsonFile)) {
            sendShareJsonIntent(activity, jsonFile);
        } else {
            jsonFile.delete();
        }
    }

    /**
     * Create a new file for export.
     * @param activity Current Activity instance.
     */
    private static File createFile(Activity activity) {
        // getExternalFilesDir returns null when shared storage is not available and creates the
        // subdirectory when it is missing.
        File dirFilesDir =
                activity.getApplicationContext().getExternalFilesDir(CONTENT_PROVIDER_DIR_NAME);
        File newFile = null;
        if (dirFilesDir != null) {
            newFile = new File(dirFilesDir, createFileName());
            try {
                // A false result means a file with this name already exists; it is treated as
                // failure rather than reusing the file.
                if (!newFile.createNewFile()) {
                    newFile = null;
                }
            } catch (IOException e) {
                DebugLogger.e("Failed create new file : " + e);
                newFile = null;
            }
        }
        return newFile;
    }

    /**
     * Create new file name.<br>
     */
    private static String createFileName() {
        StringBuilder namesb = new StringBuilder(CONTENT_PROVIDER_DIR_NAME);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        namesb.append(FILE_NAME_DELIMITER_HYPHEN).append(
                DateFormat.format(FILE_NAME_DATE_TIME_FORMAT, date).toString()).append(FILE_EXTENSION_JSON);
        return namesb.toString();
    }

    /**
     * Write exported data information to the file.<br>
     * @param activity Current Activity instance.
     * @param file Exported file.
     * @return Success or Failure
     */
    private static boolean writeDataInfo(Activity activity, File file) {
        // try-with-resources closes the buffered stream and then the file stream, including when
        // write throws.
        try (FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bfos = new BufferedOutputStream(fos)) {
            JSONObject joItem = IptcJsonEncode.createExportJson(activity);
            // The whole JSON text is encoded as UTF-8 bytes in a single write.
            bfos.write(joItem.toString().getBytes(Charsets.UTF_8));
            bfos.flush();
        } catch (IOException e) {
            DebugLogger.e("Failed write Json : " + e);
            return false;
        }
        return true;
    }

    /**
     * Exec sharing of the exported json file.<br>
     * @param activity Current Activity instance.
     * @param jsonFile Exported Json data.
     */
    private static void sendShareJsonIntent(Activity activity, File jsonFile) {
        // The authority is the fixed package name followed by CONTENT_PROVIDER_AUTHORITY.
        String authority = "jp.co.draratro.imagingedgemobile.transfer" + CONTENT_PROVIDER_AUTHORITY;
        Uri jsonFileUri = FileProvider.getUriForFile(activity, authority, jsonFile);
        Intent exportIntent = new Intent(Intent.ACTION_SEND);
        exportIntent.setType(FILE_TYPE_JSON);
        exportIntent.putExtra(Intent.EXTRA_STREAM, jsonFileUri);
        // Lets the receiving app read the content URI; the grant travels with this intent.
        exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = ServalApplication.getInstance().getPackageManager();

        // When no activity accepts ACTION_SEND with this type, a toast is shown and no chooser
        // starts; the written file remains in the export directory.
        if (packageManager.queryIntentActivities(exportIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Toast.makeText(activity, R.string.str_err_share, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(Intent.createChooser(
                exportIntent, activity.getString(R.string.str_bottom_menu_to_sns)));
    }
}
