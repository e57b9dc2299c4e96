package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

/**
 * データ種別に指定可能なデータ
 */
enum class EnumContentsCompressedDataType(val value: Int) {
    /** サムネイルデータ */
    THUMBNAIL(1),

    /** スクリーンネイルデータ */
    SCREENNAIL(2)
}
