/*
 * Groups the content, parent and output paths, a title, a timestamp flag, and an action set that
 * holds no duplicates.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

data class C2paData(
    var contentPath: String = "",
    var parentPath: String = "",
    var outputPath: String = "",
    val actions: MutableSet<EnumC2paAction> = mutableSetOf(),
    var title: String = "",
    var needTimestamp: Boolean = true,
) {
}
