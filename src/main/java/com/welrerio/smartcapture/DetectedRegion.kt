/*
 * Holds one detected region's four corners, center and size, with value equality and a scaled
 * copy.
 */
package com.welrerio.smartcapture

import android.graphics.Point

class DetectedRegion(
  val leftTop: Point,
  val rightTop: Point,
  val rightBottom: Point,
  val leftBottom: Point,
  val center: Point,
  val width: Int,
  val height: Int
) {

  /**
   * Scales both coordinates and truncates toward zero, so (101,51) times 0.5 gives (50,25).
   */
  private operator fun Point.times(ratio: Float) = Point((x * ratio).toInt(), (y * ratio).toInt())

  fun scale(ratio: Float): DetectedRegion {
    // Returns a new region and leaves this one unchanged. Width and height are truncated the same
    // way as the points.
    return DetectedRegion(leftTop.times(ratio), rightTop.times(ratio),
        rightBottom.times(ratio), leftBottom.times(ratio), center.times(ratio),
        (width * ratio).toInt(), (height * ratio).toInt())
  }

  /**
   * Compares every field, relying on Point equality for the five points.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DetectedRegion) return false
    if (leftTop != other.leftTop) return false
    if (rightTop != other.rightTop) return false
    if (rightBottom != other.rightBottom) return false
    if (leftBottom != other.leftBottom) return false
    if (center != other.center) return false
    if (width != other.width) return false
    if (height != other.height) return false
    return true
  }

  /**
   * Combines the same seven fields that equals compares, so equal regions hash alike.
   */
  override fun hashCode(): Int {
    var result = leftTop.hashCode()
    result = 31 * result + rightTop.hashCode()
    result = 31 * result + rightBottom.hashCode()
    result = 31 * result + leftBottom.hashCode()
    result = 31 * result + center.hashCode()
    result = 31 * result + width
    result = 31 * result + height
    return result
  }

  override fun toString(): String {
    return "Region(leftTop=$leftTop, rightTop=$rightTop, rightBottom=$rightBottom, leftBottom=$leftBottom, center=$center, width=$width, height=$height)"
  }
}
