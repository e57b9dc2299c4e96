package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * A camera frame holding a QR code, made by ZXing, goes through the reader's scan of the frame
 * bytes (BitmapFactory, then the barcode scanner) and comes back as the code's text. Legacy
 * graphics: Robolectric's native graphics exist for x86_64 only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MlkitViewControllerTest {

    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static MlkitViewController controllerWithBackCamera() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        return new MlkitViewController(new SurfaceView(context), new FrameLayout(context), null);
    }

    @Test
    public void qrCodeInAFrameIsReadAsItsText() throws Exception {
        MlkitViewController controller = controllerWithBackCamera();
        Method searchQrCode = MlkitViewController.class.getDeclaredMethod("searchQrCode", byte[].class);
        searchQrCode.setAccessible(true);

        byte[] frame = qrFrame("WIFI:S:DIRECT-cam;T:WPA;P:secret;;");

        // The scan returns the reader's result as it stands; the scanner's callback may set it
        // later on the main thread, so by the next frame's scan it is there.
        searchQrCode.invoke(controller, frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI:S:DIRECT-cam;T:WPA;P:secret;;", searchQrCode.invoke(controller, frame));
    }
}
