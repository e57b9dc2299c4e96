package jp.co.draratro.ips.portalapp.ptpip.mtp

/**
 * The static constants for MTP.
 */
object MtpConsts {
    /**
     * The constant to set to Command Parameter when it is not required.
     */
    const val PARAM_NOT_USED = 0x0000_0000

    /**
     * The constant to set to ObjectPropertyCode which has all properties to be targeted.
     */
    const val PARAM_OBJECAT_PROP_ALL = -0x01

    /**
     * The constant to set to ObjectHandle of the root.
     */
    const val PARAM_OBJECT_HANDLE_ROOT = -0x01
}
