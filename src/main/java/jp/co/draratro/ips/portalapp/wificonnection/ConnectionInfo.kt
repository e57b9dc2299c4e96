package jp.co.draratro.ips.portalapp.wificonnection

data class ConnectionInfo(val ssid: String, val password: String, val bssid: String?, val isSavedCredential: Boolean = false) {
    /**
     * For callers without a BSSID; bssid is then null.
     */
    constructor(ssid: String, password: String, isSavedCredential: Boolean = false): this(ssid, password, null, isSavedCredential)

    // The password is masked so that it never ends up in logs
    override fun toString(): String {
        return "ConnectionInfo(ssid=$ssid, password=***, bssid=$bssid, isSavedCredential=$isSavedCredential)"
    }

    companion object {
        /**
         * Placeholder with empty SSID and password and no BSSID.
         */
        val emptyInfo = ConnectionInfo("", "", null, false)
    }
}
