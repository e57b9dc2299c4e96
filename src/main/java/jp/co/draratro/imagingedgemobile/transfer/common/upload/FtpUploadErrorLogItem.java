/*
 * Holds one FTP upload error log entry for a user and server setting, with its upload status and
 * timestamps. New entries start as ready to upload, with id -1 until setID assigns one. The second
 * constructor rebuilds an entry from stored values and maps the status integer through
 * UploadStatus.fromInt. writeToLocal saves the toString text to a timestamped file under the app's
 * external files directory.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

public class FtpUploadErrorLogItem {
    private long mID;
    private String mUserID;
    private int mServerSettingID;
    private String mLog;
    private UploadStatus mUploadStatus;
    private long mCreationTime;
    private long mUpdateTime;

    /**
     * The creation time is taken now. The update time stays -1 until setUploaded is called.
     */
    public FtpUploadErrorLogItem(String UserID, int ServerSettingID, String log) {
        this.mID = -1;
        this.mUserID = UserID;
        this.mServerSettingID = ServerSettingID;
        this.mLog = log;
        this.mUploadStatus = UploadStatus.READY_TO_UPLOAD;
        this.mCreationTime = System.currentTimeMillis();
        this.mUpdateTime = -1;
    }

    /**
     * An uploadStatus outside 0 to 2 leaves the status null, because fromInt returns null for it.
     */
    public FtpUploadErrorLogItem(long id, String UserID, int ServerSettingID, String log, int uploadStatus, long creationTime, long updateTime) {
        this.mID = id;
        this.mUserID = UserID;
        this.mServerSettingID = ServerSettingID;
        this.mLog = log;
        this.mUploadStatus = UploadStatus.fromInt(uploadStatus);
        this.mCreationTime = creationTime;
        this.mUpdateTime = updateTime;
    }

    public long getID() {
        return mID;
    }
    public String getUserID() {return  mUserID;}
    public int getServerSettingID() {
        return mServerSettingID;
    }
    public String getLog() {
        return mLog;
    }
    public UploadStatus getUploadStatus() {
        return mUploadStatus;
    }
    public long getCreationTime() {
        return mCreationTime;
    }
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setID(long id) {
        mID = id;
    }

    public void setUploaded() {
        mUploadStatus = UploadStatus.UPLOADED;
        mUpdateTime = System.currentTimeMillis();

    }

    @Override
    public String toString() {
        // Only the user id, server setting id and log text are written. The id, status and
        // timestamps are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("UserID: ").append(mUserID).append("\n");
        builder.append("ServerSettingID: ").append(mServerSettingID).append("\n");
        builder.append("Log: ").append("\n").append(mLog).append("\n");
        return builder.toString();
    }

    public void writeToLocal() {
        File rootDir = ServalApplication.getInstance().getExternalFilesDir(null);
        File logDir = new File(rootDir, "ftp_log");

        // The directory is created only when absent. If mkdir fails, nothing is written and only a
        // debug message is logged.
        if (logDir.exists() || logDir.mkdir()) {
            // The name has one-second resolution, so two entries written in the same second go to
            // one file and the later write replaces the earlier.
            String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File logFile = new File(logDir, dateTime + ".log");
            // Write failures are caught and logged, so the caller is not told when no file was
            // produced.
            try (FileWriter writer = new FileWriter(logFile)) {
                writer.write(this.toString());
                writer.flush();
            } catch (IOException e) {
                DebugLogger.e(e);
            }
        } else {
            DebugLogger.d("ログフォルダ作成失敗");
        }

    }

    public enum UploadStatus {
        /** No upload action */
        NONE,
        /** Waiting to be uploaded */
        READY_TO_UPLOAD,
        /** Uploaded */
        UPLOADED;

        /**
         * Maps the stored integers 0, 1 and 2 to NONE, READY_TO_UPLOAD and UPLOADED. Any other
         * value yields null.
         */
        static public UploadStatus fromInt(int i) {
            switch (i) {
                case 0: // NONE
                    return NONE;

                case 1: // READY_TO_UPLOAD
                    return READY_TO_UPLOAD;

                case 2: // UPLOADED
                    return UPLOADED;

                default:
                    return null;
            }
        }
    }
}
