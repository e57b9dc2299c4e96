/*
 * Builds small preview bitmaps for photos (thumbnails targeted at 160 px, screennails at 240 px),
 * caches them as JPEG files, and reads, writes or resets the EXIF orientation tag through either a
 * File or a content Uri. create picks the decode route: only for the thumbnail size does it first
 * try a document thumbnail or a scaled BitmapFactory decode, then it falls back to an extracted
 * raw thumbnail or an ImageDecoder decode. Every cache lookup, save and delete builds its path
 * from getScreenNailNameRawOrJpeg plus getScreennailDirPath, so all of them agree on one file per
 * source and kind. Raw sources (as isSonyRaw reports) get their embedded JPEG extracted and
 * oriented, while other sources are decoded, scaled and recompressed at quality 95. Uris are
 * passed through setRequireOriginal before EXIF access on Android Q and later.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.thumbnail;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ArwJpegReaderWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.ArwOrientationReader;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumRotateAngle;
import jp.co.draratro.ips.metadata.arw.TiffFormatException;

public class ThumbnailUtil {

    /**
     * create compares targetSize to this exact value to decide whether the fast first-stage
     * decoders run, so any other size skips them.
     */
    static final int THUMBNAIL_IMAGE_SIZE = 160;
    /**
     * Screennails reach ImageDecoder through decodeBitmapFromFile, which triples the size, so a
     * non-raw screennail is capped at 720 px on its long side.
     */
    static final int SCREENNAIL_IMAGE_SIZE = 240;

    /**
     * Only static members exist; the private constructor keeps the class from being instantiated.
     */
    private ThumbnailUtil() {
    }

    /**
     * Returns null for a negative size or when every decode route in create fails.
     */
    public static Bitmap createThumbnail(@NonNull PhotoFile file, final int targetSize) {
        return create(file, targetSize);
    }

    /**
     * Rotate bitmap.
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, int exifOrientation) {
        // Passing null through lets callers chain a failed decode straight into rotation without a
        // separate check.
        if (bitmap == null) {
            DebugLogger.w("bitmap is null.");
            return null;
        }
        // Only orientations 3, 6 and 8 add a rotation; mirrored, undefined and normal values leave
        // an identity matrix, so the pixels keep their layout.
        Matrix matrix = getRotationMatrix(exifOrientation);
        // The matrix is applied to the whole source rectangle, so for 90 and 270 degrees the
        // result has width and height swapped; filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /** Get orientation. */
    public static int getExifOrientation(final String path) {
        // 0 is returned both for a missing file and for a read failure, which callers treat the
        // same as 1, meaning no rotation.
        int exifOrientation = 0;
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }

        try {
            exifOrientation = new ExifInterface(file).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
        } catch (Exception e) {
            DebugLogger.e(e.toString());
        }
        return exifOrientation;
    }

    /** Get orientation. */
    public static int getExifOrientation(final Uri uri) {
        // From Android Q, requests the unredacted original so the EXIF is read from the real file.
        Uri requireUri = setRequireOriginal(uri);
        int exifOrientation = 0;
        InputStream inputStream = null;
        try {
            // The original-requiring Uri is opened here, so on Android Q and later the tag comes
            // from the unredacted file.
            inputStream = ServalApplication.getInstance().getContentResolver().openInputStream(
                    requireUri);
            exifOrientation = new ExifInterface(inputStream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not parsing succeeded; close swallows its own exceptions, including
            // the one raised when the stream never opened.
            close(inputStream);
        }
        return exifOrientation;
    }

    public static int getExifOrientation(@NonNull DocumentFile documentFile) {
        return getExifOrientation(documentFile.getUri());
    }

    /** Set orientation to ExifInterface. */
    public static void setExifOrientation(final Uri uri, int orientation) {
        // The descriptor is opened read-write because saveAttributes rewrites the file through
        // that same descriptor before try-with-resources closes it.
        Uri requireUri = setRequireOriginal(uri);
        try (ParcelFileDescriptor fd = ServalApplication.getInstance().getContentResolver()
                .openFileDescriptor(requireUri, "rw")) {
            ExifInterface ei = new ExifInterface(fd.getFileDescriptor());
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            ei.saveAttributes();
        } catch (IOException e) {
            DebugLogger.e(e.toString());
        }
    }

    /**
     * rotate composes the angle with the current tag instead of replacing it, e.g. tag 6 (90
     * degrees) plus a 90 degree angle becomes tag 3 (180 degrees); true is returned only after
     * saveAttributes finishes.
     */
    public static boolean setExifOrientation(final Uri uri, @NonNull EnumRotateAngle rotateAngle) {
        Uri requireUri = setRequireOriginal(uri);

        try (ParcelFileDescriptor fd = ServalApplication.getInstance().getContentResolver()
                .openFileDescriptor(requireUri, "rw")) {
            ExifInterface ei = new ExifInterface(fd.getFileDescriptor());
            ei.rotate((int) rotateAngle.getAngle());
            ei.saveAttributes();
            return true;
        } catch (IOException e) {
            DebugLogger.e(e.toString());
            return false;
        }
    }

    /**
     * File counterpart of the Uri rotate; I/O failures give false and leave the tag as it was.
     */
    public static boolean setExifOrientation(@NonNull File file,
            @NonNull EnumRotateAngle rotateAngle) {
        try {
            ExifInterface ei = new ExifInterface(file);
            ei.rotate((int) rotateAngle.getAngle());
            ei.saveAttributes();
            return true;
        } catch (IOException e) {
            DebugLogger.e(e.toString());
            return false;
        }
    }

    /** Set orientation to ExifInterface. */
    public static void setExifOrientation(File file, int orientation) {
        // Overwrites the tag with the given value as written, unlike the EnumRotateAngle variants,
        // which add to the current orientation; failures are only logged.
        try {
            ExifInterface ei = new ExifInterface(file);
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            ei.saveAttributes();
        } catch (IOException e) {
            DebugLogger.e(e.toString());
        }
    }

    /**
     * resetOrientation sets the tag to normal (1), so viewers stop rotating the image; false means
     * the file could not be opened or rewritten.
     */
    public static boolean resetOrientation(final Uri uri) {
        Uri requireUri = setRequireOriginal(uri);

        try (ParcelFileDescriptor fd = ServalApplication.getInstance().getContentResolver()
                .openFileDescriptor(requireUri, "rw")) {
            ExifInterface ei = new ExifInterface(fd.getFileDescriptor());
            ei.resetOrientation();
            ei.saveAttributes();
            return true;
        } catch (IOException e) {
            DebugLogger.e(e.toString());
            return false;
        }
    }

    /**
     * File counterpart of the Uri reset, with no result: failures are only logged.
     */
    public static void resetOrientation(@NonNull File file) {
        try {
            ExifInterface ei = new ExifInterface(file);
            ei.resetOrientation();
            ei.saveAttributes();
        } catch (IOException e) {
            DebugLogger.e(e.toString());
        }
    }

    /**
     * Looks in the same directory and under the same name saveScreenNail writes to, so true means
     * a screennail was already cached.
     */
    public static boolean isExistScreennail(@NonNull PhotoFile file) {
        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);
        File dir = new File(getScreennailDirPath(file, true));
        File screennail = new File(dir, fileNameJpeg);
        return screennail.exists();
    }

    /**
     * Same lookup as isExistScreennail but in the thumbnail directory; create relies on it to
     * decide whether a raw thumbnail must be extracted.
     */
    public static boolean isExistThumbnail(@NonNull PhotoFile file) {
        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);
        File thumbnailDir = new File(getScreennailDirPath(file, false));
        File thumbnail = new File(thumbnailDir, fileNameJpeg);
        return thumbnail.exists();
    }

    /**
     * Delete results are ignored, so calling this when either preview is absent does nothing
     * harmful.
     */
    public static void deletePreviewImages(PhotoFile file) {
        DebugLogger.d("deletePreviewImages: " + file);

        // The flag and its negation select the screennail directory and then the thumbnail
        // directory.
        final boolean isScreennail = true;
        getScreennailFile(file, isScreennail).delete();
        getScreennailFile(file, !isScreennail).delete();
    }

    /**
     * Local raw files always qualify, local JPEGs only when internal, and anything non-local or of
     * another format never gets a cached preview.
     */
    private static boolean needSavePreviewImage(PhotoFile file) {
        DebugLogger.d("needSavePreviewImage: " + file);

        if (!file.isLocalFile()) {
            return false;
        }

        if (file.isSonyRaw()) {
            return true;
        } else if (file.isJpeg()) {
            return file.isInternalFile();
        } else {
            return false;
        }
    }

    /** Save screen nail image. */
    public static void saveScreenNail(final PhotoFile file) {
        if (!needSavePreviewImage(file)) {
            DebugLogger.d("No need save screen nail : " + file.getFileName());
            return;
        }

        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);
        final String dirPath = getScreennailDirPath(file, true);
        File savedFile = new File(dirPath, fileNameJpeg);

        // The directory is made before the existence check; if it cannot be created nothing is
        // written.
        if (!FileUtil.createDir(dirPath)) {
            DebugLogger.e("create screen nail dir failed, dir: " + dirPath);
            return;
        }

        // An existing cache file is kept as is, so regenerating after the source changes needs
        // deletePreviewImages first.
        if (savedFile.exists()) {
            DebugLogger.d("screen nail file already exists.");
            return;
        }

        if (file.isSonyRaw()) {
            saveRawScreenNail(file, savedFile);
        } else {
            saveJpegScreenNail(file, savedFile);
        }
    }

    /**
     * Copies the embedded preview JPEG, then stores the raw orientation as a tag without touching
     * pixels; the thumbnail route instead rotates pixels.
     */
    private static void saveRawScreenNail(PhotoFile file, File savedFile) {
        DebugLogger.d("save raw screen nail: " + file.getFileName());

        try {
            ArwJpegReaderWrapper.INSTANCE.readArwPreviewJpeg(file, savedFile);
            setExifOrientation(savedFile, ArwOrientationReader.INSTANCE.readArwOrientation(file));

        } catch (IllegalArgumentException | TiffFormatException | IOException e) {
            DebugLogger.w(e.toString());
        }
    }

    private static void saveJpegScreenNail(PhotoFile file, File savedFile) {
        DebugLogger.d("save jpeg screen nail: " + file.getFileName());

        // With 240 the first-stage decoders are skipped and the bitmap comes from the fallback
        // decode in create.
        Bitmap bmp = create(file, SCREENNAIL_IMAGE_SIZE);
        if (bmp == null) {
            DebugLogger.e("bitmap is null.");
            return;
        }

        // Returning on a null bitmap before this point means no empty file is created that would
        // later pass the existence check.
        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            // compress and write bitmap to jpeg
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (IOException e) {
            DebugLogger.d("save screen nail image failed. e: " + e);
        }
    }

    /**
     * Mirrors saveScreenNail with the thumbnail directory and the 160 px size.
     */
    public static void saveThumbnail(PhotoFile file) {
        if (!needSavePreviewImage(file)) {
            DebugLogger.d("No need save thumbnail: " + file.getFileName());
            return;
        }

        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);
        final String dirPath = getScreennailDirPath(file, false);

        File savedFile = new File(dirPath, fileNameJpeg);
        if (!FileUtil.createDir(dirPath)) {
            DebugLogger.e("create thumbnail dir failed, dir: " + dirPath);
            return;
        }

        if (savedFile.exists()) {
            DebugLogger.d("thumbnail file already exists.");
            return;
        }

        if (file.isSonyRaw()) {
            saveRawThumbnailToFile(file, savedFile);
        } else {
            saveJpegThumbnail(file, savedFile);
        }
    }

    /**
     * The extracted thumbnail is rewritten with rotated pixels, so the cached file is stored
     * upright.
     */
    private static void saveRawThumbnailToFile(PhotoFile file, File savedFile) {
        DebugLogger.d("save raw thumbnail: " + file.getFileName());

        try {
            ArwJpegReaderWrapper.INSTANCE.readArwThumbnailJpeg(file, savedFile);
            rotateRawBitmap(savedFile, ArwOrientationReader.INSTANCE.readArwOrientation(file));

        } catch (IllegalArgumentException | TiffFormatException | IOException e) {
            DebugLogger.w(e.toString());
        }
    }

    private static void saveJpegThumbnail(PhotoFile file, File savedFile) {
        DebugLogger.d("save jpeg thumbnail: " + file.getFileName());

        // With 160 create first tries the document thumbnail or path decode before any fallback.
        Bitmap bmp = create(file, THUMBNAIL_IMAGE_SIZE);
        if (bmp == null) {
            DebugLogger.e("bitmap is null.");
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            // compress and write bitmap to jpeg
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (IOException e) {
            DebugLogger.d("save thumbnail image failed. e: " + e);
        }
    }

    /**
     * Each step runs its own needSavePreviewImage and existence checks, so a failed screennail
     * does not stop the thumbnail.
     */
    public static void savePreviewImages(PhotoFile file) {
        DebugLogger.d("savePreviewImages: " + file);

        saveScreenNail(file);
        saveThumbnail(file);
    }

    /**
     * Called from create when no raw thumbnail is cached; unlike saveThumbnail it skips the
     * internal-file rule and replaces any existing file.
     */
    private static void saveRawThumbnail(PhotoFile file) {
        if (!file.isSonyRaw() || !file.isLocalFile()) {
            DebugLogger.e("raw is null.");
            return;
        }

        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);

        final String screenNailDirPath = getScreennailDirPath(file, false);
        File dir = new File(screenNailDirPath);
        File screenNailFile = new File(dir, fileNameJpeg);

        // Stops when the directory is missing and cannot be created, since extraction would have
        // nowhere to write.
        if ((!dir.exists() && !dir.mkdirs())) {
            return;
        }

        // delete old thumbnail
        if (screenNailFile.exists()) {
            // Removing the old file makes the extraction below write a fresh copy.
            screenNailFile.delete();
        }

        try {
            ArwJpegReaderWrapper.INSTANCE.readArwThumbnailJpeg(file, screenNailFile);
            rotateRawBitmap(screenNailFile, ArwOrientationReader.INSTANCE.readArwOrientation(file));
        } catch (IllegalArgumentException | TiffFormatException | IOException e) {
            DebugLogger.w(e.toString());
        }
    }

    /** Rotate bitmap. */
    public static void rotateRawBitmap(@NonNull File cropImage, int exifOrientation) {
        // A missing file means extraction failed, so there is nothing to rotate.
        if (!cropImage.exists()) {
            return;
        }

        // The whole file is decoded before the stream below opens, because opening it truncates
        // the same file.
        Bitmap bmp = BitmapFactory.decodeFile(cropImage.getPath());
        bmp = rotateBitmap(bmp, exifOrientation);

        // The rotated image replaces the file as a quality-95 JPEG written by Bitmap.compress, so
        // the result carries its orientation in its pixels.
        try (FileOutputStream fos = new FileOutputStream(cropImage)) {
            // compress and write bitmap to jpeg
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            // Frees the rotated bitmap's pixels once written; it must not be used afterwards.
            bmp.recycle();
        } catch (Exception e) {
            DebugLogger.d("save crop image failed. e: " + e);
        }
    }

    /**
     * Resolves where a preview of the given kind lives, whether or not it exists yet.
     */
    public static File getScreennailFile(PhotoFile file, boolean isScreennail) {
        final String fileNameJpeg = getScreenNailNameRawOrJpeg(file);
        File dir = new File(getScreennailDirPath(file, isScreennail));
        return new File(dir, fileNameJpeg);
    }

    /**
     * Raw names have their ARW extension swapped for JPG because the cache holds JPEGs; other
     * names are kept unchanged.
     */
    public static String getScreenNailNameRawOrJpeg(PhotoFile file) {
        String fileName;
        if (file.isSonyRaw()) {
            fileName = FileUtil.replaceExtension(file.getFileName(), "ARW", "JPG");
        } else {
            fileName = file.getFileName();
        }
        return fileName;
    }

    /**
     * The directory includes the source's upper-cased extension, keeping raw and JPEG caches apart
     * even when the renamed file names coincide.
     */
    public static String getScreennailDirPath(PhotoFile file, boolean isScreennail) {
        String fileDir = "";

        final String orgExtension = FileUtil.getExtensionToUpperCase(file.getFileName());

        if (file.isLocalFile()) {
            // Strips the current photo directory from the relative path so the source's subfolder
            // structure is mirrored under the cache root; replaceFirst removes only the first
            // match.
            final String dateFolder = FilePathUtil.getRelativePathFromFilePath(file.getFilePath())
                    .replaceFirst(FilePathUtil.getCurrentPhotoDirPath(), "");

            String screenNailDir;
            if (isScreennail) {
                screenNailDir = FilePathUtil.getScreennailPath();
            } else {
                screenNailDir = FilePathUtil.getThumbnailPath();
            }
            screenNailDir += "/" + orgExtension;

            final File previousPath = new File(screenNailDir);
            // Joins the cache root, the extension folder and the mirrored subfolder into one
            // absolute path.
            fileDir = new File(previousPath, dateFolder).getAbsolutePath();
        } else {
            // Non-local files share one flat folder per extension with no subfolder, so same-named
            // files from different folders map to one cache file.
            String screenNailDir;
            if (isScreennail) {
                screenNailDir = FilePathUtil.getMscScreennailPath();
            } else {
                screenNailDir = FilePathUtil.getMscThumbnailPath();
            }

            screenNailDir += "/" + orgExtension;

            fileDir = screenNailDir;
        }
        return fileDir;
    }

    /**
     * Returns the EXIF-embedded thumbnail turned upright, or null when there is none (rotateBitmap
     * passes null through) or reading fails.
     */
    public static Bitmap getThumbnailFromExif(final String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            int exifOrientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            return rotateBitmap(ei.getThumbnailBitmap(), exifOrientation);
        } catch (Exception e) {
            DebugLogger.e(e.toString());
            return null;
        }
    }

    /** Asks for the unredacted original from Android Q; earlier versions take the uri as it is. */
    public static Uri setRequireOriginal(final Uri uri) {
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
            return MediaStore.setRequireOriginal(uri);
        }
        return uri;
    }

    /** Create bitmap. */
    private static Bitmap create(PhotoFile file, int targetSize) {
        // A negative size yields null before any decoding.
        if (targetSize < 0) {
            return null;
        }

        Bitmap bitmap = null;
        // Only the exact thumbnail size tries the first stage: non-internal files ask the document
        // provider, internal ones decode from their path.
        if (targetSize == THUMBNAIL_IMAGE_SIZE) {
            // First: decode a small bitmap from the document or the file path
            if (!file.isInternalFile()) {
                bitmap = decodeBitmapFromMediaStore(file.getDocumentFile(), targetSize);
            } else {
                bitmap = decodeBitmapFromPath(file.getFilePath(), targetSize);
            }
        }

        // Reached for any other size or when the first stage gave nothing.
        if (bitmap == null) {
            // raw file: use the thumbnail jpeg extracted from it
            if (file.isSonyRaw()) {
                // The raw thumbnail is extracted and cached on first use; if that fails decodeFile
                // finds no usable file and returns null.
                if (!isExistThumbnail(file)) {
                    saveRawThumbnail(file);
                }
                bitmap = BitmapFactory.decodeFile(getScreennailFile(file, false).getPath());
            } else {
                // otherwise decode with ImageDecoder
                bitmap = decodeBitmapFromFile(file.getDocumentFile(), targetSize);
            }
        }
        return bitmap;
    }

    /**
     * inJustDecodeBounds is false, so the full image is decoded and outWidth and outHeight hold
     * its size.
     */
    private static Bitmap decodeBitmapFromPath(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap == null) {
            return null;
        }

        // The long side is scaled to maxSize: 4000x3000 with 160 gives scale 0.04 and 160x120,
        // 3000x4000 gives 120x160; smaller images are enlarged the same way.
        float scale;
        if (options.outHeight > options.outWidth) {
            scale = maxSize / (float) options.outHeight;
        } else {
            scale = maxSize / (float) options.outWidth;
        }

        bitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(options.outWidth * scale),
                Math.round(options.outHeight * scale),
                true);

        // Tags 0 and 1 need no rotation, so the scaled bitmap is returned without another copy.
        int degree = getExifOrientation(path);
        if ((degree == 0) || (degree == 1)) {
            return bitmap;
        }

        return rotateBitmap(bitmap, degree);
    }

    private static Bitmap decodeBitmapFromMediaStore(@NonNull DocumentFile documentFile,
            int targetSize) {
        // Only thumbnail-sized requests use this route.
        if (targetSize != THUMBNAIL_IMAGE_SIZE) {
            return null;
        }

        final CancellationSignal cancel = new CancellationSignal();
        Bitmap bitmap = null;

        try {
            // non-raw "file" uris are decoded directly first
            if (!FileUtil.isRawExtension(documentFile.getName())) {
                if (documentFile.getUri().toString().startsWith("file")) {
                    bitmap = getLocalThumbnail(documentFile, targetSize);
                }
            }

            if (bitmap != null) {
                return bitmap;
            }

            // The Point is a size hint, and the signal is never cancelled here; any exception is
            // logged and null or the earlier result is returned.
            bitmap = DocumentsContract.getDocumentThumbnail(ServalApplication.getInstance()
                            .getContentResolver()
                    , documentFile.getUri()
                    , new Point(targetSize, targetSize)
                    , cancel);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
        return bitmap;
    }

    private static Bitmap decodeBitmapFromFile(@NonNull DocumentFile documentFile, int targetSize) {
        String path = documentFile.getUri().getPath();
        // A Uri without a path cannot be decoded, and a file Uri whose file is gone is rejected
        // before ImageDecoder is tried.
        if (path == null) {
            return null;
        }

        if ("file".equals(documentFile.getUri().getScheme())) {
            if (!FileUtil.isFileExists(path)) {
                return null;
            }
        }
        // Decodes at three times the target: 160 gives 480 px and 240 gives 720 px on the long
        // side.
        return getBitmapWithImageDecoder(documentFile, targetSize * 3);
    }

    private static Bitmap getBitmapWithImageDecoder(DocumentFile documentFile, final int maxSize) {
        Bitmap bitmap;
        try {
            ImageDecoder.Source source = ImageDecoder.createSource(
                    ServalApplication.getInstance().getContentResolver()
                    , documentFile.getUri());
            // The listener fixes the output size after the header is read, so the full-size image
            // is never allocated.
            bitmap = ImageDecoder.decodeBitmap(source, new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(@NonNull ImageDecoder decoder,
                        @NonNull ImageDecoder.ImageInfo info,
                        @NonNull ImageDecoder.Source source) {

                    int width = info.getSize().getWidth();
                    int height = info.getSize().getHeight();

                    // only shrink image, never enlarge it.
                    if (Math.max(width, height) < maxSize) {
                        return;
                    }

                    // Keeps the aspect ratio: 6000x4000 with 720 becomes 720x480, and 4000x6000
                    // becomes 480x720; squares take the else branch.
                    if (width > height) {
                        decoder.setTargetSize(maxSize, (int) Math.round((double) height * maxSize
                                / width));
                    } else {
                        decoder.setTargetSize((int) Math.round((double) width * maxSize / height),
                                maxSize);
                    }
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            // DecodeException is an IOException, so decode failures as well as open failures end
            // up as null.
            DebugLogger.w(e.toString());
            bitmap = null;
        }

        return bitmap;
    }

    private static void close(InputStream stream) {
        try {
            stream.close();
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

    /**
     * Bounds-only decode giving the divisor that brings the long side under maxSize, e.g. 4000 px
     * with 480 gives ceil(8.33) = 9; 1 is returned for a negative maxSize, small images or
     * failures.
     */
    private static int calculateSampleSize(DocumentFile documentFile, int maxSize) {
        int sampleSize = 1;

        if (maxSize < 0) {
            return sampleSize;
        }

        try (InputStream inputStream = ServalApplication.getInstance()
                .getContentResolver()
                .openInputStream(documentFile.getUri())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);

            int scaleSize = Math.max(options.outWidth, options.outHeight);
            if (scaleSize < maxSize) {
                return sampleSize;
            }

            sampleSize = (int) Math.ceil((double) scaleSize / (double) maxSize);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }

        return sampleSize;
    }

    /**
     * 270 degrees is applied as -90, the same turn; flips, transpose and transverse fall to the
     * identity matrix.
     */
    private static Matrix getRotationMatrix(final int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(-90);
                break;
            default:
                break;
        }
        return matrix;
    }

    private static Bitmap getLocalThumbnail(@NonNull DocumentFile documentFile, int targetSize) {
        return getLocalThumbnailNew(documentFile, targetSize);
    }

    /**
     * Decodes the full image from a read-only descriptor, scales its long side to targetSize like
     * decodeBitmapFromPath, then rotates by the tag read from the document Uri in a second open.
     */
    private static Bitmap getLocalThumbnailNew(@NonNull DocumentFile documentFile, int targetSize) {
        ContentResolver contentResolver = ServalApplication.getInstance().getContentResolver();
        Bitmap bitmap = null;
        try (ParcelFileDescriptor pfDescriptor = contentResolver.openFileDescriptor(
                documentFile.getUri(), "r")) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            // A null descriptor yields null before any decoding.
            if (pfDescriptor == null) {
                return null;
            }

            bitmap = BitmapFactory.decodeFileDescriptor(pfDescriptor.getFileDescriptor(), null, options);
            float scale;
            if (options.outHeight > options.outWidth) {
                scale = targetSize / (float) options.outHeight;
            } else {
                scale = targetSize / (float) options.outWidth;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(options.outWidth * scale),
                    Math.round(options.outHeight * scale),
                    true);

            int degree = getExifOrientation(documentFile);

            // Tags 0 and 1 skip rotation; any exception is logged and the last assigned bitmap,
            // possibly null, is returned.
            if ((degree != 0) && (degree != 1)) {
                bitmap = rotateBitmap(bitmap, degree);
            }
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
        return bitmap;
    }
}
