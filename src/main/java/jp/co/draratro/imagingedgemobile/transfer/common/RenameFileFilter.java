/*
 * Input filter that rejects inserted text containing a yen sign, slash, backslash, colon,
 * asterisk, question mark, double quote, angle bracket or vertical bar.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class RenameFileFilter implements InputFilter {

    private static final Pattern FILE_PATTERN = Pattern.compile("^[^\\u00a5/\\\\:*?\"<>|]+$");

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        // The whole source is tested, so one forbidden character discards the entire inserted
        // chunk.
        if (FILE_PATTERN.matcher(source).matches()) {
            return source;
        }
        return "";
    }
}
