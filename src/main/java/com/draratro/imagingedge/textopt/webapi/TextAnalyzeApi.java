package com.draratro.imagingedge.textopt.webapi;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.draratro.imagingedge.textopt.pos.PoSUtility;
import com.draratro.imagingedge.textopt.pos.PoSWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send a text table to remote API and
 * extract PoS for each of entities detected in the text.
 * The PoS (Part Of Speech) encodes morphological information
 * on every entity and their relationship to the original request.
 */
public class TextAnalyzeApi extends TransferWebApi {

    private final static String API_PATH = "/api/transfer/v1/text_analyze";
    /**
     * The same limit caps the request and the parse. Sentences past the fifth are neither sent nor
     * analyzed, so the result list is shorter than the input.
     */
    private final static int MAX_SENTENCES = 5;

    private final static Logger LOGGER = Logger.getLogger(TextAnalyzeApi.class.getName());

    private final transient List<String> sentences;

    private transient List<List<PoSWord>> analyzedSentences;

    /**
     * Constructor
     * @param s the {@link TextOptServerSetting} setting
     * @param c the {@link TextOptServerCredentials} credentials
     * @param l the {@link Language} used in the API
     * @param t the list of sentences to be analyzed
     */
    public TextAnalyzeApi(
        TextOptServerSetting s,
        TextOptServerCredentials c,
        Language l,
        List<String> t) {

        super(s, c, l);
        this.sentences = t;

        // Only logs; oversized input is still accepted and silently cut.
        if (sentences.size() > MAX_SENTENCES) {
            LOGGER.warning(String.format(
                "Up to %d sentences can be processed simultaneously ! Results will be truncated :",
                MAX_SENTENCES
            ));
        }
    }

    /**
     * @return the list of analyzes (one list of PoSWord by sentence)
     */
    public List<List<PoSWord>> getAnalyzedSentences() {
        // Null until parseResponse runs, and empty when the response text was null.
        return this.analyzedSentences;
    }

    @Override
    protected String buildUrl() {
        return getServerSetting().getEndpoint()
            + API_PATH + "?"
            + "lang=" + getLanguage().getLang();
    }

    @Override
    protected String buildRequest() {
        // Keys are "text0" to "text4" by input index. The response is read with the same keys, so
        // sentence order comes from the key names, not from map or JSON order.
        Map<String, Object> map = new HashMap<>();
        for (int k = 0; k < MAX_SENTENCES && k < sentences.size(); k++) {
            map.put("text" + k, sentences.get(k));
        }
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    @Override
    protected void parseResponse(String responseText) throws TextOptLibException {

        // A new list on every parse. A null response yields an empty list rather than null.
        this.analyzedSentences = new ArrayList<>();
        if (responseText != null) {
            try {

                JSONObject r = new JSONObject(responseText);
                for (int k = 0; k < MAX_SENTENCES && k < sentences.size(); k++) {
                    List<PoSWord> wordList = new ArrayList<>();
                    // A missing entry throws JSONException, which becomes API_SERVER_ERROR, so one
                    // bad sentence fails the whole call.
                    JSONObject sentence = r.getJSONObject("text" + k);
                    JSONArray tokens = sentence.getJSONArray("analyzed");
                    for (int j = 0; j < tokens.length(); j++) {
                        JSONObject token = tokens.getJSONObject(j);

                        // A JSON null yomi becomes a Java null. An absent gap or initial_gap gives
                        // null from opt(), which PoSWord stores as an empty string. A value of the
                        // wrong type makes a cast throw ClassCastException, which the
                        // JSONException handler does not catch.
                        PoSWord pw = new PoSWord(
                            (String) token.get("word"),
                            PoSUtility.fromValue((String) token.get("pos"), getLanguage()),
                            (Integer) token.get("sp"),
                            (Integer) token.get("ep"),
                            token.get("yomi") != JSONObject.NULL ? (String) token.get("yomi") : null,
                            (String) token.opt("gap"),
                            (String) token.opt("initial_gap")
                        );

                        wordList.add(pw);
                    }

                    this.analyzedSentences.add(wordList);
                }
            } catch (JSONException ex) {
                throw new TextOptLibException(TextOptLibException.ErrorCode.API_SERVER_ERROR, ex);
            }
        }
    }
}
