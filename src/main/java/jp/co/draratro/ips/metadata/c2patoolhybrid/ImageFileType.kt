/*
 * Pairs each file kind with the integer code sent to native area-hash verification.
 */
package jp.co.draratro.ips.metadata.c2patoolhybrid

enum class ImageFileType(val value: Int) {
    JPEG(0),
    HEIF(1),
    ARW(2),
    MP4(3);
}
