package jp.co.draratro.imagingedgemobile.transfer.common.dictionary;

/**
 * A parsing interface for dictionaries.
 *
 */
public interface DictionaryJsonParser {
    /**
     * Returns the parsed lexicon, or null when its content fails validation.
     */
    ParseJsonLexicon.Lexicon parseJson(String jsonString);
}
