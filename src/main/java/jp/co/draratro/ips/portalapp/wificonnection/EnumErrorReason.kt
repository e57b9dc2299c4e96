/*
 * Reasons paired with each status change, from OK to specific connection failures.
 */
package jp.co.draratro.ips.portalapp.wificonnection

enum class EnumErrorReason {
    OK,
    Unauthenticated,
    AuthenticationError,
    TimeoutError,
    SsidNotSetError,
    PasswordNotSetError,
    UserCancel,
    WifiOffError
}
