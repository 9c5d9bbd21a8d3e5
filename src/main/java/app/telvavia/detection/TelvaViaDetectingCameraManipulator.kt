/*
 * Turns camera preview frames into detection results, focus requests and saved pictures. Frames
 * arrive through the camera listener's frames channel and are stored as the current card. Each one
 * is also offered to two zero-capacity actors: detection under fpsLimited at 5 fps and blur
 * scoring at 1 fps. A frame that arrives while an actor is busy is dropped for that actor.
 * Detection results are kept and forwarded to the listener on Main, and falling blur scores
 * trigger autofocus. takePicture pairs the captured bytes with the latest frame and result, so
 * startPreview must run first so that onPreviewSizes records the picture size.
 */
package app.telvavia.detection

import android.view.SurfaceView
import app.camera.CameraHelper
import app.camera.CameraManager
import app.camera.Dimensions
import app.camera.fpsLimited
import com.welrerio.smartcapture.DetectionResult
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.ImageProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

class TelvaViaDetectingCameraManipulator(
    private val cameraManager: CameraManager,
    private val telvaViaDetector: SwitchableTelvaViaDetector,
    private val imageProcessor: ImageProcessor,
    private val coroutineScope: CoroutineScope
) {
    var listener: TelvaViaDetectingListener? = null

    private var pictureSize: Dimensions? = null
    var detectionMode = DetectionMode.AUTO
        private set
    private var currentCard: FrameInput? = null
    private var lastDetectionResult: DetectionResult? = null

    /**
     * -1 means no score has been seen yet, so the first score always requests autofocus.
     */
    private var bestBlurScore = -1

    private val telvaViaDetectionActor = coroutineScope.actor<FrameInput>(Dispatchers.Default, capacity = 0) {
        for (frame in channel) {
            fpsLimited(coroutineContext, fps = 5f) {
                // The mode is read once so that detect and dispatch get the same value.
                val detectionMode = detectionMode
                dispatchTelvaViaDetected(
                    detectionMode,
                    telvaViaDetector.detect(detectionMode, frame)
                )
            }
        }
    }

    private val blurDetectionActor =
        coroutineScope.actor<FrameInput>(Dispatchers.Default, capacity = 0) {
            for (frame in channel) {
                fpsLimited(
                    coroutineContext,
                    fps = 1f
                ) {
                    updateBlurScore(imageProcessor.calcBlurScore(frame))
                }
            }
        }

    /**
     * Stores the result before posting it, so processPicture can use it even before the listener
     * has run on Main.
     */
    private fun dispatchTelvaViaDetected(
        mode: DetectionMode,
        result: DetectionResult
    ) {
        lastDetectionResult = result
        coroutineScope.launch(Dispatchers.Main) {
            listener?.onTelvaViaDetected(mode, result)
        }
    }

    private fun updateBlurScore(blurScore: Int) {
        // Refocus when the score falls below half of the best score seen so far
        if (bestBlurScore < 0 || blurScore < (bestBlurScore * 0.5f).toInt()) {
            cameraManager.requestAutoFocus()
        }
        bestBlurScore = maxOf(bestBlurScore, blurScore)
    }

    private fun updateCurrentCard(currentCard: FrameInput) {
        this.currentCard = currentCard
        // offer fails at once when the actor is not waiting to receive, so busy actors skip frames
        // instead of queueing them.
        telvaViaDetectionActor.offer(currentCard)
        blurDetectionActor.offer(currentCard)
    }

    /**
     * Returns false when there is no frame yet, no result yet, or a result with no regions;
     * takePicture then calls onFailedTakePicture.
     */
    internal suspend fun processPicture(data: ByteArray): Boolean {
        val currentCard = currentCard ?: return false
        val currentResult = lastDetectionResult ?: return false

        if (currentResult.regions.isEmpty()) {
            return false
        }

        // This runs alongside the save below and is not awaited, so the two listener calls may
        // overlap.
        coroutineScope.launch(Dispatchers.Default) {
            listener?.onPictureTaken(currentCard, imageProcessor, currentResult)
        }
        // A missing picture size reports failure through onTelvaViaSaved, while this method still
        // returns true.
        val success = coroutineScope.async(Dispatchers.Default) {
            val pictureSize = pictureSize ?: return@async false
            // Maps the preview-based result onto the picture's dimensions, passing height before
            // width.
            val scaledResult = currentResult.scaled(pictureSize.height, pictureSize.width)
            val frameInputPhoto = FrameInput(
                data,
                pictureSize.width,
                pictureSize.height,
                FrameInput.SourceType.FROM_PICTURE
            )
            // Uses the listener's answer, or counts the save as a success when no listener is set.
            return@async listener?.onSaveTelvaVia(
                frameInputPhoto,
                imageProcessor,
                scaledResult,
                detectionMode
            ) ?: true
        }.await()

        coroutineScope.launch(Dispatchers.Main) {
            listener?.onTelvaViaSaved(success)
        }
        return true
    }

    private val cameraManagerListener = object : CameraManager.CameraManagerListener {
        // The preview is still started after an open failure, before the listener is told.
        override suspend fun onCameraOpenFailed() {
            cameraManager.startPreviewWithCallback()
            listener?.onCameraOpenFailed()
        }

        // Forwards each preview frame to updateCurrentCard in arrival order on Default.
        private val previewActor =
            coroutineScope.actor<FrameInput>(Dispatchers.Default, capacity = 0) {
                for (card in channel) {
                    updateCurrentCard(card)
                }
            }

        override val frames: SendChannel<FrameInput>
            get() = previewActor

        override suspend fun onPreviewSizes(previewSize: Dimensions, pictureSize: Dimensions) {
            this@TelvaViaDetectingCameraManipulator.pictureSize = pictureSize
            // Float.MIN_VALUE marks the zoom as unset, so a value set by the listener during
            // onCameraSizeDetected can be detected.
            telvaViaDetector.zoom = Float.MIN_VALUE
            try {
                listener?.onCameraSizeDetected(previewSize = previewSize, pictureSize = pictureSize)
            } finally {
                // Use a default zoom when the listener did not set one
                if (telvaViaDetector.zoom == Float.MIN_VALUE) {
                    // Runs from finally, so a default is applied even if the listener throws. For
                    // example, a picture width of 1800 gives a zoom of 0.5.
                    telvaViaDetector.zoom = 900f / pictureSize.width
                }
            }
        }

        override suspend fun onCameraReady() {
            listener?.onCameraReady()
        }

        // Closing the channel ends the preview actor's loop after any pending frame.
        fun close() {
            previewActor.close()
        }
    }

    fun startPreview(surfaceView: SurfaceView) =
        cameraManager.attach(surfaceView, cameraManagerListener, coroutineScope)

    fun onResume() {

    }

    /**
     * Closes the preview channel and both worker actors, after which no further frames are
     * processed.
     */
    fun release() {
        cameraManagerListener.close()
        telvaViaDetectionActor.close()
        blurDetectionActor.close()
    }

    fun pauseCamera() {
        cameraManager.stopPreview()
    }

    suspend fun takePicture() {
        // Inside the capture callback, the preview is stopped before processing. The finally block
        // restarts it only when autofocus is enabled, even if processing throws.
        cameraManager.takePicture(true, { data, _ ->
            coroutineScope.launch(Dispatchers.Main) {
                try {
                    cameraManager.stopPreview()
                    val success = processPicture(data)
                    if (!success) {
                        listener?.onFailedTakePicture()
                    }
                } finally {
                    if (cameraManager.isAutoFocusEnabled) {
                        cameraManager.startPreviewWithCallback()
                    }
                }
            }
        }, 500)
    }

    fun restartPreview() {
        cameraManager.startPreviewWithCallback()
    }

    fun restartPreviewAfterCapture() {
        cameraManager.startPreviewWithCallback()
    }

    suspend fun focusCamera() {
        // Suspends until the autofocus request's deferred result completes.
        cameraManager.requestAutoFocus().await()
    }

    init {
        // Both the image processor and the detector get the same orientation when the object is
        // built, before any frame arrives.
        CameraHelper.let { cameraHelper ->
            imageProcessor.setRotation(cameraHelper.orientation)
            telvaViaDetector.setRotation(cameraHelper.orientation)
        }
    }

    /**
     * onTelvaViaDetected, onFailedTakePicture, onCameraOpenFailed and onTelvaViaSaved are called
     * from coroutines on Main, while onPictureTaken and onSaveTelvaVia run on Default.
     */
    interface TelvaViaDetectingListener {
        fun onCameraSizeDetected(previewSize: Dimensions, pictureSize: Dimensions)
        fun onFailedTakePicture()
        suspend fun onPictureTaken(
            frame: FrameInput,
            imageProcessor: ImageProcessor,
            result: DetectionResult
        )

        suspend fun onSaveTelvaVia(
            frame: FrameInput,
            imageProcessor: ImageProcessor,
            result: DetectionResult,
            detectionMode: DetectionMode
        ) : Boolean
        fun onTelvaViaDetected(mode: DetectionMode, result: DetectionResult)
        fun onCameraReady()
        suspend fun onTelvaViaSaved(success: Boolean)
        fun onCameraOpenFailed()
    }
}
