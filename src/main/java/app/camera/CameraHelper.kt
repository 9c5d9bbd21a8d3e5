/*
 * Chooses camera preview and picture sizes, sets the display orientation of the first back-facing
 * camera, reports silent ringer modes and picks an image rotation by device model. selectSizePair
 * sorts both size lists largest first and looks for an exact aspect match in both directions,
 * falling back to findPreviewSize, which calls findClosestSize with a growing ratio tolerance. The
 * back camera id, the model check and the rotation are each computed lazily once, then reused.
 */
package app.camera

import android.content.Context
import android.hardware.Camera
import android.media.AudioManager
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import com.welrerio.smartcapture.Rotation

/**
 * Camera and utils functions manager.
 */
object CameraHelper {

    private val nexusCheck by lazy { NexusCheck.check() }

    /**
     * Queries the camera service once, on the first call to setCameraDisplayOrientation; -1 means
     * no back-facing camera was found.
     */
    private val backCameraId by lazy { BackCameraFinder.findBackCamera() }

    /**
     * Rotation to use for camera images: 270 degrees on the Nexus 5X, 90 degrees elsewhere.
     *
     * @property orientation Proper orientation instance.
     */
    val orientation by lazy { OrientationFactory.create(this) }

    /** Finds the size closest to the given dimensions, widening the ratio tolerance until one matches. **/
    private fun findPreviewSize(sizes: List<Camera.Size>, width: Int, height: Int): Camera.Size {
        // Puts the longer side first so portrait and landscape requests match the same sizes, e.g.
        // 1080x1920 becomes 1920x1080.
        val (targetWidth, targetHeight) = Pair(maxOf(width, height), minOf(width, height))
        var ratioTolerance = 0.05f
        while (true) {
            val size = findClosestSize(sizes, targetWidth, targetHeight, ratioTolerance)
            if (size != null) {
                return size
            }
            // Each pass widens the accepted ratio band by 0.05; e.g. for a 1920x1080 target (ratio
            // about 1.78), a 640x480 size (1.33) can only be chosen once the tolerance exceeds
            // about 0.44.
            ratioTolerance += 0.05f
        }
    }

    /** Tries to find a camera size of the nearest target height and desired ratio.**/
    private fun findClosestSize(sizes: List<Camera.Size>, targetWidth: Int, targetHeight: Int,
                                ratioTolerance: Float): Camera.Size? {
        val targetRatio = targetWidth.toFloat() / targetHeight
        var optimalSize: Camera.Size? = null
        var minDiff = Float.MAX_VALUE
        sizes.forEach {
            val ratio = (it.width.toFloat() / it.height)
            if (Math.abs(ratio - targetRatio) <= ratioTolerance) {
                // Among sizes inside the ratio band, the one whose height is closest to the target
                // wins, and ties keep the earlier size.
                val heightDiff = Math.abs(it.height - targetHeight).toFloat()
                if (heightDiff < minDiff) {
                    optimalSize = it
                    minDiff = heightDiff
                }
            }
        }
        return optimalSize
    }

    /** Orders sizes by descending width, then by descending height. */
    private object SizeComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            // Arguments are swapped to sort in descending order, so firstOrNull later picks the
            // largest candidate.
            val widthCompare = rhs.width.compareTo(lhs.width)
            return if (widthCompare != 0) {
                widthCompare
            } else {
                rhs.height.compareTo(lhs.height)
            }
        }
    }

    /** Returns camera height/width ratio. */
    private val Camera.Size.ratio
        get() = height.toFloat() / width

    /**
     * Ratios closer than this count as the same aspect, e.g. 1920x1080 and 1280x720 both give
     * 0.5625, while 640x480 gives 0.75.
     */
    private const val ACCURACY = 0.001

    /** Returns true if aspects of two sizes match. */
    private fun isAspectEqual(aspectA: Float, aspectB: Float) =
            Math.abs(aspectA - aspectB) < ACCURACY

    /** Selects best combination between supported preview and picture sizes. */
    fun selectSizePair(
        supportedPreviews: List<Camera.Size>?, supportedPictures: List<Camera.Size>?,
        width: Int, height: Int
    ): Pair<Camera.Size, Camera.Size>? {

        // Without either list no pair can be formed; PreviewConfigurator then leaves the
        // parameters unchanged.
        if (supportedPreviews == null || supportedPictures == null) {
            return null
        }

        val previews = supportedPreviews.sortedWith(CameraHelper.SizeComparator)
        val pictures = supportedPictures.sortedWith(CameraHelper.SizeComparator)

        // Walks pictures from largest down and pairs the first picture that has any preview of the
        // same aspect with the largest such preview.
        val pictureToPreview: Pair<Camera.Size, Camera.Size>? =
            pictures.mapNotNull { picture ->
                previews.firstOrNull { isAspectEqual(it.ratio, picture.ratio) }
                    ?.let { Pair(it, picture) }
            }.firstOrNull()

        // Mirror search: the largest preview with any matching picture, paired with the largest
        // picture of that aspect.
        val previewToPicture: Pair<Camera.Size, Camera.Size>? =
            previews.mapNotNull { preview ->
                pictures.firstOrNull { isAspectEqual(it.ratio, preview.ratio) }
                    ?.let { Pair(preview, it) }
            }.firstOrNull()

        if (pictureToPreview != null && previewToPicture != null) {
            return listOf(pictureToPreview, previewToPicture)
                    .let {
                        // When both searches reach a picture of the same width, the pair with the
                        // wider preview wins; otherwise the pair with the wider picture wins.
                        if (pictureToPreview.second.width == previewToPicture.second.width) {
                            it.maxBy { it.first.width }
                        } else {
                            it.maxBy { it.second.width }
                        }
                    }
        }
        if (pictureToPreview != null) {
            return pictureToPreview
        }
        if (previewToPicture != null) {
            return previewToPicture
        }

        // No exact aspect match in either direction, so preview and picture are chosen separately
        // by nearest height and their aspects may differ.
        return Pair(
            findPreviewSize(supportedPreviews, width, height),
            findPreviewSize(supportedPictures, width, height))
    }

    /**
     * Returns true if user set silent or vibrate mode.
     */
    fun isSilentMode(context: Context): Boolean {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mode = audio.ringerMode
        return mode == AudioManager.RINGER_MODE_VIBRATE || mode == AudioManager.RINGER_MODE_SILENT
    }

    /** Sets device orientation to camera. **/
    fun setCameraDisplayOrientation(windowManager: WindowManager, camera: Camera) {
        if (backCameraId == -1) return
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(backCameraId, info)
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // For the back camera the sensor mounting angle is reduced by the display rotation, e.g.
        // sensor 90 with display rotated 90 gives 0, and display at 0 gives 90.
        val result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    private object BackCameraFinder {
        /** Returns back camera id, or -1 if there is none.**/
        fun findBackCamera(): Int {
            val numberOfCameras = Camera.getNumberOfCameras()
            // With zero cameras the range is empty and the method returns -1.
            val range = 0..numberOfCameras - 1
            range.forEach {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(it, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return it
                }
            }
            return -1
        }
    }

    private object NexusCheck {
        /** Checks if device is a Nexus 5X. */
        fun check(): Boolean = Build.BRAND == "google" && Build.MANUFACTURER == "LGE" && Build.MODEL == "Nexus 5X"
    }

    /**
     * Utility orientation factory.
     */
    private object OrientationFactory {
        /** Picks the rotation depending on the device. */
        fun create(cameraHelper: CameraHelper): Rotation {
            return if (cameraHelper.nexusCheck) {
                Rotation.CLOCK_WISE_270
            } else {
                Rotation.CLOCK_WISE_90
            }
        }
    }

}
