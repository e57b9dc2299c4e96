package jp.co.draratro.ips.metadata.c2patoolhybrid

fun verifyImage(path: String): C2paResult = C2paLib.verifyImage(path)

fun addManifest(image: String, manifest: String, parent: String?, output: String): C2paResult =
    C2paLib.addManifest(image, manifest, parent, output)

fun getProvenanceCert(path: String): String = C2paLib.getProvenanceCert(path)

fun validationStatus(path: String): Boolean = C2paLib.validationStatus(path)

/**
 * Checks the image format type.
 *
 * See [ImageFormatType] for the format types that can be returned.
 */
fun checkImageFormatType(path: String): ImageFormatType {
    return ImageFormatType.fromInt(LibFd.checkImageFormatType(path))
}

/**
 * Verifies the image area hash.
 *
 * @param path image file path
 * @return see [LibFdErrorType]
 */
fun verifyAreaHash(path: String, type: ImageFileType): LibFdErrorType{
    return LibFdErrorType.fromInt(LibFd.verifyAreaHash(path, type.value))
}
