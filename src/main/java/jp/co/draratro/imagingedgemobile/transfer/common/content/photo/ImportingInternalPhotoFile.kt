/*
 * Builds InternalPhotoFile records for imported photos. Each constructor passes the photo path to
 * C2paUtil.getAuthState, then sets relativePath by stripping FilePathUtil.internalPhotoDirPath
 * from its front. The constructors differ in how much state they take from a PhotoFile and in
 * whether voiceState is derived or given.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState

class ImportingInternalPhotoFile : InternalPhotoFile {
    /**
     * isLocal is forced true. An empty voice path means NON; any other path means
     * NOT_POST_CONVERT_TASK.
     */
    constructor(
        originalPhotoPath: String,
        originalVoicePath: String,
        isIEM: Boolean,
        isXperia: Boolean,
        isCA: Boolean
    ) : super(
        isIEM = isIEM,
        isXperia = isXperia,
        isCA = isCA,
        isLocal = true,
        voiceState = if (originalVoicePath.isEmpty()) EnumVoiceState.NON else EnumVoiceState.NOT_POST_CONVERT_TASK,
        originalPhotoFilePath = originalPhotoPath,
        originalVoiceFilePath = originalVoicePath,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        // With internalPhotoDirPath "/root/", "/root/A/1.jpg" gives "A/1.jpg", while
        // "/other/1.jpg" is left unchanged.
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }

    /**
     * Origin flags keep the superclass defaults.
     */
    constructor(originalPhotoPath: String, originalVoicePath: String) : super(
        isLocal = true,
        voiceState = if (originalVoicePath.isEmpty()) EnumVoiceState.NON else EnumVoiceState.NOT_POST_CONVERT_TASK,
        originalPhotoFilePath = originalPhotoPath,
        originalVoiceFilePath = originalVoicePath,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }

    /**
     * Also restores id and isProtected; voiceState is derived as above.
     */
    constructor(id: Long, isProtected: Boolean, originalPhotoPath: String, originalVoicePath: String) : super(
        id = id,
        isLocal = true,
        isProtected = isProtected,
        voiceState = if (originalVoicePath.isEmpty()) EnumVoiceState.NON else EnumVoiceState.NOT_POST_CONVERT_TASK,
        originalPhotoFilePath = originalPhotoPath,
        originalVoiceFilePath = originalVoicePath,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }

    /**
     * voiceState comes from the caller, and isLocal follows photoFile.isLocalFile. id, uuid and
     * origin flags are not copied.
     */
    constructor(
        originalPhotoPath: String,
        originalVoicePath: String,
        photoFile: PhotoFile,
        voiceState: EnumVoiceState
    ) : super(
        originalPhotoFilePath = originalPhotoPath,
        originalVoiceFilePath = originalVoicePath,
        voiceText = photoFile.voiceText,
        isLocal = photoFile.isLocalFile,
        isProtected = photoFile.isProtected,
        voiceState = voiceState,
        autoVoiceInsertState = photoFile.autoVoiceInsertState,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }

    /**
     * No voice path is passed, so voiceState keeps the superclass default.
     */
    constructor(originalPhotoPath: String) : super(
        isLocal = true,
        originalPhotoFilePath = originalPhotoPath,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }

    /**
     * Copies id, uuid, fileName, flags and voiceState from photoFile but takes the new paths, so
     * authState and relativePath reflect the new photo path.
     */
    constructor(
        originalPhotoPath: String,
        originalVoicePath: String,
        photoFile: PhotoFile
    ) : super(
        id = photoFile.id,
        uuid = photoFile.uuid,
        fileName = photoFile.fileName,
        voiceText = photoFile.voiceText,
        isLocal = photoFile.isLocalFile,
        isProtected = photoFile.isProtected,
        isIEM = photoFile.isIEMFile,
        isXperia = photoFile.isXperiaFile,
        isCA = photoFile.isCAFile,
        voiceState = photoFile.voiceState,
        autoVoiceInsertState = photoFile.autoVoiceInsertState,
        originalPhotoFilePath = originalPhotoPath,
        originalVoiceFilePath = originalVoicePath,
        authState = C2paUtil.getAuthState(originalPhotoPath)
    ) {
        relativePath = originalPhotoPath.removePrefix(FilePathUtil.internalPhotoDirPath)
    }
}
