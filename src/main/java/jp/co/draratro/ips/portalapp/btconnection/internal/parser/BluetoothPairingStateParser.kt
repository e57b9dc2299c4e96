/*
 * Decodes a pairing-state notification, received as a byte array, into either a single
 * EnumBluetoothPairingState (parse) or a BluetoothPairingStateInfo that keeps type, state and
 * result apart (parseData). Both entry points run the same checks in the same order. First the
 * length is checked, then bytes 1 and 2 must be zero, then byte 3 selects state or result. Bytes 4
 * to 7 hold a big-endian code, which byteArrayToInt turns into an Int and matches against the
 * 4-byte constants, each converted the same way at match time. Everything lives in the companion
 * object, so there is no instance state.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.parser

import jp.co.draratro.ips.portalapp.btconnection.BluetoothPairingStateInfo
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothPairingState
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Holds no state; callers use the companion functions directly without constructing an instance.
 */
internal class BluetoothPairingStateParser {
    companion object {
        /**
         * Values of byte 3, the message type. Only TYPE_STATE and TYPE_RESULT lead to a decoded
         * code; TYPE_INVALID and any other byte both end in a fallback value.
         */
        private const val TYPE_INVALID: Byte = 0x00
        private const val TYPE_STATE: Byte = 0x01
        private const val TYPE_RESULT: Byte = 0x02

        /**
         * State codes for bytes 4 to 7 when the type is TYPE_STATE. Each is a big-endian 4-byte
         * value, so only the last byte varies, from 1 to 9. The result codes below reuse the same
         * numbers, so a code has no meaning until the type byte is known.
         */
        private val STATE_BLE_REQUEST_RECEIVED = byteArrayOf(0x00, 0x00, 0x00, 0x01)
        private val STATE_BLE_AUTH_PERMITTED = byteArrayOf(0x00, 0x00, 0x00, 0x02)
        private val STATE_BLE_AUTH_REJECTED = byteArrayOf(0x00, 0x00, 0x00, 0x03)

        private val STATE_BTC_ENABLED = byteArrayOf(0x00, 0x00, 0x00, 0x04)

        private val STATE_BTC_REQUEST_RECEIVED = byteArrayOf(0x00, 0x00, 0x00, 0x05)
        private val STATE_BTC_AUTH_PERMITTED = byteArrayOf(0x00, 0x00, 0x00, 0x06)
        private val STATE_BTC_AUTH_REJECTED = byteArrayOf(0x00, 0x00, 0x00, 0x07)
        private val STATE_BTC_PAIRING_SUCCESS = byteArrayOf(0x00, 0x00, 0x00, 0x08)
        private val STATE_USER_CANCEL = byteArrayOf(0x00, 0x00, 0x00, 0x09)

        //for ResultType
        private val RESULT_SUCCESS = byteArrayOf(0x00, 0x00, 0x00, 0x01)

        private val RESULT_FAIL_BLE_AUTH_REJECTED = byteArrayOf(0x00, 0x00, 0x00, 0x02)
        private val RESULT_FAIL_BLE_PAIRING_FAILED = byteArrayOf(0x00, 0x00, 0x00, 0x03)
        private val RESULT_FAIL_BTC_AUTH_REJECTED = byteArrayOf(0x00, 0x00, 0x00, 0x04)
        private val RESULT_FAIL_BTC_PAIRING_FAILED = byteArrayOf(0x00, 0x00, 0x00, 0x05)

        private val RESULT_FAIL_USER_CANCEL = byteArrayOf(0x00, 0x00, 0x00, 0x06)
        private val RESULT_FAIL_NOT_READY_FOR_PAIRING = byteArrayOf(0x00, 0x00, 0x00, 0x07)

        private val RESULT_FAIL_MFI_AUTH_REJECTED = byteArrayOf(0x00, 0x00, 0x00, 0x08)
        private val RESULT_FAIL_RANDOM_NUMBER_MISMATCH = byteArrayOf(0x00, 0x00, 0x00, 0x09)
        private val RESULT_FAIL_PAIR_REGISTRATION_FAILURE = byteArrayOf(0x00, 0x00, 0x00, 0x0a)

        /**
         * The main body of Pairing state parser.
         * @param charaValues
         */
        fun parse(charaValues: ByteArray): EnumBluetoothPairingState {
            // Logs the raw bytes as hex before any check, so malformed input is still recorded.
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            // The exact length rule lives in BluetoothCharacteristicParser. The reads below touch
            // indexes 1 to 7, so an accepted array must hold at least 8 bytes. Byte 0 is never
            // examined by either entry point.
            if (!BluetoothCharacteristicParser.isPermittedLength(charaValues, 0, 7)) {
                AdbAssert.shouldNeverReachHere("Length error : " + charaValues.size)
                return EnumBluetoothPairingState.Unknown
            }

            // Bytes 1 and 2 must both be zero for the data to be decoded. The message appends both
            // bytes as numbers, so bytes 1 and 2 holding 1 and 2 read as "Unknown data type: 12".
            if (charaValues[1] != 0x00.toByte() || charaValues[2] != 0x00.toByte()) {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + charaValues[1] + charaValues[2])
                return EnumBluetoothPairingState.Unknown
            }

            // Example: 00 00 00 01 00 00 00 02 has type 1, so bytes 4 to 7 read as 2 and the
            // result is BleAuthPermitted. The same code under type 2 gives BleAuthRejected
            // instead.
            return when (charaValues[3]) {
                TYPE_STATE -> {
                    withStateBytesToEnum(charaValues)
                }
                TYPE_RESULT -> {
                    withResultBytesToEnum(charaValues)
                }
                TYPE_INVALID -> {
                    AdbAssert.shouldNeverReachHere("Invalid type")
                    EnumBluetoothPairingState.Unknown
                }
                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown type: " + charaValues[3])
                    EnumBluetoothPairingState.Unknown
                }
            }
        }

        /**
         * The main body of Pairing state parser.
         * @param charaValues
         */
        fun parseData(charaValues: ByteArray): BluetoothPairingStateInfo {
            // Runs the same checks as parse, but wraps every outcome in a
            // BluetoothPairingStateInfo. Failures before the type byte is read report
            // Type.Unknown, while a zero type byte reports Type.Invalid.
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            if (!BluetoothCharacteristicParser.isPermittedLength(charaValues, 0, 7)) {
                AdbAssert.shouldNeverReachHere("Length error : " + charaValues.size)
                return  BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.Unknown, BluetoothPairingStateInfo.State.Invalid, BluetoothPairingStateInfo.Result.Invalid)
            }

            if (charaValues[1] != 0x00.toByte() || charaValues[2] != 0x00.toByte()) {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + charaValues[1] + charaValues[2])
                return  BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.Unknown, BluetoothPairingStateInfo.State.Invalid, BluetoothPairingStateInfo.Result.Invalid)
            }

            // Only the field matching the type byte is decoded; the other is always set to its
            // Invalid value. Callers should therefore read State only for Type.State and Result
            // only for Type.Result.
            return when (charaValues[3]) {
                TYPE_STATE -> {
                    BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.State, stateFromBytesToEnum(charaValues), BluetoothPairingStateInfo.Result.Invalid)
                }
                TYPE_RESULT -> {
                    BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.Result, BluetoothPairingStateInfo.State.Invalid, resultFromBytesToEnum(charaValues))
                }
                TYPE_INVALID -> {
                    AdbAssert.shouldNeverReachHere("Invalid type")
                    BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.Invalid, BluetoothPairingStateInfo.State.Invalid, BluetoothPairingStateInfo.Result.Invalid)
                }
                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown type: " + charaValues[3])
                    BluetoothPairingStateInfo(BluetoothPairingStateInfo.Type.Unknown, BluetoothPairingStateInfo.State.Invalid, BluetoothPairingStateInfo.Result.Invalid)
                }
            }
        }

        // for TYPE_STATE
        private fun withStateBytesToEnum(charaValues: ByteArray): EnumBluetoothPairingState {
            // Reads bytes 4 to 7 as one big-endian Int. Each branch below converts its constant
            // the same way, so the match is on the numeric code.
            val state = byteArrayToInt(charaValues, 4)

            return when (state) {
                byteArrayToInt(STATE_BLE_REQUEST_RECEIVED) -> EnumBluetoothPairingState.BleRequestReceived
                byteArrayToInt(STATE_BLE_AUTH_PERMITTED) -> EnumBluetoothPairingState.BleAuthPermitted
                byteArrayToInt(STATE_BLE_AUTH_REJECTED) -> EnumBluetoothPairingState.BleAuthRejected

                byteArrayToInt(STATE_USER_CANCEL) -> EnumBluetoothPairingState.UserCancel

                // State codes 4 to 8 are defined above but have no EnumBluetoothPairingState value
                // here. They take the same Unknown fallback as undefined codes, only with a
                // different message, whereas parseData maps each of them to its own state.
                byteArrayToInt(STATE_BTC_ENABLED), // not handled
                byteArrayToInt(STATE_BTC_REQUEST_RECEIVED), // not handled
                byteArrayToInt(STATE_BTC_AUTH_PERMITTED), // not handled
                byteArrayToInt(STATE_BTC_AUTH_REJECTED), // not handled
                byteArrayToInt(STATE_BTC_PAIRING_SUCCESS) -> { // not handled
                    AdbAssert.shouldNeverReachHere("Invalid state data: $state")
                    EnumBluetoothPairingState.Unknown
                }

                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown state data: $state")
                    EnumBluetoothPairingState.Unknown
                }
            }
        }

        // for TYPE_RESULT
        private fun withResultBytesToEnum(charaValues: ByteArray): EnumBluetoothPairingState {
            // Result codes share the offset and encoding of state codes. Only the type byte
            // checked in parse decides which table applies.
            val state = byteArrayToInt(charaValues, 4)

            return when (state) {
                byteArrayToInt(RESULT_SUCCESS) -> EnumBluetoothPairingState.Success
                // This lands on the same enum value as state code 3, so a caller of parse cannot
                // tell a rejection state from a rejection result.
                byteArrayToInt(RESULT_FAIL_BLE_AUTH_REJECTED) -> EnumBluetoothPairingState.BleAuthRejected
                byteArrayToInt(RESULT_FAIL_BLE_PAIRING_FAILED) -> EnumBluetoothPairingState.BlePairingFailed
                byteArrayToInt(RESULT_FAIL_USER_CANCEL) -> EnumBluetoothPairingState.UserCancel
                byteArrayToInt(RESULT_FAIL_NOT_READY_FOR_PAIRING) -> EnumBluetoothPairingState.NotReadyPairing

                // Result codes 4, 5, 8, 9 and 10 fall back to Unknown here, while
                // resultFromBytesToEnum gives each one its own value.
                byteArrayToInt(RESULT_FAIL_BTC_AUTH_REJECTED), // not handled
                byteArrayToInt(RESULT_FAIL_BTC_PAIRING_FAILED), // not handled
                byteArrayToInt(RESULT_FAIL_MFI_AUTH_REJECTED), // not handled
                byteArrayToInt(RESULT_FAIL_RANDOM_NUMBER_MISMATCH), // not handled
                byteArrayToInt(RESULT_FAIL_PAIR_REGISTRATION_FAILURE) -> { // not handled
                    AdbAssert.shouldNeverReachHere("Invalid state data: $state")
                    EnumBluetoothPairingState.Unknown
                }

                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown state data: $state")
                    EnumBluetoothPairingState.Unknown
                }
            }
        }

        // for TYPE_STATE
        private fun stateFromBytesToEnum(charaValues: ByteArray): BluetoothPairingStateInfo.State {
            // Unlike withStateBytesToEnum, every defined state code from 1 to 9 has its own value.
            // Only codes outside that range fall to State.Invalid.
            val state = byteArrayToInt(charaValues, 4)

            return when (state) {
                byteArrayToInt(STATE_BLE_REQUEST_RECEIVED) -> BluetoothPairingStateInfo.State.BleRequestReceived
                byteArrayToInt(STATE_BLE_AUTH_PERMITTED) -> BluetoothPairingStateInfo.State.BleAuthPermitted
                byteArrayToInt(STATE_BLE_AUTH_REJECTED) -> BluetoothPairingStateInfo.State.BleAuthRejected
                byteArrayToInt(STATE_BTC_ENABLED) -> BluetoothPairingStateInfo.State.BtcEnabled
                byteArrayToInt(STATE_BTC_REQUEST_RECEIVED) -> BluetoothPairingStateInfo.State.BtcRequestReceived
                byteArrayToInt(STATE_BTC_AUTH_PERMITTED) -> BluetoothPairingStateInfo.State.BtcAuthPermitted
                byteArrayToInt(STATE_BTC_AUTH_REJECTED) -> BluetoothPairingStateInfo.State.BtcAuthRejected
                byteArrayToInt(STATE_BTC_PAIRING_SUCCESS) -> BluetoothPairingStateInfo.State.BtcPairingSuccess
                byteArrayToInt(STATE_USER_CANCEL) -> BluetoothPairingStateInfo.State.UserCancel

                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown state data: $state")
                    BluetoothPairingStateInfo.State.Invalid
                }
            }
        }

        // for TYPE_RESULT
        private fun resultFromBytesToEnum(charaValues: ByteArray): BluetoothPairingStateInfo.Result {
            // Covers all ten result codes. A code of 0, or any value above 10, falls to
            // Result.Invalid.
            val state = byteArrayToInt(charaValues, 4)

            return when (state) {
                byteArrayToInt(RESULT_SUCCESS) -> BluetoothPairingStateInfo.Result.Success
                byteArrayToInt(RESULT_FAIL_BLE_AUTH_REJECTED) -> BluetoothPairingStateInfo.Result.FailBleAuthRejected
                byteArrayToInt(RESULT_FAIL_BLE_PAIRING_FAILED) -> BluetoothPairingStateInfo.Result.FailBlePairingFailed
                byteArrayToInt(RESULT_FAIL_BTC_AUTH_REJECTED) -> BluetoothPairingStateInfo.Result.FailBtcAuthRejected
                byteArrayToInt(RESULT_FAIL_BTC_PAIRING_FAILED) -> BluetoothPairingStateInfo.Result.FailBtcPairingFailed
                byteArrayToInt(RESULT_FAIL_USER_CANCEL) -> BluetoothPairingStateInfo.Result.FailUserCancel
                byteArrayToInt(RESULT_FAIL_NOT_READY_FOR_PAIRING) -> BluetoothPairingStateInfo.Result.FailNotReadyForPairing
                byteArrayToInt(RESULT_FAIL_MFI_AUTH_REJECTED) -> BluetoothPairingStateInfo.Result.FailMfiAuthRejected
                byteArrayToInt(RESULT_FAIL_RANDOM_NUMBER_MISMATCH) -> BluetoothPairingStateInfo.Result.FailRandomNumberMismatch
                byteArrayToInt(RESULT_FAIL_PAIR_REGISTRATION_FAILURE) -> BluetoothPairingStateInfo.Result.FailPairRegistrationFailure

                else -> {
                    AdbAssert.shouldNeverReachHere("Unknown state data: $state")
                    BluetoothPairingStateInfo.Result.Invalid
                }
            }
        }

        /**
         * Combines four bytes starting at offset into a big-endian Int. Each byte is masked with
         * 0xFF so that 0x80 adds 128 rather than a sign-extended negative; for example, 00 00 01
         * 02 gives 258. The default offset is used to convert the 4-byte constants, and the
         * parsers pass 4 to read the code from the input.
         */
        private fun byteArrayToInt(charaValues: ByteArray, offset: Int = 0): Int {
            return ((charaValues[0 + offset].toInt() and 0xFF) shl 24) +
                    ((charaValues[1 + offset].toInt() and 0xFF) shl 16) +
                    ((charaValues[2 + offset].toInt() and 0xFF) shl 8) +
                    ((charaValues[3 + offset].toInt() and 0xFF))
        }
    }
}
