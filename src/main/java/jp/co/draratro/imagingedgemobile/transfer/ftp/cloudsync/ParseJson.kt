/*
 * Holds the JSON model for an FTP upload preset and the string codes used in that JSON.
 * FtpUploadPreset is the Gson target, and its field names are the JSON keys. Each enum pairs a
 * constant with its JSON string. The parser reads these strings by comparing against value. Going
 * the other way, each companion find turns the app's own setting enum into the matching JSON enum.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumDirectoryHierarchy
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumSameFileName
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication

/**
 * JSON解析モデル
 *
 */
internal class ParseJson {

    /**
     * JSON Nodes
     *
     * @constructor Create empty FtpUploadPreset
     */
    class FtpUploadPreset {
        /**
         * These defaults survive for any key the JSON lacks, because Gson builds the object
         * through this class's no-arg constructor.
         */
        var name: String = ""
        var host: String = ""
        var remote_directory: String = ""
        var protocol: String = Protocol.FTP.value
        /**
         * Nullable, so the parser can tell a missing key from an explicit false.
         */
        var enable_ftp_fallback: Boolean? = null
        var authentication_method: String? = null
        var ignore_host_verification_errors: Boolean? = null
        var ignrore_certificate_errors: Boolean? = null
        /**
         * Stays 0 when the JSON has no port.
         */
        var port: Int = 0
        var transfer_mode: String? = null
        var user: String = ""
        var directory_hierarchy: String = DirectoryHierarchy.STANDARD.value
        var same_file_name: String = SameFileName.DOES_NOT_OVERWRITE.value
        var enable_rename_on_upload: Boolean = false
        var rename_pattern: String? = null
        var rename_starting_number: String? = null
    }

    /**
     * Convert to protocol values
     *
     */
    enum class Protocol(val value: String) {
        FTP("ftp"),
        FTPS("ftps"),
        FTPS_IMPLICIT("ftps_implicit"),
        SFTP("sftp"),
        /**
         * The semicolon ends the entry list; Kotlin requires it because a companion object
         * follows.
         */
        ;

        companion object {
            /**
             * The argument is nullable, so the when needs an else branch. Null or any unmatched
             * value logs a warning and returns FTP.
             */
            fun find(protocol: EnumFtpProtocol?): Protocol = when (protocol) {
                EnumFtpProtocol.FTP -> {
                    FTP
                }
                EnumFtpProtocol.FTPS -> {
                    FTPS
                }
                EnumFtpProtocol.FTPS_IMPLICIT -> {
                    FTPS_IMPLICIT
                }
                EnumFtpProtocol.SFTP -> {
                    SFTP
                }
                else -> {
                    DebugLogger.w("Unknown protocol $protocol")
                    FTP
                }
            }
        }
    }

    /**
     * Convert to authentication method values
     *
     */
    enum class AuthenticationMethod(val value: String) {
        PASSWORD("password"),
        PUBLIC_KEY("public_key"),
        ;

        companion object {
            /**
             * The when has no else, so it must list every EnumAuthentication constant. Adding a
             * constant there stops compilation until this mapping handles it. PASSWORD_KEY maps to
             * the "password" code.
             */
            fun find(authentication: EnumAuthentication): AuthenticationMethod = when (authentication) {
                EnumAuthentication.PUBLIC_KEY -> {
                    PUBLIC_KEY
                }
                EnumAuthentication.PASSWORD_KEY -> {
                    PASSWORD
                }
            }
        }
    }

    /**
     * Convert to transfer mode values
     *
     */
    enum class TransferMode(val value: String) {
        PASSIVE("passive"),
        EXTENDED_PASSIVE("extended_passive"),
        ACTIVE("active"),
        ;

        companion object {
            /**
             * Null logs a warning and returns EXTENDED_PASSIVE. That matches the parser's fallback
             * for an unknown transfer_mode.
             */
            fun find(type: EnumConnectionType?): TransferMode = when (type) {
                EnumConnectionType.PASSIVE -> {
                    PASSIVE
                }
                EnumConnectionType.EX_PASSIVE -> {
                    EXTENDED_PASSIVE
                }
                EnumConnectionType.ACTIVE -> {
                    ACTIVE
                }
                else -> {
                    DebugLogger.w("Unknown type $type")
                    EXTENDED_PASSIVE
                }
            }
        }
    }

    /**
     * Convert to same filename values
     *
     */
    enum class SameFileName(val value: String) {
        DOES_NOT_OVERWRITE("does_not_overwrite"),
        OVERWRITE("overwrite"),
        ;

        companion object {
            /**
             * The when covers both EnumSameFileName constants with no else. NOT_OVERWRITE maps to
             * the "does_not_overwrite" code.
             */
            fun find(name: EnumSameFileName): SameFileName = when (name) {
                EnumSameFileName.OVERWRITE -> {
                    OVERWRITE
                }
                EnumSameFileName.NOT_OVERWRITE -> {
                    DOES_NOT_OVERWRITE
                }
            }
        }
    }

    /**
     * Convert to directory hierarchy values
     *
     */
    enum class DirectoryHierarchy(val value: String) {
        STANDARD("standard"),
        CAMERA_HIERARCHY("camera_hierarchy"),
        ;

        companion object {
            /**
             * The when is exhaustive over EnumDirectoryHierarchy with no else, so a new constant
             * there must be mapped here before the code compiles.
             */
            fun find(directoryHierarchy: EnumDirectoryHierarchy): DirectoryHierarchy = when (directoryHierarchy) {
                EnumDirectoryHierarchy.STANDARD -> {
                    STANDARD
                }
                EnumDirectoryHierarchy.CAMERA_HIERARCHY -> {
                    CAMERA_HIERARCHY
                }
            }
        }
    }
}
