package jp.co.draratro.ips.portalapp.btconnection.internal

/**
 * The class which keep information about the success or failure of initial settings.
 */
data class BluetoothCameraInitialSettingResultInfo(
    val dataType: EnumInitialSettingResultDataType,
    val isSuccess: Boolean,
    val reason: EnumReason
) {
    /**
     * The enum class of initial setting result reason.
     */
    enum class EnumReason {
        /**
         * isSuccess and reason are independent fields; nothing in this class keeps them
         * consistent.
         */
        Success,

        StatusError,

        ParameterError,

        Unknown
    }
}
