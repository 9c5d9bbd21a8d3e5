/*
 * Robolectric tests of the camera capture screen. A shadow camera returns a chosen JPEG, and
 * synthetic NV21 preview frames of two cards drive detection. The tests check the circled regions,
 * focus requests, one shot at a time, failed shots, camera release and bulk mode. openCamera
 * starts ScanActivity, fakes the surface so CameraManager opens the camera, then takes that camera
 * out by reflection. Because the screen works through posted tasks, the helpers feed frames and
 * answer focus requests inside a polling loop that also advances the main looper.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.runBlocking
import net.dorviria.ui.capture.CameraActivity
import net.dorviria.ui.capture.RegionDisplayView
import net.norrilor.moonshot_one.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** The camera screen on Robolectric's camera: preview frames in, detection circles, shutter, cropped cards out. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraScanTest.PictureCamera::class])
class CameraScanTest {

    /** Robolectric's camera hands an empty JPEG to the picture callback; this one hands over [picture]. */
    @Implements(Camera::class)
    class PictureCamera : ShadowCamera() {
        /**
         * Robolectric injects the Camera that this shadow belongs to; it is passed on to the
         * picture callback.
         */
        @RealObject
        lateinit var real: Camera

        /**
         * Replaces ShadowCamera.takePicture: when failing is set it throws before counting, shots
         * counts the shots that start, and the JPEG callback fires now or is kept in held.
         */
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            if (failing) throw RuntimeException("takePicture failed")
            shots++
            shutter?.onShutter()
            // A held picture arrives only when the test calls [held].
            held = { jpeg?.onPictureTaken(picture, real) }
            // With holding set, the picture stays in flight, so a test can check what a second
            // takePicture does in the meantime.
            if (!holding) held!!()
        }

        @Implementation
        override fun setPreviewDisplay(holder: SurfaceHolder?) {
            // Records the camera before a possible failure, so a test can check that the camera
            // which failed to configure was released.
            configured = real
            if (failing) throw IOException("setPreviewDisplay failed")
            super.setPreviewDisplay(holder)
        }

        /**
         * Static state shared by the Robolectric-made shadow and the test; openCamera resets
         * failing, holding and shots, and the other fields carry over between tests.
         */
        companion object {
            var picture = ByteArray(0)
            var failing = false
            var holding = false
            var shots = 0
            var held: (() -> Unit)? = null
            var configured: Camera? = null
        }
    }

    /**
     * Collects the paths passed to didGetImages, so the tests can count and open the saved crops.
     */
    class ScanActivity : CameraActivity() {
        val images = CopyOnWriteArrayList<String>()
        override fun didGetImages(src: ArrayList<String>) {
            images.addAll(src)
        }
    }

    private lateinit var activity: ScanActivity
    private lateinit var camera: Camera
    /**
     * A getter, because camera is only assigned in openCamera.
     */
    private val shadow get() = Shadow.extract<PictureCamera>(camera)

    /** Two light cards on a dark table, as the back camera sees them (landscape sensor frame). */
    private fun scene(width: Int, height: Int, blurred: Boolean = false): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (blurred) return bitmap.apply { eraseColor(Color.GRAY) }
        val canvas = Canvas(bitmap)
        canvas.scale(width / 800f, height / 600f)
        canvas.drawColor(Color.rgb(30, 30, 35))
        val card = Paint().apply { color = Color.rgb(240, 240, 232) }
        val text = Paint().apply { color = Color.rgb(40, 40, 40); textSize = 18f }
        for ((x, y) in listOf(60f to 150f, 420f to 255f)) {
            canvas.drawRect(x, y, x + 320, y + 195, card)
            canvas.drawText("Jane Roe  +1 555 0100", x + 30, y + 60, text)
        }
        return bitmap
    }

    /**
     * Builds an NV21 frame in which the first w*h bytes are BT.601 luma per pixel and the
     * remaining w*h/2 bytes are chroma; for 640 x 480 that is 460800 bytes.
     */
    private fun nv21(bitmap: Bitmap): ByteArray {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        // Every byte starts at 128, which leaves the chroma neutral, with no colour.
        val out = ByteArray(w * h * 3 / 2) { 128.toByte() }
        pixels.forEachIndexed { i, c ->
            out[i] = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)).toInt().toByte()
        }
        return out
    }

    /**
     * Advances the main looper clock by 20 ms and runs whatever is due, including delayed tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Polls condition until a wall-clock deadline, running step, the looper and a 30 ms sleep
     * between checks; the test fails with "timed out" once the deadline has passed.
     */
    private fun waitUntil(seconds: Int, step: () -> Unit = {}, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            step()
            idle()
            Thread.sleep(30)
        }
    }

    /**
     * Reads the view's private circle list by reflection; it has one entry for each detected card.
     */
    private fun regions() = RegionDisplayView::class.java.getDeclaredField("detectionCircleList")
        .apply { isAccessible = true }
        .get(activity.findViewById(R.id.regionView)) as List<*>

    /**
     * A single 640 x 480 frame that is reused for every preview callback.
     */
    private val preview by lazy { nv21(scene(640, 480)) }
    private val shutter get() = activity.findViewById<View>(R.id.shutterButton)

    @Before
    fun openCamera() {
        // These static flags would otherwise carry over from the previous test.
        PictureCamera.failing = false
        PictureCamera.holding = false
        PictureCamera.shots = 0
        // Camera 0 faces back and has a 90 degree sensor, so frames are turned a quarter for the
        // portrait screen.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        idle()
        // The surface view handed itself to the camera manager once attached; its holder now reports the surface.
        val holder = shadowOf(activity.findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // A portrait surface of 480 x 640, which is the sensor's 640 x 480 turned.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640)
        idle()
        // CameraManager keeps the open camera in a private AtomicReference, and the test takes it
        // from there to drive the shadow.
        @Suppress("UNCHECKED_CAST")
        camera = (CameraManager::class.java.getDeclaredField("cameraRef").apply { isAccessible = true }
            .get(activity.cameraManager) as AtomicReference<Camera?>).get()!!
        // A shot returns an 800 x 600 JPEG of the same scene at quality 92.
        PictureCamera.picture = ByteArrayOutputStream().also { scene(800, 600).compress(Bitmap.CompressFormat.JPEG, 92, it) }.toByteArray()
    }

    /**
     * If the camera asked for focus, reports success to it; the returned Boolean says whether a
     * request was answered, which shoot uses to count focus runs.
     */
    private fun answerFocus(): Boolean = shadow.hasRequestedAutoFocus().also { if (it) shadow.invokeAutoFocusCallback(true, camera) }

    /** Feeds the preview until both cards are circled and the shutter is enabled. */
    private fun detectCards() {
        // Each step feeds a frame and answers focus, and waiting stops once two circles show and
        // the shutter is enabled, within 20 s.
        waitUntil(20, step = { shadow.invokePreviewCallback(preview); answerFocus() }) { regions().size == 2 && shutter.isEnabled }
    }

    /** Presses the shutter and answers the camera's focus run until the cropped cards reach didGetImages. */
    private fun shoot(count: Int): Int {
        var focusRuns = 0
        shutter.performClick()
        // Counts the focus requests answered until the expected number of crops has arrived.
        waitUntil(30, step = { if (answerFocus()) focusRuns++ }) { activity.images.size >= count }
        idle()
        return focusRuns
    }

    @Test
    fun previewFramesAreCircledAndTheShotSavesEachCardCropped() {
        // The preview size chosen is 640 x 480, the same size as the frames fed in.
        assertEquals(camera.Size(640, 480), camera.parameters.previewSize)
        detectCards()
        regions().map { (it as RegionDisplayView.DetectionCircle).region }.forEach {
            // The cards stand upright after the 90 degree turn: 195 x 320 on the sensor.
            assertEquals(320f / 195f, it.height.toFloat() / it.width, 0.08f)
        }

        // The camera focuses before the picture.
        assertTrue(shoot(2) > 0)
        assertEquals(2, activity.images.size)
        // Each crop has a long edge of 1500 px, is upright, and is card-coloured (red above 200) a
        // third of the way down its middle.
        for (path in activity.images) {
            val card = java.io.File(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            assertEquals(1500, max(card.width, card.height))
            assertEquals(320f / 195f, card.height.toFloat() / card.width, 0.08f)
            assertTrue(Color.red(card.getPixel(card.width / 2, card.height / 3)) > 200)
        }
        // Standard mode leaves the controls off: the screen moves on to the review.
        assertFalse(shutter.isEnabled)
    }

    @Test
    fun aShotWaitsForThePreviousPictureAndAFailedShotIsShownAndCanBeRetaken() {
        // One preview frame, then shots taken directly through cameraManager rather than with the
        // shutter button.
        shadow.invokePreviewCallback(preview)
        // Pictures are now held, so the first takePicture stays in flight.
        PictureCamera.holding = true
        runBlocking {
            activity.cameraManager.takePicture(false, null, 0)
            activity.cameraManager.takePicture(false, null, 0)
        }
        // Only one shot reached the camera while the first picture was still pending.
        assertEquals(1, PictureCamera.shots)
        // Delivering the held picture frees the camera for the next shot.
        PictureCamera.held!!()
        runBlocking { activity.cameraManager.takePicture(false, null, 0) }
        assertEquals(2, PictureCamera.shots)

        // Delivers the second held picture before the shutter path is tested.
        PictureCamera.held!!()
        detectCards()
        // From here on, takePicture throws.
        PictureCamera.failing = true
        shutter.performClick()
        waitUntil(10, step = { answerFocus() }) { ShadowToast.getTextOfLatestToast() != null }
        // The failure is shown as a toast, and the shutter is enabled again so the picture can be
        // retaken.
        assertEquals("The picture could not be taken.", ShadowToast.getTextOfLatestToast())
        assertTrue(shutter.isEnabled)
    }

    @Test
    fun aCameraThatFailsToConfigureIsReleased() {
        val holder = shadowOf(activity.findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder
        // The surface is destroyed and then created again while failing is set, so the reopened
        // camera's setPreviewDisplay throws.
        holder.callbacks.forEach { it.surfaceDestroyed(holder) }
        PictureCamera.failing = true
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        idle()
        // configured holds the camera whose setPreviewDisplay threw.
        assertTrue(Shadow.extract<PictureCamera>(PictureCamera.configured).isReleased)
    }

    @Test
    fun bulkModeRestartsThePreviewForTheNextCard() {
        // In bulk mode the screen stays open for more cards after a shot.
        activity.cameraManager.setBulkMode(true)
        detectCards()
        shoot(2)
        // After the shot the preview restarts and the shutter is enabled again; the same scene
        // then gives two more crops, four in all.
        waitUntil(5) { shadow.isPreviewing && shutter.isEnabled }
        detectCards()
        shoot(4)
        assertEquals(4, activity.images.size)
    }

    @Test
    fun blurredFramesRefocusTheCamera() {
        // The first sharpness score is the baseline and asks for focus.
        waitUntil(10, step = { shadow.invokePreviewCallback(preview) }) { shadow.hasRequestedAutoFocus() }
        // Answers the baseline focus request, so the check below can see whether a new request
        // follows.
        shadow.invokeAutoFocusCallback(true, camera)
        // Equally sharp frames keep the focus.
        val end = System.currentTimeMillis() + 2500
        waitUntil(5, step = { shadow.invokePreviewCallback(preview) }) { System.currentTimeMillis() > end }
        assertFalse(shadow.hasRequestedAutoFocus())
        // A frame below half the best score refocuses.
        val blurred = nv21(scene(640, 480, blurred = true))
        waitUntil(10, step = { shadow.invokePreviewCallback(blurred) }) { shadow.hasRequestedAutoFocus() }
    }
}
