/*
 * Plays a frame-animation drawable once, in a 64dp square centered on the detected region's
 * center. The drawable starts at construction, and a background coroutine stops it after one pass
 * of its frames. After that, draw and nextFrame do nothing and isStopped reports true. Every
 * access to the drawable is synchronized on it, because that coroutine can call stop on another
 * thread while the host is drawing or advancing frames.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.AnimationDrawable
import androidx.core.content.ContextCompat
import com.welrerio.smartcapture.DetectedRegion
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.dorviria.utils.ViewUtils
import net.dorviria.utils.extensions.toRect
import net.norrilor.moonshot_one.R

class TransformCircleAnimator(context: Context, region: DetectedRegion, frameRate: Int) : CircleAnimator {

    private val transformDrawable = (ContextCompat.getDrawable(context, R.drawable.transform_plus_to_circle_anim) as AnimationDrawable).apply {
        bounds = region.center.toRect(ViewUtils.dpToPx(context, 64))
    }

    /**
     * Integer division, so a frameRate of 30 gives 33 ms and a frameRate of zero throws.
     */
    private val millisecondPerFrame = 1000 / frameRate

    init {
        synchronized(transformDrawable) {
            transformDrawable.start()
        }

        val delayTime = (millisecondPerFrame * transformDrawable.numberOfFrames).toLong()
        GlobalScope.launch {
            delay(delayTime)
            stop()
        }
    }

    override fun draw(canvas: Canvas) {
        synchronized(transformDrawable) {
            if (!transformDrawable.isRunning) return
            transformDrawable.draw(canvas)
        }
    }

    override fun nextFrame() {
        synchronized(transformDrawable) {
            if (!transformDrawable.isRunning) return
            transformDrawable.run()
        }
    }

    override fun stop() {
        synchronized(transformDrawable) {
            if (!transformDrawable.isRunning) return
            transformDrawable.stop()
        }
    }

    override fun isStopped(): Boolean {
        synchronized(transformDrawable) {
            return !transformDrawable.isRunning
        }
    }

    /**
     * The new region is ignored, so the drawable keeps its initial bounds.
     */
    override fun updateRegion(newRegion: DetectedRegion) {
    }
}
