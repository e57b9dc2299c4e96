/*
 * Accepts agreement, disagreement, lookup and matching-info update calls, checks their arguments
 * and turns each into an HttpRequestInfo that an HttpRequestTask runs on mHttpRequestThreadPool.
 * The constructor builds the remote-config downloader, the HttpClient and the pool from the
 * config, and every task shares them. Each request method locks the instance, checks that
 * terminate has not run (mClient still set), builds headers from the authenticator and records the
 * task in mHttpRequestTaskReference. cancel and terminate later pop tasks from that record and
 * cancel them. After terminate, the request, cancel and terminate methods all throw
 * IllegalStateException.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.AbstractHttpAuthenticator;
import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;
import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator;
import com.draratro.csx.bda.actionlog.common.useragent.UserAgent;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;
import com.draratro.csx.bda.actionlog.internal.util.UserApplicationInfoUtils;
import com.draratro.csx.bda.actionlog.tool.creator.AndroidDevice;
import com.draratro.csx.bda.actionlog.tool.creator.AndroidOs;
import com.draratro.csx.bda.remoteconfig.RemoteConfigClient;
import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloader;
import com.draratro.csx.bda.remoteconfig.RemoteConfigSettings;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of SDPOptingManager
 */
class OptingManager implements SDPOptingManager {

    private static final String TAG = "OptingManager";

    static private final String BASE_RESOURCE_NAME = "OptingManagerConfig";

    static private final String USER_AGENT = "User-Agent";

    /**
     * One to 64 characters from the listed class. For example "consent.v2" matches, while "a b"
     * (space) and a 65-character id do not.
     */
    static private final String AGREEMENT_ID_REGEX = "^[.A-Za-z0-9-_]{1,64}$";

    private SDPOptingManagerConfig mOptingManagerConfig;

    private RemoteConfigDownloader mDownloader;

    private HttpClient mClient;

    private String mServiceIdSuffix;

    private HttpRequestThreadPool mHttpRequestThreadPool;

    /**
     * Holds every submitted task until cancelAllRequestTasks pops it; the pool runs tasks and this
     * record is what lets them be cancelled.
     */
    private HttpRequestTaskReference mHttpRequestTaskReference;

    /**
     * constructor
     *
     * @param config SDPOptingManagerConfig
     * @param serviceIdSuffix suffix appended to the service id as serviceId_serviceIdSuffix
     */
    public OptingManager(SDPOptingManagerConfig config, String serviceIdSuffix) {
        initialize(config, serviceIdSuffix);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases pooled connections if terminate never ran. Any error is swallowed so that
        // super.finalize still runs.
        try {
            if (mClient != null) {
                mClient.connectionEvict();
                mClient = null;
            }
        } catch (Throwable ignored) {
        }
        super.finalize();
    }

    /**
     * @param optingManagerConfig SDPOptingManagerConfig
     * @param serviceIdSuffix suffix appended to the service id as serviceId_serviceIdSuffix
     */
    private void initialize(SDPOptingManagerConfig optingManagerConfig, String serviceIdSuffix) {
        // Rejected before any field is set, so a null config leaves no half-built manager behind.
        if (optingManagerConfig == null) {
            OptingManagerLogger.getLogger().e(TAG, "optingManagerConfig is null");
            throw new IllegalArgumentException("optingManagerConfig is null");
        }
        mOptingManagerConfig = optingManagerConfig;
        // mOptingManagerConfig must already be assigned, because the downloader reads its download
        // settings and app id.
        mDownloader = getRemoteConfigDownloader();
        // Setting mClient is what makes isInitialized true.
        mClient = new HttpClient(mOptingManagerConfig.getAuthenticator());
        mServiceIdSuffix = serviceIdSuffix;
        mHttpRequestThreadPool = new HttpRequestThreadPool();
        mHttpRequestTaskReference = new HttpRequestTaskReference();
    }

    /**
     * Clamps the download settings before use. For example, timeout 0 becomes 30 s, retry count -2
     * becomes 0, and period -5 becomes 600 s (ten minutes); valid values pass through unchanged.
     */
    private RemoteConfigDownloader getRemoteConfigDownloader() {
        int timeoutSec = mOptingManagerConfig.getRemoteConfigDownloadSettings().getTimeoutSec();
        int errorRetryCountMax = mOptingManagerConfig.getRemoteConfigDownloadSettings().getErrorRetryCountMax();
        int nextDownloadPeriodSec = mOptingManagerConfig.getRemoteConfigDownloadSettings().getNextDownloadPeriodSec();
        if (timeoutSec <= 0) {
            timeoutSec = 30;
        }
        if (errorRetryCountMax < 0) {
            errorRetryCountMax = 0;
        }
        if (nextDownloadPeriodSec <= 0) {
            nextDownloadPeriodSec = 60 * 10;
        }
        // A malformed base or certificate URL returns null here instead of throwing, and that null
        // is then passed to each HttpRequestTask.
        try {
            RemoteConfigSettings settings = new RemoteConfigSettings()
                    .setEntityId(mOptingManagerConfig.getAppId())
                    .setBaseUrl(new URL(mOptingManagerConfig.getRemoteConfigDownloadSettings().getConfigBaseUrl()))
                    .setCertificateUrl(new URL(mOptingManagerConfig.getRemoteConfigDownloadSettings().getConfigCertificateUrl()))
                    .setResourceName(getResourceName())
                    .setTimeoutSec(timeoutSec)
                    .setErrorRetryCountMax(errorRetryCountMax)
                    .setNextDownloadPeriodSec(nextDownloadPeriodSec)
                    .setAppName(UserApplicationInfoUtils.getAppName(SdkCore.getInstance().getApplicationContext()))
                    .setAppVersion(UserApplicationInfoUtils.getVersionName(SdkCore.getInstance().getApplicationContext()));
            return RemoteConfigClient.getInstance("OptingManager").getDownloader(settings);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * For example, resource id "prod" gives "OptingManagerConfig-prod", and a null or empty id
     * gives plain "OptingManagerConfig".
     */
    private String getResourceName() {
        if (StringUtils.isEmpty(mOptingManagerConfig.getRemoteConfigDownloadSettings().getResourceId())) {
            return BASE_RESOURCE_NAME;
        } else {
            return BASE_RESOURCE_NAME + "-" + mOptingManagerConfig.getRemoteConfigDownloadSettings().getResourceId();
        }
    }

    /**
     * False only after terminate clears mClient, since initialize either sets it or throws.
     */
    private boolean isInitialized() {
        return mClient != null;
    }

    /**
     * Call agree
     */
    @Override
    public void agree(String agreementId, long agreementTime, Map<String, String> attributes,
                             SDPRegisterAgreementCallback callback) {
        // The lock serialises request building and task registration with cancel and terminate.
        // This stops a task from being submitted after terminate has shut the pool down.
        synchronized (this) {
            if (isInitialized() == false) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            postJson(true, agreementId, attributes, agreementTime, callback);
        }
    }

    /**
     * Shared by agree (agreement true) and disagree (false). It validates, builds the JSON body
     * and headers, then queues a POST task.
     */
    private void postJson(boolean agreement, String agreementId, Map<String, String> attributes,
                          long requestedAt, SDPRegisterAgreementCallback callback) {

        checkParam(agreementId, requestedAt, callback);

        // Null attributes become an empty "attributes" object in the body. If JSON encoding fails,
        // the body string is null.
        String requestBody = OptingManagerWebApiRequestUtil.createPostAgreementRequestBody(agreement, requestedAt, createAttributesJsonFromStringMap(attributes), mOptingManagerConfig.getMatchingInfo());
        Map<String, String> headers = createHeaders();

        HttpRequestInfo<SDPRegisterAgreementCallback> info = new HttpRequestInfo<>(HttpRequestType.POST,
                mServiceIdSuffix,
                agreementId,
                mOptingManagerConfig.getUniqueId(),
                mOptingManagerConfig.getAuthenticator(),
                requestBody,
                headers,
                callback);

        // The task gets the shared downloader, client and task record. It is added to the record
        // after submission so that cancel can find and cancel it.
        HttpRequestTask task = new HttpRequestTask(mDownloader, mClient, mHttpRequestTaskReference, info);
        mHttpRequestThreadPool.submitTask(task);
        mHttpRequestTaskReference.put(task);
    }

    /**
     * Only JSONException is converted here. The IllegalArgumentException thrown for empty keys or
     * values passes through unchanged.
     */
    private JSONObject createAttributesJsonFromStringMap(Map<String, String> attributes) {
        try {
            return OptingManagerWebApiRequestUtil.createAttributesJsonFromStringMap(attributes);
        } catch (JSONException e) {
            OptingManagerLogger.getLogger().e(TAG, "attributes is wrong", e);
            throw new IllegalArgumentException("attributes is wrong");
        }
    }

    /**
     * Checks the id and callback first, then the time. For example, time 0 is accepted and -1
     * throws IllegalArgumentException.
     */
    private void checkParam(String agreementId, long requestedAt, SDPRegisterAgreementCallback callback) {
        checkParam(agreementId, callback);
        if (validateAgreementTime(requestedAt) == false) {
            OptingManagerLogger.getLogger().e(TAG, "agreementTime is negative value");
            throw new IllegalArgumentException("agreementTime is negative value");
        }
    }

    /**
     * Built fresh for each request from the OS, device, module version and application info.
     */
    private String createUserAgent() {
        return new UserAgent.Builder()
                .setOs(AndroidOs.name())
                .setOsVersion(AndroidOs.version())
                .setModelName(AndroidDevice.model())
                .setModuleName(TAG)
                .setModuleVersion(OptingManagerLocalConfig.getVersion())
                .setAppId(mOptingManagerConfig.getAppId())
                .setAppName(UserApplicationInfoUtils.getAppName(SdkCore.getInstance().getApplicationContext()))
                .setAppVersion(UserApplicationInfoUtils.getVersionName(SdkCore.getInstance().getApplicationContext()))
                .build()
                .toString();
    }

    /**
     * @throws IllegalArgumentException if the authenticator is of an unsupported type
     */
    private Map<String, String> createHeaders() {
        // The User-Agent header is always present. For an API-key authenticator, a second header
        // is added, named by the authenticator's type and carrying its key.
        Map<String, String> headers = new HashMap<>();
        headers.put(USER_AGENT, createUserAgent());
        BdaAuthenticator authenticator = mOptingManagerConfig.getAuthenticator();

        if (authenticator instanceof CSXApiKeyAuthenticator) {
            headers.put(authenticator.getType(), ((CSXApiKeyAuthenticator) authenticator).getAk());
        } else if(authenticator instanceof AbstractHttpAuthenticator == false){
            OptingManagerLogger.getLogger().e(TAG, "Authenticator is wrong");
            throw new IllegalArgumentException("Authenticator is wrong");
        }
        return headers;
    }

    /**
     * Call disagree
     */
    @Override
    public void disagree(String agreementId, long disagreementTime, Map<String, String> attributes,
                                SDPRegisterAgreementCallback callback) {
        synchronized (this) {
            if (isInitialized() == false) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            postJson(false, agreementId, attributes, disagreementTime, callback);
        }
    }

    @Override
    public void getAgreementInfo(String agreementId, SDPGetAgreementInfoCallback callback) {
        synchronized (this) {
            if (isInitialized() == false) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            // GET requests carry no body, so only the id and callback are checked.
            checkParam(agreementId, callback);

            Map<String, String> headers = createHeaders();
            HttpRequestInfo<SDPGetAgreementInfoCallback> info = new HttpRequestInfo<>(HttpRequestType.GET,
                    mServiceIdSuffix,
                    agreementId,
                    mOptingManagerConfig.getUniqueId(),
                    mOptingManagerConfig.getAuthenticator(),
                    null, headers,
                    callback);

            HttpRequestTask task = new HttpRequestTask(mDownloader, mClient, mHttpRequestTaskReference, info);
            mHttpRequestThreadPool.submitTask(task);
            mHttpRequestTaskReference.put(task);
        }
    }

    /**
     * The agreement id is checked before the callback, so a call with both invalid reports the id.
     */
    private void checkParam(String agreementId, SDPOptingManagerCallback callback) {
        if (validateAgreementId(agreementId) == false) {
            OptingManagerLogger.getLogger().e(TAG, "agreementId is invalid");
            throw new IllegalArgumentException("agreementId is invalid");
        }
        if (callback == null) {
            OptingManagerLogger.getLogger().e(TAG, "callback is null");
            throw new IllegalArgumentException("callback is null");
        }
    }

    @Override
    public void updateMatchingInfo(String agreementId, Map<String, String> attributes,
                                          SDPUpdateMatchingInfoCallback callback) {
        synchronized (this) {
            if (isInitialized() == false) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            checkParam(agreementId, callback);

            // The PATCH body carries attributes and matching ids but no agreement flag or time.
            String requestBody = OptingManagerWebApiRequestUtil.createPatchAgreementRequestBody(createAttributesJsonFromStringMap(attributes), mOptingManagerConfig.getMatchingInfo());
            Map<String, String> headers = createHeaders();
            HttpRequestInfo<SDPUpdateMatchingInfoCallback> info = new HttpRequestInfo<>(HttpRequestType.PATCH,
                    mServiceIdSuffix,
                    agreementId,
                    mOptingManagerConfig.getUniqueId(),
                    mOptingManagerConfig.getAuthenticator(),
                    requestBody,
                    headers,
                    callback);
            HttpRequestTask task = new HttpRequestTask(mDownloader, mClient, mHttpRequestTaskReference, info);
            mHttpRequestThreadPool.submitTask(task);
            mHttpRequestTaskReference.put(task);
        }
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if(isInitialized() == false){
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            OptingManagerLogger.getLogger().d(TAG, "cancel");
            cancelAllRequestTasks();
        }
    }

    /**
     * Pops until the record is empty, so each registered task is cancelled once. An empty record
     * does nothing.
     */
    private void cancelAllRequestTasks() {
        HttpRequestTask task = mHttpRequestTaskReference.popFirst();
        while (task != null) {
            task.cancel();
            task = mHttpRequestTaskReference.popFirst();
        }
    }

    /**
     * Cancels pending requests, shuts down the thread pool and releases the HTTP client.
     */
    void terminate() throws InterruptedException {
        synchronized (this) {
            if (isInitialized() == false) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManager is not initialized");
                throw new IllegalStateException("OptingManager is not initialized");
            }
            OptingManagerLogger.getLogger().d(TAG, "terminate");
            // Tasks are cancelled before the pool shuts down. The client is released last, and
            // clearing it marks the manager terminated for every later call.
            cancelAllRequestTasks();
            mHttpRequestThreadPool.shutdown();
            mClient.connectionEvict();
            mClient = null;
        }
    }

    /**
     * Validate AgreementId
     */
    public boolean validateAgreementId(String agreementId) {
        // A null or empty id fails here before the regex is tried.
        if (StringUtils.isEmpty(agreementId)) {
            return false;
        }
        return agreementId.matches(AGREEMENT_ID_REGEX);
    }

    /**
     * Validate Agreement Time
     */
    public boolean validateAgreementTime(long agreementTime) {
        // Zero counts as valid; only negative times are refused.
        return 0 <= agreementTime;
    }

}
