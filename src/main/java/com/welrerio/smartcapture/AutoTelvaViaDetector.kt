/*
 * Wraps a native detector that finds TelvaVia regions in camera frames. Construction allocates the
 * native instance and registers it, so it is freed after this wrapper is collected. Setting
 * rotation or minLongEdgeRatio is forwarded to the native side. detect runs the native pass on
 * Dispatchers.Default and wraps the flat int output in a Result, which parses regions and can
 * rescale them. resetDetectedInfo clears state the native side keeps across frames.
 */
package com.welrerio.smartcapture

import android.graphics.Point
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoTelvaViaDetector(
  registry: NativeObjectRegistry
) : NativeObject {

  override val nativePtr: Long

  override val finalizerPtr: Long

  /**
   * Kept in a Kotlin field because detect reads it to pick the result dimensions. The initializer
   * skips the setter, so native receives a rotation only on the first assignment.
   */
  var rotation: Rotation = Rotation.CLOCK_WISE_0
    set(value) {
      field = value
      nativeSetRotation(nativePtr, value.degrees)
    }

  /**
   * Has no backing field, so every read and write crosses JNI.
   */
  var minLongEdgeRatio: Float
    get() = nativeGetMinLongEdgeRatio(nativePtr)
    set(value) {
      nativeSetMinLongEdgeRatio(nativePtr, value)
    }

  init {
    val nativePtr = nativeInit()
    // A zero pointer means native allocation failed, and construction aborts before anything is
    // registered.
    if (nativePtr != 0L) {
      this.nativePtr = nativePtr
    } else {
      throw RuntimeException("Failed to instantiate a native object.")
    }
    this.finalizerPtr = nativeGetFinalizerPtr()
    // Registered last because NativeObjectReference copies both pointers when it is built, so they
    // must already be set.
    registry.add(this)
  }

  /**
   * Detects TelvaVia candidate regions from an image frame.
   */
  suspend fun detect(inputFrame: FrameInput): DetectionResult {
    return withContext(Dispatchers.Default) {
      val resultArray = nativeProcess(nativePtr, inputFrame.data, inputFrame.width, inputFrame.height)
      val resultWidth: Int
      val resultHeight: Int
      // A 90 or 270 turn swaps the axes. For example, a 640x480 frame at 90 gives a 480x640
      // result.
      when (rotation) {
        Rotation.CLOCK_WISE_0, Rotation.CLOCK_WISE_180 -> {
          resultWidth = inputFrame.width
          resultHeight = inputFrame.height
        }
        Rotation.CLOCK_WISE_90, Rotation.CLOCK_WISE_270 -> {
          resultWidth = inputFrame.height
          resultHeight = inputFrame.width
        }
      }
      Result(resultWidth, resultHeight, resultArray)
    }
  }

  /**
   * Forgets over-time detection circumstances.
   */
  fun resetDetectedInfo() {
    nativeResetDetectedInfo(nativePtr)
  }

  /**
   * Only width is kept as a property, and the height argument is not stored.
   */
  class Result(
    override val width: Int,
    height: Int,
    val rawArray: IntArray
  ) : DetectionResult {

    /**
     * The array is parsed once, when the Result is constructed.
     */
    override val regions: List<DetectedRegion> = parseRegions(rawArray)

    private fun parseRegions(input: IntArray): List<DetectedRegion> {
      val outputSize = 12
      val regions = ArrayList<DetectedRegion>()
      // Each region takes 12 ints: x,y for leftTop, rightTop, rightBottom, leftBottom and center,
      // then width and height. For example, 24 ints yield two regions, and an empty array yields
      // none.
      for (i in 0 until input.size step outputSize) {
        regions.add(DetectedRegion(
            Point(input[0 + i], input[1 + i]),
            Point(input[2 + i], input[3 + i]),
            Point(input[4 + i], input[5 + i]),
            Point(input[6 + i], input[7 + i]),
            Point(input[8 + i], input[9 + i]),
            input[10 + i],
            input[11 + i]
        ))
      }
      return regions
    }

    override fun scaled(width: Int, height: Int): DetectionResult {
      // The ratio comes from width alone. Scaling a 480-wide result to 960 gives 2.0, so every
      // int, including each region's width and height, is doubled and truncated.
      val ratio = ratioAt(width, height)
      return Result(width, height, rawArray.map { (ratio * it).toInt() }.toIntArray())
    }
  }

  private companion object {

    @JvmStatic
    external fun nativeInit(): Long

    @JvmStatic
    external fun nativeGetFinalizerPtr(): Long

    @JvmStatic
    external fun nativeProcess(nativePtr: Long, data: ByteArray, width: Int, height: Int): IntArray

    @JvmStatic
    external fun nativeResetDetectedInfo(nativePtr: Long)

    @JvmStatic
    external fun nativeSetRotation(nativePtr: Long, rotation: Int)

    @JvmStatic
    external fun nativeGetMinLongEdgeRatio(nativePtr: Long): Float

    @JvmStatic
    external fun nativeSetMinLongEdgeRatio(nativePtr: Long, ratio: Float)
  }
}
