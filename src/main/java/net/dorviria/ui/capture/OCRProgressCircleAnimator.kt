/*
 * Drives the OCR progress indicator through TRANSFORM, LOADING and FADE states held in
 * StatefulCircleAnimator, forwarding draw, nextFrame and updateRegion to it. The loading and fade
 * animators share one drawable, so the fade starts from the loading circle's bounds and relies on
 * the loading animator having started it.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.graphics.Canvas
import com.welrerio.smartcapture.DetectedRegion
import net.dorviria.utils.ViewUtils
import net.dorviria.utils.extensions.toRect
import net.norrilor.moonshot_one.R

/**
 * [TransformCircleAnimator], [LoadingCircleAnimator], [FadeCircleAnimator] を順番に実行するアニメータ。
 */
internal class OCRProgressCircleAnimator(
    context: Context,
    region: DetectedRegion,
    frameRate: Int
) : CircleAnimator {

    private val statefulAnimator: StatefulCircleAnimator<AnimationState> = StatefulCircleAnimator(AnimationState::class.java)

    /**
     * Must stay above the init block: property initializers run in order, so these bounds are set
     * before FadeCircleAnimator reads them as its start.
     */
    private val loadingCircleDrawable: CompatibleAnimationDrawable =
        AnimationDrawableCompat.getAnimationDrawable(context, R.drawable.loading_circle_anim).apply {
            bounds = region.center.toRect(ViewUtils.dpToPx(context, 64))
        }

    private enum class AnimationState {
        TRANSFORM,
        LOADING,
        FADE
    }

    init {
        statefulAnimator.prepare(
            AnimationState.TRANSFORM,
            mapOf(
                AnimationState.TRANSFORM to TransformCircleAnimator(context, region, frameRate),
                AnimationState.LOADING to LoadingCircleAnimator(loadingCircleDrawable),
                AnimationState.FADE to FadeCircleAnimator(loadingCircleDrawable, region, frameRate)
            )
        )
    }

    override fun draw(canvas: Canvas) {
        statefulAnimator.draw(canvas)
    }

    override fun isStopped(): Boolean = super.isStopped()

    override fun nextFrame() {
        statefulAnimator.nextFrame()
    }

    /**
     * Only the LOADING animator is stopped, which just marks it stopped; the safe call covers the
     * lookup returning null.
     */
    override fun stop() {
        statefulAnimator.animator(AnimationState.LOADING)?.stop()
    }

    override fun updateRegion(newRegion: DetectedRegion) {
        statefulAnimator.updateRegion(newRegion)
    }
}
