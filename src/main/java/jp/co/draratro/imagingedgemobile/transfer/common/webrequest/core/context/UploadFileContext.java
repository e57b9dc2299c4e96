/*
 * Describes one file to upload: its path, and a type that fixes the MIME type and the tag. File
 * name and size are derived from the path each time they are asked for, so they follow the file as
 * it is on disk at that moment.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import java.io.File;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

public class UploadFileContext extends WebRequestContext {
    private static final String TAKEONE_BE_MIME_TYPE_THUMBNAIL_FILE = "image/jpeg";
    private static final String TAKEONE_BE_MIME_TYPE_USER_LOG_FILE = "application/octet-stream";

    public enum UploadFileType {
        USER_LOG_FILE,
        IMPORTED_FILE,
    }

    private final String mFilePath;
    private final UploadFileType mUploadType;

    public UploadFileContext(String filePath, UploadFileType type, Object userData) {
        super(userData);
        mFilePath  = filePath;
        this.mUploadType = type;
    }

    public String getUploadFilePath() {
        return mFilePath;
    }

    public UploadFileType getUploadFileType() {
        return mUploadType;
    }

    public String getFileName() {
        File file = new File(mFilePath);
        return file.getName();
    }

    public Long getFileSize() {
        File file = new File(mFilePath);
        // File.length() returns 0 when the file does not exist, so a missing file reports size 0
        // rather than failing; the value is boxed into a Long.
        return file.length();
    }

    public String getMimeType() {
        // A null upload type makes this switch throw NullPointerException; the default branch is
        // reached only by enum values beyond the two listed.
        switch (mUploadType) {
            case USER_LOG_FILE:
                return TAKEONE_BE_MIME_TYPE_USER_LOG_FILE;
            case IMPORTED_FILE:
                // An IMPORTED_FILE is always labelled image/jpeg whatever the file actually
                // contains.
                return TAKEONE_BE_MIME_TYPE_THUMBNAIL_FILE;
            default:
                return "";
        }
    }

    public String getTag() {
        // Same mapping pattern as getMimeType: USER_LOG_FILE gives "operationlog" and
        // IMPORTED_FILE gives "image".
        switch (mUploadType) {
            case USER_LOG_FILE:
                return "operationlog";
            case IMPORTED_FILE:
                return "image";
            default:
                return "";
        }
    }
}
