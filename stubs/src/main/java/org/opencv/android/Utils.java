package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android helper org.opencv.android.Utils (it is in the Android SDK of
 * OpenCV only; the served org.openpnp:opencv has no org.opencv.android package). It converts
 * through pixel arrays: a Bitmap becomes an RGBA Mat (CV_8UC4) and back, as the Android helper
 * does with unpremultiplied alpha. The OpenCV native library must be loaded before use.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Fills mat with the bitmap's pixels as a height x width CV_8UC4 RGBA matrix.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        // getPixels gives unpremultiplied ARGB, while OpenCV's two-argument bitmapToMat copies the
        // bitmap's premultiplied bytes unchanged, so translucent pixels get higher colour values
        // here.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            rgba[i * 4] = (byte) (argb >> 16);
            rgba[i * 4 + 1] = (byte) (argb >> 8);
            rgba[i * 4 + 2] = (byte) argb;
            rgba[i * 4 + 3] = (byte) (argb >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * Writes a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) matrix of the bitmap's size into
     * the bitmap.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int type = mat.type();
        if (mat.rows() != height || mat.cols() != width) {
            throw new CvException("Utils.matToBitmap: the Mat is " + mat.cols() + "x" + mat.rows()
                    + ", the Bitmap " + width + "x" + height);
        }
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4) {
            throw new CvException("Utils.matToBitmap: unsupported Mat type " + CvType.typeToString(type));
        }
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        Mat continuous = mat.isContinuous() ? mat : mat.clone();
        continuous.get(0, 0, data);
        if (continuous != mat) {
            continuous.release();
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int base = i * channels;
            int r = data[base] & 0xff;
            int g = channels == 1 ? r : data[base + 1] & 0xff;
            int b = channels == 1 ? r : data[base + 2] & 0xff;
            int a = channels == 4 ? data[base + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        // setPixels takes unpremultiplied colours and premultiplies them, while OpenCV's
        // two-argument matToBitmap copies the bytes as they are, so pixels with alpha below 255
        // differ.
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
