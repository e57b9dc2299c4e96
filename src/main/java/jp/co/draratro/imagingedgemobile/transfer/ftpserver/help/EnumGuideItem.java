/*
 * Maps each page of the wireless FTP wizard to its layout, using the page's zero-based position as
 * its id. getEnumGuideItem turns an id back into an entry, and geResourceID gives the layout to
 * inflate. The page count is the position of the trailing UNKNOWN entry.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * ウィザードページ列挙型
 */
public enum EnumGuideItem {
    GUIDE_1(R.layout.ftp_transport_guide_1),
    GUIDE_2(R.layout.ftp_transport_guide_2),
    GUIDE_3(R.layout.ftp_transport_guide_3),
    GUIDE_4(R.layout.ftp_transport_guide_4),
    GUIDE_5(R.layout.ftp_transport_guide_5),
    /**
     * UNKNOWN must remain the last entry, since its ordinal is the page count. Its value 0 is not
     * a layout.
     */
    UNKNOWN(0);

    private int mResourceID;

    EnumGuideItem(int resId) {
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
        // Five pages precede UNKNOWN, so this returns 5.
        return UNKNOWN.ordinal();
    }

    /**
     * @param id PageID
     * @return 列挙型
     */
    public static EnumGuideItem getEnumGuideItem(int id) {
        // Example: id 4 returns GUIDE_5, while id 5 logs a warning and yields UNKNOWN. Any page
        // added above needs a branch here too.
        if (GUIDE_1.ordinal() == id) {
            return GUIDE_1;
        } else if (GUIDE_2.ordinal() == id) {
            return GUIDE_2;
        } else if (GUIDE_3.ordinal() == id) {
            return GUIDE_3;
        } else if (GUIDE_4.ordinal() == id) {
            return GUIDE_4;
        } else if (GUIDE_5.ordinal() == id) {
            return GUIDE_5;
        } else {
            DebugLogger.w("There is no guide id");
            return UNKNOWN;
        }
    }
}
