/*
 * Fills in the colour space that the legacy graphics decode leaves empty. It runs the inherited
 * shadow's file-descriptor decode first, then sets sRGB on the options only when that decode
 * reported a size. The Picker makes Robolectric install this class under legacy graphics and
 * ShadowNativeBitmapFactory under native graphics.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * Test host only. Android's decoder reports the colour space of every image it reads, bounds only or whole, in
 * Options.outColorSpace (sRGB for a camera's JPEG); the crop screen takes a photo without one for unreadable.
 * Robolectric 4.18.1's legacy graphics (the mode on Arm and in the tests) leaves it unset, so a file descriptor's
 * image that it read gets sRGB. Native graphics keep their own shadow.
 */
@Implements(value = BitmapFactory.class, shadowPicker = ShadowBitmapFactoryColorSpace.Picker.class)
public class ShadowBitmapFactoryColorSpace extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        // The inherited decode runs first because it fills opts.outWidth, and the check below
        // reads that value.
        Bitmap bitmap = ShadowBitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        // Only a decode that left a positive width gets sRGB, so an image that was not read keeps
        // a null colour space. A colour space that is already set is left alone, and with a null
        // opts there is nowhere to report one.
        if (opts != null && opts.outWidth > 0 && opts.outColorSpace == null) {
            opts.outColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        return bitmap;
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            // The first class is used under legacy graphics and the second under native graphics.
            super(ShadowBitmapFactoryColorSpace.class, ShadowNativeBitmapFactory.class);
        }
    }
}
