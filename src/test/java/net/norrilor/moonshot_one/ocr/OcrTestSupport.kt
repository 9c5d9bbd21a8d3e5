package net.norrilor.moonshot_one.ocr

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A device starts WorkManager through the manifest's start-up provider together with the app and
 * has a validated connection; Robolectric creates providers on first use and reports an
 * unvalidated network, which OCRWorker's CONNECTED constraint waits for.
 */
fun startWorkManagerAsOnDevice(app: Application) {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    app.contentResolver.acquireContentProviderClient("${app.packageName}.androidx-startup")!!.close()
}

/** A white card with the lines in large black text, saved as a JPEG like a shot. */
fun cardImage(dir: File, name: String, vararg lines: String): File {
    val bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val paint = Paint().apply { color = Color.BLACK; textSize = 36f; isAntiAlias = true }
    lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 70f + i * 64f, paint) }
    return File(dir, "$name.jpg").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
}

/** Runs the main looper until the condition holds. */
fun waitUntil(seconds: Int, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
