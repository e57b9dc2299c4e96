package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

/**
 * This holds processing results and the credential data to use the Speech API.
 */
public class GetSpeechCredentialsResult extends WebRequestResult {
    public final String mKey;
    /**
     * In milliseconds, already converted from the server's seconds by GetSpeechCredentialsTask; 0
     * when the response has no ttl field.
     */
    public final long mTtl;

    /**
     * Constructor with parameters being set
     *
     * @param key A string of key for speech recognition.
     * @param ttl A long value of Time to live.
     */
    public GetSpeechCredentialsResult(String key, long ttl) {
        mKey = key;
        mTtl = ttl;
    }
}
