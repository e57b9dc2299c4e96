package com.draratro.imagingedge.textopt.pos;

import java.util.Objects;

/**
 * Implements a word category and related informations
 */
public class PoSWord {

    /**
     * the word itself
     */
    private String word;

    /**
     * the word part of speech
     */
    private PoS pos;

    /**
     * position of the beginning of the word into incoming sentence
     */
    private Integer sp;

    /**
     * position of the end of the word into incoming sentence
     */
    private Integer ep;

    /**
     * yomigana, PoSWord "reading"
     */
    private String yomi;

    /**
     * stores the gap from here to next PoSWord
     */
    private String gap;

    /**
     * stores the gap from the beginning to this PoSWord
     * only the first PoSWord in the list has a non-empty initialGap.
     */
    private String initialGap;

    /**
     * Default Constructor
     * @param aWord        word
     * @param aPoS         word Part of Speech (morphological information)
     * @param aSp        word position into source sentence (beginning)
     * @param aEp        word position into source sentence (end)
     * @param aYomi        word yomi
     * @param aGap        gap that follows the word
     * @param aInitialGap initial gap that sets this word at the correct offset relative to the sentence beginning
     */
    public PoSWord(
        String aWord,
        PoS aPoS,
        Integer aSp,
        Integer aEp,
        String aYomi,
        String aGap,
        String aInitialGap) {

        // Null gaps become empty strings so callers can call isEmpty() without null checks. Word,
        // pos, sp, ep and yomi may stay null.
        word = aWord;
        pos = aPoS;
        sp = aSp;
        ep = aEp;
        yomi = aYomi;

        if (aGap != null) {
            gap = aGap;
        } else {
            gap = "";
        }

        if (aInitialGap != null) {
            initialGap = aInitialGap;
        } else {
            initialGap = "";
        }
    }

    /**
     * Leaves yomi null and both gaps empty.
     */
    public PoSWord(String aWord, PoS aPoS, Integer aSp, Integer aEp) {
        this(aWord, aPoS, aSp, aEp, null);
    }

    public PoSWord(String aWord, PoS aPoS, Integer aSp, Integer aEp, String aYomi) {
        this(aWord, aPoS, aSp, aEp, aYomi, null, null);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public PoS getPos() {
        return pos;
    }

    public void setPos(PoS pos) {
        this.pos = pos;
    }

    /**
     * sp and ep are boxed and may be null. PoSUtility.storeOriginalGaps does arithmetic on them,
     * which throws NullPointerException when either is null.
     */
    public Integer getSp() {
        return sp;
    }

    public void setSp(Integer sp) {
        this.sp = sp;
    }

    public Integer getEp() {
        return ep;
    }

    public void setEp(Integer ep) {
        this.ep = ep;
    }

    public String getYomi() {
        return yomi;
    }

    public void setYomi(String yomi) {
        this.yomi = yomi;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getInitialGap() {
        return initialGap;
    }

    public void setInitialGap(String initialGap) {
        this.initialGap = initialGap;
    }

    /**
     * Compares all seven fields, gaps included, so the same word with different gaps is unequal.
     * Because of the getClass() check, a subclass instance never equals a PoSWord.
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject == null || getClass() != anObject.getClass()) {
            return false;
        }
        PoSWord that = (PoSWord) anObject;

        return Objects.equals(word, that.word) && Objects.equals(pos, that.pos)
            && Objects.equals(sp, that.sp) && Objects.equals(ep, that.ep)
            && Objects.equals(yomi, that.yomi) && Objects.equals(gap, that.gap)
            && Objects.equals(initialGap, that.initialGap);
    }

    /**
     * Uses the same fields as equals. Changing any field of a word held in a HashSet or used as a
     * map key changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(word, pos, sp, ep, yomi, gap, initialGap);
    }
}
