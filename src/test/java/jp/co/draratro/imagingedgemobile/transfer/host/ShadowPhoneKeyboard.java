/*
 * Replaces Display.getRectSize so that a window's visible frame shrinks by the keyboard's height
 * while Robolectric's InputMethodManager shadow reports the soft input as visible.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Host part: the phone's on-screen keyboard. While it is up (an app's or a tapped field's
 * InputMethodManager.showSoftInput, until it is hidden), it covers the lower two fifths of the screen. Robolectric's
 * ShadowView gives a window the display's rect size as its visible frame (View.getWindowVisibleDisplayFrame), so that
 * size leaves the keyboard out, as a phone's visible frame does. Named in robolectric.properties.
 */
@Implements(Display.class)
public class ShadowPhoneKeyboard extends ShadowDisplay {
    @RealObject
    private Display mDisplay;

    @Implementation
    protected void getRectSize(Rect outSize) {
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        // Starts from the full display size in the display's current metrics.
        outSize.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        if (shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class)).isSoftInputVisible()) {
            // For a 1080 x 2400 display, 2400 * 2 / 5 = 960, so the bottom becomes 1440. Integer
            // division rounds down.
            outSize.bottom -= outSize.height() * 2 / 5;
        }
    }
}
