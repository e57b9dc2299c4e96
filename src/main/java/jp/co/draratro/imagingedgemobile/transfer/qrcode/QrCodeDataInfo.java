/*
 * Parses one camera QR code string into a camera name, description, serial number and up to two
 * MAC addresses, and records any failure in an error type instead of throwing. The public
 * constructor runs parseData. It checks the version header, splits the rest on semicolons and
 * passes each tagged parameter to a setter that refuses duplicates, then checks that required
 * fields are present and have the right lengths. A second constructor copies a parsed result but
 * keeps only the MAC addresses chosen by EnumTargetMacAddress. The output methods rebuild a
 * registration string or CSV lines; the CSV and export checks follow the read-target preference.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class QrCodeDataInfo implements Serializable {

    private static final long serialVersionUID = 999999L;

    static final String STRING_COLON = ":";
    private static final String STRING_ESCAPE_BACK_SLASH = "\\\\";
    private static final String STRING_BACK_SLASH = "\\";
    private static final String STRING_ESCAPE_COLON = "\\:";
    private static final String STRING_ESCAPE_COMMA = "\\,";
    private static final String STRING_ESCAPE_SEMICOLON = "\\;";
    private static final String STRING_SEMICOLON = ";";
    /**
     * Escaped semicolons are swapped for this placeholder before the data is split on ';', so they
     * are not taken as separators; replaceEscapeString turns it back into ';'.
     */
    private static final String STRING_TEMPORARY_SEMICOLON = "●■";
    /**
     * hasNoEscapedCharacters swaps escaped pairs for this placeholder, so only the special
     * characters left unescaped are found.
     */
    private static final String STRING_TEMPORARY_SPECIAL_CHARACTER = "";
    private static final String STRING_DOUBLE_QUOTATION = "\"";
    private static final String STRING_COMMA = ",";
    static final String STRING_NEXT_LINE = "\n";

    private static final String PARAMETER_VERSION = "I";
    private static final String PARAMETER_VERSION_NORMAL = "01";
    private static final String PARAMETER_CAMERA_NAME = "C:";
    private static final String PARAMETER_DESCRIPTION = "D:";
    private static final String PARAMETER_SERIAL_NUMBER = "S:";
    private static final String PARAMETER_INFORMATION_TYPE = "T:";
    private static final String PARAMETER_INFORMATION_TYPE_WIFI = "0";
    private static final String PARAMETER_INFORMATION_TYPE_WIRED = "1";
    private static final String PARAMETER_MAC_ADDRESS = "M:";
    /**
     * This must match the whole four-character header: "I01:" passes, while "I1A:" and "X01:"
     * fail.
     */
    private static final String PARAMETER_VERSION_FORMAT_REGULAR_EXPRESSION = "^I[0-9]{2}:";
    /**
     * Exactly twelve hex digits with no separators; convertMacAddressForDisplay adds the colons
     * later.
     */
    private static final String PARAMETER_MAC_ADDRESS_FORMAT_REGULAR_EXPRESSION = "[0-9A-Fa-f]{12}";

    /**
     * The header takes characters 0 to 3 of the data, and the two version digits sit at indices 1
     * and 2.
     */
    private static final int VERSION_START_POSITION = 1;
    private static final int VERSION_END_POSITION = 2;
    private static final int VERSION_PARAMETER_LENGTH = 4;

    private static final int TAG_LENGTH = 2;
    private static final int DESCRIPTION_LENGTH = 3;
    private static final int SERIAL_NUMBER_LENGTH = 7;
    private static final int MAC_ADDRESS_LENGTH = 12;
    /**
     * Twelve hex digits plus five colons, the length checked after formatting, as in
     * 01:23:45:67:89:AB.
     */
    private static final int MAC_ADDRESS_COLON_LENGTH = 17;
    private static final int CAMERA_NAME_MAX_LENGTH = 20;

    private String mVersion = null;
    private String mCameraName = null;
    private String mDescription = null;
    private String mSerialNumber = null;
    private String mWifiMacAddress = null;
    private String mWiredMacAddress = null;
    /**
     * Stays NO_ERROR only while every parsing step succeeds; convertMacAddressForDisplay relies on
     * this while parsing is still under way.
     */
    private EnumQrCodeErrorType mErrorType = EnumQrCodeErrorType.NO_ERROR;

    /**
     * Null or empty input is marked INVALID_DATA without parsing, so every field stays null.
     */
    public QrCodeDataInfo(String qrCodeData) {
        if (TextUtils.isEmpty(qrCodeData)) {
            mErrorType = EnumQrCodeErrorType.INVALID_DATA;
            return;
        }

        parseData(qrCodeData);
    }

    /**
     * Copies the identity fields and the error type from a result that is already parsed, but only
     * the MAC addresses the target selects; the others stay null. QrCodeDataList uses it to build
     * filtered copies.
     */
    QrCodeDataInfo(QrCodeDataInfo readingResultInfo, EnumTargetMacAddress targetMac) {
        mVersion = readingResultInfo.getVersion();
        mCameraName = readingResultInfo.getCameraName();
        mDescription = readingResultInfo.getDescription();
        mSerialNumber = readingResultInfo.getSerialNumber();

        switch (targetMac) {
            case ALL:
                mWifiMacAddress = readingResultInfo.getWifiMacAddress();
                mWiredMacAddress = readingResultInfo.getWiredMacAddress();
                break;
            case WIFI:
                mWifiMacAddress = readingResultInfo.getWifiMacAddress();
                break;
            case WIRED:
                mWiredMacAddress = readingResultInfo.getWiredMacAddress();
                break;
        }

        mErrorType = readingResultInfo.mErrorType;
    }

    /**
     * Two results are equal when they share a non-null Wi-Fi MAC or a non-null wired MAC, so a
     * second scan of the same camera matches even if one scan lacks one address. Two results whose
     * addresses are both null never compare equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || getClass() != obj.getClass()) { return false; }

        QrCodeDataInfo that = (QrCodeDataInfo) obj;

        boolean isSameWifi = (mWifiMacAddress != null) && Objects.equals(mWifiMacAddress, that.mWifiMacAddress);
        boolean isSameWired = (mWiredMacAddress != null) && Objects.equals(mWiredMacAddress, that.mWiredMacAddress);

        return isSameWifi || isSameWired;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mWifiMacAddress, mWiredMacAddress);
    }

    /**
     * For example, "I01:C:Name;D:ABC;S:1234567;T:0;M:0123456789AB;" gives the header "I01:", and
     * the rest splits into five parameters, since split drops the trailing empty piece. Each
     * failure sets the error type and returns, so later steps never run on a partial result.
     */
    private void parseData(String qrCodeData) {
        // Version
        if (qrCodeData.length() < VERSION_START_POSITION - 1 + VERSION_PARAMETER_LENGTH) {
            DebugLogger.d("Version parameter is invalid.");
            mErrorType = EnumQrCodeErrorType.INVALID_DATA;
            return;
        }
        // The first four characters form the header; the length check above keeps this substring
        // from throwing.
        String version = qrCodeData.substring(VERSION_START_POSITION - 1, VERSION_START_POSITION - 1 + VERSION_PARAMETER_LENGTH);
        // Camera Info
        String escapedString = qrCodeData.replace(STRING_ESCAPE_SEMICOLON, STRING_TEMPORARY_SEMICOLON);
        // Hiding escaped semicolons first keeps "C:A\;B" as one parameter, instead of letting the
        // split break it into "C:A\" and "B".
        String cameraInfo = escapedString.substring(VERSION_START_POSITION - 1 + VERSION_PARAMETER_LENGTH);
        String[] cameraInfoArray = cameraInfo.split(STRING_SEMICOLON);

        // The format is checked before the value. A malformed header gives INVALID_DATA, while a
        // well-formed header with a number other than 01 gives OLD_VERSION.
        if (!setVersion(version)) {
            DebugLogger.d("Version parameter is invalid.");
            mErrorType = EnumQrCodeErrorType.INVALID_DATA;
            return;
        }

        if (!isCorrectVersion()) {
            DebugLogger.d("Version is incorrect.");
            mErrorType = EnumQrCodeErrorType.OLD_VERSION;
            return;
        }

        if (!parseParameter(cameraInfoArray)) {
            DebugLogger.d("Some parameter is incorrect.");
            mErrorType = EnumQrCodeErrorType.INVALID_DATA;
            return;
        }

        // Runs only after every parameter was accepted, and checks the required fields and their
        // lengths.
        if (!validateData()) {
            DebugLogger.d("Some parameter is invalid");
            mErrorType = EnumQrCodeErrorType.INVALID_DATA;
        }
    }

    /**
     * Stores just the two digits, for example "01" from "I01:", and only when the whole header
     * matches the format.
     */
    private boolean setVersion(String version) {
        if (!isCorrectVersionFormat(version)) {
            return false;
        }

        mVersion = parseVersion(version);

        return true;
    }

    private boolean isCorrectVersionFormat(String version) {
        return version.matches(PARAMETER_VERSION_FORMAT_REGULAR_EXPRESSION);
    }

    private String parseVersion(String version) {
        return version.substring(VERSION_START_POSITION, VERSION_END_POSITION + 1);
    }

    /**
     * Walks the split parameters in order; each starts with a two-character tag. A T: parameter
     * takes the next element as its M: address, so the two must be adjacent. An unknown tag, a
     * lone M:, an empty element or any setter refusal ends with false. Elements shorter than a tag
     * throw StringIndexOutOfBoundsException, which is caught and turned into false.
     */
    private boolean parseParameter(String[] parameters) {
        String parameterTag;
        boolean isSuccess = true;

        for (int i = 0; i < parameters.length; i++) {

            // isSuccess holds the previous setter's result. Checking it at the top of the next
            // pass stops at the first refused parameter, and the final return covers the last one.
            if (!isSuccess) {
                return false;
            }
            try {
                // Reject names and descriptions that contain unescaped special characters
                if (hasNoEscapedCharacters(parameters[i])) {
                    return false;
                }
                // The check above runs on the raw element, so it still sees the escape sequences
                // as written; they are undone only here.
                String parameterForEscape = replaceEscapeString(parameters[i]);
                if (TextUtils.isEmpty(parameterForEscape)) {
                    return false;
                }
                parameterTag = parameterForEscape.substring(0, TAG_LENGTH);
                switch (parameterTag) {
                    case PARAMETER_CAMERA_NAME:
                        isSuccess = setCameraName(parameterForEscape);
                        break;
                    case PARAMETER_DESCRIPTION:
                        isSuccess = setDescription(parameterForEscape);
                        break;
                    case PARAMETER_SERIAL_NUMBER:
                        isSuccess = setSerialnumber(parameterForEscape);
                        break;
                    case PARAMETER_INFORMATION_TYPE:
                        // A T: that is the last element has no address to pair with, so it is
                        // rejected.
                        if (i + 1 < parameters.length) {
                            // The information type comes from the raw element after the tag, for
                            // example "0" from "T:0", and the address from the next element. i++
                            // skips that next element so it is not parsed again as a parameter of
                            // its own.
                            isSuccess = setMacAddress(parameters[i].substring(TAG_LENGTH), extractMacAddressFromStr(parameters[i + 1]));
                            i++;
                        } else {
                            return false;
                        }
                        break;
                    default:
                        return false;
                }
            } catch (StringIndexOutOfBoundsException e) {
                DebugLogger.d("Parameter length is invalid.");
                return false;
            }
        }

        return isSuccess;
    }

    /**
     * Undoes the escapes: "\\" becomes "\", the semicolon placeholder becomes ";", "\," becomes
     * "," and "\:" becomes ":". Double backslashes are handled first; for example "C:A\,B" becomes
     * "C:A,B". Null input gives null, which the caller's isEmpty check rejects.
     */
    @Nullable
    private String replaceEscapeString(String targetString) {
        if (targetString == null) {
            DebugLogger.d("targetString is null.");
            return null;
        }

        String replacedString = targetString;

        // Each condition tests the original string, while each replacement works on the result
        // built so far.
        if (targetString.contains(STRING_ESCAPE_BACK_SLASH)) {
            replacedString = replacedString.replace(STRING_ESCAPE_BACK_SLASH, STRING_BACK_SLASH);
        }

        if (targetString.contains(STRING_TEMPORARY_SEMICOLON)) {
            replacedString = replacedString.replace(STRING_TEMPORARY_SEMICOLON, STRING_SEMICOLON);
        }

        if (targetString.contains(STRING_ESCAPE_COMMA)) {
            replacedString = replacedString.replace(STRING_ESCAPE_COMMA, STRING_COMMA);
        }

        if (targetString.contains(STRING_ESCAPE_COLON)) {
            replacedString = replacedString.replace(STRING_ESCAPE_COLON, STRING_COLON);
        }

        return replacedString;
    }

    /**
     * Returns true when a C: or D: value still holds an unescaped backslash, comma, colon or
     * semicolon; for example "C:A,B" gives true and is rejected. Other tags always give false. An
     * element shorter than two characters throws here, and parseParameter catches it.
     */
    private boolean hasNoEscapedCharacters(String parameter) {
        String parameterTag = parameter.substring(0, TAG_LENGTH);

        if (!PARAMETER_CAMERA_NAME.equals(parameterTag) && !PARAMETER_DESCRIPTION.equals(parameterTag)) {
            return false;
        }

        String parameterString = parameter.substring(TAG_LENGTH);
        parameterString = parameterString.replace(STRING_ESCAPE_BACK_SLASH, STRING_TEMPORARY_SPECIAL_CHARACTER);
        parameterString = parameterString.replace(STRING_ESCAPE_COMMA, STRING_TEMPORARY_SPECIAL_CHARACTER);
        parameterString = parameterString.replace(STRING_ESCAPE_COLON, STRING_TEMPORARY_SPECIAL_CHARACTER);

        if (parameterString.contains(STRING_BACK_SLASH)) {
            return true;
        }

        if (parameterString.contains(STRING_COMMA)) {
            return true;
        }

        if (parameterString.contains(STRING_COLON)) {
            return true;
        }

        return parameterString.contains(STRING_SEMICOLON);
    }

    /**
     * Strips the two-character tag; for example "S:1234567" gives "1234567".
     */
    private String parseParameter(String parameter) {
        return parameter.substring(TAG_LENGTH);
    }

    /**
     * A second C: parameter is refused rather than overwriting the first. D:, S: and each MAC type
     * follow the same rule.
     */
    private boolean setCameraName(String parameterForEscape) {
        if (mCameraName == null) {
            mCameraName = parseParameter(parameterForEscape);
            return true;
        } else {
            return false;
        }
    }

    private boolean setDescription(String parameterForEscape) {
        if (mDescription == null) {
            mDescription = parseParameter(parameterForEscape);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The whole element must be nine characters, the tag plus seven; for example "S:123456" is
     * refused here.
     */
    private boolean setSerialnumber(String parameterForEscape) {
        if (parameterForEscape.length() != TAG_LENGTH + SERIAL_NUMBER_LENGTH) {
            return false;
        }

        if (mSerialNumber == null) {
            mSerialNumber = parseParameter(parameterForEscape);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Type "0" stores a Wi-Fi address and "1" a wired one. Any other type is refused, as is a
     * missing M: element (null) or a value that is not exactly twelve hex digits.
     */
    private boolean setMacAddress(String informationType, @Nullable String macAddressStr) {
        if (TextUtils.isEmpty(macAddressStr)) {
            return false;
        }

        if (!isMacAddressMatchesStringPattern(macAddressStr)) {
            return false;
        }

        if (PARAMETER_INFORMATION_TYPE_WIFI.equals(informationType)) {
            return setMacAddressWifi(macAddressStr);
        } else if (PARAMETER_INFORMATION_TYPE_WIRED.equals(informationType)) {
            return setMacAddressWired(macAddressStr);
        }

        return false;
    }

    /**
     * Stores the address in colon form, and refuses a second T:0 pair.
     */
    private boolean setMacAddressWifi(String macAddressStr) {
        if (mWifiMacAddress == null) {
            mWifiMacAddress = convertMacAddressForDisplay(macAddressStr);
            return true;
        } else {
            return false;
        }
    }

    private boolean setMacAddressWired(String macAddressStr) {
        if (mWiredMacAddress == null) {
            mWiredMacAddress = convertMacAddressForDisplay(macAddressStr);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the value of an M: element. If the element after T: has another tag it returns null,
     * which setMacAddress rejects.
     */
    @Nullable
    private String extractMacAddressFromStr(String parameterForEscape) {
        if (!parameterForEscape.startsWith(PARAMETER_MAC_ADDRESS)) {
            return null;

        }
        return parseParameter(parameterForEscape);
    }

    // ********************************************************************************
    // Check whether the parameters is valid or invalid.
    // ********************************************************************************
    private boolean validateData() {
        if (!isExistNecessaryParam()) {
            return false;
        }

        if (!isCorrectParamLength()) {
            return false;
        }

        return true;
    }

    /**
     * Name, description and serial are all required, plus at least one of the two MAC addresses.
     */
    private boolean isExistNecessaryParam() {
        if (mCameraName == null || mDescription == null || mSerialNumber == null) {
            return false;
        } else if (mWifiMacAddress == null && mWiredMacAddress == null) {
            return false;
        } else {
            return true;
        }
    }

    boolean isCorrectVersion() {
        return PARAMETER_VERSION_NORMAL.equals(mVersion);
    }

    /**
     * All four checks are evaluated; for example a 21-character name or a 2-character description
     * makes the whole result false.
     */
    private boolean isCorrectParamLength() {
        boolean isCameraNameLenOk = isCorrectCameraNameLen();
        boolean isDescriptionLenOk = isCorrectDescriptionLen();
        boolean isSerialNumberLenOk = isCorrectSerialNumLen();
        boolean isMacAddressLenOk = isCorrectMacAddrLen();
        return isCameraNameLenOk && isDescriptionLenOk && isSerialNumberLenOk && isMacAddressLenOk;
    }

    private boolean isCorrectCameraNameLen() {
        return mCameraName != null && mCameraName.length() <= CAMERA_NAME_MAX_LENGTH;
    }

    private boolean isCorrectDescriptionLen() {
        return mDescription != null && mDescription.length() == DESCRIPTION_LENGTH;
    }

    private boolean isCorrectSerialNumLen() {
        return mSerialNumber != null && mSerialNumber.length() == SERIAL_NUMBER_LENGTH;
    }

    private boolean isCorrectMacAddrLen() {
        // A missing address passes here, because isExistNecessaryParam already requires at least
        // one.
        boolean isCorrectWifiLen = mWifiMacAddress == null || mWifiMacAddress.length() == MAC_ADDRESS_COLON_LENGTH;
        boolean isCorrectWiredLen = mWiredMacAddress == null || mWiredMacAddress.length() == MAC_ADDRESS_COLON_LENGTH;
        return isCorrectWifiLen && isCorrectWiredLen;
    }
    // ********************************************************************************

    @Nullable
    String getVersion() {
        return mVersion;
    }

    public String getCameraName() {
        return mCameraName;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getWifiMacAddress() {
        return mWifiMacAddress;
    }

    public String getWiredMacAddress() {
        return mWiredMacAddress;
    }

    /**
     * True only when parsing and validation both succeeded.
     */
    public boolean isValidData() {
        return mErrorType == EnumQrCodeErrorType.NO_ERROR;
    }

    EnumQrCodeErrorType getErrorType() {
        return mErrorType;
    }

    String toStringForRegistration() {
        StringBuilder sb = new StringBuilder();

        sb.append(PARAMETER_VERSION)
                .append(mVersion)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_CAMERA_NAME)
                .append(mCameraName)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_DESCRIPTION)
                .append(mDescription)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_SERIAL_NUMBER)
                .append(mSerialNumber)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_INFORMATION_TYPE)
                .append(PARAMETER_INFORMATION_TYPE_WIFI)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_MAC_ADDRESS)
                .append(mWifiMacAddress)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_INFORMATION_TYPE)
                .append(PARAMETER_INFORMATION_TYPE_WIRED)
                .append(STRING_SEMICOLON)
                .append(PARAMETER_MAC_ADDRESS)
                .append(mWiredMacAddress)
                .append(STRING_SEMICOLON);

        return sb.toString();
    }

    /**
     * Reads the read-target preference on every call. Under WIFI or WIRED the entry is excluded
     * when that address is missing; under ALL it is always included.
     */
    boolean isExportTarget(){
        final EnumTargetMacAddress targetMacAddress = ServalPreferenceUtil.getQrCodeReadTarget();

        if ((targetMacAddress == EnumTargetMacAddress.WIFI) && (mWifiMacAddress == null)) {
            return false;
        }

        if ((targetMacAddress == EnumTargetMacAddress.WIRED) && (mWiredMacAddress == null)) {
            return false;
        }

        return true;
    }

    /**
     * Writes one CSV line for each address that is present and wanted by the read-target
     * preference, Wi-Fi first, with a newline only when both are written; for example
     * 01:23:45:67:89:AB,Name,ABC,1234567. Returns an empty string when no address qualifies.
     */
    String toStringForCsv() {
        final EnumTargetMacAddress targetMacAddress = ServalPreferenceUtil.getQrCodeReadTarget();

        StringBuilder sb = new StringBuilder();

        if (getWifiMacAddress() != null && targetMacAddress.isWifiRequired()) {
            sb.append(createCsvString(mWifiMacAddress));
        }

        if (getWiredMacAddress() != null && targetMacAddress.isWiredRequired()) {
            if (sb.length() != 0) {
                sb.append(STRING_NEXT_LINE);
            }
            sb.append(createCsvString(mWiredMacAddress));
        }

        return sb.toString();
    }

    /**
     * Fields go in the order MAC, camera name, description, serial; only the name and the
     * description pass through the comma quoting.
     */
    @NonNull
    private String createCsvString(String macAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append(macAddress)
                .append(STRING_COMMA)
                .append(convertStringContainingCommaForCsv(getCameraName()))
                .append(STRING_COMMA)
                .append(convertStringContainingCommaForCsv(getDescription()))
                .append(STRING_COMMA)
                .append(getSerialNumber());

        return sb.toString();
    }

    /**
     * Wraps the value in double quotes only when it contains a comma, so A,B becomes "A,B"; values
     * without a comma come back unchanged.
     */
    private String convertStringContainingCommaForCsv(String targetString) {
        if (!targetString.contains(STRING_COMMA)) {
            return targetString;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(STRING_DOUBLE_QUOTATION)
                .append(targetString)
                .append(STRING_DOUBLE_QUOTATION);

        return sb.toString();
    }

    /**
     * Returns null if an earlier step has already set an error, or if the input is not exactly
     * twelve characters. Otherwise it puts a colon after every two characters, so 0123456789AB
     * becomes 01:23:45:67:89:AB.
     */
    @Nullable
    private String convertMacAddressForDisplay(String macAddressStr) {
        if (!isValidData()) {
            return null;
        }

        if (macAddressStr == null || macAddressStr.length() != MAC_ADDRESS_LENGTH) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        sb.append(macAddressStr.substring(0, 2))
                .append(STRING_COLON)
                .append(macAddressStr.substring(2, 4))
                .append(STRING_COLON)
                .append(macAddressStr.substring(4, 6))
                .append(STRING_COLON)
                .append(macAddressStr.substring(6, 8))
                .append(STRING_COLON)
                .append(macAddressStr.substring(8, 10))
                .append(STRING_COLON)
                .append(macAddressStr.substring(10, 12));

        return sb.toString();
    }

    /**
     * matches tests the whole string, so separators or extra characters make it fail.
     */
    private boolean isMacAddressMatchesStringPattern(String macAddressStr) {
        return macAddressStr.matches(PARAMETER_MAC_ADDRESS_FORMAT_REGULAR_EXPRESSION);
    }
}
