/*
 * Tracks native wrappers so their native memory is freed after collection. add wraps each object
 * in a phantom reference tied to one queue. A background thread blocks on that queue, releases
 * each enqueued reference and drops it from the list. The list keeps the references themselves
 * reachable until they are processed.
 */
package com.welrerio.smartcapture

import java.lang.ref.ReferenceQueue
import java.util.LinkedList

interface NativeObjectRegistry {

  companion object {

    fun create(): NativeObjectRegistry {
      return NativeObjectRegistryImpl()
    }

    /**
     * Lazily built shared registry. Each create call makes a separate registry with its own
     * thread.
     */
    private val objects by lazy { create() }

    /** The registry shared by the whole app. */
    fun objects(): NativeObjectRegistry = objects

    private class NativeObjectRegistryImpl : NativeObjectRegistry {

      private val referenceQueue = ReferenceQueue<NativeObject>()

      private val references = LinkedList<NativeObjectReference>()

      private val finalizerRunnable = Runnable {
        try {
          while (true) {
            // remove blocks until a wrapper is collected. Only NativeObjectReference instances are
            // ever queued here.
            val reference = referenceQueue.remove() as NativeObjectReference
            reference.release()
            synchronized(references) { references.remove(reference) }
          }
        } catch (e: InterruptedException) {
          // An interrupt ends the loop and restores the interrupted flag.
          Thread.currentThread().interrupt()
        }
      }

      private val finalizerThread = Thread(finalizerRunnable).also {
        it.name = "NativeObjectFinalizerThread"
      }

      init {
        finalizerThread.start()
      }

      override fun add(obj: NativeObject) {
        val reference = NativeObjectReference(obj, referenceQueue)
        // Guarded because the finalizer thread removes from this list concurrently.
        synchronized(references) { references.add(reference) }
      }
    }
  }

  fun add(obj: NativeObject)
}
