/*
 * Combines the outputs of two chained optimization passes into one result per sentence, linking
 * them by matching one pass's optimized text to the next pass's input text.
 */
package com.draratro.imagingedge.textopt.optimizer;

import com.draratro.imagingedge.textopt.TextOptResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class OptimizerUtility.
 */
public final class OptimizerUtility {
	
	/**
	 * Instantiates a new optimizer utility.
	 */
	private OptimizerUtility(){
		super();
	}
	
	/**
	 * Merge original with current results.
	 *
	 * @param originalResults the original results
	 * @param currentResults the current results
	 * @return merged result list
	 */
	public static List<TextOptResult> mergeResults(List<TextOptResult> originalResults, List<TextOptResult> currentResults) {
        List<TextOptResult> mergedResults = new ArrayList<>(originalResults.size());
        
		// Results are built in the order of originalResults. An original with no matching current
		// result is dropped, so the merged list can be shorter than originalResults. When several
		// current results match, only the first is used because of the break.
		for (TextOptResult originalResult : originalResults) {
			for (TextOptResult currentResult : currentResults) {
				if (originalResult.getOptimizedSentence().equals(currentResult.getOriginalSentence())) {
					// Example: "teh cat"→"the cat" merged with "the cat"→"the cats" gives "teh
					// cat"→"the cats", with the first pass's corrections listed before the
					// second's.
					TextOptResult mergedResult = new TextOptResult();
					mergedResult.setOriginalSentence(originalResult.getOriginalSentence());
					mergedResult.setOptimizedSentence(currentResult.getOptimizedSentence());
					List<TextOptResult.CorrectedWord> mergedCorrectedWords = new ArrayList<>();
					mergedCorrectedWords.addAll(originalResult.getCorrectedWords());
					mergedCorrectedWords.addAll(currentResult.getCorrectedWords());
					mergedResult.setCorrectedWords(mergedCorrectedWords);
					mergedResults.add(mergedResult);
					break;
				}
			}
		}
		
		return mergedResults;
	}
}
