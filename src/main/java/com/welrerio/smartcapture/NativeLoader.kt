package com.welrerio.smartcapture

internal object NativeLoader {

  /**
   * Call before any native method here, or those calls fail with UnsatisfiedLinkError.
   */
  fun load() {
    org.opencv.android.a.a()
    System.loadLibrary("smart-capture-lib")
  }
}
