package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

/**
 * Receives the outcome of SpeechCredentialsUtil.getApiKey: either the key with its ttl, or an
 * Error.
 */
public interface GetCredentialsCallback {

    /**
     * Called when getting api key is completed
     *
     * @param key A string of api key.
     * @param ttl A long value of Time to live.
     */
    void completedGetApiKey(String key, long ttl);

    /**
     * Called when getting api key is failed
     */
    void failedGetApiKey(SpeechCredentialsUtil.Error error);

}
