/*
 * Image selection filters for transfer, each carrying the string resource for its label.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import jp.co.draratro.imagingedgemobile.transfer.R

enum class EnumFtpSettingsImageTarget(val title: Int) {
    ALL(R.string.str_ftp_settings_all_selected),
    PROTECT(R.string.str_picture_list_filter_protected)
}
