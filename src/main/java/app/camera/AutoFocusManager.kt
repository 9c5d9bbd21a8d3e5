/*
 * Chooses focus settings and a matching focus controller for a camera on the legacy
 * android.hardware.Camera API. The configurator moves the parameters to the most preferred focus
 * mode the device lists and clears focus areas. Once those parameters are applied,
 * createFocusController reads the mode back from the camera to pick a controller. Continuous modes
 * run one focus pass and release the lock afterwards, auto and macro run a single pass, and any
 * other mode reports success at once without touching the camera.
 */
package app.camera

import android.hardware.Camera
import android.hardware.Camera.Parameters.FOCUS_MODE_AUTO
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
import android.hardware.Camera.Parameters.FOCUS_MODE_FIXED
import android.hardware.Camera.Parameters.FOCUS_MODE_MACRO

object AutoFocusManager {

    /**
     * Set-up focus settings. Tries to set a CONTINUOUS mode as well as dropping all focus areas.
     */
    fun createFocusConfigurator(): ParametersConfigurator {
        return ContinuousFocusConfigurator()
    }

    /**
     * Pick appropriate `FocusController` depending on the focus mode configured on the camera.
     * Continuous modes and auto/macro modes get their own controllers; any other mode is
     * treated as fixed focus.
     */
    fun createFocusController(camera: Camera): FocusController {
        // A null parameters object yields a null mode and so also ends in FixedFocus.
        when (camera.parameters?.focusMode) {
            FOCUS_MODE_CONTINUOUS_VIDEO,
            FOCUS_MODE_CONTINUOUS_PICTURE -> return ContinuousFocusTrigger(camera)

            FOCUS_MODE_AUTO,
            FOCUS_MODE_MACRO -> return OneShotFocus(camera)
        }
        return FixedFocus(camera)
    }

    interface FocusController {
        fun startAutoFocus(completion: (Boolean, Camera) -> Unit)
        fun cancel()
    }

    internal class OneShotFocus(private val camera: Camera) : FocusController {
        override fun startAutoFocus(completion: (Boolean, Camera) -> Unit) {
            // Cancels any focus pass still in progress before starting a new one.
            camera.cancelAutoFocus()
            try {
                camera.autoFocus { success, cam ->
                    completion(success, cam)
                }
            } catch (e: RuntimeException) {
                // A failure to start is reported as unsuccessful through the same completion,
                // called directly on this thread instead of from the camera callback.
                completion(false, camera)
            }
        }

        override fun cancel() {
            camera.cancelAutoFocus()
        }
    }

    internal class ContinuousFocusTrigger(private val camera: Camera) : FocusController {
        override fun startAutoFocus(completion: (Boolean, Camera) -> Unit) {
            camera.cancelAutoFocus()
            try {
                camera.autoFocus { success, cam ->
                    try {
                        // The finally below runs even if completion throws, so the lock is still
                        // released.
                        completion(success, cam)
                    } finally {
                        // Always release the auto-focus lock after reporting the result.
                        cam.cancelAutoFocus()
                    }
                }
            } catch (e: RuntimeException) {
                completion(false, camera)
            }
        }

        override fun cancel() {
            camera.cancelAutoFocus()
        }
    }

    private class FixedFocus(private val camera: Camera) : FocusController {
        override fun startAutoFocus(completion: (Boolean, Camera) -> Unit) {
            // There is nothing to focus, so success is reported at once on the calling thread.
            completion(true, camera)
        }

        override fun cancel() {
        }
    }

    class ContinuousFocusConfigurator : ParametersConfigurator {

        // Focus modes in order of preference.
        private val focusModes = arrayOf(
                FOCUS_MODE_CONTINUOUS_PICTURE,
                FOCUS_MODE_CONTINUOUS_VIDEO,
                FOCUS_MODE_AUTO,
                FOCUS_MODE_MACRO,
                FOCUS_MODE_FIXED
        )

        override fun configure(parameters: Camera.Parameters): Camera.Parameters {
            // A missing current mode becomes an empty string, which never equals a chosen mode, so
            // the check below writes the chosen mode.
            val currentFocusMode = parameters.focusMode ?: ""
            val supportedFocusModes = parameters.supportedFocusModes?.toSet() ?: hashSetOf()
            // Takes the first listed mode the device supports; for example, a device offering only
            // macro and fixed gets macro. A null or empty list gives null, and nothing is changed.
            val bestFocusMode: String? = focusModes.firstOrNull {
                it in supportedFocusModes
            }

            when (bestFocusMode) {
                FOCUS_MODE_FIXED -> {
                    // Do nothing.
                }
                FOCUS_MODE_CONTINUOUS_VIDEO,
                FOCUS_MODE_CONTINUOUS_PICTURE,
                FOCUS_MODE_AUTO,
                FOCUS_MODE_MACRO -> {
                    // Clear any focus areas when the device supports them.
                    if (parameters.maxNumFocusAreas > 0) {
                        parameters.focusAreas = null
                    }
                }
            }

            if (bestFocusMode != null && bestFocusMode != currentFocusMode) {
                parameters.focusMode = bestFocusMode
            }

            return parameters
        }
    }
}
