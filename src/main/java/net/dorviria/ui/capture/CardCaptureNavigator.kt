/*
 * Lets a screen part enable or disable all camera controls together.
 */
package net.dorviria.ui.capture

interface CardCaptureNavigator {
  fun enableAllControl(enabled: Boolean)
}
