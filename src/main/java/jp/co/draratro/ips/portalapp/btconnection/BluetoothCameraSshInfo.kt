package jp.co.draratro.ips.portalapp.btconnection

/**
 * BTカメラの SSH情報を返すクラスです。
 */
data class BluetoothCameraSshInfo(
    // SSHのON/OFF状態
    val sshOnOff: EnumOnOffStatus,

    // SSHのユーザ名
    val sshId: String,

    // SSHのパスワード
    val sshPass: String,

    // SSHサーバーのフィンガープリント
    val sshFingerprint: String
) {
    /**
     * BTカメラの SSH ON/OFFの状態を呼ぶ enum です
     */
    enum class EnumOnOffStatus {
        // 不明な値
        Unknown,
        OFF,
        ON
    }

    /**
     * SSHのON/OFF状態がONの場合、trueを返します
     */
    val isOn : Boolean
        get() {
            // Only ON yields true; both OFF and Unknown yield false, so an unknown state is
            // reported as not on.
            return sshOnOff == EnumOnOffStatus.ON
        }
}
