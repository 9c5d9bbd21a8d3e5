/*
 * Wraps a native image processor that scores blur and saves cropped images for detected regions.
 * Construction allocates the native instance, gives it the save directory and registers it for
 * cleanup. Both heavy calls run on Dispatchers.Default. Regions are sent to native as the same
 * flat 12-int layout that AutoTelvaViaDetector.Result parses.
 */
package com.welrerio.smartcapture

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ImageProcessor(
  registry: NativeObjectRegistry,
  saveDir: File
) : NativeObject {

  override val nativePtr: Long
  override val finalizerPtr: Long

  init {
    val nativePtr = nativeInit()
    // A zero pointer means native allocation failed.
    if (nativePtr != 0L) {
      this.nativePtr = nativePtr
    } else {
      throw RuntimeException("Failed to instantiate a native object.")
    }
    this.finalizerPtr = nativeGetFinalizerPtr()
    // Passed as an absolute path once, before any save call can use it.
    nativeSetSaveDir(this.nativePtr, saveDir.absolutePath)
    registry.add(this)
  }

  /**
   * Calculates a blur score of an image frame.
   */
  suspend fun calcBlurScore(inputFrame: FrameInput): Int {
    return withContext(Dispatchers.Default) {
      nativeCalcBlurScore(nativePtr, inputFrame.data, inputFrame.width, inputFrame.height)
    }
  }

  /**
   * The returned list holds whatever strings native reports for the saved images. By default the
   * long edge is 1500 and JPEG quality is 90.
   */
  suspend fun saveImagesExtractedByRegion(
    originalFrame: ByteArray,
    detectedRegions: DetectionResult,
    longEdgeSize: Float = 1500f,
    jpegQuality: Int = 90
  ): List<String> {
    return withContext(Dispatchers.Default) {
      nativeSaveImagesExtractedByRegion(nativePtr, originalFrame, toRawArray(detectedRegions),
          longEdgeSize, jpegQuality).toList()
    }
  }

  fun setRotation(angle: Rotation) {
    nativeSetRotation(nativePtr, angle.degrees)
  }

  /**
   * A detector Result already holds the native layout, so its rawArray is reused without copying.
   */
  private fun toRawArray(detectionResult: DetectionResult): IntArray {
    return when (detectionResult) {
      is AutoTelvaViaDetector.Result -> detectionResult.rawArray
      else -> detectionResult.regions
          .flatMap {
            // Other results are flattened in the order parseRegions reads: five x,y pairs, then
            // width and height.
            listOf(it.leftTop.x, it.leftTop.y, it.rightTop.x, it.rightTop.y,
                it.rightBottom.x, it.rightBottom.y, it.leftBottom.x, it.leftBottom.y,
                it.center.x, it.center.y, it.width, it.height)
          }
          .toIntArray()
    }
  }

  companion object {

    @JvmStatic
    private external fun nativeInit(): Long

    @JvmStatic
    private external fun nativeGetFinalizerPtr(): Long

    @JvmStatic
    private external fun nativeCalcBlurScore(
      nativePtr: Long,
      data: ByteArray,
      width: Int,
      height: Int
    ): Int

    @JvmStatic
    private external fun nativeSaveImagesExtractedByRegion(
      nativePtr: Long,
      originalFrame: ByteArray,
      detectedRegions: IntArray,
      longEdgeSize: Float,
      jpegQuality: Int
    ): Array<String>

    @JvmStatic
    private external fun nativeSetRotation(nativePtr: Long, degrees: Int)

    @JvmStatic
    private external fun nativeSetSaveDir(nativePtr: Long, dirPath: String)
  }
}
