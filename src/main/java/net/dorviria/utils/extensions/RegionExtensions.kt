/*
 * The circle diameter is 80% of the region's larger side, truncated, so 100 by 50 gives 80.
 */
package net.dorviria.utils.extensions

import com.welrerio.smartcapture.DetectedRegion

val DetectedRegion.circleSize: Int
    get() = (maxOf(width, height) * 0.8).toInt()
