/*
 * Names an access-point info type. The companion valueOf matches exact names only and returns None
 * for any other string.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumApInfoType {
    None, ConnectedAp, Tethering;

    companion object {
        fun valueOf(value: String) =
            if (value == "ConnectedAp") ConnectedAp
            else if (value == "Tethering") Tethering
            else None
    }
}
