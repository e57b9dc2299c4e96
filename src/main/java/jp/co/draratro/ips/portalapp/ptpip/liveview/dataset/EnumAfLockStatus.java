/*
 * Maps integer AF lock status codes in live view data to named constants. valueOf(int) scans
 * values() and returns the constant with a matching code. No constant has code 0x04, so 0x04 and
 * any other unknown value trigger the assertion helper and fall back to Undefined.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * The definition of AF Status contained in LiveView Data.
 * The AF Lock ID is extracted from its stored byte position, and restored to this enum.
 *
 */
public enum EnumAfLockStatus {
	Undefined(0x00),
	Unlock(0x01),
	AfsFocused(0x02),
	AfsNotFocused(0x03),
	AfcTracking(0x05),
	AfcFocused(0x06),
	AfcNotFocused(0x07),
	;
	/**Parameter of AF Lock ID*/
	private int mStatus;

	/**
	 * EnumAfLockStatus object constructor<br>
	 * <br>
	 * for the definition of AF Status contained in LiveView Data.<br>.
	 * @param status int value of AF Lock ID
	 */
	private EnumAfLockStatus(int status) {
		mStatus = status;
	}

	/**
	 * Get the parameter.<br>
	 * <br>
	 * Refers to the parameter of AF Lock ID.<br>.
	 * @return int value of AF Lock ID
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Return an object of value by specifying its int value as an argument.<br>
	 * <br>
	 * Argument specifies the int value of AF Lock ID. Values for AF status are defined as enum.<br>.
	 * @param value int value of AF Lock ID
	 * @return Object class of AfLockStatus enum
	 */
	static public EnumAfLockStatus valueOf(int value) {

		// Linear scan over the seven constants; every code is distinct, so at most one matches.
		for (EnumAfLockStatus status : EnumAfLockStatus.values()) {

			if (status.getStatus() == value) {
				return status;
			}
		}

		// Unknown codes are reported with their value in hex and then mapped to Undefined, the
		// same result as code 0x00, so callers cannot tell the two apart.
		AdbAssert.shouldNeverReachHere("undefined AF lock status [" + ObjectUtil.toHexString(value) + "]");
		return Undefined;
	}
}
