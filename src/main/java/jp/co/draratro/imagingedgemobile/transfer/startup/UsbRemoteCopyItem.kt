/*
 * Groups the PC remote copy options: which files to copy, which formats, and how far back to
 * import. An import range becomes a cutoff time in epoch milliseconds; for example, SIX gives the
 * current time minus 21,600,000 ms, and ALL gives 0, the epoch itself.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import java.util.Date

class UsbRemoteCopyItem {
    enum class EnumCopyPcRemoteCopyTarget {
        ALL,
        ONLY_PROTECTED,
    }

    enum class EnumCopyPcRemoteFileFormat {
        JPEG,
        RAW,
        JPEG_AND_RAW,
        ;

        val isJpegChecked: Boolean
            get() = this == JPEG || this == JPEG_AND_RAW
        val isRawChecked: Boolean
            get() = this == RAW || this == JPEG_AND_RAW
    }

    enum class EnumCopyPcRemoteImportRange {
        THREE, SIX, TWENTY_FOUR, ALL;

        private val hourDateTime = 60 * 60 * 1000
        val dateTime: Long
            get() {
                when (this) {
                    THREE -> return Date().time - hourDateTime * 3
                    SIX -> return Date().time - hourDateTime * 6
                    TWENTY_FOUR -> return Date().time - hourDateTime * 24
                    ALL -> return 0
                }
            }
    }
}
