/*
 * Intent extra readers that either fail with the key in the message or fall back to a default.
 */
package net.norrilor.moonshot_one.extensions

import android.content.Intent

fun Intent.getStringOrThrow(key: String): String = checkNotNull(getStringExtra(key)) { "key = $key" }

fun Intent.getBooleanOrThrow(key: String): Boolean = if (hasExtra(key)) {
    // If the key holds a non-Boolean value, this returns the default true.
    getBooleanExtra(key, true)
} else {
    throw IllegalStateException("key = $key")
}

fun Intent.getStringOrDefault(key: String, defaultValue: String = ""): String = getStringExtra(key) ?: defaultValue
