/*
 * One static helper asks the activity's default display for its real size, which fills a Point,
 * and copies x and y into a Size.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.graphics.Point;
import android.util.Size;
import android.view.Display;

/**
 * 画面サイズのユーティリティ
 */
public final class DisplayUtils {

    /**
     * No instances; the class only holds the static method.
     */
    private DisplayUtils() {
    }

    /**
     * The whole screen of the activity's display in pixels, system bars included, in the current
     * orientation: in landscape the width is the longer side.
     *
     * @param activity activity on the display
     * @return screen size
     */
    public static Size getScreenSize(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);
        return new Size(size.x, size.y);
    }
}
