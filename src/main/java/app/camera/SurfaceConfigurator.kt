package app.camera

import android.hardware.Camera

/**
 * [SurfaceConfigurator] changes camera parameters ([Parameters]) to correctly fill provided surface by provided texture.
 * Usually used to set correct preview sizes (height and width) as [Camera.Parameters] and returned to camera.
 * The surface size is set before configure so it can be used there.
 */
interface SurfaceConfigurator : ParametersConfigurator {

    /**
     * Must be called before configure; zero or negative values make configure throw.
     */
    fun setSurfaceWidth(width: Int)
    fun setSurfaceHeight(height: Int)
    override fun configure(parameters: Camera.Parameters): Camera.Parameters
}
