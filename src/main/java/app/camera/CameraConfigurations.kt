/*
 * Runs configurators in order, each receiving the parameters the previous one returned, then
 * writes the result back to the camera.
 */
package app.camera

import android.hardware.Camera
import java.io.IOException

internal fun Camera.Parameters.configure(vararg configurators: ParametersConfigurator): Camera.Parameters {
    return configurators.fold(this) { p, c -> c.configure(p) }
}

@Throws(IOException::class)
fun Camera.configure(vararg configurators: ParametersConfigurator): Camera {
    try {
        val parameters = this.parameters
        this.parameters = parameters.configure(*configurators)
    } catch (e: RuntimeException) {
        // Parameter read or write failures surface as a checked IOException.
        throw IOException("Cannot change camera parameters.", e)
    }

    return this
}
