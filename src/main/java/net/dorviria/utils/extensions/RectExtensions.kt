/*
 * Helpers that build a square Rect around a center point and read a Rect's center.
 */
package net.dorviria.utils.extensions

import android.graphics.Point
import android.graphics.Rect

fun Rect.createRect(x: Int, y: Int, size: Int): Rect {
    val s = size / 2
    return Rect(x - s, y - s, x + s, y + s)
}

val Rect.center: Point
    get() = Point(centerX(), centerY())
