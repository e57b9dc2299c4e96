/*
 * Six event kinds: start, error, download, upload, cloud delete and local delete.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

enum class EnumDictionaryFetchEvent {
    START_SYNC, ERROR_SYNC, DOWNLOAD, UPLOAD, DELETE_CLOUD, DELETE_LOCAL
}
