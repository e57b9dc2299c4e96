/*
 * Describes the outcome of a signing run. intentAction gives the event action string for each
 * result, and needShowSnackBar tells whether the user is told. strId gives a message resource for
 * the specific error kinds. fromName turns a stored name back into a value.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import jp.co.draratro.imagingedgemobile.transfer.R

enum class EnumC2paSignResult {
    Success,
    Failure,
    NoCertError,
    CertExpiredError,
    TimestampError,
    ;

    /**
     * Each result has its own action string, so a receiver can tell the outcomes apart by action
     * alone.
     */
    val intentAction: String get() =
        when (this) {
            Success -> {
                "C2PA_RESIGN_EVENT_RESIGN_SUCCESS"
            }

            Failure -> {
                "C2PA_RESIGN_EVENT_RESIGN_FAILURE"
            }

            NoCertError -> {
                "C2PA_RESIGN_EVENT_RESIGN_NO_CERT_ERROR"
            }

            CertExpiredError -> {
                "C2PA_RESIGN_EVENT_RESIGN_CERT_EXPIRED_ERROR"
            }

            TimestampError -> {
                "C2PA_RESIGN_EVENT_RESIGN_TIMESTAMP_ERROR"
            }
        }

    /**
     * Every result other than Success, Failure included, asks for a snackbar.
     */
    val needShowSnackBar: Boolean get() = this != Success

    @Suppress("unused") val isNeedShowNotification: Boolean get() = this != Success

    /**
     * Failure returns null here even though needShowSnackBar is true for it, so a null strId does
     * not mean no snackbar.
     */
    val strId: Int? get() =
        when (this) {
            Success -> {
                null
            }

            Failure -> {
                null
            }

            NoCertError -> {
                R.string.str_c2pa_certificate_no_setting
            }

            CertExpiredError -> {
                R.string.str_c2pa_certificate_expired
            }

            TimestampError -> {
                R.string.str_timestamp_generate_failed
            }
        }

    companion object {
        /**
         * Unlike EnumC2paAuthState's lookups, an unknown name gives null rather than a default
         * value.
         */
        fun fromName(name: String): EnumC2paSignResult? = entries.find { it.name == name }
    }
}
