/*
 * Supplies the data-share content provider with a signature-based partner checker, built from a
 * fixed set of certificate fingerprints, and with storage backed by SharedPreferences. UUIDShare
 * reads the same fingerprint set, so both sides check partners against one list.
 */
package jp.co.draratro.imagingedgemobile.transfer

import jp.co.draratro.ips.datashare.DataShareContentProvider
import jp.co.draratro.ips.datashare.SharedPreferencesDataShareStorage
import jp.co.draratro.ips.datashare.SignatureDataSharePartnerChecker

/**
 * Providing the way to do data sharing.
 */
class MyDataShareContentProvider : DataShareContentProvider() {
    // SHA-256 fingerprints of the signing certificates of trusted partner apps
    internal val TRUSTED_FINGERPRINTS = setOf(
        "18432C0905FBCB556DFB3E3760FF45CCC7649495047A5F8CC9F08BCAD7945121",
        "C0FF32A90CF4818779A86EB94F0E8264640644D2B05C505209B682E6D862C048",
        "B66782190DA56F48A59D48E1304ECC28C6B1967749D7E754E2F03611AD3BB51F",
        "39E794C8486CD6E6819DDF009BF0033E92A876429AACD5BD8E8415602ABEC48D",
        "2498A6784DD851DA62AC72B038F5E2580EF73A57BB5F0558253F6F67447507C6",
        "053E1E182486ACFCE4B4945F004CBC363E18D3510EDF2C82AE24773A92FC30DC",
        "AE722A489C5C9F04F882417A5CF0B4DDDD239B27394DC7B16745294C1CEBC2C2"
    )

    /**
     * Built from the same set that UUIDShare reads, so editing the set changes both checks.
     */
    override val partnerChecker = SignatureDataSharePartnerChecker(TRUSTED_FINGERPRINTS)

    override val storage = SharedPreferencesDataShareStorage()
}
