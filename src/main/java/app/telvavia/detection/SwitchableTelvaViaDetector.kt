/*
 * Routes each frame to the automatic or manual detector by the given DetectionMode and keeps both
 * in step: rotation and reset reach both, while zoom maps onto the automatic detector's
 * minLongEdgeRatio only.
 */
package app.telvavia.detection

import com.welrerio.smartcapture.AutoTelvaViaDetector
import com.welrerio.smartcapture.DetectionResult
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.Rotation

class SwitchableTelvaViaDetector(private val autoTelvaViaDetector: AutoTelvaViaDetector, private val manualTelvaViaDetector: ManualTelvaViaDetector) {
    suspend fun detect(mode: DetectionMode, frame: FrameInput): DetectionResult {
        return when (mode) {
            DetectionMode.AUTO -> autoTelvaViaDetector.detect(frame)
            DetectionMode.MANUAL -> manualTelvaViaDetector.detect(frame)
        }
    }

    /**
     * Manual mode ignores zoom; its region depends only on frame size and rotation.
     */
    var zoom: Float
        set(value) {
            autoTelvaViaDetector.minLongEdgeRatio = value
        }
        get() = autoTelvaViaDetector.minLongEdgeRatio

    fun reset() {
        autoTelvaViaDetector.resetDetectedInfo()
        manualTelvaViaDetector.reset()
    }

    fun setRotation(angle: Rotation) {
        autoTelvaViaDetector.rotation = angle
        manualTelvaViaDetector.rotation = angle
    }
}
