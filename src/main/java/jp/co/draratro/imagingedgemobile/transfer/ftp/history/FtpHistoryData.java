/*
 * Wraps one upload item for the history list, together with a selection flag that starts unset and
 * is only changed by toggleSelection; the payload reference is fixed at construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.history;

import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem;

/**
 * This is data for history item list.
 */
public class FtpHistoryData {

    private final FtpUploadItem mPayload;
    private boolean mSelected;

    public FtpHistoryData(FtpUploadItem payload) {
        mPayload = payload;
        mSelected = false;
    }

    public FtpUploadItem payload() {
        return mPayload;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void toggleSelection() {
        mSelected = !mSelected;
    }
}
