/*
 * Phantom reference that frees a native instance once its Kotlin wrapper is collected.
 */
package com.welrerio.smartcapture

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

class NativeObjectReference(
  referent: NativeObject,
  queue: ReferenceQueue<NativeObject>
) : PhantomReference<NativeObject>(referent, queue) {

  /**
   * Both pointers are copied here because a phantom reference's get always returns null, so the
   * referent cannot be read later.
   */
  private val finalizerPtr: Long = referent.finalizerPtr
  private val nativePtr: Long = referent.nativePtr

  private companion object {

    @JvmStatic
    external fun nativeFinalize(finalizerPtr: Long, nativePtr: Long)
  }

  fun release() {
    nativeFinalize(finalizerPtr, nativePtr)
  }
}
