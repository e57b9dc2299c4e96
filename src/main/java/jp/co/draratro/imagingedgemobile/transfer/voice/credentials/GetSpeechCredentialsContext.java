package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

/**
 * context holding the information of the web request processing for getting the credentials to use the Speech API.
 */
public class GetSpeechCredentialsContext extends WebRequestContext {

    /**
     * The object is passed straight to WebRequestContext; this class adds no state of its own.
     */
    public GetSpeechCredentialsContext(Object obj) {
        super(obj);
    }

}
