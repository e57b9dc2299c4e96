/*
 * After every edit, removes all CR and LF characters from an EditText, so the field holds no line
 * break even when text is pasted. It must be added as a TextWatcher of the same EditText it was
 * built with, because afterTextChanged edits mEditText's text rather than the Editable it is
 * handed.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a single-line title or word field free of line breaks: any CR or LF typed or pasted into
 * the EditText is removed as soon as the text changes. The cursor stays where the user left it.
 */
public class IgnoreCarriageReturnFilter implements TextWatcher {
    private final EditText mEditText;

    public IgnoreCarriageReturnFilter(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable text = mEditText.getText();
        // Deleting from the end keeps the earlier indexes valid. Each delete calls the watchers
        // again, and that nested pass may already have removed the rest, so the index is checked
        // against the current length.
        for (int i = text.length() - 1; i >= 0; i--) {
            // For "a\r\nb", index 2 (LF) and then index 1 (CR) are deleted, leaving "ab".
            if (i < text.length() && (text.charAt(i) == '\n' || text.charAt(i) == '\r')) {
                text.delete(i, i + 1);
            }
        }
    }
}
