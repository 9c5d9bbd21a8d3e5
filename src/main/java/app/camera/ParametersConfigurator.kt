package app.camera

import android.hardware.Camera

/**
 * Updates camera's [parameters] and returns result.
 * Usually camera default parameters are overwritten to customize camera according application's needs.
 * Returns the parameters to pass on, so that configurators can be chained.
 */
interface ParametersConfigurator {

    /**
     * Modifies [Camera.Parameters] parameters to the camera configuration which is needed.
     * E.g. Always use flash if possible, record video at qHD resolution or set specific color mode.
     */
    fun configure(parameters: Camera.Parameters): Camera.Parameters
}
