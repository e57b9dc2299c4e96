/*
 * Maps guide indexes to the five USB remote guide layouts. UNKNOWN is declared last, so its
 * ordinal, 5, equals the number of real guides. getGuideCount relies on that, and a new guide must
 * go before UNKNOWN. getEnumGuideItem compares the index with each guide's ordinal, so 2 gives
 * GUIDE_3. Any other index, whether negative or 5 and above, logs a warning and returns UNKNOWN,
 * whose resource ID is 0.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R

/**
 * enumeration for GuideItem
 */
enum class EnumUsbRemoteGuideItem private constructor(val mResourceID: Int) {
    GUIDE_1(R.layout.usb_remote_guide_1), // ID for guide layout
    GUIDE_2(R.layout.usb_remote_guide_2),
    GUIDE_3(R.layout.usb_remote_guide_3),
    GUIDE_4(R.layout.usb_remote_guide_4),
    GUIDE_5(R.layout.usb_remote_guide_5),
    UNKNOWN(0);

    companion object {

        /**
         * Get the number of guides
         *
         * @return Guide count
         */
        fun getGuideCount(): Int {
            return UNKNOWN.ordinal
        }

        /**
         * Get enum for guide index
         *
         * @param id Guide index
         * @return enum
         */
        fun getEnumGuideItem(id: Int): EnumUsbRemoteGuideItem {
            if (GUIDE_1.ordinal == id) {
                return GUIDE_1
            }
            if (GUIDE_2.ordinal == id) {
                return GUIDE_2
            }
            if (GUIDE_3.ordinal == id) {
                return GUIDE_3
            }
            if (GUIDE_4.ordinal == id) {
                return GUIDE_4
            }
            if (GUIDE_5.ordinal == id) {
                return GUIDE_5
            }

            DebugLogger.w("There is no usbPcRemoteGuide id")
            return UNKNOWN
        }
    }
}
