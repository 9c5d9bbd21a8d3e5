/*
 * Callback interface that hands a SurfaceView to its implementer through onAttach.
 */
package app.camera

import android.view.SurfaceView

interface SurfaceAttachListener {
    fun onAttach(surfaceView: SurfaceView)
}
