/*
 * Carries raw frame bytes with their pixel dimensions for the native detector and processor.
 */
package com.welrerio.smartcapture

class FrameInput(
  val data: ByteArray,
  val width: Int,
  val height: Int,
  @Suppress("unused") type: SourceType
) {

  enum class SourceType(@Suppress("unused") value: Int) {
    FROM_PREVIEW(0),
    FROM_PICTURE(1)
  }

  companion object {

    /**
     * Width and height are passed unchanged, with no checks against the data length.
     */
    fun fromPreview(data: ByteArray, width: Int, height: Int): FrameInput {
      return FrameInput(data, width, height, SourceType.FROM_PREVIEW)
    }
  }
}
