/*
 * Pairs each FTP server state with a label string and a status icon, converts integer codes back
 * to states by ordinal, and tells whether the server is out of standby.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

enum class EnumServerState(private val textId: Int, val icon: Int) {
    STATE_STOP(R.string.str_ftp_server_standby_state_stop, R.drawable.iet_asset_cameraconnection_status_inactive),
    STATE_STANDBY(R.string.str_ftp_server_standby_state_standby, R.drawable.iet_asset_cameraconnection_status_active),
    STATE_IMPORTING(
            R.string.str_ftp_server_standby_state_importing,
            R.drawable.iet_asset_cameraconnection_wireless_importing
    ),
    STATE_DISCONNECT(R.string.str_ftp_server_standby_state_wire_err, R.drawable.iet_asset_cameraconnection_status_error),
    /**
     * DISCONNECT and ERROR share the same text and icon, so on screen the two look the same.
     */
    STATE_ERROR(R.string.str_ftp_server_standby_state_wire_err, R.drawable.iet_asset_cameraconnection_status_error);

    /**
     * Looked up through the application instance on every call rather than cached.
     */
    fun getString(): String = ServalApplication.getInstance().getString(textId)

    companion object {
        // The integer is matched against ordinals, so reordering the constants changes the
        // mapping: 0 is STOP, 2 is IMPORTING and 4 is ERROR. Any other value, such as 5 or -1,
        // logs a warning and falls back to STOP.
        @JvmStatic fun getState(state : Int) : EnumServerState {
            val returnState: EnumServerState =
                when(state) {
                    STATE_STANDBY.ordinal   -> STATE_STANDBY
                    STATE_IMPORTING.ordinal -> STATE_IMPORTING
                    STATE_DISCONNECT.ordinal -> STATE_DISCONNECT
                    STATE_ERROR.ordinal -> STATE_ERROR
                    STATE_STOP.ordinal -> STATE_STOP
                    else -> {
                        DebugLogger.w("There is no specified state")
                        STATE_STOP
                    }
                }
            return returnState
        }
        // True for STOP, DISCONNECT and ERROR; only STANDBY and IMPORTING count as on.
        @JvmStatic fun isFtpServerStandbyOff(state: EnumServerState) = when (state) {
            STATE_STANDBY, STATE_IMPORTING  -> false
            STATE_STOP, STATE_DISCONNECT, STATE_ERROR -> true
        }
    }
}
