/*
 * Maps the integer device-property codes exchanged with a PTP device to enum constants, each
 * holding its numeric code and a readable label. valueOf(int) turns an incoming code into a
 * constant by checking every constant in turn. For a code it does not list, it raises an assertion
 * and falls back to Undefined. isDevicePropCode answers whether a code counts as a property code
 * at all, and also accepts codes missing from the enum when DataCodeUtil.isValidDevicePropCode
 * approves them. toString gives the display label, while getCode gives the number that both
 * lookups compare against; the enum keeps no mutable state.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * The constants are not listed in numeric order, so no code may assume that declaration order
 * follows code order; the lookups stay correct only because they compare the code of every
 * constant. When adding a property, pick a code that no other constant uses. Both lookups stop at
 * the first match in declaration order, so a later constant with a repeated code could never be
 * reached by its code.
 */
public enum EnumDevicePropCode {
    /**
     * Undefined uses code 0 and is also the fallback that valueOf(int) returns for unknown codes,
     * so a result of Undefined can mean either a real 0x0000 or an unrecognised code. Because
     * Undefined is matched like any other constant, isDevicePropCode(0) returns true.
     */
    Undefined                          (0x0000, "Undefined"),
    /**
     * Codes in the 0x5000 range are standard PTP device properties; most constants here use codes
     * from 0xD000 upward, the range PTP reserves for vendor-extended properties.
     */
    WhiteBalance                       (0x5005, "White Balance"),
    FNumber                            (0x5007, "F-Number"),
    FocusMode                          (0x500A, "Focus Mode"),
    ExposureMeteringMode               (0x500B, "Exposure Metering Mode"),
    FlashMode                          (0x500C, "Flash Mode"),
    ExposureProgramMode                (0x500E, "Exposure Program Mode"),
    ExposureBiasCompensation           (0x5010, "Exposure Bias Compensation"),
    StillCaptureMode                   (0x5013, "Still Capture Mode"),
    ShutterAngle                       (0xD00E, "Shutter Angle"),
    ShutterMode                        (0xD010, "Shutter Mode"),
    ShutterSlow                        (0xD014, "Shutter Slow"),
    ShutterSlowFrames                  (0xD015, "Shutter Slow Frames"),
    FlickerLessShooting                (0xD133, "Flicker Less Shooting"),
    FlickerLessShootingStatus          (0xD134, "Flicker Less Shooting Status"),
    TimeShiftShooting                  (0xD189, "TimeShift Shooting"),
    TimeShiftTriggerSetting            (0xD18A, "TimeShift Trigger Setting"),
    TimeShiftPreShootingTimeSetting    (0xD18B, "TimeShift PreShooting Time Setting"),
    TimeShiftShootingStatus            (0xD19B, "TimeShift Shooting Status"),
    UploadFileCheckCommandVersion      (0xD1C0, "Upload File Check Command Version"),
    FlashCompensation                  (0xD200, "Flash Compensation"),
    DynamicRangeOptimizer              (0xD201, "Dynamic Range Optimizer"),
    ImageSize                          (0xD203, "Image Size"),
    LicenseUploadStatus                (0xD206, "License Upload Status"),
    ShutterSpeed                       (0xD20D, "Shutter Speed"),
    /**
     * ExtendedShutterSpeed (0xD19F) sits among codes near 0xD20D. The list is grouped by meaning
     * rather than by value, as later entries such as GainBaseIsoSensitivity at 0xD020 also show.
     */
    ExtendedShutterSpeed               (0xD19F, "Extended Shutter Speed"),
    BatteryLevelIndicator              (0xD20E, "Battery Level Indicator"),
    ColorTemperature                   (0xD20F, "Color Temperature"),
    BiaxialFineTuningGMDirection       (0xD210, "Biaxial Fine Tuning G-M Direction"),
    AspectRatio                        (0xD211, "Aspect Ratio"),
    FocusIndication                    (0xD213, "Focus Indication"),
    PredictedMaximumFileSize           (0xD214, "Predicted Maximum File Size"),
    ShootingFileInfo                   (0xD215, "Shooting File Info"),
    AELockIndication                   (0xD217, "AELock Indication"),
    BatteryRemaining                   (0xD218, "Battery Remaining"),
    APSCSetting                        (0xD219, "APS-C Setting"),
    DisableIndication                  (0xD21A, "Disable Indication"),
    PictureEffect                      (0xD21B, "Picture Effect"),
    BiaxialFineTuningABDirection       (0xD21C, "Biaxial Fine Tuning A-B Direction"),
    MovieRecordingState                (0xD21D, "Movie Recording State"),
    ISOSensitivity                     (0xD21E, "ISO Sensitivity"),
    FELockIndication                   (0xD21F, "FELock Indication"),
    LiveViewStatus                     (0xD221, "LiveView Status"),
    StillImageSaveDestination          (0xD222, "Still Image Save Destination"),
    HFRRecordingState                  (0xD22A, "HFR Recording State"),
    FocusArea                          (0xD22C, "Focus Area"),
    LiveViewDisplayEffect              (0xD231, "Live View Display Effect"),
    FocusMagnifierButtonEnableStatus   (0xD233, "Focus Magnifier Button Enable Status"),
    NearFarEnableStatus                (0xD235, "Near/Far Enable Status"),
    AFMFHoldButtonEnableStatus         (0xD236, "AF/MF Hold Button Enable Status"),
    CancelPixelShiftShootingButtonEnableStatus (0xD238, "Cancel Pixel Shift Shooting Button Enable Status"),
    PixelShiftShootingMode             (0xD239, "Pixel Shift Shooting Mode"),
    PixelShiftShootingNumber           (0xD23A, "Pixel Shift Shooting Number"),
    PixelShiftShootingInterval         (0xD23B, "Pixel Shift Shooting Interval"),
    PixelShiftShootingStatus           (0xD23C, "Pixel Shift Shooting Status"),
    ProgressNumberOfPixelShiftShooting (0xD23D, "Progress Number of Pixel Shift Shooting"),
    NEARModeInPF                       (0xD23E, "NEAR Mode in PF"),
    PictureProfile                     (0xD23F, "Picture Profile"),
    CreativeStyle                      (0xD240, "Creative Style"),
    FileFormatMovie                    (0xD241, "File Format(Movie)"),
    RecordingSettingMovie              (0xD242, "Recording Setting(Movie)"),
    HFRRecordingSetting                (0xD243, "HFR Recording Setting"),
    HFRFrameRate                       (0xD244, "HFR Frame Rate"),
    HFRPrioritySetting                 (0xD245, "HFR Priority Setting"),
    HFRRECTiming                       (0xD246, "HFR REC Timing(Trigger)"),
    ShootModeForMR                     (0xD247, "Shoot Mode for MR"),
    MediaSLOT1Status                   (0xD248, "Media SLOT1 Status"),
    MediaSLOT1RemainingNumberShots     (0xD249, "Media SLOT1 Remaining number shots"),
    MediaSLOT1RemainingShootingTime    (0xD24A, "Media SLOT1 Remaining shooting time"),
    FocalPosition                      (0xD24C, "FocalPosition"),
    AWBLockIndication                  (0xD24E, "AWBLock Indication"),
    IntervalRECMode                    (0xD24F, "Interval REC Mode"),
    IntervalRECStatus                  (0xD250, "Interval REC Status"),
    DeviceOverheatingState             (0xD251, "Device Overheating State"),
    JPEGQuality                        (0xD252, "JPEG Quality"),
    FileFormatStill                    (0xD253, "File Format(Still)"),
    FocusMagnifierSetting              (0xD254, "Focus Magnifier Setting"),
    AFTrackingSensitivityStill         (0xD255, "AF Tracking Sensitivity(Still)"),
    MediaSLOT2Status                   (0xD256, "Media SLOT2 Status"),
    MediaSLOT2RemainingNumberShots     (0xD257, "Media SLOT2 Remaining number shots"),
    MediaSLOT2RemainingShootingTime    (0xD258, "Media SLOT2 Remaining shooting time"),
    LocationInfoLink                   (0xD259, "Location Info. Link"),
    PositionKeySetting                 (0xD25A, "Position Key Setting"),
    ZoomOperationEnableStatus          (0xD25B, "Zoom Operation Enable Status"),
    ZoomScale                          (0xD25C, "Zoom Scale"),
    ZoomBarInformation                 (0xD25D, "Zoom Bar Information"),
    ZoomSpeedRange                     (0xD25E, "Zoom Speed Range"),
    ZoomSetting                        (0xD25F, "Zoom Setting"),
    ZoomTypeStatus                     (0xD260, "Zoom Type Status"),
    RecordingTime                      (0xD261, "Recording Time"),
    WirelessFlashSetting               (0xD262, "Wireless Flash Setting"),
    RedEyeReduction                    (0xD263, "Red Eye Reduction"),
    RemoteControlRestrictionStatus     (0xD264, "Remote Control Restriction Status"),
    LiveviewArea                       (0xD267, "Liveview Area(x,y)"),
    LiveviewImageQuality               (0xD26A, "Liveview Image Quality"),
    CameraSettingSaveOperation         (0xD271, "Camera-Setting Save Operation Enable Status"),
    CameraSettingReadOperation         (0xD272, "Camera-Setting Read Operation Enable Status"),
    CameraSettingSaveReadState         (0xD273, "Camera-Setting Save/Read State"),
    FTPSettingSaveOperation            (0xD274, "FTP-Setting Save Operation Enable Status"),
    FTPSettingReadOperation            (0xD275, "FTP-Setting Read Operation Enable Status"),
    FTPSettingSaveReadState            (0xD276, "FTP-Setting Save/Read State"),
    LiveViewUrl                        (0xD278, "LiveView URL"),
    HighResolutionSSSetting            (0xD281, "High Resolution Shutter Speed Setting"),
    HighResolutionShutterSpeed         (0xD282, "High Resolution Shutter Speed"),
    FunctionOfTouchOperation           (0xD283, "Function of Touch Operation"),
    RemoteTouchOperationEnableStatus   (0xD284, "Remote Touch Operation Enable Status"),
    CancelRemoteTouchOperationEnableStatus (0xD285, "Cancel Remote Touch Operation Enable Status"),
    RecordingFrameRateSetting          (0xD286, "Recording Frame Rate Setting(Movie)"),
    CompressionFileFormat              (0xD287, "Compression File Format(Still)"),
    RawFileType                        (0xD288, "RAW File Type"),
    ContentsTransferEnableStatus       (0xD295, "Contents Transfer Enable Status"),
    WiFiPowerOffEnableStatus           (0xD296, "WiFi Power OFF Enable Status"),
    FocusBracketShotNum                (0xD2A1, "Focus Bracket Shot Num"),
    FocusBracketFocusRange             (0xD2A2, "Focus Bracket Focus Range"),
    GainBaseIsoSensitivity             (0xD020, "Gain Base ISO Sensitivity"),
    ExposureIndex                      (0xD022, "Exposure Index"),
    BaselookValue                      (0xD03C, "Baselook Value"),
    FTPFunctionStatus                  (0xD041, "FTP Function"),
    PlaybackMedia                      (0xD042, "Playback Media"),
    MonitorLutSetting                  (0xD04D, "Monitor LUT Setting (All Line)"),
    ShortVideoLengthSetting            (0xD2B9, "Short Video Length Setting"),
    StepZoomMagnificationSetting       (0xD2A3, "Step Zoom Magnification Setting"),
    ExposureCtrlType                   (0xD099, "Exposure Ctrl Type Setting"),
    IrisModeSetting                    (0xD001, "Iris Mode Setting"),
    ShutterModeSetting                 (0xD013, "Shutter Mode Setting"),
    GainControlSetting                 (0xD01C, "Gain Control Setting"),
    ISOCurrentSensitivity              (0xD023, "ISO Current Sensitivity"),
    UploadDatasetVersion               (0xD057, "Upload Dataset Version"),
    BaseLookImportCommandVersion       (0xD059, "BaseLookImport Command Version"),
    BaseLookImportOperationEnableStatus (0xD08B, "BaseLookImport Operation Enable Status"),
    AspectMarkerDisplay                (0xD1A0, "Aspect Marker Display"),
    AspectMarkerRatio                  (0xD1A1, "Aspect Marker Ratio"),
    BulbTimerSetting                   (0xD2A4, "Bulb Timer Setting"),
    BulbExposureTimeSetting            (0xD2A5, "Bulb Exposure Time Setting"),
    ElapsedBulbExposureTime            (0xD2A6, "Elapsed Bulb Exposure Time"),
    RemainingBulbExposureTime          (0xD2A7, "Remaining Bulb Exposure Time"),
    RemainingNoiseReductionTime        (0xD2A8, "Remaining Noise Reduction Time"),
    MovieRecSelfTimer                  (0xD29C, "Movie Rec Self Timer"),
    MovieRecSelfTimerCountTime         (0xD29D, "Movie Rec Self Timer Count Time"),
    MovieRecSelfTimerContinuous        (0xD29F, "Movie Rec Self Timer Continuous"),
    MovieRecSelfTimerStatus            (0xD2A0, "Movie Rec Self Timer Status"),
    WiFiDirectModeOffEnableStatus      (0xD12B, "WiFi Direct Mode OFF Enable Status"),
    /**
     * 0xE000 and 0xE001 lie outside both the 0x5000 and the 0xD000 ranges used above. valueOf(int)
     * still finds them like any other constant, because lookup tests exact equality only.
     */
    MovieShootingMode                  (0xE000, "Movie Shooting Mode"),
    MovieShootingModeColorGamut        (0xE001, "Movie Shooting Mode Color Gamut"),
    /**
     * CompressionSetting is a standard-range code declared late in the list; its position has no
     * effect on lookup.
     */
    CompressionSetting                 (0x5004, "Compression Setting"),
    Saturation                         (0xD212, "Saturation"),
    ExposureCompensation               (0xD224, "Exposure Compensation(Absolute value)"),
    ISOSensitivityAbsoluteValue        (0xD226, "ISO Sensitivity(Absolute value)"),
    MediaFormatState                   (0xD227, "Media Format State"),
    OperatingMode                      (0xD228, "Operating Mode"),
    ExternalSynchronizationState       (0xD22B, "External Synchronization State"),
    FocusMagnifierStatus               (0xD22D, "Focus Magnifier Status"),
    FocusMagnifierRatio                (0xD22E, "Focus Magnifier ratio(MAG1)"),
    CurrentFocusMagnifierRatio         (0xD22F, "Current Focus Magnifier ratio"),
    FocusMagnifierPosition             (0xD230, "Focus Magnifier Position(x,y)"),
    AFAreaPosition                     (0xD232, "AF Area Position(x,y)"),
    TCSyncState                        (0xD24B, "TC Sync state"),
    DateTimeSettingStatus              (0xD24D, "Date Time Setting Status"),
    OnePushAFExecutionState            (0xD265, "One-push AF Execution State"),
    OnePushAFOperationEnableStatus     (0xD266, "One-push AF Operation Enable Status"),
    FlickerScanStatus                  (0xD2BA, "Flicker Scan Status"),
    FlickerScanEnableStatus            (0xD2BB, "Flicker Scan Enable Status"),
    FirmwareUpdateCommandVersion       (0xD0BF, "Firmware Update Command Version"),
    FirmwareUpdateStatus               (0xD0C0, "Firmware Update Status"),
    MaximumNumberOfBytesForUploadPartialData (0xD0C1, "Maximum number of bytes for UploadPartialData"),
    SelectUserBaseLookToEdit           (0xD0C8, "Set/Get to Select UserBaseLook to Edit"),
    UserBaseLookInput                  (0xD0C9, "Set/Get to UserBaseLook Input"),
    UserBaseLookAeLevelOffset          (0xD0CA, "Set/Get to UserBaseLook AE Level Offset"),
    IntervalRecMovieCountDownIntervalTime (0xD11F, "Interval REC(Movie) Count Down Interval Time"),
    RecordingDuration                  (0xD120, "Recording Duration"),
    TouchExposureBiasCompensation      (0xD128, "Touch Exposure Bias Compensation"),
    EFramingScale                      (0xD0CD, "EFraming scale"),
    EFramingSpeed                      (0xD0CE, "EFraming speed"),
    CameraEFraming                     (0xD0CF, "Camera EFraming"),
    ContShootSpotBoostSpeed            (0xD12F, "ContShootSpotBoostSpeed"),
    ContShootSpotBoostStatus           (0xD130, "ContShootSpotBoost Status"),
    ContShootSpotBoostEnableStatus     (0xD131, "ContShootSpotBoost Enable Status"),
    SecondBatteryRemaining             (0xD12D, "Second Battery Remaining"),
    SecondBatteryLevelIndicator        (0xD12E, "Second Battery Level Indicator"),
    LicenseUploadCommandVersion        (0xD1D3, "License Upload Command Version"),
    ContentsInfoListEnableStatusSlot1  (0xD1D4, "ContentsInfoList Enable Status(SLOT1)"),
    ContentsInfoListEnableStatusSlot2  (0xD1D5, "ContentsInfoList Enable Status(SLOT2)"),
    ContentsInfoListUpdateTimeSlot1    (0xD1D6, "ContentsInfoList update time (SLOT1)"),
    ContentsInfoListUpdateTimeSlot2    (0xD1D7, "ContentsInfoList update time (SLOT2)"),
    SelectOnCameraTransferContentsListStatus (0xD1D8, "Select on Camera Transfer Contents List Status"),
    SelectOnCameraTransferResourceStatus (0xD1D9, "Select on Camera Transfer Resource Status"),
    PostViewTransferResourceStatus     (0xD1DA, "PostView Transfer Resource Status"),
    StillImageTransSize                (0xD268, "Still Image Trans Size"),
    ProgramShiftStatus                 (0xD1BF, "Program Shift Status"),
    /**
     * The lone semicolon closes the constant list, so a new constant can be added above it with a
     * trailing comma without editing neighbouring lines.
     */
    ;

    /**
     * mCode holds the property code as a plain int. Every code here fits in 16 bits (for example
     * 0xD20D is 53773), so the stored value is never negative.
     */
    private final int mCode;
    /**
     * mString is the human-readable label returned by toString. It may differ from the constant's
     * name: FNumber carries "F-Number" and LiveviewArea carries "Liveview Area(x,y)".
     */
    private final String mString;

    private EnumDevicePropCode(int code, String string) {
        mCode = code;
        mString = string;
    }

    /**
     * Returns the value that valueOf(int) and isDevicePropCode compare against, so
     * valueOf(c.getCode()) returns c for any constant whose code is not shared with an earlier
     * one.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * toString is overridden to return the label instead of the constant name, so logging or
     * string concatenation shows "Shutter Speed" for ShutterSpeed. Code that needs the identifier
     * must use name(), and Enum.valueOf(String) still expects the identifier, not this label.
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * PTPデバイスのプロパティコードコードからプロパティコードのEnumを返す
     * @param code    パラメータとして受け取ったデバイスのプロパティコード
     * @return プロパティコード
     */
    public static EnumDevicePropCode valueOf(int code) {
        // values() returns a new copy of the constant array on each call, so every lookup
        // allocates an array and then scans it linearly. For example, valueOf(0xD20D) walks the
        // array until it reaches ShutterSpeed and returns it.
        EnumDevicePropCode[] array = values();
        for (EnumDevicePropCode enumDevicePropCode : array) {
            // Matching uses exact int equality, so the first constant in declaration order whose
            // code equals the argument is returned; 0x5007 gives FNumber. A negative argument, or
            // one above 0xFFFF, never matches any constant here.
            if (enumDevicePropCode.getCode() == code) {
                return enumDevicePropCode;
            }
        }

        // 未知のコードの場合はassertを出してUndefinedを返す
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(code) + "]");
        // A code that no constant carries is reported through AdbAssert in the form produced by
        // ObjectUtil.toHexString. If that call returns, the code is mapped to Undefined, so
        // callers get a non-null constant and must treat Undefined as not recognised.
        return Undefined;
    }

    /**
     * PTPデバイスのコードが一定のフォーマットに従うコードかを判別する
     * @param code    PTPデバイスから受け取ったコード
     * @return DevicePropテーブルに載っているコードならtrue（enumに未定義だが、フォーマットから未開示コードと判断した場合もtrue）、そうでなければfalse
     */
    public static boolean isDevicePropCode(int code) {
        // The enum is checked first, so any declared code returns true before the format check is
        // consulted, including 0 through Undefined.
        for (EnumDevicePropCode enumDevicePropCode : values()) {
            if (enumDevicePropCode.getCode() == code) {
                return true;
            }
        }
        // A code missing from the enum is passed to DataCodeUtil.isValidDevicePropCode; if that
        // accepts it, the method raises an assertion so the undeclared property gets noticed, yet
        // still answers true. Such a code is therefore treated as a property here, while
        // valueOf(int) would map it to Undefined and raise a second assertion.
        if (DataCodeUtil.isValidDevicePropCode(code)) {
            AdbAssert.shouldNeverReachHere(ObjectUtil.toHexString(code) + " is unknown DevicePropCode.");
            return true;
        }
        // false is returned only for a code that matches no constant and also fails the format
        // check.
        return false;
    }
}
