package com.draratro.csx.bda.actionlog.tool.creator;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Utility for getting {@link String} about ISO 3166 3-letter uppercase country code.
 */
public class CountryCode {
    /**
     * Gets ISO 3166 3-letter uppercase country code from {@link Locale#getISO3Country()}.
     *
     * @return ISO 3166 3-letter uppercase country code, or null if it is not available.
     */
    public static String iso3UpperCase() {
        String countryCode = null;

        try {
            // null only when the lookup throws. A default locale with no country gives an empty
            // string, not null.
            countryCode = Locale.getDefault().getISO3Country();
        } catch (final MissingResourceException ex) {
            //No three-letter country code is available for the default locale.
        }
        return countryCode;
    }
}
