package com.draratro.csx.bda.optingmanager;

import java.util.Map;

/**
 * This is an interface to manage agreement info.
 */
public interface SDPOptingManager {

    /**
     * This method sends request for gaining agreement to server asynchronously.
     * <p>
     * API key of the service and identification key of this device are required in the request.
     * (API key is set when {@link SDPOptingManagerClient#newOptingManager(SDPOptingManagerConfig)} is called)
     *
     * @param uniqueId unique id of service provider.
     * @param agreementTime timestamp for gaining agreement.
     * @param attributes parameters of agreement info. This is optional.
     * @param callback callback for call completion. This is optional.
     */
    void agree(String uniqueId, long agreementTime, Map<String, String> attributes,
               SDPRegisterAgreementCallback callback);

    /**
     * This method sends request for revoking agreement to server asynchronously.
     * <p>
     * API key of the service and identification key of this device are required in the request.
     * (API key is set when {@link SDPOptingManagerClient#newOptingManager(SDPOptingManagerConfig)} is called)
     *
     * @param uniqueId unique id of service provider.
     * @param agreementTime timestamp for revoking agreement.
     * @param attributes parameters of agreement info. This is optional.
     * @param callback callback for call completion. This is optional.
     */
    void disagree(String uniqueId, long agreementTime, Map<String, String> attributes,
                  SDPRegisterAgreementCallback callback);

    /**
     * This method sends request for updating {@link SDPMatchingInfo} to server asynchronously.
     * The result will be notified in {@link SDPUpdateMatchingInfoCallback}.
     * <p>
     * API key of the service and identification key of this device are required in the request.
     * The {@link SDPMatchingInfo} will be set when {@link SDPOptingManagerClient#newOptingManager(SDPOptingManagerConfig)} is called.
     *
     * @param uniqueId unique id of service provider.
     * @param attributes parameters of agreement info. This is optional.
     * @param callback callback for call completion. This is optional.
     */
    void updateMatchingInfo(String uniqueId, Map<String, String> attributes, SDPUpdateMatchingInfoCallback callback);

    /**
     * This method sends request for getting the latest agreement state from server asynchronously.
     * <p>
     * API key of the service and identification key of this device are required in the request.
     * (API key is set when {@link SDPOptingManagerClient#newOptingManager(SDPOptingManagerConfig)} is called)
     *
     * @param uniqueId unique id of service provider.
     * @param callback callback for call completion. This is optional.
     */
    void getAgreementInfo(String uniqueId, SDPGetAgreementInfoCallback callback);

    /**
     * This method terminates OptingManager instance.
     * The states of callback called no longer.
     */
    void cancel();
}
