package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * Base for the QR camera preview surface. Subclasses own the camera lifecycle; this class only
 * sizes the preview view.
 */
abstract class AbstractQrSurfaceCallback : SurfaceHolder.Callback {
    /**
     * Destroy this [AbstractQrSurfaceCallback]
     */
    abstract fun destroy()

    /**
     * Start the camera in this [AbstractQrSurfaceCallback]
     */
    abstract fun startCamera()

    /**
     * [SurfaceView] resizing
     *  @param [frameLayout] FrameLayout [SurfaceView] place
     *  @param [surfaceView] Target [SurfaceView]
     *  @param [cameraPreviewWidth] Camera preview width
     *  @param [cameraPreviewHeight] Camera preview height
     */
    fun resizeSurfaceViewToFitCenter(frameLayout : FrameLayout,
                                     surfaceView: SurfaceView,
                                     cameraPreviewWidth : Int,
                                     cameraPreviewHeight : Int) {
        // Call after the frame has been laid out. Its width and height read as zero before that.
        val frameWidth = frameLayout.width.toFloat()
        val frameHeight = frameLayout.height.toFloat()

        // Width and Height of Preview's rotation.
        var previewWidthRotate = cameraPreviewWidth.toFloat()
        var previewHeightRotate = cameraPreviewHeight.toFloat()
        // A square frame counts as landscape, so the preview is not rotated.
        if (frameHeight > frameWidth) {
            // In case of vertical screen: swap width and height
            previewWidthRotate = cameraPreviewHeight.toFloat()
            previewHeightRotate = cameraPreviewWidth.toFloat()
        }

        val svHeight = previewHeightRotate
        val svWidth = previewWidthRotate

        // Compare
        val res1 = svHeight / frameHeight
        val res2 = svWidth / frameWidth
        val width: Int
        val height: Int
        // Scales the preview to cover the whole frame, keeping its aspect ratio. One side
        // overflows and is centred. Example: frame 1080x2340, preview 1280x720 rotated to
        // 720x1280; 0.547 <= 0.667, so height is 2340 and width is 1316.
        if (res1 <= res2) {
            // Scrolled horizontal direction(X)
            width = (frameHeight * svWidth / svHeight).toInt()
            height = frameHeight.toInt()
        } else {
            // Scrolled vertical direction(Y)
            width = frameWidth.toInt()
            height = (frameWidth * svHeight / svWidth).toInt()

        }
        surfaceView.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
    }
}
