package com.welrerio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import app.camera.SurfaceAttachListener

/**
 * The camera preview's surface. Once attached to its window it hands itself to the screen that
 * shows it, when that screen is a [SurfaceAttachListener].
 */
class CameraSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? SurfaceAttachListener)?.onAttach(this)
    }
}
