/*
 * Starts the drawable on construction and advances it on each nextFrame while it runs. stop only
 * clears the flag that isStopped reports, so the drawable keeps running and being drawn. Drawable
 * access is synchronized on the drawable, as in other animators that share it.
 */
package net.dorviria.ui.capture

import android.graphics.Canvas
import com.welrerio.smartcapture.DetectedRegion
import java.util.concurrent.atomic.AtomicBoolean

class LoadingCircleAnimator(
    private val drawable: CompatibleAnimationDrawable
) : CircleAnimator {

    private val isRunning = AtomicBoolean(true)

    init {
        synchronized(drawable) {
            drawable.start()
        }
    }

    override fun draw(canvas: Canvas) = synchronized(drawable) {
        if (!drawable.isRunning) return@synchronized

        drawable.draw(canvas)
    }

    override fun isStopped(): Boolean {
        return !isRunning.get()
    }

    override fun nextFrame() {
        synchronized(drawable) {
            if (drawable.isRunning) {
                drawable.run()
            }
        }
    }

    override fun stop() {
        isRunning.set(false)
    }

    override fun updateRegion(newRegion: DetectedRegion) {
        // NO-OP
    }
}
