/*
 * Loads an AnimationDrawable resource and hides it behind CompatibleAnimationDrawable, choosing
 * the implementation by platform level. On API 22 and lower, the returned object keeps alpha
 * itself and writes it into the drawable just before each draw. It also counts run calls so a
 * one-shot animation stops advancing at its last frame. On newer levels every call passes straight
 * through to the drawable.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import androidx.core.content.ContextCompat

object AnimationDrawableCompat {
  fun getAnimationDrawable(context: Context, resId: Int): CompatibleAnimationDrawable {
    // The cast throws if the resource is missing or is not an animation-list drawable.
    val animationDrawable = ContextCompat.getDrawable(context, resId) as AnimationDrawable

    return if (Build.VERSION.SDK_INT <= 22) {
      CompatibleAnimationDrawableImpl(animationDrawable)
    } else {
      AnimationDrawableWrapper(animationDrawable)
    }
  }

  private class AnimationDrawableWrapper(private var animationDrawable: AnimationDrawable)
    : CompatibleAnimationDrawable {

    override fun getAlpha(): Int = animationDrawable.alpha

    override fun getNumberOfFrames(): Int = animationDrawable.numberOfFrames

    override fun setBounds(bounds: Rect) {
      animationDrawable.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
      animationDrawable.draw(canvas)
    }

    override fun getBounds(): Rect = animationDrawable.bounds

    override fun isRunning() = animationDrawable.isRunning

    override fun run() {
      animationDrawable.run()
    }

    override fun selectDrawable(index: Int) = animationDrawable.selectDrawable(index)

    override fun setAlpha(alpha: Int) {
      animationDrawable.alpha = alpha
    }

    override fun start() {
      animationDrawable.start()
    }

    override fun stop() {
      animationDrawable.stop()
    }
  }

  /**
   * Counts frames advanced through run; stop resets the count to zero only when the drawable was
   * running, so a later start counts again from the first frame.
   */
  private class CompatibleAnimationDrawableImpl(
    private val animationDrawable: AnimationDrawable) : CompatibleAnimationDrawable {

    private var currentFrame = 0

    // Kept locally and applied to the drawable on each draw
    private var alpha: Int = 255

    override fun getAlpha(): Int = alpha

    override fun setAlpha(alpha: Int) {
      this.alpha = alpha
    }

    override fun setBounds(bounds: Rect) {
      animationDrawable.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
      animationDrawable.alpha = alpha
      animationDrawable.draw(canvas)
    }

    override fun getNumberOfFrames(): Int = animationDrawable.numberOfFrames

    override fun getBounds(): Rect = animationDrawable.bounds

    override fun isRunning() = animationDrawable.isRunning

    override fun run() {
      // With 5 frames and one-shot set, the first four run calls advance currentFrame from 0 to 4;
      // every later call returns here without touching the drawable.
      if (animationDrawable.isOneShot && currentFrame >= getNumberOfFrames() - 1) {
        return
      }

      currentFrame++
      animationDrawable.run()
    }

    override fun selectDrawable(index: Int) = animationDrawable.selectDrawable(index)

    override fun start() {
      animationDrawable.start()
    }

    override fun stop() {
      val running = isRunning()
      animationDrawable.stop()

      if (running) {
        currentFrame = 0
      }
    }
  }
}
