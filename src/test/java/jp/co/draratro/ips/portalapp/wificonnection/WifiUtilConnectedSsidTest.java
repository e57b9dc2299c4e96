/*
 * Drives WifiUtil and WifiConnectionLaterThanQ under Robolectric, with no Wi-Fi hardware involved.
 * The first test initializes WifiUtil and takes the network callback it registered with the shadow
 * ConnectivityManager. It feeds that callback a Wi-Fi network, then checks the SSID, BSSID and
 * connection state WifiUtil reports before and after the network is lost. The second test builds a
 * connection whose listener records the reason of every Disconnected status, connects twice, and
 * expects one PasswordNotSetError per attempt. Each test builds its own state from the Robolectric
 * application, and the tests share no fields.
 */
package jp.co.draratro.ips.portalapp.wificonnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.draratro.ips.portalapp.wificonnection.connection.WifiConnectionLaterThanQ;
import jp.co.draratro.ips.portalapp.wificonnection.connection.WifiSettings;

/**
 * On Android 12 and later the SSID of the Wi-Fi the phone is on comes from the network callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiUtilConnectedSsidTest {

    @Test
    public void ssidOfTheWlan0NetworkIsReportedUntilItIsLost() {
        Application application = RuntimeEnvironment.getApplication();
        WifiUtil.initialize(application);
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test depends on initialize() having registered a callback with the shadow manager.
        // With none registered, next() throws NoSuchElementException; with several, only the first
        // in iteration order is driven.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        // The system reports the camera's Wi-Fi on wlan0.
        Network network = ShadowNetwork.newInstance(100);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).setTransportInfo(new WifiInfo.Builder()
                .setSsid("DIRECT-ab:Camera".getBytes(StandardCharsets.UTF_8))
                .setBssid("02:11:22:33:44:55")
                .build());
        LinkProperties linkProperties = new LinkProperties();
        linkProperties.setInterfaceName("wlan0");
        // Capabilities come before link properties, the order the system uses for a new network.
        // onAvailable is never called, so the reported values must come from these two callbacks
        // alone.
        callback.onCapabilitiesChanged(network, capabilities);
        callback.onLinkPropertiesChanged(network, linkProperties);

        assertEquals("DIRECT-ab:Camera", WifiUtil.getCurrentlyConnectedSsid(false));
        assertEquals("02:11:22:33:44:55", WifiUtil.getCurrentBssid());
        assertTrue(WifiUtil.isConnected("DIRECT-ab:Camera"));

        // onLost is given the same Network object. The SSID must then read as an empty string, not
        // null, and isConnected must turn false for the SSID that matched before.
        callback.onLost(network);

        assertEquals("", WifiUtil.getCurrentlyConnectedSsid(false));
        assertFalse(WifiUtil.isConnected("DIRECT-ab:Camera"));
    }

    @Test
    public void blankPasswordIsReportedOnEveryTry() {
        Application application = RuntimeEnvironment.getApplication();
        WifiSettings.INSTANCE.initialize(application);
        List<EnumErrorReason> reasons = new ArrayList<>();
        // Only Disconnected statuses add to the list, so any other status reported during a
        // connect is ignored.
        WifiConnectionLaterThanQ connection = new WifiConnectionLaterThanQ(application, (status, reason) -> {
            if (status == EnumCameraConnectionStatus.Disconnected) {
                reasons.add(reason);
            }
        });
        ConnectionInfo info = new ConnectionInfo("DIRECT-ab:Camera", "", null, false);
        // The assertion follows with no looper idled, so connect() must report its failure before
        // it returns. The second identical call checks that the failure is reported on every try,
        // not just the first; the list must hold exactly two entries.
        connection.connect(info, 0);
        connection.connect(info, 0);
        assertEquals(Arrays.asList(EnumErrorReason.PasswordNotSetError, EnumErrorReason.PasswordNotSetError), reasons);
    }
}
