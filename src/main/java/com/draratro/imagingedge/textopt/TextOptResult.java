/*
 * Holds the outcome of optimizing one sentence as a mutable bean filled through setters;
 * CorrectedWord records one replacement as an immutable pair.
 */
package com.draratro.imagingedge.textopt;

import java.util.List;

/**
 * One sentence's optimization: the sentence as given, the sentence after all optimizers, and the
 * words they replaced, in the order the chain replaced them.
 */
public class TextOptResult {

    /** Sentence handed to the optimizer. */
    private String originalSentence;

    /** Sentence after optimization. */
    private String optimizedSentence;

    /** Words replaced on the way from the original to the optimized sentence. */
    private List<CorrectedWord> correctedWords;

    /**
     * Null until setOriginalSentence is called; the same holds for the other two fields.
     */
    public String getOriginalSentence() {
        return originalSentence;
    }

    public void setOriginalSentence(String originalSentence) {
        this.originalSentence = originalSentence;
    }

    public String getOptimizedSentence() {
        return optimizedSentence;
    }

    public void setOptimizedSentence(String optimizedSentence) {
        this.optimizedSentence = optimizedSentence;
    }

    public List<CorrectedWord> getCorrectedWords() {
        return correctedWords;
    }

    public void setCorrectedWords(List<CorrectedWord> correctedWords) {
        // Stores the caller's list itself, so later changes to that list show through
        // getCorrectedWords.
        this.correctedWords = correctedWords;
    }

    /**
     * One replacement: the word found in the sentence and the dictionary word put in its place.
     */
    public static class CorrectedWord {

        /** Word as it stood in the sentence. */
        private final String originalWord;

        /** Dictionary word that replaced it. */
        private final String correctedWord;

        /**
         * Both words are stored as given; null is not rejected.
         */
        public CorrectedWord(String originalWord, String correctedWord) {
            this.originalWord = originalWord;
            this.correctedWord = correctedWord;
        }
    }
}
