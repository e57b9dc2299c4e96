/*
 * Holds one dictionary together with its words and their shortcuts, either built empty, handed in
 * as parts, or parsed straight from a JSON lexicon. DictionaryJsonParserImpl uses an instance as
 * its accumulator: it reads the dictionary id, appends to the lists returned by getWords and
 * getShortcuts, and calls existSameWord before each append. The getters return the live lists, so
 * every change a caller makes is seen by later calls on the same instance.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.dictionary;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryRealmObject;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.ShortcutDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

public class JsonParserItem {
    private DictionaryDTO mDictionaryDTO;
    private List<WordDTO> mWords;
    private List<ShortcutDTO> mShortcuts;

    public JsonParserItem() {
        mDictionaryDTO = new DictionaryDTO();
        mWords = new ArrayList<>();
        mShortcuts = new ArrayList<>();
    }

    public JsonParserItem(DictionaryDTO dictionaryDTO, List<WordDTO> words, List<ShortcutDTO> shortcuts) {
        mDictionaryDTO = dictionaryDTO;
        mWords = words;
        mShortcuts = shortcuts;
    }

    /**
     * Parse DictionaryDTO and WordDTO from Json
     * @param uuid String uuid
     * @param JsonString Json String to parse
     */
    public JsonParserItem(String uuid, String JsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .create();
        ParseJsonLexicon.Lexicon lexicon;
        lexicon = gson.fromJson(JsonString, ParseJsonLexicon.Lexicon.class);

        // The lists are created before the lexicon is read so that they stay empty but non-null
        // when the JSON has no words and the constructor returns early.
        mWords = new ArrayList<>();
        mShortcuts = new ArrayList<>();

        // dictionary
        DictionaryRealmObject dictionary = new DictionaryRealmObject();
        dictionary.setId(uuid);
        dictionary.setTitle(lexicon.title);
        dictionary.setCreatedBy(EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER.toString());
        // Genre is optional in the JSON; when it is absent the four genre fields of the dictionary
        // are simply not set.
        if (lexicon.genre != null) {
            dictionary.setGenreGroupId(lexicon.genre.genre_group_id);
            dictionary.setGenreGroupName(lexicon.genre.genre_group_name);
            dictionary.setGenreId(lexicon.genre.genre_id);
            dictionary.setGenreName(lexicon.genre.genre_name);
        }
        // One Date instance feeds both timestamps, so a freshly parsed dictionary has equal
        // creation and update times.
        Date currentDate = new Date();
        dictionary.setLastUpdate(currentDate);
        dictionary.setCreatedDate(currentDate);
        mDictionaryDTO = new DictionaryDTO(dictionary);

        // words
        if (lexicon.words == null) {
            return;
        }
        for (ParseJsonLexicon.word word : lexicon.words) {
            // Every word is tied to the given uuid as its dictionary id. Unlike
            // DictionaryJsonParserImpl, no length, emptiness or duplicate checks are made here.
            WordDTO wordData = new WordDTO(uuid, word.word, word.kana, EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER);
            String wordId = wordData.getId();
            mWords.add(wordData);

            // shortcuts
            if (null == word.shortcuts) {
                continue;
            }
            for (String shortcut : word.shortcuts) {
                // Null or empty shortcut strings are dropped, so ["a", "", "b"] yields two
                // shortcut records. Repeated strings are kept.
                if (!TextUtils.isEmpty(shortcut)) {
                    ShortcutDTO shortcutRealmObject = new ShortcutDTO(wordId, shortcut);
                    mShortcuts.add(shortcutRealmObject);
                }
            }
        }
    }

    public DictionaryDTO getDictionaryDTO() {
        return mDictionaryDTO;
    }

    public void setDictionaryDTO(DictionaryDTO dictionaryDTO) {
        mDictionaryDTO = dictionaryDTO;
    }

    public List<WordDTO> getWords() {
        return mWords;
    }

    /**
     * A linear scan over the words added so far. The word must match exactly; kana is compared
     * with TextUtils.equals, so two null kana count as equal. For example, ("cat", null) matches a
     * stored "cat" with null kana, but not one with kana "ko".
     */
    public boolean existSameWord(String word, String kana) {
        for (WordDTO wordDTO : mWords) {
            if (word.equals(wordDTO.getWord())
                    && TextUtils.equals(kana, wordDTO.getKana())) {
                return true;
            }
        }
        return false;
    }

    public List<ShortcutDTO> getShortcuts() {
        return mShortcuts;
    }
}
