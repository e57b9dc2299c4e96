package com.draratro.csx.bda.optingmanager;

import android.content.Context;

import com.draratro.csx.bda.actionlog.internal.util.StringUtils;
import com.draratro.csx.bda.remoteconfig.RemoteConfigClient;
import com.draratro.csx.bda.remoteconfig.exception.RemoteConfigException;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This is a client class to access OptingManager and the single point to control OptingManager.
 * The client class mediates the connection between BDA and the application.
 * The client class is implemented as a singleton.
 *
 */
public class SDPOptingManagerClient {

    /**
     * The whole suffix must be 1 to 32 characters from this set. For example, "app.v2_x" passes,
     * while "a b" or a 33-character suffix fails.
     */
    private static final String SERVICE_ID_SUFFIX_REGEX = "^[.A-Za-z0-9-_]{1,32}$";

    /** Component name of OptingManager component. */
    static final String NAME = "OptingManager";

    private static final String TAG = (SDPOptingManagerClient.class).getSimpleName();

    /**
     * An eager singleton. All state below is read and written only inside synchronized(this).
     */
    private static final SDPOptingManagerClient mClient = new SDPOptingManagerClient();

    /**
     * Only the keys are used, and values are always null. Weak keys let managers that nothing else
     * references be collected, and a collected manager is then not terminated by purge.
     */
    private WeakHashMap<OptingManager, Object> mOptingManagerMap = new WeakHashMap<>();

    /**
     * A suffix string of serviceId.
     * If this is not null, the instance is already initialized.
     * A value "" means null or empty param.
     */
    private String mServiceIdsuffix = null;

    private SDPOptingManagerClient() {
        // do nothing
    }

    /**
     * Returns an instance of SDPOptingManagerClient.
     *
     * @return an instance of SDPOptingManagerClient.
     */
    public static SDPOptingManagerClient getInstance() {
        return mClient;
    }

    /**
     * This method initializes OptingManagerClient.
     * You must initialize the client before other actions.
     * <p>
     * This method works as synchronous.
     *
     * @param context Context, normally an application context.
     * @param serviceIdSuffix A suffix string of serviceId string.
     *     You can use this to separate some users among users with the same unique ID.
     *     Please set using a-z, A-Z, 0-9, ".", "-" , "_" and the total length of service ID should be from 1 to 32 characters.
     * @throws IllegalStateException OptingManagerClient is already initialized.
     * @throws IllegalArgumentException Some parameters are illegal.
     * @throws IOException Failed to access file system.
     */
    public void initialize(final Context context, final String serviceIdSuffix)
            throws IOException {
        synchronized (this) {
            // isInitialized only tests mServiceIdsuffix. Every failure path after the suffix is
            // set must reset it to null, so that a later initialize call is not refused as
            // "already initialized".
            if (isInitialized()) {
                OptingManagerLogger.getLogger().e(TAG, "already initialized");
                throw new IllegalStateException("already initialized");
            }

                if (StringUtils.isEmpty(serviceIdSuffix)) {
                    // "" marks the client as initialized with no suffix, because null would read
                    // as not initialized.
                    mServiceIdsuffix = "";
                }
                else if (!validateServiceIdSuffix(serviceIdSuffix)) {
                    OptingManagerLogger.getLogger().e(TAG, "serviceIdSuffix is invalid");
                    throw new IllegalArgumentException("serviceIdSuffix is invalid");
                }
                else {
                    mServiceIdsuffix = serviceIdSuffix;
                }

            try {
                SdkCore.getInstance().initialize(context.getApplicationContext(), NAME);
            }
            catch (IllegalArgumentException e) {
                // Undo the suffix so initialize can be retried. SdkCore did not finish
                // initializing, so there is nothing to terminate.
                mServiceIdsuffix = null;
                throw e;
            }

            try {
                RemoteConfigClient rcc = RemoteConfigClient.getInstance(NAME);
                rcc.initialize(false, new OptingManagerRemoteConfigValidator());
            }
            catch (IOException e) {
                // SdkCore was already initialized, so it is terminated before the suffix is
                // cleared. Both steps run before rethrowing so that a retry starts from scratch.
                SdkCore.getInstance().terminate(NAME);
                mServiceIdsuffix = null;
                throw e;
            }
        }
    }

    /**
     * Returns whether this component is initialized or not.
     * 
     * @return If this returns true, this component is initialized
     */
    private boolean isInitialized() {
        return mServiceIdsuffix != null;
    }

    /**
     * This method generates an instance to start communication.
     * The client must not pass null to the argument. The client can generate some instances, all the instances have same
     * ServiceIdSuffix.
     *
     * @param config configuration information for the instance. This parameter is required.
     * @return an instance to communicate with data platform.
     * @throws IllegalStateException OptingManagerClient is not initialized.
     * @throws IllegalArgumentException Some parameters are illegal.
     */
    public SDPOptingManager newOptingManager(final SDPOptingManagerConfig config) {
        synchronized (this) {
            if (!isInitialized()) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManagerClient is not initialized");
                throw new IllegalStateException("OptingManagerClient is not initialized");
            }

            // Every manager gets the suffix in effect at creation. All managers created between
            // initialize and purge share it.
            OptingManager optingManager = new OptingManager(config, mServiceIdsuffix);
            mOptingManagerMap.put(optingManager, null);
            return optingManager;
        }
    }

    /**
     * This method stops all the resources which OptingManager component has with cancelling all on-going processes and clears data which
     * locate on the device. After this method, initialize(Context, String) must be called before used again.
     * <p>
     * This method works as synchronous.
     *
     * @return true if the purge process finished successfully, otherwise false.
     * @throws IllegalStateException OptingManagerClient is not initialized.
     */
    public boolean purge() {
        synchronized (this) {
            if (!isInitialized()) {
                OptingManagerLogger.getLogger().e(TAG, "OptingManagerClient is not initialized");
                throw new IllegalStateException("OptingManagerClient is not initialized");
            }
            try {
                Set<OptingManager> keys;
                // Each manager is removed after it is terminated. If terminate is interrupted, the
                // method returns false early: the remaining managers stay in the map and the
                // client stays initialized.
                keys = mOptingManagerMap.keySet();
                Iterator<OptingManager> it = keys.iterator();
                while (it.hasNext()) {
                    // Terminate instance
                    OptingManager target = it.next();
                    target.terminate();
                    it.remove();
                }
            }
            catch (NoSuchElementException e) {
                // expect: no element in the next iterator
                OptingManagerLogger.getLogger().d(TAG, "no element in the next iterator", e);
                // no return
            }
            catch (InterruptedException e) {
                // expect: instance terminator was interrupted during waiting for finish of
                // OptingManager process
                return false;
            }
            OptingManagerLogger.getLogger().i(TAG, "Terminated all OptingManager instances");

            // flag to return
            boolean isSuccess = true;

            RemoteConfigClient rcc = RemoteConfigClient.getInstance(NAME);
            try {
                rcc.purge();
            }
            catch (RemoteConfigException e) {
                isSuccess = false;
                OptingManagerLogger.getLogger().e(TAG, e.getLocalizedMessage());
            }
            catch (InterruptedException e) {
                // fail to get lock
                OptingManagerLogger.getLogger().e(TAG, "Interruption occurs during purge RemoteConfig", e);
                // Returns before clearing mServiceIdsuffix, so the client still counts as
                // initialized after an interrupted purge.
                return false;
            }

            // Uses non-short-circuit &, so SdkCore.purge still runs when the RemoteConfig purge
            // failed, and either failure makes the result false.
            mServiceIdsuffix = null;
            return (isSuccess & SdkCore.getInstance().purge(NAME));
        }
    }

    private static boolean validateServiceIdSuffix(final String serviceIdSuffix) {
        return serviceIdSuffix.matches(SERVICE_ID_SUFFIX_REGEX);
    }
}
