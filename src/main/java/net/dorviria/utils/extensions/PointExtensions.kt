/*
 * Builds a square Rect of side size centered on a point.
 */
package net.dorviria.utils.extensions

import android.graphics.Point
import android.graphics.Rect

fun Point.toRect(size: Int) = run {
    // Odd sizes round down, so a size of 5 gives a 4-wide square.
    val half = size / 2
    Rect(x - half, y - half, x + half, y + half)
}
