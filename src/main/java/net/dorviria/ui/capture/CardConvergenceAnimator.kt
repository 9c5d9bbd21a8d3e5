package net.dorviria.ui.capture

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

/**
 * Runs the animation of the captured cards gathering together, over views added to [parent].
 */
class CardConvergenceAnimator(
    private val parent: ViewGroup,
    private val animationViews: List<View>,
    private val animator: Animator
) {
    fun cancel() {
        animator.cancel()
    }

    fun removeAnimationViews() {
        animationViews.forEach { parent.removeView(it) }
    }
}
