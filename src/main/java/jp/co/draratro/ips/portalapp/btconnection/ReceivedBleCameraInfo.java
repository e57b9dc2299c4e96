/*
 * Holds a Wi-Fi network name, password and optional BSSID as immutable strings; a constructor sets
 * each field once and the getters only read them.
 */
package jp.co.draratro.ips.portalapp.btconnection;

/**
 * Wi-Fi information received from the camera. BSSID may be null.
 */
public class ReceivedBleCameraInfo {
    private final String mSsid;
    private final String mPassword;
    private final String mBssid;

    /**
     * Used when no BSSID is known, so getBssid returns null.
     */
    public ReceivedBleCameraInfo(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        mBssid = null;
    }

    public ReceivedBleCameraInfo(String ssid, String password, String bssid) {
        mSsid = ssid;
        mPassword = password;
        mBssid = bssid;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getBssid() {
        return mBssid;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so a missing BSSID shows as
        // [null].
        return getClass().getSimpleName() + " [" + mSsid + "] [" + mPassword + "] [" + mBssid + "]";
    }
}
