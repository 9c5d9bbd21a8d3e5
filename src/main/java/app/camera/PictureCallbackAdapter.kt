/*
 * Adapts a lambda to Camera.PictureCallback, passing the image bytes and camera through unchanged.
 */
package app.camera

import android.hardware.Camera

private class PictureCallbackAdapter(private val callback: (ByteArray?, Camera?) -> Unit)
    : Camera.PictureCallback {

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        callback(data, camera)
    }
}
