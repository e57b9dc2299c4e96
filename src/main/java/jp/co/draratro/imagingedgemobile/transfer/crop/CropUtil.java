/*
 * Supports the rotate-and-crop flow: it launches RotateCropActivity with a photo id, reads that id
 * back, picks a free name for the edited copy and writes it. createDestinationFile derives a "_N"
 * name beside the source, or in a crop folder for IEM and Xperia files, and findUniqueFile raises
 * N until no file exists. copyImageEditedMeta copies the source and rewrites only its EXIF
 * orientation, while doSave encodes a bitmap as JPEG. Both copy IPTC data and any voice file,
 * build previews and register the result with PhotoFileObserver, returning its id or -1.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumRotateAngle;

public class CropUtil {

    private CropUtil() {
    }

    /** Intentへ指定するキー(値：IPコード) */
    private static final @NotNull String PHOTO_ID_TO_CROP = "PHOTO_ID_TO_CROP";

    /** JPEG品質 */
    public static final int JPEG_QUALITY = 95;

    /**
     * トリミング画面を表示する
     */
    public static void startCropActivity(@NotNull Activity activity, long photoId) {
        // 加工前画像としてIPコードを指定してトリミング画面を起動する
        Intent intent = new Intent(activity, RotateCropActivity.class);
        // getIdFromActivity reads the id back under this key.
        intent.putExtra(PHOTO_ID_TO_CROP, photoId);

        // The enum ordinal serves as request code, so the result is matched against
        // EnumRequestCode.CROP_IMAGE_REQUEST.ordinal().
        activity.startActivityForResult(intent, EnumRequestCode.CROP_IMAGE_REQUEST.ordinal());
    }

    /**
     * Returns -1 when the activity, intent or extra is missing, or when PhotoFileObserver no
     * longer knows the id, so callers need only one check.
     */
    static long getIdFromActivity (Activity activity) {
        if (activity == null) {
            return -1L;
        }

        Intent intent = activity.getIntent();
        if (null == intent) {
            return -1L;
        }

        long photoId = intent.getLongExtra(PHOTO_ID_TO_CROP, -1L);
        if ((photoId < 0) || (PhotoFileObserver.getInstance().getPhotoFile(photoId) == null)) {
            return -1L;
        }
        return photoId;
    }

    /**
     * フォルダ内にファイル名が存在しないことを確認し、返す。
     * ファイルが存在する場合は末尾に「_1」を付与して再確認。存在しない場合はそのファイルを返す。
     * @return file
     */
    public static @Nullable File createDestinationFile(@NotNull PhotoFile srcFile) {

        if (srcFile == null) {
            DebugLogger.w("srcFile is not available.");
            return null;
        }

        Uri srcuri = srcFile.getDocumentFile().getUri();
        if (TextUtils.isEmpty(srcuri.toString())) {
            DebugLogger.w("srcFile is not available.");
            return null;
        }

        String filepath = srcFile.getFilePath();
        String srcName;
        String dstName;

        srcName = srcFile.getFileNameWithoutExtension();

        String ext = FileUtil.getExtension(srcFile.getFileName());

        // A name ending in "_" plus one to three digits is treated as a numbered copy and kept, so
        // the search continues its number: "DSC01234_2" (existing) becomes "DSC01234_3", while
        // "DSC01234" or "IMG_1234" gets "_1".
        if (!isOriginalFileName(srcName)) {
            dstName = srcName;
        } else {
            dstName = srcName + "_1";
        }

        DebugLogger.d("src : " + srcName);
        DebugLogger.d("dst : " + dstName);

        // Files from IEM or Xperia get their copy in this app's crop folder instead of beside the
        // source.
        if (!srcFile.isIEMFile() && !srcFile.isXperiaFile()) {
            return findUniqueFile(filepath, srcName, dstName);
        } else {
            return findUniqueFileForOtherApp(filepath, srcName, dstName, ext);
        }
    }

    /**
     * Falls back to the source folder when either the photo folder or the crop folder cannot be
     * created; otherwise builds a path in the crop folder from the source's name and extension.
     */
    private static @NotNull File findUniqueFileForOtherApp(@NotNull String filepath, @NotNull String srcName, @NotNull String dstName, @NotNull String ext) {
        if (!FileUtil.createDir(FilePathUtil.getCurrentPhotoDirPath())) {
            return findUniqueFile(filepath, srcName, dstName);
        }

        String cropDirPath = FilePathUtil.getCurrentPhotoDirPath() + ServalPreferenceUtil.getAppCooperationCropFolderName() + "/";
        if (!FileUtil.createDir(cropDirPath)) {
            return findUniqueFile(filepath, srcName, dstName);
        }

        return findUniqueFile(cropDirPath + srcName + "." + ext, srcName, dstName);
    }

    /**
     * Replaces the first srcName in the path that is followed by a dot. Every dstName passed here
     * ends in "_" and digits, so the loop can parse and raise that number: "A_1" exists, then
     * "A_2" is tried, until a path is free.
     */
    private static @NotNull File findUniqueFile(@NotNull String filepath, @NotNull String srcName, @NotNull String dstName) {
        // file names are matched literally, not as regular expressions
        String regex = Pattern.quote(srcName) + "(?=\\.)";
        while (true) {
            File key = new File(filepath.replaceFirst(regex, Matcher.quoteReplacement(dstName)));
            if (!key.exists()) {
                break;
            } else {
                String extension = dstName.substring(dstName.lastIndexOf("_") + 1);
                dstName = dstName.substring(0, dstName.lastIndexOf("_")) + "_" + (Integer.parseInt(extension) + 1);
                DebugLogger.d("dst : " + dstName);
            }
        }
        return new File(filepath.replaceFirst(regex, Matcher.quoteReplacement(dstName)));
    }

    /**
     * アングルを指定してコピーを作成します。EXIFのオリエンテーションの変更、ファイルのコピーのみを実行します。
     */
    public static long copyImageEditedMeta(@NotNull PhotoFile srcFile, @NotNull EnumRotateAngle angle) {

        File destination = createDestinationFile(srcFile);
        if (destination == null) {
            DebugLogger.w("createDestinationFile() failed.");
            return -1L;
        }

        // Steps run in order and each failure returns -1; the orientation and voice steps delete
        // the copy, and a failed registration also removes the voice file and previews.
        if (!srcFile.copyPhotoFileTo(destination)) {
            DebugLogger.w("copy photo failed.");
            return -1L;
        }

        if (!IptcUtilsWrapper.copyIptcForCropImage(srcFile, destination)) {
            DebugLogger.w("metadata copy failed.");
            return -1L;
        }

        // orientation設定
        if (!ThumbnailUtil.setExifOrientation(destination, angle)) {
            DebugLogger.d("setExifOrientation failed");
            FileUtil.deleteFile(destination.getAbsolutePath());
            return -1L;
        }

        // 音声ファイルのコピー
        String voicePath = null;
        if (srcFile.getHasVoiceFile()) {
            voicePath = FileUtil.getRelationVoicePath(destination.getPath());
            // 対応する音声データをコピーする
            if (!srcFile.copyVoiceTo(new File(voicePath))) {
                DebugLogger.d("copyVoiceFile failed. voicePath; " + srcFile.getVoiceFilePath());
                FileUtil.deleteFile(destination.getAbsolutePath());
                return -1L;
            }
        }
        // 加工プレビュー画像を構築する
        ThumbnailUtil.savePreviewImages(srcFile);

        // ファイル一覧に追加
        long ipCode = PhotoFileObserver.getInstance().addCopiedPhotoFile(srcFile, destination, voicePath);

        // Registration yields the id returned to the caller; -1 here removes the copy, its voice
        // file and the preview images.
        if (-1L == ipCode) {
            DebugLogger.d("addCopiedPhotoFile failed.");
            deleteFileIfExists(destination);
            if (voicePath != null) {
                deleteFileIfExists(new File(voicePath));
            }
            ThumbnailUtil.deletePreviewImages(srcFile);

            return -1L;
        }

        return ipCode;
    }

    /**
     * The voice file is copied before the image is written, so a failed write can remove both
     * through doSavePhoto. Returns the new id, or -1 when any step fails.
     */
    public static long doSave(@NotNull Bitmap outBitmap, @NotNull File destination, @NotNull PhotoFile srcFile) {

        // 音声ファイルのコピー
        String voicePath = null;
        if (srcFile.getHasVoiceFile()) {
            voicePath = FileUtil.getRelationVoicePath(destination.getPath());
            final File voiceFile = new File(voicePath);
            // 対応する音声データをコピーする
            if (!srcFile.copyVoiceTo(voiceFile)) {
                DebugLogger.d("copyVoiceFile failed. voicePath; " + srcFile.getVoiceFilePath());
                deleteFileIfExists(voiceFile);
                return -1L;
            }
        }

        // ファイルに保存
        if (!doSavePhoto(outBitmap, destination.getAbsolutePath(), voicePath)) {
            return -1L;
        }

        // IPTCタグ情報のコピー
        if (!IptcUtilsWrapper.copyIptcForCropImage(srcFile, destination)) {
            DebugLogger.w("metadata copy failed.");
            if (voicePath != null) {
                deleteFileIfExists(new File(voicePath));
            }
            return -1L;
        }

        ThumbnailUtil.resetOrientation(destination);

        // Previews are built for srcFile and are deleted again below if registration fails.
        ThumbnailUtil.savePreviewImages(srcFile);

        // ファイル一覧に追加
        long ipCode = PhotoFileObserver.getInstance().addCopiedPhotoFile(srcFile, destination, voicePath);

        if (-1L == ipCode) {
            DebugLogger.d("addCopiedPhotoFile failed.");
            // 保存済み画像を削除
            if (voicePath != null) {
                deleteFileIfExists(new File(voicePath));
            }
            deleteFileIfExists(destination);
            ThumbnailUtil.deletePreviewImages(srcFile);
        }

        return ipCode;
    }

    /**
     * Encodes at JPEG_QUALITY through try-with-resources, so the stream is closed on every path;
     * an IOException or NullPointerException deletes the image and voice file and returns false.
     */
    private static boolean doSavePhoto(@NotNull Bitmap bitmap, @NotNull String filePath, @Nullable String voicePath) {

        try {
            try(FileOutputStream os = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            }
        } catch (IOException e) {
            DebugLogger.d(e.toString());
            deleteCopyFile(filePath, voicePath);
            return false;
        } catch (NullPointerException e) {
            DebugLogger.d("FileDescriptor is null. e: " + e.toString());
            deleteCopyFile(filePath, voicePath);
            return false;
        }

        return true;
    }

    /**
     * voicePath is null when the source had no voice file, so only a non-empty path is deleted.
     */
    private static void deleteCopyFile(@NotNull String filePath, @Nullable String voicePath) {
        FileUtil.deleteFile(filePath);
        if (!TextUtils.isEmpty(voicePath)) {
            FileUtil.deleteFile(voicePath);
        }
    }

    /**
     * The empty check is needed because "*" also matches an empty string; e.g. "12" gives true,
     * "1a" false.
     */
    private static boolean isNumber(@NotNull String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Null-safe; a failed delete is only logged, never reported to the caller.
     */
    private static void deleteFileIfExists(@Nullable File file) {
        if (null == file) {
            return;
        }
        if (file.exists() && !file.delete()) {
            DebugLogger.d("delete file failed.");
        }
    }

    /**
     * True means the name is not a numbered copy: no "_", a non-numeric tail after the last "_",
     * or a numeric tail longer than three digits. E.g. "A_12" gives false, "A_1234" and "A_x" give
     * true.
     */
    private static boolean isOriginalFileName(@NotNull String fileName) {
        if (!fileName.contains("_")) {
            return true;
        } else {
            String extension = fileName.substring(fileName.lastIndexOf("_") + 1);
            if (!isNumber(extension)) {
                return true;
            } else {
                return extension.length() > 3;
            }
        }
    }

    /**
     * The free byte count is only logged; the decision comes from
     * StorageUtil.INSTANCE.isLowStorage().
     */
    static boolean isLowStorageSpace() {
        long free = StorageUtil.getFreeSpaceOfExternalStorage();
        if (StorageUtil.INSTANCE.isLowStorage()) {
            DebugLogger.e("Low storage space: " + free + " [Byte]");
            return true;
        }
        return false;
    }

    /**
     * File copy errors are shown with the same dialog as low storage.
     */
    static @NotNull DialogBuilder createFileCopyErrorDialog(@NotNull Activity activity) {
        return StorageUtil.createLowStorageDialog(activity);
    }

}
