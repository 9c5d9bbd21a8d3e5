/*
 * CameraViewModel drives a lazily built TelvaViaDetectingCameraManipulator and relays its listener
 * events to two receivers that are looked up on every event: the hosting activity gets
 * camera-open, size and ready events, and the fragment in R.id.container gets detection, capture
 * and save events. onStart has to run first, because it stores the count, attaches the listener
 * and resumes the manipulator. The other lifecycle methods then pass straight through to the
 * manipulator. When a receiver is absent, its events are dropped through safe calls.
 */
package net.dorviria.ui.capture

import android.view.SurfaceView
import androidx.databinding.BaseObservable
import androidx.fragment.app.FragmentActivity
import app.telvavia.detection.TelvaViaDetectingCameraManipulator
import app.telvavia.detection.DetectionMode
import app.telvavia.detection.SwitchableTelvaViaDetector
import app.camera.CameraManager
import app.camera.Dimensions
import com.welrerio.smartcapture.DetectionResult
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.ImageProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dorviria.utils.bindObservable
import net.norrilor.moonshot_one.R

class CameraViewModel(
        private val view: FragmentActivity,
        private val cameraManager: CameraManager,
        private val telvaViaDetector: SwitchableTelvaViaDetector,
        private val imageProcessor: ImageProcessor,
        internal val coroutineScope: CoroutineScope
) : BaseObservable() {
    var allControlEnabled: Boolean by bindObservable(false, 1)
    /**
     * Set to true in the finally block of onCameraReady, so it flips even if the activity's
     * handler throws. Nothing here sets it back to false.
     */
    internal val _isCameraReady = AtomicBoolean(false)
    /**
     * Reading this before onStart assigns it throws IllegalStateException.
     */
    private var maxCount: Int by Delegates.notNull()

    /**
     * Built on first access, which is normally onStart. It shares this view model's
     * coroutineScope.
     */
    private val cameraManipulator: TelvaViaDetectingCameraManipulator by lazy {
        TelvaViaDetectingCameraManipulator(
                cameraManager,
                telvaViaDetector,
                imageProcessor,
                coroutineScope
        )
    }

    private val callback: TelvaViaDetectingCameraManipulator.TelvaViaDetectingListener = object : TelvaViaDetectingCameraManipulator.TelvaViaDetectingListener {
        // Overwritten by every detection, so it holds only the latest result.
        var detectionResult: DetectionResult? = null

        override fun onCameraOpenFailed() {
            getCameraEventReceiver()?.onCameraOpenFailed(null)
        }

        override fun onCameraSizeDetected(previewSize: Dimensions, pictureSize: Dimensions) {
            getCameraEventReceiver()?.onCameraPreviewSizeDetected(previewSize, pictureSize)
        }

        override fun onCameraReady() {
            try {
                getCameraEventReceiver()?.onCameraReady()
            } finally {
                _isCameraReady.set(true)
            }
        }

        override fun onTelvaViaDetected(detectionMode: DetectionMode, result: DetectionResult) {
            detectionResult = result
            // The result is stored before the receiver is called. The stored value stays current
            // even when no fragment is present.
            getDetectionEventReceiver()?.onTelvaViaDetected(detectionMode, result)
        }

        override fun onFailedTakePicture() {
            getDetectionEventReceiver()?.onFailedTakePicture()
        }

        override suspend fun onPictureTaken(frame: FrameInput, processor: ImageProcessor, result: DetectionResult) {
            getDetectionEventReceiver()?.onPictureTaken(frame, processor, result)
        }

        // Waits for the receiver's save to finish, then returns true whether or not a receiver was
        // found.
        override suspend fun onSaveTelvaVia(frame: FrameInput, processor: ImageProcessor, result: DetectionResult, mode: DetectionMode): Boolean {
            getDetectionEventReceiver()?.onSaveTelvaViaImages(frame, processor, result, mode)
            return true
        }

        override suspend fun onTelvaViaSaved(saved: Boolean) {
            // Notified in the view model's scope, without waiting for the receiver
            getDetectionEventReceiver()?.let { receiver ->
                coroutineScope.launch {
                    receiver.onTelvaViaSaved(saved)
                }
            }
        }
    }

    /**
     * Returns null when the activity does not implement CameraEventReceiver.
     */
    internal fun getCameraEventReceiver(): CameraEventReceiver? {
        return (view as? CameraEventReceiver)
    }

    /**
     * Looked up on every call, so a fragment swapped into the container receives later events.
     * Returns null if the container is empty or its fragment is not a receiver.
     */
    internal fun getDetectionEventReceiver(): TelvaViaDetectionEventReceiver? {
        return view.supportFragmentManager.findFragmentById(R.id.container) as? CameraViewModel.TelvaViaDetectionEventReceiver
    }


    /**
     * The listener is attached before onResume so that callbacks raised while resuming have
     * somewhere to go.
     */
    fun onStart(count: Int) {
        maxCount = count
        cameraManipulator.listener = callback
        cameraManipulator.onResume()
    }

    fun onAttach(surfaceView: SurfaceView) {
        cameraManipulator.startPreview(surfaceView)
    }

    fun startPreview() {
        cameraManipulator.restartPreviewAfterCapture()
    }

    fun onPause() {
        cameraManipulator.pauseCamera()
    }

    fun onResume() {
        cameraManipulator.restartPreview()
    }

    /**
     * Starts focusing in coroutineScope and returns at once without waiting for focus to finish.
     */
    suspend fun autoFocus() {
        coroutineScope.launch {
            cameraManipulator.focusCamera()
        }
    }

    /**
     * On any failure it tells the detection receiver, then rethrows so the caller still sees the
     * error.
     */
    suspend fun takePicture() {
        try {
            cameraManipulator.takePicture()
        } catch (e: Throwable) {
            getDetectionEventReceiver()?.onFailedTakePicture()
            throw e
        }
    }
    /**
     * The lazy instance is never rebuilt, so any call after this one reaches the released
     * manipulator.
     */
    fun onDestroy() {
        cameraManipulator.release()
    }

    interface TelvaViaDetectionEventReceiver {
        suspend fun onTelvaViaSaved(saved: Boolean)
        fun onTelvaViaDetected(detectionMode: DetectionMode, result: DetectionResult)
        fun onFailedTakePicture()
        suspend fun onSaveTelvaViaImages(frame: FrameInput, processor: ImageProcessor, result: DetectionResult, mode: DetectionMode)
        suspend fun onPictureTaken(frame: FrameInput, processor: ImageProcessor, result: DetectionResult)
    }

    interface CameraEventReceiver {
        fun onCameraOpenFailed(throwable: Throwable?)
        fun onCameraReady()
        fun onCameraPreviewSizeDetected(previewSize: Dimensions, pictureSize: Dimensions)
    }
}
