/*
 * Looks for photo files in the saving folder that the settings record for
 * EnumAnotherApplication.UXportal and reports them through the listener. start first checks that
 * this folder path is non-empty, lies under the external storage directory and exists. Only then
 * does it walk the folder via findPhotoFile, which turns each DocumentFile into a PhotoFile with
 * documentFileToPhotoFile. The folder path is fetched anew on every read of contentPath, because
 * the getter has no backing field.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content

import android.content.Context
import android.text.TextUtils

import androidx.documentfile.provider.DocumentFile

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.EnumAnotherApplication
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.SavingDestinationPathAccessor

/**
 * クリエイターズアプリの写真ファイルを検索・取得する処理
 */
class CreatorsAppPhotoFileSearcher(listener: PhotoFileSearcherListener) :
    AbstractPhotoFileSearcher(listener) {
    @Override
    override fun start() {
        super.start()
        val isDirectoryExist = isValidDirectory()
        if (isDirectoryExist) {
            findPhotoFile(DocumentFile.fromFile(File(contentPath)))
        }
        // Reached even when the folder check fails, so the listener still gets its completion
        // signal, with zero files found.
        mListener.onAllPhotoFilesFound()
    }

    @Override
    override fun documentFileToPhotoFile(file: DocumentFile): PhotoFile {
        return ExternalPhotoFile(file, "", true, false, false, false, true)
    }

    /**
     * クリエイターズアプリの保存先パスがあるか調べる
     *
     * @return contentPathの妥当性
     */
    private fun isValidDirectory(): Boolean {
        // 保存先パスが取得できない場合は空文字になる
        if (TextUtils.isEmpty(contentPath)) {
            DebugLogger.e("Creator's App folder is not external storage directory.")
            return false
        }
        // 外部ストレージディレクトリの配下にあることを確認
        val ownAppPath = FilePathUtil.externalStorageDirectoryPath
        // When the external storage path is null this check is skipped, leaving only the empty and
        // exists checks.
        if (ownAppPath != null && !contentPath.startsWith(ownAppPath)) {
            DebugLogger.w("Creator's App folder is not external storage directory.")
            return false
        }
        if (!File(contentPath).exists()) {
            DebugLogger.w("Creator's App folder does not exit.")
            return false
        }
        return true
    }

    companion object {
        /**
         * クリエイターズアプリの保存先のパスを取得する
         *
         * @return 保存先パス
         */
        @JvmStatic
        val contentPath: String
            get() {
                val contentPath =
                    SavingDestinationPathAccessor(ServalApplication.getInstance() as Context).getContentPath(
                        EnumAnotherApplication.UXportal
                    )
                // A null path becomes an empty string, which isValidDirectory rejects first.
                return contentPath ?: ""
            }
    }
}
