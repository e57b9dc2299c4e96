package jp.co.draratro.ips.portalapp.btconnection

/**
 * 初期設定に際して起きるエラー。
 */
enum class EnumBluetoothInitialSettingError {
    /**
     * タイムアウト。
     */
    TimeOut,

    /**
     * コマンドのエラー。
     */
    CommandFailure
}
