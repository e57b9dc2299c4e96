package jp.co.draratro.imagingedgemobile.transfer.common.dictionary;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.ShortcutDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

/**
 * Parse JSON to set as a dictionary.
 *
 */
public class DictionaryJsonParserImpl implements DictionaryJsonParser {
    /**
     * Duplicate checks run against this item, so words it held before parsing count as duplicates
     * too.
     */
    private JsonParserItem mJsonParserItem;
    private EnumDictionaryCreatedBy mDictionaryCreatedBy;

    public DictionaryJsonParserImpl(JsonParserItem jsonParserItem) {
        mJsonParserItem = jsonParserItem;
        mDictionaryCreatedBy = EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER;
    }

    /**
     * Parse Json
     * @param JsonString Imported Json String
     * @return Returns things with parsed Json
     */
    @Override
    public ParseJsonLexicon.Lexicon parseJson(@NonNull String JsonString) {
        DebugLogger.d();
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        ParseJsonLexicon.Lexicon lexicon;
        lexicon = gson.fromJson(JsonString, ParseJsonLexicon.Lexicon.class);

        // Returns null when validation fails, and callers treat that as a failed import.
        lexicon = parseUserDictionary(lexicon);
        return lexicon;
    }

    /**
     * Validate words
     * @param word Word to check
     * @return Whether the word is valid or not
     */
    private boolean isValidWord(@NonNull ParseJsonLexicon.word word) {
        // Empty or missing word text is rejected.
        if (TextUtils.isEmpty(word.word)) {
            DebugLogger.d("Word is null string");
            return false;
        }
        if (word.word.length() > DictionaryConstants.Word.MAX_LENGTH) {
            DebugLogger.d("Word length over limit");
            return false;
        }

        // A word is a duplicate only when both text and kana match. The same text with a different
        // kana is allowed.
        if (mJsonParserItem.existSameWord(word.word, word.kana)) {
            DebugLogger.d("Word And Read reduplication");
            return false;
        }
        return true;
    }

    /**
     * Parse dictionaries, words and shortcuts
     * @param lexicon Data that imported and converted into the data object
     * @return If "null" is returned, the import failed. Otherwise, the data object is returned.
     */
    private ParseJsonLexicon.Lexicon parseUserDictionary(@NonNull ParseJsonLexicon.Lexicon lexicon) {
        // Exactly MAX_COUNT (1000) words is accepted. 1001 words return null before any word is
        // added.
        DebugLogger.d();
        DictionaryDTO parseDictionaryDTO = mJsonParserItem.getDictionaryDTO();
        mJsonParserItem.setDictionaryDTO(parseDictionaryDTO);

        // When the maximum number of words is exceeded
        if (lexicon.words == null || lexicon.words.size() > DictionaryConstants.Word.MAX_COUNT) {
            DebugLogger.d("import word count over limit.");
            return null;
        }

        for (ParseJsonLexicon.word word : lexicon.words) {
            // When a later word makes this return null, entries already added for earlier words
            // stay in mJsonParserItem.
            if (!isValidWord(word)) {
                DebugLogger.d("word is invalid.");
                return null;
            }
            WordDTO wordDTO = new WordDTO(mJsonParserItem.getDictionaryDTO().getId(), word.word, word.kana, mDictionaryCreatedBy);
            // Adding the word before the next one is checked lets existSameWord catch repeats
            // within the same file. The word stays even if its shortcuts then fail.
            mJsonParserItem.getWords().add(wordDTO);

            List<String> shortcutsList = word.shortcuts != null ? word.shortcuts : new ArrayList<String>();
            if (!isValidShortcuts(shortcutsList)) {
                DebugLogger.d("shortcuts are invalid.");
                return null;
            }
            // Shortcuts are linked to their word through the id of the new WordDTO.
            addShortcuts(shortcutsList, wordDTO.getId());
        }
        return lexicon;
    }

    /**
     * Whether the string stored in "String add" is a null string
     * If this string is not a null string, add it to "List <String> list"
     * @param list Adds "String add" to this list.
     * @param add String to check
     */
    private void addList(@NonNull List<String> list, @NonNull String add) {
        if (TextUtils.isEmpty(add)) {
            return;
        }
        list.add(add);
    }

    /**
     * Add ShortcutDTO
     * @param shortcuts Add shortcuts to this list
     * @param wordId id of the word
     */
    private void addShortcuts(@NonNull List<String> shortcuts, @NonNull String wordId) {
        // Empty strings are stored as they are here. Only duplicates and length were checked.
        for (String shortcutStr : shortcuts) {
            ShortcutDTO shortcut = new ShortcutDTO(wordId, shortcutStr);
            mJsonParserItem.getShortcuts().add(shortcut);
        }
    }

    /**
     * Whether there are two or more same strings in 'shortcuts'
     * @param shortcuts Check this shortcuts
     * @return true (presence) / false (absence) of the same strings in "shortcuts"
     */
    private boolean hasDuplicateShortcut(@NonNull List<String> shortcuts) {
        // Duplicates are found by comparing the list size with the set size. For example,
        // ["a","b","a"] gives 3 against 2.
        final int shortcutCount = shortcuts.size();
        final Set set = new HashSet(shortcuts);
        final int setCount = set.size();
        return shortcutCount != setCount;
    }

    /**
     * Whether the characters in the shortcut are valid or not
     * @param shortcuts Shortcuts to check.
     * @return Whether the character string of the shortcut is valid or not
     */
    private boolean isValidShortcuts(@NonNull List<String> shortcuts) {
        // When the same strings are overlapped
        if (hasDuplicateShortcut(shortcuts)) {
            DebugLogger.d("duplicate shortcuts.");
            return false;
        }

        for (String shortcut : shortcuts) {
            // Stops at the first shortcut longer than MAX_LENGTH (100). Exactly 100 characters
            // passes.
            if (!isValidShortcut(shortcut)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the character string of the shortcut is valid or not
     * @param shortcut Shortcut to check.
     * @return Whether the character string of the shortcut is valid or not
     */
    private boolean isValidShortcut(@NonNull String shortcut) {
        // When the maximum shortcut length is exceeded
        if (shortcut.length() > DictionaryConstants.Word.MAX_LENGTH) {
            DebugLogger.d("over length shortcuts.");
            return false;
        }
        return true;
    }
}
