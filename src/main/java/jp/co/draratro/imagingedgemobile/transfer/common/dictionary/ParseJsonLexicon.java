/*
 * Plain field holders that Gson fills from lexicon JSON; field names mirror the JSON keys, so
 * genre_group_id is read from the key of the same name.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.dictionary;

import java.util.List;

public class ParseJsonLexicon {
    public static class Lexicon {
        public String title;
        public double version;
        public String format;
        public genre genre;
        /**
         * Stays null when the key is absent; both readers check for that.
         */
        public List<word> words;
    }

    public static class genre {
        public String genre_group_id;
        public String genre_group_name;
        public String genre_id;
        public String genre_name;
    }

    public static class word {
        public String word;
        public String kana;
        public List<String> shortcuts;
    }
}
