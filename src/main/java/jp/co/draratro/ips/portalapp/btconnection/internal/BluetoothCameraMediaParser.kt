package jp.co.draratro.ips.portalapp.btconnection.internal

import java.nio.ByteBuffer
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraMediaInfo
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * Reads a media response by fixed offsets: byte 3 is the result code, bytes 4/5 the slot flags,
 * bytes 6/7 the statuses, bytes 8-11 and 12-15 the remaining shots, and bytes 16-19 and 20-23 the
 * remaining time.
 */
internal class BluetoothCameraMediaParser {
    /**
     * Parse byteArray to MediaInfo, MediaInfo contains slot1 info and slot2 info
     *
     * @param charaValues byteArray contains information of slot1 and slot2
     * @return MediaInfo, MediaInfo contains slot1 info and slot2 info
     */
    fun parse(charaValues: ByteArray): BluetoothCameraMediaInfo {
        // An array shorter than four bytes has no result code, so it is reported as a failed read
        // instead of throwing.
        val data0 = charaValues.getOrNull(3)
            ?: return BluetoothCameraMediaInfo(false, null, null)
        // Only code 2 carries data. Codes 0 and 1 fail silently, and sign-extended or larger codes
        // fail through AdbAssert.
        return when (data0.toInt()) {
            0 -> {
                // error response
                BluetoothCameraMediaInfo(false, null, null)
            }
            1 -> {
                // error response
                BluetoothCameraMediaInfo(false, null, null)
            }
            2 -> {
                // Parsing not allowed if array doesn't reach the last remaining time byte.
                if (charaValues.size < 23 + 1) {
                    return BluetoothCameraMediaInfo(false, null, null)
                }
                val slot1IsEnableSlot = parseIsEnableSlot(charaValues, 0)
                val slot2IsEnableSlot = parseIsEnableSlot(charaValues, 1)

                val slot1IsRemainingShots = parseIsRemainingShootingShot(charaValues, 0)
                val slot2IsRemainingShots = parseIsRemainingShootingShot(charaValues, 1)

                val slot1IsRemainingHours = parseIsRemainingShootingTime(charaValues, 0)
                val slot2IsRemainingHours = parseIsRemainingShootingTime(charaValues, 1)

                val slot1IsDoubleSlot = parseIsDoubleSlot(charaValues, 0)
                val slot2IsDoubleSlot = parseIsDoubleSlot(charaValues, 1)

                val slot1Status = parseStatus(charaValues, 0)
                val slot2Status = parseStatus(charaValues, 1)

                // The four-byte fields use slot offsets 0 and 4, while the flag and status readers
                // use 0 and 1.
                val slot1RemainingShots = roundRemainingShots(parseRemainingNumberShot(charaValues, 0))
                val slot2RemainingShots = roundRemainingShots(parseRemainingNumberShot(charaValues, 4))

                // Remaining time is returned as read; only the shot count is capped.
                val slot1RemainingHour = parseRemainingNumberTime(charaValues, 0)
                val slot2RemainingHour =
                    parseRemainingNumberTime(charaValues, 4)

                val slot1 = BluetoothCameraMediaInfo.Slot(
                    slot1IsEnableSlot, slot1IsRemainingShots, slot1IsRemainingHours, slot1IsDoubleSlot,
                    slot1Status, slot1RemainingShots,
                    slot1RemainingHour
                )
                val slot2 = BluetoothCameraMediaInfo.Slot(
                    slot2IsEnableSlot, slot2IsRemainingShots, slot2IsRemainingHours, slot2IsDoubleSlot,
                    slot2Status, slot2RemainingShots,
                    slot2RemainingHour
                )
                BluetoothCameraMediaInfo(true, slot1, slot2)
            }
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown data0: $data0")
                // error response
                BluetoothCameraMediaInfo(false, null, null)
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
     * Parse isEnableSlot
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the slot index.
     * @return isEnableSlot
     */
    private fun parseIsEnableSlot(charaValues: ByteArray, parseIndex: Int): Boolean {
        // Flag byte 4 or 5. Bit 0 means enabled, bit 1 shots valid, bit 2 time valid and bit 3
        // double slot; each bit is read independently.
        return (charaValues[parseIndex + 4].toInt() and 0x01) == 0x01
    }

    /**
     * Parse isRemainingShots
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the slot index.
     * @return isRemainingShots
     */
    private fun parseIsRemainingShootingShot(charaValues: ByteArray, parseIndex: Int): Boolean {
        return (charaValues[parseIndex + 4].toInt() and 0x02) == 0x02
    }

    /**
     * Parse isRemainingHour
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the slot index.
     * @return isRemainingHour
     */
    private fun parseIsRemainingShootingTime(charaValues: ByteArray, parseIndex: Int): Boolean {
        return (charaValues[parseIndex + 4].toInt() and 0x04) == 0x04
    }

    /**
     * Parse isDoubleSlot
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the slot index.
     * @return isDoubleSlot
     */
    private fun parseIsDoubleSlot(charaValues: ByteArray, parseIndex: Int): Boolean {
        return (charaValues[parseIndex + 4].toInt() and 0x08) == 0x08
    }

    /**
     * Parse status
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the slot index.
     * @return status of EnumStatus
     */
    private fun parseStatus(
        charaValues: ByteArray,
        parseIndex: Int
    ): BluetoothCameraMediaInfo.EnumStatus {
        // Byte 6 or 7. Codes outside 0-5 go through AdbAssert and map to Unknown, the same as code
        // 0.
        val status = charaValues[parseIndex + 6]
        return when (status.toInt()) {
            0 -> BluetoothCameraMediaInfo.EnumStatus.Unknown
            1 -> BluetoothCameraMediaInfo.EnumStatus.OK
            2 -> BluetoothCameraMediaInfo.EnumStatus.NoCard
            3 -> BluetoothCameraMediaInfo.EnumStatus.Error
            4 -> BluetoothCameraMediaInfo.EnumStatus.Unavailable
            5 -> BluetoothCameraMediaInfo.EnumStatus.PC
            else -> {
                AdbAssert.shouldNeverReachHere("Unknown status: $status")
                BluetoothCameraMediaInfo.EnumStatus.Unknown
            }
        }
    }

    /**
     * Parse how many shots can the card record
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the index of byte to parse
     * @return how many shots can the card record
     */
    private fun parseRemainingNumberShot(charaValues: ByteArray, parseIndex: Int): Int {
        // Reads bytes 8-11 or 12-15 big-endian. For example, 00 00 27 10 gives 10000, which
        // roundRemainingShots then caps to 9999.
        return ByteBuffer.wrap(
            byteArrayOf(
                charaValues[parseIndex + 8],
                charaValues[parseIndex + 8 + 1],
                charaValues[parseIndex + 8 + 2],
                charaValues[parseIndex + 8 + 3]
            )
        ).int
    }

    /**
     * Parse how many hours can the card record
     *
     * @param charaValues byteArray to get media information
     * @param parseIndex the index of byte to parse
     * @return how many hours can the card record
     */
    private fun parseRemainingNumberTime(charaValues: ByteArray, parseIndex: Int): Int {
        // Reads bytes 16-19 or 20-23 big-endian. A first byte of 0x80 or more gives a negative
        // value.
        return ByteBuffer.wrap(
            byteArrayOf(
                charaValues[parseIndex + 16],
                charaValues[parseIndex + 16 + 1],
                charaValues[parseIndex + 16 + 2],
                charaValues[parseIndex + 16 + 3]
            )
        ).int
    }

    /**
     * Round up remaining shots.
     *
     * @param shots remaining shots.
     * @return remaining shots.
     */
    private fun roundRemainingShots(shots: Int): Int {
        // Only the upper side is clamped: 12000 becomes 9999, 9999 stays, and a negative value
        // passes through unchanged.
        return if (shots >= REMAINING_SHOTS_MAX_VALUE) {
            REMAINING_SHOTS_MAX_VALUE
        } else {
            shots
        }
    }

    /**
     * Static class
     */
    companion object {
        private const val REMAINING_SHOTS_MAX_VALUE = 9999
    }
}
