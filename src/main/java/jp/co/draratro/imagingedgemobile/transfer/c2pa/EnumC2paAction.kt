/*
 * Pairs the three supported edits with their C2PA action name strings.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

enum class EnumC2paAction(public val actionName: String) {
    IPTC("c2pa.edited"),
    CROP("c2pa.cropped"),
    RESIZE("c2pa.resized"),
}
