/*
 * Lets different value types give a control request one plain int through a common method.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

/**
 * A value handed to a camera control (SDIO_ControlDevice); EnumControlCode.getData cuts it to the
 * width of the control.
 */
public interface IControlValue {
    int getValue();
}
