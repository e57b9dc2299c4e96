/*
 * Converts device property values between raw numbers and readable text, and encodes raw numbers
 * as bytes. toString and valueOf each switch on an EnumDevicePropCode and hand the work to one
 * value class per property. toString passes the number to that class's valueOf(long) and returns
 * the object's toString(); valueOf passes the text to the class's parse(String) and returns
 * getValue(). getBytes ignores property codes and looks only at an EnumDataType, writing the low
 * bytes of a long in little-endian order. The class keeps no fields, so calls share no state and
 * can come in any order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property;

import java.util.Date;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAELockIndication;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAFMFHoldButtonEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAFTrackingSensitivityStill;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAPSCSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAWBLockIndication;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAspectMarkerDisplay;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAspectMarkerRatio;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumAspectRatio;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumBaseLookValue;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumBatteryLevelIndicator;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumBulbTimerSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumCameraEFraming;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumCancelPixelShiftShootingButtonEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumCompressionFileFormat;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumCompressionSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumContShootSpotBoostEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumContShootSpotBoostSpeed;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumContShootSpotBoostStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumCreativeStyle;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumDeviceOverheatingState;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumDynamicRangeOptimizer;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumEFramingScale;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExposureBiasCompensation;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExposureCtrlType;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExposureIndex;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExposureMeteringMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExposureProgramMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumExtendedShutterSpeed;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFELockIndication;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFNumber;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFileFormatMovie;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFileFormatStill;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFlashCompensation;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFlashMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFlickerLessShooting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFocusArea;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFocusIndication;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFocusMagnifierButtonEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFocusMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFunctionOfTouchOperation;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumGainBaseISOSensitivity;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumGainControlSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHFRFrameRate;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHFRPrioritySetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHFRRECTiming;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHFRRecordingSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHFRRecordingState;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumHighResolutionSSSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumISOCurrentSensitivity;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumISOSensitivity;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumImageSize;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumIntervalRECMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumIntervalRECStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumIrisModeSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumJPEGQuality;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLicenseUploadStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLiveViewDisplayEffect;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLiveViewStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLocationInfoLink;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMediaSLOTStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMonitorLUTSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieRecSelfTimer;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieRecSelfTimerContinuous;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieRecSelfTimerCountTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieRecSelfTimerStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieRecordingState;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieShootingMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumMovieShootingModeColorGamut;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumNEARModeInPF;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumNearFarEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumOperationEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPictureEffect;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPictureProfile;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPixelShiftShootingInterval;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPixelShiftShootingMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPixelShiftShootingNumber;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPixelShiftShootingStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumPositionKeySetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumProgressNumberOfPixelShiftShooting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumRawFileType;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumRecordingFrameRateSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumRecordingSettingMovie;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumRedEyeReduction;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumRemoteControlRestrictionStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumSelectOnCameraTransferResourceStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumSettingSaveReadState;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShootModeForMR;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShortVideoLengthSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterAngle;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterModeSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterSlow;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterSlowFrames;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumShutterSpeed;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumStepZoomMagnificationSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumStillCaptureMode;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumStillImageSaveDestination;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumStillImageTransSize;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumTimeShiftPreShootingTimeSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumTimeShiftShooting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumTimeShiftShootingStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumTimeShiftTriggerSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumTouchExposureBiasCompensation;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumUserBaseLookAeLevelOffset;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumUserBaseLookInput;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumWhiteBalance;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumWiFiDirectModeOffEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumWiFiPowerOffEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumWirelessFlashSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumZoomOperationEnableStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumZoomSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumZoomTypeStatus;
import jp.co.draratro.ips.portalapp.ptpip.property.value.FocusMagnifierSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.NoneZoomBarInformation;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBatteryRemaining;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBiaxialFineTuningABDirection;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBiaxialFineTuningGMDirection;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBulbExposureTimeSetting;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeColorTemperature;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeDisableIndication;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeEFramingSpeed;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeElapsedBulbExposureTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeFocalPosition;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeFocusBracketFocusRange;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeFocusBracketShotNum;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeHighResolutionShutterSpeed;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeIntervalRecMovieCountDownIntervalTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeLiveviewArea;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeMediaSLOTRemainingNumberShots;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeMediaSLOTRemainingShootingTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangePredictedMaximumFileSize;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeRecordingDuration;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeRecordingTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeRemainingBulbExposureTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeRemainingNoiseReductionTime;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeShootingFileInfo;
import jp.co.draratro.ips.portalapp.ptpip.property.value.RangeZoomScale;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * The class has only static methods, and none of the three calls another. A caller uses toString
 * to render a value reported for a property, valueOf to turn text back into a number for that
 * property, and getBytes to lay a number out in the width its data type needs. A property code
 * gets text output only once toString has a case for it. It can be parsed only once valueOf also
 * has a case, and that case should use the same value class; until then the code falls to
 * valueOf's default branch.
 */
public class DevicePropertyUtil {
    /**
     * The method picks the value class that belongs to the code and lets that class interpret the
     * number. The range of the long is not checked here, so an unexpected number is handled only
     * by the chosen class's valueOf. Several codes share one class by stacking case labels: the
     * two media slots, nine enable-status style codes and the two save/read state codes. A new
     * code of the same kind can be added as one more label on an existing group.
     */
    public static String toString(EnumDevicePropCode code, long value) {
        // Not initialised, because every branch, default included, assigns it before its break. If
        // a new case forgot the assignment, the definite-assignment rule would make the return
        // below fail to compile instead of returning a stale value.
        String result;
        // A switch on an enum needs a non-null code. A null code throws NullPointerException at
        // the switch itself, before any branch or the default assertion runs.
        switch (code) {
            // This is the typical branch. The raw value goes unchanged to the class's static
            // valueOf(long), and that object's toString() becomes the result. This method adds no
            // formatting, prefix or unit of its own, so the displayed text is entirely the value
            // class's choice.
            case CompressionSetting:
                result = EnumCompressionSetting.valueOf(value).toString();
                break;
            case WhiteBalance:
                result = EnumWhiteBalance.valueOf(value).toString();
                break;
            case FNumber:
                result = EnumFNumber.valueOf(value).toString();
                break;
            case FocusMode:
                result = EnumFocusMode.valueOf(value).toString();
                break;
            case ExposureMeteringMode:
                result = EnumExposureMeteringMode.valueOf(value).toString();
                break;
            case FlashMode:
                result = EnumFlashMode.valueOf(value).toString();
                break;
            case ExposureProgramMode:
                result = EnumExposureProgramMode.valueOf(value).toString();
                break;
            case ExposureBiasCompensation:
                result = EnumExposureBiasCompensation.valueOf(value).toString();
                break;
            case StillCaptureMode:
                result = EnumStillCaptureMode.valueOf(value).toString();
                break;
            case FlashCompensation:
                result = EnumFlashCompensation.valueOf(value).toString();
                break;
            case DynamicRangeOptimizer:
                result = EnumDynamicRangeOptimizer.valueOf(value).toString();
                break;
            case ImageSize:
                result = EnumImageSize.valueOf(value).toString();
                break;
            case ShutterSpeed:
                result = EnumShutterSpeed.valueOf(value).toString();
                break;
            // The four shutter codes from here on (angle, mode, slow, slow frames) each map to
            // their own Enum class. Unlike ShutterSpeed above, none of them is listed in valueOf,
            // so they can be rendered but not parsed back from text.
            case ShutterAngle:
                result = EnumShutterAngle.valueOf(value).toString();
                break;
            case ShutterMode:
                result = EnumShutterMode.valueOf(value).toString();
                break;
            case ShutterSlow:
                result = EnumShutterSlow.valueOf(value).toString();
                break;
            case ShutterSlowFrames:
                result = EnumShutterSlowFrames.valueOf(value).toString();
                break;
            case ExtendedShutterSpeed:
                result = EnumExtendedShutterSpeed.valueOf(value).toString();
                break;
            case BatteryLevelIndicator:
                result = EnumBatteryLevelIndicator.valueOf(value).toString();
                break;
            // Every class whose name starts with Range, this one included, appears only in this
            // method and never in valueOf. A property rendered through one of them cannot be
            // turned back into a number by valueOf. Such a call takes valueOf's default branch
            // and, if the assertion call returns, yields -1. For example,
            // valueOf(ColorTemperature, text) ends that way.
            case ColorTemperature:
                result = RangeColorTemperature.valueOf(value).toString();
                break;
            // GM and AB fine-tuning each have their own Range class, and the AB case sits several
            // branches below this one. Case order in a Java switch does not affect which branch
            // runs, so moving the two next to each other would change nothing.
            case BiaxialFineTuningGMDirection:
                result = RangeBiaxialFineTuningGMDirection.valueOf(value).toString();
                break;
            case AspectRatio:
                result = EnumAspectRatio.valueOf(value).toString();
                break;
            case FocusIndication:
                result = EnumFocusIndication.valueOf(value).toString();
                break;
            // Neither PredictedMaximumFileSize nor ShootingFileInfo has a case in valueOf; both
            // values can only be displayed.
            case PredictedMaximumFileSize:
                result = RangePredictedMaximumFileSize.valueOf(value).toString();
                break;
            case ShootingFileInfo:
                result = RangeShootingFileInfo.valueOf(value).toString();
                break;
            case AELockIndication:
                result = EnumAELockIndication.valueOf(value).toString();
                break;
            // BatteryRemaining uses a Range class, while BatteryLevelIndicator above uses an Enum
            // class. The two codes are read by different classes, so a number valid for one is not
            // interpreted the same way by the other.
            case BatteryRemaining:
                result = RangeBatteryRemaining.valueOf(value).toString();
                break;
            case APSCSetting:
                result = EnumAPSCSetting.valueOf(value).toString();
                break;
            case DisableIndication:
                result = RangeDisableIndication.valueOf(value).toString();
                break;
            case PictureEffect:
                result = EnumPictureEffect.valueOf(value).toString();
                break;
            case BiaxialFineTuningABDirection:
                result = RangeBiaxialFineTuningABDirection.valueOf(value).toString();
                break;
            // MovieRecordingState here and HFRRecordingState further down are separate codes with
            // separate classes, even though both names speak of a recording state. The branch is
            // chosen by the code, never by the kind of value.
            case MovieRecordingState:
                result = EnumMovieRecordingState.valueOf(value).toString();
                break;
            case ISOSensitivity:
                result = EnumISOSensitivity.valueOf(value).toString();
                break;
            case FELockIndication:
                result = EnumFELockIndication.valueOf(value).toString();
                break;
            case LiveViewStatus:
                result = EnumLiveViewStatus.valueOf(value).toString();
                break;
            case StillImageSaveDestination:
                result = EnumStillImageSaveDestination.valueOf(value).toString();
                break;
            case HFRRecordingState:
                result = EnumHFRRecordingState.valueOf(value).toString();
                break;
            case FocusArea:
                result = EnumFocusArea.valueOf(value).toString();
                break;
            case LiveViewDisplayEffect:
                result = EnumLiveViewDisplayEffect.valueOf(value).toString();
                break;
            case FocusMagnifierButtonEnableStatus:
                result = EnumFocusMagnifierButtonEnableStatus.valueOf(value).toString();
                break;
            case NearFarEnableStatus:
                result = EnumNearFarEnableStatus.valueOf(value).toString();
                break;
            case AFMFHoldButtonEnableStatus:
                result = EnumAFMFHoldButtonEnableStatus.valueOf(value).toString();
                break;
            case CancelPixelShiftShootingButtonEnableStatus:
                result = EnumCancelPixelShiftShootingButtonEnableStatus.valueOf(value).toString();
                break;
            // The four pixel-shift settings, the progress code below them and the cancel button
            // status above each have their own class. Each of these six has a matching case in
            // valueOf with the same class, so all of them can be both rendered and parsed.
            case PixelShiftShootingMode:
                result = EnumPixelShiftShootingMode.valueOf(value).toString();
                break;
            case PixelShiftShootingNumber:
                result = EnumPixelShiftShootingNumber.valueOf(value).toString();
                break;
            case PixelShiftShootingInterval:
                result = EnumPixelShiftShootingInterval.valueOf(value).toString();
                break;
            case PixelShiftShootingStatus:
                result = EnumPixelShiftShootingStatus.valueOf(value).toString();
                break;
            case ProgressNumberOfPixelShiftShooting:
                result = EnumProgressNumberOfPixelShiftShooting.valueOf(value).toString();
                break;
            case NEARModeInPF:
                result = EnumNEARModeInPF.valueOf(value).toString();
                break;
            case PictureProfile:
                result = EnumPictureProfile.valueOf(value).toString();
                break;
            case CreativeStyle:
                result = EnumCreativeStyle.valueOf(value).toString();
                break;
            case FileFormatMovie:
                result = EnumFileFormatMovie.valueOf(value).toString();
                break;
            case RecordingSettingMovie:
                result = EnumRecordingSettingMovie.valueOf(value).toString();
                break;
            case HFRRecordingSetting:
                result = EnumHFRRecordingSetting.valueOf(value).toString();
                break;
            // The four HFR settings (recording setting, frame rate, priority, REC timing) each
            // pair with the same class in valueOf as here.
            case HFRFrameRate:
                result = EnumHFRFrameRate.valueOf(value).toString();
                break;
            case HFRPrioritySetting:
                result = EnumHFRPrioritySetting.valueOf(value).toString();
                break;
            case HFRRECTiming:
                result = EnumHFRRECTiming.valueOf(value).toString();
                break;
            case ShootModeForMR:
                result = EnumShootModeForMR.valueOf(value).toString();
                break;
            // Slot 1 and slot 2 share one status class through stacked labels. Java falls through
            // from the first label to the second, so both codes run the same assignment. valueOf
            // repeats the same pairing, which keeps the two directions aligned for these codes.
            case MediaSLOT1Status:
            case MediaSLOT2Status:
                result = EnumMediaSLOTStatus.valueOf(value).toString();
                break;
            // The remaining-shot counts here and the remaining shooting times next are paired per
            // slot like the status above, but only in this method. valueOf has no case for either
            // pair.
            case MediaSLOT1RemainingNumberShots:
            case MediaSLOT2RemainingNumberShots:
                result = RangeMediaSLOTRemainingNumberShots.valueOf(value).toString();
                break;
            case MediaSLOT1RemainingShootingTime:
            case MediaSLOT2RemainingShootingTime:
                result = RangeMediaSLOTRemainingShootingTime.valueOf(value).toString();
                break;
            // FocalPosition is rendered here only. Text cannot be turned back into a focal
            // position through valueOf, because that switch has no such case.
            case FocalPosition:
                result = RangeFocalPosition.valueOf(value).toString();
                break;
            case AWBLockIndication:
                result = EnumAWBLockIndication.valueOf(value).toString();
                break;
            case IntervalRECMode:
                result = EnumIntervalRECMode.valueOf(value).toString();
                break;
            case IntervalRECStatus:
                result = EnumIntervalRECStatus.valueOf(value).toString();
                break;
            case DeviceOverheatingState:
                result = EnumDeviceOverheatingState.valueOf(value).toString();
                break;
            case JPEGQuality:
                result = EnumJPEGQuality.valueOf(value).toString();
                break;
            case FileFormatStill:
                result = EnumFileFormatStill.valueOf(value).toString();
                break;
            // FocusMagnifierSetting is the one imported value class whose name has no Enum, Range
            // or None prefix. Like the Range classes, it is used only in this method.
            case FocusMagnifierSetting:
                result = FocusMagnifierSetting.valueOf(value).toString();
                break;
            case AFTrackingSensitivityStill:
                result = EnumAFTrackingSensitivityStill.valueOf(value).toString();
                break;
            case LocationInfoLink:
                result = EnumLocationInfoLink.valueOf(value).toString();
                break;
            case PositionKeySetting:
                result = EnumPositionKeySetting.valueOf(value).toString();
                break;
            case ZoomOperationEnableStatus:
                result = EnumZoomOperationEnableStatus.valueOf(value).toString();
                break;
            case ZoomScale:
                result = RangeZoomScale.valueOf(value).toString();
                break;
            // NoneZoomBarInformation is the only class with a None prefix. Like the zoom scale
            // case just above, it has no counterpart in valueOf, while ZoomSetting, ZoomTypeStatus
            // and ZoomOperationEnableStatus do.
            case ZoomBarInformation:
                result = NoneZoomBarInformation.valueOf(value).toString();
                break;
            case ZoomSetting:
                result = EnumZoomSetting.valueOf(value).toString();
                break;
            case ZoomTypeStatus:
                result = EnumZoomTypeStatus.valueOf(value).toString();
                break;
            case RecordingTime:
                result = RangeRecordingTime.valueOf(value).toString();
                break;
            case WirelessFlashSetting:
                result = EnumWirelessFlashSetting.valueOf(value).toString();
                break;
            case RedEyeReduction:
                result = EnumRedEyeReduction.valueOf(value).toString();
                break;
            case RemoteControlRestrictionStatus:
                result = EnumRemoteControlRestrictionStatus.valueOf(value).toString();
                break;
            // The code name here is LiveviewArea, with a lower-case v, while LiveViewStatus and
            // LiveViewDisplayEffect above use an upper-case V. A text search for one spelling
            // misses the other.
            case LiveviewArea:
                result = RangeLiveviewArea.valueOf(value).toString();
                break;
            // Nine codes fall through to one shared enable-status class. valueOf lists the same
            // nine labels. Adding a label to this group without adding it to the group there
            // leaves that code renderable but not parseable.
            case CameraSettingSaveOperation:
            case CameraSettingReadOperation:
            case FTPSettingSaveOperation:
            case FTPSettingReadOperation:
            case RemoteTouchOperationEnableStatus:
            case CancelRemoteTouchOperationEnableStatus:
            case ContentsInfoListEnableStatusSlot1:
            case ContentsInfoListEnableStatusSlot2:
            case SelectOnCameraTransferContentsListStatus:
                result = EnumOperationEnableStatus.valueOf(value).toString();
                break;
            // Camera and FTP save/read state share one class. The same two labels appear together
            // in valueOf.
            case CameraSettingSaveReadState:
            case FTPSettingSaveReadState:
                result = EnumSettingSaveReadState.valueOf(value).toString();
                break;
            case HighResolutionSSSetting:
                result = EnumHighResolutionSSSetting.valueOf(value).toString();
                break;
            // HighResolutionSSSetting, just above, has a valueOf counterpart, but this shutter
            // speed value uses a Range class and does not. Only the setting can be parsed from
            // text.
            case HighResolutionShutterSpeed:
                result = RangeHighResolutionShutterSpeed.valueOf(value).toString();
                break;
            case FunctionOfTouchOperation:
                result = EnumFunctionOfTouchOperation.valueOf(value).toString();
                break;
            case RecordingFrameRateSetting:
                result = EnumRecordingFrameRateSetting.valueOf(value).toString();
                break;
            case RawFileType:
                result = EnumRawFileType.valueOf(value).toString();
                break;
            case CompressionFileFormat:
                result = EnumCompressionFileFormat.valueOf(value).toString();
                break;
            case WiFiPowerOffEnableStatus:
                result = EnumWiFiPowerOffEnableStatus.valueOf(value).toString();
                break;
            // The code constant is spelled GainBaseIsoSensitivity while its class is
            // EnumGainBaseISOSensitivity. The next two cases differ the same way:
            // MonitorLutSetting against EnumMonitorLUTSetting, and BaselookValue against
            // EnumBaseLookValue. Searching by one spelling finds only one side.
            case GainBaseIsoSensitivity:
                result = EnumGainBaseISOSensitivity.valueOf(value).toString();
                break;
            case MonitorLutSetting:
                result = EnumMonitorLUTSetting.valueOf(value).toString();
                break;
            case BaselookValue:
                result = EnumBaseLookValue.valueOf(value).toString();
                break;
            case MovieShootingMode:
                result = EnumMovieShootingMode.valueOf(value).toString();
                break;
            case MovieShootingModeColorGamut:
                result = EnumMovieShootingModeColorGamut.valueOf(value).toString();
                break;
            case ExposureIndex:
                result = EnumExposureIndex.valueOf(value).toString();
                break;
            // Both focus bracket values, shot count and focus range, use Range classes and are
            // rendered here only.
            case FocusBracketShotNum:
                result = RangeFocusBracketShotNum.valueOf(value).toString();
                break;
            case FocusBracketFocusRange:
                result = RangeFocusBracketFocusRange.valueOf(value).toString();
                break;
            case ShortVideoLengthSetting:
                result = EnumShortVideoLengthSetting.valueOf(value).toString();
                break;
            case StepZoomMagnificationSetting:
                result = EnumStepZoomMagnificationSetting.valueOf(value).toString();
                break;
            case ExposureCtrlType:
                result = EnumExposureCtrlType.valueOf(value).toString();
                break;
            case BulbTimerSetting:
                result = EnumBulbTimerSetting.valueOf(value).toString();
                break;
            // The BulbTimerSetting case just above uses an Enum class and has a valueOf case. This
            // bulb exposure time and the elapsed, remaining and noise-reduction times that follow
            // use Range classes and have none.
            case BulbExposureTimeSetting:
                result = RangeBulbExposureTimeSetting.valueOf(value).toString();
                break;
            case ElapsedBulbExposureTime:
                result = RangeElapsedBulbExposureTime.valueOf(value).toString();
                break;
            case RemainingBulbExposureTime:
                result = RangeRemainingBulbExposureTime.valueOf(value).toString();
                break;
            case RemainingNoiseReductionTime:
                result = RangeRemainingNoiseReductionTime.valueOf(value).toString();
                break;
            case IrisModeSetting:
                result = EnumIrisModeSetting.valueOf(value).toString();
                break;
            case ShutterModeSetting:
                result = EnumShutterModeSetting.valueOf(value).toString();
                break;
            case GainControlSetting:
                result = EnumGainControlSetting.valueOf(value).toString();
                break;
            case AspectMarkerDisplay:
                result = EnumAspectMarkerDisplay.valueOf(value).toString();
                break;
            case AspectMarkerRatio:
                result = EnumAspectMarkerRatio.valueOf(value).toString();
                break;
            case ISOCurrentSensitivity:
                result = EnumISOCurrentSensitivity.valueOf(value).toString();
                break;
            case MovieRecSelfTimer:
                result = EnumMovieRecSelfTimer.valueOf(value).toString();
                break;
            case MovieRecSelfTimerCountTime:
                result = EnumMovieRecSelfTimerCountTime.valueOf(value).toString();
                break;
            case MovieRecSelfTimerContinuous:
                result = EnumMovieRecSelfTimerContinuous.valueOf(value).toString();
                break;
            case MovieRecSelfTimerStatus:
                result = EnumMovieRecSelfTimerStatus.valueOf(value).toString();
                break;
            // The countdown interval time and the recording duration below are rendered here only.
            // By contrast, all four self-timer codes just above have valueOf cases with the same
            // classes.
            case IntervalRecMovieCountDownIntervalTime:
                result = RangeIntervalRecMovieCountDownIntervalTime.valueOf(value).toString();
                break;
            case RecordingDuration:
                result = RangeRecordingDuration.valueOf(value).toString();
                break;
            case TouchExposureBiasCompensation:
                result = EnumTouchExposureBiasCompensation.valueOf(value).toString();
                break;
            case CameraEFraming:
                result = EnumCameraEFraming.valueOf(value).toString();
                break;
            case EFramingScale:
                result = EnumEFramingScale.valueOf(value).toString();
                break;
            // EFramingSpeed differs from CameraEFraming and EFramingScale above. It uses a Range
            // class and has no case in valueOf.
            case EFramingSpeed:
                result = RangeEFramingSpeed.valueOf(value).toString();
                break;
            case WiFiDirectModeOffEnableStatus:
                result = EnumWiFiDirectModeOffEnableStatus.valueOf(value).toString();
                break;
            case ContShootSpotBoostSpeed:
                result = EnumContShootSpotBoostSpeed.valueOf(value).toString();
                break;
            case ContentsTransferEnableStatus:
                result = EnumContShootSpotBoostStatus.valueOf(value).toString();
                break;
            case ContShootSpotBoostEnableStatus:
                result = EnumContShootSpotBoostEnableStatus.valueOf(value).toString();
                break;
            case FlickerLessShooting:
                result = EnumFlickerLessShooting.valueOf(value).toString();
                break;
            // All four time-shift codes have their own class and appear again in valueOf with the
            // same classes.
            case TimeShiftShooting:
                result = EnumTimeShiftShooting.valueOf(value).toString();
                break;
            case TimeShiftTriggerSetting:
                result = EnumTimeShiftTriggerSetting.valueOf(value).toString();
                break;
            case TimeShiftShootingStatus:
                result = EnumTimeShiftShootingStatus.valueOf(value).toString();
                break;
            case TimeShiftPreShootingTimeSetting:
                result = EnumTimeShiftPreShootingTimeSetting.valueOf(value).toString();
                break;
            case UserBaseLookInput:
                result = EnumUserBaseLookInput.valueOf(value).toString();
                break;
            case UserBaseLookAeLevelOffset:
                result = EnumUserBaseLookAeLevelOffset.valueOf(value).toString();
                break;
            case LicenseUploadStatus:
                result = EnumLicenseUploadStatus.valueOf(value).toString();
                break;
            case StillImageTransSize:
                result = EnumStillImageTransSize.valueOf(value).toString();
                break;
            // The two update-time codes form the only branch that builds no value class. The long
            // goes straight to java.util.Date, which reads it as milliseconds since the Java
            // epoch. For example, 60000 is one minute after the epoch. No unit conversion happens
            // here, so the caller's number must already be in milliseconds.
            case ContentsInfoListUpdateTimeSlot1:
            case ContentsInfoListUpdateTimeSlot2:
                // Date.toString uses a fixed English pattern with the JVM's default time zone, so
                // the same value gives different text under different zone settings. valueOf has
                // no case for these codes, so this text is never parsed back here.
                result = new Date(value).toString();
                break;
            // Both transfer resource codes share EnumSelectOnCameraTransferResourceStatus, here and in valueOf.
            case SelectOnCameraTransferResourceStatus:
            case PostViewTransferResourceStatus:
                result = EnumSelectOnCameraTransferResourceStatus.valueOf(value).toString();
                break;
            // Any code without a case above lands here. AdbAssert is called with the code's name
            // in the message; what that call does is decided by AdbAssert, not by this method.
            default:
                AdbAssert.shouldNeverReachHere(code + " is unknown.");
                // If the assertion call returns, the raw number still reaches the output, as hex
                // text from ObjectUtil, instead of being dropped.
                result = ObjectUtil.toHexString(value);
                break;
        }
        // This is the single exit point. The string from whichever branch ran is returned as is,
        // with no trimming or extra check.
        return result;
    }

    /**
     * This is the inverse of toString for the codes it lists: the class's parse(String) builds the
     * value object, and getValue() gives the number. It covers fewer codes than toString. Every
     * Range class, the None and unprefixed classes, four shutter enums and the date codes appear
     * only there. For a code listed in both switches, each side uses the same value class, so
     * whether toString's text parses back depends on that one class alone.
     */
    public static long valueOf(EnumDevicePropCode code, String string) {
        // Every listed case overwrites this. -1 is the result only for a code that reaches
        // default, and only if the assertion call returns. For example, a call with FocalPosition
        // or RecordingTime has no case here and ends with -1.
        long result = -1;
        // As in toString, a null code throws NullPointerException at the switch. A null or
        // unexpected string, by contrast, is passed on to the class's parse, and the outcome is
        // decided there.
        switch (code) {
            // This is the typical branch: parse the text into the value object, then read its
            // number with getValue(). The string is not trimmed or case-folded here, so it reaches
            // parse exactly as the caller gave it.
            case CompressionSetting:
                result = EnumCompressionSetting.parse(string).getValue();
                break;
            case WhiteBalance:
                result = EnumWhiteBalance.parse(string).getValue();
                break;
            case FNumber:
                result = EnumFNumber.parse(string).getValue();
                break;
            case FocusMode:
                result = EnumFocusMode.parse(string).getValue();
                break;
            case ExposureMeteringMode:
                result = EnumExposureMeteringMode.parse(string).getValue();
                break;
            case FlashMode:
                result = EnumFlashMode.parse(string).getValue();
                break;
            case ExposureProgramMode:
                result = EnumExposureProgramMode.parse(string).getValue();
                break;
            case ExposureBiasCompensation:
                result = EnumExposureBiasCompensation.parse(string).getValue();
                break;
            case StillCaptureMode:
                result = EnumStillCaptureMode.parse(string).getValue();
                break;
            case FlashCompensation:
                result = EnumFlashCompensation.parse(string).getValue();
                break;
            case DynamicRangeOptimizer:
                result = EnumDynamicRangeOptimizer.parse(string).getValue();
                break;
            case ImageSize:
                result = EnumImageSize.parse(string).getValue();
                break;
            // Parsing covers only the speed codes. After ShutterSpeed the next case is
            // ExtendedShutterSpeed, skipping the four shutter codes that toString lists between
            // them.
            case ShutterSpeed:
                result = EnumShutterSpeed.parse(string).getValue();
                break;
            case ExtendedShutterSpeed:
                result = EnumExtendedShutterSpeed.parse(string).getValue();
                break;
            case BatteryLevelIndicator:
                result = EnumBatteryLevelIndicator.parse(string).getValue();
                break;
            case AspectRatio:
                result = EnumAspectRatio.parse(string).getValue();
                break;
            case FocusIndication:
                result = EnumFocusIndication.parse(string).getValue();
                break;
            case AELockIndication:
                result = EnumAELockIndication.parse(string).getValue();
                break;
            case APSCSetting:
                result = EnumAPSCSetting.parse(string).getValue();
                break;
            case PictureEffect:
                result = EnumPictureEffect.parse(string).getValue();
                break;
            case MovieRecordingState:
                result = EnumMovieRecordingState.parse(string).getValue();
                break;
            case ISOSensitivity:
                result = EnumISOSensitivity.parse(string).getValue();
                break;
            case FELockIndication:
                result = EnumFELockIndication.parse(string).getValue();
                break;
            case LiveViewStatus:
                result = EnumLiveViewStatus.parse(string).getValue();
                break;
            case StillImageSaveDestination:
                result = EnumStillImageSaveDestination.parse(string).getValue();
                break;
            case HFRRecordingState:
                result = EnumHFRRecordingState.parse(string).getValue();
                break;
            case FocusArea:
                result = EnumFocusArea.parse(string).getValue();
                break;
            case LiveViewDisplayEffect:
                result = EnumLiveViewDisplayEffect.parse(string).getValue();
                break;
            case FocusMagnifierButtonEnableStatus:
                result = EnumFocusMagnifierButtonEnableStatus.parse(string).getValue();
                break;
            case NearFarEnableStatus:
                result = EnumNearFarEnableStatus.parse(string).getValue();
                break;
            case AFMFHoldButtonEnableStatus:
                result = EnumAFMFHoldButtonEnableStatus.parse(string).getValue();
                break;
            case CancelPixelShiftShootingButtonEnableStatus:
                result = EnumCancelPixelShiftShootingButtonEnableStatus.parse(string).getValue();
                break;
            case PixelShiftShootingMode:
                result = EnumPixelShiftShootingMode.parse(string).getValue();
                break;
            case PixelShiftShootingNumber:
                result = EnumPixelShiftShootingNumber.parse(string).getValue();
                break;
            case PixelShiftShootingInterval:
                result = EnumPixelShiftShootingInterval.parse(string).getValue();
                break;
            case PixelShiftShootingStatus:
                result = EnumPixelShiftShootingStatus.parse(string).getValue();
                break;
            case ProgressNumberOfPixelShiftShooting:
                result = EnumProgressNumberOfPixelShiftShooting.parse(string).getValue();
                break;
            case NEARModeInPF:
                result = EnumNEARModeInPF.parse(string).getValue();
                break;
            case PictureProfile:
                result = EnumPictureProfile.parse(string).getValue();
                break;
            case CreativeStyle:
                result = EnumCreativeStyle.parse(string).getValue();
                break;
            case FileFormatMovie:
                result = EnumFileFormatMovie.parse(string).getValue();
                break;
            case RecordingSettingMovie:
                result = EnumRecordingSettingMovie.parse(string).getValue();
                break;
            case HFRRecordingSetting:
                result = EnumHFRRecordingSetting.parse(string).getValue();
                break;
            case HFRFrameRate:
                result = EnumHFRFrameRate.parse(string).getValue();
                break;
            case HFRPrioritySetting:
                result = EnumHFRPrioritySetting.parse(string).getValue();
                break;
            case HFRRECTiming:
                result = EnumHFRRECTiming.parse(string).getValue();
                break;
            case ShootModeForMR:
                result = EnumShootModeForMR.parse(string).getValue();
                break;
            // The shared slot status class matches the stacked labels in toString. The per-slot
            // remaining-shot and remaining-time codes that follow there have no labels here.
            case MediaSLOT1Status:
            case MediaSLOT2Status:
                result = EnumMediaSLOTStatus.parse(string).getValue();
                break;
            case AWBLockIndication:
                result = EnumAWBLockIndication.parse(string).getValue();
                break;
            case IntervalRECMode:
                result = EnumIntervalRECMode.parse(string).getValue();
                break;
            case IntervalRECStatus:
                result = EnumIntervalRECStatus.parse(string).getValue();
                break;
            case DeviceOverheatingState:
                result = EnumDeviceOverheatingState.parse(string).getValue();
                break;
            case JPEGQuality:
                result = EnumJPEGQuality.parse(string).getValue();
                break;
            case FileFormatStill:
                result = EnumFileFormatStill.parse(string).getValue();
                break;
            case AFTrackingSensitivityStill:
                result = EnumAFTrackingSensitivityStill.parse(string).getValue();
                break;
            case LocationInfoLink:
                result = EnumLocationInfoLink.parse(string).getValue();
                break;
            case PositionKeySetting:
                result = EnumPositionKeySetting.parse(string).getValue();
                break;
            case ZoomOperationEnableStatus:
                result = EnumZoomOperationEnableStatus.parse(string).getValue();
                break;
            case ZoomSetting:
                result = EnumZoomSetting.parse(string).getValue();
                break;
            case ZoomTypeStatus:
                result = EnumZoomTypeStatus.parse(string).getValue();
                break;
            case WirelessFlashSetting:
                result = EnumWirelessFlashSetting.parse(string).getValue();
                break;
            case RedEyeReduction:
                result = EnumRedEyeReduction.parse(string).getValue();
                break;
            case RemoteControlRestrictionStatus:
                result = EnumRemoteControlRestrictionStatus.parse(string).getValue();
                break;
            // These are the same nine labels, in the same order, as the shared group in toString.
            // Keeping both lists identical lets any code that renders through
            // EnumOperationEnableStatus also parse through it.
            case CameraSettingSaveOperation:
            case CameraSettingReadOperation:
            case FTPSettingSaveOperation:
            case FTPSettingReadOperation:
            case RemoteTouchOperationEnableStatus:
            case CancelRemoteTouchOperationEnableStatus:
            case ContentsInfoListEnableStatusSlot1:
            case ContentsInfoListEnableStatusSlot2:
            case SelectOnCameraTransferContentsListStatus:
                result = EnumOperationEnableStatus.parse(string).getValue();
                break;
            case CameraSettingSaveReadState:
            case FTPSettingSaveReadState:
                result = EnumSettingSaveReadState.parse(string).getValue();
                break;
            case HighResolutionSSSetting:
                result = EnumHighResolutionSSSetting.parse(string).getValue();
                break;
            case FunctionOfTouchOperation:
                result = EnumFunctionOfTouchOperation.parse(string).getValue();
                break;
            case RecordingFrameRateSetting:
                result = EnumRecordingFrameRateSetting.parse(string).getValue();
                break;
            case RawFileType:
                result = EnumRawFileType.parse(string).getValue();
                break;
            case CompressionFileFormat:
                result = EnumCompressionFileFormat.parse(string).getValue();
                break;
            case WiFiPowerOffEnableStatus:
                result = EnumWiFiPowerOffEnableStatus.parse(string).getValue();
                break;
            case GainBaseIsoSensitivity:
                result = EnumGainBaseISOSensitivity.parse(string).getValue();
                break;
            case MonitorLutSetting:
                result = EnumMonitorLUTSetting.parse(string).getValue();
                break;
            case BaselookValue:
                result = EnumBaseLookValue.parse(string).getValue();
                break;
            case MovieShootingMode:
                result = EnumMovieShootingMode.parse(string).getValue();
                break;
            case MovieShootingModeColorGamut:
                result = EnumMovieShootingModeColorGamut.parse(string).getValue();
                break;
            case ExposureIndex:
                result = EnumExposureIndex.parse(string).getValue();
                break;
            case ShortVideoLengthSetting:
                result = EnumShortVideoLengthSetting.parse(string).getValue();
                break;
            case StepZoomMagnificationSetting:
                result = EnumStepZoomMagnificationSetting.parse(string).getValue();
                break;
            case ExposureCtrlType:
                result = EnumExposureCtrlType.parse(string).getValue();
                break;
            case BulbTimerSetting:
                result = EnumBulbTimerSetting.parse(string).getValue();
                break;
            case IrisModeSetting:
                result = EnumIrisModeSetting.parse(string).getValue();
                break;
            case ShutterModeSetting:
                result = EnumShutterModeSetting.parse(string).getValue();
                break;
            case GainControlSetting:
                result = EnumGainControlSetting.parse(string).getValue();
                break;
            case AspectMarkerDisplay:
                result = EnumAspectMarkerDisplay.parse(string).getValue();
                break;
            case AspectMarkerRatio:
                result = EnumAspectMarkerRatio.parse(string).getValue();
                break;
            case ISOCurrentSensitivity:
                result = EnumISOCurrentSensitivity.parse(string).getValue();
                break;
            case MovieRecSelfTimer:
                result = EnumMovieRecSelfTimer.parse(string).getValue();
                break;
            case MovieRecSelfTimerCountTime:
                result = EnumMovieRecSelfTimerCountTime.parse(string).getValue();
                break;
            case MovieRecSelfTimerContinuous:
                result = EnumMovieRecSelfTimerContinuous.parse(string).getValue();
                break;
            case MovieRecSelfTimerStatus:
                result = EnumMovieRecSelfTimerStatus.parse(string).getValue();
                break;
            case TouchExposureBiasCompensation:
                result = EnumTouchExposureBiasCompensation.parse(string).getValue();
                break;
            case CameraEFraming:
                result = EnumCameraEFraming.parse(string).getValue();
                break;
            case EFramingScale:
                result = EnumEFramingScale.parse(string).getValue();
                break;
            case WiFiDirectModeOffEnableStatus:
                result = EnumWiFiDirectModeOffEnableStatus.parse(string).getValue();
                break;
            case ContShootSpotBoostSpeed:
                result = EnumContShootSpotBoostSpeed.parse(string).getValue();
                break;
            case ContentsTransferEnableStatus:
                result = EnumContShootSpotBoostStatus.parse(string).getValue();
                break;
            case ContShootSpotBoostEnableStatus:
                result = EnumContShootSpotBoostEnableStatus.parse(string).getValue();
                break;
            case FlickerLessShooting:
                result = EnumFlickerLessShooting.parse(string).getValue();
                break;
            case TimeShiftShooting:
                result = EnumTimeShiftShooting.parse(string).getValue();
                break;
            case TimeShiftTriggerSetting:
                result = EnumTimeShiftTriggerSetting.parse(string).getValue();
                break;
            case TimeShiftShootingStatus:
                result = EnumTimeShiftShootingStatus.parse(string).getValue();
                break;
            case TimeShiftPreShootingTimeSetting:
                result = EnumTimeShiftPreShootingTimeSetting.parse(string).getValue();
                break;
            case UserBaseLookInput:
                result = EnumUserBaseLookInput.parse(string).getValue();
                break;
            case UserBaseLookAeLevelOffset:
                result = EnumUserBaseLookAeLevelOffset.parse(string).getValue();
                break;
            case LicenseUploadStatus:
                result = EnumLicenseUploadStatus.parse(string).getValue();
                break;
            case StillImageTransSize:
                result = EnumStillImageTransSize.parse(string).getValue();
                break;
            case SelectOnCameraTransferResourceStatus:
            case PostViewTransferResourceStatus:
                result = EnumSelectOnCameraTransferResourceStatus.parse(string).getValue();
                break;
            // Every code not listed above reaches this branch. That includes the codes toString
            // handles through Range, None, FocusMagnifierSetting or Date, and the four shutter
            // enums. The assertion call names the code; if it returns, the -1 set at the top is
            // returned.
            default:
                AdbAssert.shouldNeverReachHere(code + " is unknown.");
                break;
        }
        // The parsed number comes back as a long with no width or range check. getBytes, given the
        // property's data type, keeps only the low bytes of such a value.
        return result;
    }

    /**
     * Encodes the value in little-endian byte order with the width of the given data type.
     */
    public static byte[] getBytes(EnumDataType type, long value) {
        // The data type and the input value, in hex, are logged before encoding. The resulting
        // bytes are logged only by the 32-bit and 64-bit branches.
        AdbLog.trace(type, ObjectUtil.toHexString(value));
        // Each branch writes the lowest byte first and shifts right by 8 for each later byte. The
        // array length therefore equals the type's size in bytes, and higher bits of value are
        // dropped. Signed and unsigned types of the same width share a branch because their
        // two's-complement bits are identical; the sign matters only when the bytes are read back.
        switch (type) {
            // For the one-byte types, INT8 -1 and UINT8 255 both encode to the single byte 0xFF. A
            // value of 0x1FF also gives 0xFF, because only the low eight bits are kept.
            case INT8:
            case UINT8: {
                byte[] buffer = new byte[1];
                // This keeps bits 0 to 7 of value. Java bytes are signed, so a masked 0xFF is
                // stored in the array as -1, but it still goes out as that bit pattern.
                buffer[0] = (byte) (value & 0xFF);
                return buffer;
            }

            // For the two-byte types, 0x1234 becomes {0x34, 0x12}, low byte first. INT16 -2
            // becomes {0xFE, 0xFF}, the same bytes as UINT16 0xFFFE.
            case INT16:
            case UINT16: {
                byte[] buffer = new byte[2];
                buffer[0] = (byte) (value & 0xFF);
                // The >> operator is an arithmetic shift, so a negative value copies its sign bit
                // into the vacated high bits. The 0xFF mask keeps only the byte being written, so
                // the result matches what >>> would give.
                buffer[1] = (byte) ((value >> 8) & 0xFF);
                return buffer;
            }

            // For the four-byte type, 0x12345678 is written as {0x78, 0x56, 0x34, 0x12}. UINT32 is
            // the only type listed at this width.
            case UINT32: {
                byte[] buffer = new byte[4];
                buffer[0] = (byte) (value & 0xFF);
                buffer[1] = (byte) ((value >> 8) & 0xFF);
                buffer[2] = (byte) ((value >> 16) & 0xFF);
                // This writes bits 24 to 31. Anything in bits 32 to 63 of value is discarded, so
                // 0x100000001 encodes the same as 1, as {0x01, 0x00, 0x00, 0x00}.
                buffer[3] = (byte) ((value >> 24) & 0xFF);
                // The encoded bytes are traced here and in the 64-bit branch only. The one-byte
                // and two-byte branches return without logging their output.
                AdbLog.trace(ObjectUtil.toHexString(buffer));
                return buffer;
            }

            // For the eight-byte type, all 64 bits of the long are written, low byte first, so no
            // bits are lost. For example, -1 gives eight 0xFF bytes, and 0x0102030405060708 gives
            // {0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01}.
            case UINT64: {
                byte[] buffer = new byte[8];
                buffer[0] = (byte) (value & 0xFF);
                buffer[1] = (byte) ((value >> 8) & 0xFF);
                buffer[2] = (byte) ((value >> 16) & 0xFF);
                buffer[3] = (byte) ((value >> 24) & 0xFF);
                // From this byte on, the shifts reach the upper half of the long, which only this
                // branch writes out.
                buffer[4] = (byte) ((value >> 32) & 0xFF);
                buffer[5] = (byte) ((value >> 40) & 0xFF);
                buffer[6] = (byte) ((value >> 48) & 0xFF);
                // A shift by 56 moves the top byte into the low eight bits. After the mask, this
                // byte holds exactly bits 56 to 63 of value, including the sign bit.
                buffer[7] = (byte) ((value >> 56) & 0xFF);
                AdbLog.trace(ObjectUtil.toHexString(buffer));
                return buffer;
            }

            // Any data type other than INT8, UINT8, INT16, UINT16, UINT32 and UINT64 reaches this
            // branch, since only those six are listed above.
            default:
                AdbAssert.shouldNeverReachHere(type + " is unknown.");
                // If the assertion call returns, the caller gets a zero-length array rather than
                // null. A caller has to check the length to notice that nothing was encoded.
                return new byte[0];
        }
    }
}
