package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Set a device property value, with an optional "option".
 *
 * @category Public
 */
public class SDIO_SetExtDevicePropValue extends AbstractTransaction {
    /**
     * Instantiates SDIO_SetExtDevicePropValue.
     *
     * @param parameter parameter of this operation
     * @param sendData object payload of this operation
     * @param callback operation response callback for this operation
     * @category Private
     */
    private SDIO_SetExtDevicePropValue(
        final int[] parameter,
        final byte[] sendData,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // DataOutPhase: sendData is sent as the payload after the parameters and carries the new
        // value as raw bytes.
        super(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_SetExtDevicePropValue, parameter, sendData, callback);
    }

    /**
     * Creates SDIO_SetExtDevicePropValue.
     *
     * @param propCode device property code which needs to change
     * @param flag flag of Device property option.
     * @param sendData updated device property value
     * @param callback operation response callback for this operation
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetExtDevicePropValue}
     *         object
     * @category Private
     */
    public static SDIO_SetExtDevicePropValue create(
        final EnumDevicePropCode propCode,
        final EnumFlagOfDevicePropertyOption flag,
        final byte[] sendData,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(propCode, ObjectUtil.toHexString(sendData));

        int[] parameter;
        // ENABLE adds flag.getValue() after the property code. Any other flag, including null,
        // sends the property code alone. propCode must not be null, since getCode() is called on
        // it in both branches.
        if (flag == EnumFlagOfDevicePropertyOption.ENABLE) {
            parameter = new int[] { propCode.getCode(), flag.getValue() };
        } else {
            parameter = new int[] { propCode.getCode() };
        }

        return new SDIO_SetExtDevicePropValue(parameter, sendData, callback);
    }
}
