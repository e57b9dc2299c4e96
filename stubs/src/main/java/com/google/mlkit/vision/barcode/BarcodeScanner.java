package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

/**
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit's model is native
 * code for Android only); BarcodeScanning makes one that decodes with ZXing.
 */
public interface BarcodeScanner extends Closeable {

    /**
     * Finds the barcodes in the image; the task succeeds with an empty list if there are none.
     */
    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
