package jp.co.draratro.imagingedgemobile.transfer.common;

import android.view.View;

/**
 * This class is for extending onClickListener, it can skip double or multi click
 */
public abstract class  OnNoneDoubleClickListener implements View.OnClickListener {

    private long mLastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        // A click passes only if more than 1000 ms have passed since the last accepted click, and
        // dropped clicks do not reset the timer. For example, clicks at 0, 600 and 1200 ms: the
        // one at 600 is dropped and the one at 1200 passes.
        if (currentClickTime - mLastClickTime > 1000) {
            mLastClickTime = currentClickTime;
            onNoneDoubleClick(view);
        }
    }

    public abstract void onNoneDoubleClick(View view);
}
