package app.camera

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs [block] in [context]. When [fps] is given, returns no sooner than
 * 1000 / [fps] milliseconds after the start, limiting repeated calls to that frame rate.
 */
suspend fun fpsLimited(context: CoroutineContext, fps: Float?, block: suspend () -> Unit) {
    // The delay runs alongside the block, e.g. fps 30 gives 33 ms; a null fps means no waiting.
    val timer = fps?.let { GlobalScope.launch(Dispatchers.Default, CoroutineStart.DEFAULT) { delay((1000 / it).toLong()) } }
    withContext(context) { block() }
    // Returns at once if the block already took longer than the frame time.
    timer?.join()
}
