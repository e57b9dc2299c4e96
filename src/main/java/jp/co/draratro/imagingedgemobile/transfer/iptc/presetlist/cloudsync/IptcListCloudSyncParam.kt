/*
 * Adapts the IPTC preset list to CloudSyncHelper, which stores it in the "userdata" container
 * under the "iptc" prefix as xmp objects. Local presets from IptcListDAO are reported by uuid,
 * sync date and status. Downloaded XMP bytes are parsed into IptcData marked as synchronized, and
 * a local preset is turned back into XMP bytes for upload.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import java.io.ByteArrayInputStream
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcUtils
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO

/**
 * IPTC application class for CloudSyncHelper
 */
internal class IptcListCloudSyncParam(private val mIptcListDAO: IptcListDAO) : CloudSyncHelper.CloudSyncParams<IptcData> {
    override fun getContainer() = "userdata"
    override fun getPrefix() = "iptc"
    override fun getExtension() = "xmp"

    /**
     * Returns local object informaion list.
     *
     * @return List<LocalObjectInfo>.
     */
    override fun getLocalObjectInfoList(): List<CloudSyncHelper.LocalObjectInfo> {
        val list = mutableListOf<CloudSyncHelper.LocalObjectInfo>()

        mIptcListDAO.getIptcDataList().forEach {
            // The stored numeric sync status is mapped back to its enum value.
            val status = CloudSyncHelper.EnumObjectSyncStatus.find(it.syncStatus)
            list.add(CloudSyncHelper.LocalObjectInfo(it.uuid, it.syncDate, status))
        }

        return list
    }

    /**
     * Convert from meta data to local object.
     *
     * @param params object parameters.
     * @param value meta data.
     * @return local objete data.
     */
    override fun convertCloudToLocal(params: GetObjectParams, value: ByteArray): IptcData {
        val iptc = IptcUtils.loadXmpFile(ByteArrayInputStream(value))
        // These fields are set after parsing, so they override any values read from the XMP file.
        iptc.uuid = params.uuid
        iptc.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED.id
        iptc.syncDate = params.lastModified
        return iptc
    }

    override fun convertLocalToCloud(uuid: String): ByteArray {
        val iptc = mIptcListDAO.getIptcData(uuid)
        // A missing preset and a failed XMP conversion both give an empty array rather than an
        // error.
        return if (iptc != null) IptcUtils.changeIptcDataToXmpBytes(iptc) ?: byteArrayOf() else byteArrayOf()
    }
}
