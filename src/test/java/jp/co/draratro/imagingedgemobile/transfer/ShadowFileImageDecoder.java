/*
 * Supplies ImageDecoder's API 34+ file-descriptor nCreate in both Robolectric graphics modes.
 * Under legacy graphics it wraps the descriptor in a stream and calls the inherited stream form.
 * Under native graphics, Native reaches the real native method one thread at a time through the
 * NativeBinding reflector. The Picker decides which of the two shadow classes is installed.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import static org.robolectric.util.reflector.Reflector.reflector;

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
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Test host only. The app's thumbnails decode a photo's file through ImageDecoder, which on API 34+ opens it with
 * nCreate(FileDescriptor, long, boolean, Source). Robolectric 4.18.1's legacy graphics (the mode on Arm and in the
 * tests) has no such form and leaves the decoder null, so this reads the file's stream through the form it has.
 * Native graphics keep their own shadow (Native, below).
 */
@Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P, shadowPicker = ShadowFileImageDecoder.Picker.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        // length is not passed on. The inherited stream form takes the stream plus a 16 * 1024 =
        // 16384-byte array in its place.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            // Legacy graphics get the outer class; native graphics get the nested Native.
            super(ShadowFileImageDecoder.class, Native.class);
        }
    }

    /**
     * Native graphics: Android's file-descriptor form, one call at a time. Its first call sets up the native runtime's
     * JniConstants through pthread_once with a JNIEnv kept in a global, so two threads at that first call (two
     * thumbnails of the shared storage, on the app's thumbnail pool) let one use the other's JNIEnv: its FindClass
     * fails and the process aborts ("Class not found: java/nio/FloatBuffer").
     */
    @Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P, callNativeMethodsByDefault = true)
    public static class Native extends ShadowNativeImageDecoder {

        /**
         * static synchronized locks on Native.class, so every call waits for the one before it,
         * not only the first call.
         */
        @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        protected static synchronized ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source src) throws IOException {
            // Calls Robolectric's renamed native binding directly; calling ImageDecoder.nCreate
            // here would route back into this shadow.
            return reflector(NativeBinding.class).$$robo$$nCreate$nativeBinding(fd, length, preferAnimation, src);
        }
    }

    @ForType(ImageDecoder.class)
    interface NativeBinding {
        @Static
        ImageDecoder $$robo$$nCreate$nativeBinding(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source src) throws IOException;
    }
}
