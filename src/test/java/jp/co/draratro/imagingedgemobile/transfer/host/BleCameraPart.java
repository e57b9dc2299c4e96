package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID;
import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.ble.FakeBleCamera;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumIpAddressSetting;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecurity;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecuritySystem;

/**
 * The phone's Bluetooth and Wi-Fi surroundings: cameras near by that advertise over BLE and take FTP and access point
 * settings (played by {@link FakeBleCamera}), and the access points in the air, which the phone's Wi-Fi scan lists
 * (Robolectric's Wi-Fi shadow) and which the cameras report when the app asks them for their list.
 * <pre>
 *   ble-camera NAME ADDRESS [error]   a camera with that BLE name and address advertises near by; it prints what it
 *                                     receives, as the app's library encodes it; with "error" it answers each
 *                                     write with a camera error
 *   wifi-ap SSID SECURITY             an access point near by: open, wep, wpa, wpa2 or wpa3
 * </pre>
 * A camera answers an access point setting as a camera does: an SSID it does not see is not found, and a WPA
 * passphrase of fewer than 8 or more than 63 characters is a parameter error on the password.
 */
public class BleCameraPart implements AppStart.HostPart {
    /** The access points in the air: SSID and security system (as the camera's list encodes it). */
    private final Map<String, EnumSecuritySystem> mAir = new TreeMap<>();

    /** What each characteristic holds, by its short id, as the app's BleWriteSettingUtil frames it. */
    private static final Map<String, String> ITEMS = new TreeMap<>(Map.ofEntries(
            Map.entry("cc22", "box #"), Map.entry("cc23", "name"), Map.entry("cc24", "host"), Map.entry("cc25", "secure #"),
            Map.entry("cc26", "server certificate #"), Map.entry("cc27", "port"), Map.entry("cc28", "folder"),
            Map.entry("cc29", "directory hierarchy #"), Map.entry("cc2a", "same file name #"), Map.entry("cc2b", "user"),
            Map.entry("cc2c", "password *"), Map.entry("cc2d", "auto transfer #"), Map.entry("cc2e", "transfer format #"),
            Map.entry("cc2f", "transfer size #"), Map.entry("cc31", "power save #"), Map.entry("cc32", "server number #"),
            Map.entry("cc33", "auto transfer target #"), Map.entry("cc34", "active mode #"), Map.entry("cc35", "auto protect #"),
            Map.entry("cc73", "SSID"), Map.entry("cc74", "password *"), Map.entry("cc75", "security #"),
            Map.entry("cc76", "IP address setting #"), Map.entry("cc77", "priority connection #"), Map.entry("cc78", "IP address"),
            Map.entry("cc79", "subnet mask"), Map.entry("cc7a", "default gateway"), Map.entry("cc7b", "primary DNS"),
            Map.entry("cc7c", "secondary DNS")));

    @Override
    public void install(AppStart start) {
        FakeBleCamera.bluetoothOn();
    }

    @Override
    public boolean command(AppStart start, String[] words, String line) {
        String[] args = line.trim().split("\\s+");
        if ("ble-camera".equals(args[0]) && args.length >= 3) {
            camera(args[1], args[2], args.length > 3 && "error".equals(args[3]));
            System.out.println("(camera " + args[1] + " " + args[2] + " advertises)");
        } else if ("wifi-ap".equals(args[0]) && args.length == 3) {
            mAir.put(args[1], EnumSecuritySystem.valueOf("SECURITY_" + ("open".equals(args[2]) ? "none" : args[2]).toUpperCase(Locale.ROOT)));
            scanResults();
            System.out.println("(access point " + args[1] + " " + mAir.get(args[1]) + " near by)");
        } else {
            return false;
        }
        start.settle(300);
        return true;
    }

    /** The phone's Wi-Fi scan lists the access points in the air. */
    private void scanResults() {
        List<ScanResult> results = new ArrayList<>();
        for (Map.Entry<String, EnumSecuritySystem> ap : mAir.entrySet()) {
            ScanResult result = new ScanResult();
            result.SSID = ap.getKey();
            result.BSSID = String.format(Locale.ROOT, "02:00:00:00:00:%02x", results.size() + 1);
            result.capabilities = ap.getValue() == EnumSecuritySystem.SECURITY_NONE ? "[ESS]"
                    : "[" + ap.getValue().name().substring(9).replace("WPA2", "RSN") + "-PSK-CCMP][ESS]";
            result.frequency = 2437;
            result.level = -50;
            results.add(result);
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /** A camera that takes FTP settings into nine boxes and access point settings, and answers as described above. */
    private FakeBleCamera camera(String name, String address, boolean error) {
        StringBuilder boxes = new StringBuilder("\u0000\u0000\u0000");
        for (int i = 1; i <= 9; i++) {
            boxes.append(i > 1 ? "\n" : "").append("FTP ").append(i);
        }
        return new FakeBleCamera(address)
                .readable(BleUUID.FTP_SETTINGS_CHARA_TITLE, boxes.toString().getBytes(StandardCharsets.UTF_8))
                .writable(BleUUID.FTP_SETTINGS_CHARA_NAME, BleUUID.FTP_SETTINGS_CHARA_HOST, BleUUID.FTP_SETTINGS_CHARA_SECURE,
                        BleUUID.FTP_SETTINGS_CHARA_CERT, BleUUID.FTP_SETTINGS_CHARA_PORT, BleUUID.FTP_SETTINGS_CHARA_FOLDER,
                        BleUUID.FTP_SETTINGS_CHARA_LEVEL, BleUUID.FTP_SETTINGS_CHARA_SAME_NAME, BleUUID.FTP_SETTINGS_CHARA_USER,
                        BleUUID.FTP_SETTINGS_CHARA_PWD, BleUUID.FTP_SETTINGS_CHARA_AUTO_TRANSFER, BleUUID.FTP_SETTINGS_CHARA_FTP_POWER_SAVE,
                        BleUUID.FTP_SETTINGS_CHARA_TRANSFER_AUTO_PROTECT)
                .writable(BleUUID.FTP_SETTINGS_CHARA_OPERATION)
                .answers(BleUUID.FTP_SETTINGS_CHARA_RESULT, BleUUID.FTP_SETTINGS_CHARA_OPERATION, received -> {
                    print(name, received);
                    // Length 8, status at byte 4: 0 success, 1 camera error.
                    return new byte[] {8, 0, 0, 0, (byte) (error ? 1 : 0), 0, 0, 0, 0};
                })
                // Wi-Fi: the support info lists the access point list (data type 0x0E) as supported; every security.
                .readable(BleUUID.AP_SETTINGS_CHARA_READ_SUPPORTINFO, new byte[] {3, 0x00, 0x0E, 1})
                .readable(BleUUID.AP_SETTINGS_CHARA_RANGE_SECURITY, new byte[] {7, 0, 0, 0, 0, 0, 0x3F})
                .writable(BleUUID.AP_SETTINGS_CHARA_SSID, BleUUID.AP_SETTINGS_CHARA_PASSWORD, BleUUID.AP_SETTINGS_CHARA_SECURITY,
                        BleUUID.AP_SETTINGS_CHARA_IPADDRESS_SETTING, BleUUID.AP_SETTINGS_CHARA_PRIORITYCONNECTION,
                        BleUUID.AP_SETTINGS_CHARA_IPADDRESS, BleUUID.AP_SETTINGS_CHARA_SUBNETMASK, BleUUID.AP_SETTINGS_CHARA_DEFAULTGATEWAY,
                        BleUUID.AP_SETTINGS_CHARA_PRIMARY_DNSSERVER, BleUUID.AP_SETTINGS_CHARA_SECONDARY_DNSSERVER)
                .writable(BleUUID.AP_SETTINGS_CHARA_OPERATION)
                .answers(BleUUID.AP_SETTINGS_CHARA_CONNECTION, BleUUID.AP_SETTINGS_CHARA_OPERATION, received -> {
                    print(name, received);
                    // Length 7, status at byte 3 (0 connected, 1 camera error, 2 parameter error, 3 access point
                    // error), then the parameter flags or the error code: 2 is the password's flag and "not found".
                    int status = error ? 1 : apStatus(received);
                    return new byte[] {7, 0, 0, (byte) status, 0, 0, 0, (byte) (status >= 2 ? 2 : 0)};
                })
                .seesAccessPoints(() -> {
                    List<byte[]> entries = new ArrayList<>();
                    // 2.4 GHz, strong signal, not registered in the camera.
                    mAir.forEach((ssid, security) -> entries.add(FakeBleCamera.accessPoint(ssid, 1, 3, security.ordinal(), 1)));
                    return entries;
                })
                .advertise(name);
    }

    /** 0 when the camera sees the access point and its passphrase fits; 3 (not found) or 2 (password) when not. */
    private int apStatus(Map<String, byte[]> received) {
        EnumSecuritySystem security = mAir.get(text(received.get("cc73")));
        if (security == null) {
            return 3;
        }
        int length = received.containsKey("cc74") ? text(received.get("cc74")).length() : 0;
        boolean wpa = security.ordinal() >= EnumSecuritySystem.SECURITY_WPA.ordinal();
        return wpa && (length < 8 || length > 63) ? 2 : 0;
    }

    private static void print(String camera, Map<String, byte[]> received) {
        StringBuilder out = new StringBuilder("(camera " + camera + " received:");
        for (Map.Entry<String, String> item : ITEMS.entrySet()) {
            byte[] value = received.get(item.getKey());
            if (value == null) {
                continue;
            }
            String label = item.getValue().replaceAll(" [#*]$", "");
            String shown;
            if (item.getKey().equals("cc22")) {
                shown = String.valueOf(value[3]);
            } else if (item.getValue().endsWith("*")) {
                shown = text(value).length() + " characters";
            } else if (item.getValue().endsWith("#")) {
                int number = number(value);
                shown = item.getKey().equals("cc75") ? EnumSecurity.Companion.getSecurity(number).name()
                        : item.getKey().equals("cc76") ? EnumIpAddressSetting.values()[number].name() : String.valueOf(number);
            } else {
                shown = "\"" + text(value) + "\"";
            }
            out.append("\n  ").append(label).append(": ").append(shown);
        }
        System.out.println(out.append(")"));
    }

    /** A string item: its UTF-8 bytes after the 4-byte frame header. */
    private static String text(byte[] frame) {
        return frame == null ? "" : new String(frame, 4, frame.length - 4, StandardCharsets.UTF_8);
    }

    /** A number item: one byte per decimal digit after the frame header. */
    private static int number(byte[] frame) {
        int number = 0;
        for (int i = 4; i < frame.length; i++) {
            number = number * 10 + frame[i];
        }
        return number;
    }
}
