/*
 * A TextWatcher that, after each change, gives its Callback the newly inserted substring with its
 * range, plus a character diff against the previous full text. It reports an IME commit when no
 * composing span remains. onTextChanged records the inserted range. afterTextChanged extracts the
 * substring, scans spans for the composing flag, computes the diff, then calls afterTextChanged
 * and decideIME in that order. mPrevInput keeps the last seen text for the next diff.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class TextWatcherImpl implements TextWatcher {
    private int mInputStartIndex;
    private int mInputEndIndex = 0;
    private String mPrevInput = "";
    private TextWatcherImpl.Callback mCallback;

    public TextWatcherImpl(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mInputStartIndex = start;
        // The end is start + count, so a pure deletion gives an empty range and inputString stays
        // "".
        mInputEndIndex = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputString = "";

        if (mInputStartIndex < mInputEndIndex) {
            inputString = s.toString().substring(mInputStartIndex, mInputEndIndex);
        }

        boolean isFix = true;
        // If any span carries the composing flag, the IME is still composing, so decideIME is
        // skipped until a change leaves no such span.
        Object[] objects = s.getSpans(0, s.length(), Object.class);
        if (objects != null) {
            for (Object o : objects) {
                int SPAN_COMPOSING = 256;
                if ((s.getSpanFlags(o) & SPAN_COMPOSING) == SPAN_COMPOSING) {
                    isFix = false;
                    break;
                }
            }
        }

        InputDiff inputDiff = getInputDiff(s.toString());

        if (mCallback != null) {
            mCallback.afterTextChanged(inputString, mInputStartIndex, mInputEndIndex, inputDiff);
            if (isFix) {
                mCallback.decideIME(mInputEndIndex);
            }
        }
    }

    /*
     * get diff both sides EditText for deciding whether you should move caret or not in ExEditText.java
     */
    private InputDiff getInputDiff(String inputString) {
        // Unchanged text gives an empty diff, which isExistDiff reads as no change. Going from
        // empty text reports the whole text as an addition at its end. For example, "" to "ab"
        // gives ("ab", 2, false).
        if (mPrevInput.equals(inputString)) {
            return new InputDiff("", 0, false);
        } else if (TextUtils.isEmpty(mPrevInput)) {
            mPrevInput = inputString;
            return new InputDiff(inputString, inputString.length(), false);
        } else {
            InputDiff inputDiff = mPrevInput.length() > inputString.length() ? getDiffWhenDelete(inputString) : getDiffWhenAdd(inputString);
            mPrevInput = inputString;
            return inputDiff;
        }
    }

    /**
     * Walks the old text and collects characters that do not match the new text shifted by the
     * count already collected. The position is the index of the last removed character. For
     * example, "abcd" to "abd" gives ("c", 2, true). A removed tail takes the else branch: "abc"
     * to "ab" gives ("c", 2, true).
     */
    private InputDiff getDiffWhenDelete(String inputString) {
        StringBuilder diffString = new StringBuilder();
        int diffPosition = 0;

        char[] currentString = mPrevInput.toCharArray();
        char[] newString = inputString.toCharArray();

        for (int i = 0; i < currentString.length; i++) {
            if (newString.length > i - diffString.length()) {
                if (currentString[i] != newString[i - diffString.length()]) {
                    diffString.append(currentString[i]);
                    diffPosition = i;
                }
            } else {
                diffString.append(currentString, i, currentString.length - i);
                diffPosition = i;
                break;
            }
        }
        return new InputDiff(diffString.toString(), diffPosition, true);
    }

    /**
     * Equal lengths also come here. "abd" to "abcd" collects "c" at i = 2, so the position is 3,
     * just after the insertion, and "d" then matches the old text. The result is ("c", 3, false).
     * Text added at the end takes the else branch: "ab" to "abcd" gives ("cd", 2 + 2 = 4, false).
     */
    private InputDiff getDiffWhenAdd(String inputString) {
        StringBuilder diffString = new StringBuilder();
        int diffPosition = 0;

        char[] currentString = mPrevInput.toCharArray();
        char[] newString = inputString.toCharArray();

        for (int i = 0; i < newString.length; i++) {
            if (currentString.length > i - diffString.length()) {
                if (newString[i] != currentString[i - diffString.length()]) {
                    diffString.append(newString[i]);
                    diffPosition = i + 1;
                }
            } else {
                diffString.append(newString, i, newString.length - i);
                diffPosition = i + diffString.length();
                break;
            }
        }
        return new InputDiff(diffString.toString(), diffPosition, false);
    }

    public interface Callback {
        void afterTextChanged(String inputString, int startIndex, int endIndex, InputDiff inputDiff);

        void decideIME(int startIndex);
    }

    public static class InputDiff {
        String mDiffString;
        int mDiffPosition;
        boolean mIsDelete;

        /**
         * startIndex is stored as the diff position. ExEditText compares that position with its
         * caret.
         */
        InputDiff(String inputString, int startIndex, boolean isDelete) {
            mDiffString = inputString;
            mDiffPosition = startIndex;
            mIsDelete = isDelete;
        }

        @Override
        public String toString() {
            return "DiffString: " + mDiffString + ", DiffPosition: " + mDiffPosition + ", isDelete: " + mIsDelete;
        }

        public String getDiffString() {
            return mDiffString;
        }

        public int getDiffPosition() {
            return mDiffPosition;
        }

        public boolean isDelete() {
            return mIsDelete;
        }


        /**
         * Returns whether there is a difference.
         */
        public boolean isExistDiff() {
            // An empty or null diff string means the text did not change.
            return !TextUtils.isEmpty(mDiffString);
        }
    }
}
