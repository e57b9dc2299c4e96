/*
 * Pairs the automatic and manual IP-address choices with string resource ids.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

import androidx.annotation.StringRes
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

enum class EnumIpAddressSetting(@StringRes val resId: Int) {
    IPADDRESS_AUTO(R.string.str_wifi_settings_label_ip_setting_auto),
    IPADDRESS_MANUAL(R.string.str_wifi_settings_label_ip_setting_manual);

    /**
     * Looks up the label from resId on every call through the application instance, so the text
     * follows the app's current language resources rather than the constant name.
     */
    override fun toString(): String = ServalApplication.getInstance().getString(resId)
}
