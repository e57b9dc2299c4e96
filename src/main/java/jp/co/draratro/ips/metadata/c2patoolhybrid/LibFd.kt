/*
 * Loads a native library on first access and exposes its format-check and area-hash calls.
 */
package jp.co.draratro.ips.metadata.c2patoolhybrid

internal object LibFd {
    init {
        System.loadLibrary("")
    }

    external fun checkImageFormatType(path: String): Int

    external fun verifyAreaHash(path: String, type: Int): Int
}
