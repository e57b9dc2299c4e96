package jp.co.draratro.imagingedgemobile.transfer.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.CropImageView;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J14 as far as this host lets it run: a JPEG of the list opened on the crop screen and set to a square frame is cut
 * through OpenCV, written next to its source under the next free name and given the source's metadata. The
 * cropped photo's entry in the list cannot be made here: PhotoFileObserver.addCopiedPhotoFile reads its C2PA state
 * (ImportingExternalPhotoFile / ImportingInternalPhotoFile -> C2paUtil.getAuthState -> LibFd, System.loadLibrary("")).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateCropTest {

    @Test
    public void squareFrameIsCutThroughOpenCvAndWrittenWithTheSourceMetadata() throws Exception {
        File photo = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/DSC00001.JPG");
        photo.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(150, 100, 100, 100);
        ImageIO.write(image, "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.saveAttributes();
        long id = PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, "DSC00001.JPG", "100MSDCF",
                "", "", null, true, false, false, false, false, EnumVoiceState.NON,
                EnumAutoVoiceInsertState.NOT_TARGET, null, photo.getAbsolutePath(), "", EnumC2paAuthState.None, ""));
        PhotoFile source = PhotoFileObserver.getInstance().getPhotoFile(id);

        // As the viewer's menu starts the screen.
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        CropUtil.startCropActivity(viewer, id);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        RotateCropActivity screen = Robolectric.buildActivity(RotateCropActivity.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.crop_activity_square_button).performClick();
        CropImageView view = screen.findViewById(R.id.crop_image_view);
        assertTrue(view.isMoved());

        AtomicReference<Bitmap> cropped = new AtomicReference<>();
        CropUtils.INSTANCE.crop(source.getDocumentFile().getUri(), view.getCropImageInfo(),
                new CropUtils.CroppedImageSavingCallback() {
                    @Override public void onSuccess(Bitmap bitmap) { cropped.set(bitmap); }
                    @Override public void onError() { }
                });
        Bitmap out = cropped.get();
        assertEquals(out.getWidth(), out.getHeight());
        assertTrue(out.getWidth() >= 290 && out.getWidth() <= 300);
        assertEquals(Color.WHITE, out.getPixel(out.getWidth() / 2, out.getHeight() / 2) | 0x0F0F0F);

        File destination = CropUtil.createDestinationFile(source);
        assertEquals("DSC00001_1.JPG", destination.getName());
        try (FileOutputStream os = new FileOutputStream(destination)) {
            out.compress(Bitmap.CompressFormat.JPEG, CropUtil.JPEG_QUALITY, os);
        }
        assertTrue(IptcUtilsWrapper.copyIptcForCropImage(source, destination));
        assertEquals("Maker", new ExifInterface(destination.getAbsolutePath()).getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("DSC00001_2.JPG", CropUtil.createDestinationFile(source).getName());
    }
}
