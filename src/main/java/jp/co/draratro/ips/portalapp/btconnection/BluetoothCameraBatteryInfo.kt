/*
 * Holds a camera's battery state: a readable flag, up to two optional battery packs and the power
 * supply status. Each Pack records whether it is enabled, an info-lithium flag, its mount
 * position, its level display status and its remainder. The companion helper sorts positions into
 * vertical grip or not.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * バッテリー情報のクラスです。
 */
data class BluetoothCameraBatteryInfo(
    val isReadable: Boolean,
    val pack1: Pack?,
    val pack2: Pack?,
    val powerSupplyStatus: EnumPowerSupplyStatus
) {
    /**
     * バッテリーの情報を持つクラスです。
     */
    data class Pack(
        val isEnableBattery: Boolean,
        val isInfoLithium: Boolean,
        val position: EnumPosition,
        val status: EnumStatus,
        val remainder: Int
    )

    /**
     * バッテリーの種類
     */
    enum class EnumPosition {
        Unknown,
        /** ボディ装着型 */
        Body,
        /** グリップ1装着型 */
        Grip1,
        /** グリップ2装着型 */
        Grip2,
    }

    /**
     * バッテリーの残量表示の種類
     */
    enum class EnumStatus {
        Unknown,
        PreEnd,
        Level1,
        Level2,
        Level3,
        Level4,
        /**
         * Each of PreEnd and Level1 to Level4 has a BusPower counterpart, and BusPower itself has
         * no plain counterpart.
         */
        PreEndBusPower,
        Level1BusPower,
        Level2BusPower,
        Level3BusPower,
        Level4BusPower,
        BusPower,
    }

    /**
     * 給電状況
     */
    enum class EnumPowerSupplyStatus {
        Unknown,     // 不明
        NotSupport,  // 給電非対応
        Indefinite,  // 給電不定
        NoPower,     // 給電なし
        Powering,    // 給電あり
    }

    companion object {
        /**
         * 各ポジションがバーティカルグリップか否か判別します
         *
         * @param position 判別するポジション
         */
        fun isVerticalGrip(position: EnumPosition): Boolean {
            // Returns true only for Grip1 and Grip2, and false for Body and Unknown.
            return position == EnumPosition.Grip1 || position == EnumPosition.Grip2
        }
    }
}
