/*
 * Camera actions that fragments may trigger on the hosting screen.
 */
package net.dorviria.ui.capture

interface CameraOperator {
  fun startPreview()

  suspend fun autoFocus()

  suspend fun takePicture()
}
