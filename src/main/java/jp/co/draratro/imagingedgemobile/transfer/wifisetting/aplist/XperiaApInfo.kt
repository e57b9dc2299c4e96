/*
 * Holds one access point's SSID, password and security setting, and hands them to
 * XperiaApInfoWriteSettingUtil to build the byte record for writing.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApSecurity

data class XperiaApInfo(var ssid: String, var password: String, var security: EnumApSecurity) {

    override fun toString(): String {
        return "{ " +
                "SSID: " + ssid + ", SSID_length: " + ssid.length +
                "password: " + password + ", password_length: " + password.length +
                "security: " + security.name +
                " }"
    }

    /**
     * 書き込み用データを作成する
     * @return ByteArray
     */
    fun getByteArray(): ByteArray {
        // The security byte is the ordinal of whatever getEnumSecurity() returns, so its value
        // follows that enum's declaration order.
        return XperiaApInfoWriteSettingUtil.createWriteData(ssid, password, security.getEnumSecurity().ordinal)
    }
}
