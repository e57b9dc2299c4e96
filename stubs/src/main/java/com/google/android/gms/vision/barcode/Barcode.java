package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Play services' com.google.android.gms.vision.barcode.Barcode (Play services vision
 * is not served on Maven Central and does not run on a JVM): a found barcode and its decoded text.
 */
public class Barcode {
    public String rawValue;
}
