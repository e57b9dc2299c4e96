package jp.co.draratro.ips.portalapp.btconnection.internal

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraSshInfo
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import kotlin.text.Charsets

/**
 * The class which parse ssh information from byte array.
 */
internal class BluetoothCameraSshInfoParser {
    /**
     * Parses charaValue into the SSH setting input value from Camera.
     * 1. Parse RS0(SSH On/Off data)
     * 2. Parse RS1-3(SSH Input Data) if RS0(SSH On/Off Data) is ON
     * Steps 1-2 are parsed in order according to the bit series configuration.
     *
     * @param charaValues byteArray to get SSH information
     * @return the SSH setting input value of camera
     */
    fun parse(charaValues: ByteArray): BluetoothCameraSshInfo {
        // Byte 3 holds the On/Off code. Byte 0 is compared at the end with the index of the last
        // value byte.
        var index = 3

        // 1. Parse RS0(SSH On/Off data)
        val ssh0 = getLengthAt(charaValues, index)
        // getLengthAt returns -1 for an array shorter than four bytes, which falls into else and
        // gives Unknown without throwing.
        val onOffData = when (ssh0.toInt()) {
            2 -> {
                BluetoothCameraSshInfo.EnumOnOffStatus.ON
            }
            1 -> {
                BluetoothCameraSshInfo.EnumOnOffStatus.OFF
            }
            0 -> {
                BluetoothCameraSshInfo.EnumOnOffStatus.Unknown
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown RS0(SSH On/Off) Data: $ssh0")
                BluetoothCameraSshInfo.EnumOnOffStatus.Unknown
            }
        }

        // Every state other than ON, including Unknown, returns empty strings without reading any
        // further.
        if (onOffData != BluetoothCameraSshInfo.EnumOnOffStatus.ON) {
            // we don't need to check other items if SSH is not ON.
            return BluetoothCameraSshInfo(onOffData, "", "", "")
        }

        // 2. Parse RS1-3(SSH Input Data)
        index = 4
        var valueSSHId: String? = null
        var valueSSHPass: String? = null
        var valueSSHFingerprint: String? = null
        var skip = 0
        // Each field is a length byte followed by that many ASCII bytes. The ID length byte sits
        // at index 4.
        valueSSHId = getValueString(charaValues, index, getLengthAt(charaValues, index))
        if (valueSSHId != null) {
            // When data is change to RS2(SSHPass), index is shift by SSHID
            index += getLengthAt(charaValues, index) + 1
            // index now points at the pass length byte. For example, an ID length of 2 at byte 4
            // moves index to 7.
            skip = getLengthAt(charaValues, index)
            valueSSHPass = getValueString(charaValues, index, skip)

            if (valueSSHPass != null) {
                // When data is change to RS3(SSHFingerprint), index is shift by SSHPass
                index += skip + 1
                skip = getLengthAt(charaValues, index)
                valueSSHFingerprint = getValueString(charaValues, index, skip)

                if (valueSSHFingerprint == null) {
                    // Every failure path clears all three values, so a result never carries some
                    // fields without the others.
                    AdbAssert.shouldNeverReachHere("Invalid RS3(SSH fingerprint) Data: $charaValues")
                    valueSSHId = ""
                    valueSSHPass = ""
                    valueSSHFingerprint = ""
                } else {
                    // Byte 0 must equal the index of the last fingerprint byte. For example, with
                    // ID length 2 (bytes 5-6), pass length 3 at byte 7 (bytes 8-10) and
                    // fingerprint length 4 at byte 11 (bytes 12-15), byte 0 must be 15.
                    when (charaValues[0].toInt()) {
                        index + skip -> {
                            // pass
                        }
                        else -> {
                            // error
                            AdbAssert.shouldNeverReachHere("Invalid RS Data: $charaValues")
                            valueSSHId = ""
                            valueSSHPass = ""
                            valueSSHFingerprint = ""
                        }
                    }
                }
            } else {
                AdbAssert.shouldNeverReachHere("Invalid RS2(SSH Pass) Data: $charaValues")
                valueSSHId = ""
                valueSSHPass = ""
                valueSSHFingerprint = ""
            }
        } else {
            AdbAssert.shouldNeverReachHere("Invalid RS1(SSH ID) Data: $charaValues")
            valueSSHId = ""
            valueSSHPass = ""
            valueSSHFingerprint = ""
        }

        val bleSshInfo: BluetoothCameraSshInfo
        if (valueSSHId == null || valueSSHPass == null || valueSSHFingerprint == null) {
            bleSshInfo = BluetoothCameraSshInfo(onOffData, "", "", "")
        } else {
            bleSshInfo = BluetoothCameraSshInfo(onOffData, valueSSHId, valueSSHPass,
                                                valueSSHFingerprint)
        }
        return bleSshInfo
    }

    /**
     * Checks if charaValues[index] is of type 0x{allowedLength} and if all available bytes have been read.
     * @return true: all bytes can read,  false: not all bytes can read.
     */
    fun isEnableLength(charaValues: ByteArray, index: Int, allowedLength: Int): Boolean {
        return (charaValues[index].toInt() == allowedLength) &&
                (allowedLength + 1 <= charaValues.size)
    }

    /**
     * Handling the parse of the SSH data.
     * @param startIndex Parsing start position.
     * @param length Parsing length.
     * @return SSH data
     */
    private fun getValueString(charaValues: ByteArray, startIndex: Int, length: Int): String? {
        var valueString: String? = null
        // A negative length comes either from -1 past the end or from a length byte of 0x80 or
        // more that toInt sign-extends; both give null. startIndex + length < size ensures the
        // last value byte exists.
        if (startIndex in charaValues.indices && length >= 0 &&
            startIndex + length < charaValues.size &&
            isEnableLength(charaValues, startIndex, length)) {
            // The value starts just after its length byte.
            valueString = convertByteArrayToAsciiString(charaValues, startIndex + 1, length)
        }
        if (valueString != null) {
            valueString.length
        }
        return valueString
    }

    /**
     * Reads the byte at the given position as a value.
     * @return the value, or -1 if the position is outside the array.
     */
    private fun getLengthAt(charaValues: ByteArray, index: Int): Int {
        // -1 fails both the ON check and the length >= 0 check, so a short array never throws
        // here.
        return if (index in charaValues.indices) charaValues[index].toInt() else -1
    }

    /**
     * Converts data in bytes to US-ASCII
     *
     * @param array                byte array getting from the camera
     * @param startIndex           Parsing start position.
     * @param valueLength          Data length
     * @return Human-readable data
     */
    private fun convertByteArrayToAsciiString(
        array: ByteArray,
        startIndex: Int,
        valueLength: Int
    ): String {
        var byte: ByteArray

        // Returns "" rather than null when out of range. Bytes above 0x7F decode to the
        // replacement character instead of throwing.
        if (array.size < (startIndex + valueLength)) {
            return ""
        }

        try {
            // The end of copyOfRange is exclusive, so exactly valueLength bytes are copied.
            byte = array.copyOfRange(startIndex, startIndex + valueLength)
        } catch (e: ArrayIndexOutOfBoundsException) {
            return ""
        } catch (e: IllegalArgumentException) {
            return ""
        } catch (e: NullPointerException) {
            return ""
        }
        return String(byte, Charsets.US_ASCII)
    }
}
