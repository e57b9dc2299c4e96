package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * This ViewPager can be lock/unlock for change frame by flick.
 */
public class FlickLockViewPager extends ViewPager {
    private boolean mLocked = false;

    public FlickLockViewPager(Context context) {
        super(context);
    }

    public FlickLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void lock() {
        // lock for changing page
        mLocked = true;
    }

    public synchronized void unlock() {
        // unlock for changing page
        mLocked = false;
    }

    /**
     * Synchronized so that lock and unlock calls from another thread are seen by touch handling.
     */
    private synchronized boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores all events while locked.
        return isLocked() ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Ignores all events while locked.
        return isLocked() ? false : super.onInterceptTouchEvent(event);
    }
}
