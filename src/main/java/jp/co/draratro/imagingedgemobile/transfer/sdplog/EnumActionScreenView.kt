/*
 * Lists app screens, each paired with a fixed screenName string kept on the constant; the enum
 * stores only this mapping, with no lookup or parsing, so any caller matching names must use these
 * exact strings.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog

enum class EnumActionScreenView(val screenName: String) {
    MAIN_VIEW("Home"),
    UPLOAD_HISTORY_VIEW("UploadHistory"),
    IMPORT_STATUS_VIEW("ImportStatus"),
    CAPTION_EDIT_VIEW("CaptionEdit"),
    GLOSSARY_LIST_VIEW("GlossaryList"),
    IPTC_PRESET_LIST_VIEW("IptcPresetList"),
    FTP_PRESET_LIST_VIEW("FtpPresetList"),
    CAPTION_TEMPLATE_LIST_VIEW("CaptionTemplateList"),
    IMPORT_GUIDE_VIEW("ImportGuide"),
    IPTC_EDIT_VIEW("IptcEdit"),
    SETTING_VIEW("Settings"),
    IMPORT_HISTORY_VIEW("ImportHistory"),
    BLE_FTP_SETUP_VIEW("BleFtpSetup"),
    BLE_WIFI_SETUP_VIEW("BleWifiSetup"),
    MAC_ADDRESS_QR_VIEW("MacAddressQrScan"),
    IMAGE_EDIT_VIEW("ImageEdit")
}
