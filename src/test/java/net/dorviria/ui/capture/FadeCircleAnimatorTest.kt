/*
 * Checks that FadeCircleAnimator stops after a fixed time at any frame rate. At 60, 30 and 24 fps
 * it is still running one frame before 22, 11 and 9 frames (about 0.37 s each), stops on that
 * frame and leaves the drawable's alpha at 0.
 */
package net.dorviria.ui.capture

import android.graphics.Rect
import app.telvavia.detection.detectRegion
import net.norrilor.moonshot_one.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FadeCircleAnimatorTest {
    @Test
    fun theFadeEndsOnceItsTimeIsUpAtAnyFrameRate() {
        for ((frameRate, frames) in listOf(60 to 22, 30 to 11, 24 to 9)) {
            // A fresh drawable for each rate, because the fade leaves the previous one at alpha 0.
            val drawable = AnimationDrawableCompat.getAnimationDrawable(RuntimeEnvironment.getApplication(), R.drawable.loading_circle_anim)
            drawable.bounds = Rect(0, 0, 64, 64)
            drawable.start()
            val fade = FadeCircleAnimator(drawable, detectRegion(1080, 1920), frameRate)
            repeat(frames - 1) { fade.nextFrame() }
            assertFalse(fade.isStopped())
            fade.nextFrame()
            assertTrue("$frameRate fps", fade.isStopped())
            assertEquals(0, drawable.alpha)
        }
    }
}
