/*
 * Input filter that keeps typed or pasted text only when every character is a letter, digit or one
 * of the listed URI symbols.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter that accepts only characters allowed in a URI
 */

public class UriFilter implements InputFilter {
    private static final Pattern URI_PATTERN = Pattern.compile("^[a-zA-Z0-9!#$&'()*+,/:;=?@\\[\\]\\-._~]+$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // The whole source is checked, not only start to end; "a b" fails, so "" is returned and
        // nothing is inserted; an empty source (a deletion) also returns "".
        if (URI_PATTERN.matcher(source).matches()) {
            return source;
        } else {
            return "";
        }
    }
}
