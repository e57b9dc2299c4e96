package com.draratro.imagingedge.textopt.optimizer.sentinel;

import com.draratro.imagingedge.textopt.TextOptLib;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implement a SentenceOptimizer that do nothing (return input as is)
 *
 * It has no delegate, so it can only be the last member of a chain.
 */
public class NoopOptimizer implements SentenceOptimizer {

    /**
     * Returns one result per input, in input order. Original and optimized are the same string,
     * and there are no corrected words.
     */
    @Override
    public List<TextOptResult> optimize(List<String> sentences, TextOptLib lib) throws TextOptLibException {
        List<TextOptResult> results = new ArrayList<>(sentences.size());
        for (String s : sentences) {
            TextOptResult r = new TextOptResult();
            r.setOptimizedSentence(s);
            r.setOriginalSentence(s);
            r.setCorrectedWords(Collections.emptyList());
            results.add(r);
        }
        return results;
    }

    /**
     * Always throws, because nothing can follow this optimizer in a chain.
     */
    @Override
    public void setOptimizerDelegate(SentenceOptimizer delegate) {
        throw new UnsupportedOperationException();
    }

    /**
     * Null marks the end of the chain.
     */
    @Override
    public SentenceOptimizer getOptimizerDelegate() {
        return null;
    }
}
