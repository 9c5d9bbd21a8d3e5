/*
 * Builds a detection result without looking at pixels: detect orients the frame's size by the
 * current rotation and returns the fixed region that detectRegion computes for that size, working
 * on the Default dispatcher.
 */
package app.telvavia.detection

import com.welrerio.smartcapture.DetectedRegion
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.Rotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ManualTelvaViaDetector {
    var rotation: Rotation = Rotation.CLOCK_WISE_0

    suspend fun detect(frame: FrameInput): DetectionResult = withContext(Dispatchers.Default) {
        // Quarter turns swap the sides: a 1920x1080 frame at CLOCK_WISE_90 becomes width 1080 and
        // height 1920, so detectRegion takes its portrait path directly.
        val (width, height) = when (rotation) {
            Rotation.CLOCK_WISE_0, Rotation.CLOCK_WISE_180 -> frame.width to frame.height
            Rotation.CLOCK_WISE_90, Rotation.CLOCK_WISE_270 -> frame.height to frame.width
        }
        val region = detectRegion(width, height)
        DetectionResult(width, height, region)
    }

    fun reset() {}

    class DetectionResult(override val width: Int, height: Int, region: DetectedRegion) : com.welrerio.smartcapture.DetectionResult {
        /**
         * Always exactly one region, which scaled reads as regions[0].
         */
        override val regions: List<DetectedRegion> = listOf(region)
        override fun scaled(width: Int, height: Int): DetectionResult = with(this) {
            DetectionResult(
                width = width,
                height = height,
                region = regions[0].scale(ratioAt(width, height))
            )
        }
    }
}
