/*
 * Turns an ExEditText found in a root view into a caption editor capped at a character limit,
 * which defaults to the IPTC caption tag length. The constructor makes taps on the root view focus
 * the field, put the caret at the end and show the keyboard, then wires a TextWatcherImpl, an
 * ExEditText callback and a focus listener. After each text change, limitLength cuts input that
 * pushes the text over the limit and shows a toast. Edits, IME commits, caret moves and back-key
 * presses are then forwarded to the CaptionEditListener. That listener must be set before caret
 * moves or show and hide requests arrive.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.StringTruncator;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * The editor of Caption
 */
public class CaptionEditView {
    public static final int MAX_LENGTH = IptcTag.DESCRIPTION_CAPTION.getIptcLength();
    /**
     * mMaxLength starts at MAX_LENGTH and can be changed with setCaptionEditViewOverLength.
     * MAX_LENGTH itself stays fixed.
     */
    private int mMaxLength = MAX_LENGTH;
    private final ExEditText mEditText;
    private CaptionEditListener mCaptionEditListener;

    /**
     * @param rootView the root of your activity's UI where caption editor is. When user click this, caption editor receives focus.
     */
    public CaptionEditView(View rootView) {
        mEditText = (ExEditText) rootView.findViewById(R.id.keyboard_input_edittext);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.requestFocus();
                mEditText.setSelection(mEditText.getText().length());
                KeyboardUtil.show(mEditText.getContext(), mEditText);
            }
        });
        initEditCaption();
    }

    public void setCaptionEditorEnable(boolean enable){
        mEditText.setEnabled(enable);
    }

    public void setCaptionEditListener(CaptionEditListener captionEditListener) {
        mCaptionEditListener = captionEditListener;
    }

    /**
     * Counts free slots under mMaxLength. Unless ignoreSelection is set, selected characters count
     * as free because typing replaces them. With limit 10 and "abcdef" with "cd" selected, the
     * result is 10 - (6 - 2) = 6, or 4 when the selection is ignored. The result is negative when
     * the text is over the limit.
     */
    public int getRemainingLength(boolean ignoreSelection) {
        int selectionLength = 0;
        if (!ignoreSelection) {
            int selectionStart = mEditText.getSelectionStart();
            int selectionEnd = mEditText.getSelectionEnd();
            selectionLength = Math.max(selectionStart, selectionEnd) - Math.min(selectionStart, selectionEnd);
        }
        return mMaxLength - (mEditText.getText().length() - selectionLength);
    }

    public String getCaptionData() {
        return mEditText.getText().toString();
    }

    public void deleteEditData() {
        mEditText.getEditableText().clear();
        mEditText.getText().toString();
    }

    public void setCaptionData(String text) {
        mEditText.setText(text);
    }

    /**
     * Paste a text blindly — it can paste over the selection
     * or insert it at the caret position.
     */
    public void insertCaptionData(String text) {
        // Start and end are equal when nothing is selected, so the text is simply inserted at the
        // caret. Any overflow is trimmed afterwards by limitLength in the watcher.
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        // always min, max — selection start may be after selection end
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * Paste a text on top of the current caption.
     */
    public void appendCaptionData(String text) {
        // Snapshot the free slots.
        int availableLength = MAX_LENGTH - mEditText.getText().length();
        // The room is counted against the constant MAX_LENGTH. A lower limit from
        // setCaptionEditViewOverLength is enforced afterwards by the watcher's limitLength.
        text = StringTruncator.truncateUnicodeStringOfCharCount(text, availableLength);

        // Append it.
        mEditText.append(text);
    }

    public int getSelectedPosition() {
        return mEditText.getSelectionStart();
    }

    public void clearFocus() {
        mEditText.clearFocus();
    }

    public void requestFocus() {
        mEditText.requestFocus();
    }

    private void initEditCaption() {
        // Fires after every edit, including edits made by this class through setText, replace or
        // append.
        mEditText.addTextChangedListener(new TextWatcherImpl(new TextWatcherImpl.Callback() {
            @Override
            public void afterTextChanged(String inputString, int startIndex, int endIndex, TextWatcherImpl.InputDiff inputDiff) {
                if (mEditText.getText() == null) {
                    return;
                }
                // The trim runs before the listener is notified, so the listener is called once
                // the overflow has been handled.
                if (mMaxLength < mEditText.length()) {
                    limitLength(inputString);
                }
                if (mCaptionEditListener != null) {
                    mCaptionEditListener.editViewerWatcher(inputString, startIndex, inputDiff);
                }
            }

            @Override
            public void decideIME(int startIndex) {
                if (mCaptionEditListener != null){
                    mCaptionEditListener.onDecideIME();
                }
            }
        }));

        mEditText.setCallback(new ExEditText.Callback() {
            @Override
            public void onClickBackkey(View view) {
                if (mCaptionEditListener != null) {
                    mCaptionEditListener.onClickBackkey();
                }
            }

            @Override
            public void onMoveCaret(int pos) {
                mCaptionEditListener.onMoveCaret(pos);
            }
        });

        // Losing focus hides the soft keyboard for this field.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtil.hide(v.getContext(), v);
                }
            }
        });
    }

    /**
     * Replaces oldString at start with newString and caps newString so the caption stays within
     * mMaxLength. The room is the free space, ignoring the selection, plus the length being
     * replaced. With limit 10, 8 characters of text and a 3-character oldString, the room is 2 + 3
     * = 5, so a 7-character newString is cut to 5 and a toast is shown. start must lie between 0
     * and the caption length, or StringBuilder.replace throws.
     */
    public void replaceCaptionData(String oldString, int start, String newString) {
        // Build a new caption string, and set it.
        StringBuilder newCaption = new StringBuilder(getCaptionData());
        int availableLength = getRemainingLength(true) + oldString.length();

        if (availableLength < newString.length()) {
            newString = newString.substring(0, availableLength);

            final Context context = mEditText.getContext();
            Toast.makeText(context,
                    context.getString(R.string.str_common_error_text_too_long_message, (mMaxLength + 1)),
                    Toast.LENGTH_LONG).show();
        }
        newCaption.replace(start, start + oldString.length(), newString);

        // Setting the whole text fires the watcher again before the caret is placed.
        setCaptionData(newCaption.toString());
        // Place the caret after the replaced text.
        moveCaretTo(start + newString.length());
    }

    /**
     * Clamps to the range 0 to the text length. For example, -3 becomes 0, and 50 on a
     * 10-character text becomes 10.
     */
    public void moveCaretTo(int position) {
        if (position < 0) {
            position = 0;
        } else if (mEditText.getText().length() < position) {
            position = mEditText.getText().length();
        }
        mEditText.setSelection(position);
    }

    public void moveCaretToEnd() {
        moveCaretTo(mEditText.getText().length());
    }

    public String getSelectedData() {
        return mEditText.getText().toString().substring(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
    }

    /**
     * Removes the overflow just before the caret, which is the tail of what was just typed.
     * deleteLen works out to -remainingLen. With limit 10, 12 characters and the caret at 9,
     * remainingLen is -2, so characters 7 and 8 are deleted.
     */
    private void limitLength(String inputString) {
        if (mEditText.getText() == null) {
            return;
        }
        int stringLen = inputString.length();
        int remainingLen = getRemainingLength(true);
        // Zero or more free slots means the text is within the limit and nothing is removed.
        if (remainingLen >= 0) {
            return;
        }
        int restNewStringLen = stringLen + remainingLen;

        // reduce over length string from EditText
        int deleteLen = stringLen - restNewStringLen;
        int selectEnd = mEditText.getSelectionEnd();
        mEditText.getText().delete(selectEnd - deleteLen, selectEnd);

        // set caret after deleting inputed string
        selectEnd = mEditText.getSelectionEnd();
        // Setting the plain string leaves the field without spans such as an IME composing region.
        // moveCaretTo then restores the caret position saved just before.
        mEditText.setText(mEditText.getText().toString());
        moveCaretTo(selectEnd);

        // The application context is used for the toast, so it does not depend on the edit field's
        // context.
        final Context context = ServalApplication.getInstance();
        Toast.makeText(context,
                context.getString(R.string.str_common_error_text_too_long_message, (mMaxLength + 1)),
                Toast.LENGTH_SHORT).show();
    }

    public void hideCaptionEditView() {
        mCaptionEditListener.onHideCaptionEditView();
    }

    public void showCaptionEditView(){ mCaptionEditListener.onShowCaptionEditView();}

    /**
     * Changes the limit used by getRemainingLength, limitLength and replaceCaptionData. Existing
     * text is not checked until the next edit.
     */
    public void setCaptionEditViewOverLength(int charlimit) {
        mMaxLength = charlimit;
    }

    public void setInputTypeMultiLine() {
        mEditText.setSingleLine(false);
    }

    public void setInputTypeClassText() {
        mEditText.setSingleLine(true);
    }
}
