/*
 * Decodes the integer parameter list of a LicenseUploadEvent into typed values, reading the event
 * id from index 0 and the reason from index 1. When an index is missing, each getter calls the
 * assert helper and then falls back to UNDEFINED rather than indexing past the end.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata.license

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumLicenseUploadEventId
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumLicenseUploadEventReason

/**
 * Util class for LicenseUploadEvent data.
 */
internal object LicenseUploadEventUtil {
    /**
     * Get [EnumLicenseUploadEventId] from LicenseUploadEvent parameters.
     *
     * @param parameters LicenseUploadEvent parameters
     */
    fun getEventId(parameters: List<Int>): EnumLicenseUploadEventId {
        val id: EnumLicenseUploadEventId
        // An empty list has no id, so UNDEFINED is returned, which LicenseUpdateModeSetter still
        // reports as a failure.
        if (parameters.size > 0) {
            id = EnumLicenseUploadEventId.valueOf(parameters[0])
        } else {
            AdbAssert.shouldNeverReachHere("EventId is missing.")
            id = EnumLicenseUploadEventId.UNDEFINED
        }

        return id
    }
    /**
     * Get [EnumLicenseUploadEventReason] from LicenseUploadEvent parameters.
     *
     * @param parameters LicenseUploadEvent parameters
     */
    fun getReason(parameters: List<Int>): EnumLicenseUploadEventReason {
        val reason: EnumLicenseUploadEventReason
        // The reason needs a second element, so a one-element list such as [id] yields a real id
        // but an UNDEFINED reason.
        if (parameters.size > 1) {
            reason = EnumLicenseUploadEventReason.valueOf(parameters[1])
        } else {
            AdbAssert.shouldNeverReachHere("Reason is missing.")
            reason = EnumLicenseUploadEventReason.UNDEFINED
        }

        return reason
    }
}
