/*
 * Lists the transfer protocols with their default ports and title string resources; toString gives
 * the localized title.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.text.TextUtils
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

enum class EnumFtpProtocol(val port: Int, private val mTitle: Int) {
    FTP(21, R.string.str_ftp_settings_ssl_nossl),
    FTPS(21, R.string.str_ftp_settings_ssl_ssl),
    FTPS_IMPLICIT(990, R.string.str_ftp_settings_ssl_implicit_ssl),
    SFTP(22, R.string.str_ftp_settings_ssh),
    /**
     * Placeholder entry with title 0; find never returns it.
     */
    MAX_PROTOCOL_NUM(65535, 0);

    override fun toString(): String = ServalApplication.getInstance().getString(mTitle)

    companion object {
        // Matching ignores case, so "sftp" returns SFTP; null, empty or placeholder names return
        // null.
        fun find(name: String?): EnumFtpProtocol? {
            if (TextUtils.isEmpty(name) || name.equals("MAX_PROTOCOL_NUM", true)) {
                return null
            }
            for (protocol in EnumFtpProtocol.values()) {
                if (name.equals(protocol.name, true)) {
                    return protocol
                }
            }
            return null
        }
    }
}
