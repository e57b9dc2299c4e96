/*
 * Choice of whether a transferred file replaces an existing one with the same name, shown by a
 * localized title.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * Whether to overwrite a file with the same name.
 */
public enum EnumSameFileName {

    NOT_OVERWRITE(R.string.str_dont_overwrite),
    OVERWRITE(R.string.str_overwrite);

    private int mTitle;

    EnumSameFileName(int title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Resolves the title through the application instance, so it needs the application to
        // exist and follows the current locale.
        return ServalApplication.getInstance().getString(mTitle);
    }
}
