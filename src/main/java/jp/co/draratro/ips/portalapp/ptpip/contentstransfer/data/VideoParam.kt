package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentAspectRatio
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentColorFormat
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentGopStructure
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentScanType
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentVideoCodec
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumRdd18MetaCaptureGammaEquation
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumRdd18MetaCodingEquations
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumRdd18MetaColorPrimaries

/**
 * The class which has a parameter that relates in the content of a video.
 *
 * @param startTimeCode start time code
 * @param endTimeCode end time code
 * @param videoCodec EnumContentVideoCodec
 * @param proxyStatus proxy status
 * @param gopStructure EnumContentGopStructure
 * @param width frame width
 * @param height frame height
 * @param aspectRatio EnumContentAspectRatio
 * @param colorFormat EnumContentColorFormat
 * @param imageBitDepth image bit depth
 * @param framesPerThousandSeconds frames per thousand seconds
 * @param scanType EnumContentScanType
 * @param bitrateMbps Bitrate (Mbps)
 * @param imageFramesPerThousandSeconds image frames per thousand seconds
 * @param profileIndication profile indication
 * @param profileLevel profile level
 * @param rdd18MetaCaptureGammaEquation EnumRdd18MetaCaptureGammaEquation
 * @param rdd18MetaColorPrimaries EnumRdd18MetaColorPrimaries
 * @param rdd18MetaCodingEquations EnumRdd18MetaCodingEquations
 */
data class VideoParam(
        val startTimeCode: Int,
        val endTimeCode: Int,
        val videoCodec: EnumContentVideoCodec,
        val proxyStatus: Boolean,
        val gopStructure: EnumContentGopStructure,
        val width: Int,
        val height: Int,
        val aspectRatio: EnumContentAspectRatio,
        val colorFormat: EnumContentColorFormat,
        val imageBitDepth: Int,
        val framesPerThousandSeconds: Int,
        val scanType: EnumContentScanType,
        val bitrateMbps: Int,
        val imageFramesPerThousandSeconds: Int,
        val profileIndication: Int,
        val profileLevel: Int,
        val rdd18MetaCaptureGammaEquation: EnumRdd18MetaCaptureGammaEquation,
        val rdd18MetaColorPrimaries: EnumRdd18MetaColorPrimaries,
        val rdd18MetaCodingEquations: EnumRdd18MetaCodingEquations
) {
    companion object {

        /**
         * Parses the data of a video's attribute.
         *
         * @param data bytes that represent data of a video's attribute
         * @return VideoParam, or null if the data is too short
         */
        fun parse(data: ByteBuffer): VideoParam? {
            // Reading starts at the buffer's current position and moves it forward, so the caller
            // sets the position and byte order first.
            try {
                // Each data.int reads the next four bytes in the buffer's current byte order.
                // Kotlin evaluates arguments left to right, so the layout is exactly the parameter
                // order: 19 consecutive 32-bit fields, 76 bytes in all. Reordering the parameters
                // or these arguments shifts every later field. proxyStatus is true for any nonzero
                // value.
                return VideoParam(data.int,
                        data.int,
                        EnumContentVideoCodec.valueOf(data.int),
                        (data.int != 0),
                        EnumContentGopStructure.valueOf(data.int),
                        data.int,
                        data.int,
                        EnumContentAspectRatio.valueOf(data.int),
                        EnumContentColorFormat.valueOf(data.int),
                        data.int,
                        data.int,
                        EnumContentScanType.valueOf(data.int),
                        data.int,
                        data.int,
                        data.int,
                        data.int,
                        EnumRdd18MetaCaptureGammaEquation.valueOf(data.int),
                        EnumRdd18MetaColorPrimaries.valueOf(data.int),
                        EnumRdd18MetaCodingEquations.valueOf(data.int))
            } catch (e: IndexOutOfBoundsException) {
                // The buffer position is not restored here, so it stays wherever reading stopped.
                AdbAssert.shouldNeverReachHereThrow(e)
            }
            // Reached only if the assertion call returns instead of throwing.
            return null
        }
    }
}
