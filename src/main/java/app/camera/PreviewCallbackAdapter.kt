/*
 * Adapts a lambda to Camera.PreviewCallback, so each preview frame's bytes and camera reach it.
 */
package app.camera

import android.hardware.Camera

class PreviewCallbackAdapter(private val callback: (ByteArray?, Camera?) -> Unit)
    : Camera.PreviewCallback {

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        callback(data, camera)
    }
}
