package jp.co.draratro.imagingedgemobile.transfer.ble;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * This Enum shows flag related to the result for BLE write access point.
 */
public enum BleWriteApResultParam {
    /**
     * Result SSID param.
     */
    RESULT_PARAM_SSID(0x1, R.string.str_wifi_settings_label_ssid),
    /**
     * Result password param.
     */
    RESULT_PARAM_PASSWORD(0x2, R.string.str_ftp_settings_label_pass),
    /**
     * Result security param.
     */
    RESULT_PARAM_SECURITY(0x4, R.string.str_wifi_settings_label_ip_setting_auto),
    /**
     * Result IPAddress setting param.
     */
    RESULT_PARAM_IPADDRESS_SETTING(0x8, R.string.str_wifi_settings_label_ip_setting),
    /**
     * Result priority connection param.
     */
    RESULT_PARAM_PRIORITY_CONNECTION(0x10, R.string.str_wifi_settings_label_prioritize),
    /**
     * Result IPAddress param.
     */
    RESULT_PARAM_IPADDRESS(0x20, R.string.str_wifi_settings_label_ip),
    /**
     * Result sub netmask param.
     */
    RESULT_PARAM_SUB_NETMASK(0x40, R.string.str_wifi_settings_label_subnet_mask),
    /**
     * Result default gateway param.
     */
    RESULT_PARAM_DEFAULT_GATEWAY(0x80, R.string.str_wifi_settings_label_default_gateway),
    /**
     * Result primary DNS server param.
     */
    RESULT_PARAM_PRIMARY_DNS_SERVER(0x100, R.string.str_wifi_settings_label_primary_dns),
    /**
     * Result secondary DNS server param.
     */
    RESULT_PARAM_SECONDARY_DNS_SERVER(0x200, R.string.str_wifi_settings_label_secondary_dns),
    ;

    /**
     * Each flag is a single bit from 0x1 to 0x200, so one result mask can mark several parameters
     * at once.
     */
    private final int mFlag;
    private final int mNameStrId;

    BleWriteApResultParam(int flag, int nameStrId) {
        mFlag = flag;
        mNameStrId = nameStrId;
    }

    /**
     * True when this parameter's bit is set in flagSrc. For example, 0x6 matches PASSWORD (0x2)
     * and SECURITY (0x4) but not SSID, and 0 matches nothing.
     */
    public boolean checkFlag(int flagSrc) {
        return (mFlag & flagSrc) != 0;
    }

    public String getName() {
        return ServalApplication.getInstance().getString(mNameStrId);
    }
}
