/*
 * Fakes the phone's back camera under Robolectric. install registers camera "0" with its
 * characteristics, hooks activity lifecycles to create and destroy SurfaceView surfaces, and
 * starts one frame thread. show turns an image into a JPEG frame kept in sScene, and the Session
 * shadow keeps the request repeated last in sRepeating, which the Device shadow clears when its
 * device closes. Every FRAME_MILLIS the thread posts to the front of the main looper a write of
 * sScene into each target of that request. ImageReader surfaces go through the Reader shadow,
 * whose ReaderImage hands the bytes to an Image plane, and other surfaces go into sPreviews, which
 * draw paints onto the start's screen pictures.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sonymobile.camera.device.SomcCameraCharacteristicsKeys;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTotalCaptureResult;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;

/**
 * Start host: the phone's back camera (id "0") and what it sees. Its characteristics give output sizes, the sensor's
 * active array and the vendor key of its maker's SDK; a camera app opens it, builds a session and repeats a request,
 * and while that request repeats and an image stands in front of the lens, the camera writes a JPEG frame of it
 * (the image as the sensor sees it, turned left, fitted into the frame, on white) into each ImageReader the request
 * targets, at most about 30 times a second and only while the app's main thread runs, and reports each capture as
 * completed. The request repeated last is the one served. Command:
 * <pre>
 *   camera-show [IMAGE]  hold that image file in front of the camera (none: take it away)
 * </pre>
 * The phone also makes a SurfaceView's surface while its screen shows and destroys it when the screen stops; what the
 * camera writes into it shows on the start's screen pictures, below the views that the window draws over it.
 * Robolectric's camera shadows deliver no frames and its ImageReader images carry no data (in native graphics no
 * JPEG stream at all), so the shadows below, named in robolectric.properties, do that part in both graphics modes.
 */
public class PhoneCamera implements AppStart.HostPart {
    private static final String CAMERA_ID = "0";
    /**
     * 33 ms between frames gives about 30 frames a second. It is also how long the thread and
     * Reader.write wait each time.
     */
    private static final long FRAME_MILLIS = 33;

    /** A JPEG frame of what stands in front of the lens, or null. */
    private static volatile byte[] sScene;
    /** The frame the camera wrote last into each surface that no ImageReader holds (a SurfaceView's). */
    private static final Map<Surface, byte[]> sPreviews = Collections.synchronizedMap(new WeakHashMap<>());
    /** The request that the session of the device opened last repeats, or null. */
    private static volatile Repeating sRepeating;
    /**
     * The one frame thread, created once and kept for the whole JVM run. The Resetter clears the
     * scene and request but never stops this thread.
     */
    private static Thread sFrames;

    /**
     * One setRepeatingRequest call kept as a unit. The thread reads sRepeating once per frame, so
     * the request, callback and handler it uses always belong together even if a new request
     * replaces it meanwhile.
     */
    private static final class Repeating {
        final CameraCaptureSession mSession;
        final CaptureRequest mRequest;
        final CameraCaptureSession.CaptureCallback mCallback;
        final Handler mHandler;

        Repeating(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            mSession = session;
            mRequest = request;
            mCallback = callback;
            mHandler = handler;
        }
    }

    @Override
    public void install(AppStart start) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The largest output size, 1920x1080, is also the size of the frame show draws.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).addOutputSize(new Size(640, 480)).build());
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4032, 3024));
        // Value of the maker SDK's vendor key, set because the app reads it from the camera's
        // characteristics.
        shadowOf(characteristics).set(SomcCameraCharacteristicsKeys.SONYMOBILE_CONTROL_AE_AVAILABLE_REGION_MODES, new int[] {0, 1, 2});
        Application app = RuntimeEnvironment.getApplication();
        // The camera is listed by CameraManager under CAMERA_ID.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(CAMERA_ID, characteristics);
        app.registerActivityLifecycleCallbacks(new Surfaces());
        // startFrames returns at once once the thread exists, so installing again starts no second
        // thread.
        startFrames();
    }

    @Override
    public boolean command(AppStart start, String[] words, String line) throws Exception {
        if (!"camera-show".equals(words[0])) {
            return false;
        }
        // The image path is cut from line after the command word, so spaces in it are kept. An
        // empty rest means no image.
        String path = line.substring(words[0].length()).trim();
        show(path.isEmpty() ? null : new File(path));
        System.out.println(path.isEmpty() ? "(the camera sees nothing)" : "(the camera sees " + path + ")");
        // Frames are only written while the main looper runs, so settling the start gives the app
        // time to receive frames of the new scene.
        start.settle(2000);
        return true;
    }

    /**
     * Draws the frame in each SurfaceView's surface, scaled to the view as the phone's compositor does, then the views
     * that come after it in its parent again, which the window draws over the surface.
     */
    @Override
    public void draw(View window, android.graphics.Canvas canvas) {
        // SurfaceViews that are not shown, or whose surface has not been written yet, are skipped.
        for (SurfaceView view : Surfaces.surfaceViews(window, new ArrayList<>())) {
            byte[] frame = view.isShown() ? sPreviews.get(view.getHolder().getSurface()) : null;
            if (frame == null) {
                continue;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The stored JPEG is decoded again on every draw. sPreviews keeps only the latest
            // frame's bytes.
            android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(frame, 0, frame.length);
            // A view taller than wide gets the frame turned 90 degrees clockwise, undoing the left
            // turn show gave the picture.
            if (view.getHeight() > view.getWidth()) {
                // the back camera's sensor lies across a phone held upright: its frames are turned to the screen
                android.graphics.Matrix turn = new android.graphics.Matrix();
                turn.setRotate(90);
                picture = android.graphics.Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
            }
            // The frame is stretched to the view's bounds in window coordinates, without keeping
            // its proportions.
            canvas.drawBitmap(picture, null, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), null);
            ViewGroup parent = (ViewGroup) view.getParent();
            // Only the views after this one in the same parent are drawn again, each at its own
            // place in the window. save and restore keep one view's translation from shifting the
            // next.
            for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                if (over.getVisibility() == View.VISIBLE) {
                    over.getLocationInWindow(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    over.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /** Holds that image in front of the camera, or takes it away (null). */
    public static void show(File image) throws IOException {
        // null takes the scene away, and the frame thread then writes nothing.
        if (image == null) {
            sScene = null;
            return;
        }
        // ImageIO.read returns null for a file whose format it cannot read.
        BufferedImage seen = ImageIO.read(image);
        if (seen == null) {
            throw new IOException("not an image: " + image);
        }
        // the back camera's sensor lies across a phone held upright: a picture held upright reaches it turned left
        BufferedImage turned = new BufferedImage(seen.getHeight(), seen.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D t = turned.createGraphics();
        t.translate(0, seen.getWidth());
        t.rotate(-Math.PI / 2);
        t.drawImage(seen, 0, 0, null);
        t.dispose();
        seen = turned;
        BufferedImage frame = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        // The picture is fitted inside the 1920x1080 frame. A turned 300x400 picture gets scale
        // min(6.4, 2.7) = 2.7, so it becomes 810x1080 at x = 555, y = 0, with white bands on both
        // sides.
        double scale = Math.min((double) frame.getWidth() / seen.getWidth(), (double) frame.getHeight() / seen.getHeight());
        int width = (int) (seen.getWidth() * scale);
        int height = (int) (seen.getHeight() * scale);
        g.drawImage(seen, (frame.getWidth() - width) / 2, (frame.getHeight() - height) / 2, width, height, null);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(frame, "jpg", jpeg);
        // One volatile write replaces the whole frame, so the frame thread always sees an old or a
        // new frame, never a part of one.
        sScene = jpeg.toByteArray();
    }

    private static synchronized void startFrames() {
        if (sFrames != null) {
            return;
        }
        sFrames = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                // Both volatiles are read once into locals, so a frame uses one scene with one
                // request throughout.
                Repeating repeating = sRepeating;
                byte[] scene = sScene;
                if (repeating == null || scene == null) {
                    continue;
                }
                // A phone's main thread runs all the time: what the reader's thread posts to it for a frame (a scan's
                // result, the result dialog that stops the reading) runs as the next frame is read, not frames later.
                // The start's main looper runs only while the start lets the app run, so the camera writes each frame
                // as it runs, first in its queue (the posts for the frame before come next), and none while it doesn't.
                CountDownLatch written = new CountDownLatch(1);
                // Posting to the front puts this frame ahead of whatever the previous frame
                // queued. That work then runs right after the write, not several frames later.
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                    // Each target that belongs to a live Reader gets the frame through it. Any
                    // other non-null target keeps it in sPreviews for draw.
                    for (Surface target : repeating.mRequest.getTargets()) {
                        Reader reader = Reader.of(target);
                        if (reader != null) {
                            reader.write(scene);
                        } else if (target != null) {
                            sPreviews.put(target, scene);
                        }
                    }
                    // The completed capture is posted to the request's handler after all targets
                    // are written, with an empty total result.
                    repeating.mHandler.post(() -> repeating.mCallback.onCaptureCompleted(repeating.mSession, repeating.mRequest,
                            ShadowTotalCaptureResult.newTotalCaptureResult()));
                    written.countDown();
                });
                try {
                    // The thread waits until the main thread has run the write, so at most one
                    // write is ever queued. It stops waiting once sRepeating is no longer this
                    // request. A write already posted still runs when the looper reaches it.
                    while (!written.await(FRAME_MILLIS, TimeUnit.MILLISECONDS) && sRepeating == repeating) {
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "phone camera");
        // As a daemon, the thread never keeps the JVM alive.
        sFrames.setDaemon(true);
        sFrames.start();
    }

    /** The phone's surfaces of SurfaceViews: made when their screen has resumed, destroyed when it has stopped. */
    private static final class Surfaces implements Application.ActivityLifecycleCallbacks {
        /**
         * Holders whose surfaces have been created. Weak keys let holders of views that are gone
         * drop out.
         */
        private final Set<SurfaceHolder> mCreated = Collections.newSetFromMap(new WeakHashMap<>());

        @Override
        public void onActivityPostResumed(Activity activity) {
            for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
                SurfaceHolder holder = view.getHolder();
                // add is false for a holder already created, so resuming again does not repeat
                // surfaceCreated.
                if (mCreated.add(holder)) {
                    // Callbacks are copied before the loop so a callback may add or remove
                    // callbacks while it runs. The cast needs every SurfaceView's holder to be a
                    // Holder, which the Preview shadow provides.
                    for (SurfaceHolder.Callback callback : new ArrayList<>(((Holder) holder).getCallbacks())) {
                        callback.surfaceCreated(holder);
                        // The size passed is the view's size after resume, which is 0x0 if it has
                        // not been laid out yet.
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                    }
                }
            }
        }

        @Override
        public void onActivityPostStopped(Activity activity) {
            for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
                SurfaceHolder holder = view.getHolder();
                // remove is false for holders never created, so they get no surfaceDestroyed.
                if (mCreated.remove(holder)) {
                    for (SurfaceHolder.Callback callback : new ArrayList<>(((Holder) holder).getCallbacks())) {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        }

        /**
         * Collects SurfaceViews depth-first in child order. draw relies on this to paint them in
         * that order.
         */
        private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> into) {
            if (view instanceof SurfaceView) {
                into.add((SurfaceView) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    surfaceViews(((ViewGroup) view).getChildAt(i), into);
                }
            }
            return into;
        }

        /**
         * The other lifecycle steps change no surfaces.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A SurfaceView's holder with its surface, that calls its callbacks in the order they were added, as Android's does. */
    public static final class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * LinkedHashSet keeps callbacks in the order they were added and holds a callback added
         * twice only once.
         */
        private final Set<Callback> mCallbacks = new LinkedHashSet<>();
        /**
         * One Surface per holder. It is both the key in sPreviews and the surface the app puts
         * among a request's targets.
         */
        private final Surface mSurface = new Surface();

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public void addCallback(Callback callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public Set<Callback> getCallbacks() {
            return mCallbacks;
        }
    }

    @Implements(SurfaceView.class)
    public static class Preview extends ShadowSurfaceView {
        /**
         * One Holder per SurfaceView, so getHolder always returns the same holder and surface.
         */
        private final Holder mHolder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return mHolder;
        }
    }

    /** The camera device: a session asked for without a handler reports to the caller's looper, as on Android. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @RealObject
        private CameraDeviceImpl mDevice;

        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            // A null handler becomes one on the calling thread's looper.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }

        @Implementation
        @Override
        protected void close() {
            super.close();
            Repeating repeating = sRepeating;
            // The request is cleared only if its session belongs to this device, so closing an
            // older device leaves a newer device's request served.
            if (repeating != null && repeating.mSession.getDevice() == mDevice) {
                sRepeating = null;
            }
        }
    }

    /** The capture session: the request it repeats is the one the camera serves from then on. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject
        private CameraCaptureSessionImpl mSession;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            // The request is kept before the shadow's own handling, and each call replaces the one
            // before from any session. The shadow still gets the handler exactly as given.
            sRepeating = new Repeating(mSession, request, callback, handler != null ? handler : new Handler(Looper.myLooper()));
            return super.setRepeatingRequest(request, callback, handler);
        }

        @Resetter
        public static void reset() {
            sRepeating = null;
            sScene = null;
        }
    }

    /** An ImageReader that holds the latest frame the camera wrote into its surface, up to its maximum of images. */
    @Implements(ImageReader.class)
    public static class Reader {
        /**
         * Maps each reader's surface to its reader. Weak keys and weak values let surfaces and
         * readers be collected.
         */
        private static final Map<Surface, WeakReference<Reader>> sBySurface = Collections.synchronizedMap(new WeakHashMap<>());
        @RealObject
        private ImageReader mReader;
        private byte[] mFrame;
        private int mAcquired;

        /**
         * Returns null for a surface no reader made, such as a SurfaceView's, and for a reader
         * already collected.
         */
        static Reader of(Surface surface) {
            WeakReference<Reader> reader = sBySurface.get(surface);
            return reader == null ? null : reader.get();
        }

        @Implementation
        protected Surface nativeGetSurface() {
            // Every call makes a new Surface and registers it to this reader.
            Surface surface = new Surface();
            sBySurface.put(surface, new WeakReference<>(this));
            return surface;
        }

        /** ACQUIRE_SUCCESS (0) with the latest frame, ACQUIRE_NO_BUFS (1) or ACQUIRE_MAX_IMAGES (2). */
        @Implementation
        protected synchronized int nativeImageSetup(Image image) {
            // The image limit is checked before the frame. While the app holds getMaxImages
            // images, a waiting frame stays in place and the app gets code 2.
            if (mAcquired >= mReader.getMaxImages()) {
                return 2;
            }
            if (mFrame == null) {
                return 1;
            }
            ((ReaderImage) Shadow.extract(image)).mData = mFrame;
            // A frame can be acquired only once. Until the camera writes again, the next acquire
            // gets code 1.
            mFrame = null;
            // Wakes write, which may be waiting for the frame to be taken.
            notifyAll();
            mAcquired++;
            return 0;
        }

        @Implementation
        protected synchronized void nativeReleaseImage(Image image) {
            mAcquired--;
        }

        /**
         * Runs on the main thread from the frame post. A frame not yet taken is overwritten by the
         * newer one.
         */
        void write(byte[] frame) {
            synchronized (this) {
                mFrame = frame;
            }
            // ImageReader's own event method is called by reflection with a weak reference to the
            // reader, the same way a native frame is announced.
            ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(mReader)));
            // The reader's thread takes the frame (waited for up to a frame's time) before the main thread goes on.
            synchronized (this) {
                try {
                    if (mFrame != null) {
                        // The wait ends when nativeImageSetup takes the frame or after
                        // FRAME_MILLIS. A listener whose handler runs on the main looper cannot
                        // take the frame during this wait, so in that case the wait always times
                        // out.
                        wait(FRAME_MILLIS);
                    }
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the caller can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** An image of that reader: one plane holding the frame's bytes, as a JPEG image has. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ReaderImage {
        @RealObject
        private Object mImage;
        /**
         * Filled by nativeImageSetup before the planes are created.
         */
        private byte[] mData;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage) throws ClassNotFoundException {
            // The nested plane class is loaded with the image's class loader. One plane is built
            // with both ints 0, and ByteBuffer.wrap shares the frame's array without copying.
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane", false, mImage.getClass().getClassLoader());
            Object planes = Array.newInstance(planeType, 1);
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeType, ClassParameter.from(mImage.getClass(), mImage),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(mData))));
            return planes;
        }
    }
}
