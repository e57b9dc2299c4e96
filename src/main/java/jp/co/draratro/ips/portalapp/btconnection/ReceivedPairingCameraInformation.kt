package jp.co.draratro.ips.portalapp.btconnection

/**
 * Class let PortalApp to know some detail information of MC
 */
data class ReceivedPairingCameraInformation(
        /**
         * Camera's firmware version
         */
        val firmwareVersion: String = "",
        /**
         * Pairing camera model name.
         */
        val modelName: String = ""
)
