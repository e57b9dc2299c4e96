package com.google.mlkit.vision.barcode;

import java.util.Arrays;

/**
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit's model is
 * native code for Android only): which barcode formats to look for; none set means all.
 */
public class BarcodeScannerOptions {

    private final int[] mFormats;

    private BarcodeScannerOptions(int[] formats) {
        mFormats = formats;
    }

    int[] getFormats() {
        return mFormats.clone();
    }

    public static class Builder {
        private int[] mFormats = new int[0];

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int[] formats = Arrays.copyOf(new int[]{format}, 1 + moreFormats.length);
            System.arraycopy(moreFormats, 0, formats, 1, moreFormats.length);
            mFormats = formats;
            return this;
        }

        /**
         * ML Kit then also reports barcodes it found but could not decode; ZXing reports only
         * decoded ones, so this changes nothing here.
         */
        public Builder enableAllPotentialBarcodes() {
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(mFormats);
        }
    }
}
