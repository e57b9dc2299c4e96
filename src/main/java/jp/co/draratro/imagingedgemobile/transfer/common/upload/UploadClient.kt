/*
 * Bundles an FtpSetting with an optional status string and optional FTP, SSH and stateful SFTP
 * client handles, each null unless supplied.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload

import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.sftp.StatefulSFTPClient
import org.apache.commons.net.ftp.FTPClient

/**
 * Being a data class, its equals, hashCode and copy use all five properties, client objects
 * included.
 */
data class UploadClient(
        val ftpSetting: FtpSetting,
        val ftpClient: FTPClient? = null,
        val status: String? = null,
        val sshClient: SSHClient? = null,
        val statefulSFTPClient: StatefulSFTPClient? = null
)
