/*
 * Holds one snapshot of the Bluetooth camera's external storage: a readable flag plus up to two
 * nullable slot records. Each slot carries a status, remaining shot and movie-time counts, and
 * flags saying which of those counts are valid.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * BTカメラの外部ストレージの状態を一括で管理するクラスです。
 */
data class BluetoothCameraMediaInfo (
    // 読み取り可能か否か
    val isReadable: Boolean,

    // スロット１に対応する値
    val slot1: Slot?,

    // スロット２に対応する値
    val slot2: Slot?) {

    /**
     * BTカメラの外部ストレージの状態を呼ぶ enum です。
     */
    enum class EnumStatus {
        /**
         * Declared first, so it has ordinal 0, and the entries keep this order in values().
         */
        Unknown,
        OK,
        NoCard,
        Error,
        Unavailable,
        PC
    }

    /**
     * スロット毎のデータを保持する構造体です。
     */
    data class Slot (
        // remainingShots, remainingTimeの有効無効を示します
        val isEnableMedia: Boolean,

        // remainingShotsの有効無効を示します
        val isEnableRemainingShots: Boolean,

        // remainingTimeの有効無効を示します
        val isEnableRemainingTime: Boolean,

        // 該当スロットがダブルスロットであるか否か
        val isDoubleSlot: Boolean,

        // 該当スロットの状態
        val status: EnumStatus,

        // 撮影可能枚数
        val remainingShots: Int,

        // 動画撮影可能時間
        val remainingTime: Int)
}
