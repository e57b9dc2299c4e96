package jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync

import com.google.gson.reflect.TypeToken
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

/**
 * 保存データ作成用 フィールド設定
 */
class FieldValueMapTypeToken: TypeToken<HashMap<IptcTag, IptcFieldCustomInfo.IptcFieldCustomValue>>()
