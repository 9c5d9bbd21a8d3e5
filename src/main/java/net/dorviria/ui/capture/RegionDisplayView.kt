/*
 * Draws one animated circle per detected region on a transparent SurfaceView, redrawn by a loop on
 * its own single-thread coroutine context at up to 60 fps while the view is visible.
 * refreshRegions rescales each DetectionResult to the view width and matches new regions to
 * existing circles by nearest center, so circles keep their animators between results. The circle
 * list is shared between the draw thread and callers, and is guarded by synchronized(this).
 * startLoadingAnimation blocks further refreshes and swaps animators in a staggered order,
 * stopAnimation stops them, and close ends the draw loop and frees its thread.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceView
import app.camera.fpsLimited
import com.welrerio.smartcapture.DetectedRegion
import com.welrerio.smartcapture.DetectionResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class RegionDisplayView(context: Context, attrs: AttributeSet) : SurfaceView(context, attrs) {

    companion object {
        private const val LOAD_ANIM_FINISH_TIME = 350L
    }

    /**
     * Set by startLoadingAnimation and cleared only by reset; while true, refreshRegions ignores
     * incoming results.
     */
    private var isProcessingImages = false
    private var stopAnimationJob: Job? = null

    // Dedicated thread for drawing the circles
    private val thread = newSingleThreadContext("RegionDisplayViewCoroutineContext")

    // Redraws the circles at up to 60 fps until the view is closed
    private val drawCircleJob = GlobalScope.launch(thread, CoroutineStart.DEFAULT) {
        while (isActive) {
            fpsLimited(coroutineContext, 60f) {
                if (this@RegionDisplayView.visibility == VISIBLE) {
                    drawCircles()
                }
            }
        }
    }

    /**
     * Pairs a region with an optional animator; every call is a no-op until setAnimator is called.
     */
    class DetectionCircle(var region: DetectedRegion) {

        private var detectionAnimator: CircleAnimator? = null

        fun draw(canvas: Canvas) {
            detectionAnimator?.draw(canvas)
        }

        fun next() {
            detectionAnimator?.nextFrame()
        }

        fun setAnimator(animator: CircleAnimator): DetectionCircle {
            detectionAnimator = animator
            return this
        }

        fun stopAnimation() {
            detectionAnimator?.stop()
        }

        fun updateRegion(newRegion: DetectedRegion) {
            detectionAnimator?.updateRegion(newRegion)
            region = newRegion
        }
    }

    /**
     * Tags the delayed animator swaps so stopAnimation can remove only those messages from the
     * handler.
     */
    private val postToken = Any()

    private var detectionCircleList: List<DetectionCircle> = listOf()

    /**
     * The transparent format and media-overlay Z order let the surface beneath show through the
     * cleared areas.
     */
    init {
        holder.setFormat(PixelFormat.TRANSPARENT)
        setZOrderMediaOverlay(true)
    }

    private fun Point.distanceFrom(other: Point): Double {
        val dx = this.x - other.x
        val dy = this.y - other.y
        val len = dx * dx + dy * dy
        return sqrt(len.toDouble())
    }

    fun drawCircles() {
        // lockCanvas returns null when the surface is not ready, and that frame is then skipped.
        // Each frame is cleared to transparent before the circles are drawn.
        holder.lockCanvas()?.also { canvas ->
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            synchronized(this) {
                for (circle in detectionCircleList) {
                    circle.draw(canvas)
                    // Each circle's animation advances only after it has been drawn, once per
                    // frame.
                    circle.next()
                }
            }
            holder.unlockCanvasAndPost(canvas)
        }
    }

    /**
     * Centers count as close when their distance is within threshold times the larger side. For
     * example, a 200 px side gives a 10 px limit on the center offset and on the side difference.
     * Close regions are not passed on, so small detection jitter does not move a circle.
     */
    private fun isCloseTo(region: DetectedRegion, other: DetectedRegion, threshold: Float = 0.05f): Boolean {
        val dx = other.center.x - region.center.x
        val dy = other.center.y - region.center.y
        val d = dx * dx + dy * dy
        val regionSide = max(region.width, region.height)
        val otherSide = max(other.width, other.height)
        if (d < (regionSide * threshold) * (regionSide * threshold) && abs(otherSide - regionSide) < (regionSide * threshold)) {
            return true
        }
        return false
    }

    suspend fun close() {
        // The loop is joined before the thread is closed, so no draw is still running on a closed
        // context.
        drawCircleJob.cancelAndJoin()
        thread.close()
        stopAnimationJob?.cancel()
    }

    /**
     * Refresh to show latest regions
     */
    fun refreshRegions(result: DetectionResult) {
        if (isProcessingImages) {
            return
        }
        // For example, a 1080 px wide view and a 540 px wide result give a scale of 2.
        val scale = width.toFloat() / result.width
        synchronized(this) {
            // When there are at least as many circles as regions, each scaled region claims the
            // nearest circle still unclaimed, and circles left over are dropped. The !! holds
            // because oldCircles never runs out first.
            detectionCircleList = if (detectionCircleList.size >= result.regions.size) {
                // Match each new region to the nearest existing circle
                val oldCircles = detectionCircleList.toMutableList()
                result.regions
                    .map { it.scale(scale) }
                    .map { newRegion ->
                        val minCircle = oldCircles.minByOrNull {
                            it.region.center.distanceFrom(newRegion.center)
                        }!!
                        oldCircles -= minCircle
                        if (!isCloseTo(minCircle.region, newRegion)) {
                            minCircle.updateRegion(newRegion)
                        }
                        minCircle
                    }
            } else {
                // Match each existing circle to the nearest new region, then add circles for the rest
                val newRegions = result.regions.map { it.scale(scale) }.toMutableList()
                // Here there are more regions than circles. Each circle claims its nearest region,
                // and the remaining regions get new circles. For example, 2 circles and 3 regions
                // give 2 reused circles and 1 new one.
                detectionCircleList.map { oldCircle ->
                    val minCircleRegion = newRegions.minByOrNull {
                        it.center.distanceFrom(oldCircle.region.center)
                    }!!
                    newRegions -= minCircleRegion
                    if (!isCloseTo(oldCircle.region, minCircleRegion)) {
                        oldCircle.updateRegion(minCircleRegion)
                    }
                    oldCircle
                } + newRegions.map { region ->
                    DetectionCircle(region).setAnimator(
                        DetectionCircleAnimator(context, region)
                    )
                }
            }
        }
    }

    /**
     * Clears the circles and lets refreshRegions accept results again.
     */
    fun reset() {
        isProcessingImages = false
        detectionCircleList = emptyList()
    }

    fun startLoadingAnimation() {
        isProcessingImages = true

        // Order the circles by their distance from the origin
        val circlePositions = detectionCircleList.sortedBy {
            // Distance from the top-left corner, so circles nearer it switch to the progress
            // animator first.
            it.region.center.distanceFrom(Point(0, 0))
        }

        // Circle i switches i × 420 ms from now; the third switches after 840 ms. handler is null
        // when the view is not attached, and then nothing is scheduled.
        circlePositions.forEachIndexed { i, it ->
            handler?.postAtTime(
                {
                    // The swap holds the lock so the draw loop never draws a circle mid-swap.
                    synchronized(this) {
                        it.stopAnimation()
                        it.setAnimator(OCRProgressCircleAnimator(context, it.region, 60))
                    }
                },
                postToken,
                SystemClock.uptimeMillis() + i * 420L
            )
        }
        drawCircles()
    }

    fun stopAnimation(onAnimationFinished: () -> Unit = {}) {
        // Pending swaps are removed first so none can install a progress animator after the stop.
        handler?.removeCallbacksAndMessages(postToken)
        synchronized(this) {
            for (circle in detectionCircleList) {
                circle.stopAnimation()
            }
        }
        // onAnimationFinished runs on the main thread LOAD_ANIM_FINISH_TIME (350 ms) later. The
        // job is kept so close can cancel it before then.
        stopAnimationJob = GlobalScope.launch(Dispatchers.Default, CoroutineStart.DEFAULT) {
            delay(LOAD_ANIM_FINISH_TIME)
            launch(Dispatchers.Main) {
                onAnimationFinished()
            }
        }
    }
}
