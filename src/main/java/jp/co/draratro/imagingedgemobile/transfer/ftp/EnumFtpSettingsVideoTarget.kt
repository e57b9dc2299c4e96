/*
 * Video selection filters: all, shot-marked only or protected, each carrying the string resource
 * for its label.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import jp.co.draratro.imagingedgemobile.transfer.R

enum class EnumFtpSettingsVideoTarget(val title: Int) {
    ALL(R.string.str_ftp_settings_all_selected),
    SHOT(R.string.str_ftp_settings_shotmark_only),
    PROTECT(R.string.str_picture_list_filter_protected)
}
