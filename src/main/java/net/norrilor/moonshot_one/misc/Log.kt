package net.norrilor.moonshot_one.misc

import android.util.Log

/**
 * Writes this text to the debug log.
 */
fun String.log() {
    Log.d("MoonShotOne", this)
}
