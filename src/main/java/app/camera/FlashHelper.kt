/*
 * Builds flash handlers for a Camera: createOffFlashMode returns a parameters configurator that
 * switches flash off, and createFlashMode returns a FlashMode whose apply either does nothing or
 * pushes flash-off parameters to the camera. Which FlashMode is built depends on the first entry
 * of flashModes that the camera reports as supported.
 */
package app.camera

import android.hardware.Camera
import java.io.IOException

/**
 * Helper class to work with camera flash.
 */
object FlashHelper {

    /** Posible flash modes. **/
    private val flashModes = arrayOf(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_RED_EYE)

    /**
     * Creates Off mode flash.
     */
    fun createOffFlashMode(): ParametersConfigurator = OffFlashMode()

    /**
     * Creates flash mode which can be applied to specific [camera].
     */
    fun createFlashMode(camera: Camera) : FlashMode {
        val parameters = camera.getParameters()
        if(parameters != null){
            val supportedModes = parameters.getSupportedFlashModes()
            if(supportedModes != null){
                // Maps each candidate to whether the camera supports it and takes the first hit,
                // e.g. support for off, auto and on yields index 1, auto.
                val mode = flashModes.map { supportedModes?.contains(it)
                }.indexOfFirst { it ?: false }
                if(mode != -1)
                    return FlashTurnOff(camera, flashModes.get(mode))
            }
        }
        // Used when parameters or the supported list are missing, or none of the listed modes is
        // supported.
        return NoFlashMode()
    }

    /**
     * Interface for flash mode.
     */
    interface FlashMode{
        fun apply()
    }

    /**
     * Implementation of flash mode if flash doesn't supported.
     */
    private class NoFlashMode : FlashMode{
        override fun apply() {
        }
    }

    /**
     * Implementation of flash mode.
     */
    private class FlashTurnOff(private val camera: Camera, private val mode: String) : FlashMode{

        /**
         * Parameters are read fresh on each apply and returned only if the stored mode is still
         * listed as supported.
         */
        private fun getModeParameters(): Camera.Parameters? {
            val parameters = camera.getParameters()
            if (parameters != null) {
                val supportedModes = parameters.getSupportedFlashModes()
                if (supportedModes != null && supportedModes!!.contains(mode))
                    return parameters
            }
            return null
        }

        override fun apply() {
            val parameters = getModeParameters()
            if (parameters != null) {
                parameters!!.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                try {
                    camera.setParameters(parameters)
                } catch (e: RuntimeException) {
                    // Rejected parameters surface as a checked IOException with the original
                    // exception as cause.
                    throw IOException("Cannot change flash mode.", e)
                }
            }
        }

    }

    /**
     * Configures camera parameters and set it offed flash mode.
     */
    class OffFlashMode internal constructor() : ParametersConfigurator{

        override fun configure(parameters: Camera.Parameters): Camera.Parameters {
            // A null supported list means the camera reports no flash control, so the mode is left
            // untouched.
            if(parameters.getSupportedFlashModes() != null )
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
            return parameters
        }
    }
}
