/*
 * Builds the PhotoFile for each import route (other-app, FTP, MSC, copied, MTP and storage
 * change), choosing the concrete class from FilePathUtil.contentStorage as it reads at call time.
 * The external-storage branch gets the photo's file path plus the photo and voice URIs as strings.
 * The internal-storage branch gets plain file paths only. A missing voice file becomes an empty
 * string in both branches, so the objects built here never receive a null voice path or URI.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState

object ImportingPhotoFileFactory {
    @JvmStatic
    fun createForOtherAppImporting(
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?,
        isIEM: Boolean,
        isXperia: Boolean,
        isCA: Boolean
    ): PhotoFile {
        // The when is an expression with no else, so its branches must cover every
        // EnumContentStorage value; a new storage kind fails to compile here until each method
        // gets a branch.
        return when (FilePathUtil.contentStorage) {
            // The origin flags isIEM, isXperia and isCA go to the constructor unchanged; this
            // method does not read them.
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    photoPathInfo.uri.toString(),
                    voicePathInfo?.uri?.toString() ?: "",
                    isIEM,
                    isXperia,
                    isCA
                )
            // No URI is passed here because internal files are located by path alone.
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(
                    photoPathInfo.filePath,
                    voicePathInfo?.filePath ?: "",
                    isIEM,
                    isXperia,
                    isCA
                )
        }
    }

    /**
     * Unlike the other-app route, no origin flags are passed, so the constructor's own defaults
     * apply.
     */
    fun createForFtpImporting(
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?
    ): PhotoFile {
        return when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    photoPathInfo.uri.toString(),
                    voicePathInfo?.uri?.toString() ?: ""
                )
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(
                    photoPathInfo.filePath,
                    voicePathInfo?.filePath ?: ""
                )
        }
    }

    /**
     * The id and isProtected come from the caller. Their position differs between the branches:
     * after the file path for the external class, first for the internal one.
     */
    fun createForMscImporting(
        id: Long,
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?,
        isProtected: Boolean
    ): PhotoFile {
        return when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    id,
                    isProtected,
                    photoPathInfo.uri.toString(),
                    voicePathInfo?.uri?.toString() ?: ""
                )
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(
                    id,
                    isProtected,
                    photoPathInfo.filePath,
                    voicePathInfo?.filePath ?: ""
                )
        }
    }

    /**
     * The original PhotoFile and its voice state are handed to the new object so the copy can take
     * over data from the source entry.
     */
    @JvmStatic
    fun createForCopiedImporting(
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?,
        originalFile: PhotoFile,
        voiceState: EnumVoiceState
    ): PhotoFile {

        return when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    photoPathInfo.uri.toString(),
                    voicePathInfo?.uri?.toString() ?: "",
                    originalFile,
                    voiceState
                )
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(
                    photoPathInfo.filePath,
                    voicePathInfo?.filePath ?: "",
                    originalFile,
                    voiceState
                )
        }
    }

    /**
     * No voice argument exists here, so the resulting file never has a voice path or URI set by
     * this method.
     */
    fun createForMtpImporting(
        photoPathInfo: ImportingFilePathInfo
    ): PhotoFile {
        return when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    photoPathInfo.uri.toString(),
                )
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(photoPathInfo.filePath)
        }
    }

    /**
     * The existing photoFile is passed so the new object can carry its data over to the storage
     * that contentStorage currently selects.
     */
    fun createForStorageChange(
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?,
        photoFile: PhotoFile
    ): PhotoFile {
        return when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE ->
                ImportingExternalPhotoFile(
                    photoPathInfo.filePath,
                    photoPathInfo.uri.toString(),
                    voicePathInfo?.uri?.toString() ?: "",
                    photoFile
                )
            EnumContentStorage.INTERNAL_STORAGE ->
                ImportingInternalPhotoFile(
                    photoPathInfo.filePath,
                    voicePathInfo?.filePath ?: "",
                    photoFile
                )
        }
    }
}
