/*
 * Sets camera preview and picture sizes from the dimensions of a surface. The two setters must be
 * called with positive values before configure, which otherwise throws IllegalStateException;
 * configure then passes the stored size with both supported-size lists to
 * CameraHelper.selectSizePair.
 */
package app.camera

import android.hardware.Camera

/**
 * Configurator which should configure camera preview size corresponding to
 * sizes of 'surface' view which gives access to 'surface' texture.
 */
class PreviewConfigurator : SurfaceConfigurator {

    /** 'Surface' view sizes. It is described in [SurfaceConfigurator]. **/
    private var surfaceWidth: Int = 0
    /**
     * Stored as given, without validation; a later setter call replaces the value used by the next
     * configure.
     */
    private var surfaceHeight: Int = 0

    override fun setSurfaceHeight(height: Int) {
        surfaceHeight = height
    }

    override fun setSurfaceWidth(width: Int) {
        surfaceWidth = width
    }

    override fun configure(parameters: Camera.Parameters): Camera.Parameters {
        if (getSurfaceWidth() <= 0) {
            throw IllegalStateException("Width of associated SurfaceView must be greater than zero.")
        }
        if (getSurfaceHeight() <= 0) {
            throw IllegalStateException("Height of associated SurfaceView must be greater than zero.")
        }
        val sizePair = CameraHelper.selectSizePair(
                parameters.getSupportedPreviewSizes(),
                parameters.getSupportedPictureSizes(),
                getSurfaceWidth(),
                getSurfaceHeight()
        )
        // A null pair, returned when either supported list is null, leaves the parameters' sizes
        // unchanged.
        if (sizePair != null) {
            val (previewSize, pictureSize) = sizePair
            parameters.setPreviewSize(previewSize.width, previewSize.height)
            parameters.setPictureSize(pictureSize.width, pictureSize.height)
        }
        return parameters
    }

    fun getSurfaceWidth(): Int {
        return surfaceWidth
    }

    fun getSurfaceHeight(): Int {
        return surfaceHeight
    }

}
