/*
 * Collects the settings shared by the sentence optimizers through chainable with* setters and
 * builds the optimizer chain from them. create checks the language, server setting and server
 * credentials, then checks connectivity through TransferWebApi. Only then does it construct a
 * MisconversionSentenceOptimizer whose delegate is an EditDistSentenceOptimizer, and both are
 * given this factory to read their settings from. The language defaults to the en-US code, and
 * create checks neither the context nor the dictionary.
 */
package com.draratro.imagingedge.textopt.optimizer;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.LibraryContext;
import com.draratro.imagingedge.textopt.TextOptDictionary;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.optimizer.editdist.EditDistSentenceOptimizer;
import com.draratro.imagingedge.textopt.optimizer.misconv.MisconversionSentenceOptimizer;
import com.draratro.imagingedge.textopt.webapi.TransferWebApi;

public class SentenceOptimizerFactory {
	

	/** Library context. */
	private LibraryContext context;

	/** Language setting */
    private Language language = Language.fromLanguageCode("en-US");
	
    /** Dictionary to be applied for optimization */
	private TextOptDictionary dictionary;
	
	/** Server Setting for the WebAPI */
    private TextOptServerSetting serverSetting;

    /** Server Credentials for the WebAPI */
    private TextOptServerCredentials serverCredentials;

    
    /**
     * Each with* setter stores its argument unchecked and returns this factory, so calls can be
     * chained before create.
     */
    public SentenceOptimizerFactory withContext(LibraryContext context) {
    	this.context = context;
    	return this;
    }
    
    public LibraryContext getContext() {
    	return context;
    }

    public SentenceOptimizerFactory withLanguage(Language language) {
    	this.language = language;
    	return this;
    }
    
    public Language getLanguage() {
    	return language;
    }
    
    public SentenceOptimizerFactory withDictionary(TextOptDictionary dictionary) {
    	this.dictionary = dictionary;
    	return this;
    }
    
    public TextOptDictionary getDictionary() {
    	return dictionary;
    }

    public SentenceOptimizerFactory withServerSetting(TextOptServerSetting serverSetting) {
    	this.serverSetting = serverSetting;
    	return this;
    }
    
    public TextOptServerSetting getServerSetting() {
    	return serverSetting;
    }
    
    public SentenceOptimizerFactory withServerCredentials(TextOptServerCredentials serverCredentials) {
    	this.serverCredentials = serverCredentials;
    	return this;
    }

    public TextOptServerCredentials getServerCredentials() {
    	return serverCredentials;
    }

    /**
     * Argument checks run before the network check, so a missing or invalid setting is reported as
     * INVALID_ARGUMENT even when offline. A failed connectivity check gives NETWORK_ERROR, and in
     * both cases no optimizer is built.
     */
    public SentenceOptimizer create() throws TextOptLibException {
    	if (language == null || serverSetting == null || !serverSetting.isValid() || 
    		serverCredentials == null || !serverCredentials.isValid()) {
    		throw new TextOptLibException(TextOptLibException.ErrorCode.INVALID_ARGUMENT);
    	}
    	
		// at first, network check
		if (!TransferWebApi.isConnected(context)) {
			throw new TextOptLibException(TextOptLibException.ErrorCode.NETWORK_ERROR);
		}
		
    	// The misconversion optimizer runs first and hands its output to the edit-distance
    	// optimizer. The edit-distance optimizer keeps its default delegate, so it ends the chain.
    	SentenceOptimizer optimizer = new MisconversionSentenceOptimizer(this);
    	SentenceOptimizer nearOptimizer = new EditDistSentenceOptimizer(this);
    	optimizer.setOptimizerDelegate(nearOptimizer);
    	
    	return optimizer;
    }
}
