/*
 * Shows one photo in a zoomable, tiled SubsamplingScaleImageView, but lets callers use scale
 * values measured against a fit-to-screen factor. setPhotoFile chooses the file to decode (a
 * generated screennail for Sony raw), then reads its orientation and size and loads it. That size
 * and the real display size give mAdjustment. Every Ex setter multiplies by mAdjustment before
 * calling the library, and scale callbacks divide by it, so callers only see screen-fit units.
 * Image load and layout changes recompute mAdjustment and reapply the stored max, double-tap and
 * pending scales.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.documentfile.provider.DocumentFile;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ArwOrientationReader;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ImageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.ips.metadata.arw.TiffFormatException;

public class CustomScaleView extends SubsamplingScaleImageView {

    public interface Callback {

        void onSingleTap(MotionEvent e);
        void onDoubleTap(MotionEvent e);

        void onScaleChanged(float scale);
        void onCenterChanged(PointF center);

        void onErrorImage();

    }

    /**
     * Receives taps, scale or center changes and image errors; the state listener and the error
     * paths call it without a null check, so it is set before an image is loaded or touched.
     */
    private @Nullable Callback mCallback;

    private @Nullable PhotoFile mPhotoFile;
    /**
     * Size of the decoded file as returned by ImageUtil.getImageSize for its orientation; a -1
     * dimension marks a size that could not be read.
     */
    private @Nullable Point mOrgImageSize;

    /**
     * When false, double taps still reach the Callback but are consumed before the library can
     * zoom.
     */
    private boolean mDoubleTapEnabled = true;

    private final @NotNull GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // GestureDetector confirms a single tap only once it is known not to start a double tap,
        // so a double tap never also fires onSingleTap.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mCallback != null) {
                mCallback.onSingleTap(e);
            }
            return super.onSingleTapConfirmed(e);
        }

        // Returning true marks the event handled, so onTouchEvent skips super and the library's
        // own double-tap zoom; the inherited false lets the zoom happen.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(mCallback != null) {
                mCallback.onDoubleTap(e);
            }
            if(mDoubleTapEnabled) {
                return super.onDoubleTap(e);
            } else {
                return true;
            }
        }
    };

    private final GestureDetector mGestureDetector;

    /**
     * Last scale in caller units (library scale / mAdjustment), replayed after a layout change; -1
     * until a scale has been set or reported.
     */
    private float mPendingScale = -1.0f;
    /**
     * Library scale that equals caller scale 1.0, i.e. the factor fitting the image to the
     * display; stays 1.0 until updateAdjustment has both a file and a size.
     */
    private float mAdjustment = 1.0f;

    private final @NotNull OnImageEventListener mOnImageEventListener = new OnImageEventListener() {
        @Override
        public void onReady() {
            DebugLogger.d("onReady");
        }

        @Override
        public void onImageLoaded() {
            // mAdjustment depends on the loaded size, so it is recomputed here and the stored
            // limits are converted again with the new factor.
            updateAdjustment();
            setMaxScaleEx(mMaxScaleEx);
            setDoubleTapZoomScaleEx(mDoubleTapZoomScaleEx);
            DebugLogger.d();
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            DebugLogger.d();
        }

        @Override
        public void onImageLoadError(Exception e) {
            DebugLogger.d();
        }

        @Override
        public void onTileLoadError(Exception e) {
            DebugLogger.d();
        }

        @Override
        public void onPreviewReleased() {
            DebugLogger.d();
        }
    };

    private final @NotNull OnStateChangedListener mOnStateChangedListener = new SubsamplingScaleImageView.DefaultOnStateChangedListener() {

        @Override
        public void onScaleChanged(float newScale, int origin) {
            super.onScaleChanged(newScale, origin);
            // Kept in caller units so a later layout change restores the same zoom, e.g. library
            // scale 0.36 with mAdjustment 0.18 is stored as 2.0.
            mPendingScale = newScale / mAdjustment;
            mCallback.onScaleChanged(newScale / mAdjustment);
        }

        @Override
        public void onCenterChanged(PointF newCenter, int origin) {
            super.onCenterChanged(newCenter, origin);
            mCallback.onCenterChanged(newCenter);
        }
    };

    /**
     * Max and double-tap zoom in caller units, kept so they can be multiplied again whenever
     * mAdjustment changes.
     */
    private float mMaxScaleEx = 1.0f;
    private float mDoubleTapZoomScaleEx = 1.0f;

    private final @NotNull OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            // Only a real bounds change recomputes the factor; the pending zoom is then restored
            // around the current center.
            if((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                updateAdjustment();
                setMaxScaleEx(mMaxScaleEx);
                setDoubleTapZoomScaleEx(mDoubleTapZoomScaleEx);
                setScaleAndCenterEx(mPendingScale, getCenter());
            }
        }
    };

    public CustomScaleView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnImageEventListener(mOnImageEventListener);
        addOnLayoutChangeListener(mLayoutChangeListener);
        setOnStateChangedListener(mOnStateChangedListener);
    }

    public CustomScaleView(Context context, AttributeSet attr) {
        super(context, attr);
        DebugLogger.d();
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnImageEventListener(mOnImageEventListener);
        addOnLayoutChangeListener(mLayoutChangeListener);
        setOnStateChangedListener(mOnStateChangedListener);
    }

    /**
     * Uses the real display size, not the view size: if the display's height/width ratio is at
     * most the image's, height fits (dh/ih), otherwise width fits (dw/iw). E.g. display 1080x2340
     * and image 6000x4000: 2.17 <= 0.67 is false, so mAdjustment = 1080/6000 = 0.18.
     */
    public void updateAdjustment() {
        if(mPhotoFile == null) {
            return;
        }
        if(mOrgImageSize == null) {
            return;
        }

        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);

        final float dw = size.x;
        final float dh = size.y;
        final float iw = mOrgImageSize.x;
        final float ih = mOrgImageSize.y;

        mAdjustment = (dh / dw <= ih / iw)?dh / ih:dw / iw;
    }

    public final void setScaleAndCenterEx(float scale, @Nullable PointF sCenter) {
        mPendingScale = scale;
        float subScale = scale * mAdjustment;
        setScaleAndCenter(subScale, sCenter);
    }

    /**
     * A null photoFile leaves the view unchanged. orgFile is only checked through setOrgImageSize;
     * mOrgImageSize is taken from the file actually displayed.
     */
    public void setPhotoFile(final PhotoFile photoFile, @Nullable PhotoFile orgFile, boolean resetOrgImageSize) {
        if(photoFile == null) {
            return;
        }

        if(resetOrgImageSize) {
            setOrgImageSize(orgFile);
        }
        mPhotoFile = photoFile;

        // Sony raw files are shown through their screennail, which is created here the first time
        // it is missing.
        if(mPhotoFile.isSonyRaw() && !ThumbnailUtil.isExistScreennail(mPhotoFile)) {
            ThumbnailUtil.saveScreenNail(mPhotoFile);
        }

        final DocumentFile targetFile = mPhotoFile.isSonyRaw()?
                FileUtil.createDocumentFile(ThumbnailUtil.getScreennailFile(mPhotoFile, true).getPath()):
                mPhotoFile.getDocumentFile();
        if(targetFile == null) {
            mCallback.onErrorImage();
            return;
        }

        // get orientation
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        Exception exception = null;
        try {
            orientation = getRawOrientation(mPhotoFile, targetFile);
            mOrgImageSize = ImageUtil.getImageSize(getContext(), targetFile, orientation);
        } catch (Exception e) {
            exception = e;
            DebugLogger.w(e.getLocalizedMessage());
        }

        // Reference comparison: a bad size is reported only when the shown file is the original
        // itself; otherwise the image is set only when a size was read and nothing threw.
        if(mPhotoFile == orgFile && noCorrectOrgImageSize(mOrgImageSize)) {
            mCallback.onErrorImage();
            return;
        } else if(mOrgImageSize != null && exception == null) {
            setOrientationEx(orientation);
            setImage(ImageSource.uri(targetFile.getUri()));
        }
    }

    private int getRawOrientation(final PhotoFile photoFile, final DocumentFile targetFile) throws IOException, TiffFormatException {
        DebugLogger.d();
        if(targetFile == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        // A local Sony raw file gives its orientation from the raw data itself; any other file
        // uses the decoded target, which is the screennail for raw.
        final int orientation = (photoFile.isSonyRaw() && photoFile.isLocalFile())?
                ArwOrientationReader.INSTANCE.readArwOrientation(photoFile):ImageUtil.getOrientation(getContext(), targetFile);
        DebugLogger.d(photoFile.getFileName() + " orientation: " + orientation);
        return orientation;
    }

    /**
     * Validates the original's size only: the size read is not stored, and its sole effect is
     * onErrorImage when the size is null or -1.
     */
    public void setOrgImageSize(PhotoFile orgFile) {
        if(orgFile == null) {
            return;
        }
        Point size = null;
        try {
            final DocumentFile orgDocFile = orgFile.isSonyRaw()?
                    FileUtil.createDocumentFile(ThumbnailUtil.getScreennailFile(orgFile, true).getPath()):
                    orgFile.getDocumentFile();
            final int orientation = ImageUtil.getOrientation(getContext(), orgDocFile);
            size = ImageUtil.getImageSize(getContext(), orgDocFile, orientation);
        } catch (Exception e) {
            DebugLogger.w(e.getLocalizedMessage());
        }
        if(noCorrectOrgImageSize(size)) {
            mCallback.onErrorImage();
        }
    }

    public void confirmErrorImage() {
        if(noCorrectOrgImageSize(mOrgImageSize)) {
            mCallback.onErrorImage();
        }
    }

    private boolean noCorrectOrgImageSize(final Point size) {
        return (size == null || size.x == -1 || size.y == -1);
    }

    /**
     * EXIF values with no library rotation, such as the mirrored ones, fall back to ORIENTATION_0.
     */
    public final void setOrientationEx(int orientation) {
        switch(orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
                setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                setOrientation(SubsamplingScaleImageView.ORIENTATION_180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                break;

            default:
                setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                break;
        }
    }

    public long getPhotoFileId() {
        return (mPhotoFile == null)?-1L:mPhotoFile.getId();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public final void setMaxScaleEx(float maxScale) {
        mMaxScaleEx = maxScale;
        // E.g. caller max 4.0 with mAdjustment 0.18 gives a library max of 0.72.
        float subMaxScale = mMaxScaleEx * mAdjustment;
        setMaxScale(subMaxScale);
    }

    public final void setDoubleTapZoomScaleEx(float doubleTapZoomScale) {
        mDoubleTapZoomScaleEx = doubleTapZoomScale;
        float subDoubleTapZoomScale = mDoubleTapZoomScaleEx * mAdjustment;
        setDoubleTapZoomScale(subDoubleTapZoomScale);
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        mDoubleTapEnabled = doubleTapEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; when a listener consumes it, the library's own
        // touch handling is skipped.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the library's decoded image data once the view leaves the window.
        this.recycle();
    }

}
