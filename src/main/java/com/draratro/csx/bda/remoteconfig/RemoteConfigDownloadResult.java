package com.draratro.csx.bda.remoteconfig;

/**
 * The result of a successful downloadAsync() call.
 */
public class RemoteConfigDownloadResult {

    /**
     * Both values are stored as passed, without null checks, so they hold whatever the producing
     * task supplied.
     */
    private final DownloadResult mResult;
    private final RemoteConfigObject mConfigObject;

    /**
     * @param result       Download result.
     * @param configObject Resulting configuration.
     */
    public RemoteConfigDownloadResult(DownloadResult result, RemoteConfigObject configObject) {
        super();
        mResult = result;
        mConfigObject = configObject;
    }

    public DownloadResult getResult() {
        return mResult;
    }

    public RemoteConfigObject getConfigObject() {
        return mConfigObject;
    }
}
