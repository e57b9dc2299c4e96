/*
 * Supplies the caption-template settings that CloudSyncHelper needs: a fixed container, prefix and
 * extension, the id, sync date and status of each local template, and conversions between cloud
 * bytes and template objects. allLocalTemplate must be assigned before the local list or an upload
 * conversion is requested.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Date

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO

internal class CaptionTemplateCloudSyncParam :
    CloudSyncHelper.CloudSyncParams<CaptionTemplateJsonParserItem> {
    private val CONTAINER: String = "userdata"
    private val PREFIX: String = "caption_template"
    private val EXTENSION: String = "json"
    val fileName: String = "caption_templates"
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var allLocalTemplate: ArrayList<CaptionTemplateDTO>

    override fun getContainer(): String {
        return CONTAINER
    }

    override fun getPrefix(): String {
        return PREFIX
    }

    override fun getExtension(): String {
        return EXTENSION
    }

    override fun getLocalObjectInfoList(): List<CloudSyncHelper.LocalObjectInfo> {
        val list = mutableListOf<CloudSyncHelper.LocalObjectInfo>()
        for (template in allLocalTemplate) {
            list.add(CloudSyncHelper.LocalObjectInfo(template.id, template.syncDate, template.status))
        }
        return list
    }

    override fun convertCloudToLocal(
        params: GetObjectParams,
        value: ByteArray
    ): CaptionTemplateJsonParserItem {
        // Decodes with the platform default charset, which is UTF-8 on Android, and the request's
        // uuid becomes the template id.
        val body = String(value)
        val id = params.uuid
        val captionTemplateJsonParserItem = CaptionTemplateJsonParserItem(id, body)
        // Stamping the cloud's lastModified and SYNCHRONIZED marks the downloaded copy as matching
        // the server.
        captionTemplateJsonParserItem.mCaptionTemplateDTO.syncDate = params.lastModified
        captionTemplateJsonParserItem.mCaptionTemplateDTO.status = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED
        return captionTemplateJsonParserItem
    }

    override fun convertLocalToCloud(uuid: String): ByteArray {
        val objectBuilder: GsonBuilder = GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
        val mGson: Gson = objectBuilder.create()
        // first throws NoSuchElementException if no local template has this uuid.
        val captionTemplateDTO = allLocalTemplate.first { template -> template.id == uuid }

        // Only the title and caption are sent, copied into name and caption; the id, sync date and
        // status stay local.
        val captionTemplate = ParseJson.CaptionTemplate()
        captionTemplate.name = captionTemplateDTO.title
        captionTemplate.caption = captionTemplateDTO.caption
        val captionTemplatePost = mGson.toJson(captionTemplate)

        return  captionTemplatePost.toByteArray()
    }
}
