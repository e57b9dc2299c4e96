/*
 * Wraps Android's MediaStore provider so the app can register, create, rename, delete, probe and
 * list media rows by file path. Path-based methods first pick a collection URI from the file
 * extension and volume through getBaseUri, then split the path into a relative path and display
 * name that fill SELECTION, which locates the row's id. Listing methods build their URI, WHERE
 * clause and projection in MediaStoreQueryItem, and queryMediaStoreData turns each cursor row into
 * a MediaStoreDataItem. Every provider call uses the ContentResolver of the ServalApplication
 * singleton, so that instance must exist before any method here runs.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * {@link MediaStore} に関するユーティリティクラス.
 */
public class MediaStoreUtil {

    /**
     * メディア種別を表す定数.
     */
    public enum EnumMediaType {
        IMAGE, //!< メディア種別：静止画
        AUDIO, //!< メディア種別：音声
    }

    /**
     * Matches a row exactly by relative path and display name; exists and getUri bind it with
     * selectionArgs in that order, relative path first and file name second.
     */
    private static final String SELECTION = MediaStore.MediaColumns.RELATIVE_PATH +
            "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";

    /**
     * Only static helpers live here, so instances are never created.
     */
    private MediaStoreUtil() {
    }

    /**
     * Hands the file to the media scanner asynchronously, so this returns before the scan ends;
     * the row appears only once the scan completes.
     */
    public static void registerFile(File file) {
        String filePath = file.getAbsolutePath();
        DebugLogger.d("Adding a file. : " + filePath);

        if (filePath.startsWith("file://")) {
            // MediaScannerConnection.scanFile に "file://" が付いていた場合、スキャンできないため除去
            filePath = filePath.replace("file://", "");
        }

        // The MIME type is chosen only by whether the name has a raw extension; every other name,
        // audio included, is scanned as JPEG.
        if (FileUtil.isRawExtension(file.getName())) {
            scanFile(filePath, "image/x-sony-arw");
        } else {
            scanFile(filePath, "image/jpeg");
        }
    }

    /**
     * Removes the row by its absolute path through deleteFile, which searches only the external
     * images collection.
     */
    public static void unregisterFile(File file) {
        DebugLogger.d("Removing a file. : " + file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        if (filePath.startsWith("file://")) {
            // MediaProvider から削除する filePath に "file://" が付いていた場合、削除できないため除去
            filePath = filePath.replace("file://", "");
        }
        deleteFile(filePath);
    }

    /**
     * Returns the new row's content URI, or null when the extension is not JPG, WAV or ARW, the
     * MIME type is unknown, the provider returns null, or it throws IllegalArgumentException or
     * IllegalStateException.
     */
    @Nullable
    public static Uri insert(String filePath, boolean isPending) {
        Uri baseUri = getBaseUri(filePath);
        ContentValues values = new ContentValues();
        String mimeType = FileUtil.getMimeType(filePath);
        Uri targetUri = null;
        if (baseUri == null || mimeType == null) {
            DebugLogger.d("Invalid filePath: " + filePath);
        } else {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    FilePathUtil.getRelativePathFromFilePath(filePath));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileUtil.getFileName(filePath));
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // With isPending true the row is stored with IS_PENDING 1, so it stays hidden from
            // normal queries; exists, getUri and setIsPending still see it because they include
            // pending rows.
            values.put(MediaStore.MediaColumns.IS_PENDING, isPending ? 1 : 0);
            try {
                targetUri = ServalApplication.getInstance().getContentResolver()
                        .insert(baseUri, values);
                if (targetUri != null) {
                    // 正常ケース
                } else {
                    DebugLogger.d("Failed to insert: " + filePath);
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                DebugLogger.e(e.toString());
            }
            DebugLogger.d("filePath: " + filePath + ", pending: " + isPending
                    + ", uri: " + targetUri);
        }
        return targetUri;
    }

    public static void delete(String filePath) {
        // The lookup includes pending rows, so a half-written file from insert can also be
        // removed; an unknown path returns silently.
        Uri srcUri = getUri(filePath, true);
        if (srcUri == null) {
            return;
        }

        try {
            int deletedRows = ServalApplication.getInstance().getContentResolver()
                    .delete(srcUri, null, null);
            // 異常ケース: 該当ファイルが存在しない deletedRows=0
            DebugLogger.d("filePath: " + filePath + ", deletedRows: " + deletedRows);
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
        }
    }

    /**
     * Resolves the source path with pending rows included, then delegates to the URI overload;
     * false means no matching source row was found.
     */
    public static boolean rename(String srcPath, String dstPath) {
        Uri srcUri = getUri(srcPath, true);
        if (srcUri == null) {
            DebugLogger.d("srcUri is null. srcPath: " + srcPath);
            return false;
        }
        return rename(srcUri, dstPath);
    }

    /**
     * Moves the row by rewriting RELATIVE_PATH and DISPLAY_NAME, and the provider relocates the
     * file on disk. The result is false only when the destination already has a row or update
     * throws IllegalArgumentException, so an update that touches 0 rows still returns true.
     */
    public static boolean rename(@Nonnull Uri srcUri, String dstPath) {
        // 既に存在するファイル名へのリネームを抑止（上書きされないように注意）
        if (exists(dstPath, true)) {
            DebugLogger.d("Failed to rename since " + dstPath + " exists.");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                FilePathUtil.getRelativePathFromFilePath(dstPath));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileUtil.getFileName(dstPath));

        try {
            int updatedRows = ServalApplication.getInstance().getContentResolver()
                    .update(srcUri, values, null, null);
            // 異常ケース: 該当ファイルが存在しない updatedRows=0
            DebugLogger.d(
                    "srcPath: " + srcUri + ", dstPath: " + dstPath + ", updateRows: " + updatedRows);
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Reports whether at least one row in the extension's collection has the same relative path
     * and name; an unsupported extension or an IllegalArgumentException gives false.
     */
    public static boolean exists(String filePath, boolean isIncludePending) {
        Uri baseUri = getBaseUri(filePath);
        if (baseUri == null) {
            DebugLogger.d("baseUri is null. filePath: " + filePath);
            return false;
        }
        Uri uri = isIncludePending ? MediaStore.setIncludePending(baseUri) : baseUri;
        String relativePath = FilePathUtil.getRelativePathFromFilePath(filePath);
        String fileName = FileUtil.getFileName(filePath);
        String[] selectionArgs = {relativePath, fileName};
        String[] projection = {MediaStore.Images.Media._ID};

        try (Cursor cursor = ServalApplication.getInstance().getContentResolver()
                .query(uri, projection, SELECTION, selectionArgs, null)) {
            if (cursor != null) {
                // moveToFirst succeeds only when the cursor holds a row, so the count check that
                // follows is always true when it is reached.
                if (cursor.moveToFirst()) {
                    return cursor.getCount() > 0;
                }
            }
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
        }
        return false;
    }

    /**
     * Application 所有のメディアファイルをディレクトリ配下から一括削除する。
     *
     * @param dirPath 対象ディレクトリ
     * @param type    対象メディア種別
     * @param isQuery true: 保留中 (is_pending=1) のファイルも含めて検索する
     */
    public static void deleteFilesInDir(
            String dirPath, EnumMediaType type, boolean isQuery) {
        // dirPath is matched as a prefix, so rows in its subdirectories are deleted too.
        // isAppOwned is forced true here, so only rows whose owner package is this app are
        // removed. Exceptions from resolver.delete are not caught and reach the caller.
        ContentResolver resolver = ServalApplication.getInstance().getContentResolver();

        Uri targetUri = null;
        if (type == MediaStoreUtil.EnumMediaType.IMAGE) {
            targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type == MediaStoreUtil.EnumMediaType.AUDIO) {
            targetUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // Both enum values set a URI, so this branch is taken only when type is null.
        if (targetUri == null) {
            DebugLogger.d("targetType is invalid. type: " + type);
            return;
        }

        List<MediaStoreDataItem> mediaStoreDataList = getFilesInDir(
                dirPath, type, isQuery, true);
        for (MediaStoreDataItem item : mediaStoreDataList) {
            resolver.delete(ContentUris.withAppendedId(targetUri, item.getId()),
                    null, null);
        }
    }

    /**
     * 指定されたファイルのメタ情報を取得する.
     *
     * @param dirPath            対象のディレクトリパス
     * @param filename           対象のファイル名
     * @param type               検索対象とするメディア種別
     * @param isQueryMediaStore, true: 保留中 (is_pending=1) のファイルも含めて検索する
     * @param isAppOwned,        true: 本アプリが MediaStore に登録したファイルのみを対象とする; false: 全ファイルを検索対象とする
     * @return メディアファイル情報 {@link MediaStoreDataItem}、見つからない場合は null
     */
    @Nullable
    public static MediaStoreDataItem getFileData(
            String dirPath, String filename, EnumMediaType type,
            boolean isQueryMediaStore, boolean isAppOwned) {
        // No sort order is passed, so with several matches the provider's default order decides
        // which row is returned. Because dirPath is a prefix, a file of the same name in a
        // subdirectory can also match.
        List<MediaStoreDataItem> mediaStoreData = queryMediaStoreData(
                MediaStoreQueryItem.createQueryGetFileData(type, dirPath, filename,
                        isQueryMediaStore, isAppOwned));
        if (mediaStoreData.isEmpty()) {
            return null;
        }
        return mediaStoreData.get(0);
    }

    /**
     * 指定されたディレクトリ配下のファイルのメタ情報を取得する.
     *
     * @param dirPath            対象のディレクトリパス
     * @param type               検索対象とするメディア種別
     * @param isQueryMediaStore, true: 保留中 (is_pending=1) のファイルも含めて検索する
     * @param isAppOwned,        true: 本アプリが MediaStore に登録したファイルのみを対象とする; false: 全ファイルを検索対象とする
     * @return メディアファイル情報 {@link MediaStoreDataItem} のリスト
     */
    @Nonnull
    public static List<MediaStoreDataItem> getFilesInDir(
            String dirPath, EnumMediaType type, boolean isQueryMediaStore, boolean isAppOwned) {
        // Lists every row whose relative path starts with dirPath, for example "DCIM/A/" also
        // yields rows under "DCIM/A/B/".
        return queryMediaStoreData(
                MediaStoreQueryItem.createQueryGetFilesInDir(type, dirPath, isQueryMediaStore, isAppOwned));
    }

    /**
     * 指定されたディレクトリ複数配下のファイルのメタ情報を取得する.
     *
     * @param dirPaths           対象ディレクトリのリスト
     * @param type               検索対象とするメディア種別
     * @param isQueryMediaStore, true: 保留中 (is_pending=1) のファイルも含めて検索する
     * @param isAppOwned,        true: 本アプリが MediaStore に登録したファイルのみを対象とする; false: 全ファイルを検索対象とする
     * @return メディアファイル情報 {@link MediaStoreDataItem} のリスト
     */
    public static List<MediaStoreDataItem> getFilesInDir(List<String> dirPaths, EnumMediaType type,
                                                         boolean isQueryMediaStore, boolean isAppOwned) {
        // A null list gives an empty result; so does an empty list, since the loop never runs.
        List<MediaStoreDataItem> mediaStoreDataList = new ArrayList<>();
        if (dirPaths == null) {
            return mediaStoreDataList;
        }

        for (String dirPath : dirPaths) {
            List<MediaStoreDataItem> list = MediaStoreUtil.getFilesInDir(
                    dirPath, type, isQueryMediaStore, isAppOwned);
            // Results are concatenated without removing duplicates, so overlapping directories
            // such as "DCIM/A/" and "DCIM/A/B/" return rows under the second twice.
            mediaStoreDataList.addAll(list);
        }

        // IDの古い順にソートする.
        mediaStoreDataList.sort((left, right) -> (int) (left.getId() - right.getId()));
        return mediaStoreDataList;
    }

    /**
     * Runs the prepared query with no sort order and maps each row to a MediaStoreDataItem. A null
     * cursor or no rows gives an empty list, and try-with-resources closes the cursor on every
     * path.
     */
    private static List<MediaStoreDataItem> queryMediaStoreData(MediaStoreQueryItem queryItem) {
        ContentResolver resolver = ServalApplication.getInstance().getContentResolver();
        List<MediaStoreDataItem> mediaStoreData = new ArrayList<>();
        try (Cursor cursor = resolver.query(
                queryItem.mTargetUri,
                queryItem.mProjection,
                queryItem.mSelectionClause,
                queryItem.mSelectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                DebugLogger.d("data is not exist.");
                return new ArrayList<>();
            }
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException, not caught here, if the
                // projection lacks any of these four columns, so both query builders must keep all
                // four.
                long itemId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String relativePath = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
                String displayName = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                long size = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                DebugLogger.d("medisStoreData    id: " + itemId + ", relativePath: " + relativePath
                        + ", dispName: " + displayName + ", size: " + size);
                mediaStoreData.add(new MediaStoreDataItem(itemId, relativePath, displayName, size));
            } while (cursor.moveToNext());
        }
        return mediaStoreData;
    }

    public static void setIsPending(String filePath, boolean isPending) {
        // Pending rows are included in the lookup so that a row inserted with isPending true can
        // be found and published.
        Uri uri = getUri(filePath, true);
        if (uri == null) {
            DebugLogger.d("uri is null. filePath: " + filePath);
            return;
        }
        setIsPending(uri, isPending);
    }

    /**
     * Writes 1 or 0 into IS_PENDING on the given row; setting 0 makes the row visible to normal
     * queries. An update that touches 0 rows is only logged.
     */
    public static void setIsPending(Uri uri, boolean isPending) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, isPending ? 1 : 0);
        try {
            int updatedRows = ServalApplication.getInstance().getContentResolver().update(
                    uri, values, null, null);
            // 異常ケース: 該当ファイルが存在しない updatedRows=0
            DebugLogger.d("uri: " + uri + ", isPending: " + isPending + ", updateRows: "
                    + updatedRows);
        } catch (
                IllegalArgumentException e) {
            DebugLogger.w(e.toString());
        }
    }

    public static boolean isMediaCollection(String filePath) {
        boolean isMediaCollection = false;

        // Each external files directory sits on one storage volume, so each gives that volume's
        // root.
        File[] dirs = ServalApplication.getInstance().getExternalFilesDirs(null);
        if (dirs == null) {
            DebugLogger.d("dirs is null.");
            return false;
        }

        for (File dir : dirs) {
            if (dir == null) {
                break;
            }
            String rootPath = dir.getAbsolutePath();
            String target = "Android/data/" + ServalApplication.getInstance().getPackageName();
            // Cuts the path just before "Android/data/<package>", for example
            // "/storage/emulated/0/Android/data/<package>/files" gives the root
            // "/storage/emulated/0/".
            rootPath = rootPath.substring(0, rootPath.indexOf(target));
            String dcimDirPath = rootPath + Environment.DIRECTORY_DCIM;
            String musicDirPath = rootPath + Environment.DIRECTORY_MUSIC;
            // The path counts as a media collection only if it starts with the DCIM or Music
            // directory of one of those volume roots.
            if (filePath.startsWith(dcimDirPath)
                    || filePath.startsWith(musicDirPath)) {
                isMediaCollection = true;
                break;
            }
        }
        DebugLogger.d("filePath: " + filePath + ", isMediaCollection: " + isMediaCollection);
        return isMediaCollection;
    }

    /**
     * Probes write access by creating a pending temporary row in the same relative path. The probe
     * opens that row in "rw" mode and then deletes it.
     */
    public static boolean isWritable(String filePath) {
        // 一時ファイルを登録し、"rw" で開けるかを確認する。
        Uri baseUri = getBaseUri(filePath);
        if (baseUri == null) {
            DebugLogger.d("baseUri is null. filePath: " + filePath);
            return false;
        }

        String relativePath = FilePathUtil.getRelativePathFromFilePath(filePath);
        // The temporary name is "___" plus the current millis plus the upper-cased extension, for
        // example "___12345.JPG", so it is unlikely to collide with a real file.
        String tmpFilename = "___" + System.currentTimeMillis() + "." +
                FileUtil.getExtensionToUpperCase(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, tmpFilename);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri targetUri = null;
        boolean retIsWritable = true;
        ContentResolver resolver = ServalApplication.getInstance().getContentResolver();
        // insert sits outside the try, so an exception it throws reaches the caller instead of
        // producing false.
        targetUri = resolver.insert(baseUri, values);
        if (targetUri == null) {
            DebugLogger.d("targetUri is null. filePath: " + filePath);
            return false;
        }

        // クローズ時の失敗は書き込み可否に影響しない
        ParcelFileDescriptor fd = null;
        try {
            fd = resolver.openFileDescriptor(targetUri, "rw");
            if (fd == null) {
                retIsWritable = false;
            } else {
                fd.close();
            }
        } catch (IOException e) {
            DebugLogger.w(e.toString());
            // fd is still null only when openFileDescriptor itself failed; a non-null fd means the
            // exception came from close, which leaves the result true.
            if (fd == null) {
                retIsWritable = false;
            }
        } catch (IllegalArgumentException e) {
            DebugLogger.w("Invalid file path: " + filePath + ", e: " + e.toString());
            if (fd == null) {
                retIsWritable = false;
            }
        } finally {
            try {
                // The temporary row is deleted whether or not the open succeeded, so the probe
                // leaves nothing behind; a delete that throws turns the result into false.
                resolver.delete(targetUri, null, null);
            } catch (IllegalArgumentException e) {
                DebugLogger.w(e.toString());
                retIsWritable = false;
            }
        }

        DebugLogger.d("filePath: " + filePath + ", writable: " + retIsWritable);
        return retIsWritable;
    }

    @Nullable
    public static Uri getUri(String filePath, boolean isAppOwned) {
        // Returns the row's content URI, or null for an unsupported extension, no match or an
        // IllegalArgumentException.
        Uri baseUri = getBaseUri(filePath);
        if (baseUri == null) {
            return null;
        }
        String relativePath = FilePathUtil.getRelativePathFromFilePath(filePath);
        String fileName = FileUtil.getFileName(filePath);
        String[] selectionArgs = {relativePath, fileName};
        String[] projection = {MediaStore.Images.Media._ID};

        // isAppOwned does not filter by owner here; it only adds pending rows to the query.
        Uri queryUri = isAppOwned ? MediaStore.setIncludePending(baseUri) : baseUri;
        DebugLogger.d("queryUri: " + queryUri);
        Uri retUri = null;
        try (Cursor cursor = ServalApplication.getInstance().getContentResolver()
                .query(queryUri, projection, SELECTION, selectionArgs, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The projection holds only _ID, so its index is 0. The URI is built on
                    // baseUri rather than the pending-including query URI, so an id of 42 gives
                    // baseUri followed by "/42".
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    retUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                }
            }
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
        }
        return retUri;
    }

    @Nullable
    private static Uri getBaseUri(String filePath) {
        // JPG and ARW map to the images collection and WAV to the audio collection, each on the
        // volume taken from the path. Any other extension gives null, which makes each path-based
        // caller stop early.
        Uri baseUri;
        String volumeName = FilePathUtil.getVolumeFromFilePath(filePath);
        if (FileUtil.hasExtension(filePath, "JPG")) {
            baseUri = MediaStore.Images.Media.getContentUri(volumeName);
        } else if (FileUtil.hasExtension(filePath, "WAV")) {
            baseUri = MediaStore.Audio.Media.getContentUri(volumeName);
        } else if (FileUtil.hasExtension(filePath, "ARW")) {
            baseUri = MediaStore.Images.Media.getContentUri(volumeName);
        } else {
            DebugLogger.d("Invalid filePath: " + filePath);
            baseUri = null;
        }
        return baseUri;
    }

    /**
     * getFilePathFromUri
     *
     * @param uri Uri
     * @return filePath
     */
    @Nonnull
    public static String getFilePathFromUri(@Nullable Uri uri) {
        // Returns an empty string for a null URI, a null cursor or a cursor without rows.
        if (uri == null) {
            return "";
        }
        ContentResolver resolver = ServalApplication.getInstance().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                return "";
            }
            if (!cursor.moveToNext()) {
                return "";
            }
            String relative = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH));
            String fileName = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            // MediaStore relative paths end with "/", so "DCIM/A/" plus "a.JPG" joins directly
            // after the external storage directory path.
            return FilePathUtil.getExternalStorageDirectoryPath() + relative + fileName;
        }
    }

    /**
     * 指定されたファイルをメディアスキャナでスキャンする.
     *
     * @param path     対象ファイルのパス
     * @param mimeType MIME タイプ（null 可）
     */
    public static synchronized void scanFile(String path, String mimeType) {
        // A null mimeType passes a null array, leaving the type to the scanner. The callback only
        // logs, so callers get no notice when the scan completes.
        String[] mimeTypes = null;
        if (mimeType != null) {
            mimeTypes = new String[1];
            mimeTypes[0] = mimeType;
        }
        // Exactly one path is scanned per call.
        MediaScannerConnection.scanFile(ServalApplication.getInstance(), new String[]{path},
                mimeTypes, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        DebugLogger.d();
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        DebugLogger.d(path);
                    }
                });
    }

    /**
     * 指定されたファイルパスの画像を MediaStore から削除する.
     *
     * @param filePath 対象ファイルのパス
     */
    private static void deleteFile(@Nonnull String filePath) {
        // Finds rows whose DATA column equals the absolute path and deletes only the first one, by
        // id. Any exception is logged and swallowed, so failure is silent to the caller.
        ContentResolver resolver = ServalApplication.getInstance().getContentResolver();
        try (Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{filePath}, null)) {
            if (cursor.moveToFirst()) {
                resolver.delete(
                        ContentUris.appendId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(),
                                cursor.getLong(
                                        cursor.getColumnIndex(
                                                MediaStore.Images.Media._ID))).build(),
                        null, null);
            }
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

    /**
     * MediaStore 用クエリーアイテム.
     */
    private static class MediaStoreQueryItem {

        /**
         * Collection to query, set only by getTargetUri and optionally widened to include pending
         * rows. queryMediaStoreData reads it directly.
         */
        Uri mTargetUri;              //!< 対象 URI
        private String[] mProjection;        //!< 検索のために取得するデータのカラムの配列
        private String mSelectionClause;     //!< SQLのwhere句（先頭の"WHERE"は不要）
        private String[] mSelectionArgs;     //!< SQLのwhere句の?に対応する検索条件

        /**
         * The relative path is matched with LIKE and dirPath plus "%", a prefix match that also
         * covers subdirectories.
         */
        static MediaStoreQueryItem createQueryGetFilesInDir(EnumMediaType type, String dirPath,
                                                            boolean isQueryMediaStore,
                                                            boolean isAppOwned) {
            MediaStoreQueryItem queryItem = new MediaStoreQueryItem();

            // 対象URI
            queryItem.mTargetUri = getTargetUri(type);
            // setIncludePending widens the query so rows still marked IS_PENDING 1 are returned.
            if (isQueryMediaStore) {
                // "pending=1" を対象とする
                queryItem.mTargetUri = MediaStore.setIncludePending(queryItem.mTargetUri);
            }

            // select xxx from xxx where in
            if (isAppOwned) {
                // The owner condition keeps only rows whose OWNER_PACKAGE_NAME equals this app's
                // package name.
                queryItem.mSelectionClause =
                        MediaStore.Images.Media.RELATIVE_PATH + " LIKE ? AND "
                                + MediaStore.MediaColumns.OWNER_PACKAGE_NAME + "=?";
                queryItem.mSelectionArgs = new String[]{dirPath + "%",
                        ServalApplication.getInstance().getPackageName()};
            } else {
                queryItem.mSelectionClause = MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?";
                queryItem.mSelectionArgs = new String[]{dirPath + "%"};
            }

            // 配列に指定されたデータようを取得する
            queryItem.mProjection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
            };
            return queryItem;
        }

        /**
         * Same as the directory query, plus an exact DISPLAY_NAME match on filename.
         */
        static MediaStoreQueryItem createQueryGetFileData(EnumMediaType type, String dirPath,
                                                          String filename,
                                                          boolean isQueryMediaStore,
                                                          boolean isAppOwned) {
            MediaStoreQueryItem queryItem = new MediaStoreQueryItem();

            // 対象URI
            queryItem.mTargetUri = getTargetUri(type);
            if (isQueryMediaStore) {
                // "pending=1" を対象とする
                queryItem.mTargetUri = MediaStore.setIncludePending(queryItem.mTargetUri);
            }

            // select xxx from xxx where in
            if (isAppOwned) {
                queryItem.mSelectionClause =
                        MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ? AND "
                                + MediaStore.MediaColumns.DISPLAY_NAME + "=? AND "
                                + MediaStore.MediaColumns.OWNER_PACKAGE_NAME + "=?";
                // The arguments line up with the placeholders in order: directory prefix, file
                // name, then package name.
                queryItem.mSelectionArgs = new String[]{dirPath + "%", filename,
                        ServalApplication.getInstance().getPackageName()};
            } else {
                queryItem.mSelectionClause =
                        MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ? AND "
                                + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
                queryItem.mSelectionArgs = new String[]{dirPath + "%", filename};
            }

            // 配列に指定されたデータようを取得する
            queryItem.mProjection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
            };
            return queryItem;
        }

        /**
         * A null type falls back to the images collection, unlike deleteFilesInDir, which returns
         * early on null.
         */
        private static Uri getTargetUri(EnumMediaType type) {
            if (type == MediaStoreUtil.EnumMediaType.IMAGE) {
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (type == MediaStoreUtil.EnumMediaType.AUDIO) {
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }
}
