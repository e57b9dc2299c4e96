/*
 * Pairs the license update modes OFF and ON with the codes 0x00 and 0x01 and their labels.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * Param definition of LicenseUpdateMode.
 */
public enum class EnumLicenseUpdateMode(
    public val value: Int,
    public val string: String
) {
    OFF(0x00, "OFF"),
    ON(0x01, "ON"),
}
