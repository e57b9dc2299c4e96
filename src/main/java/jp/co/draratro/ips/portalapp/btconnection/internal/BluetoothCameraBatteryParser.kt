package jp.co.draratro.ips.portalapp.btconnection.internal

import java.nio.ByteBuffer
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraBatteryInfo
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * Reads a battery response by fixed offsets: byte 3 is the result code, bytes 4/5 the flag bits of
 * pack 0/1, bytes 6/7 the positions, bytes 8/9 the statuses, bytes 10-13 and 14-17 the remainders,
 * and byte 18 the power supply status.
 */
internal class BluetoothCameraBatteryParser {
    /**
     * Parse Battery Info to get status and data
     *
     * @param charaValues byteArray to get battery information
     * @return Battery Info
     */
    fun parse(charaValues: ByteArray): BluetoothCameraBatteryInfo {
        // An array shorter than four bytes has no result code, so it is reported as a failed read
        // instead of throwing.
        val data0 = charaValues.getOrNull(3)
            ?: return BluetoothCameraBatteryInfo(false, null, null,
                                                 BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown)
        // Byte.toInt() sign-extends, so a code byte of 0x80 or more becomes negative and lands in
        // the else branch.
        return when (data0.toInt()) {
            0 -> {
                // error response
                BluetoothCameraBatteryInfo(false, null, null,
                                           BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown)
            }
            1 -> {
                // error response
                BluetoothCameraBatteryInfo(false, null, null,
                                           BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown)
            }
            // Only code 2 carries data; codes 0 and 1 give the same failed result.
            2 -> {
                // Parsing not allowed if array doesn't reach the last remainder byte.
                if (charaValues.size < 17 + 1) {
                    return BluetoothCameraBatteryInfo(false, null, null,
                                                      BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown)
                }
                val pack0IsEnablePack = parseIsEnablePack(charaValues, 0)
                val pack1IsEnablePack = parseIsEnablePack(charaValues, 1)

                val pack0IsInfoLithium = parseIsInfoLithium(charaValues, 0)
                val pack1IsInfoLithium = parseIsInfoLithium(charaValues, 1)

                val pack0Position = parsePosition(charaValues, 0)
                val pack1Position = parsePosition(charaValues, 1)

                val pack0Status = parseStatus(charaValues, 0)
                val pack1Status = parseStatus(charaValues, 1)

                val pack0Remainder = parseRemainder(charaValues, 0)
                // The offset here is 4, not 1, because each remainder is four bytes wide, so pack
                // 1 starts at byte 14.
                val pack1Remainder = parseRemainder(charaValues, 4)

                val pack0 = BluetoothCameraBatteryInfo.Pack(pack0IsEnablePack, pack0IsInfoLithium, pack0Position, pack0Status, pack0Remainder)
                val pack1 = BluetoothCameraBatteryInfo.Pack(pack1IsEnablePack, pack1IsInfoLithium, pack1Position, pack1Status, pack1Remainder)

                // This is the only field allowed to be missing: a short array gives NotSupport
                // while both packs stay valid.
                val powerSupplyStatus = parsePowerSupplyStatus(charaValues)
                BluetoothCameraBatteryInfo(true, pack0, pack1, powerSupplyStatus)
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown data0: $data0")
                // error response
                BluetoothCameraBatteryInfo(false, null, null,
                                           BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown)
            }
        }
    }

    /**
     * Checks if charaValues[index] is of type 0x{allowedLength} and if all available bytes have been read.
     * @return true: all bytes can read,  false: not all bytes can read.
     */
    fun isEnableLength(charaValues: ByteArray, index: Int, allowedLength: Int): Boolean {
        // True only when the byte at index equals allowedLength and the array holds at least
        // allowedLength + 1 bytes. An index outside the array throws.
        return (charaValues[index].toInt() == allowedLength) &&
                (allowedLength + 1 <= charaValues.size)
    }

    /**
     * Parse Battery isEnablePack
     *
     * @param charaValues byteArray to get battery information
     * @param parseIndex the pack index.
     * @return Battery isEnablePack
     */
    private fun parseIsEnablePack(charaValues: ByteArray, parseIndex: Int): Boolean {
        // parseIndex is 0 or 1, selecting flag byte 4 or 5; bit 0 marks the pack as present.
        return (charaValues[parseIndex + 4].toInt() and 0x01) == 0x01
    }

    /**
     * Parse Battery isInfoLithium
     *
     * @param charaValues byteArray to get battery information
     * @param parseIndex the pack index.
     * @return Battery isInfoLithium
     */
    private fun parseIsInfoLithium(charaValues: ByteArray, parseIndex: Int): Boolean {
        // Bit 1 of the same flag byte; it is read independently, so both flags may be set at once.
        return (charaValues[parseIndex + 4].toInt() and 0x02) == 0x02
    }

    /**
     * Parse Battery data to get position
     *
     * @param charaValues byteArray to get battery information
     * @param parseIndex the pack index.
     * @return Battery Position
     */
    private fun parsePosition(
        charaValues: ByteArray,
        parseIndex: Int
    ): BluetoothCameraBatteryInfo.EnumPosition {
        // Byte 6 or 7. Codes outside 0-3 go through AdbAssert and map to Unknown, the same as code
        // 0.
        val position = charaValues[parseIndex + 6]
        return when (position.toInt()) {
            0 -> {
                BluetoothCameraBatteryInfo.EnumPosition.Unknown
            }
            1 -> {
                BluetoothCameraBatteryInfo.EnumPosition.Body
            }
            2 -> {
                BluetoothCameraBatteryInfo.EnumPosition.Grip1
            }
            3 -> {
                BluetoothCameraBatteryInfo.EnumPosition.Grip2
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown position: $position")
                BluetoothCameraBatteryInfo.EnumPosition.Unknown
            }
        }
    }

    /**
     * Parse Battery data to get status
     *
     * @param charaValues byteArray to get battery information
     * @param parseIndex the pack index.
     * @return Battery status
     */
    private fun parseStatus(
        charaValues: ByteArray,
        parseIndex: Int
    ): BluetoothCameraBatteryInfo.EnumStatus {
        // Byte 8 or 9. Codes 6-10 are the BusPower forms of codes 1-5, and 11 is BusPower alone;
        // anything outside 0-11 maps to Unknown.
        val status = charaValues[parseIndex + 8]
        return when (status.toInt()) {
            0 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Unknown
            }
            1 -> {
                BluetoothCameraBatteryInfo.EnumStatus.PreEnd
            }
            2 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level1
            }
            3 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level2
            }
            4 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level3
            }
            5 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level4
            }
            6 -> {
                BluetoothCameraBatteryInfo.EnumStatus.PreEndBusPower
            }
            7 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level1BusPower
            }
            8 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level2BusPower
            }
            9 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level3BusPower
            }
            10 -> {
                BluetoothCameraBatteryInfo.EnumStatus.Level4BusPower
            }
            11 -> {
                BluetoothCameraBatteryInfo.EnumStatus.BusPower
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown status: $status")
                BluetoothCameraBatteryInfo.EnumStatus.Unknown
            }
        }
    }

    /**
     * Parse Battery remainder
     *
     * @param initIndex the byte of index.
     * @param charaValues byteArray to get battery information
     * @return Battery remainder
     */
    private fun parseRemainder(charaValues: ByteArray, initIndex: Int): Int {
        // ByteBuffer reads big-endian by default, so bytes 00 00 01 2C give 300. A first byte of
        // 0x80 or above gives a negative value, and nothing here clamps it.
        return ByteBuffer.wrap(
            byteArrayOf(
                charaValues[initIndex + 10],
                charaValues[initIndex + 10 + 1],
                charaValues[initIndex + 10 + 2],
                charaValues[initIndex + 10 + 3]
            )
        ).int
    }

    /**
     * Handling the power supply status of the battery.
     */
    private fun parsePowerSupplyStatus(charaValues: ByteArray): BluetoothCameraBatteryInfo.EnumPowerSupplyStatus {
        // Parsing not allowed if array doesn't reach the power supply status index.
        if (charaValues.size < 18 + 1) {
            // An array of exactly 18 bytes passes the size check in parse but has no byte 18, so
            // it reports NotSupport rather than failing.
            AdbAssert.shouldNeverReachHere("NotSupport status: " +
                                               "Power supply status is not " +
                                               "Support.")
            return BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.NotSupport
        }
        // Codes 0-2 map to Indefinite, NoPower and Powering. Any other code gives Unknown, which
        // is distinct from the NotSupport returned when the byte is missing.
        return when (charaValues[18].toInt()) {
            0 -> {
                BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Indefinite
            }

            1 -> {
                BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.NoPower
            }

            2 -> {
                BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Powering
            }

            else -> {
                AdbAssert.shouldNeverReachHere("Unknown status: " +
                                                   "${charaValues[18]}")
                BluetoothCameraBatteryInfo.EnumPowerSupplyStatus.Unknown
            }
        }
    }
}
