package com.draratro.imagingedge.textopt;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Language.
 *
 */
public final class Language {

    /**
     * LanguageCode
     */
    public enum Code {
        /** Unsupported */
        UNSUPPORTED,

        /** Japanese */
        JA,

        /** English */
        EN,
    }

    /** Language code string */
    private String lang;

    /** Text dictionary code */
    private Code code;

    /**
     * Private constructor.
     *
     * @param languageCode The target language code string
     *            (eg. "en", "ja"  => ISO 639 language abbreviation)
     */
    private Language(String languageCode) {
        // Only the language subtag is kept, so "en-US" becomes "en" and maps to EN.
        Locale locale = Locale.forLanguageTag(languageCode);
        this.lang = locale.getLanguage();
        // Chinese alone keeps its script, e.g. "zh-Hans" gives "zh-hans", so scripts stay apart.
        if (Locale.CHINESE.getLanguage().equals(this.lang) && Objects.nonNull(locale.getScript())) {
            this.lang = this.lang + "-" + locale.getScript().toLowerCase(Locale.ENGLISH);
        }
        
        // A language with no matching constant, such as "zh-hans", makes valueOf throw and is
        // stored as UNSUPPORTED.
        try {
            code = Code.valueOf(this.lang.toUpperCase(Locale.ENGLISH));
        } catch (Exception ex) {
            code = Code.UNSUPPORTED;
        }
    }

    /**
     * Create LanguageCode object
     *
     * Instantiate an object only if languageCode exists and is valid.
     * Otherwise return null.
     *
     * @param languageCode The target language code string
     * @return Language object or null
     */
    public static Language fromLanguageCode(String languageCode) {
        // Null or empty input gives null. Any other input gives an object, though its code may be
        // UNSUPPORTED.
        if (Objects.isNull(languageCode) || languageCode.isEmpty()) {
            return null;
        }

        return new Language(languageCode);
    }

    /**
     * Returns the list of supported text dictionary Code.
     *
     * @return list of supported text dictionary Code.
     */
    public static List<Code> getSupportedLanguages() {
        // Skipping index 0 drops UNSUPPORTED, so it must stay the first constant. The returned
        // list is a fixed-size view.
        return Arrays.asList(Code.values()).subList(1, Code.values().length);
    }

    /**
     * getLang.
     *
     * @return Language code string
     */
    public String getLang() {
        return this.lang;
    }

    /**
     * getCode.
     *
     * @return Text dictionary code
     */
    public Code getCode() {
        return this.code;
    }

}
