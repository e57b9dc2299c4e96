/*
 * Each constant names a button that AbstractButton reports back through IButtonCallback, and pairs
 * it with the EnumControlCode given at construction, which getControlCode returns. For example,
 * AELButton passes AEL to its superclass, so AEL success or failure is reported as AEL, and
 * AEL.getControlCode() yields AELButton. The mapping is many-to-one: several Plus/Minus and
 * Near/Far pairs share one control code, so a control code alone cannot be turned back into a
 * single constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;

/**
 * Enumerates button list.
 * Note: All added button need to use in this list.
 */
public enum EnumButton {
    S1(EnumControlCode.S1Button),
    S2(EnumControlCode.S2Button),
    AEL(EnumControlCode.AELButton),
    AFL(EnumControlCode.AFLButton),
    RequestOneShooting(EnumControlCode.RequestOneShooting),
    MovieRec(EnumControlCode.MovieRecButton),
    FEL(EnumControlCode.FELButton),
    RemoteKeyUp(EnumControlCode.RemoteKeyUp),
    RemoteKeyDown(EnumControlCode.RemoteKeyDown),
    RemoteKeyLeft(EnumControlCode.RemoteKeyLeft),
    RemoteKeyRight(EnumControlCode.RemoteKeyRight),
    /**
     * NearFarMinus and NearFarPlus both map to NearFar, so getControlCode cannot tell them apart;
     * the same holds for the ProgramShift, ZoomOperation and both HighResolutionSSAdjust pairs
     * below.
     */
    NearFarMinus(EnumControlCode.NearFar),
    NearFarPlus(EnumControlCode.NearFar),
    AFMFHold(EnumControlCode.AFMFHold),
    CancelPixelShiftShooting(EnumControlCode.CancelPixelShiftShooting),
    PixelShiftShootingMode(EnumControlCode.PixelShiftShootingMode),
    HFRStandby(EnumControlCode.HFRStandby),
    HFRRecordingCancel(EnumControlCode.HFRRecordingCancel),

    FocusStepNear(EnumControlCode.FocusStepNear),
    FocusStepFar(EnumControlCode.FocusStepFar),
    AWBL(EnumControlCode.AWBLButton),

    ProgramShiftPlus(EnumControlCode.ProgramShift),
    ProgramShiftMinus(EnumControlCode.ProgramShift),
    /**
     * The constant name differs from its control code, WhiteBalanceInitialization.
     */
    WhiteBalance(EnumControlCode.WhiteBalanceInitialization),
    AFAreaPosition(EnumControlCode.AFAreaPosition),
    ZoomOperationPlus(EnumControlCode.ZoomOperation),
    ZoomOperationMinus(EnumControlCode.ZoomOperation),

    RemoteTouchOperation(EnumControlCode.RemoteTouchOperation),
    CancelRemoteTouchOperation(EnumControlCode.CancelRemoteTouchOperation),
    HighResolutionSSAdjustPlus(EnumControlCode.HighResolutionSSAdjust),
    HighResolutionSSAdjustMinus(EnumControlCode.HighResolutionSSAdjust),
    HighResolutionSSAdjustFastPlus(EnumControlCode.HighResolutionSSAdjustInIntegralMultiples),
    HighResolutionSSAdjustFastMinus(EnumControlCode.HighResolutionSSAdjustInIntegralMultiples),
    WiFiPowerOff(EnumControlCode.WiFiPowerOff),
    FlickerScan(EnumControlCode.FlickerScan),
    WiFiDirectModeOff(EnumControlCode.WiFiDirectModeOff),
    ContShootSpotBoostButton(EnumControlCode.ContShootSpotBoostButton),

    SetSelectOnCameraTransferEnable(EnumControlCode.SetSelectOnCameraTransferEnable),
    SetSelectOnCameraTransferMode(EnumControlCode.SetSelectOnCameraTransferMode),
    CancelSelectOnCameraTransfer(EnumControlCode.CancelSelectOnCameraTransfer),
    SetPostViewEnable(EnumControlCode.SetPostViewEnable),
    SetLiveViewEnable(EnumControlCode.SetLiveViewEnable),

    /**
     * The lone semicolon closes the constant list, so new constants go above it, each ending with
     * a comma.
     */
    ;
    /**
     * Final and set only in the constructor, so each constant's code is fixed for the program's
     * lifetime.
     */
    private final EnumControlCode mControlCode;

    private EnumButton(final EnumControlCode controlCode) {
        mControlCode = controlCode;
    }

    /**
     * Gets the corresponding {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode}
     *
     * @return Associated with {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode}
     * @category Public
     */
    public EnumControlCode getControlCode() {
        return mControlCode;
    }
}
