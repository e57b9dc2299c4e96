/*
 * Encrypts and decrypts SFTP secrets with the AES key held by KeyStoreAESManager, covering both
 * short texts and private key files the user picks. A key file is read from a content Uri as
 * UTF-8, encrypted, and stored under LOCAL_PRIVATE_KEY_PATH in a folder named after its IV; the IV
 * and stored path go back to the caller. decryptKeyFile later finds that file from the IV and name
 * in FtpSetting and writes a plaintext copy into the DECRYPT folder, which deleteDecryptFile
 * removes. Registering a new key first deletes the folder of the previous IV, and the root folder
 * goes once it is empty.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

import android.net.Uri
import android.text.TextUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.nio.file.FileSystems

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.KeyStoreAESManager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting

import kotlin.io.path.name

import net.schmizz.sshj.SSHClient

class PrivateKeyFileUtil {

    companion object {
        private const val DECRYPT_FOLDER_NAME = "DECRYPT"

        /**
         * Returns the IV and ciphertext as a pair, or null for empty input or when there is no
         * manager instance or no encryption result.
         */
        fun encryptText(plainText: String): Pair<ByteArray, ByteArray>? {
            if (TextUtils.isEmpty(plainText)) {
                return null
            }
            KeyStoreAESManager.getInstance()?.apply {
                return encryptWithKeyStore(plainText)?.run {
                    Pair(first, second)
                }
            }
            return null
        }

        /**
         * Empty decrypted text becomes null, so callers get the same null for a missing manager
         * and for an empty result.
         */
        fun decryptText(iv: ByteArray, encryptedData: ByteArray): String? {
            var result: String? = null
            KeyStoreAESManager.getInstance()?.apply {
                result = decryptData(iv, encryptedData)
            }
            return if (TextUtils.isEmpty(result)) {
                null
            } else {
                result
            }
        }

        /**
         * Deleting the folder of the old IV first keeps one encrypted key on disk per setting; a
         * null ivArray skips that step. Returns null when the Uri yields no text, the manager is
         * absent, or the folder cannot be made.
         */
        fun encryptKeyFile(uri: Uri, ivArray: ByteArray?): Pair<ByteArray, String>? {
            // Delete previous encrypted file
            deleteEncryptedFile(ivArray)

            val text = getTextData(uri)
            if (TextUtils.isEmpty(text)) {
                return null
            }
            val fileName = getFileName(uri)
            KeyStoreAESManager.getInstance()?.apply {
                return encryptWithKeyStore(text)?.let {
                    // The folder name comes from the new IV, so decryptKeyFile must be given this
                    // same IV to find the file again; the file keeps the name that the content
                    // provider reports.
                    val file = createNewFile(
                        File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH + getEncryptedFolderName(it.first)),
                        fileName
                    ) ?: return null
                    FileOutputStream(file.absolutePath).also { fileOutputStream ->
                        fileOutputStream.write(it.second)
                        fileOutputStream.flush()
                        fileOutputStream.close()
                    }
                    // First is the IV needed for decryption, second is the absolute path of the
                    // ciphertext file.
                    Pair(it.first, file.absolutePath)
                }
            }
            return null
        }

        @Throws(IOException::class)
        fun decryptKeyFile(ftpSetting: FtpSetting): File? {
            // Returns null unless the setting holds both the IV and the stored file name.
            val iv = ftpSetting.privateKeyIv ?: return null
            val privateKeyFileName = ftpSetting.encodePrivateKeyName ?: return null
            File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH + getEncryptedFolderName(iv)).apply {
                listFiles()?.apply {
                    forEach { file ->
                        when (file.name) {
                            privateKeyFileName -> {
                                return decryptPlainText(iv, file.absolutePath)?.let { decryptedText ->
                                    createDecryptedKeyFile(file, decryptedText)
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

        /**
         * Reads the whole ciphertext into memory and returns the plaintext, or null when the
         * plaintext is empty or there is no manager.
         */
        private fun decryptPlainText(iv: ByteArray, filePath: String): String? {
            val encryptedText = File(filePath).readBytes()
            KeyStoreAESManager.getInstance()?.apply {
                return decryptData(iv, encryptedText).let {
                    if (TextUtils.isEmpty(it)) { null } else { it }
                }
            }
            return null
        }

        @Throws(IOException::class)
        private fun createDecryptedKeyFile(file: File, plainText: String): File? {
            // Only the last path element is kept, so the plaintext copy in DECRYPT has the same
            // file name as the encrypted file; FileWriter overwrites any file already there.
            val path = FileSystems.getDefault().getPath(file.absolutePath)
            val folder = File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH + DECRYPT_FOLDER_NAME)
            return createNewFile(folder, path.name)?.also {
                FileWriter(it).use { writer ->
                    writer.write(plainText)
                }
            }
        }

        /**
         * A null IV does nothing; otherwise the folder for that IV is removed recursively and the
         * root is removed if nothing else is left in it.
         */
        fun deleteEncryptedFile(iv: ByteArray?) {
            iv?.let {
                val encryptedFolderPath = ApplicationConst.LOCAL_PRIVATE_KEY_PATH + getEncryptedFolderName(it)
                deleteDirectoryAndFile(File(encryptedFolderPath))
                deletePrivateKeyFolderIfNeeded()
            }
        }

        private fun deletePrivateKeyFolderIfNeeded() {
            File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH).apply {
                // A null from listFiles compares unequal to 0, so the root is only deleted when it
                // is a readable and empty directory.
                if (listFiles()?.size == 0) {
                    this.delete()
                }
            }
        }

        fun deleteDecryptFile() {
            deleteDirectoryAndFile(File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH + DECRYPT_FOLDER_NAME))
        }

        /**
         * Works depth-first: children are deleted before their directory, because File.delete
         * fails on a directory that still has entries. A missing path is ignored.
         */
        private fun deleteDirectoryAndFile(file: File) {
            if (file.exists()) {
                if (file.isFile) {
                    if (file.delete()) {
                        DebugLogger.d("delete file")
                    }
                } else if (file.isDirectory) {
                    val array = file.listFiles()
                    for (f in array) {
                        deleteDirectoryAndFile(f)
                    }
                    if (file.delete()) {
                        DebugLogger.d("delete directory")
                    } else {
                        DebugLogger.d("fail to delete directory")
                    }
                }
            }
        }

        /**
         * Each line gets a newline appended, so CRLF input comes out with LF endings and ends with
         * a newline. A missing or unreadable Uri yields the empty string, which encryptKeyFile
         * treats as failure.
         */
        private fun getTextData(uri: Uri): String {
            var data = ""
            try {
                ServalApplication.getInstance().contentResolver.openInputStream(uri).use { inputStream ->
                    val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    val sb = StringBuffer()
                    while (true) {
                        val line = reader.readLine() ?: break
                        sb.append(line)
                        sb.append("\n")
                    }
                    data = sb.toString()
                    reader.close()
                }
            } catch (e: FileNotFoundException) {
                DebugLogger.e("FileNotFoundException detected. Uri: $uri")
            } catch (e: IOException) {
                DebugLogger.e("IOException detected. e: $e")
            }
            return data
        }

        /**
         * Returns only a File handle, and nothing is created on disk until it is written. Returns
         * null when the directory neither exists nor can be made.
         */
        private fun createNewFile(directory: File, name: String): File? {
            try {
                if (directory.exists() || directory.mkdirs()) {
                    return File(directory.path + File.separator + name)
                }
            } catch (e: IOException) {
                return null
            }
            return null
        }

        private fun getFileName(uri: Uri): String {
            val resolver = ServalApplication.getInstance().contentResolver
            return FileUtil.getFileName(resolver, uri)
        }

        /**
         * Joins the signed decimal values of at most the first seven IV bytes; for example, bytes
         * 12, -5 and 0 give "12-50".
         */
        private fun getEncryptedFolderName(iv: ByteArray): String {
            var result = ""
            for (index in 0 until iv.size.coerceAtMost(7)) {
                result += iv[index].toString()
            }
            return result
        }

        /**
         * confirm whether file selected is valid file
         *
         */
        fun validPrivateKey(uri: Uri): Boolean {
            // Copies the chosen file into the DECRYPT folder and lets SSHClient.loadKeys parse it,
            // so any exception from copying or parsing makes the result false. On success the
            // DECRYPT folder is cleared again through SftpClientsUtils.
            return try {
                val file = File(ApplicationConst.LOCAL_PRIVATE_KEY_PATH + DECRYPT_FOLDER_NAME)
                val resolver = ServalApplication.getInstance().contentResolver
                val newFile = createNewFile(file, FileUtil.getFileName(resolver, uri))
                FileUtil.copyFileFromPublicToLocal(uri, newFile)
                val ssh = SSHClient()
                ssh.loadKeys(newFile?.absolutePath)
                SftpClientsUtils.deleteDecryptedPrivateKeyFile()
                true
            } catch (ex: Exception) {
                false
            }
        }
    }
}
