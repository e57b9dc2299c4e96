/*
 * Maps the four Exif rotation tags to transforms that carry a rectangle or point from the stored
 * image's coordinates into the coordinates of the image shown with that rotation, given the stored
 * size. get reads the tag from an image URI and picks the constant. isPortrait reports whether the
 * rotation swaps width and height, which is true for the 90 and 270 degree constants.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Size;

import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;

import org.opencv.core.Point;

/**
 * 画像の回転状態を表す列挙型
 */
public enum EnumImageOrientation {
    /**
     * Identity: rectangles and points are returned as the same objects that were passed in.
     */
    ROTATE_0(ExifInterface.ORIENTATION_NORMAL){
        @Override
        boolean isPortrait() {
            return false;
        }

        @Override
        public Rect getRotatedRect(final Size originSize, Rect originRect) {
            return originRect;
        }

        @Override
        public Point getRotatedPoint(final Size originSize, Point originPoint) {
            return originPoint;
        }

    }, // 0度回転
    ROTATE_90(ExifInterface.ORIENTATION_ROTATE_90){
        @Override
        boolean isPortrait() {
            return true;
        }

        @Override
        public Rect getRotatedRect(final Size originSize, Rect originRect) {
            // Example for a 400x300 image: the rect (10,20)-(110,70) maps to (20,290)-(70,390), so
            // its width and height swap.
            android.graphics.Point leftTop = new android.graphics.Point(originRect.top, originSize.getWidth() - originRect.right);
            return new Rect(leftTop.x, leftTop.y, leftTop.x + originRect.height(), leftTop.y + originRect.width());
        }

        @Override
        public Point getRotatedPoint(final Size originSize, Point originPoint) {
            // In the same image, the point (10,20) maps to (20,390).
            return new Point(originPoint.y, originSize.getWidth() - originPoint.x);
        }

    }, // 90度回転
    ROTATE_180(ExifInterface.ORIENTATION_ROTATE_180){
        @Override
        boolean isPortrait() {
            return false;
        }

        @Override
        public Rect getRotatedRect(final Size originSize, Rect originRect) {
            // Example for a 400x300 image: (10,20)-(110,70) maps to (290,230)-(390,280), and the
            // size is kept.
            android.graphics.Point leftTop = new android.graphics.Point(originSize.getWidth() - originRect.right, originSize.getHeight() - originRect.bottom);
            return new Rect(leftTop.x, leftTop.y, leftTop.x + originRect.width(), leftTop.y + originRect.height());
        }

        @Override
        public Point getRotatedPoint(final Size originSize, Point originPoint) {
            return new Point(originSize.getWidth() - originPoint.x, originSize.getHeight() - originPoint.y);
        }

    }, // 180度回転
    ROTATE_270(ExifInterface.ORIENTATION_ROTATE_270){
        @Override
        boolean isPortrait() {
            return true;
        }

        @Override
        public Rect getRotatedRect(final Size originSize, Rect originRect) {
            // Example for a 400x300 image: (10,20)-(110,70) maps to (230,10)-(280,110).
            android.graphics.Point leftTop = new android.graphics.Point(originSize.getHeight() - originRect.bottom, originRect.left);
            return new Rect(leftTop.x, leftTop.y, leftTop.x + originRect.height(), leftTop.y + originRect.width());
        }

        @Override
        public Point getRotatedPoint(final Size originSize, Point originPoint) {
            // In the same image, the point (10,20) maps to (280,10).
            return new Point(originSize.getHeight() - originPoint.y, originPoint.x);
        }

    }; // 270度回転

    /**
     * Holds the Exif tag value that this constant stands for.
     */
    private int mExifOrientation;

    EnumImageOrientation(int exifOrientation) {
        this.mExifOrientation = exifOrientation;
    }

    abstract boolean isPortrait();
    public abstract Rect getRotatedRect(final Size originSize, Rect originRect);
    public abstract Point getRotatedPoint(final Size originSize, Point originPoint);

    public int getExifOrientation() {
        return mExifOrientation;
    }

    public static EnumImageOrientation get(final Uri imageUri) {
        int orientation = ThumbnailUtil.getExifOrientation(imageUri);
        // Any other value, including the mirrored tags, falls back to ROTATE_0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return EnumImageOrientation.ROTATE_0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return EnumImageOrientation.ROTATE_90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return EnumImageOrientation.ROTATE_270;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return EnumImageOrientation.ROTATE_180;
            default:
                return EnumImageOrientation.ROTATE_0;
        }
    }
}
