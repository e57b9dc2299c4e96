package jp.co.draratro.ips.portalapp.btconnection

/**
 * Bluetoothサポート機能種別。
 */
enum class EnumSupportInfo {
    /**
     * メディア情報サポート。
     */
    MediaInfo,

    /**
     * バッテリー残量のサポート。
     */
    BatteryInfo,

    /**
     * フレンドリーネームのサポート。
     */
    FriendlyName,

    /**
     * 日付フォーマットのサポート。
     */
    DateFormat,

    /**
     * タイムゾーンの設定サポート。
     */
    TimeArea,

    /**
     * AutoPowerOffに関するサポート。
     */
    AutoPowerOffTemperature,

    /**
     * シリアルNo.に関するサポート。
     */
    HashSerial,

    /**
     * ログ情報に関するサポート。
     */
    BleDeviceLog,

    /**
     * SSH情報に関するサポート。
     */
    SshInfo,

    /**
     * CloudDeviceRegister, Live-streamingに関するサポート。
     */
    CloudDeviceRegister,

    /**
     * ApPouring。
     */
    ApConnection,

    /**
     * Smart phone 操作設定.
     */
    SmartPhoneConnectionMenu,

    /**
     * 端末識別子の取得.
     */
    Identifier,

    /**
     * AP一覧の取得.
     */
    ApListFetching,

    /**
     * カメラレンズ情報のサポート。
     */
    CameraLensInfo,

    /**
     * Wi-Fiで使用する周波数帯の取得.
     */
    WifiFrequencyBand,

    /**
     * Getシリアルのサポート.
     */
    GetSerial
}
