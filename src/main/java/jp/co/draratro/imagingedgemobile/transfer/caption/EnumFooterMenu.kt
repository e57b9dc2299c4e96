package jp.co.draratro.imagingedgemobile.transfer.caption

/**
 * フッターメニュー
 */
internal enum class EnumFooterMenu {
    /** IPTC */
    IPTC,

    /** FTP */
    FTP,

    /** EDIT */
    EDIT,

    /** IMPORT */
    IMPORT,

    /** SHARE */
    SHARE,

    /** DELETE */
    DELETE,

    /** COPY */
    COPY,

    /** PASTE */
    PASTE
}
