/*
 * Maps each of the two photo storage locations to its photo, audio and raw audio paths, each taken
 * from the matching external or internal property of FilePathUtil.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil

/**
 * フォトストレージの場所を示す列挙体
 */
enum class EnumContentStorage {
    EXTERNAL_STORAGE, INTERNAL_STORAGE;

    /**
     * 写真フォルダのパスを返す
     */
    val photoDirPath: String?
        get() = when (this) {
            EXTERNAL_STORAGE -> FilePathUtil.externalPhotoDirPath
            INTERNAL_STORAGE -> FilePathUtil.internalPhotoDirPath
        }

    /**
     * オーディオファイルフォルダのパスを返す
     */
    val audioDirPath: String
        get() = when (this) {
            // Unlike the other two paths, this one is declared non-null, so callers need no null
            // check.
            EXTERNAL_STORAGE -> FilePathUtil.externalAudioDirPath
            INTERNAL_STORAGE -> FilePathUtil.internalAudioDirPath
        }

    /**
     * 生のオーディオファイルのパスを返す
     */
    val rawAudioPath: String?
        get() = when (this) {
            EXTERNAL_STORAGE -> FilePathUtil.externalRawAudioPath
            INTERNAL_STORAGE -> FilePathUtil.internalRawAudioPath
        }
}
