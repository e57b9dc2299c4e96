package com.draratro.imagingedge.textopt.pos;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.pos.lang.CommonPoS;
import com.draratro.imagingedge.textopt.pos.lang.EnglishPoS;
import com.draratro.imagingedge.textopt.pos.lang.JapanesePoS;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provide a few utility method for managing Word/Pos
 */
public final class PoSUtility {

    private PoSUtility() {
        super();
    }

    /**
     * Extract from a list of {@link PoSWord} the words ignoring positions and parts of speech
     * @param words array of {@link PoSWord}
     * @return the list of words
     */
    public static List<String> convertPosWords(List<PoSWord> words) {
        return convertPosWords(words, false);
    }

    /**
     * Extract from a list of {@link PoSWord} the words, ignoring positions and parts of speech
     * If <code>copyGaps</code> is true, gap and initial gap are also included into the
     * list
     *
     * @param words      array of {@link PoSWord}
     * @param copyGaps   whether to include gaps and initial gaps
     * @return the list of words
     */
    public static List<String> convertPosWords(List<PoSWord> words, boolean copyGaps) {
        // With copyGaps, each non-empty gap becomes its own entry, so the list can be longer than
        // the word count.
        List<String> wordsList = new ArrayList<>(words.size());
        for (PoSWord w : words) {
            if (copyGaps && !w.getInitialGap().isEmpty()) {
                wordsList.add(w.getInitialGap());
            }
            wordsList.add(w.getWord());
            if (copyGaps && !w.getGap().isEmpty()) {
                wordsList.add(w.getGap());
            }
        }
        return wordsList;
    }

    /**
     * Concatenate words, gap and initial gap in a single string
     *
     * @param words  array of {@link PoSWord}
     * @return concatenated string
     */
    public static String concatPosWords(List<PoSWord> words) {
        // Rebuilds text from stored gaps. For "Hello"(0..4) and "world"(6..10) with gap " ", the
        // result is "Hello world". Any text after the last word is kept only if that word's gap
        // holds it.
        StringBuilder builder = new StringBuilder();
        for (PoSWord w : words) {
            if (!w.getInitialGap().isEmpty()) {
                builder.append(w.getInitialGap());
            }
            builder.append(w.getWord());
            if (!w.getGap().isEmpty()) {
                builder.append(w.getGap());
            }
        }
        return builder.toString();
    }

    /**
     * Helper method to fetch the UTF8 length of an input string
     *
     * @param str input string
     * @return length in bytes
     */
    public static int getUtf8ByteLength(String str) {
        // Can differ from String.length(): "é" is one char but two UTF-8 bytes.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        return bytes.length;
    }

    /**
     * Compute and store gaps and initial gap between words
     *
     * @param words   array of {@link PoSWord}
     * @param str     original string as reference wile computing
     * @return the input array with gaps set
     */
    public static List<PoSWord> storeOriginalGaps(List<PoSWord> words, String str) {
        // sp and ep are used as byte offsets into the UTF-8 encoding, with ep inclusive. Gaps are
        // therefore cut from bytes, not chars.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);

        // Walks adjacent pairs only. An empty or single-word list never enters the loop; a lone
        // word gets its initial gap after the loop.
        for (int i = 0; i < words.size() && i < words.size() - 1; i++) {
            PoSWord w1 = words.get(i);
            PoSWord w2 = words.get(i+1);

            // Our sp is an index starting at 0 so w1.ep needs to be inrementd of 1
            // For instance w1.ep = "hello".length - 1 = 4
            if (w2.getSp() - (w1.getEp() + 1) > 0) {
                // For w1 at 0..4 and w2 at 6..10 this copies byte 5 only. For adjacent words the
                // existing gap is left as it was, not cleared.
                w1.setGap(new String(Arrays.copyOfRange(bytes, w1.getEp() + 1, w2.getSp()), StandardCharsets.UTF_8));
            }

            // Only the first word gets an initial gap: the bytes before its start.
            if (i == 0 && w1.getSp() > 0) {
                w1.setInitialGap(new String(Arrays.copyOfRange(bytes, 0, w1.getSp()), StandardCharsets.UTF_8));
            }
        }

        if (words.size() == 1 && words.get(0).getSp() > 0) {
            words.get(0).setInitialGap(new String(Arrays.copyOfRange(bytes, 0, words.get(0).getSp()), StandardCharsets.UTF_8));
        }

        // The words are changed in place; the same list is returned.
        return words;
    }

    /**
     * Clone a list of {@link PoSWord}
     * @param words the list to clone
     * @return a new list with cloned words
     */
    public static List<PoSWord> clonePosWords(List<PoSWord> words) {
        // The copies are new objects, so setters on a copy leave the source untouched. The field
        // values themselves are shared.
        List<PoSWord> newWords = new ArrayList<>(words.size());
        for (PoSWord w : words) {
            newWords.add(new PoSWord(
                w.getWord(),
                w.getPos(),
                w.getSp(),
                w.getEp(),
                w.getYomi(),
                w.getGap(),
                w.getInitialGap()));
        }
        return newWords;
    }

    /**
     * Return a PoS instance corresponding to specified value.
     * When no corresponding PoS is found fallback to {@link CommonPoS#Unclassified}.
     * For languages other than Japanese and English, a value that is not a
     * {@link CommonPoS} gives null.
     *
     * @param value PoS string value
     * @param lang  language of the value
     * @return the matching PoS
     */
    public static PoS fromValue(final String value, final Language lang) {
        // CommonPoS is tried first, so its names win over the language enums. Matching is by
        // exact, case-sensitive constant name. A null value makes valueOf throw
        // NullPointerException, which is not caught here.
        PoS pos;
        try {
            pos = CommonPoS.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            try {
                if (lang.getCode() == Language.Code.JA) {
                    pos = JapanesePoS.valueOf(value);
                } else if (lang.getCode() == Language.Code.EN) {
                    pos = EnglishPoS.valueOf(value);
                } else {
                    pos = null;
                }
            } catch (IllegalArgumentException ignored_in) {
                // Fallback on Unclassified
                pos = CommonPoS.Unclassified;
            }
        }
        return pos;
    }
}
