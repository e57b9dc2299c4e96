/*
 * Gson model of the cloud IPTC settings JSON: the version, the OS name, field values keyed by
 * tag-id string, and shortcut tag ids.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

class ParseJson {
    class IptcSetting() {
        var version: Int = 0
        var os: String = ""
        var iptcSettingInfo: HashMap<String, IptcFieldCustomInfo.IptcFieldCustomValue> = hashMapOf()
        var shortcutTag: List<Int> = arrayListOf()
    }
}
