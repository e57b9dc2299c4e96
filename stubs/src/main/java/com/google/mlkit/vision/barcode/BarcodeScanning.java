package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit's model is native
 * code for Android only): its scanner hands the image's pixels to ZXing (com.google.zxing:core)
 * and returns every barcode ZXing decodes, in the formats the options ask for. QR and Aztec codes
 * are found in any orientation, so the image's rotation is not applied. The decoding is done by
 * the time process() returns.
 */
public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options);
    }

    private static final class ZxingBarcodeScanner implements BarcodeScanner {
        private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

        ZxingBarcodeScanner(BarcodeScannerOptions options) {
            Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            // Only QR and Aztec are mapped; other requested formats are dropped. If none maps, no
            // POSSIBLE_FORMATS hint is set and ZXing searches every format it knows, whereas ML
            // Kit searches only the formats asked for.
            for (int format : options.getFormats()) {
                if (format == Barcode.FORMAT_QR_CODE) {
                    formats.add(BarcodeFormat.QR_CODE);
                } else if (format == Barcode.FORMAT_AZTEC) {
                    formats.add(BarcodeFormat.AZTEC);
                }
            }
            if (!formats.isEmpty()) {
                mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
            mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)));
            List<Barcode> barcodes = new ArrayList<>();
            try {
                for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(binaryBitmap, mHints)) {
                    // Results in any other format get FORMAT_UNKNOWN, where ML Kit reports the
                    // actual format.
                    int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.FORMAT_QR_CODE
                            : result.getBarcodeFormat() == BarcodeFormat.AZTEC ? Barcode.FORMAT_AZTEC
                            : Barcode.FORMAT_UNKNOWN;
                    barcodes.add(new Barcode(format, result.getText()));
                }
            } catch (NotFoundException e) {
                // No barcode in the image: an empty list, as ML Kit gives.
            }
            return Tasks.forResult(barcodes);
        }

        @Override
        public void close() {
        }
    }
}
