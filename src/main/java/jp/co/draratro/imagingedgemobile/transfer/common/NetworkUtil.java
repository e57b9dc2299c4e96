/*
 * Static helpers that ask the system connectivity, Wi-Fi and telephony services which transports
 * the device has, whether the active network can be used, and how strong its signal is. They also
 * check whether Google Play services are available and build the localized news page URL. No state
 * is kept between calls, so each method queries the services afresh through the Context it is
 * given. Most methods log and return a fallback value instead of throwing when a service or
 * capabilities object is null.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Transport labels returned by getActiveNetworkTransport and collected by
     * getAvailableNetworkTransports; TRANSPORT_UNKNOWN holds the same text as the "UNKNOWN"
     * literal returned on the early exits.
     */
    public static final String TRANSPORT_CELLULAR = "TRANSPORT_CELLULAR";
    public static final String TRANSPORT_ETHERNET = "TRANSPORT_ETHERNET";
    public static final String TRANSPORT_WIFI = "TRANSPORT_WIFI";
    public static final String TRANSPORT_UNKNOWN = "UNKNOWN";

    /**
     * Gives a single label for the active network only; a missing connectivity service or null
     * capabilities returns "UNKNOWN" instead of throwing.
     */
    public static String getActiveNetworkTransport(Context context) {
        String transport;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DebugLogger.e("ConnectivityManager is null.");
            return "UNKNOWN";
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities == null) {
            DebugLogger.e("NetworkCapabilities is null.");
            return "UNKNOWN";
        }

        // The checks run ethernet first, then Wi-Fi, then cellular, so a network with several
        // transports gets the first match; for example, a network with both Wi-Fi and cellular
        // yields TRANSPORT_WIFI.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            transport = TRANSPORT_ETHERNET;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            transport = TRANSPORT_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transport = TRANSPORT_CELLULAR;
        } else {
            transport = TRANSPORT_UNKNOWN;
        }
        return transport;
    }

    /**
     * Looks at every network the system knows of, not just the active one; the HashSet keeps each
     * label once, so two Wi-Fi networks add a single TRANSPORT_WIFI entry.
     */
    public static Set<String> getAvailableNetworkTransports(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DebugLogger.e("ConnectivityManager is null.");
            return Collections.emptySet();
        }

        Set<String> transports = new HashSet<>();
        Network[] allNetworks = connectivityManager.getAllNetworks();
        for (Network network : allNetworks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                continue;
            }

            // Here the order is cellular, then ethernet, then Wi-Fi, unlike
            // getActiveNetworkTransport, so a network with both cellular and Wi-Fi adds only
            // TRANSPORT_CELLULAR; a network with none of the three adds nothing.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                transports.add(TRANSPORT_CELLULAR);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                transports.add(TRANSPORT_ETHERNET);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                transports.add(TRANSPORT_WIFI);
            }
        }
        return transports;
    }

    /**
     * Check whether network is available
     *
     * @param context activity context
     * @return true if the active network is cellular, WiFi or ethernet
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkConnectedNew(context);
    }

    /**
     * Returns true only when an active network exists and has a cellular, Wi-Fi or ethernet
     * transport; a missing service, network or capabilities object gives false.
     */
    private static boolean isNetworkConnectedNew(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }

        Network network = mgr.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities = mgr.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return true;
        }
        return false;
    }

    /**
     * Relies on the older NetworkInfo API and reports the active network's connected state instead
     * of checking its transport type.
     */
    private static boolean isNetworkConnectedOld(Context context) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityMgr) {
            DebugLogger.e("connectivityMgr == null");
            return false;
        }
        NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
        if (null == info) {
            DebugLogger.e("networkInfo == null");
            return false;
        }
        return info.isConnected();
    }

    /**
     * Get news url
     *
     * @return news url
     */
    public static String getNewsUrl() {
        // Only "ja" and "en" get their own path; any other code, such as "fr", falls back to
        // "all_ww", giving the web_resources_url base followed by "/news/all_ww/".
        String languageCode = APIParamsUtil.getLanguageCode();
        String code;
        if ("ja".equals(languageCode) || "en".equals(languageCode)) {
            code = languageCode;
        } else {
            code = "all_ww";
        }
        return ServalApplication.getInstance().getString(R.string.web_resources_url) + "/news/" + code + "/";
    }

    public static boolean checkGoogleApiExist(Context context) {
        // Only ConnectionResult.SUCCESS counts as available; any other status code is logged and
        // treated as absent.
        int response = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (response == ConnectionResult.SUCCESS) {
            return true;
        } else {
            DebugLogger.w("isGooglePlayServicesAvailable method response : " + response);
            return false;
        }
    }

    /**
     * Get WiFi signal level
     *
     * @param context context used to get the WifiManager
     * @return WiFi signal level
     */
    public static int getWifiSignalLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The RSSI of the current Wi-Fi connection is turned into a level by
        // WifiManager.calculateSignalLevel.
        return wifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi());
    }

    /**
     * Get mobile network signal level
     * @param context context used to get system services
     * @return mobile network signal level
     */
    public static int getMobileSignalLevel(Context context){
        // mobile network signal level 0 : 999
        int netWorkLevelCode = 999;
        // The value 999 is returned instead of a level when the connectivity service, the active
        // network's capabilities or the signal strength is missing; the capabilities are only
        // checked for null here, not for a cellular transport.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DebugLogger.e("ConnectivityManager is null.");
            return netWorkLevelCode;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities == null) {
            DebugLogger.e("NetworkCapabilities is null.");
            return netWorkLevelCode;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signalStrength = telephonyManager.getSignalStrength();
        if (signalStrength == null) {
            return netWorkLevelCode;
        }
        // A level of 0 also becomes 999, so callers never get 0; for example, a level of 3 is
        // returned as 3, while a level of 0 returns 999.
        if (signalStrength.getLevel() == 0) {
            return netWorkLevelCode;
        }
        return signalStrength.getLevel();
    }
}
