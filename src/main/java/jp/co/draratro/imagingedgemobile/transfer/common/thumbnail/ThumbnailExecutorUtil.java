/*
 * Loads small thumbnails or larger screennails for ImageViews on a shared background thread pool
 * and posts the finished bitmaps to the main thread. Each request builds a ThumbnailRunnable that
 * stamps the view's tag with the file's URI string. The worker and the main-thread callback both
 * compare the view's current tag with that stamp and give up if the view has since been bound to
 * another file. Bitmaps come from stored files through ThumbnailUtil when present, otherwise they
 * are created and saved. The executor is built lazily by the first request and dropped by destroy,
 * so the next request builds a fresh one.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ArwOrientationReader;
import jp.co.draratro.imagingedgemobile.transfer.common.ImageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.ips.metadata.arw.TiffFormatException;

public class ThumbnailExecutorUtil {
    private static ThumbnailExecutorUtil sInstance;
    /**
     * Null until the first setThumbnail or setScreenNail call, and again after destroy.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    private final static int NUM_MIN_THREAD = 4;
    private final static int NUM_MAX_THREAD = 16;
    private final static int KEEP_ALIVE_TIME_MIN = 1;

    /**
     * One load request; its constructor runs on the caller's thread and touches the view, so
     * requests are expected from the UI thread.
     */
    private class ThumbnailRunnable implements Runnable {
        private ImageView mImageView;
        private PhotoFile mPhotoFile;
        private boolean mIsScreennail;
        /**
         * URI string used as the view's ownership stamp; for local files it is passed through
         * Uri.decode, so an escape such as %20 becomes a space, while other files keep the raw
         * string.
         */
        private String mTag;

        public ThumbnailRunnable(ImageView imageView, PhotoFile photoFile, boolean isScreennail) {
            mImageView = imageView;
            mPhotoFile = photoFile;
            mIsScreennail = isScreennail;

            if (mPhotoFile.isLocalFile()) {
                mTag = Uri.decode(mPhotoFile.getDocumentFile().getUri().toString());
            } else {
                mTag = mPhotoFile.getDocumentFile().getUri().toString();
            }

            // Clear the view only when it was showing a different file, so re-requesting the same
            // file keeps the current picture instead of blanking it.
            String beforeTag = (String) imageView.getTag();
            if (TextUtils.isEmpty(beforeTag) || !beforeTag.equals(mTag)) {
                imageView.setImageDrawable(null);
            }

            // Runs before setTag, giving internal files without a stored image an EXIF-embedded
            // preview while the worker runs.
            initImageView();
            // From here on, isImageViewRecycled treats this runnable as the view's owner until
            // another request retags it.
            imageView.setTag(mTag);
        }

        @Override
        public void run() {
            // The view was rebound before this task started, so the work is skipped.
            if (isImageViewRecycled()) {
                return;
            }
            if (!PhotoFileObserver.getInstance().exists(mPhotoFile)) {
                return;
            }

            if (mIsScreennail) {
                runWithScreennail();
            } else {
                runWithThumbnail();
            }
        }

        /**
         * Synchronous quick preview: it applies only to internal files that have no stored image
         * for the current mode, and is skipped when the EXIF read returns null.
         */
        private void initImageView() {
            if (!mPhotoFile.isInternalFile()) {
                return;
            }

            if (isExistsThumbnail()) {
                return;
            }
            Bitmap bitmap = ThumbnailUtil.getThumbnailFromExif(mPhotoFile.getFilePath());
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        private boolean isExistsThumbnail() {
            if (mIsScreennail) {
                return ThumbnailUtil.isExistScreennail(mPhotoFile);
            }
            return ThumbnailUtil.isExistThumbnail(mPhotoFile);
        }


        /**
         * Three cases: a stored screennail is decoded directly; for Sony RAW the screennail is
         * saved first, then that file is decoded; for other files a 240 bitmap is created, then
         * saved.
         */
        private void runWithScreennail() {
            Bitmap screennailBitmap = null;
            if (ThumbnailUtil.isExistScreennail(mPhotoFile)) {
                screennailBitmap = BitmapFactory.decodeFile(ThumbnailUtil.getScreennailFile(mPhotoFile, true).getPath());
            } else {
                if (mPhotoFile.isSonyRaw()) {
                    ThumbnailUtil.saveScreenNail(mPhotoFile);
                    screennailBitmap = BitmapFactory.decodeFile(ThumbnailUtil.getScreennailFile(mPhotoFile, true).getPath());
                } else {
                    screennailBitmap = ThumbnailUtil.createThumbnail(mPhotoFile, 240);
                    ThumbnailUtil.saveScreenNail(mPhotoFile);
                }
            }

            Bitmap resultBitmap = screennailBitmap;
            // Only RAW output is rotated; other formats are shown as decoded.
            if (mPhotoFile.isSonyRaw()) {
                resultBitmap = rotateRawBitmap(screennailBitmap);
            }
            final Bitmap bitmap = resultBitmap;
            // The view is updated on the main looper, and the tag is checked again because the
            // view may have been rebound while the bitmap was being decoded.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isImageViewRecycled()) {
                    return;
                }
                mImageView.setImageDrawable(null);
                // A null or recycled bitmap shows the broken-image drawable instead.
                if (bitmap == null || bitmap.isRecycled()) {
                    mImageView.setImageResource(R.drawable.take1_asset_broaken_image);
                } else {
                    mImageView.setImageBitmap(bitmap);
                }
            });
        }

        /**
         * If the screennail decode gave null, the full document is decoded instead. Orientation is
         * read from ARW metadata for local files and through ImageUtil otherwise, and any read
         * failure leaves it at 0 before rotateBitmap is called.
         */
        private Bitmap rotateRawBitmap(Bitmap sourceBitmap) {
            if (sourceBitmap == null) {
                sourceBitmap = createRawBitmapForDocumentFile();
            }

            int orientation = 0;
            try {
                if (mPhotoFile.isLocalFile()) {
                    orientation = ArwOrientationReader.INSTANCE.readArwOrientation(mPhotoFile);
                } else {
                    try {
                        orientation =
                                ImageUtil.getOrientation(ServalApplication.getInstance(), mPhotoFile.getDocumentFile());
                    } catch (IOException | IllegalArgumentException e) {
                        DebugLogger.w(e.toString());
                        orientation = 0;
                    }
                }
            } catch (IOException | IllegalArgumentException | TiffFormatException e) {
                DebugLogger.w(e.toString());
            }
            return ThumbnailUtil.rotateBitmap(sourceBitmap, orientation);
        }

        /**
         * Returns null after logging if the document cannot be opened or decoded.
         */
        private Bitmap createRawBitmapForDocumentFile() {
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.createBitmap(ServalApplication.getInstance(), mPhotoFile.getDocumentFile());
            } catch (IOException | IllegalArgumentException e) {
                DebugLogger.w(e.toString());
            }

            return bitmap;
        }

        /**
         * Thumbnail mode uses size 160 and reads the stored file via getScreennailFile with false.
         * Only internal files save the result, so other files are recreated on every request.
         */
        private void runWithThumbnail() {
            Bitmap thumbnailBitmap = null;
            if (ThumbnailUtil.isExistThumbnail(mPhotoFile)) {
                thumbnailBitmap = BitmapFactory.decodeFile(ThumbnailUtil.getScreennailFile(mPhotoFile, false).getPath());
            } else {
                thumbnailBitmap = ThumbnailUtil.createThumbnail(mPhotoFile, 160);
                if (mPhotoFile.isInternalFile()) {
                    ThumbnailUtil.saveThumbnail(mPhotoFile);
                }
            }

            final Bitmap bitmap = thumbnailBitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isImageViewRecycled()) {
                    return;
                }
                mImageView.setImageDrawable(null);
                if (bitmap == null || bitmap.isRecycled()) {
                    mImageView.setImageResource(R.drawable.take1_asset_broaken_image);
                } else {
                    mImageView.setImageBitmap(bitmap);
                }
            });
        }

        /**
         * True when the tag is empty or names another file, for example when a list row was reused
         * for a different item.
         */
        private boolean isImageViewRecycled() {
            final String str = (String) mImageView.getTag();
            if (TextUtils.isEmpty(str) || !str.equals(mTag)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThumbnailExecutorUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ThumbnailExecutorUtil();
        }
        return sInstance;
    }

    private ThumbnailExecutorUtil() {
    }

    private void initExecutor() {
        // Queued tasks are inserted at the head, so the newest request runs first
        mThreadPoolExecutor = new ThreadPoolExecutor(
                NUM_MIN_THREAD,
                NUM_MAX_THREAD,
                KEEP_ALIVE_TIME_MIN,
                TimeUnit.MINUTES,
                new LinkedBlockingDeque<Runnable>() {
                    // All four insertion methods add at the head, whichever one the executor uses.
                    // For example, if A, B and C are queued while every thread is busy, they run
                    // in the order C, B, A.
                    @Override
                    public void put(Runnable e) {
                        super.addFirst(e);
                    }

                    @Override
                    public boolean add(Runnable e) {
                        super.addFirst(e);
                        return true;
                    }

                    @Override
                    public boolean offer(Runnable e) {
                        return super.offerFirst(e);
                    }

                    @Override
                    public boolean offer(Runnable e, long timeout, TimeUnit unit) throws InterruptedException {
                        return super.offerFirst(e, timeout, unit);
                    }
                }
        );
    }

    /**
     * Thumbnail mode; if destroy was called, a new pool is built here.
     */
    public void setThumbnail(ImageView imageView, PhotoFile photoFile) {
        if (mThreadPoolExecutor == null) {
            initExecutor();
        }
        mThreadPoolExecutor.execute(new ThumbnailRunnable(imageView, photoFile, false));
    }

    /**
     * Same as setThumbnail but in screennail mode, which also rotates Sony RAW images.
     */
    public void setScreenNail(ImageView imageView, PhotoFile photoFile) {
        if (mThreadPoolExecutor == null) {
            initExecutor();
        }
        mThreadPoolExecutor.execute(new ThumbnailRunnable(imageView, photoFile, true));
    }

    public void destroy() {
        if (mThreadPoolExecutor == null) {
            return;
        }
        // shutdown still lets tasks that are already queued or running finish. Their main-thread
        // posts still check the tag before touching views.
        mThreadPoolExecutor.shutdown();
        mThreadPoolExecutor = null;
    }
}
