/*
 * Maps each request code to a transfer data type. The Get constants use Acquisition types and the
 * Set constants use Delivery types. A Get constant turns the received DiRxTxBodyList into one byte
 * array and passes it to the matching data class's parse method, which checks its length and
 * content. Anything that parse returns, including null, goes straight back to the caller. There
 * are thirteen Get codes and eighteen Set codes, and the two sets do not fully match.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothCallbackResult
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList

/**
 * Application request codes exchanged over BLE.
 * Acquisition codes override [createOutputData] to parse the received data; the others return null.
 */
public enum class AppReqCode(public val dataType: EnumDiRxTxDataType) {
    // Acquisition requests
    GetImageQuality(EnumDiRxTxDataType.Acquisition.IMAGE_QUALITY_SETTING) {
        // The body list is converted with toByteArrays before it is parsed. The result is typed as
        // AbstractBluetoothCallbackResult, so callers must cast it to the concrete data class.
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return ImageQualityData.parse(data.toByteArrays())
        }
    },
    GetVideoDeliveryRecord(EnumDiRxTxDataType.Acquisition.VIDEO_BROADCAST_RECORD_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return VideoDeliveryRecordData.parse(data.toByteArrays())
        }
    },
    /**
     * This Get code has no Set counterpart here. AutoPowerOffTempData.parse rejects any input that
     * is not exactly two bytes long.
     */
    GetAutoPowerOffTemp(EnumDiRxTxDataType.Acquisition.AUTO_POWER_OFF_TEMP_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return AutoPowerOffTempData.parse(data.toByteArrays())
        }
    },
    GetLiveStreamingUrl(EnumDiRxTxDataType.Acquisition.LIVE_STREAMING_URL_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return LiveStreamingUrlData.parse(data.toByteArrays())
        }
    },
    GetResolution(EnumDiRxTxDataType.Acquisition.RESOLUTION_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return ResolutionData.parse(data.toByteArrays())
        }
    },
    GetFrameRate(EnumDiRxTxDataType.Acquisition.FRAME_RATE_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return FrameRateData.parse(data.toByteArrays())
        }
    },
    GetBitLate(EnumDiRxTxDataType.Acquisition.BIT_LATE_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return BitLateData.parse(data.toByteArrays())
        }
    },
    GetEncryption(EnumDiRxTxDataType.Acquisition.ENCRYPTION_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return EncryptionData.parse(data.toByteArrays())
        }
    },
    GetCodec(EnumDiRxTxDataType.Acquisition.CODEC_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return CodecData.parse(data.toByteArrays())
        }
    },
    /**
     * ArcData.parse returns null for a wrong length or an unlisted first byte, and that null
     * reaches the caller as it is.
     */
    GetArc(EnumDiRxTxDataType.Acquisition.ARC_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return ArcData.parse(data.toByteArrays())
        }
    },
    GetPortNumber(EnumDiRxTxDataType.Acquisition.PORT_NUMBER_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return PortNumberData.parse(data.toByteArrays())
        }
    },
    GetLatency(EnumDiRxTxDataType.Acquisition.LATENCY_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return LatencyData.parse(data.toByteArrays())
        }
    },
    /**
     * This reads TTL_SETTING, while the matching Set constant further down is named SetTtlNumber
     * and writes TTL_NUMBER_SETTING.
     */
    GetTtl(EnumDiRxTxDataType.Acquisition.TTL_SETTING) {
        override fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? {
            return TtlData.parse(data.toByteArrays())
        }
    },
    /**
     * Delivery codes have no body, so they inherit the base createOutputData and always yield
     * null, whatever data arrives.
     */
    SetImageQuality(EnumDiRxTxDataType.Delivery.IMAGE_QUALITY_SETTING),
    SetResolution(EnumDiRxTxDataType.Delivery.RESOLUTION_SETTING),
    SetFrameRate(EnumDiRxTxDataType.Delivery.FRAME_RATE_SETTING),
    SetBitLate(EnumDiRxTxDataType.Delivery.BIT_LATE_SETTING),
    /**
     * SetDelivery is paired with BROADCAST_SETTING, and there is no Get code for this type.
     */
    SetDelivery(EnumDiRxTxDataType.Delivery.BROADCAST_SETTING),
    SetLiveStreamingUrl(EnumDiRxTxDataType.Delivery.LIVE_STREAMING_URL_SETTING),
    /**
     * SetStreamKey, and SetPassphrase below, can only be written; no Get code reads them back.
     */
    SetStreamKey(EnumDiRxTxDataType.Delivery.STREAM_KEY_SETTING),
    SetPortNumber(EnumDiRxTxDataType.Delivery.PORT_NUMBER_SETTING),
    SetLatency(EnumDiRxTxDataType.Delivery.LATENCY_SETTING),
    SetTtlNumber(EnumDiRxTxDataType.Delivery.TTL_NUMBER_SETTING),
    SetEncryption(EnumDiRxTxDataType.Delivery.ENCRYPTION_SETTING),
    SetPassphrase(EnumDiRxTxDataType.Delivery.PASSPHRASE_SETTING),
    SetArc(EnumDiRxTxDataType.Delivery.ARC_SETTING),
    SetCodec(EnumDiRxTxDataType.Delivery.CODEC_SETTING),
    SetVideoDeliveryRecord(EnumDiRxTxDataType.Delivery.VIDEO_BROADCAST_RECORD_SETTING),
    /**
     * SetStreaming, SetStreamingBroadcastOutput and SetVideoRecordControl are control actions with
     * no Get counterpart.
     */
    SetStreaming(EnumDiRxTxDataType.Delivery.STREAMING_SETTING),
    SetStreamingBroadcastOutput(EnumDiRxTxDataType.Delivery.STREAMING_BROADCAST_SETTING),
    SetVideoRecordControl(EnumDiRxTxDataType.Delivery.VIDEO_RECORD_CONTROL_SETTING),
    /**
     * The semicolon ends the constant list; Kotlin needs it before the enum can declare members.
     */
    ;

    /**
     * This is open so that Get constants can override it. Set codes, and any new constant without
     * a body, return null.
     */
    public open fun createOutputData(data: DiRxTxBodyList): AbstractBluetoothCallbackResult? { return null }
}
