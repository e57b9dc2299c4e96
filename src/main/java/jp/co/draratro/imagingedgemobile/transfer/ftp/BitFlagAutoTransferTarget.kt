package jp.co.draratro.imagingedgemobile.transfer.ftp

import java.io.Serializable
import java.nio.ByteBuffer

/**
 * Reads three 4-byte big-endian words from the camera response at offsets 3, 7 and 11, so the
 * array needs at least 15 bytes; a shorter one makes the copies below throw
 * IndexOutOfBoundsException.
 */
class BitFlagAutoTransferTarget(result: ByteArray) : Serializable {
    companion object {
        /** byte size. */
        private const val AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE = 4

        /** index of auto transfer target(header). */
        private const val AUTO_TRANSFER_TARGET_INDEX = 0

        /** index of transfer target(data). */
        private const val RESULT_TRANSFER_TARGET_INDEX = 3

        /** all targets. */
        private const val BIT_FLAG_ALL = 0x01

        /** image only. */
        private const val BIT_FLAG_IMAGE_ONLY = 0x01

        /** video only. */
        private const val BIT_FLAG_VIDEO_ONLY = 0x02

        /** image and video only. */
        private const val BIT_FLAG_BOTH = 0x04

        /** index of image transfer target(data). */
        private const val RESULT_TRANSFER_IMAGE_INDEX = 7

        /** index of video transfer target(data). */
        private const val RESULT_TRANSFER_VIDEO_INDEX = 11

        /** video type all target. */
        private const val BIT_FLAG_VIDEO_TARGET_ALL = 0x01

        /** video type short movie target. */
        private const val BIT_FLAG_VIDEO_TARGET_SHORT = 0x02

        /** video type protect target. */
        private const val BIT_FLAG_VIDEO_TARGET_PROTECT = 0x04

        /** image type protect target. */
        private const val BIT_FLAG_IMAGE_TARGET_PROTECT = 0x02
    }

    /**
     *  bit flag for Transfer Target.
     */
    private var mDataTransferTargetResult: Int

    /**
     *  bit flag for StillImage Target.
     */
    private var mDataStillImageTargetResult: Int

    /**
     *  bit flag for video Target.
     */
    private var mDataVideoTargetResult: Int

    init {
        // Bytes 3..6 hold the image/video/both selection word.
        val dataTransferTargetResult =
            ByteArray(AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE) //for only image or only video or both for image and video
        System.arraycopy(
            result,
            RESULT_TRANSFER_TARGET_INDEX,
            dataTransferTargetResult,
            AUTO_TRANSFER_TARGET_INDEX,
            AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE
        )

        // Bytes 7..10 hold the still-image target word.
        val dataStillImageTargetResult =
            ByteArray(AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE) //for still image target
        System.arraycopy(
            result,
            RESULT_TRANSFER_IMAGE_INDEX,
            dataStillImageTargetResult,
            AUTO_TRANSFER_TARGET_INDEX,
            AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE
        )

        // Bytes 11..14 hold the video target word.
        val dataVideoTargetResult =
            ByteArray(AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE)  //for video target
        System.arraycopy(
            result,
            RESULT_TRANSFER_VIDEO_INDEX,
            dataVideoTargetResult,
            AUTO_TRANSFER_TARGET_INDEX,
            AUTO_TRANSFER_TARGET_DATA_BYTE_SIZE
        )

        // ByteBuffer reads big-endian by default, so bytes 00 00 00 05 give 5, which makes both
        // isAvailableImageOnly() and isAvailableImageAndVideo() true.
        mDataTransferTargetResult = ByteBuffer.wrap(dataTransferTargetResult).int
        mDataStillImageTargetResult = ByteBuffer.wrap(dataStillImageTargetResult).int
        mDataVideoTargetResult = ByteBuffer.wrap(dataVideoTargetResult).int
    }

    /**
     * get information of allow transferring only image.
     */
    fun isAvailableImageOnly(): Boolean {
        // Each flag is tested on its own, so several of these methods can return true for one
        // response.
        return (mDataTransferTargetResult and BIT_FLAG_IMAGE_ONLY) != 0x00
    }

    /**
     * get information of allow transferring only video.
     */
    fun isAvailableVideoOnly(): Boolean {
        return (mDataTransferTargetResult and BIT_FLAG_VIDEO_ONLY) != 0x00
    }

    /**
     * get information of allow transferring video and image.
     */
    fun isAvailableImageAndVideo(): Boolean {
        return (mDataTransferTargetResult and BIT_FLAG_BOTH) != 0x00
    }

    /**
     * get information of allow transferring image target.
     */
    fun isAvailableStillImageTarget(): Boolean {
        // Tests bit 0x01 of the still-image word, the same bit that
        // isAvailableStillImageTargetProtect() does not use.
        return (mDataStillImageTargetResult and BIT_FLAG_ALL) != 0x00
    }

    /**
     * get information of allow transferring video type all target.
     */
    fun isAvailableVideoTargetAll(): Boolean {
        return (mDataVideoTargetResult and BIT_FLAG_VIDEO_TARGET_ALL) != 0x00
    }

    /**
     * get information of allow transferring image type protect target.
     */
    fun isAvailableStillImageTargetProtect(): Boolean {
        return (mDataStillImageTargetResult and BIT_FLAG_IMAGE_TARGET_PROTECT) != 0x00
    }

    /**
     * get information of allow transferring video type short movie target.
     */
    fun isAvailableVideoTargetShort(): Boolean {
        return (mDataVideoTargetResult and BIT_FLAG_VIDEO_TARGET_SHORT) != 0x00
    }

    /**
     * get information of allow transferring video type protect target.
     */
    fun isAvailableVideoTargetProtect(): Boolean {
        return (mDataVideoTargetResult and BIT_FLAG_VIDEO_TARGET_PROTECT) != 0x00
    }
}
