/*
 * Checkable row layout whose background reflects both the checked flag and whether the row shows
 * MSC content or local content. useBackgroundForMscContent stores the content kind and sets a
 * plain color. setChecked then swaps in one of four rounded drawables chosen by both flags, and
 * onCreateDrawableState adds state_checked while the row is checked.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * チェック可能なRelativeLayout<br>
 * リストビューのItemLayoutとして使用することで
 * リスト項目をチェックした状態で表示することができます。
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mIsChecked;
    /**
     * Read by setChecked, so call useBackgroundForMscContent before setChecked to get the matching
     * drawable; it defaults to false, meaning local content.
     */
    private boolean mIsMscContent;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MSCコンテンツか端末のコンテンツ(ローカルコンテンツ)かによって背景色を変更する。<br>
     *
     * @param isMscContent true:MSCコンテンツ false:ローカルコンテンツ
     */
    public void useBackgroundForMscContent(boolean isMscContent) {
        this.mIsMscContent = isMscContent;
        setBackgroundColor(isMscContent ? ContextCompat.getColor(getContext(), R.color.msc_content_background) : ContextCompat.getColor(getContext(), R.color.local_content_background));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Each call replaces whatever background was set before, including the plain color from
        // useBackgroundForMscContent.
        this.mIsChecked = checked;

        if (checked) {
            setBackground(
                    mIsMscContent == true ? ContextCompat.getDrawable(this.getContext(), R.drawable.msc_content_selected_rounded) : ContextCompat.getDrawable(this.getContext(), R.drawable.local_content_selected_rounded));
        } else {
            setBackground(
                    mIsMscContent == true ? ContextCompat.getDrawable(this.getContext(), R.drawable.msc_content_background_rounded)
                            : ContextCompat.getDrawable(this.getContext(), R.drawable.local_content_background_rounded));
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the background follows the new state.
        setChecked(!mIsChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked fits when it is merged into the returned
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

}
