package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Shows one dot per page as a row of radio buttons that cannot be focused or clicked, with the
 * current page checked.
 */
public class ViewPagerIndicator extends RadioGroup {

    private int mCount;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        // The count is stored before the loop because setCurrentPosition clamps against it.
        mCount = count;
        // Old buttons are removed first, so a second call replaces the dots instead of adding
        // more.
        removeAllViews();
        for(int i = 0; i < count; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            radioButton.setButtonDrawable(R.drawable.view_pager_indicator);
            addView(radioButton);
        }
        // Passing -1 checks the first dot when there is at least one page, and none when count is
        // 0.
        setCurrentPosition(-1);
        // A single page or none gets no indicator; INVISIBLE keeps the space in the layout.
        if(mCount < 2) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Out-of-range positions are clamped: with 3 pages, 5 becomes 2 and -4 becomes 0; with 0 pages
     * the result is -1 and nothing is checked.
     */
    public void setCurrentPosition(int position) {
        if(position >= mCount) {
            position = mCount - 1;
        }
        if(position < 0) {
            position = (mCount > 0) ? 0 : -1;
        }
        if(0 <= position && position < mCount) {
            ((RadioButton) getChildAt(position)).setChecked(true);
        }
    }

}
