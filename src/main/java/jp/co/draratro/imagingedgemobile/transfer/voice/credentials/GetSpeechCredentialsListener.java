package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;

/**
 * This is a listener for web request processing to get the credentials to use the Speech API.
 */
public interface GetSpeechCredentialsListener extends WebRequestListener {

    /**
     * Called when getting the credentials to use the Speech API finished
     *
     * @param status the enum that represents the processing results
     * @param result the GetSpeechCredentialsResult object holding the results
     */
    void getSpeechCredentials(GetSpeechCredentialsContext context, WebRequestManager.ResponseStatus status, GetSpeechCredentialsResult result);
}
