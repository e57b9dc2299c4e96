/*
 * Lists the outcomes an SFTP connection attempt can report: success or one kind of error.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

/**
 * Connection result of SFTP
 *
 */
enum class EnumSFTPConnectionResult {
    SUCCESS,
    ERROR_HOST_KEY_NOT_VERIFIABLE,
    ERROR_NOT_CONNECT,
    ERROR_NOT_LOGIN,
    ERROR_TIMEOUT,
    ERROR_REFUSED,
    ERROR_NETWORK_OFF,
    ERROR_OTHER
}
