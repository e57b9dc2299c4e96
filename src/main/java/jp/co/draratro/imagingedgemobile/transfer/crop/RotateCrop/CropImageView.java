/*
 * Shows an image for cropping. A scaled-down bitmap sits in a thumbnail ImageView that the user
 * pans, pinches and rotates, a CropFrameView is drawn over it, and a second ImageView overlays a
 * region loaded from the source in more detail. After the first global layout, the view measures
 * itself and submits a task on a single-thread executor. That task reads the source size and
 * orientation, builds the thumbnail bitmap, then posts to the main thread to size and centre the
 * thumbnail and set up the frame. Gestures change the thumbnail's translation, layout size or
 * rotation, push it back so the frame stays covered, pass the new image rect to the frame view and
 * request a fresh detailed region. getCropImageInfo maps the frame's view-space centre and size
 * into source-image coordinates.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.math.MathUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropImageInfo;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.OriginalImageLoader;

public class CropImageView extends FrameLayout {

    /**
     * The view the user moves. Its translation, laid-out size and rotation are the geometry that
     * the other methods read back.
     */
    private ImageView mThumbImageView;
    /**
     * Overlay holding a region decoded from the source. It is hidden whenever the thumbnail moves
     * or resizes, because its content would no longer line up.
     */
    private ImageView mOriginalImageView;
    private CropFrameView mCropFrameView;
    /**
     * Rotation step applied together with the free angle. initFrame sets it back to ROTATE_0 and
     * setRotateRect replaces it.
     */
    private EnumRotateAngle mEnumRotateAngle = EnumRotateAngle.ROTATE_0;

    private Uri mCurrentUri;
    /**
     * Pending region load from the image loader. It is cancelled before each new request is made.
     */
    private Future mCurrentTaskFuture;

    private OriginalImageLoader mImageLoader;

    private ImageErrorCallback mCallback;
    /**
     * Set once the first layout has run. Until then setImage only stores the URI, and the layout
     * listener starts loading.
     */
    private boolean mIsInitialized = false;

    /**
     * Bitmap shown in the thumbnail view. It is kept while the URI stays the same and across saved
     * state, and cleared when a different URI is set, so the init task rebuilds it.
     */
    private Bitmap mHdBitmap;
    /**
     * Measured bounds of this view. It stays null until the first layout, and setAspectRatio stops
     * early while it is null.
     */
    private Rect mParentRect;
    /**
     * Thumbnail position and size right after initialisation. reset and getRotateRect rebuild
     * geometry from it.
     */
    private Rect mResetRect = new Rect();
    /**
     * Source dimensions as displayed, with width and height swapped when the orientation is
     * portrait. Many paths return early while this is null.
     */
    private Size mOriginalImageSize;
    private EnumImageOrientation mOriginalOrientation;

    /**
     * onScale keeps the thumbnail width between source width divided by the max scale and source
     * width divided by the min scale. With these defaults, a 4000 px wide source allows widths
     * from 400 to 4000.
     */
    private static final float DEFAULT_MAX_SCALE = 10.0f;
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final int DEFAULT_PADDING = 0;

    private float mMaxScale = DEFAULT_MAX_SCALE;
    private float mMinScale = DEFAULT_MIN_SCALE;

    /**
     * Kept in sync with the frame view through setFramePadding.
     */
    private Rect mFramePadding = new Rect();

    /**
     * A single worker thread, so init tasks run one at a time in submission order. It is shut down
     * on detach.
     */
    private ExecutorService mInitExecutor;
    private Future mInitImageTask;
    private EnumAspectRatio mCurrentAspect = EnumAspectRatio.FREE;

    /**
     * Set by touches and by non-reset angle changes, and cleared by reset. isMoved combines it
     * with the frame view's own flag.
     */
    private boolean mIsMoved = false;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the child layout and looks up the thumbnail, overlay and frame views that every
     * other method relies on.
     */
    public CropImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.delay_crop_view, this, true);

        mInitExecutor = Executors.newSingleThreadExecutor();
        mOriginalImageView = (ImageView) findViewById(R.id.crop_image_original_view);
        mThumbImageView = (ImageView) findViewById(R.id.crop_image_thumb_view);
        mCropFrameView = (CropFrameView) findViewById(R.id.crop_frame_view);

        // Styled attributes only exist when the view comes from XML. Otherwise the default scales
        // and zero padding remain.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
            initParam(typedArray);
            typedArray.recycle();
        }

        // Runs only for the first layout. It records the measured size, starts loading if a URI is
        // already set and marks the view initialised, then removes itself so later layouts do not
        // restart loading.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mParentRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
                initImage();
                mIsInitialized = true;
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Only the size and orientation go into the parcel. The bitmap is left on the application
     * instance and taken back in onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mOriginalImageSize = mOriginalImageSize;
        savedState.mOriginalOrientation = mOriginalOrientation;
        ServalApplication.getInstance().setCropThumbnail(mHdBitmap);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mOriginalImageSize = savedState.mOriginalImageSize;
        mOriginalOrientation = savedState.mOriginalOrientation;

        // Takes the bitmap back and clears the application's reference. Because mHdBitmap is then
        // non-null, the next init task reuses it instead of decoding again.
        mHdBitmap = ServalApplication.getInstance().getCropThumbnail();
        ServalApplication.getInstance().setCropThumbnail(null);
    }

    /**
     * Reads styleable entries by index: 4 is the max scale and 5 the min scale, and 1, 3, 2 and 0
     * are passed as left, top, right and bottom padding.
     */
    private void initParam(TypedArray typedArray) {
        setMaxScale(typedArray.getFloat(4,
                DEFAULT_MAX_SCALE));
        setMinScale(typedArray.getFloat(5,
                DEFAULT_MIN_SCALE));
        // left, top, right, bottom
        setFramePadding(
                typedArray.getDimensionPixelSize(1,
                        convertPixelSize(DEFAULT_PADDING)),
                typedArray.getDimensionPixelSize(3,
                        convertPixelSize(DEFAULT_PADDING)),
                typedArray.getDimensionPixelSize(2,
                        convertPixelSize(DEFAULT_PADDING)),
                typedArray.getDimensionPixelSize(0,
                        convertPixelSize(DEFAULT_PADDING))
                     );
    }

    /**
     * Multiplies by display density and rounds. For example, 8 at density 2.75 gives 22, and the
     * zero default stays 0.
     */
    private int convertPixelSize(float size) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(size * displayMetrics.density);
    }

    /**
     * Pans the thumbnail. distanceX and distanceY are the previous position minus the current one,
     * so subtracting them moves the image with the finger.
     */
    private GestureDetector mDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {
                    // The overlay is hidden first because it was positioned for the old
                    // translation.
                    if (mOriginalImageView.getVisibility() == View.VISIBLE) {
                        hideOriginalImageView();
                    }

                    float x = mThumbImageView.getTranslationX() - distanceX;
                    float y = mThumbImageView.getTranslationY() - distanceY;
                    mThumbImageView.setTranslationX(x);
                    mThumbImageView.setTranslationY(y);

                    // The order matters: the translation is clamped before the frame view gets the
                    // image rect, and the region request uses the clamped position. A request is
                    // made on every scroll event.
                    putBackIfNeed();
                    setImageRectToFrame();
                    requestLoadOriginalImage();
                    return true;
                }

                // Builds the image rect from the current translation and rotation, asks
                // FrameOutChecker how far the image must move to keep covering the frame, and adds
                // that offset to the translation.
                private void putBackIfNeed() {
                    ImageRect imageRect = CropViewUtils.createImageRect(mThumbImageView,
                            mEnumRotateAngle);

                    FrameOutChecker frameOutChecker = new FrameOutChecker(
                            mCropFrameView.getFrameRect(),
                            imageRect);
                    Size moveSize = frameOutChecker.getMoveThumbSize(mEnumRotateAngle);
                    int moveWidth = moveSize.getWidth();
                    int moveHeight = moveSize.getHeight();
                    mThumbImageView.setTranslationX(mThumbImageView.getTranslationX() + moveWidth);
                    mThumbImageView.setTranslationY(mThumbImageView.getTranslationY() + moveHeight);
                }
            }
                                                       );

    /**
     * Pinch zoom. It resizes the thumbnail while keeping its aspect ratio, limits the size by the
     * scale bounds and by the current frame, then shifts the image so the frame stays covered.
     */
    private ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Nothing can be scaled until the init task has read the source size.
                    if (mOriginalImageSize == null) {
                        return true;
                    }
                    if (mOriginalImageView.getVisibility() == View.VISIBLE) {
                        hideOriginalImageView();
                    }

                    // Height over width of the source. It is used to derive the scaled height from
                    // the clamped width.
                    float imageRatio = (float) mOriginalImageSize.getHeight()
                            / mOriginalImageSize.getWidth();

                    // maxWidth (source width over max scale) is the lower bound of the clamp and
                    // minWidth (source width over min scale) the upper bound. With a 6000 px
                    // source and scales 10 and 1, a 1000 px thumbnail pinched by 1.2 becomes 1200,
                    // which lies within 600 to 6000.
                    int maxWidth = Math
                            .round(mOriginalImageSize.getWidth() / mMaxScale);
                    int minWidth = Math
                            .round(mOriginalImageSize.getWidth() / mMinScale);
                    int scaledWidth = MathUtils.clamp(
                            Math.round(detector.getScaleFactor()
                                    * mThumbImageView.getWidth()),
                            maxWidth,
                            minWidth
                                                     );
                    int scaledHeight = Math
                            .round(scaledWidth * imageRatio);

                    // In free mode, the frame's current height-to-width ratio is used. Otherwise
                    // the preset ratio is used, so the fit check below matches the frame's actual
                    // shape.
                    Size frameSize = mCropFrameView.getFrameSize();
                    float aspectRatio;
                    if (mCurrentAspect.isFree()) {
                        aspectRatio = (float) frameSize.getHeight() / frameSize.getWidth();
                    } else {
                        aspectRatio = mCurrentAspect.getRatioYX();
                    }
                    Size maxFrameSize = CropViewUtils
                            .calcMaxFrameSize(new Size(scaledWidth, scaledHeight),
                                    aspectRatio,
                                    mThumbImageView.getRotation(),
                                    mEnumRotateAngle
                                             );
                    // If the scaled image could no longer hold a frame of the current size at this
                    // rotation, the size is replaced by what calcScaledImageSize derives from the
                    // frame size, aspect and rotation. This stops the image shrinking below the
                    // frame.
                    if (maxFrameSize.getWidth() < frameSize.getWidth()
                            || maxFrameSize.getHeight() < frameSize.getHeight()) {
                        Size defaultFrameSize = CropViewUtils
                                .calcScaledImageSize(frameSize,
                                        aspectRatio,
                                        1.0f / imageRatio,
                                        mThumbImageView.getRotation(),
                                        mEnumRotateAngle
                                                    );
                        scaledWidth = defaultFrameSize.getWidth();
                        scaledHeight = defaultFrameSize.getHeight();
                    }

                    // scaleImageView resizes the view and returns the translation it computed. The
                    // frame check uses those returned values, since the view's own size may not be
                    // updated until the next layout.
                    Pair<Float, Float> scaledTranslation = CropViewUtils
                            .scaleImageView(mThumbImageView,
                                    new Size(scaledWidth, scaledHeight));
                    FrameOutChecker frameOutChecker = new FrameOutChecker(
                            mCropFrameView.getFrameRect(),
                            CropViewUtils
                                    .createImageRect(scaledTranslation.first,
                                            scaledTranslation.second,
                                            new Size(scaledWidth, scaledHeight),
                                            mThumbImageView.getRotation(), mEnumRotateAngle));
                    Size moveSize = frameOutChecker.getMoveThumbSize(mEnumRotateAngle);

                    mThumbImageView
                            .setTranslationX(mThumbImageView.getTranslationX() + moveSize.getWidth());
                    mThumbImageView
                            .setTranslationY(mThumbImageView.getTranslationY() + moveSize.getHeight());
                    // The frame view gets a rect built from the final, shifted translation and the
                    // new size rather than from the view, whose width and height can still be the
                    // old ones.
                    mCropFrameView.setImageRect(
                            CropViewUtils.createImageRect(mThumbImageView.getTranslationX(),
                                    mThumbImageView.getTranslationY(), new Size(scaledWidth,
                                            scaledHeight),
                                    mThumbImageView.getRotation(), mEnumRotateAngle));
                    mCropFrameView.invalidate();
                    return true;
                }

                // The detailed region is loaded once when the pinch ends, not on every scale step.
                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    requestLoadOriginalImage();
                }
            }
                                                                    );

    /**
     * Every event goes to both detectors, so a pan and a pinch can be recognised from the same
     * stream. Any touch, even a tap, marks the view as moved, and returning true keeps the rest of
     * the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        mIsMoved = true;
        mDetector.onTouchEvent(motionEvent);
        mScaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Stops the loader, interrupts a running init task and shuts the executor down, so no init
     * work continues once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mImageLoader != null) {
            mImageLoader.finish();
        }
        if (mInitImageTask != null && !mInitImageTask.isDone()) {
            mInitImageTask.cancel(true);
        }
        mInitExecutor.shutdownNow();
    }

    /**
     * Start image initialize task.
     */
    private void initImage() {
        // A still-running init task is cancelled with interrupt so it stops at its next check.
        // Clearing the reference also makes requestLoadOriginalImage treat the view as not ready.
        if (mInitImageTask != null && !mInitImageTask.isDone()) {
            mInitImageTask.cancel(true);
            mInitImageTask = null;
        }
        if (mCurrentUri == null) {
            DebugLogger.d("setImage is not called yet.");
            return;
        }

        // The future is stored so that requestLoadOriginalImage, setAngle and the next initImage
        // can check whether initialisation has finished.
        mInitImageTask = mInitExecutor.submit(new InitImageTask());
    }

    /**
     * Runs on the worker thread. Thread.interrupted() is checked between stages so a cancel from
     * initImage or onDetachedFromWindow takes effect before the next costly step.
     */
    private class InitImageTask implements Runnable {

        @Override
        public void run() {
            if (Thread.interrupted()) {
                return;
            }
            initImageLoader();
            if (Thread.interrupted()) {
                return;
            }
            initOriginalImageInfo();
            // Stops when the options could not be read or the image reported no colour space. In
            // both cases the fields stay null.
            if (mOriginalImageSize == null || mOriginalOrientation == null) {
                return;
            }
            if (Thread.interrupted()) {
                return;
            }
            // An existing bitmap (same URI, or restored from saved state) is reused. Only a
            // missing one is decoded from the source.
            if (mHdBitmap == null) {
                mHdBitmap = CropViewUtils.createHdImage(mCurrentUri, mOriginalImageSize);
                if (mHdBitmap == null) {
                    DebugLogger.d("HD image create failed.");
                    return;
                }
            }
            // The fitted size is computed here but applied on the main thread, because view layout
            // params may only be changed there.
            final Size thumbSize = calcThumbSize(
                    new Size(mHdBitmap.getWidth(), mHdBitmap.getHeight()));

            // All view changes are posted to the main thread. The region request is posted again
            // as a separate message, so it runs after this runnable's size, bitmap and frame
            // changes have been made.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changeThumbImageViewSize(thumbSize.getWidth(), thumbSize.getHeight(),
                            mEnumRotateAngle.isPortrait());
                    mThumbImageView.setImageBitmap(mHdBitmap);
                    initFrame(thumbSize.getWidth(), thumbSize.getHeight());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestLoadOriginalImage();
                        }
                    });
                }
            });
        }

        /**
         * Keeps the existing loader when its URI string matches the current one. Otherwise it
         * finishes the old loader before creating one for the new URI.
         */
        private void initImageLoader() {
            if (mImageLoader == null) {
                mImageLoader = new OriginalImageLoader(mCurrentUri);
            } else {
                if (mCurrentUri.toString().equals(mImageLoader.getUri().toString())) {
                    // 同じ画像の場合は再作成しない
                    return;
                }
                mImageLoader.finish();
                mImageLoader = new OriginalImageLoader(mCurrentUri);
            }
        }

        /**
         * Skips the read when size and orientation are already known, which is the case after a
         * same-URI reload or a state restore.
         */
        private void initOriginalImageInfo() {
            if (mOriginalImageSize != null && mOriginalOrientation != null) {
                // 同じ画像の場合は情報を再取得しない
                return;
            }
            BitmapFactory.Options options = CropViewUtils.getBitmapOption(mCurrentUri);
            if (options == null) {
                DebugLogger.d("Original bitmap option get failed.");
                return;
            }
            // Without a colour space, the error callback fires on this worker thread and the
            // fields stay null, so run stops right after. For a portrait orientation, the raw size
            // is swapped: for example, outWidth 6000 and outHeight 4000 give Size(4000, 6000).
            if (options.outColorSpace == null) {
                mCallback.onErrorImage();
            } else {
                mOriginalOrientation = EnumImageOrientation.get(mCurrentUri);
                mOriginalImageSize = mOriginalOrientation.isPortrait() ?
                        new Size(options.outHeight, options.outWidth) :
                        new Size(options.outWidth, options.outHeight);
            }
        }
    }

    /**
     * Records the freshly centred thumbnail as the reset rect, sets the rotation step back to 0,
     * and gives the frame view that rect with the current aspect ratio, including one chosen
     * before layout.
     */
    private void initFrame(int imageWidth, int imageHeight) {
        int originX = Math.round(mThumbImageView.getTranslationX());
        int originY = Math.round(mThumbImageView.getTranslationY());
        mResetRect = new Rect(originX, originY, originX + imageWidth,
                originY + imageHeight);
        mEnumRotateAngle = EnumRotateAngle.ROTATE_0;
        mCropFrameView.initFrame(
                new ImageRect(mResetRect, mThumbImageView.getRotation(), mEnumRotateAngle),
                mCurrentAspect, mEnumRotateAngle);
    }

    /**
     * Computes which part of the source matches what is on screen and asks the loader to decode it
     * at the on-screen size. The result is placed over the thumbnail at the centre computed here.
     */
    private void requestLoadOriginalImage() {
        if (mInitImageTask == null || !mInitImageTask.isDone() || mOriginalImageSize == null) {
            // 初期化が完了していない場合は無視
            return;
        }
        // Only the latest request matters, so any earlier pending load is cancelled first.
        if (mCurrentTaskFuture != null) {
            mCurrentTaskFuture.cancel(true);
        }

        Rect imageRect = getThumbViewRect();

        //表示領域のRECTの中心を求める
        Point imageCenterPoint = new Point(imageRect.centerX(), imageRect.centerY());
        //本来画像が表示されるはずの位置を計算する
        Rect originalImageRect = CropViewUtils.createLoadOriginalRect(imageCenterPoint,
                mParentRect,
                mThumbImageView.getRotation()
                                                                         );
        //画像全体が写っている場合は画像全体を取得する
        originalImageRect = CropViewUtils.intersect(originalImageRect, imageRect);
        //画像を回転する前の中心を求める
        final Point rotatedCenter = CropViewUtils.getRotatePoint(
                new Point(originalImageRect.centerX(), originalImageRect.centerY()),
                new Point(imageRect.centerX(), imageRect.centerY()),
                mThumbImageView.getRotation()
                                                                );
        // The ratios are source pixels per thumbnail pixel on each axis. For example, a 6000 px
        // wide source shown 1000 px wide gives 6.0, and these ratios convert the visible rect into
        // a source rect.
        Rect rect = CropViewUtils
                .convertThumbRectToOriginalRect(
                        (double) mOriginalImageSize.getWidth()
                                / mThumbImageView.getWidth(),
                        (double) mOriginalImageSize.getHeight()
                                / mThumbImageView.getHeight(),
                        imageRect,
                        originalImageRect,
                        mOriginalOrientation
                                               );
        // The source rect is decoded to the size of the visible rect. A null result leaves the
        // overlay hidden, and a real bitmap is posted to the main thread before it touches the
        // view.
        mCurrentTaskFuture = mImageLoader
                .request(rect,
                        new Size(originalImageRect.width(), originalImageRect.height()),
                        new OriginalImageLoader.ResultListener() {
                            @Override
                            public void onComplete(final Bitmap bitmap) {
                                if (bitmap != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setOriginalImage(bitmap, rotatedCenter);
                                        }
                                    });
                                }
                            }
                        });
    }

    /**
     * Sizes the overlay to the bitmap and centres it on the given point. For example, an 800x600
     * bitmap at (500, 400) gets translation (100, 100). It copies the thumbnail's rotation so both
     * views line up.
     */
    private void setOriginalImage(Bitmap bitmap, Point imageCenterPoint) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = mOriginalImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mOriginalImageView.setLayoutParams(layoutParams);
        mOriginalImageView.setTranslationX(imageCenterPoint.x - width / 2);
        mOriginalImageView.setTranslationY(imageCenterPoint.y - height / 2);
        mOriginalImageView.setImageBitmap(bitmap);
        mOriginalImageView.setRotation(mThumbImageView.getRotation());
        mOriginalImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Set an image to view.
     *
     * @param uri image uri
     */
    public void setImage(Uri uri, ImageErrorCallback callback) {
        if (mCurrentUri != null && !mCurrentUri.equals(uri)) {
            mHdBitmap = null;
            mOriginalImageSize = null;
            mOriginalOrientation = null;
        }
        mCurrentUri = uri;
        mCallback = callback;
        if (mIsInitialized) {
            initImage();
        }
    }

    /**
     * The rotation is applied to the view at once. Resizing, shifting, frame update and region
     * reload happen only after initialisation has finished and the source size is known.
     */
    public void setAngle(final float angle, final boolean isReset) {
        if (!isReset) {
            mIsMoved = true;
        }
        mThumbImageView.setRotation(angle);
        if (mInitImageTask != null && mInitImageTask.isDone() && mOriginalImageSize != null) {
            // The size may grow so the frame still fits at the new angle. The returned size is
            // used below instead of the view's width, which updates only after layout.
            Size newSize = changeImageSizeIfNeed(angle);

            ImageRect imageRect = CropViewUtils.createImageRect(
                    mThumbImageView.getTranslationX(), mThumbImageView.getTranslationY(),
                    newSize, angle, mEnumRotateAngle);
            // isRotate true selects FrameOutChecker's rotation variant of the offset calculation.
            // The frame view then gets a rect built from the shifted translation.
            moveFrameIntoImage(imageRect, true);
            mCropFrameView.setImageRect(
                    CropViewUtils.createImageRect(mThumbImageView.getTranslationX(),
                            mThumbImageView.getTranslationY(), newSize, angle, mEnumRotateAngle));
            hideOriginalImageView();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestLoadOriginalImage();
                }
            });
        }
    }

    /**
     * Refits the thumbnail for the current rotation step. The size comes from the reset rect
     * rotated by mEnumRotateAngle, while the argument only supplies the angle set on the view. The
     * frame is then reset to cover the whole rotated image.
     */
    public void rotate90(EnumRotateAngle rotateAngle) {
        Size transformedSize = calcThumbSize(
                new Size(getRotateRect().width(), getRotateRect().height()));
        changeThumbImageViewSize(transformedSize.getWidth(), transformedSize.getHeight(),
                mEnumRotateAngle.isPortrait());
        mThumbImageView.setRotation(rotateAngle.getAngle());

        // For a portrait step the layout params were swapped, so the unrotated image size has its
        // width and height swapped back before the rect is built.
        Size imageSize = mEnumRotateAngle.isPortrait() ?
                new Size(transformedSize.getHeight(), transformedSize.getWidth()) :
                transformedSize;
        ImageRect imageRect = CropViewUtils.createImageRect(
                mThumbImageView.getTranslationX(), mThumbImageView.getTranslationY(),
                imageSize, rotateAngle.getAngle(), mEnumRotateAngle);
        mCropFrameView.setFrameRect(imageRect.getRotateRect());
        mCropFrameView.setImageRect(imageRect);
    }

    /**
     * Scales the given size by the factor calcDefaultScale returns for the frame view's available
     * rect, rounding each side. For example, a factor of 0.25 turns 4000x3000 into 1000x750.
     */
    private Size calcThumbSize(Size imageSize) {
        Size transformedSize = new Size(imageSize.getWidth(), imageSize.getHeight());
        Rect parviewRect = mCropFrameView.getAvailableRect();
        float scale = CropViewUtils.calcDefaultScale(
                new Size(parviewRect.width(), parviewRect.height()), transformedSize);
        int width = Math.round(transformedSize.getWidth() * scale);
        int height = Math.round(transformedSize.getHeight() * scale);
        return new Size(width, height);
    }

    /**
     * Moves the thumbnail, not the frame: it adds the offset that FrameOutChecker reports for the
     * given image rect to the current translation.
     */
    private void moveFrameIntoImage(ImageRect frameRect, boolean isRotate) {
        FrameOutChecker frameOutChecker = new FrameOutChecker(
                mCropFrameView.getFrameRect(), frameRect);
        Size moveSize = frameOutChecker
                .getMoveThumbSize(isRotate, mEnumRotateAngle);
        int moveWidth = moveSize.getWidth();
        int moveHeight = moveSize.getHeight();
        mThumbImageView
                .setTranslationX(mThumbImageView.getTranslationX() + moveWidth);
        mThumbImageView
                .setTranslationY(mThumbImageView.getTranslationY() + moveHeight);
    }

    /**
     * Returns the thumbnail's current size when the frame still fits inside the largest frame that
     * size allows at this angle. Otherwise it resizes the thumbnail to the size
     * calcScaledImageSize derives from the frame, updates the frame view's image rect and returns
     * that new size.
     */
    private Size changeImageSizeIfNeed(float angle) {
        float aspectRatioYX = mCropFrameView.getAspectRatioYX();
        // Source width over height, passed as the image's width-to-height ratio.
        float scaleYX = (float) mOriginalImageSize.getWidth()
                / mOriginalImageSize.getHeight();
        Size maxFrameSize = CropViewUtils
                .calcMaxFrameSize(new Size(mThumbImageView.getWidth(),
                                mThumbImageView.getHeight()),
                        aspectRatioYX, angle, mEnumRotateAngle);
        Rect frameRect = mCropFrameView.getFrameRect();
        if (frameRect.width() <= maxFrameSize.getWidth()
                && frameRect.height() <= maxFrameSize.getHeight()) {
            return new Size(mThumbImageView.getWidth(), mThumbImageView.getHeight());
        }
        Size defaultSize = CropViewUtils.calcScaledImageSize(
                new Size(frameRect.width(), frameRect.height()), aspectRatioYX, scaleYX, angle,
                mEnumRotateAngle);
        Pair<Float, Float> scaledTranslation = CropViewUtils
                .scaleImageView(mThumbImageView, defaultSize);

        mCropFrameView.setImageRect(
                CropViewUtils.createImageRect(scaledTranslation.first,
                    scaledTranslation.second, defaultSize, mThumbImageView.getRotation(), mEnumRotateAngle));
        return defaultSize;
    }

    /**
     * The ratio is stored even before layout, so initFrame uses it later.
     */
    public void setAspectRatio(EnumAspectRatio aspectRatio) {
        mCurrentAspect = aspectRatio;
        if (mParentRect == null) {
            //レイアウト変更前にAspectRatioが選択されたので画像読み込みすることが出来ない
            return;
        }

        if (mOriginalImageView.getVisibility() == View.VISIBLE) {
            hideOriginalImageView();
        }
        // A null result from the frame view means the image size is checked and the thumbnail
        // shifted here. Otherwise the returned offset is applied directly to the thumbnail.
        Size aspectMoveSize = mCropFrameView.setAspectRatio(aspectRatio);
        if (aspectMoveSize == null) {
            // The cast truncates the rotation. For example, 12.7 degrees is checked as 12, and
            // that angle is used only for this fit check.
            Size replacedSize = changeImageSizeIfNeed((int)mThumbImageView.getRotation());
            ImageRect afterImageRect = CropViewUtils.createImageRect(
                mThumbImageView.getTranslationX(), mThumbImageView.getTranslationY(),
                replacedSize, mThumbImageView.getRotation(), mEnumRotateAngle);
            moveFrameIntoImage(afterImageRect, false);
            mCropFrameView.setImageRect(
                CropViewUtils.createImageRect(mThumbImageView.getTranslationX(),
                    mThumbImageView.getTranslationY(), replacedSize, mThumbImageView.getRotation(), mEnumRotateAngle));
        } else {
            mThumbImageView
                .setTranslationX(mThumbImageView.getTranslationX() + aspectMoveSize.getWidth());
            mThumbImageView
                .setTranslationY(mThumbImageView.getTranslationY() + aspectMoveSize.getHeight());
            mCropFrameView.setImageRect(CropViewUtils.createImageRect(mThumbImageView, mEnumRotateAngle));
        }

        // Posted so the region request runs after the frame view has handled the new ratio.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLoadOriginalImage();
            }
        });

    }

    /**
     * Get crop image information.
     *
     * @return CropImageInfo
     */
    public CropImageInfo getCropImageInfo() {
        Point selectedFrameCenter = mCropFrameView.getFrameCenter();
        Size selectedFrameSize = mCropFrameView.getFrameSize();
        if (selectedFrameSize.getWidth() == 0 && selectedFrameSize.getHeight() == 0) {
            return null;
        }
        double xRatio =
                (double) mOriginalImageSize.getWidth() / mThumbImageView.getWidth();
        double yRatio =
                (double) mOriginalImageSize.getHeight() / mThumbImageView.getHeight();
        org.opencv.core.Point framePoint = translateOriginalPoint(selectedFrameCenter, xRatio,
                yRatio);
        int frameWidth;
        int frameHeight;

        // For example, a 300 px wide frame with xRatio 6.0 becomes 1800 source pixels.
        frameWidth = (int) Math.round(selectedFrameSize.getWidth() * xRatio);
        frameHeight = (int) Math.round(selectedFrameSize.getHeight() * yRatio);
        if (mOriginalOrientation.isPortrait()) {
            int tmp = frameWidth;
            // 回転しているとモデル側とframeWidthとframeHeightが逆になるため
            frameWidth = frameHeight;
            frameHeight = tmp;
        }

        // The rotated bounding rect of the crop in source pixels is used only to detect overhang
        // past the image edges.
        ImageRect frameRect = new ImageRect(framePoint, frameWidth, frameHeight,
                mThumbImageView.getRotation(), mEnumRotateAngle);
        // クロップする画像部分の計算をモデル側に合わせる
        Rect originalRect = frameRect.getRotateRect();
        framePoint.x = adjustOriginCenterX(originalRect, framePoint);
        framePoint.y = adjustOriginCenterY(originalRect, framePoint);
        // The view rotation is negated for the crop info, and the scale is fixed at 1.0 because
        // the size is already in source pixels.
        CropImageInfo cropInfo = new CropImageInfo(framePoint, frameWidth, frameHeight,
                -1f * mThumbImageView.getRotation(), 1.0, mOriginalOrientation);
        return cropInfo;
    }

    /**
     * Takes the point's offset from the thumbnail centre and undoes the view rotation in polar
     * form. It then scales by the per-axis ratios, adds the result to the source centre, and lets
     * the orientation map it.
     */
    private org.opencv.core.Point translateOriginalPoint(Point point, double xRatio,
            double yRatio) {
        Pair<Float, Float> imageViewCenter = new Pair<>(
                mThumbImageView.getTranslationX() + mThumbImageView.getWidth() / 2f,
                mThumbImageView.getTranslationY() + mThumbImageView.getHeight() / 2f);
        // ROTATEした時に回転するようにOriginalImageSizeから中心点を取得
        org.opencv.core.Point originalCenter = new org.opencv.core.Point(
                mOriginalImageSize.getWidth() / 2.0,
                mOriginalImageSize.getHeight() / 2.0);

        double x = point.x - imageViewCenter.first;
        double y = point.y - imageViewCenter.second;
        double distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // Subtracting the rotation turns the offset back to the unrotated image. For example, a
        // point 100 px right of centre at rotation 90 gives angle -π/2, so (0, -100), and with
        // ratio 6 that becomes (0, -600).
        double zeroXRad = Math.atan2(y, x) - Math.toRadians(mThumbImageView.getRotation());
        x = distance * Math.cos(zeroXRad);
        y = distance * Math.sin(zeroXRad);
        x = Math.round(x * xRatio);
        y = Math.round(y * yRatio);
        org.opencv.core.Point originalPoint = new org.opencv.core.Point(originalCenter.x + x,
                originalCenter.y + y);

        return mOriginalOrientation
                .getRotatedPoint(mOriginalImageSize, originalPoint);
    }

    /**
     * Uses the raw source width, swapped back for portrait. An overhang on the left moves the
     * centre right by that amount, for example left -50 gives +50. An overhang on the right moves
     * it left by the overhang plus 1, for example right 4030 in a 4000 px image gives -31. When
     * both sides overhang, only the left is corrected.
     */
    private double adjustOriginCenterX(Rect originRect, org.opencv.core.Point originCenter) {
        int imageWidth =
                mOriginalOrientation.isPortrait() ? mOriginalImageSize.getHeight() :
                        mOriginalImageSize.getWidth();
        if (originRect.left < 0) {
            int leftDiffValue = Math.abs(originRect.left);
            return originCenter.x + leftDiffValue;
        } else if (originRect.right >= imageWidth) {
            int rightDiffValue = originRect.right - imageWidth;
            return originCenter.x - rightDiffValue - 1.0;
        }
        return originCenter.x;
    }

    /**
     * Same rule as the X case on the vertical axis: a top overhang moves the centre down, a bottom
     * overhang moves it up by the overhang plus 1, and the top wins when both overhang.
     */
    private double adjustOriginCenterY(Rect originRect, org.opencv.core.Point originCenter) {
        int imageHeight =
                mOriginalOrientation.isPortrait() ? mOriginalImageSize.getWidth() :
                        mOriginalImageSize.getHeight();
        if (originRect.top < 0) {
            int topDiffValue = Math.abs(originRect.top);
            return originCenter.y + topDiffValue;
        } else if (originRect.bottom >= imageHeight) {
            int bottomDiffValue = originRect.bottom - imageHeight;
            return originCenter.y - bottomDiffValue - 1.0;
        }
        return originCenter.y;
    }

    private void setThumbImageViewTranslation(int x, int y) {
        mThumbImageView.setTranslationX(x);
        mThumbImageView.setTranslationY(y);
    }

    /**
     * Swaps width and height when the flag is set, then centres the view in the available rect
     * with integer division. For example, a 1000 px wide view in a 1080 px rect at left 0 gets
     * translation X 40.
     */
    private void changeThumbImageViewSize(int width, int height, boolean changeWidthHeight) {
        ViewGroup.LayoutParams layoutParams = mThumbImageView.getLayoutParams();
        layoutParams.width = changeWidthHeight ? height : width;
        layoutParams.height = changeWidthHeight ? width : height;
        mThumbImageView.setLayoutParams(layoutParams);
        Rect availableRect = mCropFrameView.getAvailableRect();
        int translationX = (availableRect.width() - layoutParams.width) / 2;
        int translationY = (availableRect.height() - layoutParams.height) / 2;
        setThumbImageViewTranslation(availableRect.left + translationX,
                availableRect.top + translationY);
    }

    /**
     * Drops the bitmap as well as hiding the view, so the old region is not kept while it is out
     * of date.
     */
    private void hideOriginalImageView() {
        mOriginalImageView.setImageBitmap(null);
        mOriginalImageView.setVisibility(View.GONE);
    }

    /**
     * Passes the frame view the image rect built from the thumbnail's current translation, size
     * and rotation.
     */
    private void setImageRectToFrame() {
        mCropFrameView.setImageRect(CropViewUtils.createImageRect(mThumbImageView, mEnumRotateAngle));
    }

    /**
     * Set available rect. available rect is the frame which image scrolls in.
     *
     * @param rect
     */
    public void setAvailableRect(Rect rect) {
        mCropFrameView.setAvailableRect(rect);
    }

    /**
     * Add limit rect. This rect is hole in parent view.
     *
     * @param rect
     */
    public void addLimitRect(Rect rect) {
        mCropFrameView.addLimitRect(rect);
        initImage();
    }

    /**
     * Set max scale. Image is scaled with instrinsic image size.
     *
     * @param maxScale
     */
    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    /**
     * Set min scale. Image is scaled with instrinsic image size.
     *
     * @param minScale
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /**
     * Stored here and passed on to the frame view. The arguments go into the Rect in left, top,
     * right, bottom order.
     */
    public void setFramePadding(int l, int t, int r, int b) {
        mFramePadding = new Rect(l, t, r, b);
        mCropFrameView.setFramePadding(mFramePadding);
    }

    public interface ImageErrorCallback {

        void onErrorImage();
    }

    /**
     * Restores the thumbnail to the size and position recorded in mResetRect. It also sets the
     * frame to the free ratio covering that rect, clears the frame view's moved flag and reloads
     * the region.
     */
    public void reset() {
        mIsMoved = false;
        if (mOriginalImageView.getVisibility() == View.VISIBLE) {
            hideOriginalImageView();
        }
        ViewGroup.LayoutParams layoutParams = mThumbImageView.getLayoutParams();
        layoutParams.width = mResetRect.width();
        layoutParams.height = mResetRect.height();
        mThumbImageView.setLayoutParams(layoutParams);
        mThumbImageView.setTranslationX(mResetRect.left);
        mThumbImageView.setTranslationY(mResetRect.top);
        mCropFrameView.setImageRect(new ImageRect(mResetRect, 0.f, mEnumRotateAngle));
        mCropFrameView.setAspectRatio(EnumAspectRatio.FREE);
        mCropFrameView.setFrameRect(mResetRect);
        mCropFrameView.resetMoved();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLoadOriginalImage();
            }
        });
    }

    public void moved() {
        mCropFrameView.moved();
    }

    /**
     * Stores the rotation step for later geometry, switches the frame to the free ratio and sets
     * it to the reset rect rotated by that step.
     */
    public void setRotateRect(EnumRotateAngle rotateAngle) {
        mEnumRotateAngle = rotateAngle;
        mCropFrameView.setAspectRatio(EnumAspectRatio.FREE);
        mCropFrameView.setEnumRotateAngle(mEnumRotateAngle);
        mCropFrameView.setFrameRect(getRotateRect());
    }

    /**
     * Builds the reset rect rotated by the current step's angle and returns its rotated bounding
     * rect.
     */
    private Rect getRotateRect() {
        ImageRect imageRect = new ImageRect(mResetRect,
                mEnumRotateAngle.getAngle(),
                mEnumRotateAngle
                                           );
        return imageRect.getRotateRect();
    }

    private int getPaddingWidth() {
        return mFramePadding.left + mFramePadding.right;
    }

    private int getPaddingHeight() {
        return mFramePadding.top + mFramePadding.bottom;
    }

    /**
     * -1 marks a null size or orientation. The write and read order of width, height and ordinal
     * must stay the same on both sides, and the ordinal relies on the enum's declaration order.
     */
    private static class SavedState extends View.BaseSavedState {

        private Size mOriginalImageSize;
        private EnumImageOrientation mOriginalOrientation;
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            int width = source.readInt();
            int height = source.readInt();
            int ordinal = source.readInt();
            mOriginalImageSize = width >= 0 && height >= 0 ? new Size(width, height) : null;
            mOriginalOrientation = ordinal >= 0 ? EnumImageOrientation.values()[ordinal] : null;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mOriginalImageSize != null ? mOriginalImageSize.getWidth() : -1);
            out.writeInt(mOriginalImageSize != null ? mOriginalImageSize.getHeight() : -1);
            out.writeInt(mOriginalOrientation != null ? mOriginalOrientation.ordinal() : -1);
        }
    }

    /**
     * Uses the rounded translation and the laid-out size. For example, translation (40.6, 100.2)
     * at 1000x750 gives (41, 100, 1041, 850).
     */
    private Rect getThumbViewRect() {
        Point position = new Point(Math.round(mThumbImageView.getTranslationX()),
                Math.round(mThumbImageView.getTranslationY()));
        Size size = new Size(mThumbImageView.getWidth(), mThumbImageView.getHeight());
        return new Rect(
                position.x,
                position.y,
                position.x + size.getWidth(),
                position.y + size.getHeight()
                       );
    }

    /**
     * True when this view saw a touch or non-reset angle change since the last reset, or when the
     * frame view reports its own move.
     */
    public boolean isMoved() {
        return mIsMoved || mCropFrameView.isMoved();
    }
}
