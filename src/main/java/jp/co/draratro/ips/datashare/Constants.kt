/*
 * Action that marks data-share content providers, and the UUID column they return.
 */
package jp.co.draratro.ips.datashare

const val ACTION_DATA_SHARE = "jp.co.draratro.ips.datashare"
const val KEY_CONTENT_PROVIDER_UUID = "uuid"
