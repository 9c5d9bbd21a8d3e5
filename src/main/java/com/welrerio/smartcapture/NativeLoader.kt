/*
 * Initializes OpenCV, then loads the smart-capture-lib native library, in that order.
 */
package com.welrerio.smartcapture

internal object NativeLoader {

  fun load() {
    org.opencv.android.OpenCVLoader.initDebug()
    System.loadLibrary("smart-capture-lib")
  }
}
