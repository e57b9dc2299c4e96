package com.draratro.imagingedge.textopt.pos.lang;

import com.draratro.imagingedge.textopt.pos.PoS;

/**
 * This enum defines the common part of speech
 * among all supported languages
 */
public enum CommonPoS implements PoS {
    /**
     * 句読点 Japanese PoS
     * PUNCT_MARK for Japanese and English
     * comma, hyphen, colon, dash, ellipsis
     */
    PunctuationMark,

    /**
     * 記号（括弧など） Japanese PoS
     * SYMBOL for Japanese and English
     * *, $, /, &, @...
     */
    Symbol,

    /**
     * This value is NOT part of the part of speech list.
     * It is meant to stand for unknown/reserved part of speech pos that are
     * not defined here or when an error occurs and a default value is used.
     */
    Unclassified,
    ;

    /**
     * Returns the constant name, the same string PoSUtility.fromValue matches with valueOf.
     * Renaming a constant changes which server values are recognized.
     */
    @Override
    public String getName() {
        return this.name();
    }
}
