package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.InternalPhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.resize.ResizedImageFileBuilder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class handles sending a content to other application.
 *
 * - Share photo content(include angle metadata or not) to other application.
 * - Share multiple photo content to other application.
 * - Create temporally files to local app folder for sending.
 * - Delete temporally files from local app folder.
 *
 * Voice Memo files can be sent together with the photos.
 */
class ShareComponent(private val mActivity: Activity) {

    // to cancel
    private val mCancelByFlag = AtomicBoolean(false)

    /**
     * Share a single photo through the chooser.
     */
    fun sharePhoto(photoFile: PhotoFile?, isSendVoiceMemo: Boolean, quality: Int, size: Int) {
        // A null photo makes the builder return null, so the early return skips both the chooser
        // and the review count.
        photoFile.let {
            createSinglePhotoShareIntent(it, isSendVoiceMemo, quality, size).let {
                if (it == null) return
                mActivity.startActivity(
                    Intent.createChooser(
                        it,
                        mActivity.getString(R.string.str_bottom_menu_to_sns)
                    )
                )
            }
        }
        // This is reached only after a chooser has been started.
        ReviewUtil.updateReviewCount(true)
    }

    /**
     * Create SharedIntent with multiple photo file.
     *
     * The single photo intent is used if only 1 photo file is included in first param and :
     * - VoiceMemo sending is disabled,
     * - OR the photo has no voice memo file
     */
    fun createMultiplePhotoShareIntent(photoFileList: List<PhotoFile>?, isSendVoiceMemo: Boolean, quality: Int, size: Int): Intent? {
        if (photoFileList.isNullOrEmpty()) {
            return null
        }
        // A single photo with no voice path, or with voice sending off, needs only one stream.
        // Every other case goes through ACTION_SEND_MULTIPLE.
        return if (photoFileList.size == 1 && (TextUtils.isEmpty(photoFileList[0].voiceFilePath) || !isSendVoiceMemo)) {
            createSinglePhotoShareIntent(photoFileList[0], isSendVoiceMemo, quality, size)
        } else {
            createMultipleIntent(photoFileList, isSendVoiceMemo, quality, size)
        }
    }

    /**
     * Create SharedIntent with single photo file
     *
     * The intent will be different if  :
     * - Voice Memo sending is enabled AND a VoiceMemo file is included
     * - Voice Memo sending is disabled
     */
    private fun createSinglePhotoShareIntent(photoFile: PhotoFile?, sendVoice: Boolean, quality: Int, size: Int): Intent? {
        if (photoFile == null) {
            return null
        }

        // A photo plus its voice memo makes two streams, and ACTION_SEND carries only one.
        if (sendVoice && photoFile.hasVoiceFile) {
            return createMultipleIntent(listOf(photoFile), sendVoice, quality, size)
        }

        val uriPhoto = toShareUri(photoFile, quality, size) ?: return null

        // The copy has already run, so a cancel seen here clears the files it wrote.
        if (mCancelByFlag.get()) {
            resetSharedFolder()
            return null
        }

        val shareIntent = Intent(Intent.ACTION_SEND).setType(TYPE_PHOTO).putExtra(Intent.EXTRA_STREAM, uriPhoto)
        // The receiving app can open the file only through these URI grants.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return shareIntent
    }

    /**
     * Create Share Intent with multiple photo file
     *
     * @param photoFileList [List<PhotoFile>]
     * @param sendVoice [Boolean] is Voice memo sending enabled?
     * @param quality [Int]
     * @param size [Int]
     * @return Intent?
     */
    private fun createMultipleIntent(photoFileList: List<PhotoFile>, sendVoice: Boolean, quality: Int, size: Int): Intent? {
        // Each photo adds its URI and then, if it has one, its voice memo URI. For example, two
        // photos where only the first has a memo give [photo1, voice1, photo2].
        val uriArray = ArrayList<Uri?>()
        var includeVoice = false
        val photoIdList = ArrayList<Long>()
        for (photoFile in photoFileList) {
            // Photos after a cancel are not copied. The check after the loop then discards what
            // was already built.
            if (mCancelByFlag.get()) {
                DebugLogger.d("Cancel createMultipleIntent.")
                break
            }

            val uriPhoto = toShareUri(photoFile, quality, size) ?: return null
            uriArray.add(uriPhoto)
            photoIdList.add(photoFile.id)

            val uriVoice = toShareVoiceUri(photoFile)
            if (sendVoice && uriVoice != null) {
                uriArray.add(uriVoice)
                includeVoice = true
            }
        }

        if (mCancelByFlag.get()) {
            resetSharedFolder()
            return null
        }

        val isMultipleIntent: Intent =
            // consider Voice Memo. (convert Type)
            if (includeVoice) {
                Intent(Intent.ACTION_SEND_MULTIPLE).setType(TYPE_OTHER).apply {
                    putExtra(Intent.EXTRA_MIME_TYPES, TYPE_PHOTO_VOICE)
                }
            } else {
                Intent(Intent.ACTION_SEND_MULTIPLE).setType(TYPE_PHOTO)
            }

        isMultipleIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray)
        isMultipleIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return isMultipleIntent
    }

    /**
     * Create image temp file at local app folder.
     * and return the Uri for sharing.
     */
    private fun toShareUri(photoFile: PhotoFile?, quality: Int, size: Int): Uri? {
        if (photoFile == null || TextUtils.isEmpty(photoFile.fileName)) {
            return null
        }

        val imgFile = getShareFile(photoFile.dirName, photoFile.fileName)

        // copy, resize an image file
        val successCopy = copyImage(imgFile, photoFile, quality, size)

        // A failed or cancelled copy empties the whole share folder, not only this photo's file.
        if (successCopy.not()) {
            resetSharedFolder()
            return null
        }

        // The authority is the package name followed by ".fileprovider".
        return ContentUriProvider.getUriForFile(mActivity, "${mActivity.packageName}$FILEPROVIDER", imgFile)
    }

    /**
     * Create voice memo temp file from [[photoFile].voiceFilePath]
     * and return the Uri for sharing.
     *
     * @param photoFile [PhotoFile] original photo file to get its VoiceMemo file.
     * @return [Uri] path of new Voice Files on local app folder.
     */
    private fun toShareVoiceUri(photoFile: PhotoFile): Uri? {
        if (photoFile.hasVoiceFile.not()) {
            return null
        }

        val newVoiceMemoFile = getShareFile(photoFile.dirName, photoFile.voiceFileName)
        return if (copyVoice(newVoiceMemoFile, photoFile)) {
            ContentUriProvider.getUriForFile(mActivity, "${mActivity.packageName}$FILEPROVIDER", newVoiceMemoFile)
        } else {
            null
        }
    }

    /**
     * Build the path of the file in the share folder, with a lower-case extension.
     */
    private fun getShareFile(dirName: String, fileName: String): File {
        // Files are grouped by the photo's dirName, so equal file names from different folders do
        // not overwrite each other. A failed mkdirs is only logged, and the later copy then fails.
        val shareDirFile = File(ApplicationConst.SHARE_FOLDER, dirName)

        try {
            if (!shareDirFile.exists() && !shareDirFile.mkdirs()) {
                DebugLogger.w("Failed in creating local folder.")
            }
        } catch (e: SecurityException) {
            DebugLogger.w(e.toString())
        }

        // This replaces every case-sensitive occurrence of the extension text, not only the last
        // one. With extension "JPG", "JPG0001.JPG" becomes "jpg0001.jpg".
        val fileNameReplaced = FileUtil.getExtension(fileName).let {
            fileName.replace(it, it.lowercase(Locale.getDefault()), false)
        }

        return File("${shareDirFile.path}/$fileNameReplaced")
    }

    /**
     * Copy, Resize to path
     *
     * @param shareFile [File] destination to write.
     * @param photoFile [PhotoFile] backend original file to read.
     */
    private fun copyImage(shareFile: File, photoFile: PhotoFile, quality: Int, size: Int): Boolean {
        val resizeTool = ResizedImageFileBuilder(photoFile)
        resizeTool.setQuality(quality).setSizeToFitBox(size)

        val metaFlag = ServalPreferenceUtil.getShareAngleMetaFlag()
        // Angle metadata applies only to JPEG, and then when the preference is on or any size
        // other than -1 is requested.
        if ((metaFlag || size != -1) && photoFile.isJpeg) {
            resizeTool.setIsUseAngleMeta(true)
        }

        val tempFile = resizeTool.createTempFile()

        // copy the resized image to the share file
        var isCopied = false

        try {
            FileInputStream(tempFile).use { fileInputStream ->
                FileOutputStream(shareFile).use { fileOutputStream ->
                    val block = ByteArray(1024)
                    var readLength: Int

                    // Copies in 1024-byte blocks and checks for cancel before each write. A cancel
                    // leaves a partial file behind.
                    while (fileInputStream.read(block).also { readLength = it } != -1) {
                        if (mCancelByFlag.get()) {
                            break
                        }
                        fileOutputStream.write(block, 0, readLength)
                    }

                    // This is checked again so that a cancel arriving after the last block still
                    // counts as failure.
                    isCopied = !mCancelByFlag.get()
                }
            }
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }

        // The resize temp file is released whether or not the copy succeeded.
        resizeTool.destroy()

        // register to MediaStore
        if (isCopied) {
            // Only complete copies are registered. recursiveDeleteFile unregisters them before
            // deleting.
            MediaStoreUtil.registerFile(shareFile)
        }

        return isCopied
    }

    /**
     * copy vioce file to share  copy from [src] to [dst].
     */
    private fun copyVoice(dst: File, src: PhotoFile): Boolean {
        // check source path
        val isCopied = if (src is InternalPhotoFile) {
            // source file is located at internal folder
            val srcFile = File(src.voiceFilePath)
            // create dst path
            dst.parent?.let { FileUtil.createDir(it) }

            FileUtil.copyFile(srcFile, dst)
        } else {
            // source file is located at public folder
            val srcUri = Uri.parse(src.voiceFilePath)
            FileUtil.copyFileFromPublicToLocal(srcUri, dst)
        }

        return isCopied
    }

    /**
     * The flag is never cleared, so after this call the instance builds no further intents.
     */
    fun cancel() {
        mCancelByFlag.set(true)
    }

    companion object {
        private const val FILEPROVIDER = ".fileprovider"
        private const val TYPE_PHOTO = "image/*"
        private const val TYPE_OTHER = "*/*"
        private val TYPE_PHOTO_VOICE = arrayOf(TYPE_PHOTO, "audio/*")

        /**
         * Delete the app local folders that keep the sharing content.
         */
        @JvmStatic
        fun resetSharedFolder() {
            // Deletes both folders including their roots. Any exception is logged and ends the
            // cleanup.
            val dir = File(ApplicationConst.SHARE_FOLDER)
            try {
                recursiveDeleteFile(dir)
                recursiveDeleteFile(File(ApplicationConst.SHARE_CACHE_DIR_FOLDER))
            } catch (e: Exception) {
                DebugLogger.w(e.toString())
            }
        }

        private fun recursiveDeleteFile(file: File) {
            if (!file.exists()) {
                return
            }
            if (file.isDirectory) {
                // If listFiles is null the directory cannot be listed, and it is left in place.
                if (file.listFiles() != null) {
                    for (f in file.listFiles()!!) {
                        MediaStoreUtil.unregisterFile(f)
                        recursiveDeleteFile(f)
                    }
                } else {
                    return
                }
            }

            // Children are removed first because File.delete fails on a non-empty directory.
            try {
                if (file.delete().not()) {
                    DebugLogger.w("Failed in delete local folder.")
                }
            } catch (e: Exception) {
                DebugLogger.w(e.toString())
            }
        }
    }
}
