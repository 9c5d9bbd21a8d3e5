/*
 * Shared contract for a detection result: its width, its regions and a rescaled copy.
 */
package com.welrerio.smartcapture

interface DetectionResult {

  /**
   * For example, a target width of 1920 over a width of 480 gives 4.0.
   */
  fun ratioAt(width: Int, height: Int): Float {
    return width.toFloat() / this.width
  }

  val width: Int

  fun scaled(width: Int, height: Int): DetectionResult

  val regions: List<DetectedRegion>

}
