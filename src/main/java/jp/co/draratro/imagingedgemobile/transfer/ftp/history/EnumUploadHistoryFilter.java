/*
 * Maps the id of a history-filter button to one of three filters: cancelled uploads, failed
 * uploads, or both.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.history;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Enum for history filter.
 */
public enum EnumUploadHistoryFilter {
    SHOW_CANCELED,
    SHOW_FAILED,
    SHOW_CANCELED_AND_FAILED;

    public static EnumUploadHistoryFilter getEnum(int buttonId) {
        switch (buttonId) {
            case R.id.ftp_history_filter_cancel:
                return EnumUploadHistoryFilter.SHOW_CANCELED;
            case R.id.ftp_history_filter_fail:
                return EnumUploadHistoryFilter.SHOW_FAILED;
            case R.id.ftp_history_filter_cancel_and_fail:
                return EnumUploadHistoryFilter.SHOW_CANCELED_AND_FAILED;
            default:
                // An id other than the three filter buttons is reported through the crashable
                // assertion; if execution carries on after it, SHOW_CANCELED is returned as the
                // fallback.
                Assert.assertTrue(false, "input require button id. current input: " + buttonId);
                return EnumUploadHistoryFilter.SHOW_CANCELED;
        }
    }
}
