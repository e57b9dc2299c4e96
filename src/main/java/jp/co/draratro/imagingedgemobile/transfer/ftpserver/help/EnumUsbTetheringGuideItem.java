/*
 * Maps each page of the USB tethering wizard to its layout, using the zero-based page position as
 * its id. The second page uses the USB tethering layout, and the rest share layouts with the other
 * wizards. The page count is the position of the closing UNKNOWN entry.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * ftpサーバ待ち受け：ウィザードページ列挙型
 */
public enum EnumUsbTetheringGuideItem {
    GUIDE_1(R.layout.ftp_transport_guide_1),
    GUIDE_2(R.layout.camera_usb_tethering_guide_activity),
    GUIDE_3(R.layout.ftp_transport_guide_4),
    GUIDE_4(R.layout.ftp_transport_guide_5),
    /**
     * UNKNOWN must stay last, because getGuideCount reads its ordinal. It holds 0 instead of a
     * layout.
     */
    UNKNOWN(0);

    private int mResourceID;

    EnumUsbTetheringGuideItem(int resId) {
        mResourceID = resId;
    }

    /**
     * リソースID取得
     *
     * @return リソースID
     */
    public int geResourceID() {
        return mResourceID;
    }

    /**
     * アイテムのページ数取得
     *
     * @return ページ数
     */
    public static int getGuideCount() {
        // With four pages declared first, this returns 4.
        return UNKNOWN.ordinal();
    }

    /**
     * @param id PageID
     * @return 列挙型
     */
    public static EnumUsbTetheringGuideItem getEnumGuideItem(int id) {
        // Example: id 1 returns GUIDE_2, while id 7 logs a warning and returns UNKNOWN.
        if (GUIDE_1.ordinal() == id) {
            return GUIDE_1;
        } else if (GUIDE_2.ordinal() == id) {
            return GUIDE_2;
        } else if (GUIDE_3.ordinal() == id) {
            return GUIDE_3;
        } else if (GUIDE_4.ordinal() == id) {
            return GUIDE_4;
        } else {
            DebugLogger.w("There is no usbTetheringGuide id");
            return UNKNOWN;
        }
    }
}
