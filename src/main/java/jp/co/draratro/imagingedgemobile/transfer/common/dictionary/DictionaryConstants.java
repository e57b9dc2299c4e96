package jp.co.draratro.imagingedgemobile.transfer.common.dictionary;

/**
 * Define constants related to the dictionary.
 */
public class DictionaryConstants {

    /**
     * Disable instance generation.
     */
    private DictionaryConstants() {
    }

    /**
     * Maximum value used for the word
     */
    public static class Word {
        /**
         * Import limits. A file with more than MAX_COUNT words is rejected outright, and so is any
         * word or shortcut longer than MAX_LENGTH characters.
         */
        public static final int MAX_COUNT = 1000;
        public static final int MAX_LENGTH = 100;
    }

    /**
     * Maximum value used in the reading / shortcut
     */
    public static class Shortcut {
        public static final int MAX_COUNT = 10;
        public static final int MAX_LENGTH = 100;
    }

    /**
     * Maximum value used for dictionary data
     */
    public static class Dictionary {
        public static final int MAX_COUNT = 50;
        public static final int MAX_LENGTH = 40;
    }
}
