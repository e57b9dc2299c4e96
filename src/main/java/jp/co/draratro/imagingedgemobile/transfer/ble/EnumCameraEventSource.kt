/*
 * Event source values, parcelled by ordinal, so reordering entries changes their parcelled
 * meaning.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

enum class EnumCameraEventSource {
	SEND_CAMERA_EVENT_SOURCE_ACTIVITY_UPLOAD_PRESET,
	SEND_CAMERA_EVENT_SOURCE_ACTIVITY_FTP_STANDBY,
	SEND_CAMERA_EVENT_SOURCE_ACTIVITY_GUIDE,
	SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING,
	UNKNOWN
}
