/*
 * Gives SFTP code one entry point: it creates SSH clients, passes encryption and key file work
 * directly to PrivateKeyFileUtil, and opens and closes SFTP sessions. A StatefulSFTPClient is
 * built only over an SSHClient that is already connected and authenticated, so connecting and
 * logging in must come first. The disconnect helpers accept null and log exceptions instead of
 * throwing them.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

import android.net.Uri

import java.io.File
import java.io.IOException

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.sftp.SFTPEngine
import net.schmizz.sshj.sftp.StatefulSFTPClient

class SftpClientsUtils {

    companion object {

        fun crateSSH(): SSHClient {
            DebugLogger.d()
            return SSHClient()
        }

        fun encryptText(plainText: String): Pair<ByteArray, ByteArray>? {
            return PrivateKeyFileUtil.encryptText(plainText)
        }

        fun decryptText(iv: ByteArray, encryptedData: ByteArray): String? {
            return PrivateKeyFileUtil.decryptText(iv, encryptedData)
        }

        /**
         * Register Private Key
         *
         * @param uri uri which contains key file path
         * @return Pair
         *         First: iv used for decrypting
         *         Second: encrypted key file path
         */
        fun encryptPrivateKeyFile(uri: Uri, ivArray: ByteArray?): Pair<ByteArray, String>? {
            return PrivateKeyFileUtil.encryptKeyFile(uri, ivArray)
        }

        @Throws(IOException::class)
        fun decryptPrivateKeyFile(ftpSetting: FtpSetting): File? {
            return PrivateKeyFileUtil.decryptKeyFile(ftpSetting)
        }

        fun deleteEncryptedKeyFile(ivArray: ByteArray?) {
            PrivateKeyFileUtil.deleteEncryptedFile(ivArray)
        }

        /**
         * Removes the whole DECRYPT folder, so every plaintext key copy goes, not only one.
         */
        fun deleteDecryptedPrivateKeyFile() {
            PrivateKeyFileUtil.deleteDecryptFile()
        }

        @Throws(IOException::class)
        fun createSFTPClient(sshClient: SSHClient): StatefulSFTPClient? {
            DebugLogger.d()
            // An unready session gives null rather than an exception; an IOException can still
            // come from SFTPEngine.init during the subsystem handshake.
            if (!sshClient.isConnected) {
                DebugLogger.d("SSHClient is not connected.")
                return null
            }
            if (!sshClient.isAuthenticated) {
                DebugLogger.d("SSHClient is not authenticated.")
                return null
            }
            return StatefulSFTPClient(SFTPEngine(sshClient).init())
        }

        fun disconnectSSHClient(client: SSHClient?) {
            try {
                // Null clients and clients already disconnected are left alone.
                if (client != null && client.isConnected) {
                    client.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DebugLogger.d(e.localizedMessage)
            }
        }

        fun disconnectSFTPClient(client: StatefulSFTPClient?) {
            try {
                // Closing ends only the SFTP session; the SSHClient it was built on stays
                // connected until disconnectSSHClient is called.
                if (client != null) {
                    client.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DebugLogger.d(e.localizedMessage)
            }
        }
    }
}
