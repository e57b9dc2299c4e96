/*
 * Lists FTP transfer formats, each paired with a string resource id that getTitle() returns for
 * display.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import jp.co.draratro.imagingedgemobile.transfer.R;

public enum EnumFtpSettingsTransferFormat {
    RAW_ONLY(R.string.str_ftp_settings_raw),
    JPEG_ONLY(R.string.str_ftp_settings_jpeg_and_hief),
    JPEG_OR_HEIF(R.string.str_ftp_settings_jpeg_and_hief),
    RAW_AND_JPEG(R.string.str_ftp_settings_jpeg_and_hief),
    RAW_AND_JPEG_OR_HEIF(R.string.str_ftp_settings_raw_and_jpeg_hief);

    /**
     * A resource id, not text; callers must resolve it through a Context.
     */
    private final int mTitle;

    EnumFtpSettingsTransferFormat(int title) {
        this.mTitle = title;
    }

    public int getTitle() {
        return mTitle;
    }
}
