/*
 * Pairs a native instance pointer with the pointer used to free it.
 */
package com.welrerio.smartcapture

interface NativeObject {

  val nativePtr: Long

  val finalizerPtr: Long
}
