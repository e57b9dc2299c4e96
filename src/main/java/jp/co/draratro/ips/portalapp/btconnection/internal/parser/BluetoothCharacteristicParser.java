/*
 * Turns the raw byte arrays read from a camera's Bluetooth LE characteristics into typed results
 * such as camera status, support flags, setting results, cloud-registration progress, network and
 * Wi-Fi band info, and plain strings or byte blocks. Most payloads share one header: byte 0 is a
 * length that counts the bytes after it, and bytes 1–2 form a big-endian data type. The payload
 * follows from byte 3. Every method is static and stateless, and each works on the array it is
 * given. Before reading, most methods check the header with isPermittedLength or check embedded
 * strings with hasLengthPrefixedField. On a bad length, an unknown type or an unknown code they
 * pass a message to AdbAssert.shouldNeverReachHere and return null, or a null field. Some formats
 * are record lists walked with a moving pos. Others go to helper parsers or converters (media,
 * battery, SSH, AP setting, date format).
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.parser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraBatteryInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraMediaInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraNetworkSetInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraSshInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraWifiFrequencyBand;
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat;
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo;
import jp.co.draratro.ips.portalapp.btconnection.EnumWifiFrequencyBand;
import jp.co.draratro.ips.portalapp.btconnection.ReceivedPairingCameraInformation;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothAssignUserCodeInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothCameraBatteryParser;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothCameraInitialSettingResultInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothCameraMediaParser;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothCameraSshInfoParser;
import jp.co.draratro.ips.portalapp.btconnection.internal.DateFormatConverter;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumInitialSettingResultDataType;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Holds only static parse methods, and the private constructor below stops anyone from creating an
 * instance.
 */
public class BluetoothCharacteristicParser {
    private BluetoothCharacteristicParser() {
    }

    /**
     * Returns a tri-state: false for value byte 0x01, true for 0x02, and null for anything else.
     * The array must be exactly 4 bytes, with bytes 1 and 2 both zero. Byte 0 is not checked. For
     * example {03,00,00,02} gives true, while {03,00,01,02} gives null because byte 1 is not zero.
     */
    public static Boolean parsePushTransferNotification(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        Boolean result = null;

        // The exact-length check comes first so that the reads of indices 1–3 below can never go
        // out of bounds.
        if (destBytes.length != 4) {
            return result;
        }
        if (destBytes[1] != 0) {
            return result;
        }
        if (destBytes[2] != 0) {
            return result;
        }

        // There is no default branch, so any value other than 0x01 or 0x02 leaves result null.
        switch (destBytes[3]) {
            case 0x01: {
                result = false;
                break;
            }
            case 0x02: {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Walks a list of records. Each record starts at pos with a length byte, then a 2-byte type,
     * then its value bytes. Known types advance pos by a fixed size, and unknown types advance by
     * their own length byte. A field of the returned CameraStatus stays null when its record never
     * appears. Example: {03,00,02,01,03,00,03,00} sets mIsImageTransferAvailable to true (pos
     * becomes 4), then mIsRemoteControlAvailable to false (pos becomes 8), and the loop ends.
     */
    public static CameraStatus parseCameraStatus(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        CameraStatus cameraStatus = new CameraStatus();

        int pos = 0;
        // The condition makes sure pos+1 through pos+3 exist, which covers the type and the first
        // value byte. It does not check any further value bytes that a record may carry.
        while (pos + 3 < destBytes.length) {
            // dataType
            int dataType = destBytes[pos + 1] << 8;
            // The high type byte is shifted left by 8 and the low byte added, so the bytes 00 09
            // give type 9.
            dataType += destBytes[pos + 2];

            // Computed once for every record but used only by the single-flag cases. Only the
            // exact value 0x01 counts as true; 0x00 and every other value read as false.
            boolean isTrue = destBytes[pos + 3] == 0x01;

            switch (dataType) {
                case 0x01: {
                    // A Wi-Fi record carries two value bytes: status at pos+3 and error at pos+4,
                    // so it spans 5 bytes. If either code is unrecognized, parseCameraWifiStatus
                    // returns null and mWifiStatus stays null even though the record was present.
                    cameraStatus.mWifiStatus = parseCameraWifiStatus(destBytes[pos + 3], destBytes[pos + 4]);
                    pos += 5;
                    break;
                }
                case 0x02: {
                    cameraStatus.mIsImageTransferAvailable = isTrue;
                    pos += 4;
                    break;
                }
                case 0x03: {
                    cameraStatus.mIsRemoteControlAvailable = isTrue;
                    pos += 4;
                    break;
                }
                case 0x04: {
                    // Type 4 is read past without being stored. Skipping its six bytes keeps pos
                    // on the start of the next record.
                    pos += 6;
                    break;
                }
                case 0x05: {
                    cameraStatus.mIsTimeSettingDone = isTrue;
                    pos += 4;
                    break;
                }
                case 0x06: {
                    cameraStatus.mIsAlreadyRegisterToCloudDevice = isTrue;
                    pos += 4;
                    break;
                }
                case 0x07: {
                    cameraStatus.mIsStartedLiveStreaming = isTrue;
                    pos += 4;
                    break;
                }
                case 0x08: {
                    cameraStatus.mIsStartedMovieRecoding = isTrue;
                    pos += 4;
                    break;
                }
                case 0x09: {
                    cameraStatus.mIsStreamingMode = isTrue;
                    pos += 4;
                    break;
                }
                default: {
                    AdbLog.information("Unknown data type: " + dataType);
                    // Unknown types are skipped using their own length byte, plus 1 for that byte
                    // itself, so known records after them are still parsed. A length byte of 3
                    // moves pos forward by 4.
                    pos += destBytes[pos] + 1;
                    break;
                }
            }
        }

        return cameraStatus;
    }

    /**
     * A mutable holder that parseCameraStatus fills field by field. A null field means no record
     * of that type was seen, or, for mWifiStatus, that its codes were not recognized.
     */
    public static class CameraStatus {
        public BluetoothCameraInfo.WifiStatus mWifiStatus;
        public Boolean mIsImageTransferAvailable;
        public Boolean mIsRemoteControlAvailable;
        public Boolean mIsTimeSettingDone;
        public Boolean mIsAlreadyRegisterToCloudDevice;
        public Boolean mIsStartedLiveStreaming;
        public Boolean mIsStartedMovieRecoding;
        public Boolean mIsStreamingMode;
    }

    /**
     * Expects exactly this layout: length byte 7, type at bytes 1–2, a result flag at byte 3 and a
     * 4-byte big-endian error code at bytes 4–7. The type picks which setting the result belongs
     * to. Example: {07,00,03,00,00,00,00,02} yields DateFormat, false and ParameterError.
     */
    public static BluetoothCameraInitialSettingResultInfo parseCameraInitialSettingResult(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        // dataType
        int dataType = destBytes[1] << 8;
        // The type is combined before the length check so that the failure message below can
        // include it.
        dataType += destBytes[2];

        // The length byte must be exactly 7 and the array must hold at least 8 bytes, which makes
        // indices 4 to 7 readable.
        if (!isPermittedLength(destBytes, 0, 7)) {
            AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
            return null;
        }

        // Builds the error code big-endian from bytes 4–7. For example 00 00 00 01 gives 1, and 00
        // 00 01 00 gives 256.
        int error = destBytes[4] << 24;
        error += destBytes[5] << 16;
        error += destBytes[6] << 8;
        error += destBytes[7];

        // setting item
        EnumInitialSettingResultDataType settingitem;

        // Only these six types map to a setting item. Any other type asserts and returns null
        // before the result byte is looked at.
        switch (dataType) {
            case 0x02: {
                settingitem = EnumInitialSettingResultDataType.FriendlyName;
                break;
            }
            case 0x03: {
                settingitem = EnumInitialSettingResultDataType.DateFormat;
                break;
            }
            case 0x04: {
                settingitem = EnumInitialSettingResultDataType.TimeArea;
                break;
            }
            case 0x05: {
                settingitem = EnumInitialSettingResultDataType.AutoPowerOffTemperature;
                break;
            }
            case 0x0B: {
                settingitem = EnumInitialSettingResultDataType.SmartPhoneControlSetting;
                break;
            }
            case 0x10: {
                settingitem = EnumInitialSettingResultDataType.WifiFrequencyBand;
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        // result
        boolean result;

        // BLE error
        BluetoothCameraInitialSettingResultInfo.EnumReason reason;

        // A result byte of 0x01 means success, and the error code is ignored. Any other value
        // means failure, and the reason comes from the error code.
        if (destBytes[3] == 0x01) {
            result = true;
            reason = BluetoothCameraInitialSettingResultInfo.EnumReason.Success;
        } else {
            result = false;
            switch (error) {
                case 1: {
                    reason = BluetoothCameraInitialSettingResultInfo.EnumReason.StatusError;
                    break;
                }
                case 2: {
                    reason = BluetoothCameraInitialSettingResultInfo.EnumReason.ParameterError;
                    break;
                }
                // Error codes other than 1 and 2 still produce a result object, with reason
                // Unknown, rather than null.
                default: {
                    AdbAssert.shouldNeverReachHere("Unknown data reason: " + error);
                    reason = BluetoothCameraInitialSettingResultInfo.EnumReason.Unknown;
                    break;
                }
            }
        }

        BluetoothCameraInitialSettingResultInfo bluetoothSettingInfo = new BluetoothCameraInitialSettingResultInfo(settingitem, result,
                reason);
        return bluetoothSettingInfo;
    }

    /**
     * Walks the records and passes the whole array to BluetoothCameraMediaParser.parse when a
     * type-0 record is found. It returns the last object that parser produced, or null if none was
     * produced.
     */
    public static BluetoothCameraMediaInfo parseCameraMediaInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        int pos = 0;
        BluetoothCameraMediaInfo cameraMediaInfo = null;

        BluetoothCameraMediaParser parser = new BluetoothCameraMediaParser();

        while (pos + 3 < destBytes.length) {
            int dataType = destBytes[pos + 1] << 8;
            dataType += destBytes[pos + 2];

            switch (dataType) {
                case 0x00: {
                    // The parse runs only when the parser's isEnableLength accepts the record at
                    // pos with expected length 0x17 (23). Otherwise the failure is reported and
                    // the loop moves on.
                    if (parser.isEnableLength(destBytes, pos, 0x17)) {
                        cameraMediaInfo = parser.parse(destBytes);
                    } else {
                        AdbAssert.shouldNeverReachHere("Invalid data length: " + destBytes[pos]);
                    }
                    break;
                }
                default: {
                    AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                    break;
                }
            }
            // Every record, known or not, is skipped by its length byte plus one. A record at pos
            // 0 with length 0x17 moves pos to 24.
            pos += destBytes[pos] + 1;
        }

        return cameraMediaInfo;
    }

    /**
     * Has the same record walk as parseCameraMediaInfo, but uses BluetoothCameraBatteryParser and
     * takes the expected length from the array's first byte instead of a constant.
     */
    public static BluetoothCameraBatteryInfo parseCameraBatteryInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        int pos = 0;
        BluetoothCameraBatteryInfo cameraBatteryInfo = null;

        BluetoothCameraBatteryParser parser = new BluetoothCameraBatteryParser();

        while (pos + 3 < destBytes.length) {
            int dataType = destBytes[pos + 1] << 8;
            dataType += destBytes[pos + 2];

            switch (dataType) {
                case 0x00: {
                    // The expected length passed here is always destBytes[0], whatever the current
                    // pos is.
                    if (parser.isEnableLength(destBytes, pos, destBytes[0])) {
                        cameraBatteryInfo = parser.parse(destBytes);
                    } else {
                        AdbAssert.shouldNeverReachHere("Invalid data length: " + destBytes[pos]);
                    }
                    break;
                }
                default: {
                    AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                    break;
                }
            }
            pos += destBytes[pos] + 1;
        }

        return cameraBatteryInfo;
    }

    /**
     * Reads a type-0 record whose length byte is 3, so it holds the 2-byte type and one value
     * byte. That value goes through DateFormatConverter.convert. Example: {03,00,00,v} returns
     * convert(v). With no such record, the result is null.
     */
    public static EnumDateFormat parseDateFormat(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        int pos = 0;
        EnumDateFormat dateFormat = null;

        DateFormatConverter converter = new DateFormatConverter();

        while ((pos + 3) < destBytes.length) {
            int dataType = destBytes[pos + 1] << 8;
            dataType += destBytes[pos + 2];

            switch (dataType) {
                case 0x00: {
                    // A length byte of 3 accounts for the type and the single value byte. The
                    // second condition checks the whole array size, not the size remaining after
                    // pos.
                    if ((destBytes[pos] == 3) && (4 <= destBytes.length)) {
                        dateFormat = converter.convert(destBytes[pos + 3]);
                    } else {
                        AdbAssert.shouldNeverReachHere("Invalid data length: " + destBytes[pos]);
                    }
                    break;
                }
                default: {
                    AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                    break;
                }
            }
            // Advances past the record by its length byte plus one. With length 3 the next record
            // starts 4 bytes later.
            pos += destBytes[pos] + 1;
        }

        return dateFormat;
    }

    /**
     * Collects a support flag for each 3-byte entry whose result byte is 0x01. Entries with any
     * other result byte, or with an unknown type, add nothing. Example: {06,00,00,01,00,01,00}
     * reads type 0 with result 1, adding MediaInfo, then type 1 with result 0, adding nothing, and
     * returns [MediaInfo].
     */
    public static List<EnumSupportInfo> parseSupportInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        int pos = 0;
        List<EnumSupportInfo> list = new ArrayList<EnumSupportInfo>();

        // entries of data type (2 bytes) and result (1 byte) follow the length byte
        while (pos + 3 < destBytes.length) {
            // datatype
            int dataType = destBytes[pos + 1] << 8;
            // Type high and low bytes sit at pos+1 and pos+2. pos points at the byte just before
            // each entry, so the leading length byte is never read as data.
            dataType += destBytes[pos + 2];

            // result
            boolean result = destBytes[pos + 3] == 0x01;

            // The cases are not in numeric order, and 0x0C has no case. An unknown type asserts
            // but the loop continues to the next entry.
            switch (dataType) {
                case 0x00:
                    if (result) {
                        list.add(EnumSupportInfo.MediaInfo);
                    }
                    break;

                case 0x01:
                    if (result) {
                        list.add(EnumSupportInfo.BatteryInfo);
                    }
                    break;

                case 0x02:
                    if (result) {
                        list.add(EnumSupportInfo.FriendlyName);
                    }
                    break;

                case 0x03:
                    if (result) {
                        list.add(EnumSupportInfo.DateFormat);
                    }
                    break;

                case 0x04:
                    if (result) {
                        list.add(EnumSupportInfo.TimeArea);
                    }
                    break;

                case 0x05:
                    if (result) {
                        list.add(EnumSupportInfo.AutoPowerOffTemperature);
                    }
                    break;

                case 0x06:
                    if (result) {
                        list.add(EnumSupportInfo.HashSerial);
                    }
                    break;

                case 0x07:
                    if (result) {
                        list.add(EnumSupportInfo.BleDeviceLog);
                    }
                    break;

                case 0x08:
                    if (result) {
                        list.add(EnumSupportInfo.SshInfo);
                    }
                    break;

                case 0x09:
                    if (result) {
                        list.add(EnumSupportInfo.CloudDeviceRegister);
                    }
                    break;

                case 0x0A:
                    if (result) {
                        list.add(EnumSupportInfo.ApConnection);
                    }
                    break;

                case 0x0D:
                    if (result) {
                        list.add(EnumSupportInfo.Identifier);
                    }
                    break;

                case 0x0B:
                    if (result) {
                        list.add(EnumSupportInfo.SmartPhoneConnectionMenu);
                    }
                    break;
                case 0x0E:
                    if (result) {
                        list.add(EnumSupportInfo.ApListFetching);
                    }
                    break;
                case 0x0F:
                    if (result) {
                        list.add(EnumSupportInfo.CameraLensInfo);
                    }
                    break;
                case 0x10:
                    if (result) {
                        list.add(EnumSupportInfo.WifiFrequencyBand);
                    }
                    break;
                case 0x11:
                    if (result) {
                        list.add(EnumSupportInfo.GetSerial);
                    }
                    break;

                default: {
                    AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                    break;
                }
            }
            // Moving in steps of 3 keeps pos one byte before the next triple, so pos+1 to pos+3
            // always read a whole entry.
            pos += 3;
        }

        // Callers get null rather than an empty list whenever no flag is set. This includes an
        // array too short to hold any entry.
        if (list.isEmpty()) {
            return null;
        }

        return list;
    }

    /**
     * Returns a copy of everything after the 3-byte header. This works only when the data type is
     * 0 and byte 0 equals the array length minus one exactly, with no trailing bytes allowed.
     * Example: {05,00,00,a,b,c} returns {a,b,c}. Unlike most methods here, it writes no trace log.
     */
    public static byte[] parseCameraLog(byte[] destBytes) {
        // dataType
        int dataType = destBytes[1] << 8;
        // Bytes 1–2 are read before any length check, so the array must hold at least 3 bytes.
        dataType += destBytes[2];

        byte[] log = null;

        switch (dataType) {
            case 0x00: {
                if (destBytes.length - 1 == destBytes[0]) {
                    log = new byte[destBytes.length - 3];
                    System.arraycopy(destBytes, 3, log, 0, destBytes.length - 3);
                } else {
                    AdbAssert.shouldNeverReachHere("Invalid data length: " + destBytes[0]);
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                break;
            }
        }

        return log;
    }

    /**
     * Returns the 40 bytes that follow the header. This requires a data type of 0, a length byte
     * of 42 and an array of exactly 43 bytes (43 − 3 = 40).
     */
    public static byte[] parseCameraHashSerial(byte[] raw) {
        // dataType
        int dataType = raw[1] << 8;
        dataType += raw[2];

        byte[] hashSerial = null;

        switch (dataType) {
            case 0x00: {
                // Both conditions must hold: the declared length is 42, and the real array size
                // minus the length byte is also 42.
                if (raw[0] == 42 && raw.length - 1 == 42) {
                    hashSerial = new byte[raw.length - 3];
                    System.arraycopy(raw, 3, hashSerial, 0, raw.length - 3);
                } else {
                    AdbAssert.shouldNeverReachHere("Invalid data length: " + raw[0] + ", actual length: " + (raw.length - 1));
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                break;
            }
        }

        return hashSerial;
    }

    /**
     * Maps the status code (0–3) and the error code (0–5) to enum values. It returns a WifiStatus
     * only when both are recognized, never a half-filled one.
     */
    private static BluetoothCameraInfo.WifiStatus parseCameraWifiStatus(byte status, byte error) {
        BluetoothCameraInfo.EnumWifiStatus wifiStatus;
        BluetoothCameraInfo.EnumWifiError err;

        switch (status) {
            case 0x00: {
                wifiStatus = BluetoothCameraInfo.EnumWifiStatus.Terminated;
                break;
            }
            case 0x01: {
                wifiStatus = BluetoothCameraInfo.EnumWifiStatus.Launching;
                break;
            }
            case 0x02: {
                wifiStatus = BluetoothCameraInfo.EnumWifiStatus.Launched;
                break;
            }
            case 0x03: {
                wifiStatus = BluetoothCameraInfo.EnumWifiStatus.Terminating;
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown Wifi status: " + status);
                return null;
            }
        }

        switch (error) {
            case 0x00: {
                err = BluetoothCameraInfo.EnumWifiError.None;
                break;
            }
            case 0x01: {
                err = BluetoothCameraInfo.EnumWifiError.Processing;
                break;
            }
            case 0x02: {
                err = BluetoothCameraInfo.EnumWifiError.Blocked;
                break;
            }
            case 0x03: {
                err = BluetoothCameraInfo.EnumWifiError.Timeout;
                break;
            }
            case 0x04: {
                err = BluetoothCameraInfo.EnumWifiError.Misc;
                break;
            }
            case 0x05: {
                err = BluetoothCameraInfo.EnumWifiError.NoMedia;
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown Wifi error: " + error);
                return null;
            }
        }

        return new BluetoothCameraInfo.WifiStatus(wifiStatus, err);
    }

    /**
     * Handles a single record at index 0. For type 0, BluetoothCameraSshInfoParser decides whether
     * the length in byte 0 is acceptable and then parses the whole array. Otherwise it returns
     * null.
     */
    public static BluetoothCameraSshInfo parseSshInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        BluetoothCameraSshInfo sshInfo = null;
        BluetoothCameraSshInfoParser parser = new BluetoothCameraSshInfoParser();

        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];

        switch (dataType) {
            case 0x00: {
                if (parser.isEnableLength(destBytes, 0, destBytes[0])) {
                    sshInfo = parser.parse(destBytes);
                } else {
                    AdbAssert.shouldNeverReachHere("Invalid data length: " + destBytes[0]);
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                break;
            }
        }

        return sshInfo;
    }

    /**
     * Expects an 8-byte message: length byte 7, type 0, status at byte 3, and a 4-byte big-endian
     * reason at bytes 4–7. Status 0, 1 and 2 map to INVALID, SUCCESS and FAIL. Example:
     * {07,00,00,02,00,00,00,05} gives FAIL with STATUS_ERROR.
     */
    public static BluetoothAssignUserCodeInfo parseCloudDeviceRegisterUserCodeResult(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 0x07)) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        BluetoothAssignUserCodeInfo.EnumResultStatus result = null;
        BluetoothAssignUserCodeInfo.EnumErrorReason error = null;

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                // result
                switch (destBytes[3]) {
                    // Any status byte outside 0–2 returns null instead of an object.
                    case 0:
                        result = BluetoothAssignUserCodeInfo.EnumResultStatus.INVALID;
                        break;
                    case 1:
                        result = BluetoothAssignUserCodeInfo.EnumResultStatus.SUCCESS;
                        break;
                    case 2:
                        result = BluetoothAssignUserCodeInfo.EnumResultStatus.FAIL;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown result status: " + destBytes[3]);
                        return null;
                    }
                }

                // On success the reason bytes are ignored. Otherwise only a zero or non-zero
                // reason matters, so codes 1 and 5 both give STATUS_ERROR.
                if (result == BluetoothAssignUserCodeInfo.EnumResultStatus.SUCCESS) {
                    // reason
                    error = BluetoothAssignUserCodeInfo.EnumErrorReason.NO_ERROR;
                } else {
                    // reason
                    int reason = destBytes[4] << 24;
                    reason += destBytes[5] << 16;
                    reason += destBytes[6] << 8;
                    reason += destBytes[7];

                    if (reason == 0) {
                        error = BluetoothAssignUserCodeInfo.EnumErrorReason.UNKNOWN;
                    } else {
                        error = BluetoothAssignUserCodeInfo.EnumErrorReason.STATUS_ERROR;
                    }
                }

                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return new BluetoothAssignUserCodeInfo(result, error);
    }

    /**
     * True when the length byte at pos equals expectedLength and the whole array has at least
     * expectedLength + 1 bytes. Extra trailing bytes are accepted. The size test does not take pos
     * into account. Example: an 8-byte array starting with 07 passes for 7, and so does a 9-byte
     * one. Because destBytes[pos] is read first, an empty array or a pos outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isPermittedLength(byte[] destBytes, int pos, int expectedLength) {
        return (destBytes[pos] == expectedLength) && (expectedLength + 1 <= destBytes.length);
    }

    /**
     * Checks that the byte at lengthPos, taken as a signed length, is zero or more and that at
     * least that many bytes follow it. Example: in a 10-byte array with lengthPos 5, a value of 4
     * passes (4 ≤ 10−5−1) and 5 fails. A length byte of 0x80 or more reads as negative and is
     * rejected. Callers rely on it before allocating and copying a field.
     */
    private static boolean hasLengthPrefixedField(byte[] bytes, int lengthPos) {
        if (lengthPos < 0 || lengthPos >= bytes.length) {
            return false;
        }
        int length = bytes[lengthPos];
        return length >= 0 && length <= bytes.length - lengthPos - 1;
    }

    /**
     * Expects a 9-byte message: length byte 8, type 0, status at byte 3 (0–4), a 4-byte reason at
     * bytes 4–7 and a progress byte at 8. The reason is decoded only for FAIL, and progress is
     * read only for PROGRESS. In every other case error is NO_ERROR and reading stays 0.
     */
    public static BluetoothCameraCloudDeviceStatusInfo parseCloudDeviceRegisterStatusInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 0x08)) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus result = null;
        BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason error = null;
        byte reading = 0;       // progress value

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                // result
                switch (destBytes[3]) {
                    // Any status byte outside 0–4 returns null.
                    case 0:
                        result = BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.INVALID;
                        break;
                    case 1:
                        result = BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.SUCCESS;
                        break;
                    case 2:
                        result = BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.FAIL;
                        break;
                    case 3:
                        result = BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.PROGRESS;
                        break;
                    case 4:
                        result = BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.CANCELED;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown result status: " + destBytes[3]);
                        return null;
                    }
                }

                if (result == BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.FAIL) {
                    byte[] reason = new byte[4];
                    // The four reason bytes are copied into their own array because
                    // getCloudRegisterErrorReason reads indices 0 to 3.
                    System.arraycopy(destBytes, 0 + 4, reason, 0, 4);
                    // reason
                    error = getCloudRegisterErrorReason(reason);
                } else {
                    error = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.NO_ERROR;
                }

                if (result == BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus.PROGRESS) {
                    // Index 8 is readable because isPermittedLength required at least 9 bytes.
                    reading = destBytes[0 + 8];
                }

                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return new BluetoothCameraCloudDeviceStatusInfo(result, error, reading);
    }

    /**
     * Reads two support codes: byte 3 goes to naResult and byte 4 to spResult. Each uses 0, 1, 2
     * for INVALID, NOT_SUPPORT, SUPPORTED. When the byte-4 code is SUPPORTED, a length-prefixed
     * UTF-8 string starting at byte 5 becomes naString. Example: {07,00,00,02,02,02,0x61,0x62}
     * returns SUPPORTED, SUPPORTED, "ab".
     */
    public static BluetoothCameraNetworkSetInfo parseCameraNetworkSetInfo(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        // The expected length is byte 0 itself, so this check only confirms that the array is at
        // least one byte longer than its declared length.
        if (!isPermittedLength(destBytes, 0, destBytes[0])) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        BluetoothCameraNetworkSetInfo.EnumSupportType naResult = null;
        BluetoothCameraNetworkSetInfo.EnumSupportType spResult = null;
        String naString = "";

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                // result
                switch (destBytes[3]) {
                    // An unknown code in byte 3 or in byte 4 makes the whole parse return null.
                    case 0x00:
                        naResult = BluetoothCameraNetworkSetInfo.EnumSupportType.INVALID;
                        break;
                    case 0x01:
                        naResult = BluetoothCameraNetworkSetInfo.EnumSupportType.NOT_SUPPORT;
                        break;
                    case 0x02:
                        naResult = BluetoothCameraNetworkSetInfo.EnumSupportType.SUPPORTED;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown result type: " + destBytes[3]);
                        return null;
                    }
                }
                // result
                switch (destBytes[4]) {
                    case 0x00:
                        spResult = BluetoothCameraNetworkSetInfo.EnumSupportType.INVALID;
                        break;
                    case 0x01:
                        spResult = BluetoothCameraNetworkSetInfo.EnumSupportType.NOT_SUPPORT;
                        break;
                    case 0x02:
                        spResult = BluetoothCameraNetworkSetInfo.EnumSupportType.SUPPORTED;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown result type: " + destBytes[4]);
                        return null;
                    }
                }

                if (spResult == BluetoothCameraNetworkSetInfo.EnumSupportType.SUPPORTED) {
                    // The prefix is checked before allocating, so a declared string length that is
                    // negative or runs past the array returns null instead of throwing.
                    if (!hasLengthPrefixedField(destBytes, 5)) {
                        AdbAssert.shouldNeverReachHere("Invalid data length");
                        return null;
                    }
                    byte[] naStringByteArray = new byte[destBytes[5]];
                    System.arraycopy(destBytes, 6, naStringByteArray, 0, destBytes[5]);
                    naString = new String(naStringByteArray, StandardCharsets.UTF_8);
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return new BluetoothCameraNetworkSetInfo(naResult, spResult, naString);
    }

    /**
     * Requires length byte 7 and type 0. It then passes everything from byte 3 onward to
     * BluetoothCameraApSettingResultParser and returns whatever that parser produces.
     */
    public static BluetoothApSettingResult parseApSettingResult(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 0x07)) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];

        BluetoothApSettingResult result = null;
        switch (dataType) {
            case 0x00: {
                BluetoothCameraApSettingResultParser parser = new BluetoothCameraApSettingResultParser();
                // Arrays.copyOfRange makes a new array, so the parser sees the result byte at
                // index 0. With the minimum 8-byte input it gets 5 bytes.
                result = parser.parse(java.util.Arrays.copyOfRange(destBytes, 3, destBytes.length)); // result byte and reason follow length and data type
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return result;
    }

    /**
     * Requires length byte 3 and type 0. Byte 3 then gives false for 0x01, true for 0x02, and null
     * for anything else. This method writes no trace log.
     */
    public static Boolean parseCameraLensInfo(byte[] destBytes) {
        if (!isPermittedLength(destBytes, 0, 0x03)) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];

        Boolean lensInfo = null;
        switch (dataType) {
            case 0x00: {
                switch (destBytes[3]) {
                    case 0x01:
                        lensInfo = false;
                        break;
                    case 0x02:
                        lensInfo = true;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown Camera Lens Info: " + destBytes[3]);
                        return null;
                    }
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return lensInfo;
    }

    /**
     * Reads two length-prefixed US-ASCII strings back to back from byte 3: first the firmware
     * version, then the model name. Example: a 10-byte array {09,00,00,02,f,f,03,m,m,m} gives a
     * 2-byte firmware string from bytes 4–5 and a 3-byte model name from bytes 7–9.
     */
    public static ReceivedPairingCameraInformation parsePairingCameraInformation(byte[] destBytes) {
        // Byte 0 is compared with itself, so this only requires the array to hold the declared
        // length plus one. The per-field checks below do the real bounds work.
        if (!isPermittedLength(destBytes, 0, destBytes[0])) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];

        String firmwareVersion = "";
        String modelName = "";
        int idx = 3;
        switch (dataType) {
            case 0x00: {
                // Every field is validated before its arraycopy, so a prefix that points past the
                // end returns null instead of throwing.
                if (!hasLengthPrefixedField(destBytes, idx)) {
                    AdbAssert.shouldNeverReachHere("Invalid data length");
                    return null;
                }
                byte[] buff = new byte[destBytes[idx]];
                System.arraycopy(destBytes, idx + 1, buff, 0, destBytes[idx]);
                firmwareVersion = new String(buff, StandardCharsets.US_ASCII);
                AdbLog.trace("firmwareVersion = " + firmwareVersion);

                // Skips the firmware length byte and its bytes to reach the model-name prefix.
                // With a 2-byte firmware string, idx goes from 3 to 6.
                idx += 1 + buff.length;
                if (!hasLengthPrefixedField(destBytes, idx)) {
                    AdbAssert.shouldNeverReachHere("Invalid data length");
                    return null;
                }
                byte[] buff2 = new byte[destBytes[idx]];
                System.arraycopy(destBytes, idx + 1, buff2, 0, destBytes[idx]);
                modelName = new String(buff2, StandardCharsets.US_ASCII);
                AdbLog.trace("modelName = " + modelName);
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        return new ReceivedPairingCameraInformation(firmwareVersion, modelName);
    }

    // BLE error
    private static BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason getCloudRegisterErrorReason(byte[] errorcode) {
        // Builds a big-endian int from the four given bytes and maps codes 2 to 8 to specific
        // reasons. Every other value, including 0 and 1, becomes OTHER. It always logs the chosen
        // reason as a warning before returning it.
        BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason errorReason;

        int error = errorcode[0] << 24;
        error += errorcode[1] << 16;
        error += errorcode[2] << 8;
        error += errorcode[3];

        switch (error) {
            case 2: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.STATUS_ERROR;
                break;
            }
            case 3: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.ALREADY_REGISTERED;
                break;
            }
            case 4: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.NETWORK_ERROR;
                break;
            }
            case 5: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.CERTIFICATE_EXPIRED;
                break;
            }
            case 6: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.DATE_TIME_ERROR;
                break;
            }
            case 7: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.CLOUD_CONNECTION;
                break;
            }
            case 8: {
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.REGISTER_ERROR;
                break;
            }
            default:
                errorReason = BluetoothCameraCloudDeviceStatusInfo.EnumErrorReason.OTHER;
                break;
        }
        AdbLog.warning("[CloudRegister]errorReason=" + errorReason);
        return errorReason;
    }

    /**
     * Requires length byte 4 and type 0. Byte 3 gives the current band (0, 1, 2 map to Invalid,
     * 2.4 GHz, 5 GHz; anything else gives null). Byte 4 is a bitmask of supported bands.
     */
    public static BluetoothCameraWifiFrequencyBand parseWifiFrequencyBand(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 0x04)) {
            AdbAssert.shouldNeverReachHere("Length error");
            return null;
        }

        EnumWifiFrequencyBand currentBand; // Current frequency band of the camera
        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                switch (destBytes[3]) {
                    case 0x00:
                        currentBand = EnumWifiFrequencyBand.Invalid;
                        break;
                    case 0x01:
                        currentBand = EnumWifiFrequencyBand.BandIs24GHz;
                        break;
                    case 0x02:
                        currentBand = EnumWifiFrequencyBand.BandIs5GHz;
                        break;
                    default: {
                        AdbAssert.shouldNeverReachHere("Unknown result type: " + destBytes[3]);
                        return null;
                    }
                }
                break;
            }
            default: {
                AdbAssert.shouldNeverReachHere("Unknown data type: " + dataType);
                return null;
            }
        }

        byte bandByte = destBytes[4]; // frequency bands supported
        List<EnumWifiFrequencyBand> supportedBands = new ArrayList<EnumWifiFrequencyBand>();
        // Bit 0 adds 2.4 GHz and bit 1 adds 5 GHz, in that order, and other bits are ignored.
        // Example: 0x03 lists both bands, 0x02 lists only 5 GHz, and 0x00 gives an empty list.
        if ((bandByte & 0x01) == 0x01) {
            supportedBands.add(EnumWifiFrequencyBand.BandIs24GHz);
        }
        if ((bandByte & 0x02) == 0x02) {
            supportedBands.add(EnumWifiFrequencyBand.BandIs5GHz);
        }

        return new BluetoothCameraWifiFrequencyBand(currentBand, supportedBands);
    }

    /**
     * Needs length byte 9, which means at least 10 bytes. For type 0 it decodes the 7 bytes at
     * indices 3–9 as US-ASCII. Any other type asserts and returns null.
     */
    public static String parseSerialValue(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 9)) {
            AdbAssert.shouldNeverReachHere("Invalid length: " + destBytes[0]);
            return null;
        }

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                // Seven bytes is exactly the declared length of 9 minus the 2 type bytes, so the
                // copy stays within the checked bounds.
                byte[] serialBytes = new byte[7];
                System.arraycopy(destBytes, 3, serialBytes, 0, serialBytes.length);
                return new String(serialBytes, StandardCharsets.US_ASCII);
            }
            default: {
                AdbAssert.shouldNeverReachHere("Invalid dataType: " + dataType);
                return null;
            }
        }
    }

    /**
     * Accepts only a 2-byte array whose first byte is 0x01. It returns the second byte, boxed, as
     * the session id. Example: {01,05} gives 5, while {01,00} and {02,05} give null. Values of
     * 0x80 and above come back as negative bytes.
     */
    public static Byte parseDiRxTxSessionId(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (destBytes.length != 2) {
            // Invalid length
            return null;
        }

        if (destBytes[0] != (byte) 0x01) {
            // Not the value of notification characteristic for di Rx / Tx communication
            return null;
        }

        byte sessionId = destBytes[1];
        if (sessionId == 0x00) {
            // In Session ID, 0x00 is invalid value
            return null;
        }

        return sessionId;
    }

    /**
     * Needs length byte 16, which means at least 17 bytes. For type 0 it decodes the 14 bytes at
     * indices 3–16 as US-ASCII. The 14 is the declared length minus the 2 type bytes.
     */
    public static String parseUserCode(byte[] destBytes) {
        AdbLog.trace(ObjectUtil.bytesToHex(destBytes));

        if (!isPermittedLength(destBytes, 0, 16)) {
            AdbAssert.shouldNeverReachHere("Invalid length: " + destBytes[0]);
            return null;
        }

        // dataType
        int dataType = destBytes[1] << 8;
        dataType += destBytes[2];
        switch (dataType) {
            case 0x00: {
                byte[] codeBytes = new byte[14];
                System.arraycopy(destBytes, 3, codeBytes, 0, codeBytes.length);
                return new String(codeBytes, StandardCharsets.US_ASCII);
            }
            default: {
                AdbAssert.shouldNeverReachHere("Invalid dataType: " + dataType);
                return null;
            }
        }
    }
}
