/*
 * Turns the camera's reply to an AP setting request into a BluetoothApSettingResult. Byte 0 picks
 * the outcome: success and write failure need no further bytes. Parameter errors and registration
 * errors both read a big-endian 32-bit value from bytes 1 to 4 through byteArrayToInt.
 * parseParameterError reads that value as a bit mask of faulty fields, and
 * parseApSettingRegisterError reads it as a single reason code. Unknown result types or reason
 * codes are reported through AdbAssert and produce null.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.parser

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

class BluetoothCameraApSettingResultParser {
    fun parse(charaValues: ByteArray): BluetoothApSettingResult? {
        // Byte 0 is read without a size check, so callers must pass at least one byte.
        val resultType = charaValues[0]
        val retData: BluetoothApSettingResult?
        retData = when (resultType) {
            // Success
            0x00.toByte() -> {
                BluetoothApSettingResult(result = BluetoothApSettingResult.Result.SETTING_SUCCESS)
            }
            // Write failure
            0x01.toByte() -> {
                BluetoothApSettingResult(result = BluetoothApSettingResult.Result.WRITING_FAILURE)
            }
            // Parameter error
            0x02.toByte() -> {
                parseParameterError(charaValues)
            }
            // AP setting registration error
            0x03.toByte() -> {
                parseApSettingRegisterError(charaValues)
            }
            else -> {
                // Any result type other than 0x00 to 0x03 is reported and returns null from parse
                // directly, skipping retData.
                AdbAssert.shouldNeverReachHere("Unknown result type: $resultType")
                return null
            }
        }
        return retData
    }

    private fun parseApSettingRegisterError(charaValues: ByteArray): BluetoothApSettingResult? {
        val errorCode = byteArrayToInt(charaValues)
        // The whole 32-bit value must match one of the twelve codes 0x00 to 0x0B, so a nonzero
        // upper byte falls to the else branch. A packet shorter than five bytes reads as 0 and
        // therefore maps to INVALID.
        val reason = when (errorCode) {
            0x00 -> {
                BluetoothApSettingResult.DetailReason.INVALID
            }
            0x01 -> {
                BluetoothApSettingResult.DetailReason.OTHER_ERROR
            }
            0x02 -> {
                BluetoothApSettingResult.DetailReason.AP_NOT_FOUND
            }
            0x03 -> {
                BluetoothApSettingResult.DetailReason.AP_NOT_RESPONSE
            }
            0x04 -> {
                BluetoothApSettingResult.DetailReason.REGISTER_FULL
            }
            0x05 -> {
                BluetoothApSettingResult.DetailReason.NOT_CONNECT_CHECK_IP_ADDRESS
            }
            0x06 -> {
                BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WPA
            }
            0x07 -> {
                BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WEP_IP_ADDRESS
            }
            0x08 -> {
                BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WEP_IP_PASSWORD
            }
            0x09 -> {
                BluetoothApSettingResult.DetailReason.INPUT_FAILURE
            }
            0x0A -> {
                BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WPA3
            }
            0x0B -> {
                BluetoothApSettingResult.DetailReason.UNKNOWN_ERROR
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown reason: $errorCode")
                return null
            }
        }
        // Only the detail reason is carried here; the error target list is left null.
        return BluetoothApSettingResult(BluetoothApSettingResult.Result.AP_SETTING_REGISTER_FAILURE, null, reason)
    }

    private fun parseParameterError(charaValues: ByteArray): BluetoothApSettingResult {
        // Each set bit names one faulty field, and several can be set at once. Bytes 00 00 01 03
        // give 0x103, so SSID, PASSWORD and PRIMARY_DNS are added in that order. Bits above 0x200
        // are ignored, and a zero value, including the short-packet case, yields an empty list.
        val items = byteArrayToInt(charaValues)
        val targetList: MutableList<BluetoothApSettingResult.ErrorTarget> = ArrayList()
        if (items and 0x01 == 0x01) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.SSID)
        }
        if (items and 0x02 == 0x02) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.PASSWORD)
        }
        if (items and 0x04 == 0x04) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.SECURITY)
        }
        if (items and 0x08 == 0x08) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.IP_ADDRESS_SETTING)
        }
        if (items and 0x10 == 0x10) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.PRIORITY)
        }
        if (items and 0x20 == 0x20) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.IP_ADDRESS)
        }
        if (items and 0x40 == 0x40) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.SUB_NET_MASK)
        }
        if (items and 0x80 == 0x80) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.DEFAULT_GATEWAY)
        }
        if (items and 0x100 == 0x100) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.PRIMARY_DNS)
        }
        if (items and 0x200 == 0x200) {
            targetList.add(BluetoothApSettingResult.ErrorTarget.SECONDARY_DNS)
        }
        return BluetoothApSettingResult(
            result = BluetoothApSettingResult.Result.PARAMETER_FAILURE,
            targets = targetList
        )
    }

    private fun byteArrayToInt(charaValues: ByteArray): Int {
        // Bytes 1 to 4 are combined most significant first, and with fewer than five bytes the
        // value is 0. Masking each byte with 0xFF stops sign extension of the lower bytes. A first
        // value byte of 0x80 or more still makes the resulting Int negative.
        if (charaValues.size < 5) return 0
        return (charaValues[1].toInt() and 0xFF shl 24
                ) + (charaValues[2].toInt() and 0xFF shl 16
                ) + (charaValues[3].toInt() and 0xFF shl 8
                ) + (charaValues[4].toInt() and 0xFF) // Value Bytes
    }
}
