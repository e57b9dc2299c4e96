/*
 * Corrects likely misrecognized nouns in a batch of sentences by replacing them with close
 * dictionary words, then hands the corrected text to the next optimizer in the chain and merges
 * both results. optimize sends the whole batch to a text-analysis web API for part-of-speech
 * tokens. It first tries a pass that fuses adjacent nouns and symbols into one candidate, and
 * falls back to a per-token pass when that corrects nothing. A candidate matches a vocabulary word
 * when their readings (Japanese kana or English Double Metaphone codes) and their spellings are
 * both within language-specific edit-distance limits. Token start and end byte offsets are shifted
 * as replacements change lengths.
 */
package com.draratro.imagingedge.textopt.optimizer.editdist;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.TextOptDictionary;
import com.draratro.imagingedge.textopt.TextOptLib;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.optimizer.OptimizerUtility;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizer;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizerFactory;
import com.draratro.imagingedge.textopt.optimizer.sentinel.NoopOptimizer;
import com.draratro.imagingedge.textopt.pos.PoSUtility;
import com.draratro.imagingedge.textopt.pos.PoSWord;
import com.draratro.imagingedge.textopt.pos.lang.CommonPoS;
import com.draratro.imagingedge.textopt.pos.lang.EnglishPoS;
import com.draratro.imagingedge.textopt.pos.lang.JapanesePoS;
import com.draratro.imagingedge.textopt.webapi.TextAnalyzeApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.language.DoubleMetaphone;

/**
 * The Class EditDistSentenceOptimizer.
 */
public class EditDistSentenceOptimizer implements SentenceOptimizer {

	/** The Constant LOGGER. */
	private final static Logger LOGGER = Logger.getLogger(EditDistSentenceOptimizer.class.getName());

	/**
	 * Raises the Double Metaphone code length cap above the library default of 4, so long words
	 * get their full code and the phonetic distance compares whole words.
	 */
	private static final int DOUBLEMETAPHONE_MAXCODELEN = 1000;
	
	/** The Optimizer delegate. */
	private SentenceOptimizer delegate = new NoopOptimizer();
	
	/** Dictionary to be applied for optimization */
	private final TextOptDictionary dict;
	
	/** Language setting */
	private final Language lang;
	
	/** Server Setting for the WebAPI */
    private final TextOptServerSetting serverSetting;

    /** Server Credentials for the WebAPI */
    private final TextOptServerCredentials serverCredentials;
    
	/**
	 * Copies the factory's settings once, so later with* calls on the factory do not change this
	 * instance. lang is dereferenced on every optimize call, and create rejects a null language
	 * before constructing this.
	 */
	public EditDistSentenceOptimizer(SentenceOptimizerFactory builder) {
		super();
		dict = builder.getDictionary();
		lang = builder.getLanguage();
		serverSetting = builder.getServerSetting();
		serverCredentials = builder.getServerCredentials();
	}
	
	@Override
	public List<TextOptResult> optimize(List<String> sentenceList, TextOptLib library) throws TextOptLibException {
		
		// Unsupported languages and missing or empty vocabularies skip this pass, so the delegate
		// receives the unmodified sentences and its results are returned as they are.
		if (lang.getCode() == Language.Code.UNSUPPORTED) {
			LOGGER.warning("Unsupported Language for editdist optimize functionality ! Specified :" + lang.getLang() + " Only support :"+ Language.getSupportedLanguages());
			return delegate.optimize(sentenceList, library);
		}

		if (dict == null || dict.getVocabularies() == null || dict.getVocabularies().isEmpty()) {
			LOGGER.warning("Dictionary or Vocabularies is null or empty ! Set both to use editdist optimize functionality.");
			return delegate.optimize(sentenceList, library);
		}
	
		try {
			//perform sentence analyze
			TextAnalyzeApi api = new TextAnalyzeApi(serverSetting, serverCredentials, lang, sentenceList);
			// One request covers the whole batch. The analyzed sentences are read by index i
			// below, so the API must return one token list per input sentence, in the same order.
			api.execute();
			
			//get analyzed results as sentence in form of POSword list
			//which has one on one relation to input sentence list
			
			//list of vocabulary from dictionary
			List<TextOptDictionary.Vocabulary> vocabularies = dict.getVocabularies();
			// The set gives a fast check for words already in the dictionary, which are never
			// replaced. The list keeps dictionary order, which decides the winner when several
			// entries match.
			Set<String> vocabWords = new HashSet<>();
			for (TextOptDictionary.Vocabulary vocabulary : vocabularies) {
				vocabWords.add(vocabulary.getWord());
			}
			
			List<TextOptResult> optimizedResultList = new ArrayList<TextOptResult>(sentenceList.size());
			List<List<PoSWord>> analyzedSentences = api.getAnalyzedSentences();
			for (int i = 0; i < sentenceList.size(); i++) {
				
				String sentence = sentenceList.get(i);
				List<PoSWord> analyzedSentence = analyzedSentences.get(i);
				//pickup the noun-series from analyzed sentence and replacing with nearest candidate from dictionary
				TextOptResult result = optimizePerWordCombinations(sentence, analyzedSentence, vocabularies, vocabWords);
				// The per-word pass runs only when the combined-noun pass corrected nothing, so a
				// sentence never gets both kinds of correction.
				if (!result.getCorrectedWords().isEmpty()) {
					optimizedResultList.add(result);
				} else {
					optimizedResultList.add(optimizePerWord(sentence, analyzedSentence, vocabularies, vocabWords));
				}
			}
			
			List<String> optimizedList = new ArrayList<>(optimizedResultList.size());
			for (TextOptResult optimizedResult : optimizedResultList ) {
				optimizedList.add(optimizedResult.getOptimizedSentence());
			}
			
			// The delegate sees the corrected sentences. mergeResults links each result here to
			// the delegate result whose input equals its output, keeping this pass's original
			// sentence and both correction lists.
			return OptimizerUtility.mergeResults(optimizedResultList, delegate.optimize(optimizedList, library));
			
		} catch (TextOptLibException e) {
			// Library exceptions from this pass or the delegate are logged and rethrown with their
			// own code. Anything else is wrapped as UNKNOWN_ERROR with the cause attached.
			LOGGER.log(Level.WARNING, "exception occurred", e);
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "unknown exception occurred", e);
			TextOptLibException textOptLibException = new TextOptLibException(TextOptLibException.ErrorCode.UNKNOWN_ERROR, e);
			throw textOptLibException;
		}
	}

	/**
	 * Replaces each target noun that is not already in the dictionary with the first vocabulary
	 * entry accepted by mayMissSpelled. It works on cloned tokens and rebuilds the sentence text
	 * from them.
	 */
	private TextOptResult optimizePerWord(String sentence, List<PoSWord> analyzedSentence,
			List<TextOptDictionary.Vocabulary> vocabularies, Set<String> vocabWords) {

		List<PoSWord> optimizedSentence = PoSUtility.clonePosWords(analyzedSentence);
		TextOptResult result = new TextOptResult();
		List<TextOptResult.CorrectedWord> correctedWords = new ArrayList<TextOptResult.CorrectedWord>();
		int offsetIndex = 0;
		
		for (PoSWord posWord : optimizedSentence) {
			
			// offsetIndex is the running UTF-8 byte-length change from earlier replacements. The
			// start is shifted before this token's own replacement and the end after it. Example:
			// if "colr" were replaced by "color", offsetIndex grows by 1, so this token's end and
			// every later token's start and end move by 1.
			posWord.setSp(posWord.getSp() + offsetIndex);
			
			if (isOptimizeTarget(posWord)) {
				
				String originalWord = posWord.getWord();
				String wordPhone = getWordPhone(posWord);
				
				if (!vocabWords.contains(originalWord)) {
					
					for (TextOptDictionary.Vocabulary vocabulary : vocabularies) {
						
						String targetWord = vocabulary.getWord();
						
						if (mayMissSpelled(originalWord, wordPhone, targetWord, getWordPhone(vocabulary))) {

							posWord.setWord(targetWord);
							offsetIndex += PoSUtility.getUtf8ByteLength(targetWord) - PoSUtility.getUtf8ByteLength(originalWord);
							correctedWords.add(new TextOptResult.CorrectedWord(originalWord, targetWord));
							break;

						}
					}
				}
			}
			posWord.setEp(posWord.getEp() + offsetIndex);
		}
		
		String optimizedSentenceStr = PoSUtility.concatPosWords(optimizedSentence);
		
		result.setCorrectedWords(correctedWords);
		result.setOptimizedSentence(optimizedSentenceStr);
		result.setOriginalSentence(sentence);
		
		return result;
	}
	
	private TextOptResult optimizePerWordCombinations(String sentence, List<PoSWord> analyzedSentence,
			List<TextOptDictionary.Vocabulary> vocabularies, Set<String> vocabWords) {

		TextOptResult result = new TextOptResult();
		List<PoSWord> optimizedSentence = PoSUtility.clonePosWords(analyzedSentence);
		List<TextOptResult.CorrectedWord> correctedWords = new ArrayList<TextOptResult.CorrectedWord>();
		int offsetIndex = 0;
		
		List<PoSWord> nounWords = new ArrayList<PoSWord>();
		// stackCount is the number of tokens fused into the open group, with 0 meaning no group is
		// open. A group grows only while the count is at most 2, so it holds at most three tokens.
		int stackCount = 0;
		nounWordPickup:
		for (int i = 0; i < optimizedSentence.size(); i++) {
			PoSWord currentPosWord = optimizedSentence.get(i);
			if (isOptimizeTarget(currentPosWord)) {
				
				// A noun with no open group starts one. Tokens go into nounWords by reference, so
				// growing a group edits the cloned token in place.
				if (stackCount == 0) {
					stackCount++;
					nounWords.add(currentPosWord);
				} else if (stackCount <= 2){
					stackCount++;
					
					PoSWord lastNounWord = nounWords.get(nounWords.size() - 1);
					// The new word is joined through the group's trailing gap, and the group then
					// takes the new token's gap. Example: "image" with gap " " followed by "edge"
					// gives "image edge".
					lastNounWord.setWord(lastNounWord.getWord() + lastNounWord.getGap() + currentPosWord.getWord());
					// The combined reading is cleared when either part lacks one. For Japanese
					// this gives an empty reading, so mayMissSpelled skips the phonetic test.
					if (lastNounWord.getYomi() == null || lastNounWord.getYomi().isEmpty() || 
							currentPosWord.getYomi() == null || currentPosWord.getYomi().isEmpty()) {
						lastNounWord.setYomi("");
					} else {
						lastNounWord.setYomi(lastNounWord.getYomi() + currentPosWord.getYomi());
					}
					// Positions are UTF-8 byte offsets, so the merged token's end grows by the
					// byte length of the gap and the appended token; the group ends with its gap.
					lastNounWord.setEp(lastNounWord.getEp() + PoSUtility.getUtf8ByteLength(lastNounWord.getGap() + currentPosWord.getWord()));
					lastNounWord.setGap(currentPosWord.getGap());
				} else {
					//more than 2-noun series don't support as candidate
					stackCount = 0;
					// A noun arriving after a full three-token group is kept as a standalone
					// token. Because the count resets to 0 rather than 1, the next noun starts a
					// new group instead of joining this one.
					nounWords.add(currentPosWord);
					continue nounWordPickup;
				}

			} else {
				if (stackCount > 0 && stackCount <= 2) {
					// A symbol inside an open group is fused into it and counts toward the
					// three-token limit, so noun, symbol, noun can form one candidate.
					if (currentPosWord.getPos() == CommonPoS.Symbol) {
						
						stackCount++;
						PoSWord lastNounWord = nounWords.get(nounWords.size() - 1);
						lastNounWord.setWord(lastNounWord.getWord() + lastNounWord.getGap() + currentPosWord.getWord());
						lastNounWord.setEp(lastNounWord.getEp() + PoSUtility.getUtf8ByteLength(lastNounWord.getGap() + currentPosWord.getWord()));
						lastNounWord.setGap(currentPosWord.getGap());
						
					} else {
						// Any other word ends the group and is kept as its own token.
						stackCount = 0;
						nounWords.add(currentPosWord);
					}
				} else {
					
					if (stackCount > 0) {
						stackCount = 0;
					}
					nounWords.add(currentPosWord);
				}
			}
		}
		
		// From here each fused group is scored as one token, keeping the part of speech of its
		// first noun.
		optimizedSentence = nounWords;
		
		for (PoSWord posWord : optimizedSentence) {
			posWord.setSp(posWord.getSp() + offsetIndex);
			
			// This tests both noun tags directly instead of calling isOptimizeTarget, so either
			// language's noun tag is accepted whatever lang is.
			if (posWord.getPos() == JapanesePoS.Noun || posWord.getPos() == EnglishPoS.Noun) {
			
				String originalWord = posWord.getWord();
				String wordPhone = getWordPhone(posWord);
				
				if (!vocabWords.contains(originalWord)) {
					for (TextOptDictionary.Vocabulary vocabulary : vocabularies) {
						String targetWord = vocabulary.getWord();
						
						if (mayMissSpelled(originalWord, wordPhone, targetWord, getWordPhone(vocabulary))) {
							posWord.setWord(targetWord);
							offsetIndex += PoSUtility.getUtf8ByteLength(targetWord) - PoSUtility.getUtf8ByteLength(originalWord);
							correctedWords.add(new TextOptResult.CorrectedWord(originalWord, targetWord));
							break;
						}
					}
				}
			}
			
			posWord.setEp(posWord.getEp() + offsetIndex);
		}
		
		String optimizedSentenceStr = PoSUtility.concatPosWords(optimizedSentence);

		result.setCorrectedWords(correctedWords);
		result.setOptimizedSentence(optimizedSentenceStr);
		result.setOriginalSentence(sentence);
		
		return result;
	}

	@Override
	public void setOptimizerDelegate(SentenceOptimizer optimizer) {
		this.delegate = optimizer;
	}


	@Override
	public SentenceOptimizer getOptimizerDelegate() {
		return this.delegate;
	}
	
	/**
	 * Only nouns are candidates, and only for Japanese and English; for any other language code
	 * every token is skipped.
	 */
	private boolean isOptimizeTarget(PoSWord word) {

		if (lang.getCode() == Language.Code.JA) {

			return word.getPos() == JapanesePoS.Noun ? true : false;

		} else if (lang.getCode() == Language.Code.EN) {

			return word.getPos() == EnglishPoS.Noun ? true : false;

		} else {
			return false;
		}
	}
	
	/**
	 * Japanese uses the analyzer's reading and English the primary Double Metaphone code. Any
	 * other language yields null, which makes mayMissSpelled skip the phonetic test.
	 */
	private String getWordPhone(PoSWord word) {
		String wordPhone = null;
		if (lang.getCode() == Language.Code.JA) {
			wordPhone = word.getYomi();
		} else if (lang.getCode() == Language.Code.EN) {
			DoubleMetaphone doubleMetaphone = new DoubleMetaphone();
			doubleMetaphone.setMaxCodeLen(DOUBLEMETAPHONE_MAXCODELEN);
			wordPhone = doubleMetaphone.doubleMetaphone(word.getWord());
		}
		return wordPhone;
	}

	/**
	 * Mirrors the token version for dictionary entries: the entry's kana for Japanese, or the
	 * Double Metaphone code of its word for English.
	 */
	private String getWordPhone(TextOptDictionary.Vocabulary vocabulary) {
		String vocabPhone = null;
		if (lang.getCode() == Language.Code.JA) {
			vocabPhone = vocabulary.getKana();
		} else if (lang.getCode() == Language.Code.EN) {
			DoubleMetaphone doubleMetaphone = new DoubleMetaphone();
			doubleMetaphone.setMaxCodeLen(DOUBLEMETAPHONE_MAXCODELEN);
			vocabPhone = doubleMetaphone.doubleMetaphone(vocabulary.getWord());
		}
		
		return vocabPhone;
	}

	/**
	 * Accepts a candidate only if it passes three checks in order. First, the readings must be
	 * within the phonetic threshold when both exist. Second, the word must exceed a minimum
	 * length. Third, the spelling edit distance must be above zero and within a threshold.
	 * phoneDist stays -1 when a reading is missing, and the later limits treat that as having no
	 * phonetic evidence.
	 */
	private boolean mayMissSpelled(String targetWord, String targetPhone, String vocabWord, String vocabPhone) {
		int phoneDist = -1;
		if (targetPhone != null && !targetPhone.isEmpty() &&
				vocabPhone != null && !vocabPhone.isEmpty()) {
			int phoneDistThreshold = getPhoneticDistanceThreshold();
			// U+30FB is stripped from both readings before comparing, so its presence or absence
			// adds no distance.
			EditDistance phoneticDist = new EditDistance(targetPhone.replaceAll("[\u30fb]", ""), vocabPhone.replaceAll("[\u30fb]", ""));
			phoneDist = phoneticDist.compute();
			
			if (phoneDist < 0 || phoneDist > phoneDistThreshold) {
				return false;
			}
		}
		
		// Length is counted in UTF-16 chars, not bytes.
		int targetWordLen = targetWord.length();
		int lengthLimit = getLengthLimit(phoneDist);
		
		if (targetWordLen <= lengthLimit) {
			return false;
		}
		
		// Example (English): "recieve" has length 7, so the threshold is (int)(7*0.3)=2. "receive"
		// is 2 substitutions away, so it is accepted if the phonetic check passed. A distance of 0
		// means the same word and is rejected.
		int editDistThreshold = getEditDistanceThreshold(targetWord, phoneDist);
		EditDistance editDist = new EditDistance(vocabWord, targetWord);
		int distance = editDist.compute();
		return distance > 0 && distance <= editDistThreshold;
	}

	/**
	 * The word must be longer than this limit. Japanese needs more than 2 chars unless the
	 * readings match exactly, and English needs more than 3. Other languages get MAX_VALUE, so
	 * nothing passes.
	 */
	private int getLengthLimit(int phoneDist) {
		if (lang.getCode() == Language.Code.JA) {
			if (phoneDist == 0) {
				return 0;
			} else {
				return 2;
			}
		} else if (lang.getCode() == Language.Code.EN) {
			return 3;
		}
		
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Japanese without readings allows 30% of the length rounded down and capped at 3: length 5
	 * gives 1, length 12 gives 3. Identical readings allow any spelling distance. A positive
	 * phonetic distance gets 0, which the distance > 0 test cannot pass. English allows 30%
	 * rounded down, so length 4 gives 1.
	 */
	private int getEditDistanceThreshold(String targetWord, int phoneDist) {
		
		if (lang.getCode() == Language.Code.JA) {
			
			if (phoneDist < 0) {
				if (3 <= targetWord.length()) {
					return Math.min(3, (int)(targetWord.length() * 0.3f));
				}
			} else if (phoneDist == 0) {
				return Integer.MAX_VALUE;
			} else {
				return 0;
			}
			
		} else if (lang.getCode() == Language.Code.EN) {
			
			return (int)(targetWord.length() * 0.3f);
		}
		
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Japanese readings must match exactly, while English codes may differ by one edit. MIN_VALUE
	 * makes any computed distance fail for other languages.
	 */
	private int getPhoneticDistanceThreshold() {
		
		if (lang.getCode() == Language.Code.JA) {
			
			return 0;
			
		} else if (lang.getCode() == Language.Code.EN) {
			
			return 1;
			
		}
		
		return Integer.MIN_VALUE;
	}
}
