/*
 * Moves and fades a drawable from its bounds at construction toward a DetectedRegion over 350 ms,
 * taking one frame's milliseconds per nextFrame. It never starts the drawable, so it acts only
 * while another owner keeps it running. Every access is synchronized on the drawable, which
 * serializes it with other animators sharing it.
 */
package net.dorviria.ui.capture

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import com.welrerio.smartcapture.DetectedRegion
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import net.dorviria.utils.extensions.center
import net.dorviria.utils.extensions.circleSize
import net.dorviria.utils.extensions.toRect

class FadeCircleAnimator(
    private val drawable: CompatibleAnimationDrawable,
    private val region: DetectedRegion,
    frameRate: Int
) : CircleAnimator {
    companion object {
        private const val DURATION = 350
    }

    private val interpolator = AccelerateDecelerateInterpolator()
    /**
     * Integer division: 60 fps gives 16 ms, and a frameRate of 0 throws at construction.
     */
    private val millisecondPerFrame = 1000 / frameRate

    private val animationStartPos = drawable.bounds.center
    private val animationStartSize = drawable.bounds.width()
    private val remainTime = AtomicInteger(DURATION)

    override fun draw(canvas: Canvas) = synchronized(drawable) {
        if (!drawable.isRunning) return@synchronized

        drawable.draw(canvas)
    }

    override fun isStopped(): Boolean = synchronized(drawable) {
        !drawable.isRunning
    }

    override fun nextFrame() {
        // getAndAdd returns the value before subtracting, so the first call computes bounds at the
        // start position.
        val remain = remainTime.getAndAdd(-millisecondPerFrame)

        val bounds = circleRect(remain)
        val alpha = alpha(remain - millisecondPerFrame)

        // With 16 ms steps, remain runs 350, 334, … 14; at 14, alpha(-2) rounds to -1 and the 22nd
        // call stops.
        if (alpha < 0) {
            stop()
            return
        }

        synchronized(drawable) {
            if (drawable.isRunning) {
                drawable.bounds = bounds
                drawable.alpha = alpha

                drawable.run()
            }
        }
    }

    override fun stop() {
        synchronized(drawable) {
            if (drawable.isRunning) {
                drawable.alpha = 0
                drawable.stop()
            }
        }
    }

    override fun updateRegion(newRegion: DetectedRegion) {
        // NO-OP
    }

    private fun circleRect(leftMs: Int): Rect {
        val interpolation = interpolator.getInterpolation((DURATION - leftMs).toFloat() / DURATION)

        val center = Point().apply {
            x = animationStartPos.x + ((region.center.x - animationStartPos.x) * interpolation).toInt()
            y = animationStartPos.y + ((region.center.y - animationStartPos.y) * interpolation).toInt()
        }
        val diameter = animationStartSize + ((region.circleSize - animationStartSize) * interpolation).toInt()

        return center.toRect(diameter)
    }

    /**
     * Maps remaining ms linearly onto 0–255, e.g. 334 ms gives 243.
     */
    private fun alpha(remainMS: Int): Int {
        return (remainMS * 1.0f / DURATION * 255).roundToInt()
    }
}
