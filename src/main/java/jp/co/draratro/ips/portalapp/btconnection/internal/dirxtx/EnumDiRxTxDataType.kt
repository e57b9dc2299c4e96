package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

interface EnumDiRxTxDataType {
    val value: ByteArray

    enum class Acquisition(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * 0x00000001 ライセンス情報
         */
        LICENSE_INFO(byteArrayOf(0x00, 0x00, 0x00, 0x01)),

        /**
         * หมายเลขตั้งค่าความสอดคล้อง
         */
        SUPPORT_INFO(byteArrayOf()),

        /**
         * Excluded setting number
         */
        EXCLUSION_INFO(byteArrayOf()),

        /**
         * การตั้งค่าคุณภาพของภาพนิ่ง
         */
        IMAGE_QUALITY_SETTING(byteArrayOf()),

        /**
         * การตั้งค่าเปิด/ปิดการบันทึกวิดีโอ
         */
        VIDEO_BROADCAST_RECORD_SETTING(byteArrayOf()),

        /**
         * การตั้งค่าการปิดเครื่องอัตโนมัติ
         */
        AUTO_POWER_OFF_TEMP_SETTING(byteArrayOf()),

        /**
         * การตั้งค่า URL การถ่ายทอดสดวิดีโอ
         */
        LIVE_STREAMING_URL_SETTING(byteArrayOf()),

        /**
         * การตั้งค่าความละเอียด
         */
        RESOLUTION_SETTING(byteArrayOf()),

        /**
         * การตั้งค่าอัตราเฟรม
         */
        FRAME_RATE_SETTING(byteArrayOf()),

        /**
         * Bitrate settings
         */
        BIT_LATE_SETTING(byteArrayOf()),

        /**
         * Encryption settings
         */
        ENCRYPTION_SETTING(byteArrayOf()),

        /**
         * Codec settings
         */
        CODEC_SETTING(byteArrayOf()),

        /**
         * Arc settings
         */
        ARC_SETTING(byteArrayOf()),

        /**
         * Port number settings
         */
        PORT_NUMBER_SETTING(byteArrayOf()),

        /**
         * Latency settings
         */
        LATENCY_SETTING(byteArrayOf()),

        /**
         * TTL Settings
         */
        TTL_SETTING(byteArrayOf()),

        /**
         * Secret Key Information
         */
        SECRET_KEY_INFO(byteArrayOf()),

        /**
         * Public Key
         */
        PUBLIC_KEY(byteArrayOf()),

        /**
         * Wi-Fi Settings
         */
        WIFI_SETTING(byteArrayOf());

        fun valueEquals(other: ByteArray): Boolean {
            return this.value.contentEquals(other)
        }
    }

    enum class Control(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * 0x00000001 Public Key Generation
         */
        GENERATE_PUBLIC_KEY(byteArrayOf(0x00, 0x00, 0x00, 0x01)),

        /**
         * Secret Key Generation
         */
        GENERATE_SECRET_KEY(byteArrayOf())
    }

    enum class Conversation(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * 0x00000001 Client ID
         */
        CLIENT_ID(byteArrayOf(0x00, 0x00, 0x00, 0x01))
    }

    enum class Delivery(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * Image quality setting
         */
        IMAGE_QUALITY_SETTING(byteArrayOf()),

        /**
         * Resolution settings
         */
        RESOLUTION_SETTING(byteArrayOf()),

        /**
         * Frame Rate Settings
         */
        FRAME_RATE_SETTING(byteArrayOf()),

        /**
         * Bitrate settings
         */
        BIT_LATE_SETTING(byteArrayOf()),

        /**
         * Broadcast settings
         */
        BROADCAST_SETTING(byteArrayOf()),

        /**
         * Live Streaming URL Settings
         */
        LIVE_STREAMING_URL_SETTING(byteArrayOf()),

        /**
         * Stream Key Settings
         */
        STREAM_KEY_SETTING(byteArrayOf()),

        /**
         * Port number settings
         */
        PORT_NUMBER_SETTING(byteArrayOf()),

        /**
         * Latency settings
         */
        LATENCY_SETTING(byteArrayOf()),

        /**
         * TTL Settings
         */
        TTL_NUMBER_SETTING(byteArrayOf()),

        /**
         * Encryption settings
         */
        ENCRYPTION_SETTING(byteArrayOf()),

        /**
         * Passphrase Settings
         */
        PASSPHRASE_SETTING(byteArrayOf()),

        /**
         * Arc Settings
         */
        ARC_SETTING(byteArrayOf()),

        /**
         * Codec Settings
         */
        CODEC_SETTING(byteArrayOf()),

        /**
         * Video (and Broadcast) Record Settings
         */
        VIDEO_BROADCAST_RECORD_SETTING(byteArrayOf()),

        /**
         * Streaming Settings
         */
        STREAMING_SETTING(byteArrayOf()),

        /**
         * Streaming Broadcast Settings
         */
        STREAMING_BROADCAST_SETTING(byteArrayOf()),

        /**
         * Video Record Control Settings
         */
        VIDEO_RECORD_CONTROL_SETTING(byteArrayOf()),

        /**
         * Wi-Fi Settings (Wi-Fi Connect)
         */
        WIFI_CONNECT_SETTING(byteArrayOf());

        fun valueEquals(other: ByteArray): Boolean {
            return this.value.contentEquals(other)
        }
    }

    enum class EncryptedDelivery(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * AP Information Settings
         */
        AP_INFO_SETTING(byteArrayOf());

        fun valueEquals(other: ByteArray): Boolean {
            return this.value.contentEquals(other)
        }
    }

    enum class Notification(override val value: ByteArray): EnumDiRxTxDataType {
        /**
         * Excluded setting number
         */
        EXCLUSION_INFO(byteArrayOf()),

        /**
         * Live video streaming broadcast error
         */
        LIVE_STREAMING_BROADCAST_ERROR(byteArrayOf()),

        /**
         * Live video streaming: Video record error
         */
        LIVE_STREAMING_VIDEO_RECORD_ERROR(byteArrayOf());

        fun valueEquals(other: ByteArray): Boolean {
            return this.value.contentEquals(other)
        }
    }
}
