/*
 * Shows a live back-camera preview on a SurfaceView through camera2 and scans the same frames for
 * QR and Aztec codes with ML Kit. Construction picks the first back-facing camera and a preview
 * size, surfaceCreated opens that camera, and its state callback builds one repeating request that
 * targets both the preview surface and a JPEG ImageReader. Every completed capture re-registers
 * the image listener, which copies the JPEG bytes, decodes them and blocks on the scanner, passing
 * any non-empty text to onReadSuccess. mCameraDevice and mCameraSession are shared by these
 * callbacks and cleared by closeCamera and destroy, and the callbacks stop once the device is
 * null.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.sonymobile.camera.device.SomcCameraCharacteristicsKeys

import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SystemProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The SurfaceCallback that copes with mlkit QR Code.
 */
class MlkitViewController(mSurfaceView: SurfaceView,
                          mRootView: FrameLayout,
                          mCallback: QrReaderCallbackController?) : AbstractQrSurfaceCallback() {

    /**
     * The reader is 1920x1080, and the same pair caps the preview size in chooseOptimalSize. With
     * a single image slot, a frame must be closed before the reader can deliver the next one.
     */
    companion object {
        /** Height of ImageReader */
        private const val IMAGE_READER_HEIGHT = 1080
        /** Max number of images of ImageReader */
        private const val IMAGE_READER_MAX_IMAGE_NUM = 1
        /** Width of ImageReader */
        private const val IMAGE_READER_WIDTH = 1920
        /**
         * Name used by keyConstructor to build a CaptureRequest key at runtime for the ProT region
         * setting.
         */
        private const val SONYMOBILE_CONTROL_AE_AVAILABLE_REGION_MODES: String = "com.sonymobile.control.afAvailableRegionModes"
    }

    private val mCallback: QrReaderCallbackController?
    private var mCameraDevice: CameraDevice? = null
    /**
     * Built in createCameraPreviewSession; the AF mode is added in onConfigured just before build,
     * so every setting must be in place by then.
     */
    private var mPreviewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Stays null when no back camera or no sizes were found; setFixedSize and the centering in
     * onOpened are then skipped.
     */
    private var mPreviewSize: Size? = null
    /**
     * Started in onConfigured; its handler delivers the image listener, so the blocking scan in
     * searchQrCode runs on this thread. destroy quits it.
     */
    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null
    private val mSurfaceView: SurfaceView
    private val mRootView: FrameLayout
    private val mReader: ImageReader
    private var mCameraSession: CameraCaptureSession? = null
    /**
     * Id of the first camera reporting LENS_FACING_BACK; while null, startCamera opens nothing.
     */
    private var mCameraId: String? = null
    /**
     * Reset to an empty string for each image and overwritten by searchQrCode with the last
     * barcode found.
     */
    private var mlkitQrcodeResult: String? = null
    /**
     * Built on first use in searchQrCode, so the client is created on the thread that runs the
     * first scan.
     */
    private val mScanner by lazy {
        val option = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE,
                Barcode.FORMAT_AZTEC,
            )
            .enableAllPotentialBarcodes()
            .build()
        BarcodeScanning.getClient(option)
    }

    init {
        this.mSurfaceView = mSurfaceView
        this.mRootView = mRootView
        this.mCallback = mCallback
        mReader = ImageReader.newInstance(IMAGE_READER_WIDTH, IMAGE_READER_HEIGHT, ImageFormat.JPEG, IMAGE_READER_MAX_IMAGE_NUM)
        // Must run here, before setFixedSize, and it also sets mCameraId, which startCamera needs
        // later.
        setPreviewSize()
        if (null != mPreviewSize) {
            this.mSurfaceView.holder.setFixedSize(mPreviewSize!!.width, mPreviewSize!!.height)
        }
    }

    protected fun onPause() {
        if (mCameraSession != null) {
            try {
                // A failure to stop is swallowed so the session and device are still closed after
                // it.
                mCameraSession?.stopRepeating()
            } catch (e: CameraAccessException) {
            }
            mCameraSession?.close()
        }
        if (mCameraDevice != null) {
            mCameraDevice?.close()
        }
    }

    /**
     * Start camera capture.
     */
    override fun startCamera() {
        val manager = ServalApplication.getInstance().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            if (ActivityCompat.checkSelfPermission(ServalApplication.getInstance(), android.Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
                // Without the camera permission this returns quietly and no preview or scan
                // starts.
                return
            }
            // A null handler makes camera2 deliver mCameraStateCallback on the calling thread's
            // looper.
            mCameraId?.let { manager.openCamera(it, mCameraStateCallback, null) }
        } catch (e: CameraAccessException) {
            DebugLogger.e("Camera Open Error: $e")
        } catch (e: NullPointerException) {
            DebugLogger.e("This is an unsupported device")
        }
    }

    private val mCameraStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            // Stored before the session is built, because createCameraPreviewSession and
            // onConfigured read this field.
            mCameraDevice = cameraDevice
            createCameraPreviewSession()
            /* Centering SurfaceView */
            mPreviewSize?.let { resizeSurfaceViewToFitCenter(mRootView, mSurfaceView, it.width, it.height) }
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            closeCamera()
        }

        override fun onError(cameraDevice: CameraDevice,
                             i: Int) {
            closeCamera()
        }

        // Clearing both fields makes onConfigured and the image listener stop at their null
        // checks.
        private fun closeCamera() {
            if (null != mCameraDevice) {
                mCameraDevice!!.close()
            }
            mCameraDevice = null
            mCameraSession = null
        }
    }

    /**
     * Set preview size.
     */
    private fun setPreviewSize() {
        var map: StreamConfigurationMap?
        val manager =
            ServalApplication.getInstance().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var supportedSizes: Array<Size> = arrayOf()
        try {
            var supportedSize = arrayOf<Size>()
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)
                val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                // Stream sizes are read for each camera, but only those of the first back-facing
                // one are kept, since the loop breaks there.
                map = manager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_BACK) {
                    if (map != null) {
                        supportedSize = map.getOutputSizes(SurfaceHolder::class.java)
                    }
                    mCameraId = id
                    break
                }
            }
            // If an exception is thrown in the loop, this is skipped and supportedSizes stays
            // empty, so mPreviewSize becomes null.
            supportedSizes = supportedSize
        } catch (e: CameraAccessException) {
            DebugLogger.e("Camera Open Error: $e")
        } catch (e: NullPointerException) {
            DebugLogger.e("This is an unsupported device")
        }
        val display =
            (ServalApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
        val size = Point()
        display.getSize(size)
        // The display height is passed as the width target and the width as the height: a
        // 1080x2340 display asks for at least 2340x1080. The first supported size serves as the
        // aspect-ratio reference.
        mPreviewSize = if (supportedSizes.isEmpty()) null else chooseOptimalSize(supportedSizes, size.y, size.x,
            IMAGE_READER_WIDTH, IMAGE_READER_HEIGHT, supportedSizes[0])
    }

    class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            // Areas are computed as Long so large sizes cannot overflow Int, and signum reduces
            // the difference to -1, 0 or 1.
            return java.lang.Long.signum(
                lhs.width.toLong() * lhs.height -
                    rhs.width.toLong() * rhs.height)
        }
    }

    /**
     * Keeps sizes within maxWidth x maxHeight whose ratio matches aspectRatio under integer
     * division. With aspectRatio 4032x3024, option 1440x1080 gives 1440*3024/4032 = 1080 and
     * matches; for a 2340x1080 target it is too narrow, so it goes into notBigEnough.
     */
    private fun chooseOptimalSize(choices: Array<out Size?>, width: Int, height: Int, maxWidth: Int, maxHeight: Int,
                                  aspectRatio: Size): Size? {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough: MutableList<Size> = ArrayList()
        // Collect the supported resolutions that are smaller than the preview Surface
        val notBigEnough: MutableList<Size> = ArrayList()
        val w: Int = aspectRatio.width
        val h: Int = aspectRatio.height
        for (option in choices) {
            if (option != null
                    && option.width <= maxWidth && option.height <= maxHeight
                    && option.height == option.width * h / w) {
                if (option.width >= width && option.height >= height) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        // Pick the smallest of those big enough. If there is no one big enough,
        // pick the largest of those not big enough.
        return pickSizeFromList(choices, bigEnough, notBigEnough)
    }

    /**
     * When no size passes the filter, the first choice is returned unchecked, even if it exceeds
     * the 1920x1080 cap.
     */
    private fun pickSizeFromList(choices: Array<out Size?>, bigEnough: MutableList<Size>, notBigEnough: MutableList<Size>) =
        if (bigEnough.size > 0) {
        Collections.min(bigEnough, CompareSizesByArea())
    } else if (notBigEnough.size > 0) {
        Collections.max(notBigEnough, CompareSizesByArea())
    } else {
        choices[0]
    }

    /**
     * Calls the (String, Class) constructor of CaptureRequest.Key by reflection; any failure only
     * prints the stack trace and returns null.
     */
    private fun keyConstructor(keyName: String, type: Class<*>): CaptureRequest.Key<*>? {
        var key: CaptureRequest.Key<*>? = null
        try {
            val clazz = Class.forName("android.hardware.camera2.CaptureRequest\$Key")
            val con = clazz.getConstructor(String::class.java, Class::class.java)
            key = con.newInstance(keyName, type) as CaptureRequest.Key<*>
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return key
    }

    /**
     * Create a preview session.
     */
    private fun createCameraPreviewSession() {
        try {
            mPreviewRequestBuilder = mCameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val manager =
                ServalApplication.getInstance().getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val chars = mCameraId?.let { manager.getCameraCharacteristics(it) }
            var targetRect: Rect? = null
            targetRect = chars?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            // Trimming process
            // 1/1 = the whole sensor area
            var multiple = 1
            if (SystemProperty.isProT()) {
                // Crop to the central third of the sensor area on ProT.
                multiple = 3
            }
            // A null active-array size throws NullPointerException here, which this method's catch
            // of CameraAccessException does not handle.
            val marginWidht = targetRect!!.width() / multiple
            val marginHeight = targetRect.height() / multiple
            val cropRegion = Rect(targetRect.width() / 2 - marginWidht / 2,
                targetRect.height() / 2 - marginHeight / 2,
                targetRect.width() / 2 + marginWidht / 2,
                targetRect.height() / 2 + marginHeight / 2)
            mPreviewRequestBuilder?.set(CaptureRequest.SCALER_CROP_REGION,
                cropRegion)
            val surface = mSurfaceView.holder.surface
            mPreviewRequestBuilder?.addTarget(surface)
            if (SystemProperty.isProT()) {
                /* AF region setting: start for ProT */
                val key = keyConstructor(SONYMOBILE_CONTROL_AE_AVAILABLE_REGION_MODES,
                    Int::class.javaPrimitiveType!!)
                // The request key is set to 2 only when the vendor characteristic lists 2 among
                // its available modes; otherwise the request is left unchanged.
                val result = chars!!.get<IntArray>(SomcCameraCharacteristicsKeys.SONYMOBILE_CONTROL_AE_AVAILABLE_REGION_MODES)!!
                for (value in result) {
                    if (2 == value) {
                        mPreviewRequestBuilder?.set(key as CaptureRequest.Key<Any>, 2)
                        break
                    }
                }

                /* AF region setting: end for ProT */
            }
            // A session accepts only targets among its configured outputs, so both surfaces are
            // listed. Adding the reader as a target makes every repeating frame also yield a JPEG
            // for scanning.
            val listTarget = listOf(surface, mReader.surface)
            mPreviewRequestBuilder?.addTarget(mReader.surface)
            mCameraDevice!!.createCaptureSession(listTarget, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // The device may close before configuration ends; then the session is not kept
                    // and no request starts.
                    if (null == mCameraDevice) {
                        return
                    }
                    mCameraSession = session
                    try {
                        /* AF Setting */
                        mPreviewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                        // A new handler thread is started each time a session configures;
                        // readQrCode registers the image listener on its handler.
                        mHandlerThread = HandlerThread("changed Preview")
                        mHandlerThread?.start()
                        val looper = mHandlerThread?.looper
                        mHandler = if ((null != mHandlerThread) && (null != looper)) {
                            Handler(looper)
                        } else {
                            null
                        }
                        /* Camera preview */
                        var mCaptureRequest = mPreviewRequestBuilder?.build()
                        if (mCaptureRequest != null) {
                            // A null handler delivers mCaptureCallback on the calling thread's
                            // looper, and each completed frame leads to readQrCode.
                            mCameraSession?.setRepeatingRequest(mCaptureRequest, mCaptureCallback, null)
                        }

                    } catch (e: CameraAccessException) {
                        DebugLogger.d("don't create camera session : $e")
                    }
                }

                // Configuration failure is ignored: no repeating request starts, so no preview or
                // scan happens.
                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, null)
        } catch (e: CameraAccessException) {
            DebugLogger.e("Don't Access CameraDevice: $e")
        }
    }

    private val mCaptureCallback: CaptureCallback = object : CaptureCallback() {
        override fun onCaptureProgressed(session: CameraCaptureSession,
                                         request: CaptureRequest,
                                         partialResult: CaptureResult) {
        }

        // Runs for every frame of the repeating request; each call re-registers the same image
        // listener, replacing the previous registration.
        override fun onCaptureCompleted(session: CameraCaptureSession,
                                        request: CaptureRequest,
                                        result: TotalCaptureResult) {
            readQrCode()
        }
    }

    private val mSetOnImageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        mlkitQrcodeResult = ""
        DebugLogger.d()
        if (null == mCameraDevice) {
            return@OnImageAvailableListener
        }
        try {
            // acquireLatestImage drops older queued frames, and use closes the image, freeing the
            // reader's single slot for the next frame.
            reader.acquireLatestImage()?.use { image ->
                val planes = image.planes
                if (planes[0].buffer == null) {
                    return@OnImageAvailableListener
                }
                val plane = planes[0]
                val byteBuffer = plane.buffer
                // For JPEG, plane 0 holds the whole compressed file, so its remaining bytes are
                // copied out for BitmapFactory.
                val data = ByteArray(byteBuffer.remaining())
                byteBuffer[data]
                val resultQrcode = searchQrCode(data)
                DebugLogger.d("QR code converted result: $resultQrcode")
                if (!TextUtils.isEmpty(resultQrcode)) {
                    // Only non-empty text reaches the callback; TextUtils.isEmpty also treats a
                    // null rawValue as empty.
                    mCallback?.onReadSuccess(resultQrcode)
                }
            }
        } catch (e: java.lang.Exception) {
            DebugLogger.e("Reason why ImageReader cannot be made : $e")
        }
    }

    /**
     * Read QR Code.
     */
    private fun readQrCode() {
        DebugLogger.d()
        // Passes mHandler, so images are delivered on the handler thread made in onConfigured.
        mReader.setOnImageAvailableListener(mSetOnImageAvailableListener, mHandler)
    }

    /**
     * Search QR Code.
     */
    private fun searchQrCode(data: ByteArray): String? {
        try {
            // Any failure, such as bytes that do not decode, is caught below and reported as an
            // empty string.
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            // process runs asynchronously, so this thread waits for its result. When a frame holds
            // several barcodes, the last one's rawValue is stored.
            val barcodes = Tasks.await(mScanner.process(inputImage))
            for (barcode in barcodes) {
                mlkitQrcodeResult = barcode.rawValue
            }
        } catch (e: Exception) {
            DebugLogger.d("QR code not found. Error is:" + e)
            // An empty result makes the listener skip onReadSuccess.
            return ""
        }
        // Returns the field as set by the scan above.
        return mlkitQrcodeResult
    }

    /**
     * Release the camera and the handler thread.
     */
    override fun destroy() {
        // close the camera and mHandlerThread.
        if (mCameraDevice != null) {
            mCameraDevice?.close()
            mCameraDevice = null
        }
        mCameraSession = null
        // The thread is quit and its queue cleared only when both handler and thread exist; both
        // fields are then nulled.
        if (mHandler != null && mHandlerThread != null) {
            mHandlerThread?.quit()
            mHandler?.removeCallbacksAndMessages(null)
            mHandlerThread = null
            mHandler = null
        }
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {}
    /**
     * The preview target is holder.surface, so the camera is opened only once that surface exists.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        startCamera()
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        if (SystemProperty.isProT()) {
            // On ProT the release runs on a background coroutine and this callback returns at
            // once; elsewhere it runs before returning.
            CoroutineScope(Dispatchers.Default).launch {
                destroy()
            }
        } else {
            destroy()
        }
    }
}
