/*
 * Robolectric tests of EightCameraSizeConfigurator. Each case sets the device memory class, writes
 * the camera's supported preview and picture sizes, gives the surface size and reads back the
 * chosen preview and picture sizes. The cases check the memory-dependent lower bound on the
 * picture's long edge and the preference for the screen's aspect ratio. They also check that an
 * IOException is thrown when no preview size shares a ratio with any picture size.
 */
package net.dorviria.device.smartCapture

import android.app.ActivityManager
import android.hardware.Camera
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EightCameraSizeConfiguratorTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun choose(memoryClass: Int, width: Int, height: Int, previews: String, pictures: String): Pair<String, String> {
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryClass(memoryClass)
        // Sizes go into the raw parameter strings, from which Camera.Parameters builds its
        // supported size lists.
        val parameters = Camera.open().parameters.apply {
            set("preview-size-values", previews)
            set("picture-size-values", pictures)
        }
        val chosen = EightCameraSizeConfigurator(context).apply {
            setSurfaceWidth(width)
            setSurfaceHeight(height)
        }.configure(parameters)
        return "${chosen.previewSize.width}x${chosen.previewSize.height}" to "${chosen.pictureSize.width}x${chosen.pictureSize.height}"
    }

    @Test
    fun picksTheSmallestPictureOverTheMemoryBoundWithAMatchingPreview() {
        val previews = "1920x1080,1440x1080,640x480"
        val pictures = "4000x3000,3264x2448,2592x1944,1600x1200"
        // Long edge of at least 900 * 3 px on a normal device: 4000x3000 is more than needed.
        assertEquals("1440x1080" to "3264x2448", choose(256, 1080, 1440, previews, pictures))
        // At 128 MB or less the bound is 600 * 3 px.
        assertEquals("1440x1080" to "2592x1944", choose(128, 1080, 1440, previews, pictures))
        // The screen's aspect ratio comes first among pairs of like sizes.
        assertEquals("1280x720" to "1920x1080", choose(256, 1080, 1920, "1280x720,960x720", "1920x1080,1600x1200"))
        // On a 4:3 screen the 4:3 pair, 960x720 with 1600x1200, wins over the 16:9 pair.
        assertEquals("960x720" to "1600x1200", choose(256, 1080, 1440, "1280x720,960x720", "1920x1080,1600x1200"))
    }

    @Test(expected = IOException::class)
    fun failsWhenNoPreviewSharesAPictureRatio() {
        // The only preview is 16:9 and the only picture is 4:3, so no pair matches.
        choose(256, 1080, 1920, "1920x1080", "1600x1200")
    }
}
