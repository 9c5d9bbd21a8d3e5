package net.dorviria.ui.capture

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Animatable

/**
 * run() from Runnable advances one frame. start and stop come from Animatable.
 */
interface CompatibleAnimationDrawable : Runnable, Animatable {
  fun draw(canvas: Canvas)

  fun selectDrawable(idx: Int): Boolean

  fun setBounds(bounds: Rect)

  fun getBounds(): Rect

  /**
   * Returns the number of frames in the animation.
   *
   * @return the number of frames in the animation
   */
  fun getNumberOfFrames(): Int

  /**
   * Returns the alpha value.
   *
   * @return the alpha value
   */
  fun getAlpha(): Int

  /**
   * Below API 23 the value takes effect only on the next draw.
   */
  fun setAlpha(alpha: Int)
}

/** Property forms of the accessors above, as the animators use them. */
var CompatibleAnimationDrawable.bounds: Rect
  get() = getBounds()
  set(value) = setBounds(value)

val CompatibleAnimationDrawable.numberOfFrames: Int
  get() = getNumberOfFrames()

var CompatibleAnimationDrawable.alpha: Int
  get() = getAlpha()
  set(value) = setAlpha(value)
