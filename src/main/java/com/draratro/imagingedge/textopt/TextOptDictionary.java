package com.draratro.imagingedge.textopt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * TextOptDictionary.
 *
 */
public class TextOptDictionary {

    /** Comparator for comparing score ascending order. */
    public static final Comparator<Vocabulary> VOCABULARY_COMPARATOR_SCORE_ASC = new Comparator<Vocabulary>() {
        // Null scores sort after all non-null scores.
        @Override
        public int compare(Vocabulary v1, Vocabulary v2) {
            if (v1.getScore() == null && v2.getScore() == null) {
                return 0;
            }
            if (v1.getScore() == null) {
                return 1;
            }
            if (v2.getScore() == null) {
                return -1;
            }
            return v1.getScore() - v2.getScore();
        }
    };

    /** Comparator for comparing score descending order. */
    public static final Comparator<Vocabulary> VOCABULARY_COMPARATOR_SCORE_DESC = new Comparator<Vocabulary>() {
        // Null scores also sort last here, not first, so descending is not the exact reverse of
        // ascending.
        @Override
        public int compare(Vocabulary v1, Vocabulary v2) {
            if (v1.getScore() == null && v2.getScore() == null) {
                return 0;
            }
            if (v1.getScore() == null) {
                return 1;
            }
            if (v2.getScore() == null) {
                return -1;
            }
            return v2.getScore() - v1.getScore();
        }
    };

    /** genreId */
    private String genreId;

    /** vocabularies */
    private List<Vocabulary> vocabularies;

    /**
     * Set genreId.
     *
     * @param genreId the genreId to set
     */
    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    /**
     * Get genreId.
     *
     * @return the genreId
     */
    public String getGenreId() {
        return genreId;
    }

    /**
     * Set vocabularies.
     *
     * @param vocabularies the vocabularies to set
     */
    public void setVocabularies(List<Vocabulary> vocabularies) {
        // The given list is sorted in place, so the caller's list is reordered and must be
        // mutable. Collections.sort is stable, so equal scores keep their input order.
        this.vocabularies = vocabularies;
        if (this.vocabularies != null) {
            Collections.sort(this.vocabularies, VOCABULARY_COMPARATOR_SCORE_DESC);
        }
    }

    /**
     * Get vocabularies.
     *
     * @return the vocabularies
     */
    public List<Vocabulary> getVocabularies() {
        return vocabularies;
    }

    /**
     * Convert to hiragana(Japanese).
     *
     * @param sentence String for conversion
     * @return Converted sentence
     */
    private static String toHiragana(String sentence) {
        if (Objects.isNull(sentence) || sentence.length() == 0) {
            return sentence;
        }
        // ASCII hyphen, the U+2010 to U+2015 dashes, minus and halfwidth prolonged mark all become
        // the katakana-hiragana long mark ー. This runs before the filter so those marks are not
        // dropped.
        sentence = sentence.replaceAll("[-\u2010-\u2015\u2212\uFF70]", "\u30FC");
        // Everything except hiragana, katakana and ー is removed, including kanji, Latin letters,
        // digits and spaces.
        sentence = sentence.replaceAll("[^\u3041-\u3094\u30A1-\u30F4\u30FC]", "");

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < sentence.length(); i++) {
            int letter = sentence.charAt(i);

            // Katakana sits 0x60 above hiragana, e.g. ア (0x30A2) minus 0x60 gives あ (0x3042). ー
            // (0x30FC) is outside this range and is kept as is.
            if (0x30A1 <= letter && letter <= 0x30F4) {
                letter = letter - (0x30A1 - 0x3041);
                result.append((char) letter);

            } else {
                result.append((char) letter);
            }
        }

        return result.toString();
    }

    /**
     * Word definition class.
     *
     */
    public static class Vocabulary {
        /** Word */
        private String word;

        /** Kana */
        private String kana;

        /** Score */
        private Integer score;

        /**
         * Constructor
         *
         * @param word
         * @param kana
         * @param score
         */
        public Vocabulary(String word, String kana, Integer score) {
            this.word = word;
            // Conversion to hiragana runs before normalization, so ゔ has its hiragana form when
            // the special kana are replaced.
            this.kana = normalizeSpecialKana(TextOptDictionary.toHiragana(kana));
            this.score = score;
        }

        /**
         * Set word.
         *
         * @param word the word to set
         */
        public void setWord(String word) {
            this.word = word;
        }

        /**
         * Set kana.
         *
         * @param kana the kana to set
         */
        public void setKana(String kana) {
            // The setter normalizes the same way as the constructor so kana stays comparable.
            this.kana = normalizeSpecialKana(TextOptDictionary.toHiragana(kana));
        }

        /**
         * Set score.
         *
         * @param score the score to set
         */
        public void setScore(Integer score) {
            this.score = score;
        }

        /**
         * Get word.
         *
         * @return the word
         */
        public String getWord() {
            return word;
        }

        /**
         * Get kana.
         *
         * @return the kana
         */
        public String getKana() {
            return kana;
        }

        /**
         * Get score.
         *
         * @return the score
         */
        public Integer getScore() {
            return score;
        }

    }

    /**
     * Returns normalized string by the replacing special kana.
     * NOTE: This logic is only valid for Japanese language.
     *
     * @param kana
     * @return normalized string
     */
    private static String normalizeSpecialKana(String kana) {
        if (Objects.isNull(kana) || kana.length() == 0) {
            return kana;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kana.length(); i++) {
            char ch = kana.charAt(i);
            // ゔ followed by a small vowel becomes one ba-row kana, and both characters are
            // consumed, e.g. ゔぃ gives び. A lone ゔ, or one at the end, becomes ぶ.
            if (ch == 'ゔ' || ch == 'ヴ') {
                if (i + 1 < kana.length()) {
                    if (kana.charAt(i + 1) == 'ぁ' || kana.charAt(i + 1) == 'ァ') {
                        sb.append('ば');
                        i++;
                    } else if (kana.charAt(i + 1) == 'ぃ' || kana.charAt(i + 1) == 'ィ') {
                        sb.append('び');
                        i++;
                    } else if (kana.charAt(i + 1) == 'ぅ' || kana.charAt(i + 1) == 'ゥ') {
                        sb.append('ぶ');
                        i++;
                    } else if (kana.charAt(i + 1) == 'ぇ' || kana.charAt(i + 1) == 'ェ') {
                        sb.append('べ');
                        i++;
                    } else if (kana.charAt(i + 1) == 'ぉ' || kana.charAt(i + 1) == 'ォ') {
                        sb.append('ぼ');
                        i++;
                    } else {
                        sb.append('ぶ');
                    }
                } else {
                    sb.append('ぶ');
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
