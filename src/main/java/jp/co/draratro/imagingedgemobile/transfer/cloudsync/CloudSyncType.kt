/*
 * Sync targets, saved by ordinal, so reordering entries changes stored rows.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

enum class CloudSyncType {
    CAPTION_DICTIONARY,
    FTP_UPLOAD_PRESET,
    IPTC_METADATA_PRESET,
    CAPTION_TEMPLATE
}
