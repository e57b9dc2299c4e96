/*
 * Wraps native calls that verify an image or add a manifest, turning their integer codes into
 * C2paResult; on first access the initializer loads the native library and calls initLog, so both
 * happen before any native method here runs.
 */
package jp.co.draratro.ips.metadata.c2patoolhybrid

internal object C2paLib {
    init {
        System.loadLibrary("")
        initLog()
    }

    fun verifyImage(path: String): C2paResult = C2paResult.fromInt(ktlFromFile(path))

    fun addManifest(image: String, manifest: String, parent: String?, output: String): C2paResult {
        return C2paResult.fromInt(ktlEditManifest(image, manifest, parent, output))
    }

    private external fun initLog()

    private external fun ktlEditManifest(image: String, manifest: String, parent: String?, output: String): Int

    private external fun ktlFromFile(path: String): Int

    external fun getProvenanceCert(path: String): String

    external fun validationStatus(path: String): Boolean
}
