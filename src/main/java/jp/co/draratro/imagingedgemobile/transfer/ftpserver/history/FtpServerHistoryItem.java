/*
 * Holds one FTP import history record: photo path and name, optional voice memo path, client
 * address, creation time and import state. FtpServerHistoryListAdapter reads these getters to fill
 * each list row.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.history;

import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumImportState;

public class FtpServerHistoryItem {

    private String mPhotoFilePath;

    private String mPhotoFileName;

    /**
     * The adapter calls isEmpty on this value, so an empty string means no voice memo and null is
     * not handled.
     */
    private String mVoiceFilePath;

    /**
     * May be null, in which case the adapter hides the client line.
     */
    private String mClientIpAddress;

    /**
     * Passed to new Date by the adapter, so it is read as milliseconds since the epoch.
     */
    private long mCreatedDateTime;

    /**
     * The adapter chooses the row colours, status text, thumbnail and click behaviour from this
     * value.
     */
    private EnumImportState mState;

    public FtpServerHistoryItem(String photoFilePath,
                                String photoFileName,
                                String voiceFilePath,
                                String clientIpAddress,
                                long createdDateTime,
                                EnumImportState state) {
        mPhotoFilePath = photoFilePath;
        mPhotoFileName = photoFileName;
        mVoiceFilePath = voiceFilePath;
        mClientIpAddress = clientIpAddress;
        mState = state;
        mCreatedDateTime = createdDateTime;
    }

    public long getCreatedDateTime() {
        return mCreatedDateTime;
    }

    public EnumImportState getImportState() {
        return mState;
    }

    public String getPhotoFilePath() {
        return mPhotoFilePath;
    }

    public String getPhotoFileName() {
        return mPhotoFileName;
    }

    public String getVoiceFilePath() {
        return mVoiceFilePath;
    }

    public String getClientIpAddress() {
        return mClientIpAddress;
    }
}
