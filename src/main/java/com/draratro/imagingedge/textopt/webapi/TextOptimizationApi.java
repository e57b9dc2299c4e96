/*
 * Wraps one call to the server text optimization endpoint for up to five sentences. buildUrl adds
 * the language and genre ID as query parameters. buildRequest sends the sentences as a JSON object
 * keyed by position. parseResponse turns the reply into one TextOptResult per sentence, which
 * getTextOptResults reads back. Sentences past the fifth are neither sent nor parsed.
 */
package com.draratro.imagingedge.textopt.webapi;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send a text table to remote API and
 * retrieve a list of corrected text due to conversion errors.
 * Each corrected text is associated to the incoming sentence.
 */
public class TextOptimizationApi extends TransferWebApi {

    private final static String API_PATH = "/api/transfer/v1/text_optimization";
    private final static int MAX_SENTENCES = 5;

    private final static Logger LOGGER = Logger.getLogger(TextOptimizationApi.class.getName());

    /**
     * Sent as the genre_id query parameter of the request.
     */
    private final transient String genreId;
    private final transient List<String> sentences;

    /**
     * Stays null until parseResponse runs. After that it holds one result per sent sentence in
     * input order, or is empty when the response text is null.
     */
    private transient List<TextOptResult> textOptResults;

    /**
     * Constructor
     * @param s server setting
     * @param c server credentials
     * @param l optimization language
     * @param g ID of the optimizing genre
     * @param t the list of entities to be analyzed
     */
    public TextOptimizationApi(
        TextOptServerSetting s,
            TextOptServerCredentials c,
            Language l,
            String g,
        List<String> t) {

        super(s, c, l);
        this.genreId = g;
        this.sentences = t;

        // This is only a warning: the list is kept whole, and buildRequest and parseResponse each
        // stop at MAX_SENTENCES.
        if (sentences.size() > MAX_SENTENCES) {
            LOGGER.warning(String.format(
                "Up to %d sentences can be processed simultaneously !  Results will be truncated :",
                MAX_SENTENCES
            ));
        }
    }

    /**
     * @return the list of {@link TextOptResult}
     */
    public List<TextOptResult> getTextOptResults() {
        return this.textOptResults;
    }

    @Override
    protected String buildUrl() {
        return getServerSetting().getEndpoint()
            + API_PATH + "?"
            + "lang=" + getLanguage().getLang()
            + "&genre_id=" + genreId
            ;
    }

    @Override
    protected String buildRequest() {
        Map<String, Object> map = new HashMap<>();
        // Two sentences give {"text0": first, "text1": second}. The index in each key ties a reply
        // back to its sentence, because HashMap keeps no order.
        for (int k = 0; k < MAX_SENTENCES && k < sentences.size(); k++) {
            map.put("text" + k, sentences.get(k));
        }

        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    @Override
    protected void parseResponse(String responseText) throws TextOptLibException {

        this.textOptResults = new ArrayList<>(sentences.size());
        if (responseText != null) {
            try {
                JSONObject r = new JSONObject(responseText);
                // Reads text0, text1, and so on in the order the request used, so result k belongs
                // to sentences.get(k).
                for (int k = 0; k < MAX_SENTENCES && k < sentences.size(); k++) {
                    TextOptResult result = new TextOptResult();
                    JSONObject res = r.getJSONObject("text" + k);
                    result.setOptimizedSentence(res.getString("optimized"));
                    result.setOriginalSentence(res.getString("original"));
                    // Only the optimized and original strings are read from the reply, and
                    // corrected words are set to an empty list so they are never null.
                    result.setCorrectedWords(Collections.emptyList());
                    this.textOptResults.add(result);
                }
            } catch (JSONException ex) {
                // A reply that is not JSON, or that lacks a textK object or one of its fields,
                // raises JSONException, which is reported as a server error.
                throw new TextOptLibException(TextOptLibException.ErrorCode.API_SERVER_ERROR, ex);
            }
        }
    }
}
