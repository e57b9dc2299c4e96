package com.draratro.imagingedge.textopt.optimizer;

import com.draratro.imagingedge.textopt.TextOptLib;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;

import java.util.List;

/**
 * The Interface SentenceOptimizer.
 */
public interface SentenceOptimizer {

	/**
	 * Optimize and get the result corresponding to the sentence. 
	 *
	 * @param sentenceList the sentence list to be optimized
	 * @param library the library
	 * @return optimize result
	 * @throws TextOptLibException if the optimization fails
	 */
	List<TextOptResult> optimize(List<String> sentenceList, TextOptLib library) throws TextOptLibException;

    /**
     * Sets the optimizer delegate which can process the sentence at the next position in the filter flow.
     *
     * @param optimizer the optimizer delegate to be set
     */
    public void setOptimizerDelegate(SentenceOptimizer optimizer);
    
    /**
     * Gets the optimizer delegate which can process the sentence at the next position in the filter flow.
     *
     * @return the optimizer delegate
     */
    public SentenceOptimizer getOptimizerDelegate();
}
