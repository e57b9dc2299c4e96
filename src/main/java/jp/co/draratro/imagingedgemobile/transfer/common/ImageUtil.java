package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is an Image file and Bitmap utility class.
 */
public class ImageUtil {

    private ImageUtil() {}

    /**
     * get Image size(width, height) (If rotate is 90 or 270, w and h are reversed)
     * @param context the context
     * @param rotation Exif orientation value
     * @return Point(Width, Height) info
     * @throws IOException if failed to read the image file
     */
    public static Point getImageSize(Context context, DocumentFile documentFile, int rotation) throws IOException {
        // For example, a 6000x4000 image tagged ROTATE_90 is reported as 4000x6000.
        Point point = getImageSize(context, documentFile);
        if ((rotation == ExifInterface.ORIENTATION_ROTATE_90) ||
                (rotation == ExifInterface.ORIENTATION_ROTATE_270)) {
            // After rotation, w and h are reversed
            return new Point(point.y, point.x);
        }
        return point;
    }

    /**
     * get Image size(width, height)
     * @param context the context
     * @return Point(Width, Height) info
     * @throws IOException if failed to read the image file
     */
    public static Point getImageSize(Context context, DocumentFile documentFile) throws IOException {
        // Bounds-only decoding reads the header without allocating pixels. BitmapFactory reports
        // -1 for both sizes when the header cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(documentFile.getUri());
             BufferedInputStream bis = new BufferedInputStream(in)) {
            BitmapFactory.decodeStream(bis, null, options);
        }
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * get Image orientation
     * @param context the context
     * @return Exif orientation value
     * @throws IOException if failed to read the image file
     */
    public static int getOrientation(Context context, DocumentFile documentFile) throws IOException {
        ExifInterface exif = getExifInterface(context, documentFile);
        // A file without an orientation tag is treated as ORIENTATION_NORMAL.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Create Bitmap after rotation
     * @param context the context
     * @return Bitmap after rotation
     * @throws IOException if failed to read the image file
     */
    public static Bitmap createRotatedBitmap(Context context, DocumentFile documentFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The stream is consumed by decoding, so the Exif data is read through a second stream
        // opened by getExifInterface.
        try (InputStream in = context.getContentResolver().openInputStream(documentFile.getUri());
             BufferedInputStream bis = new BufferedInputStream(in)) {
            bitmap = BitmapFactory.decodeStream(bis, null, options);
        }
        ExifInterface exif = getExifInterface(context, documentFile);
        // A null bitmap means the data could not be decoded.
        if (bitmap == null) {
            return null;
        }
        if (exif == null) {
            return bitmap;
        }
        // Rotates a new bitmap from the Exif orientation, so the result is upright.
        return rotateBitmap(bitmap, exif);
    }

    /**
     * Bitmap Source data
     * @param context the context
     * @return Bitmap
     * @throws IOException if failed to read the image file
     */
    public static Bitmap createBitmap(Context context, DocumentFile documentFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(documentFile.getUri());
             BufferedInputStream bis = new BufferedInputStream(in)) {
            // Returns null when the data cannot be decoded. No Exif rotation is applied here.
            return BitmapFactory.decodeStream(bis, null, options);
        }
    }

    /**
     * Get ExifInterface from image uri
     * @param context the context
     * @return ExifInterface of the image
     * @throws IOException If an I/O error has occurred
     */
    public static ExifInterface getExifInterface(Context context, DocumentFile documentFile) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(documentFile.getUri());
             BufferedInputStream bis = new BufferedInputStream(in)) {
            return new ExifInterface(bis);
        }
    }

    /**
     * Rotate the Bitmap by Exif of the image
     * @param bitmap Source Bitmap
     * @param exif ExifInterface of the image
     * @return Bitmap after rotation
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = getDegree(orientation);
        return rotateBitmap(bitmap, degree);
    }

    /**
     * Rotate the Bitmap with degree value
     * @param bitmap Source Bitmap
     * @param degree rotation angle
     * @return Bitmap after rotation
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Width and height swap for 90 and 270. The filter flag smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Get rotate angle from orientation
     * @param orientation Orientation value read from ExifInterface
     * @return rotate angle, 0, 90, 180, 270
     */
    public static int getDegree(int orientation) {
        // Mirrored orientations (flip, transpose, transverse) map to 0, so any mirroring is not
        // undone.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
