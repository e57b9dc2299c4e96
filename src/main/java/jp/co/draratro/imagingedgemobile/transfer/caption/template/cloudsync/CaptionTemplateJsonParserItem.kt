/*
 * Turns a template's JSON text into a CaptionTemplateDTO in the constructor, so the DTO is ready
 * once the object exists. Gson reads only name and caption into ParseJson.CaptionTemplate, with
 * GsonUTCDateAdapter registered for Date fields; malformed JSON makes Gson throw out of the
 * constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import com.google.gson.GsonBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateRealmObject
import java.util.Date

/**
 * parse json to template dto
 *
 * @param uuid template id
 * @param json json raw data
 */
internal class CaptionTemplateJsonParserItem(uuid: String, json: String) {

    val mCaptionTemplateDTO: CaptionTemplateDTO

    init {
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonUTCDateAdapter()).create()
        val parsedJson = gson.fromJson(json, ParseJson.CaptionTemplate::class.java)
        DebugLogger.d("name = ${parsedJson.name}.\n" +
                "caption = ${parsedJson.caption}.\n")

        // A single Date is used for both fields, so createdDate and modifiedDate start out equal.
        val date = Date()
        val obj = CaptionTemplateRealmObject().apply {
            title = parsedJson.name
            caption = parsedJson.caption
            createdDate = date
            userId = AuthUtil.getUserId()
            modifiedDate = date
            // The id comes from the caller's uuid, not from the JSON.
            id = uuid
        }
        mCaptionTemplateDTO = CaptionTemplateDTO(obj)
    }
}
