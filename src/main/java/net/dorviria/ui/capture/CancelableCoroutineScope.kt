/*
 * Coroutine scope on the main dispatcher whose launched coroutines share one Job, so cancel stops
 * them all together.
 */
package net.dorviria.ui.capture

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class CancelableCoroutineScope : CoroutineScope {
  private val job = Job()

  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  fun cancel() {
    job.cancel()
  }
}
