package app.camera

import android.hardware.Camera

/**
 * The surface size is set before configure so it can be used there.
 */
interface SurfaceConfigurator {
    fun setSurfaceWidth(width: Int)
    fun setSurfaceHeight(height: Int)
    fun configure(parameters: Camera.Parameters): Camera.Parameters
}
