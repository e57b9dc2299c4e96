/*
 * Transfer size options, small or large, each paired with the string resource for its label.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import jp.co.draratro.imagingedgemobile.transfer.R

enum class EnumFtpSettingsTransferSize(val title: Int) {
    SMALL(R.string.str_ftp_settings_small_size),
    LARGE(R.string.str_ftp_settings_large_size)
}
