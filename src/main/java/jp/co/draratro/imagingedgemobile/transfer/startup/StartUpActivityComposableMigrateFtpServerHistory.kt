package jp.co.draratro.imagingedgemobile.transfer.startup

import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil

/**
 * Runs the history re-encoding step as part of startup migration.
 */
internal suspend fun migrateFtpServerHistoryInBackground() {
    // update encoding of the ftp server history.
    FtpServerUtil.updateEncodedHistory()
}
