/*
 * Decodes rectangles of one content URI's full-resolution image on a single background thread,
 * rotates each by the image's EXIF orientation and scales it to a requested size before calling
 * back. The constructor opens a BitmapRegionDecoder, request queues work, and finish shuts the
 * executor down and recycles the decoder, after which request returns null. With one worker,
 * requests run one at a time in submission order, and callbacks run on that worker thread.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumImageOrientation;

public class OriginalImageLoader {

    public interface ResultListener {
        void onComplete(Bitmap bitmap);
    }

    private Uri mUri;
    private BitmapRegionDecoder mDecoder;
    private ExecutorService mExecutor;
    private EnumImageOrientation mOrientation;

    public OriginalImageLoader(Uri uri) {

        mUri = uri;
        mExecutor = Executors.newSingleThreadExecutor();
        mOrientation = EnumImageOrientation.get(uri);

        ContentResolver cr = ServalApplication.getInstance().getContentResolver();
        try (ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri,"r")) {
            // When the descriptor is missing or opening fails, mDecoder stays null and every
            // request returns null.
            if (parcelFileDescriptor == null) {
                return;
            }
            mDecoder = BitmapRegionDecoder.newInstance(parcelFileDescriptor.getFileDescriptor(), true);
        } catch (IOException | IllegalArgumentException e) {
            DebugLogger.d("IOException detected. e: " + e);
        }
    }

    /**
     * 指定された矩形の範囲の元画像をデコーダーから切り出し、画像回転し、指定されたサイズにリサイズし、
     * listenerにBitmapを送付する。
     * @param rect 切り抜き範囲の矩形
     * @param size リサイズ後のサイズ
     */
    public Future request(Rect rect, Size size, ResultListener callback) {
        if (mExecutor == null || mDecoder == null || mExecutor.isShutdown()) {
            return null;
        }
        // Cancelling the returned Future with interruption stops the task at its checks before
        // decoding, after rotating and after scaling, and the bitmap made so far is recycled.
        return mExecutor.submit(new ImageLoadRunnable(rect, size, callback));
    }

    public void finish() {

        // shutdownNow interrupts a running task and drops queued ones, whose listeners are never
        // called.
        mExecutor.shutdownNow();
        if (mDecoder != null) {
            mDecoder.recycle();
        }
    }

    public Uri getUri() {
        return mUri;
    }

    private class ImageLoadRunnable implements Runnable {

        @Nonnull
        private ResultListener mListener;
        @Nonnull
        private Rect mRect;
        @Nonnull
        private Size mDstSize;

        ImageLoadRunnable(@Nonnull Rect rect, @Nonnull Size dstSize, @Nonnull ResultListener listener) {

            mRect = rect;
            mDstSize = dstSize;
            mListener = listener;
        }

        @Override
        public void run() {

            if (Thread.interrupted()) {
                DebugLogger.d( "cropTest    thread interrupted.");
                return;
            }
            // If finish recycled the decoder before this point, the listener gets null instead of
            // a decoded region.
            if (!mDecoder.isRecycled()) {
                /* 復元したデータをもとにBitmapオブジェクトを作成 */
                Bitmap decodeBitmap = mDecoder.decodeRegion(mRect, null);

                // The orientation comes from mOrientation, resolved once from the URI in the
                // constructor.
                int orientation = mOrientation.getExifOrientation();
                Bitmap rotBitmap = ThumbnailUtil.rotateBitmap(decodeBitmap, orientation);

                /* 割り込み */
                if (Thread.interrupted()) {
                    rotBitmap.recycle();
                    return;
                }

                /* 矩形からbitmapを作成 */
                if (mRect.width() != mDstSize.getWidth() || mRect.height() != mDstSize.getHeight()) {
                    // Scaling happens whenever the decoded rect's size differs from mDstSize, with
                    // filtering off; the intermediate bitmap is recycled because only the scaled
                    // one is passed on.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(rotBitmap, mDstSize.getWidth(), mDstSize.getHeight(), false);
                    rotBitmap.recycle();

                    /* 割り込み */
                    if (Thread.interrupted()) {
                        resizedBitmap.recycle();
                        return;
                    }
                    rotBitmap = resizedBitmap;
                }

                /* bitmapをリスナーに渡す */
                mListener.onComplete(rotBitmap);

            } else {
                mListener.onComplete(null);
            }
        }
    }
}
