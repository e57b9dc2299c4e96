/*
 * Checks that IConnectedApService's stub carries both of its calls across a binder as a client in
 * another process would see them. An anonymous Stub answers from mServiceInfo, which each test
 * sets before building the client. remoteClient() hides that stub behind a plain Binder, so every
 * call is marshalled through parcels and onTransact.
 */
package vendor.somc.wifi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The connected access point info handed over from the phone's Wi-Fi service through its binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectedApServiceBinderTest {

    /**
     * The stub reads this field on every call, so a test must set it before calling through the
     * client. Null is allowed and must arrive as null.
     */
    private Map<String, String> mServiceInfo;

    private final IConnectedApService.Stub mService = new IConnectedApService.Stub() {
        @Override
        public Map<String, String> getConnectedApInfo() {
            return mServiceInfo;
        }

        @Override
        public boolean isApiSupported() {
            return true;
        }
    };

    /** The client side as the app gets it when the service lives in another process. */
    private IConnectedApService remoteClient() {
        // A plain Binder has no local interface attached, so asInterface cannot hand back mService
        // and builds a proxy instead. onTransact forwards the proxy's parcels to the real stub.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return mService.onTransact(code, data, reply, flags);
            }
        };
        IConnectedApService client = IConnectedApService.Stub.asInterface(remote);
        // If asInterface had returned the Stub itself, no parcel would be written and the tests
        // would prove nothing about marshalling.
        assertNotSame(mService, client);
        return client;
    }

    @Test
    public void accessPointInfoCrossesTheBinder() throws RemoteException {
        mServiceInfo = new HashMap<>();
        mServiceInfo.put("ssid", "HomeAP");
        mServiceInfo.put("password", "secret");
        IConnectedApService client = remoteClient();

        assertTrue(client.isApiSupported());
        assertEquals(mServiceInfo, client.getConnectedApInfo());
    }

    @Test
    public void noInfoArrivesAsNull() throws RemoteException {
        mServiceInfo = null;
        assertNull(remoteClient().getConnectedApInfo());
    }
}
