package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PixelShiftShootingStatus of PTP-IP.
 *
 * <div class="ExcerptText"><em>
 * About Pixel Shift Shooting Status, please refer to the guide book of camera.</em></div><br>
 */
public enum EnumPixelShiftShootingStatus {
	/**
	 * An undefined value of camera.
	 */
	Undefined(0xFF, "Undefined"),

	/**
	 * Burst shooting is not execution at the pixel shift shooting operation.
	 */
	NotShooting(0x00, "Not Shooting"),

	/**
	 * Burst shooting is being executed at the pixel shift shooting operation.
	 */
	Shooting(0x01, "Shooting");

	/**
	 * Wire code, compared with only the low byte of a received value.
	 */
	private final long mValue;
	/**
	 * Display label that parse matches verbatim, e.g. "Not Shooting" with its space.
	 */
	private final String mString;

	/**
	 * Constructor.
	 */
	private EnumPixelShiftShootingStatus(final long value, final String string) {
		this.mValue = value;
		this.mString = string;
	}

	/**
	 * An acquisition method of the hexadecimal value of the PTP-IP.
	 * <br>
	 * @return This enumeration value
	 */
	public long getValue() {
		return this.mValue;
	}

	/**
	 * This returns a character string enumeration that represents for humans.
	 * <br>
	 */
	@Override
    public String toString() {
		return mString;
	}

	/**
	 * This returns an enumeration value for the hexadecimal value of the PTP-IP.
	 * <br>
	 * @param value
	 * 	 The hexadecimal value of the PTP-IP
	 * @return
	 *   Success -matched value / Failure -Undefined
	 */
	public static EnumPixelShiftShootingStatus valueOf(final long value) {
		EnumPixelShiftShootingStatus[] collection = EnumPixelShiftShootingStatus.values();
		for (EnumPixelShiftShootingStatus enumPixelShiftShootingStatus : collection) {
			// 0x0101 & 0xff = 0x01 gives Shooting. An input of 0xFF matches Undefined directly,
			// without the report.
			if (enumPixelShiftShootingStatus.getValue() == (value & 0xff)) {
				return enumPixelShiftShootingStatus;
			}
		}

		// Any masked code other than 0x00, 0x01 or 0xFF ends here.
		AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
		return Undefined;
	}

	/**
     * This returns an enumeration value corresponding to this enumeration string.
     * <br>
     * @param string
     *    This is the string which this enumeration returns
     * @return
     *    Success -matched value / Failure -Undefined
	 */
	public static EnumPixelShiftShootingStatus parse(final String string) {
		EnumPixelShiftShootingStatus[] collections = EnumPixelShiftShootingStatus.values();
		for (EnumPixelShiftShootingStatus enumPixelShiftShootingStatus : collections) {
			// Case-sensitive exact match. null never matches and yields Undefined.
			if (enumPixelShiftShootingStatus.toString().equals(string)) {
				return enumPixelShiftShootingStatus;
			}
		}
		AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
		return Undefined;
	}

}
