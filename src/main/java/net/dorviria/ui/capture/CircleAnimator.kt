/*
 * Drawing contract for an animation tied to a detected region; isStopped defaults to false.
 */
package net.dorviria.ui.capture

import android.graphics.Canvas
import com.welrerio.smartcapture.DetectedRegion

interface CircleAnimator {
  fun draw(canvas: Canvas)

  fun nextFrame()

  fun stop()

  fun updateRegion(region: DetectedRegion)

  fun isStopped(): Boolean = false
}
