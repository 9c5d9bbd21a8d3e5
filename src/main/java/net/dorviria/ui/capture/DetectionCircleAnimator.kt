/*
 * Animates a detection marker, a circle plus a plus sign, around a DetectedRegion. nextFrame
 * advances it one step and draw paints it. The circle first plays a frame-based appear animation
 * at a fixed 160dp size, after which draw strokes a plain circle sized from the region.
 * updateRegion records where the circle is now and swaps the target, and the next 20 nextFrame
 * calls ease both shapes toward it. No field is guarded by a lock.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import com.welrerio.smartcapture.DetectedRegion
import net.dorviria.utils.ViewUtils
import net.dorviria.utils.extensions.createRect
import net.dorviria.utils.extensions.center
import net.dorviria.utils.extensions.circleSize
import net.dorviria.utils.extensions.toRect
import net.norrilor.moonshot_one.R

class DetectionCircleAnimator(
        private val context: Context,
        private var region: DetectedRegion
) : CircleAnimator {

    private val circleSize: Int = ViewUtils.dpToPx(context, 160)

    /**
     * Subtracted from the bounds width before halving in draw, so the stroked circle sits inside
     * its bounds: 160px bounds give a radius of (160 - 20) / 2 = 70px where 20dp is 20px.
     */
    private val padding: Int = ViewUtils.dpToPx(context, 20)

    private val circlePaint: Paint = Paint().apply {
        color = Color.parseColor("#29ABE2")
        style = Paint.Style.STROKE
        strokeWidth = ViewUtils.dpToPx(context, 1.5).toFloat()
        isAntiAlias = true
        setShadowLayer(4.0f, 0.0f, ViewUtils.dpToPxFloat(context, 2), Color.parseColor("#33000000"))
    }

    private val circleDrawable: CompatibleAnimationDrawable
    private val plusDrawable: CompatibleAnimationDrawable

    private val interpolator = AccelerateDecelerateInterpolator()
    private val transformDurationFrames = 20
    private var remainingTransformFrames: Int = 0

    private var elapsedFrames: Int = 0
    private var isAppearAnimationFinished: Boolean = false

    private var centerFrom: Point = Point()
    private var diameterFrom: Int = 0

    private val isTransforming: Boolean
        get() = remainingTransformFrames > 0

    init {
        circleDrawable = AnimationDrawableCompat.getAnimationDrawable(context, R.drawable.circle_animation_start)
        circleDrawable.bounds = Rect().createRect(region.center.x, region.center.y, circleSize)
        plusDrawable = AnimationDrawableCompat.getAnimationDrawable(context, R.drawable.plus_animation_start)
        plusDrawable.bounds = Rect().createRect(region.center.x, region.center.y, ViewUtils.dpToPx(context, 64))
        circleDrawable.start()
        plusDrawable.start()
    }

    /**
     * Before the appear animation ends, the frame drawable itself is painted. Afterwards only its
     * bounds are used, which nextFrame keeps updating. The plus is drawn last in both cases.
     */
    override fun draw(canvas: Canvas) {
        if (isAppearAnimationFinished) {
            canvas.drawCircle(
                    circleDrawable.bounds.centerX().toFloat(),
                    circleDrawable.bounds.centerY().toFloat(),
                    ((circleDrawable.bounds.width() - padding) / 2).toFloat(),
                    circlePaint)
        } else {
            circleDrawable.draw(canvas)
        }
        plusDrawable.draw(canvas)
    }

    override fun isStopped(): Boolean = super.isStopped()

    override fun nextFrame() {
        circleDrawable.run()
        plusDrawable.run()

        if (isTransforming) {
            val interpolation = nextInterpolation()
            val center = nextCenter(interpolation)

            circleDrawable.bounds = nextCircleRect(center, interpolation)
            plusDrawable.bounds = nextPlusRect(center)

            remainingTransformFrames--
        } else {
            // With no move in progress, both shapes snap onto region.center every frame, and the
            // plus keeps its width.
            plusDrawable.bounds = region.center.toRect(plusDrawable.bounds.width())
            if (isAppearAnimationFinished) {
                circleDrawable.bounds = region.center.toRect(region.circleSize)
            } else {
                circleDrawable.bounds = region.center.toRect(circleSize)
            }
        }

        // With a 30-frame drawable, calls 1 to 30 raise elapsedFrames to 30 and call 31 sets the
        // flag; nothing clears it again.
        if (elapsedFrames >= circleDrawable.numberOfFrames) {
            isAppearAnimationFinished = true
        } else {
            elapsedFrames++
        }
    }

    override fun stop() {
        circleDrawable.apply {
            stop()
            selectDrawable(-1)
        }
        plusDrawable.apply {
            stop()
            selectDrawable(-1)
        }
    }

    /**
     * Capturing the current bounds rather than the old region lets a call arriving mid-move
     * restart the ease from wherever the circle is, with a fresh 20 frames.
     */
    override fun updateRegion(newRegion: DetectedRegion) {
        remainingTransformFrames = transformDurationFrames
        centerFrom = circleDrawable.bounds.center
        diameterFrom = circleDrawable.bounds.width()
        region = newRegion
    }

    private fun nextInterpolation(): Float {
        // Right after updateRegion the fraction is 0, and after 10 frames it is 0.5, which the
        // curve maps to 0.5. The last eased frame uses 19/20, and the next frame snaps to the
        // target.
        val fraction: Float = (transformDurationFrames - remainingTransformFrames) / transformDurationFrames.toFloat()
        return interpolator.getInterpolation(fraction)
    }

    private fun nextCenter(interpolation: Float): Point {
        val centerTo = region.center
        // Linear mix: from (100, 100) to (200, 300) at t = 0.5 gives (150, 200).
        return plus(
                centerFrom,
                times(
                        minus(centerTo, centerFrom),
                        interpolation
                )
        )
    }

    private fun nextCircleRect(center: Point, interpolation: Float): Rect {
        // During the appear animation only the center moves, and the diameter stays at circleSize.
        val diameter = if (isAppearAnimationFinished) {
            diameterFrom + ((region.circleSize - diameterFrom) * interpolation).toInt()
        } else {
            circleSize
        }
        return center.toRect(diameter)
    }

    private fun nextPlusRect(center: Point): Rect {
        return center.toRect(plusDrawable.bounds.width())
    }

    private fun plus(lhs: Point, rhs: Point) = Point(lhs.x + rhs.x, lhs.y + rhs.y)

    private fun minus(lhs: Point, rhs: Point) = Point(lhs.x - rhs.x, lhs.y - rhs.y)

    /**
     * toInt truncates toward zero, so (7, -7) * 0.5 gives (3, -3).
     */
    private fun times(point: Point, scalar: Float) = Point((point.x * scalar).toInt(), (point.y * scalar).toInt())
}
