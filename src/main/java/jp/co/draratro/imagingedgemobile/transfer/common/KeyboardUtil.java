/*
 * Hides or shows the soft keyboard through InputMethodManager; showing is posted through a Handler
 * so it can run after a delay.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * This is a class for utility of keyboard.
 */
public class KeyboardUtil {
    /**
     * Does nothing for a null view; otherwise hides the keyboard for the view's window and clears
     * the view's focus.
     */
    public static void hide(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    public static void show(final Context context, final EditText editText) {
        show(context, editText, 0);
    }

    public static void show(final Context context, final EditText editText, int delayMillis) {
        Runnable showKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        // Handler() binds to the calling thread's Looper, so show must be called from such a
        // thread. A delay of 0 still defers the request until the current message finishes.
        Handler handler = new Handler();
        handler.postDelayed(showKeyboardRunnable, delayMillis);
    }
}
