/*
 * Decodes an access-point list packet from the camera into an ApListInfo. parse checks the minimum
 * size and that the data type in bytes 1 and 2 is zero. It then has isPermittedLength compare the
 * length byte 0 with the layout implied by the result code in byte 3. Depending on that same
 * result code, the array goes either to parseFailCause, which reads a four-byte error code, or to
 * parseApInfo, which walks the SSID and the four status bytes after it. Each rejected packet is
 * reported through AdbAssert and becomes null.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.parser

import java.nio.charset.StandardCharsets
import jp.co.draratro.ips.portalapp.btconnection.ApListInfo
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class BluetoothCameraApListParser {
    companion object {

        /** Maximum Length of SSID  */
        private const val SSID_LENGTH_MAX = 32

        /** Minimum Length of SSID  */
        private const val SSID_LENGTH_MIN = 0

        fun parse(charaValues: ByteArray): ApListInfo? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            // Eight bytes cover the header (length, two data type bytes, result) plus the four
            // error code bytes that parseFailCause copies from offsets 4 to 7.
            if (charaValues.size < 8) {
                AdbAssert.shouldNeverReachHere("Length error : " + charaValues.size)
                return null
            }

            val retData: ApListInfo?
            val dataType0 = charaValues[1]
            val dataType1 = charaValues[2]
            // Only data type 0x00 0x00 is handled; any other pair is reported and yields null.
            retData = if (dataType0 == 0x00.toByte() && dataType1 == 0x00.toByte()) {
                if (!isPermittedLength(charaValues)) {
                    AdbAssert.shouldNeverReachHere("Length error : " + charaValues[0])
                    return null
                }
                // Byte 3 also chose the layout checked in isPermittedLength, so the length check
                // and the parser always agree on which form the packet has.
                if (ApListInfo.EnumResult.valueOf(charaValues[3]) != ApListInfo.EnumResult.ApList) {
                    parseFailCause(charaValues)
                } else {
                    parseApInfo(charaValues)
                }
            } else {
                AdbAssert.shouldNeverReachHere("Unknown data type: $dataType0$dataType1")
                return null
            }
            return retData
        }

        private fun isPermittedLength(charaValues: ByteArray): Boolean {
            var result = true

            // Length
            val length = charaValues[0]
            // For an AP entry, the length byte must equal the SSID length from byte 8 plus 12. A
            // 5-byte SSID gives 17, which is also the index of the registration status byte read
            // last in parseApInfo. Any other result must carry a length of exactly 7.
            when (ApListInfo.EnumResult.valueOf(charaValues[3])) {
                ApListInfo.EnumResult.ApList -> {
                    // SSID Numbers
                    val ssidLength = charaValues[8].toInt()
                    // The byte is signed, so lengths of 128 and up arrive negative and fail the
                    // lower bound, just as anything above 32 fails the upper one.
                    if (ssidLength >= SSID_LENGTH_MIN && ssidLength <= SSID_LENGTH_MAX) {
                        val receivedLength = ssidLength + 12
                        if (length.toInt() != receivedLength) {
                            result = false
                        }
                    } else {
                        result = false
                    }
                }
                else -> {
                    if (length != 0x07.toByte()) {
                        result = false
                    }
                }
            }
            return result
        }

        private fun parseFailCause(charaValues: ByteArray): ApListInfo {
            val result =
                ApListInfo.EnumResult.valueOf(charaValues[3])

            // Error Code
            val code = ByteArray(4)
            System.arraycopy(charaValues, 4, code, 0, 4)
            val cause =
                ApListInfo.EnumFailCause.valueOf(code)
            return ApListInfo(result = result, failCause = cause)
        }

        private fun parseApInfo(charaValues: ByteArray): ApListInfo {
            val result =
                ApListInfo.EnumResult.valueOf(charaValues[3])
            val cause =
                ApListInfo.EnumFailCause.None

            // SSID
            val ssidLength = charaValues[8]
            // The SSID starts at offset 9 and is decoded as UTF-8. With a 5-byte SSID, bytes 14,
            // 15, 16 and 17 then hold frequency, signal, security type and registration status.
            var offset = 9
            val ssidBytes = ByteArray(ssidLength.toInt())
            System.arraycopy(charaValues, offset, ssidBytes, 0, ssidLength.toInt())
            val ssid = String(ssidBytes, StandardCharsets.UTF_8)
            offset += ssidLength

            // Frequency
            val frequency = ApListInfo.EnumFrequency.valueOf(charaValues[offset++])

            // Signal Strength
            val signal = ApListInfo.EnumSignal.valueOf(charaValues[offset++])

            // Security Settings
            val securityType =
                ApListInfo.EnumSecurityType.valueOf(charaValues[offset++])

            // Registration Status
            val registeredStatus =
                ApListInfo.EnumRegisteredStatus.valueOf(charaValues[offset])

            return ApListInfo(
                result,
                cause,
                ssid,
                frequency,
                signal,
                securityType,
                registeredStatus
            )
        }
    }
}
