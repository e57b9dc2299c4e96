/*
 * Turns the device's default locale into a lowercase language code from a fixed list, and returns
 * "en" for any language not in that list.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class APIParamsUtil {

    private static final List<String> LANGUAGE_LIST = Arrays.asList(
            "en", "de", "es", "fr", "in", "it", "ja", "ko", "nb", "nl", "pl", "pt", "ru", "sv", "th", "tr", "vi", "zh");

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (!LANGUAGE_LIST.contains(language)) {
            return "en";

        } else if (language.equals("zh")) {
            // Chinese and Portuguese need the full tag. A zh-Hant-TW locale gives "zh-hant-tw",
            // which contains "zh-hant", so the result is "zh-hant". Every other zh tag yields
            // "zh-hans", and only tags containing "pt-br" yield "pt-br".
            String languageTag = Locale.getDefault().toLanguageTag().toLowerCase();
            return languageTag.contains("zh-hant") ? "zh-hant" : "zh-hans";

        } else if (language.equals("pt")) {
            String languageTag = Locale.getDefault().toLanguageTag().toLowerCase();
            return languageTag.contains("pt-br") ? "pt-br" : "pt";

        }
        return language;
    }
}
