/*
 * Corrects misconverted sentences through the server text optimization API, then hands the
 * corrected text to the next optimizer in a chain. The constructor copies the language, genre ID,
 * server setting and credentials from the factory. optimize sends the sentences in batches of
 * five, each through a new TextOptimizationApi. It then passes the optimized sentences to the
 * delegate and merges the delegate's output with the server results. Without a genre ID the server
 * step is skipped, and the delegate gets the input unchanged.
 */
package com.draratro.imagingedge.textopt.optimizer.misconv;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.TextOptLib;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.optimizer.OptimizerUtility;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizer;
import com.draratro.imagingedge.textopt.optimizer.SentenceOptimizerFactory;
import com.draratro.imagingedge.textopt.optimizer.sentinel.NoopOptimizer;
import com.draratro.imagingedge.textopt.webapi.TextOptimizationApi;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements a SentenceOptimizer based on server side optimization API
 */
public class MisconversionSentenceOptimizer implements SentenceOptimizer {
    private final static Logger LOGGER = Logger.getLogger(MisconversionSentenceOptimizer.class.getName());

    private final Language lang;
    private final String genreId;
    private final TextOptServerSetting serverSetting;
    private final TextOptServerCredentials serverCredentials;

    /**
     * Defaults to NoopOptimizer, so a lone instance ends the chain with results that echo the
     * sentences given to it; setOptimizerDelegate replaces it.
     */
    private SentenceOptimizer delegate = new NoopOptimizer();

    /**
     * Constructor
     * @param f the factory which create this instance
     */
    public MisconversionSentenceOptimizer(SentenceOptimizerFactory f) {
        lang = f.getLanguage();
        // A factory without a dictionary leaves genreId null, which makes optimize bypass the
        // server.
        genreId = f.getDictionary() != null ? f.getDictionary().getGenreId() : null;
        serverSetting = f.getServerSetting();
        serverCredentials = f.getServerCredentials();
    }

    @Override
    public List<TextOptResult> optimize(List<String> sentences, TextOptLib lib) throws TextOptLibException {
        if (genreId == null || genreId.isEmpty()) {
            LOGGER.warning("GenreID is null or empty ! Set GenreID to use misconversion optimize functionality.");
            return delegate.optimize(sentences, lib);
        }

        try {
            // The API sends and parses at most five sentences, so the input is sent in batches of
            // five.
            List<TextOptResult> results = new ArrayList<>(sentences.size());
            // For 12 sentences the loop runs with i = 0, 5, 10, sending batches of 5, 5 and 2, and
            // the results are appended in batch order.
            for (int i = 0; i < sentences.size(); i += 5) {
                // subList is a view of the caller's list, so each batch is copied into its own
                // list before it goes to the API.
                TextOptimizationApi api = new TextOptimizationApi(serverSetting, serverCredentials, lang, genreId,
                        new ArrayList<>(sentences.subList(i, Math.min(i + 5, sentences.size()))));
                api.execute();
                results.addAll(api.getTextOptResults());
            }

            List<String> optimized = new ArrayList<>(results.size());
            for (TextOptResult r : results) {
                optimized.add(r.getOptimizedSentence());
            }

            // The delegate sees the server-optimized text, not the originals, so later optimizers
            // build on these corrections.
            return OptimizerUtility.mergeResults(results, delegate.optimize(optimized, lib));
        } catch (TextOptLibException ex) {
            LOGGER.log(Level.WARNING, "exception occurred", ex);
            throw ex;
        } catch (Exception ex) {
            // Any other exception is wrapped as UNKNOWN_ERROR with its cause kept, so callers
            // handle one exception type.
            LOGGER.log(Level.SEVERE, "unknown exception occurred", ex);
            throw new TextOptLibException(TextOptLibException.ErrorCode.UNKNOWN_ERROR, ex);
        }
    }

    @Override
    public void setOptimizerDelegate(SentenceOptimizer delegate) {
        this.delegate = delegate;
    }

    @Override
    public SentenceOptimizer getOptimizerDelegate() {
        return delegate;
    }
}
