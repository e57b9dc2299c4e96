/*
 * An EditText that reports back-key presses before the IME handles them, and reports caret moves
 * to a Callback. It tries to report only moves that typing does not explain. Its own
 * TextWatcherImpl flags real text changes, so the next onSelectionChanged skips its report. Each
 * diff is compared with the stored caret position, and a move is reported only when the edit lands
 * somewhere other than right next to it. After a committed IME input, a caret that lands elsewhere
 * is reported too.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import org.opencv.core.Range;

public class ExEditText extends AppCompatEditText {
    private Callback mCallback;
    /**
     * Set by the watcher when the text differs from mPrevText. The next onSelectionChanged reads
     * it and then clears it.
     */
    private boolean mIsTextChanged = false;
    private String mPrevText = "";
    private Range mSelectedRange = new Range(0, 0);
    private int mCurrentPos = 0;

    public ExEditText(Context context) {
        super(context);
        setTextChangedListener();
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextChangedListener();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down of back is reported, so one press reports once. The event still goes
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mCallback != null) {
                mCallback.onClickBackkey(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Reports the end that moved, checking the end first. For example, going from (2,2) to
        // (5,5) reports 5. Nothing is reported when the selection change follows a text change.
        if (mCallback != null && !mIsTextChanged) {
            if (mSelectedRange.end != selEnd) {
                mCallback.onMoveCaret(selEnd);
                mCurrentPos = selEnd;
            } else if (mSelectedRange.start != selStart) {
                mCallback.onMoveCaret(selStart);
                mCurrentPos = selStart;
            }
        }

        // The range is recorded whether or not a report was made, so the next comparison uses the
        // latest selection.
        mSelectedRange = new Range(selStart, selEnd);
        mIsTextChanged = false;
    }

    public interface Callback {
        void onClickBackkey(View view);
        void onMoveCaret(int pos);
    }

    /*
     * Watches text changes to keep track of the caret position.
     */
    private void setTextChangedListener() {
        addTextChangedListener(new TextWatcherImpl(new TextWatcherImpl.Callback() {
            @Override
            public void afterTextChanged(String inputString, int startIndex, int endIndex, TextWatcherImpl.InputDiff inputDiff) {
                mIsTextChanged = !TextUtils.equals(mPrevText, inputString);
                mPrevText = inputString;
                if (mCallback == null) {
                    return;
                }
                if (isMoveCaret(inputDiff)) {
                    mCallback.onMoveCaret(inputDiff.getDiffPosition());
                }
                if (inputDiff.isExistDiff()) {
                    setCurrentPos(inputDiff.getDiffPosition());
                }
            }

            @Override
            public void decideIME(int startIndex) {
                if (mCurrentPos != startIndex) {
                    // After a text change, a caret one past the old position is the normal result
                    // of typing one character, so it is not reported.
                    if (mCallback != null & !(mIsTextChanged && mCurrentPos + 1 == startIndex)) {
                        mCallback.onMoveCaret(startIndex);
                    }
                }
                setCurrentPos(startIndex);
            }

            private boolean isMoveCaret(TextWatcherImpl.InputDiff inputDiff){
                if (!inputDiff.isExistDiff()) {
                    return false;
                }
                if (inputDiff.isDelete()) {
                    // Deleting one character before the caret puts the diff at mCurrentPos - 1,
                    // and typing one character puts it at mCurrentPos + 1. Anything else counts as
                    // a caret move. For example, with the caret at 4, typing "x" gives diff
                    // position 5, so nothing is reported.
                    return inputDiff.getDiffPosition() != mCurrentPos - 1;
                } else {
                    return inputDiff.getDiffPosition() != mCurrentPos + 1;
                }
            }
        }));
    }
    private void setCurrentPos(int startIndex) {
        mCurrentPos = startIndex;
        mSelectedRange = new Range(mCurrentPos, mCurrentPos);
    }

    /**
     * A negative length is clamped to 0, and this filter replaces any filters already set.
     */
    public void setMaxLength(int length) {
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(Math.max(length, 0))
        });
    }

    /**
     * Only negative positions are clamped, and larger positions go to setSelection as they are.
     */
    public void moveCaretTo(int position) {
        if (position <= 0) {
            position = 0;
        }
        setSelection(position);
    }

    public void moveCaretToEnd() {
        moveCaretTo(getText().length());
    }

    /**
     * min and max order the bounds, so a selection made backwards still gives the selected text.
     */
    public String getSelectedData() {
        return getText().toString().substring(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
