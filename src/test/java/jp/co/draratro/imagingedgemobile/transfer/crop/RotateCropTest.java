/*
 * A C2PA photo is saved by the crop screen as a new signed photo. signWithTheUsersCertificate
 * switches auto-signing on and hands the imported certificate to the info screen. The photo is
 * then registered and opened through CropUtil from a bare viewer activity. The test waits for the
 * background load, turns the photo a quarter, picks 3:2 and saves. The result intent's photo id
 * leads to the new file, whose size and C2PA state are checked.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertInfoActivity;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertInfoComposable;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EditC2paCertActivity;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.InMemoryRsaKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/**
 * J14 with J13: a C2PA camera's photo opened in the crop screen as the viewer's menu opens it, turned a quarter and
 * cut to 3:2, is saved as a new photo of that shape, signed with the certificate the user imported (read from its
 * PKCS#12 file by the app). The same sizes in either graphics mode; the start's phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RotateCropTest {

    /**
     * Pumps the looper for up to 500 × 10 ms = 5 s and idles once more. It does not fail on
     * timeout; the assertions that follow do.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Auto-sign on its settings screen, then the user's certificate picked and opened with its password. */
    private static void signWithTheUsersCertificate() throws Exception {
        InMemoryRsaKeyStore.install();
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        C2paCertDAO.deleteCert();
        FilePathUtil.INSTANCE.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        // The settings screen's switch is turned on as the user would turn it on.
        EditC2paCertActivity settings = Robolectric.buildActivity(EditC2paCertActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.digital_signature_switch)).setChecked(true);

        // The bundled PKCS#12 file is copied to a real file because loadCert takes a Uri.
        File p12 = File.createTempFile("signer", ".p12");
        try (InputStream in = C2paCertInfoActivity.class.getResourceAsStream("signer.p12")) {
            Files.write(p12.toPath(), in.readAllBytes());
        }
        // The cast throws ClassCastException if loading did not succeed.
        C2paCertDAO.LoadCertResult.Success loaded = (C2paCertDAO.LoadCertResult.Success) C2paCertDAO.loadCert(Uri.fromFile(p12), "secret");
        C2paCertInfoActivity info = Robolectric.buildActivity(C2paCertInfoActivity.class).setup().get();
        ((C2paCertInfoComposable) ReflectionHelpers.getField(info, "mComposable")).onFileLoaded(loaded.getPrivateKey(), loaded.getCertChain());
        // Back leaves the info screen.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void quarterTurnedPhotoCutTo3by2IsSavedAsANewSignedPhoto() throws Exception {
        signWithTheUsersCertificate();
        // A 320x240 photo whose camera stored a C2PA manifest in it.
        File file = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/DSC00003.JPG");
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/camera/DSC00003.JPG")) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // Its state is read from the file itself by C2paUtil, and the assertion that follows
        // requires C2pa.
        long id = PhotoFileObserver.getInstance().addOrUpdateFile(PhotoFile.create(-1L, null, "DSC00003.JPG", "100MSDCF",
                "", "", null, true, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET,
                null, file.getAbsolutePath(), "", C2paUtil.getAuthState(file.getPath()), ""));
        assertEquals(EnumC2paAuthState.C2pa, PhotoFileObserver.getInstance().getPhotoFile(id).getC2paState());

        // A bare activity stands in as the viewer, and the intent it starts is replayed into the
        // crop screen.
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        CropUtil.startCropActivity(viewer, id);
        ActivityController<RotateCropActivity> crop = Robolectric.buildActivity(RotateCropActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup();
        RotateCropActivity screen = crop.get();
        // The photo loads in the background once the screen is laid out.
        await(() -> {
            // The load is done once the image view's mInitImageTask future exists and has
            // completed.
            Future<?> loading = ReflectionHelpers.getField(screen.findViewById(R.id.crop_image_view), "mInitImageTask");
            return loading != null && loading.isDone();
        });

        // Each tap's animation runs its course.
        screen.findViewById(R.id.button_rotate_90).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.crop_activity_3_2_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Saving runs through the screen's own menu handling.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The screen finishes once saving is done.
        await(screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new photo's id comes from RESULT_PHOTOFILE_ID, and -1 if it is absent.
        PhotoFile saved = PhotoFileObserver.getInstance().getPhotoFile(result.getLongExtra("RESULT_PHOTOFILE_ID", -1));
        // Saved under a new _1 name beside the original.
        assertEquals("DSC00003_1.JPG", saved.getFileName());
        BufferedImage image = ImageIO.read(new File(saved.getFilePath()));
        // 240x320 after the quarter turn, a 3:2 frame across its width.
        assertEquals(239, image.getWidth());
        assertEquals(159, image.getHeight());
        assertEquals(EnumC2paAuthState.C2pa, saved.getC2paState());
        // The new photo also appears in the full photo list.
        assertTrue(PhotoFileObserver.getInstance().getAllPhotoFiles(true).stream().anyMatch(p -> p.getId() == saved.getId()));
    }
}
