package app.camera

import android.graphics.Point
import app.telvavia.detection.ManualTelvaViaDetector
import app.telvavia.detection.detectRegion
import com.welrerio.smartcapture.AutoTelvaViaDetector
import com.welrerio.smartcapture.DetectedRegion
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.Rotation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetectionRulesTest {
    private fun DetectedRegion.box() = listOf(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y, center.x, center.y, width, height)

    @Test
    fun manualRegionLeavesMarginsAboveAndBelowAndTurnsWithTheFrame() {
        // Portrait: 8% above, 22% below, a card-shaped region centred across.
        assertEquals(listOf(121, 153, 958, 1498, 539, 825, 837, 1345), detectRegion(1080, 1920).box())
        // Landscape frames get the portrait region turned a quarter.
        assertEquals(listOf(153, 122, 1498, 959, 825, 540, 1345, 837), detectRegion(1920, 1080).box())
        // The manual detector places it in the upright frame: a 90 degree camera swaps the sides.
        val detector = ManualTelvaViaDetector().apply { rotation = Rotation.CLOCK_WISE_90 }
        val result = runBlocking { detector.detect(FrameInput.fromPreview(ByteArray(0), 1920, 1080)) }
        assertEquals(1080, result.width)
        assertEquals(detectRegion(1080, 1920), result.regions.single())
    }

    @Test
    fun scalingFollowsTheWidthRatioForEveryValue() {
        // Detector results: each of the 12 ints of a region, sizes included, by target width / own width.
        val raw = intArrayOf(10, 20, 110, 20, 110, 80, 10, 80, 60, 50, 100, 60)
        val scaled = AutoTelvaViaDetector.Result(480, 640, raw).scaled(600, 800)
        assertEquals(600, scaled.width)
        assertEquals(listOf(12, 25, 137, 100, 75, 62, 125, 75), scaled.regions.single().box())
        // The manual result scales its single region the same way.
        val manual = ManualTelvaViaDetector.DetectionResult(1080, 1920, detectRegion(1080, 1920)).scaled(540, 960)
        assertEquals(540, manual.width)
        assertEquals(detectRegion(1080, 1920).scale(0.5f), manual.regions.single())
        assertEquals(Point(269, 412), manual.regions.single().center)
    }
}
