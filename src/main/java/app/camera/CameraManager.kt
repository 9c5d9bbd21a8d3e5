/*
 * Opens the back-facing camera when the attached surface is created, configures preview and
 * picture sizes when the surface changes, and releases the camera when the surface is destroyed.
 * Each preview frame is wrapped as a FrameInput and offered to the listener's frames channel. Two
 * atomic flags tie it together: previewing gates captures and taking gates focus requests.
 * Auto-focus requests pass one at a time through an actor, and takePicture focuses directly, so a
 * capture does not wait behind a queued focus request.
 */
package app.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import app.camera.AutoFocusManager.FocusController
import app.camera.FlashHelper.FlashMode
import com.welrerio.smartcapture.FrameInput
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

@Suppress("DEPRECATION")
class CameraManager(private val context: Context,
                    private val windowManager: WindowManager,
                    private val configurator: SurfaceConfigurator?) {

    /**
     * Set only by attach, which must run before any preview frame arrives, because previewCallback
     * reads it.
     */
    private lateinit var listener: CameraManagerListener
    private val cameraRef = AtomicReference<Camera?>()
    /**
     * True only from the first delivered preview frame until stopPreview, not from the
     * startPreview call.
     */
    private val previewing = AtomicBoolean(false)
    private val taking = AtomicBoolean(false)
    private var previewSize: Dimensions? = null
    private var focusController: FocusController? = null

    var isAutoFocusEnabled: Boolean = false
    private var flashMode: FlashMode? = null
    private var bulkMode = false

    fun setBulkMode(enabled: Boolean) {
        bulkMode = enabled
    }

    /** In bulk mode the camera stays on the capture screen, ready for the next card. */
    fun isReadyForNextCapture(): Boolean = bulkMode

    fun attach(surfaceView: SurfaceView, listener: CameraManagerListener,
               coroutineScope: CoroutineScope) {
        this.listener = listener
        surfaceView.holder.addCallback(SurfaceCallback(coroutineScope, listener))
    }


    /**
     * Returns false without focusing while a capture is running, unless the capture itself asks.
     * It also returns false when there is no controller, when focus throws, or when no answer
     * comes within the timeout.
     */
    private suspend fun doAutoFocus(forCapture: Boolean = false): Boolean {
        if (taking.get() && !forCapture) return false
        val timeoutMs = 5000L // 5 seconds timeout
        val controller = focusController ?: return false

        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine { continuation ->
                val isResumed = AtomicBoolean(false)
                try {
                    controller.startAutoFocus { success, _ ->
                        if (!isResumed.getAndSet(true)) {
                            continuation.resume(success)
                        }
                    }
                } catch (e: Throwable) {
                    if (!isResumed.getAndSet(true)) {
                        continuation.resume(false)
                    }
                }
            }
        } ?: false
    }


    // Handles auto-focus requests one at a time; each request carries the channel that receives the result.
    private val autoFocusChannel = GlobalScope.actor<SendChannel<in Boolean>>(Dispatchers.Default) {
        for (request in channel) {
            request.send(doAutoFocus())
        }
    }

    /**
     * The actor's mailbox uses the default rendezvous capacity, so offer succeeds only while the
     * actor is idle. A request made while another focus is running completes with false at once
     * instead of queuing.
     */
    fun requestAutoFocus(): Deferred<Boolean> = GlobalScope.async(Dispatchers.Default) {
        val channel = Channel<Boolean>()
        if (autoFocusChannel.offer(channel)) {
            channel.receive()
        } else {
            false
        }
    }

    private fun getShutterAction(): (() -> Unit)? {
        return if (CameraHelper.isSilentMode(context)) null else { {} }
    }

    private fun releaseCameraResources() {
        // Preview is stopped before the camera is released so the frame callback is detached
        // first. Failures from the focus and flash steps are swallowed so release still happens.
        stopPreview()


        try {
            focusController?.cancel()
            focusController = null
        } catch (e: RuntimeException) {
        }

        try {
            flashMode?.apply()
            flashMode = null
        } catch (e: RuntimeException) {
        }

        // getAndSet makes a second call, from a failed open followed by surfaceDestroyed, release
        // nothing.
        cameraRef.getAndSet(null)?.release()
        // A capture whose picture never arrived ends with the camera.
        taking.set(false)
    }

    private fun Camera.Size.toDimensions() = Dimensions(width, height)

    fun startPreviewWithCallback() {
        if (taking.get() || previewing.get()) return
        // Continuous frame delivery and the previewing flag wait for the first frame, so a capture
        // requested before the preview produces output returns without doing anything.
        cameraRef.get()?.setOneShotPreviewCallback { _, _ ->
            cameraRef.get()?.run {
                previewing.set(true)
                setPreviewCallback(previewCallback)
            }
        }
        cameraRef.get()?.startPreview()
    }

    fun stopPreview() {
        // A no-op when previewing is false.
        if (!previewing.get()) return
        cameraRef.get()?.apply {
            setPreviewCallback(null)
            stopPreview()
            previewing.set(false)
        }
    }

    suspend fun takePicture(autoFocus: Boolean,
                    pictureCallback: ((ByteArray, Camera) -> Unit)?,
                    timeout: Long) {
        // getAndSet claims the capture atomically, so only one of two concurrent calls passes.
        // Both calls return silently when preview is not running.
        if (!previewing.get() || taking.getAndSet(true)) return
        try {
            cameraRef.get()?.run {
                // The focus result is ignored, and the picture is taken even if focus failed or
                // timed out.
                if (autoFocus) doAutoFocus(true)
                if (timeout > 0) delay(timeout)
                // The flag is cleared when the picture arrives, so no second capture starts
                // while this one is still running.
                takePicture(getShutterAction(), null) { data, camera ->
                    taking.set(false)
                    pictureCallback?.invoke(data, camera)
                }
            } ?: throw IllegalStateException("Camera has not initialized")
        } catch (e: Throwable) {
            // Clears the flag for a missing camera or a cancelled delay, so later captures are not
            // blocked, then passes the error on.
            taking.set(false)
            throw e
        }
    }

    /**
     * A frame is dropped when no preview size is known yet, when fromPreview returns null, or when
     * the channel refuses the offer. offer never suspends the camera callback.
     */
    private val previewCallback: (ByteArray, Camera) -> Unit = { data: ByteArray, _: Camera ->
        previewSize?.run {
            FrameInput.fromPreview(data, width, height)?.apply {
                listener.frames.offer(this)
            }
        }
    }

    inner class SurfaceCallback(private val coroutineScope: CoroutineScope,
                                private val listener: CameraManagerListener) : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            cameraRef.get()?.also { camera ->
                stopPreview()
                // Falls back to a fresh PreviewConfigurator when none was supplied, then sizes it
                // to the new surface.
                val configs = (configurator ?: PreviewConfigurator()).apply {
                    setSurfaceWidth(width)
                    setSurfaceHeight(height)
                }.configure(camera.parameters)
                coroutineScope.launch {
                    listener.onPreviewSizes(configs.previewSize.toDimensions(),
                            configs.pictureSize.toDimensions())
                }
                // Stored before the preview restarts so the first frames are decoded with the new
                // width and height.
                previewSize = configs.previewSize.toDimensions()
                camera.parameters = configs
                startPreviewWithCallback()
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                // Camera.open() returns null when there is no back-facing camera, and that case is
                // raised as an IOException.
                // Stored before it is configured, so a failure below still releases it.
                Camera.open()?.apply {
                    // Runs first in the setup sequence, so every later failure leaves the camera
                    // reachable for release.
                    cameraRef.set(this)
                    setPreviewDisplay(holder)
                    CameraHelper.setCameraDisplayOrientation(windowManager, this)
                    configure(AutoFocusManager.createFocusConfigurator(),
                            FlashHelper.createOffFlashMode())
                    focusController = AutoFocusManager.createFocusController(this)
                    // Set only after the focus controller exists, so a failed open leaves the flag
                    // unchanged.
                    isAutoFocusEnabled = true
                    flashMode = FlashHelper.createFlashMode(this)
                } ?: throw IOException("No back-facing camera found.")
                coroutineScope.launch {
                    listener.onCameraReady()
                }
            } catch (e: Throwable) {
                // Release whatever was opened before the failure, then tell the listener through
                // onCameraOpenFailed.
                releaseCameraResources()
                // Runs after the camera is released, so the listener can safely try to open the
                // camera again.
                coroutineScope.launch {
                    listener.onCameraOpenFailed()
                }
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Releasing here frees the camera whenever the surface goes away, whether or not a
            // capture was in progress.
            releaseCameraResources()
        }
    }

    interface CameraManagerListener {
        suspend fun onCameraOpenFailed()
        /**
         * Fed with offer from the preview callback, so its capacity decides how many frames can
         * wait before new ones are dropped.
         */
        val frames: SendChannel<FrameInput>
        suspend fun onPreviewSizes(previewSize: Dimensions, pictureSize: Dimensions)
        suspend fun onCameraReady()
    }
}
