package jp.co.draratro.imagingedgemobile.transfer.ftp;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * Provide directory hierarchy for transfer photo.
 */
public enum EnumDirectoryHierarchy {

    /** Standard directory hierarchy. */
    STANDARD(R.string.str_standard),
    /** Use camera folder hierarchy. */
    CAMERA_HIERARCHY(R.string.str_camera_hierarchy);

    private int mTitle;

    EnumDirectoryHierarchy(int title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Returns the localized label, so the result differs by locale. Use name() for a value
        // that stays fixed.
        return ServalApplication.getInstance().getString(mTitle);
    }
}
