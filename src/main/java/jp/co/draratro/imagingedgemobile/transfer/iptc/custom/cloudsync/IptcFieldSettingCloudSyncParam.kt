/*
 * Gives the cloud container, prefix and extension for IPTC field settings, and converts them to
 * and from cloud bytes. convertLocalToCloudIptc turns the stored field-settings JSON and shortcut
 * tag names into a ParseJson.IptcSetting keyed by numeric tag id, then serializes it as UTF-8
 * JSON. convertCloudToLocal passes downloaded bytes to IptcSettingJsonParserItem, which maps the
 * ids back to tags.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync

import com.google.gson.GsonBuilder
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

/**
 * IPTCフィールド設定 CloudSync
 */
class IptcFieldSettingCloudSyncParam : CloudSyncHelper.CloudSyncParams<IptcSettingJsonParserItem> {
    /**
     * container名
     */
    private val CONTAINER = "userdata"

    /**
     * prefix名
     */
    private val PREFIX = "iptc_field"

    /**
     * extension
     */
    private val EXTENSION = "json"

    /**
     * ファイル名
     */
    val fileName = "export_" + PREFIX  + "_settings"

    /**
     * containerの取得
     */
    override fun getContainer() = CONTAINER

    /**
     * prefixの取得
     */
    override fun getPrefix() = PREFIX

    /**
     * extension拡張子の取得
     */
    override fun getExtension() = EXTENSION

    /**
     * ローカルに持つ必要がないため空のListを返す
     * @return MutableList<CloudSyncHelper.LocalObjectInfo>
     */
    override fun getLocalObjectInfoList() : MutableList<CloudSyncHelper.LocalObjectInfo> {
        return mutableListOf()
    }

    /**
     * Cloud上に存在しているObjectをローカルモデルへ変換
     * @return IptcSettingJsonParserItem ローカルのモデル
     */
    override fun convertCloudToLocal(params: GetObjectParams, value: ByteArray) : IptcSettingJsonParserItem {
        // The bytes are decoded as UTF-8, the same encoding toByteArray uses in
        // convertLocalToCloudIptc.
        val strJson = String(value, Charsets.UTF_8)
        return IptcSettingJsonParserItem(strJson)
    }

    /**
     * ローカルモデルをクラウドオブジェクトへ変換
     * @return ByteArray クラウドオブジェクトの内容
     */
    override fun convertLocalToCloud(userId: String) : ByteArray {
        // This returns no content. The settings payload comes from convertLocalToCloudIptc, which
        // takes the stored values as arguments.
        return ByteArray(0)
    }

    /**
     * ローカル保存されたIPTCフィールド設定データをCloudObject用Byte配列形式へ変換
     * @param String? fieldValue IPTCフィールド設定 JSONデータ
     * @param Array<String> shortcutValue IPTCの短縮入力タグ名 文字列配列
     * @return ByteArray クラウドオブジェクトの内容
     */
    fun convertLocalToCloudIptc(fieldValue: String?, shortcutValue: Array<String>?): ByteArray {
        // 設定値からフィールド設定を抽出
        val hashMap = if (fieldValue.isNullOrEmpty()) {
            convertIptcTagIdMapKeys(hashMapOf())
        }
        else {
            val customIptcGson = GsonBuilder().apply {
                // The custom deserializer is needed so that the JSON map keys are read back as
                // IptcTag values.
                registerTypeAdapter(IptcTag::class.java, IptcFieldCustomInfo.IptcTagDeserializer())
            }.create()

            val fieldValueMap: HashMap<IptcTag, IptcFieldCustomInfo.IptcFieldCustomValue> =
                customIptcGson.fromJson(fieldValue, FieldValueMapTypeToken().type)
            convertIptcTagIdMapKeys(fieldValueMap)
        }

        // Shortcut names are mapped through IptcTag.getEnum to numeric ids, in input order. Null
        // or empty input gives an empty list.
        val shortcutIds = arrayListOf<Int>()
        if (!shortcutValue.isNullOrEmpty()) {
            shortcutValue.forEach {  iptc ->
                val tagId = IptcCommonFunction.getId(IptcTag.getEnum(iptc))
                shortcutIds.add(tagId)
            }
        }

        // Settings and shortcuts are both stored as numeric tag ids. For example, a tag whose id
        // is 5 appears as the key "5" and as 5 in shortcutTag.
        val setting = ParseJson.IptcSetting().apply{
            version = 2
            os = "Android"
            iptcSettingInfo = hashMap
            shortcutTag = shortcutIds
        }

        val gson = GsonBuilder().apply{
            registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
        }.create()
        val json = gson.toJson(setting)

        return json.toByteArray()
    }

    /**
     * Adds the missing tags to the given map in place, then returns a new map keyed by each tag's
     * id as a decimal string.
     */
    private fun convertIptcTagIdMapKeys( customValueMap: HashMap<IptcTag, IptcFieldCustomInfo.IptcFieldCustomValue>) : HashMap<String, IptcFieldCustomInfo.IptcFieldCustomValue> {
        // IPTCリストに存在するが、設定データに存在しないタグはデフォルト値とする
        IptcCommonFunction.getIdWithIptcTagList().forEach { iptcTag ->
            if (!customValueMap.containsKey(iptcTag)) {
                // Tags absent from the stored settings, or all tags when none are stored, get the
                // default value (true, empty string), so the payload covers every tag in
                // getIdWithIptcTagList.
                customValueMap[iptcTag] = IptcFieldCustomInfo.IptcFieldCustomValue(true, "")
            }
        }

        // キーの変換（IptcTag -> IptcTag.id）
        return  customValueMap.mapKeys {
            IptcCommonFunction.getId(it.key).toString()
        } as HashMap<String, IptcFieldCustomInfo.IptcFieldCustomValue>
    }
}
