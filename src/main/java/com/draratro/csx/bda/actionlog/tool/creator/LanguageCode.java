package com.draratro.csx.bda.actionlog.tool.creator;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Utility for getting {@link String} about ISO 639 3-letter lowercase language code.
 */
public class LanguageCode {
    /**
     * Gets ISO 639 3-letter lowercase language code from {@link Locale#getISO3Language()}.
     *
     * @return ISO 639 3-letter lowercase language code, or null if it is not available.
     */
    public static String iso3LowerCase() {
        String langCode = null;

        try {
            // null only when the lookup throws. A default locale with no language gives an empty
            // string, not null.
            langCode = Locale.getDefault().getISO3Language();
        } catch (final MissingResourceException ex) {
            //No three-letter language code is available for the default locale.
        }
        return langCode;
    }
}
