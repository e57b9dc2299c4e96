/*
 * Base item-click listener that passes a click on to onNoneDoubleItemClick only when more than one
 * second has passed since the last accepted click, and drops quicker repeats.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * This class is for extending onItemClickListener, it can skip double or multi click
 */
public abstract class OnNoneDoubleItemClickListener implements AdapterView.OnItemClickListener {

    private long mLastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentClickTime = System.currentTimeMillis();
        // The gap is measured from the last accepted click, so a tap 1000 ms later is dropped
        // while one at 1001 ms passes; mLastClickTime starting at 0 lets the first click through.
        if (currentClickTime - mLastClickTime > 1000) {
            mLastClickTime = currentClickTime;
            onNoneDoubleItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoneDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
