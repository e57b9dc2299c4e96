/*
 * Turns a Wi-Fi connection setting response into a WifiConnectionSettingResult. Byte 0 means
 * success (0) or registration failure (1). For a failure in the 5-byte form, bytes 1 to 4 carry a
 * big-endian reason code that is mapped to BluetoothApSettingResult.DetailReason. The class holds
 * no state, so one instance can be reused.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.parser

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult
import jp.co.draratro.ips.portalapp.btconnection.WifiConnectionSettingResult
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

internal class WifiConnectionSettingParser {

    /**
     * Analyzes the Wi-Fi connection setting result.
     */
    fun parse(charaValues: ByteArray): WifiConnectionSettingResult? {
        // Only 1-byte or 5-byte data is accepted
        if(charaValues.size != 1 && charaValues.size != 5) {
            return null
        }

        // A 5-byte array whose byte 0 is 0 still counts as success; its remaining bytes are
        // ignored.
        return when (charaValues[0]) {
            0.toByte() -> {
                WifiConnectionSettingResult(WifiConnectionSettingResult.Result.SETTING_SUCCESS)
            }
            1.toByte() -> {
                parseWifiConnectionSettingRegisterError(charaValues)
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown result type: " + charaValues[0])
                WifiConnectionSettingResult(WifiConnectionSettingResult.Result.UNKNOWN)
            }
        }
    }

    /**
     * Analysis of access point registration failure.
     */
    private fun parseWifiConnectionSettingRegisterError(charaValues: ByteArray): WifiConnectionSettingResult? {
        // A 1-byte failure carries no reason, so it is reported as WRITING_FAILURE without a
        // detail.
        if (charaValues.size < 5) {
            return WifiConnectionSettingResult(WifiConnectionSettingResult.Result.WRITING_FAILURE)
        }
        val reason = byteArrayToInt(charaValues)

        // Example: 01 00 00 00 04 reads as reason 4, giving WRITING_FAILURE with REGISTER_FULL. A
        // reason that is negative or above 11 makes the whole parse return null rather than a
        // result.
        val detailReason = when (reason) {
            0 -> BluetoothApSettingResult.DetailReason.INVALID
            1 -> BluetoothApSettingResult.DetailReason.OTHER_ERROR
            2 -> BluetoothApSettingResult.DetailReason.AP_NOT_FOUND
            3 -> BluetoothApSettingResult.DetailReason.AP_NOT_RESPONSE
            4 -> BluetoothApSettingResult.DetailReason.REGISTER_FULL
            5 -> BluetoothApSettingResult.DetailReason.NOT_CONNECT_CHECK_IP_ADDRESS
            6 -> BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WPA
            7 -> BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WEP_IP_ADDRESS
            8 -> BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WEP_IP_PASSWORD
            9 -> BluetoothApSettingResult.DetailReason.INPUT_FAILURE
            10 -> BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WPA3
            11 -> BluetoothApSettingResult.DetailReason.UNKNOWN_ERROR
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown reason: $reason")
                return null
            }
        }
        return WifiConnectionSettingResult(WifiConnectionSettingResult.Result.WRITING_FAILURE, detailReason)
    }

    /**
     * Reads bytes 1 to 4, skipping the result byte; masking with 0xFF keeps each byte unsigned
     * before it is shifted.
     */
    private fun byteArrayToInt(charaValues: ByteArray): Int {
        return ((charaValues[1].toInt() and 0xFF) shl 24) +
                ((charaValues[2].toInt() and 0xFF) shl 16) +
                ((charaValues[3].toInt() and 0xFF) shl 8) +
                ((charaValues[4].toInt() and 0xFF))
    }
}
