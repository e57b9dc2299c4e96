package jp.co.draratro.ips.portalapp.btconnection.internal

/**
 * The class which keeps a information of Assign user code result.
 */
data class BluetoothAssignUserCodeInfo(
    val result: EnumResultStatus,
    val errorReason: EnumErrorReason
) {
    /**
     * The enum class of Assign user code Response.
     */
    enum class EnumResultStatus {
        /**
         * Result and error reason are separate fields; nothing in this class ties a reason to a
         * particular result.
         */
        INVALID,

        SUCCESS,

        FAIL
    }

    /**
     * The enum class of Error Reason.
     */
    enum class EnumErrorReason {
        NO_ERROR,

        STATUS_ERROR,

        UNKNOWN
    }
}
