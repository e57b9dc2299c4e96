/*
 * Turns one FTP upload preset, given as a JSON string plus a UUID, into an FtpSetting that callers
 * read from mFtpSetting. Construction runs in declaration order: Gson parses the string into
 * ParseJson.FtpUploadPreset, the init block logs every parsed field, and it then copies each field
 * into the setting. Each string code is matched against the value of the matching ParseJson enum.
 * An unrecognised code logs a warning and falls back to a fixed default instead of failing.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import com.google.gson.GsonBuilder
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumDirectoryHierarchy
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumSameFileName
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumAuthentication

/**
 * Ftp Setting JSON解析クラス
 *
 * @property mUuid UUID
 * @param strJson JSON string
 */
class FtpUploadPresetJsonParserItem(private val mUuid: String, strJson: String) {

    /**
     * Gson fills fields whose names equal the JSON keys. Because FtpUploadPreset has a no-arg
     * constructor, any key missing from the JSON keeps its Kotlin default. This initializer is
     * declared above init, so the object exists before init reads it.
     */
    private val mCloudInfo: ParseJson.FtpUploadPreset = GsonBuilder()
        .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
        .create()
        .fromJson(strJson, ParseJson.FtpUploadPreset::class.java)
    /**
     * Created empty and filled once by the init block. It is the only public result of this class.
     */
    val mFtpSetting: FtpSetting = FtpSetting()

    init {
        // Logs the preset's UUID and every parsed field, one per line, before any mapping happens.
        DebugLogger.d(
            "\n" +
                "uuid : $mUuid\n" +
                "name : ${mCloudInfo.name}\n" +
                "host : ${mCloudInfo.host}\n" +
                "remote_directory:${mCloudInfo.remote_directory}\n" +
                "protocol : ${mCloudInfo.protocol}\n" +
                "enable_ftp_fallback : ${mCloudInfo.enable_ftp_fallback}\n" +
                "authentication_method : ${mCloudInfo.authentication_method}\n" +
                "ignore_host_verification_errors : ${mCloudInfo.ignore_host_verification_errors}\n" +
                "ignrore_certificate_errors : ${mCloudInfo.ignrore_certificate_errors}\n" +
                "port : ${mCloudInfo.port}\n" +
                "transfer_mode : ${mCloudInfo.transfer_mode}\n" +
                "user : ${mCloudInfo.user}\n" +
                "directory_hierarchy : ${mCloudInfo.directory_hierarchy}\n" +
                "same_file_name : ${mCloudInfo.same_file_name}\n" +
                "enable_rename_on_upload : ${mCloudInfo.enable_rename_on_upload}\n" +
                "rename_pattern : ${mCloudInfo.rename_pattern}\n" +
                "rename_starting_number : ${mCloudInfo.rename_starting_number}\n",
        )

        mFtpSetting.also { ftpSetting ->
            ftpSetting.uuid = mUuid
            ftpSetting.name = mCloudInfo.name
            ftpSetting.address = mCloudInfo.host
            ftpSetting.path = mCloudInfo.remote_directory
            // Example: "ftps_implicit" matches ParseJson.Protocol.FTPS_IMPLICIT.value and gives
            // EnumFtpProtocol.FTPS_IMPLICIT. An unknown code such as "scp" logs a warning and
            // gives FTP. FTP is also what a missing key gives, through the field's default "ftp".
            ftpSetting.protocol =
                when (mCloudInfo.protocol) {
                    ParseJson.Protocol.FTP.value -> {
                        EnumFtpProtocol.FTP
                    }
                    ParseJson.Protocol.FTPS.value -> {
                        EnumFtpProtocol.FTPS
                    }
                    ParseJson.Protocol.FTPS_IMPLICIT.value -> {
                        EnumFtpProtocol.FTPS_IMPLICIT
                    }
                    ParseJson.Protocol.SFTP.value -> {
                        EnumFtpProtocol.SFTP
                    }
                    else -> {
                        DebugLogger.w("unknown  ${mCloudInfo.protocol}")
                        EnumFtpProtocol.FTP
                    }
                }
            // Assigned only when the key is present. A null keeps whatever value FtpSetting
            // already had, unlike the two boolean flags below, which become false.
            mCloudInfo.enable_ftp_fallback?.let { ftpSetting.isNoCryptoRetryEnabled = it }
            // This field defaults to null, so a preset with no authentication_method key reaches
            // the else branch and gets PUBLIC_KEY. Only "password" gives PASSWORD_KEY.
            ftpSetting.authentication =
                when (mCloudInfo.authentication_method) {
                    ParseJson.AuthenticationMethod.PASSWORD.value -> {
                        EnumAuthentication.PASSWORD_KEY
                    }
                    ParseJson.AuthenticationMethod.PUBLIC_KEY.value -> {
                        EnumAuthentication.PUBLIC_KEY
                    }
                    else -> {
                        DebugLogger.w("unknown  ${mCloudInfo.authentication_method}")
                        EnumAuthentication.PUBLIC_KEY
                    }
                }
            // A missing or null flag becomes false.
            ftpSetting.isSftpServerConnectEnable = mCloudInfo.ignore_host_verification_errors ?: false
            ftpSetting.isServerConnectEnable = mCloudInfo.ignrore_certificate_errors ?: false
            // The port is stored as text. A preset with no port key keeps the default 0 and yields
            // "0".
            ftpSetting.port = mCloudInfo.port.toString()
            // A null or unknown mode gives EX_PASSIVE. ParseJson.TransferMode.find returns the
            // same fallback for a null input.
            ftpSetting.connectionType =
                when (mCloudInfo.transfer_mode) {
                    ParseJson.TransferMode.ACTIVE.value -> {
                        EnumConnectionType.ACTIVE
                    }
                    ParseJson.TransferMode.EXTENDED_PASSIVE.value -> {
                        EnumConnectionType.EX_PASSIVE
                    }
                    ParseJson.TransferMode.PASSIVE.value -> {
                        EnumConnectionType.PASSIVE
                    }
                    else -> {
                        DebugLogger.w("unknown  ${mCloudInfo.transfer_mode}")
                        EnumConnectionType.EX_PASSIVE
                    }
                }
            ftpSetting.user = mCloudInfo.user
            ftpSetting.password = ""  // clear

            // With the key absent the field keeps the default "standard" and maps to STANDARD.
            // Unknown codes also fall back to STANDARD.
            ftpSetting.directoryHierarchy =
                when (mCloudInfo.directory_hierarchy) {
                    ParseJson.DirectoryHierarchy.STANDARD.value -> {
                        EnumDirectoryHierarchy.STANDARD
                    }
                    ParseJson.DirectoryHierarchy.CAMERA_HIERARCHY.value -> {
                        EnumDirectoryHierarchy.CAMERA_HIERARCHY
                    }
                    else -> {
                        DebugLogger.w("unknown  ${mCloudInfo.directory_hierarchy}")
                        EnumDirectoryHierarchy.STANDARD
                    }
                }
            // With the key absent the field keeps "does_not_overwrite" and maps to NOT_OVERWRITE.
            // An unknown code also yields NOT_OVERWRITE.
            ftpSetting.sameFileName =
                when (mCloudInfo.same_file_name) {
                    ParseJson.SameFileName.DOES_NOT_OVERWRITE.value -> {
                        EnumSameFileName.NOT_OVERWRITE
                    }
                    ParseJson.SameFileName.OVERWRITE.value -> {
                        EnumSameFileName.OVERWRITE
                    }
                    else -> {
                        DebugLogger.w("unknown  ${mCloudInfo.same_file_name}")
                        EnumSameFileName.NOT_OVERWRITE
                    }
                }
            ftpSetting.isRenameEnabled = mCloudInfo.enable_rename_on_upload
            // A null pattern is stored as an empty string.
            ftpSetting.imageFormat = mCloudInfo.rename_pattern ?: ""
            // A null starting number becomes the four-character string "0001", not a number.
            ftpSetting.imageNumber = mCloudInfo.rename_starting_number ?: "0001"
        }
    }
}
