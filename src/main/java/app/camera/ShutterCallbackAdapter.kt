/*
 * Adapts a no-argument lambda to Camera.ShutterCallback, invoking it on each shutter event.
 */
package app.camera

import android.hardware.Camera

private class ShutterCallbackAdapter(private val callback: () -> Unit) : Camera.ShutterCallback {
    override fun onShutter() {
        callback()
    }
}
