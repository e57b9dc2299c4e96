/*
 * Builds an immutable snapshot of a Bluetooth LE device from a BluetoothDevice and, optionally,
 * its raw advertising packet. The packet constructor splits the packet into length/type/data
 * elements, takes the name from the complete-local-name element when present, and then decodes the
 * manufacturer element. That element has a fixed 8-byte header (maker, camera type, version, model
 * code) followed by nibble-coded key/length entries that set the capability flags and the Wi-Fi
 * status. Every field passes through a Parcel in the same order in writeToParcel and in the Parcel
 * constructor. Equality and hash code depend only on the wrapped BluetoothDevice.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Model class of BLE Device
 */
public final class BleDevice implements Parcelable {

    private final BluetoothDevice mdevice;
    private final ParcelUuid[] mDeviceUuids;
    private final String mAddress;
    private final String mDeviceName;
    /**
     * Advertising elements keyed by their type byte. It is null for the public constructor, empty
     * for a null packet, and never null after unparcelling.
     */
    private final Map<Byte, byte[]> mAdvertisementData;
    private final byte[] mAdvertiseData;

    /**
     * These decoded fields keep their defaults unless parseManufacturer finds a manufacturer
     * element whose maker bytes match; the capability flags and Wi-Fi status also need the
     * matching trailing entries.
     */
    private boolean mIsMadeSony = false;
    private boolean mIsSonyCamera = false;
    /**
     * Stays -1 until checkVersion runs.
     */
    private int mVersion = -1;
    private String mModelCode = null;
    private boolean mIsPairing = false;

    private boolean mIsPairingSupport = false;
    private boolean mIsPairingEnable = false;
    private boolean mIsLocationSupport = false;
    private boolean mIsLocationEnable = false;
    private boolean mIsRemoteSupport = false;
    private boolean mIsRemoteEnable = false;
    private boolean mIsSettingSupport = false;
    private boolean mIsSettingEnable = false;

    private boolean mIsRemotePowerSupport= false;
    private boolean mIsCurrentPowerON = false;
    private boolean mIsWiFiHandoverSupport = false;
    private boolean mIsWiFiHandoverEnable = false;
    private BleConstants.WiFiStatus mWifiStatus = BleConstants.WiFiStatus.OTHER;

    /**
     * Uses only the device itself: the name comes from the device, the advertising map stays null
     * and nothing is decoded from advertising data.
     */
    public BleDevice(BluetoothDevice device) {
        mdevice = device;
        mDeviceUuids = device.getUuids();
        mAddress = device.getAddress();
        mDeviceName = getName(device, null);
        mIsPairing = (device.getBondState() == BluetoothDevice.BOND_BONDED);
        mAdvertisementData = null;
        mAdvertiseData = new byte[0];
    }

    /**
     * parseManufacturer must run after mAdvertisementData is set, because it reads the
     * manufacturer element from that map.
     */
    BleDevice(BluetoothDevice device, byte[] advertiseData) {
        mdevice = device;
        mDeviceUuids = device.getUuids();
        mAddress = device.getAddress();
        mDeviceName = getName(device, advertiseData);
        mIsPairing = (device.getBondState() == BluetoothDevice.BOND_BONDED);
        mAdvertisementData = parseAdvertisePacket(advertiseData);
        mAdvertiseData = advertiseData;

        parseManufacturer();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a field added or moved must change in
     * both places.
     */
    protected BleDevice(Parcel in) {
        mdevice = (BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader());
        mDeviceUuids = in.createTypedArray(ParcelUuid.CREATOR);
        mAddress = in.readString();
        mDeviceName = in.readString();
        int size = in.readInt();
        // Because writeToParcel writes a size of 0 for a null map, a device built without
        // advertising data comes back with an empty map here, not null.
        mAdvertisementData = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            mAdvertisementData.put((Byte) in.readValue(Byte.class.getClassLoader()), in.createByteArray());
        }
        mAdvertiseData = in.createByteArray();
        mIsMadeSony = in.readByte() != 0;
        mIsSonyCamera = in.readByte() != 0;
        mVersion = in.readInt();
        mModelCode = in.readString();
        mIsPairing = in.readByte() != 0;
        mIsPairingSupport = in.readByte() != 0;
        mIsPairingEnable = in.readByte() != 0;
        mIsLocationSupport = in.readByte() != 0;
        mIsLocationEnable = in.readByte() != 0;
        mIsRemoteSupport = in.readByte() != 0;
        mIsRemoteEnable = in.readByte() != 0;
        mIsSettingSupport = in.readByte() != 0;
        mIsSettingEnable = in.readByte() != 0;
        mIsRemotePowerSupport = in.readByte() != 0;
        mIsCurrentPowerON = in.readByte() != 0;
        mIsWiFiHandoverSupport = in.readByte() != 0;
        mIsWiFiHandoverEnable = in.readByte() != 0;
        int wifiStatus = in.readInt();
        // Restores the status from its ordinal, with -1 meaning null.
        mWifiStatus = (wifiStatus != -1) ? BleConstants.WiFiStatus.values()[wifiStatus] : null;
    }

    /**
     * Returns without change when there is no manufacturer element (type 0xFF). The remaining
     * checks run only when the maker check passes.
     */
    private void parseManufacturer() {
        if(mAdvertisementData.containsKey(BleConstants.ADV_AD_TYPE_MANUFACTURER)) {
            byte[] manufacturer = mAdvertisementData.get(BleConstants.ADV_AD_TYPE_MANUFACTURER);
            if (manufacturer != null) {
                // A short element is padded with zero bytes to 8, so that the fixed-offset copies
                // in the check methods cannot start past the end of the array.
                if (manufacturer.length < BleConstants.ADV_MANUFACTURER_CONST_LENGTH) {
                    manufacturer = Arrays.copyOf(manufacturer, BleConstants.ADV_MANUFACTURER_CONST_LENGTH);
                }
                checkMadeSony(manufacturer);
                if (mIsMadeSony) {
                    checkSonyCamera(manufacturer);
                    checkVersion(manufacturer);
                    checkModelCode(manufacturer);
                    checkManufacturerDiFlag(manufacturer);
                }
            }
        }
    }

    /**
     * Decodes the entries after the 8-byte header. Each entry starts with one byte whose high
     * nibble is the value length and whose low nibble is the key. For example, the bytes 0x22 0xC0
     * 0x00 give key 2 (function flag) and length 2, so the value is read big-endian as 0xC000,
     * which sets pairing support and pairing enable and clears the other six function flags.
     */
    private void checkManufacturerDiFlag(byte[] manufacturer) {
        if (BleConstants.ADV_MANUFACTURER_CONST_LENGTH < manufacturer.length) {
            byte[] first = Arrays.copyOfRange(manufacturer,
                    BleConstants.ADV_MANUFACTURER_CONST_LENGTH,
                    manufacturer.length);
            for (int i = 0; i < first.length;) {
                byte keyAndLength = first[i];
                // The mask removes the sign bits that an arithmetic shift of a negative byte would
                // bring in, so the length always falls in 0 to 15.
                int length = (keyAndLength >> 4) & 0x000F;
                int key = keyAndLength & 0x000F;
                // A zero length ends the loop, so trailing zero padding is never treated as an
                // entry.
                if (length == 0) {
                    break;
                }
                i++;
                // If the entry runs past the end of the data, copyOfRange fills the missing bytes
                // with zeros instead of throwing, because i is never greater than first.length
                // here.
                byte[] value = Arrays.copyOfRange(first, i, i + length);
                // Unknown keys, and known keys whose value is shorter than 2 bytes, are skipped,
                // but their bytes are still stepped over.
                switch (key) {
                    case BleConstants.ADV_MANUFACTURER_DI_DICAM_PROFILE:
                        if (value.length >= 2) {
                            checkDicamProfile(ByteBuffer.wrap(value).getShort());
                        }
                        break;
                    case BleConstants.ADV_MANUFACTURER_DI_FUNCTION_FLAG:
                        if (value.length >= 2) {
                            checkFunctionFlag(ByteBuffer.wrap(value).getShort());
                        }
                        break;
                }
                i += length;
            }
        }
    }

    private void checkFunctionFlag(short data) {
        mIsPairingSupport = checkFlag(data,BleConstants.ADV_DI_FUNCTION_PAIRING_SUPPORT);
        mIsPairingEnable = checkFlag(data,BleConstants.ADV_DI_FUNCTION_PAIRING_ENABLE);
        mIsLocationSupport = checkFlag(data,BleConstants.ADV_DI_FUNCTION_LOCATION_SUPPORT);
        mIsLocationEnable = checkFlag(data,BleConstants.ADV_DI_FUNCTION_LOCATION_ENABLE);
        mIsRemoteSupport = checkFlag(data,BleConstants.ADV_DI_FUNCTION_REMOTE_SUPPORT);
        mIsRemoteEnable = checkFlag(data,BleConstants.ADV_DI_FUNCTION_REMOTE_ENABLE);
        mIsSettingSupport = checkFlag(data,BleConstants.ADV_DI_FUNCTION_SETTING_SUPPORT);
        mIsSettingEnable = checkFlag(data,BleConstants.ADV_DI_FUNCTION_SETTING_ENABLE);
    }

    private void checkDicamProfile(short data) {
        mIsRemotePowerSupport = checkFlag(data,BleConstants.ADV_DI_DICAM_REMOTE_POWER_SUPPORT);
        mIsCurrentPowerON = checkFlag(data,BleConstants.ADV_DI_DICAM_CURRENT_POWER_STATUS);
        mIsWiFiHandoverSupport = checkFlag(data,BleConstants.ADV_DI_DICAM_WIFI_HANDOVER_SUPPORT);
        mIsWiFiHandoverEnable = checkFlag(data,BleConstants.ADV_DI_DICAM_WIFI_HANDOVER_ENABLE);
        checkWiFiMode(data);
    }

    /**
     * Example: data 0x1004 is masked to 4, which gives MULTI.
     */
    private void checkWiFiMode(short data) {
        int mode = (data & BleConstants.ADV_DI_DICAM_WIFI_MODE);
        mWifiStatus = BleConstants.WiFiStatus.valueOf(mode);
    }

    /**
     * Compares header bytes 0 and 1 with the expected two-byte maker value.
     */
    private void checkMadeSony(byte[] manufacturer) {
        byte[] sony = Arrays.copyOfRange(manufacturer, 0, 2);
        mIsMadeSony = Arrays.equals(sony, BleConstants.ADV_MANUFACTURER_MAKER_SONY);
    }

    private void checkSonyCamera(byte[] manufacturer) {
        byte[] isCamera = Arrays.copyOfRange(manufacturer, 2, 4);
        mIsSonyCamera = Arrays.equals(isCamera, BleConstants.ADV_MANUFACTURER_SONY_CAMERA);
    }

    /**
     * Bytes 4 and 5 are little-endian: they are swapped and then read as a signed big-endian
     * short. For example, 0x10 0x02 gives 0x0210, which is 528, and a high byte of 0x80 or more
     * gives a negative version.
     */
    private void checkVersion(byte[] manufacturer)  {
        byte[] ver = Arrays.copyOfRange(manufacturer, 4, 6);
        mVersion = ByteBuffer.wrap(new byte[] {ver[1], ver[0]}).getShort();
    }

    /**
     * Header bytes 6 and 7 are decoded as UTF-8 text, so padding zeros become NUL characters.
     */
    private void checkModelCode(byte[] manufacturer) {
        byte[] code = Arrays.copyOfRange(manufacturer, 6, 8);
        mModelCode = new String(code, StandardCharsets.UTF_8);
    }

    /**
     * Each element is a length byte, then a type byte, then length-1 data bytes. For example,
     * {0x03, 0x09, 'A', 'B', 0x00} gives {0x09: "AB"}, and parsing stops at the zero length.
     */
    private Map<Byte, byte[]> parseAdvertisePacket(byte[] advertisePacket){

        Map<Byte, byte[]> retData = new HashMap<>();

        if (advertisePacket == null) return retData;

        int offset = 0;
        while (offset < advertisePacket.length) {
            int length = advertisePacket[offset++] & 0xFF;

            // Length check
            if (length == 0 || offset + length > advertisePacket.length) {
                break;
            }

            byte type = advertisePacket[offset++];

            // Check Data//
            byte[] data = Arrays.copyOfRange(advertisePacket, offset, offset + length -1);
            // When the same type occurs twice, the later element replaces the earlier one.
            retData.put(type, data);

            offset += length - 1;
        }
        return retData;
    };

    /**
     * Falls back to the device's own name when there is no packet, or when the packet has no
     * complete-local-name element or that element is empty; the result can still be null if the
     * device has no name.
     */
    private String getName(BluetoothDevice mDevice, byte[] advertisePacket) {
        String deviceName = null;

        if(advertisePacket == null)
        {
            deviceName = mDevice.getName();
        }
        else { //wenn advertisePacket NICHT null
            byte[] deviceNameBytes = getSpecificValueFromAdvertiseData(advertisePacket, BleConstants.TYPE_COMPLETE_LOCALNAME);
            if(deviceNameBytes.length != 0){
                deviceName = new String(deviceNameBytes, StandardCharsets.UTF_8);
            }

            if (deviceName == null || deviceName.equals("")) {
                deviceName = mDevice.getName();
            }
        }

        return deviceName;
    }

    /**
     * Scans the same length/type layout as parseAdvertisePacket but returns only the first element
     * of the target type. For the packet above and target 0x09, the length 3 at index 0 passes the
     * bounds check, index 1 matches, and bytes 2 to 3 are returned.
     */
    private byte[] getSpecificValueFromAdvertiseData(byte[] advData, byte target) {
        if (advData.length < 1) return new byte[0];

        int counter = 0;
        while(true) {
            int length = advData[counter] & 0xFF;

            // a zero length marks the end of the data
            if (length == 0) {
                break;
            }

            // the element must lie completely inside the data
            if (counter + length >= advData.length) {
                break;
            }

            if (target == advData[counter + 1]) {
                // the length includes the type byte, which is not part of the value
                byte[] retVal = new byte[(length - 1)];
                int destIndex = 0;
                for (int i = (counter + 2); i <= (counter + length); i++) {
                    retVal[destIndex] = advData[i];
                    destIndex++;
                }
                return retVal;
            } else {
                // Skips the length byte and the length bytes that follow it to reach the next
                // element's length byte.
                counter += (length + 1);
                //the counter must be smaller than the advData.length to prevent an out of range exception, only possible if the desired type has not been found
                if (!(counter < advData.length)) {
                    break;
                }
            }
        }
        //if the device does not advertise the searched type
        return new byte[0];
    }

    public BluetoothDevice getDevice() {
        return mdevice;
    }

    public ParcelUuid[] getDeviceUuids() {
        return mDeviceUuids;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public Map<Byte, byte[]> getAdvertisementData() {
        return mAdvertisementData;
    }

    public byte[] getAdvertiseData() {
        return mAdvertiseData;
    }

    public boolean isMadeSony() {
        return mIsMadeSony;
    }

    public boolean isSonyCamera() {
        return mIsSonyCamera;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getModelCode() {
        return mModelCode;
    }

    public boolean isPairing() {
        return mIsPairing;
    }

    public boolean isPairingSupport() {
        return mIsPairingSupport;
    }

    public boolean isPairingEnable() {
        return mIsPairingEnable;
    }

    public boolean isLocationSupport() {
        return mIsLocationSupport;
    }

    public boolean isLocationEnable() {
        return mIsLocationEnable;
    }

    public boolean isRemoteSupport() {
        return mIsRemoteSupport;
    }

    public boolean isRemoteEnable() {
        return mIsRemoteEnable;
    }

    public boolean isSettingSupport() {
        return mIsSettingSupport;
    }

    public boolean isSettingEnable() {
        return mIsSettingEnable;
    }

    public boolean isRemotePowerSupport() {
        return mIsRemotePowerSupport;
    }

    public boolean isCurrentPowerON() {
        return mIsCurrentPowerON;
    }

    public boolean isWiFiHandoverSupport() {
        return mIsWiFiHandoverSupport;
    }

    public boolean isWiFiHandoverEnable() {
        return mIsWiFiHandoverEnable;
    }

    public BleConstants.WiFiStatus getWifiStatus() {
        return mWifiStatus;
    }

    /**
     * Two instances are equal when they wrap equal BluetoothDevice objects, whatever their
     * advertising data, so a newer scan result counts as a duplicate in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BleDevice)) {
            return false;
        }
        return mdevice.equals(((BleDevice) obj).mdevice);
    }

    @Override
    public int hashCode() {
        return mdevice.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder name = new StringBuilder();
        StringBuilder uuids = new StringBuilder();
        if (mDeviceUuids != null) {
            uuids.append("{").append(" ");
            for (ParcelUuid uuid : mDeviceUuids) {
                uuids.append(uuid).append(",").append(" ");
            }
            uuids.append("}");
        }

        name.append("DeviceName").append(":").append(mDeviceName)
            .append("\nDeviseUUID").append(":").append(uuids.toString().isEmpty() ? "null" : uuids.toString())
            .append("\nAddress").append(":").append(mAddress)
            .append("\nisPairing").append(":").append(mIsPairing)
            .append("\nisMadeSony").append(":").append(mIsMadeSony)
            .append("\nisSonyCamera").append(":").append(mIsSonyCamera)
            .append("\nVersion").append(":").append(mVersion)
            .append("\nModel Code").append(":").append(mModelCode)
            .append("\nisSupportPairing").append(":").append(mIsPairingSupport)
            .append("\nisEnablePairing").append(":").append(mIsPairingEnable)
            .append("\nisSupportLocation").append(":").append(mIsLocationSupport)
            .append("\nisEnableLocation").append(":").append(mIsLocationEnable)
            .append("\nisSupportRemote").append(":").append(mIsRemoteSupport)
            .append("\nisEnableRemote").append(":").append(mIsRemoteEnable)
            .append("\nisSupportSetting").append(":").append(mIsSettingSupport)
            .append("\nisEnableSetting").append(":").append(mIsSettingEnable)
            .append("\nisSupportRemotePower").append(":").append(mIsRemotePowerSupport)
            .append("\ncurrentPowerOn").append(":").append(mIsCurrentPowerON)
            .append("\nisSupportWiFiHandover").append(":").append(mIsWiFiHandoverSupport)
            .append("\nisEnableWiFiHandover").append(":").append(mIsWiFiHandoverEnable)
            .append("\nWi-Fi Mode").append(":").append(mWifiStatus.name())
        ;

        return name.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here fixes the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mdevice, flags);
        dest.writeTypedArray(mDeviceUuids, flags);
        dest.writeString(mAddress);
        dest.writeString(mDeviceName);
        if (mAdvertisementData == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mAdvertisementData.size());
            for (Map.Entry<Byte, byte[]> entry : mAdvertisementData.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeByteArray(entry.getValue());
            }
        }
        dest.writeByteArray(mAdvertiseData);
        dest.writeByte((byte) (mIsMadeSony ? 1 : 0));
        dest.writeByte((byte) (mIsSonyCamera ? 1 : 0));
        dest.writeInt(mVersion);
        dest.writeString(mModelCode);
        dest.writeByte((byte) (mIsPairing ? 1 : 0));
        dest.writeByte((byte) (mIsPairingSupport ? 1 : 0));
        dest.writeByte((byte) (mIsPairingEnable ? 1 : 0));
        dest.writeByte((byte) (mIsLocationSupport ? 1 : 0));
        dest.writeByte((byte) (mIsLocationEnable ? 1 : 0));
        dest.writeByte((byte) (mIsRemoteSupport ? 1 : 0));
        dest.writeByte((byte) (mIsRemoteEnable ? 1 : 0));
        dest.writeByte((byte) (mIsSettingSupport ? 1 : 0));
        dest.writeByte((byte) (mIsSettingEnable ? 1 : 0));
        dest.writeByte((byte) (mIsRemotePowerSupport ? 1 : 0));
        dest.writeByte((byte) (mIsCurrentPowerON ? 1 : 0));
        dest.writeByte((byte) (mIsWiFiHandoverSupport ? 1 : 0));
        dest.writeByte((byte) (mIsWiFiHandoverEnable ? 1 : 0));
        // A null status is written as -1, which the Parcel constructor maps back to null.
        dest.writeInt((mWifiStatus == null) ? -1 : mWifiStatus.ordinal());
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    /**
     * Because both values are widened to int with sign extension, a mask of 0x8000 still tests
     * only bit 15.
     */
    private boolean checkFlag(short data, short check) {
        return (data & check) != 0;
    }

}
