package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

/**
 * Type of data for other application.
 */
public enum EnumImportOther {
    /**
     * IEM
     */
    IEM,

    /**
     * Xperia
     */
    XPERIA,

    /**
     * Old TTAD
     */
    OLD_TTAD,

    /**
     * Creators app
     */
    CREATORS_APP
}
