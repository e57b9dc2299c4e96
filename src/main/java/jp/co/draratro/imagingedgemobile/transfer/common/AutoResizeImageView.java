/*
 * Recovers from a failed draw by decoding the last resource image again at a smaller size.
 * setImageResource records the resource id, and onDraw catches any exception thrown by the normal
 * draw. It then releases the bitmap it decoded before and shows a new one, decoded by ImageDecoder
 * with a sample size that doubles on each failure. onDetachedFromWindow also releases that bitmap.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * 描画に失敗した場合にリサイズして再表示するImageViewです。<br>
 * 描画時に例外が発生した場合、
 * 指定されたリソースをサンプルサイズを倍にしてデコードし直します。
 */
public class AutoResizeImageView extends AppCompatImageView {

    /**
     * -1 means no resource id came through setImageResource, so a failed draw cannot be retried.
     */
    private int mResId = -1;
    /**
     * Holds only the bitmap this view decoded itself; it is recycled before a replacement is
     * decoded and again on detach.
     */
    private Bitmap mBitmap;

    /**
     * リサイズDecodeSize.<br>
     * 描画に失敗するたびに2倍になる.
     */
    private int mSampleSize = 1;

    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        mResId = resId;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            DebugLogger.w(e.toString());

            if (mResId < 0) {
                DebugLogger.w("res id is not specified");
                return;
            }
            recycleBitmap();

            // The new bitmap is null when decoding threw IOException, which leaves the view empty.
            mBitmap = createResizedBitmap();
            setImageBitmap(mBitmap);
        }
    }

    private Bitmap createResizedBitmap() {
        // リサイズDecodeSizeを2倍にする
        mSampleSize *= 2;

        ImageDecoder.Source src = ImageDecoder.createSource(this.getResources(), mResId);

        Bitmap bitmap = null;
        try {
            bitmap = ImageDecoder.decodeBitmap(src, new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                    decoder.setTargetSampleSize(mSampleSize);
                }
            });
        } catch (IOException e) {
            DebugLogger.w(e.toString());
        }

        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleBitmap();
        super.onDetachedFromWindow();
    }

    private void recycleBitmap() {
        if (mBitmap != null) {
            // The drawable is cleared first so the view no longer refers to the bitmap when it is
            // recycled.
            setImageDrawable(null);

            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
