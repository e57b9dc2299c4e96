/*
 * Decodes an image from a file or content URI into an OpenCV Mat and turns it into a cropped,
 * rotated and scaled Bitmap with one affine warp, followed by a quarter-turn orientation fix. The
 * public crop entry point reports its outcome through CroppedImageSavingCallback. The private crop
 * does the matrix work and is shared with debug routines that sweep angles, write JPEG samples and
 * append timing rows to a CSV file. Source Bitmaps are recycled once copied into a Mat, and Mats
 * are released explicitly by the code that allocates them.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.Locale
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumImageOrientation
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumRotateAngle
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.sqrt
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object CropUtils {

    /**
     * Interface to notify to the caller that cropped image saving result.
     */
    interface CroppedImageSavingCallback {
        /**
         * Will be called when cropped image saving succeeded.
         *
         * @param bitmap cropped image bitmap.
         */
        fun onSuccess(bitmap: Bitmap)

        /**
         * Will be called when cropped image can not be saved.
         */
        fun onError()
    }

    private const val IPL_BORDER_REFLECT = 2
    private const val IPL_BORDER_REPLICATE = 1      /*  aaaa|abcd|dddd */
    private const val IPL_BORDER_CONSTANT = 0    /*  iiii|abcd|iiii  (i - background color) */
    private const val IPL_BORDER_REFLECT_101 = 4
    private const val IPL_BORDER_WRAP = 3
    private const val IPL_BORDER_TRANSPARENT = 5

    /**
     * Output pixels that map outside the source are filled with BORDER_VALUE; the Scalar's unset
     * channels default to zero, so corners uncovered by rotation come out as all-zero pixels.
     */
    private const val BORDER_MODE = IPL_BORDER_CONSTANT
    private val BORDER_VALUE = Scalar(0.0, 0.0)
    /**
     * Default interpolation for crop and for the quality tests unless a caller passes another
     * method.
     */
    private const val FLAGS_INTERPOLATION_METHODS = Imgproc.INTER_CUBIC

    /**
     * Crop the source bitmap by the specified setting.
     *
     * @param srcUri Uri of the source image.
     * @param info Information to crop.
     * @param callback Callback to notify to the caller that cropped image saving result.
     */
    @JvmStatic
    fun crop(srcUri: Uri?, info: CropImageInfo, callback: CroppedImageSavingCallback) {
        if (srcUri == null) {
            callback.onError()
            return
        }

        // getBitmap yields null both when decoding fails and when the URI cannot be opened, so
        // either case ends in onError.
        val bitmap = getBitmap(srcUri)
        if (bitmap == null) {
            callback.onError()
            return
        }

        val src = Mat()
        Utils.bitmapToMat(bitmap, src)
        // The config is read before recycle so the output Bitmap can be created in the same pixel
        // format as the source.
        val config = bitmap.config

        bitmap.recycle()

        // With no config there is no format to create the output Bitmap with, so the decoded Mat
        // is released and the call fails.
        if (config == null) {
            src.release()
            callback.onError()
            return
        }

        val croppedBitmap = crop(src, config, info, FLAGS_INTERPOLATION_METHODS)
        src.release()

        if (croppedBitmap != null) {
            callback.onSuccess(croppedBitmap)
        } else {
            callback.onError()
        }
    }

    /**
     * Crop the source image
     *
     * @param srcMat original image
     * @param srcConfig original image config
     * @param info crop info
     * @param flagsInterpolationMethods use interpolation methods
     */
    private fun crop(
        srcMat: Mat,
        srcConfig: Bitmap.Config,
        info: CropImageInfo,
        flagsInterpolationMethods: Int
    ): Bitmap {
            // Builds a 2x3 matrix that rotates by info.angle degrees about info.center (positive
            // is counterclockwise in OpenCV) and scales by info.scale, keeping info.center fixed.
            val mapMatrix = Imgproc.getRotationMatrix2D(
            info.center,
            info.angle,
            info.scale
        )

        // Translate so that the crop center lands on the center of the output image
        val centerOfCrop = -info.center.x + info.width / 2.0
        // Only the translation column is offset, so rotation and scale are untouched; e.g. center
        // (2000,1500) with a 1000x800 crop adds (-1500,-1100), moving the center to (500,400).
        val diff = doubleArrayOf(0.0, 0.0, centerOfCrop, 0.0, 0.0, -info.center.y + info.height / 2.0)
        // CV_64FC1 matches the double-valued matrix from getRotationMatrix2D, since Core.add needs
        // both operands of the same size and type.
        val diffMat = Mat(2, 3, CvType.CV_64FC1)
        diffMat.put(0, 0, *diff)

        Core.add(mapMatrix, diffMat, mapMatrix)
        diffMat.release()

        val output = Mat()
        Imgproc.warpAffine(
            srcMat, output, mapMatrix,
            Size(info.width, info.height),
            flagsInterpolationMethods,
            BORDER_MODE, BORDER_VALUE
        )

        mapMatrix.release()

        // The quarter-turn happens after the warp, so for 90 and 270 the final width and height
        // are swapped relative to info.width and info.height.
        rotate(output, info.originalOrientation)

        // The Bitmap is sized from the Mat after rotation because matToBitmap needs matching
        // dimensions.
        val ret = Bitmap.createBitmap(output.width(), output.height(), srcConfig)
        Utils.matToBitmap(output, ret)
        output.release()

        return ret
    }

    /**
     * Rotates the Mat in place by a multiple of 90 degrees; ROTATE_0 and any orientation without a
     * mapping leave the image unchanged.
     */
    fun rotate(image: Mat, orientation: EnumImageOrientation) {
        if (orientation == EnumImageOrientation.ROTATE_0) {
            return
        }
        val cv2Orientation = when (orientation) {
            EnumImageOrientation.ROTATE_90 -> Core.ROTATE_90_CLOCKWISE
            EnumImageOrientation.ROTATE_180 -> Core.ROTATE_180
            // A 270-degree clockwise turn equals one 90-degree counterclockwise turn.
            EnumImageOrientation.ROTATE_270 -> Core.ROTATE_90_COUNTERCLOCKWISE
            else -> {
                return
            }
        }
        Core.rotate(image, image, cv2Orientation)
    }

    /**
     * File URIs are decoded straight from their path; other schemes go through the content
     * resolver opened read-only, and use closes the descriptor. A null URI falls to the second
     * branch, skips the open and returns null.
     */
    private fun getBitmap(uri: Uri?): Bitmap? {
        var rawBitmap: Bitmap? = null

        if ("file" == uri?.scheme) {
            rawBitmap = BitmapFactory.decodeFile(uri?.path) ?: return null
        } else {
            val resolver = ServalApplication.getInstance().contentResolver
            try {
                uri?.let { resolver.openFileDescriptor(it, "r") }?.use { pfDescriptor ->
                    val fileDescriptor = pfDescriptor.fileDescriptor
                    rawBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
                }
            } catch (e: IOException) {
                // Open failures are only logged, and the method returns null.
                DebugLogger.d("IOException detected. e: " + e)
            } catch (e: IllegalArgumentException) {
                DebugLogger.d("IllegalArgumentException detected. e: " + e)
            }
        }

        return rawBitmap
    }

    ///
    /// Debug Function
    ///

    fun createQualityTestImage(uri: Uri?, prefix: String?, angle: Int, startAngle: Int, endAngle: Int, addPadding: Boolean, interpolation: Int, enumRotateAngle: EnumRotateAngle?) {
        // Sweeps angles from startAngle to endAngle inclusive in steps of angle, saving one JPEG
        // per step and one CSV row per step into crop_test under the temp cache directory.
        Assert.assertTrue(uri != null, "uri is null.")
        Assert.assertTrue(startAngle <= endAngle, "startAngle is greater than endAngle. startAngle: " + startAngle + ", endAngle: " + endAngle)
        Assert.assertTrue(angle > 0, "angle is smaller than 1. angle: " + angle)

        val srcBitmap = getBitmap(uri);
        if (srcBitmap == null) {
            Assert.assertTrue(false, "src bitmap create failed.")
            return
        }

        val srcSize =  android.util.Size(srcBitmap.width, srcBitmap.height)
        val src = Mat()
        Utils.bitmapToMat(srcBitmap, src)
        val config = srcBitmap.config
        srcBitmap.recycle()

        if (config == null) {
            src.release()
            Assert.assertTrue(false, "bitmap config get failed.")
            return
        }

        val outputDir = java.io.File(FilePathUtil.tempCacheDirPath, "crop_test")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        // Height over width, e.g. 4000x3000 gives 0.75.
        val aspectRatio = srcSize.height.toFloat() / srcSize.width.toFloat()
        // Integer division, so an odd width of 4001 gives a center x of 2000.0.
        val center = Point((srcSize.width / 2).toDouble(), (srcSize.height / 2).toDouble())

        val csvText = StringBuilder()
        var angleRange = startAngle
        while (angleRange <= endAngle) {
            val time = System.currentTimeMillis();
            val frameSize = if (!addPadding) {
                // The non-null assertion throws if no frame size can be computed for this angle.
                CropViewUtils.calcMaxFrameSize(srcSize, aspectRatio.toFloat(), angleRange.toFloat(), enumRotateAngle)!!
            } else {
                // A square whose side is the rounded-up diagonal holds the whole image at any
                // angle, e.g. 4000x3000 gives 5000x5000.
                val cNum = ceil(sqrt(srcSize.width.toDouble().pow(2.0) + srcSize.height.toDouble().pow(2.0))).toInt()
                android.util.Size(cNum, cNum)
            }

            // The sweep angle is negated, so a step of 30 passes -30, which OpenCV treats as a
            // clockwise turn.
            val info = CropImageInfo(center, frameSize.width.toDouble(), frameSize.height.toDouble(), (angleRange * -1).toDouble(), 1.0, EnumImageOrientation.ROTATE_0)
            val bitmap = crop(src, config, info, interpolation)

            // The elapsed time covers frame sizing and the crop but not the JPEG encoding that
            // follows.
            csvText.append(prefix).append(",").append(interpolation).append(",").append(angleRange).append(",").append(System.currentTimeMillis() - time).append("\n")
            // Angles are zero-padded to three digits, e.g. QualityTest_045.jpg.
            val imageFileName = String.format(Locale.getDefault(), "%s_%03d.jpg", prefix, angleRange)
            try {
                FileOutputStream(java.io.File(outputDir, imageFileName)).use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                    bitmap.recycle()
                    DebugLogger.d("QualityTest save image success. angle: $angleRange")
                }
            } catch (e: java.io.IOException) {
                DebugLogger.d("save crop image failed. e: $e")
            }
            // The assertion that angle is positive is what lets this loop reach endAngle.
            angleRange += angle
        }
        src.release()

        saveMeasuredLog(csvText.toString(), outputDir)
        DebugLogger.d("QualityTest completed! Interpolation: $interpolation")
    }

    private fun saveMeasuredLog(logText: String, saveDir: File) {
        // Existence is checked before the append-mode stream creates the file, so the header is
        // written only into a new log.
        val hasFile = File(saveDir, "MeasuredLog.csv").exists()
        try {
            FileOutputStream(File(saveDir, "MeasuredLog.csv"), true).use { fos ->
                PrintWriter(OutputStreamWriter(fos)).use { pw ->
                    if (!hasFile){
                        pw.println("InterpolationMethod: 0-INTER_NEAREST / 1-INTER_LINEAR / 2-INTER_CUBIC / 3-INTER_AREA / 4-INTER_LANCZOS4\n\nFilePrefix, InterpolationMethod, angle(degree), time(ms)")
                    }
                    // Rows from later runs are appended after earlier ones in the same file.
                    pw.print(logText)
                }
            }
        } catch (e: java.io.IOException) {
            DebugLogger.d("save measured log failed. e: $e")
        }
    }

    /**
     * Covers a full turn from 0 to 359 degrees.
     */
    fun createQualityTestImage(uri: Uri?, angle: Int, addPadding: Boolean, enumRotateAngle: EnumRotateAngle?) {
        createQualityTestImage(uri, angle, 0, 359, addPadding, enumRotateAngle)
    }

    /**
     * Uses QualityTest as the file prefix.
     */
    fun createQualityTestImage(uri: Uri?, angle: Int, startAngle: Int, endAngle: Int, addPadding: Boolean, enumRotateAngle: EnumRotateAngle?) {
        createQualityTestImage(uri, "QualityTest", angle, startAngle, endAngle, addPadding, enumRotateAngle)
    }

    fun createQualityTestImage(uri: Uri?, prefix: String?, angle: Int, startAngle: Int, endAngle: Int, addPadding: Boolean, enumRotateAngle: EnumRotateAngle?) {
       // Runs the sweep with the default cubic interpolation.
       createQualityTestImage(uri, prefix, angle, startAngle, endAngle, addPadding, FLAGS_INTERPOLATION_METHODS, enumRotateAngle)
    }

    /**
     * Runs the same sweep four times with different interpolation methods, each with its own file
     * prefix, so all four runs log into the same CSV.
     */
    fun createQualityTestImageAllInterpolation(uri: Uri?, angle: Int, startAngle: Int, endAngle: Int, addPadding: Boolean, enumRotateAngle: EnumRotateAngle?) {
        createQualityTestImage(uri, "QualityTest_INTER_AREA", angle, startAngle, endAngle, addPadding, Imgproc.INTER_AREA, enumRotateAngle)
        createQualityTestImage(uri, "QualityTest_INTER_LINEAR", angle, startAngle, endAngle, addPadding, Imgproc.INTER_LINEAR, enumRotateAngle)
        createQualityTestImage(uri, "QualityTest_INTER_CUBIC", angle, startAngle, endAngle, addPadding, Imgproc.INTER_CUBIC, enumRotateAngle)
        createQualityTestImage(uri, "QualityTest_INTER_LANCZOS4", angle, startAngle, endAngle, addPadding, Imgproc.INTER_LANCZOS4, enumRotateAngle)
        DebugLogger.d("QualityTest    All quality test image created!")
    }

}
