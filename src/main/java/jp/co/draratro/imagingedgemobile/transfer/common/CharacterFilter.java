/*
 * Input filter that drops an insertion only when every inserted character is one of ¥ / : * ? " <
 * > |.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class CharacterFilter implements InputFilter {
    private static final Pattern CHAR_PATTERN = Pattern.compile("^[¥\\/:*?\"<>|]+$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        if (CHAR_PATTERN.matcher(source).matches()) {
            // The empty string replaces the inserted text; mixed input such as "a:b" is returned
            // unchanged.
            return "";
        }
        return source;
    }
}
