/*
 * Checks IPv4 address strings typed into Wi-Fi settings. validSettingFormat tests the dotted-quad
 * shape, with a blank allowed only when asked for, and validIpAddressSettingFormat also rejects
 * text ending in .0 or .255 or starting with 127.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.detail;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class WifiSettingFormat {

    private static final String LOOP_BACK = "127.";
    private static final String BROADCAST_ADDRESS = ".255";
    private static final String NETWORK_ADDRESS = ".0";

    public static boolean validIpAddressSettingFormat(String inputAddress) {
        if (TextUtils.isEmpty(inputAddress)) {
            return false;
        }
        return validSettingFormat(inputAddress, false) && correctIpAddressFormat(inputAddress);
    }

    public static boolean validSettingFormat(String ipAddress, boolean allowBlank) {
        if (TextUtils.isEmpty(ipAddress)) {
            return allowBlank;
        }
        return isCorrectFormat(ipAddress);
    }

    private static boolean isCorrectFormat(String ipAddress) {
        // Each octet matches 250–255, 200–249, or one to three digits up to 199, so "010" passes
        // and "256" fails.
        String rangeCovered = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})";
        String ipPattern = rangeCovered + "(\\." + rangeCovered + "){3}";
        return Pattern.compile(ipPattern).matcher(ipAddress).matches();
    }

    private static boolean correctIpAddressFormat(String ipAddress) {
        return !(isNetworkAddress(ipAddress) || isBroadcastAddress(ipAddress) || isLoopBack(ipAddress));
    }

    private static boolean isNetworkAddress(String ipAddress) {
        return ipAddress.endsWith(NETWORK_ADDRESS);
    }

    private static boolean isBroadcastAddress(String ipAddress) {
        return ipAddress.endsWith(BROADCAST_ADDRESS);
    }

    private static boolean isLoopBack(String ipAddress) {
        return ipAddress.startsWith(LOOP_BACK);
    }
}
