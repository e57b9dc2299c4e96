/*
 * Both touch entry points follow one pattern: return false while the lock is on, otherwise run
 * ViewPager's handling, logging and swallowing IllegalArgumentException.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * The content viewer's pager. While the swipe lock is on (a zoomed photo or the slide buttons are
 * shown), touches are not used to change the page. Pinch gestures on the CustomScaleView pages can
 * make ViewPager's touch handling throw IllegalArgumentException (pointer index out of range);
 * such an event is dropped instead of ending the app.
 */
public class HackyViewPager extends ViewPager {
    /**
     * Off by default; set by callers and read on every touch event.
     */
    private boolean mSwipeLock = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLock(boolean swipeLock) {
        mSwipeLock = swipeLock;
    }

    public boolean getSwipeLock() {
        return mSwipeLock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mSwipeLock) {
            // Not intercepting leaves the touch with the child views, so a zoomed page keeps its
            // gestures and the page does not change.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
            // false reports the event as not handled; the exception text goes to the warning log.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeLock) {
            // Not consuming here keeps a locked pager from dragging the page.
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            DebugLogger.w(e.toString());
            return false;
        }
    }
}
