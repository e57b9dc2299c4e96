/*
 * Represents a photo being imported: an ExternalPhotoFile that keeps the photoUri string it was
 * given and reports it as photoFileUri in place of the document URI. Every constructor delegates
 * to the photoPath-based base constructor, so the document and relativePath come from photoPath,
 * and C2PA auth state is computed from photoPath through C2paUtil. Three constructors derive
 * voiceState from whether voiceUri is empty; the others take it from a parameter, a default or an
 * existing PhotoFile, from which some also copy id, flags and voice text.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState

class ImportingExternalPhotoFile : ExternalPhotoFile {
    /**
     * The base class uses photoUri only as a fallback for the file name, so it is kept here so
     * that photoFileUri can return it unchanged.
     */
    private val mPhotoUri: String

    override val photoFileUri: String get() {
        return mPhotoUri
    }

    /**
     * isLocalFile is forced to true, and the device flags come from the caller.
     */
    constructor(
        photoPath: String, photoUri: String, voiceUri: String,
        isIEM: Boolean, isXperia: Boolean, isCA: Boolean
    ) :
            super(
                photoPath,
                photoUri = photoUri,
                voiceUri = voiceUri,
                isLocalFile = true,
                isIEMFile = isIEM,
                isXperiaFile = isXperia,
                isCAFile = isCA,
                voiceState = if (voiceUri.isEmpty()) {
                    // An empty voiceUri means there is no memo; otherwise the memo is marked as
                    // still needing its post-convert task.
                    EnumVoiceState.NON
                } else {
                    EnumVoiceState.NOT_POST_CONVERT_TASK
                },
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }

    constructor(photoPath: String, photoUri: String, voiceUri: String) :
            super(
                photoPath,
                photoUri = photoUri,
                voiceUri = voiceUri,
                isLocalFile = true,
                voiceState = if (voiceUri.isEmpty()) {
                    EnumVoiceState.NON
                } else {
                    EnumVoiceState.NOT_POST_CONVERT_TASK
                },
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }

    /**
     * Same as the short form, but also carries the database id and the protection flag.
     */
    constructor(
        photoPath: String, id: Long, isProtected: Boolean,
        photoUri: String, voiceUri: String
    ) :
            super(
                photoPath, id, photoUri = photoUri, voiceUri = voiceUri, isLocalFile = true,
                isProtected = isProtected, voiceState = if (voiceUri.isEmpty()) {
                    EnumVoiceState.NON
                } else {
                    EnumVoiceState.NOT_POST_CONVERT_TASK
                },
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }

    /**
     * voiceState comes from the caller and the remaining state comes from photoFile; the device
     * flags are not copied, so they stay false.
     */
    constructor(
        photoPath: String, photoUri: String, voiceUri: String,
        photoFile: PhotoFile, voiceState: EnumVoiceState
    ) :
            super(
                photoPath,
                photoUri = photoUri,
                voiceUri = voiceUri,
                voiceText = photoFile.voiceText,
                isLocalFile = photoFile.isLocalFile,
                isProtected = photoFile.isProtected,
                voiceState = voiceState,
                autoVoiceInsertState = photoFile.autoVoiceInsertState,
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }

    /**
     * No voice URI is passed, so voiceState stays at the default NON.
     */
    constructor(photoPath: String, photoUri: String) :
            super(
                photoPath,
                photoUri = photoUri,
                isLocalFile = true,
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }

    /**
     * Copies identity, flags and voice state from photoFile, so the file name falls back to the
     * photoUri document only when photoFile.fileName is empty.
     */
    constructor(photoPath: String, photoUri: String, voiceUri: String, photoFile: PhotoFile) :
            super(
                photoPath,
                photoFile.id, photoUri = photoUri, uuid = photoFile.uuid, fileName = photoFile.fileName,
                voiceUri = voiceUri, voiceText = photoFile.voiceText, isLocalFile = photoFile.isLocalFile,
                isProtected = photoFile.isProtected, isIEMFile = photoFile.isIEMFile,
                isXperiaFile = photoFile.isXperiaFile, isCAFile = photoFile.isCAFile,
                voiceState = photoFile.voiceState, autoVoiceInsertState = photoFile.autoVoiceInsertState,
                c2paState = C2paUtil.getAuthState(photoPath)
            ) {
        mPhotoUri = photoUri
    }
}
