/*
 * Supplies CloudSyncHelper with the FTP upload presets to sync, stored in the cloud under
 * container "userdata", prefix "ftp" and extension "json". Local state comes from a lazily built
 * snapshot of the controller's settings, listed as uuid, synced date and status for comparison.
 * Downloaded bytes are decoded as UTF-8 text into a parser item. The generic local-to-cloud
 * conversion returns an empty array, and the upload body instead comes from
 * convertLocalToCloudPreset, which serializes one setting to JSON.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import com.google.gson.GsonBuilder

import java.nio.charset.StandardCharsets
import java.util.Date

import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.AuthenticationMethod
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.DirectoryHierarchy
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.FtpUploadPreset
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.Protocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.SameFileName
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.ParseJson.TransferMode

/**
 * CloudObject の同期用パラメータセット
 */
class FtpUploadPresetCloudSyncParam(private val ftpSettingController: FtpSettingController) :
    CloudSyncHelper.CloudSyncParams<FtpUploadPresetJsonParserItem> {

    override fun getContainer(): String = "userdata"
    override fun getPrefix(): String = "ftp"
    override fun getExtension(): String = "json"

    /**
     * Loaded once on first access and copied into an ArrayList, so settings changed in the
     * controller afterwards are not seen by this instance.
     */
    val allLocalSettings: ArrayList<FtpSetting> by lazy {
        ArrayList(ftpSettingController.getAllSettings())
    }

    /**
     * ローカルのオブジェクト情報一覧を取得
     */
    override fun getLocalObjectInfoList(): List<CloudSyncHelper.LocalObjectInfo> {
        // Every setting must have a non-null uuid, syncedDate and syncStatus; a null in any of
        // them throws NullPointerException from the !! operator.
        val localObjectInfoList = mutableListOf<CloudSyncHelper.LocalObjectInfo>()
        allLocalSettings.forEach {
            localObjectInfoList.add(
                CloudSyncHelper.LocalObjectInfo(
                    it.uuid!!,
                    it.syncedDate!!,
                    it.syncStatus!!
                )
            )
        }
        return localObjectInfoList
    }

    /**
     * CloudObject を JsonParserItem に変換
     */
    override fun convertCloudToLocal(params: GetObjectParams, value: ByteArray): FtpUploadPresetJsonParserItem {
        // The uuid comes from the request params, not from the JSON body.
        return FtpUploadPresetJsonParserItem(params.uuid, String(value, StandardCharsets.UTF_8))
    }

    /**
     * CloudObject への同期用にローカルのデータ情報を ByteArray に変換
     * FtpUploadPreset では空を返す.
     */
    override fun convertLocalToCloud(uuid: String): ByteArray {
        return byteArrayOf()
    }

    /**
     * CloudObject への同期用にローカルのデータ情報を ByteArray へ変換.
     */
    fun convertLocalToCloudPreset(uuid: String, allLocalSettings: ArrayList<FtpSetting>): ByteArray {
        // first() throws NoSuchElementException if no setting in the passed list has this uuid;
        // with duplicates, the earliest match is used.
        val ftp = allLocalSettings.filter { it.uuid == uuid }.first()
        val keystoreManager = KeystoreManager.getInstance()
        val presetJson = FtpUploadPreset().apply {
            name = ftp.name
            host = ftp.address
            remote_directory = ftp.path
            protocol = Protocol.find(ftp.protocol).value
            port = ftp.port.toInt()
            // The stored user value is decrypted through KeystoreManager before it goes into the
            // preset.
            user = keystoreManager.decryptString(ftp.user)
            directory_hierarchy = DirectoryHierarchy.find(ftp.directoryHierarchy).value
            same_file_name = SameFileName.find(ftp.sameFileName).value
            // FTP sets only the transfer mode; FTPS and implicit FTPS also set the fallback and
            // certificate flags; SFTP sets the authentication method and host-verification flag
            // instead. Any other protocol sets none of these.
            if (ftp.protocol == EnumFtpProtocol.FTP) {
                transfer_mode = TransferMode.find(ftp.connectionType).value
            } else if (ftp.protocol == EnumFtpProtocol.FTPS || ftp.protocol == EnumFtpProtocol.FTPS_IMPLICIT) {
                enable_ftp_fallback = ftp.isNoCryptoRetryEnabled
                ignrore_certificate_errors = ftp.isServerConnectEnable
                transfer_mode = TransferMode.find(ftp.connectionType).value
            } else if (ftp.protocol == EnumFtpProtocol.SFTP) {
                authentication_method = AuthenticationMethod.find(ftp.authentication).value
                ignore_host_verification_errors = ftp.isSftpServerConnectEnable
            }

            enable_rename_on_upload = ftp.isRenameEnabled
            // Pattern and starting number are written only when renaming is on; otherwise they
            // keep FtpUploadPreset's defaults.
            if (enable_rename_on_upload) {
                rename_pattern = ftp.imageFormat
                rename_starting_number = ftp.imageNumber
            }
        }

        // Gson, with a UTC adapter registered for Date, writes the JSON, which is returned as
        // UTF-8 bytes.
        return GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
            .create().toJson(presetJson).toByteArray(StandardCharsets.UTF_8)
    }
}
