/*
 * Input filter like UriFilter that also accepts whitespace, so typed or pasted text may hold
 * spaces, tabs or line breaks as well as URI characters.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter that accepts only characters allowed in a URI and whitespace
 */

public class UriFilterAndSpace implements InputFilter {
    private static final Pattern URI_PATTERN = Pattern.compile("^[a-zA-Z0-9!#$&'()*+,/:;=?@\\[\\]\\-._~\\s]+$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Any text made only of URI characters and whitespace is kept whole; one other character
        // makes the whole insertion "".
        if (URI_PATTERN.matcher(source).matches()) {
            return source;
        } else {
            return "";
        }
    }
}
