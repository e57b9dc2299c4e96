package jp.co.draratro.imagingedgemobile.transfer.host;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

/**
 * Host part: ImageDecoder in Robolectric's legacy graphics mode (the tests, and the start where native graphics don't
 * run) decoding a file as a phone does. Robolectric 4.18.1's legacy shadow has no form of the file-descriptor
 * decoder that SDK 31 and later call (a decoder of a file or content Uri, as the app makes its previews with), so
 * the decoder came back null; here the file is read as a stream. Native graphics keep Robolectric's native shadow.
 * Named in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28, shadowPicker = ShadowFileImageDecoder.Picker.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
    }

    /** This shadow in legacy graphics mode, Robolectric's native one in native mode. */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowFileImageDecoder.class, ShadowNativeImageDecoder.class);
        }
    }
}
