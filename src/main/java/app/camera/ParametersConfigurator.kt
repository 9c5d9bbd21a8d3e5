package app.camera

import android.hardware.Camera

/**
 * Returns the parameters to pass on, so that configurators can be chained.
 */
interface ParametersConfigurator {
    fun configure(parameters: Camera.Parameters): Camera.Parameters
}
