package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Values run without gaps from 0x0001 to 0x001A, and Invalid and AllDisplayStringList both hold
 * 0x0000.
 */
enum class EnumDisplayStringListType (
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Invalid.  */
    Invalid(0x0000, "Invalid"),

    /** Display All Strings.  */
    AllDisplayStringList(0x0000, "All Display String List"),

    /** Exposure value list. */
    BaseLookAELevelOffsetExposureValueList(0x0001, "BaseLook AELevelOffset ExposureValueList"),

    /** BaseLook info list. */
    BaseLookInputDisplayList(0x0002, "BaseLook Input DisplayList"),

    /** BaseLook name list. */
    BaseLookNameDisplayList(0x0003, "BaseLook Name DisplayList"),

    /** BaseLook info list. */
    BaseLookOutputDisplayList(0x0004, "BaseLook Output DisplayList"),

    /** Scene file name list. */
    SceneFileNameDisplayList(0x0005, "SceneFile Name DisplayList"),

    /** Cinema ColorGamut List. */
    ShootingModeCinemaColorGamutDisplayList(0x0006, "ShootingMode Cinema ColorGamut DisplayList"),

    /** ShootingMode TargetDisplay Display list.    */
    ShootingModeTargetDisplayDisplayList(0x0007, "ShootingMode TargetDisplay DisplayList"),

    /** Camera Gain BaseISO Display list.    */
    CameraGainBaseISODisplayList(0x0008, "Camera Gain BaseISO DisplayList"),

    /** Video EIGain Display list.    */
    VideoEIGainDisplayList(0x0009, "Video EIGai nDisplayList"),

    /** Button Assign Mode DisplayList   */
    ButtonAssignDisplayList(0x000A, "Button Assign DisplayList"),

    /** Button Assign Mode Short DisplayList   */
    ButtonAssignShortDisplayList(0x000B, "Button Assign ShortDisplayList"),

    /** FTP ServerName Display list.    */
    FTPServerNameDisplayList(0x000C, "FTP ServerName DisplayList"),

    /** FTP UpLoadDirectory Display list.    */
    FTPUpLoadDirectoryDisplayList(0x000D, "FTP UpLoadDirectory DisplayList"),

    /** FTP JobStatus Display list.    */
    FTPJobStatusDisplayList(0x000E, "FTP JobStatus DisplayList"),

    /** ExposureIndexPreset1 Contents.    */
    ExposureIndexPreset1(0x000F, "Exposure.Index.Preset1.DisplayList"),

    /** MovieTransferExtensionValueInformation Contents.    */
    MovieTransferExtensionValueInformation(0x0010, "Movie.Transfer.Extension.Value.Information.DisplayList"),

    /** MovieTransferVideoCodecValueInformation Contents.   */
    MovieTransferVideoCodecValueInformation(0x0011, "Movie.Transfer.VideoCodecValue.Information.DisplayList"),

    /** MovieTransferFrameRateInformation Contents. */
    MovieTransferFrameRateInformation(0x0012, "Movie.Transfer.FrameRate.Information.DisplayList"),

    /** Creative Look Image Style List. */
    CreativeLookImageStyle(0x0013, "Creative Look Image Style DisplayList"),

    /** IPTC MetaData list. */
    IptcMetaData(0x0014, "IPTC MetaData DisplayList"),

    /** Subject Recognition AF list. */
    SubjectRecognitionAf(0x0015, "Subject Recognition AF DisplayList"),

    /** BaseLook MetaRecordSupport Contents. */
    BaseLookMetaRecordSupport(0x0016, "BaseLook.MetaRecordSupport.DisplayList"),

    /**
     * 0x0017 keeps the sequence unbroken between 0x0016 and 0x0018. Like every entry here, it is
     * found only by an exact value match.
     */
    TargetStreamingDestinationSelect(0x0017, "Target.Streaming.Destination.Select.DisplayList"),

    /** Camera Button Function Capability List. */
    CameraButtonFunctionCapability(0x0018, "Camera.Button.Function.capability.DisplayList"),

    /** Camera Lever Function Capability List. */
    CameraLeverFunctionCapability(0x0019, "Camera.Lever.Function.capability.DisplayList"),

    /** Camera Dial Function Capability List. */
    CameraDialFunctionCapabilityDisplayList(0x001A, "Camera.Dial.Function.capability.DisplayList");

    companion object {
        /**
         * Gets the corresponding object to the specified value.
         *
         * @param value
         * value for conversion
         * @return matched object from the value. when there is no a matched object
         * for the value, it returns "Invalid" object.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumDisplayStringListType {
            // The whole Int is compared with no masking, and the first declared match wins. So
            // valueOf(0x0000) always returns Invalid and never AllDisplayStringList, and swapping
            // those two constants would change that result.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }

            // A value above 0x001A, or a negative one, is reported here and also returns Invalid,
            // so callers cannot tell it apart from a received 0x0000.
            AdbAssert.shouldNeverReachHere("Invalid DisplayStringListType: " + StringUtils.format("0x%08X", value))
            return Invalid
        }
    }
}
