package jp.co.draratro.imagingedgemobile.transfer;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

/**
 * Test host only. The app's thumbnails decode a photo's file through ImageDecoder, which on API 34+ opens it with
 * nCreate(FileDescriptor, long, boolean, Source). Robolectric 4.18.1's legacy graphics (the mode on Arm and in the
 * tests) has no such form and leaves the decoder null, so this reads the file's stream through the form it has.
 * Native graphics keep their own shadow.
 */
@Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P, shadowPicker = ShadowFileImageDecoder.Picker.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowFileImageDecoder.class, ShadowNativeImageDecoder.class);
        }
    }
}
