/*
 * Gives each access point address field a string resource label, looked up at runtime so a format
 * error message can name the field the user got wrong.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.detail

import androidx.annotation.StringRes
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

enum class EnumAccessPointErrorItem(@StringRes val resId: Int) {
    IP_ADDRESS(R.string.str_wifi_settings_label_ip),
    SUBNET_MASK(R.string.str_wifi_settings_label_subnet_mask),
    DEFAULT_GATEWAY(R.string.str_wifi_settings_label_default_gateway),
    PRIMARY_DNS_SERVER(R.string.str_wifi_settings_label_primary_dns),
    SECONDARY_DNS_SERVER(R.string.str_wifi_settings_label_secondary_dns);

    /**
     * Resolved through the application singleton, so the label follows the current locale but
     * needs that instance to exist.
     */
    fun getFormatErrorString(): String {
        return ServalApplication.getInstance().getString(resId)
    }
}
