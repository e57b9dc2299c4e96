package com.google.mlkit.vision.barcode.common;

/**
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (ML Kit's model is native
 * code for Android only): one barcode found in an image, with its decoded text.
 */
public class Barcode {

    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_AZTEC = 4096;

    private final int mFormat;
    private final String mRawValue;

    public Barcode(int format, String rawValue) {
        mFormat = format;
        mRawValue = rawValue;
    }

    public int getFormat() {
        return mFormat;
    }

    public String getRawValue() {
        return mRawValue;
    }
}
