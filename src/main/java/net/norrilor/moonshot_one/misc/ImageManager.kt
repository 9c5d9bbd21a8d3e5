/*
 * Manages JPEG images keyed by id in two stages. saveCache writes a new image under a random UUID
 * into the cache directory. Later, move copies the cached images named by contacts into encrypted
 * storage through Encrypt and then empties the cache. load reads whichever copy exists, checking
 * the cache first, while remove and removeAll delete stored images; the other helpers resize,
 * rotate and encode bitmaps.
 */
package net.norrilor.moonshot_one.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class ImageManager {
    companion object {
        fun clearCacheDir(context: Context, excludeImageIds: Set<String> = setOf()) {
            context.cacheDir.listFiles()
                    ?.filter { !it.isDirectory }
                    ?.filterNot { path -> excludeImageIds.any { path.absolutePath.contains(it) } }
                    ?.forEach { it.delete() }
        }

        fun imageToJpegBytes(bitmap: Bitmap): ByteArray {
            val baos = ByteArrayOutputStream()
            // Quality 70 here is lower than the 80 used by saveCache.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            val imageBytes: ByteArray = baos.toByteArray()
            return imageBytes
        }

        fun imageToBase64String(bitmap: Bitmap): String {
            val imageBytes = imageToJpegBytes(bitmap)
            return Base64.encodeToString(imageBytes, Base64.DEFAULT)
        }

        fun load(context: Context, imageId: String): Bitmap? {
            try {
                val file = "${context.cacheDir.absolutePath}/$imageId"
                val stream: InputStream
                // The cache copy wins, so an image that was saved but not yet moved can still be
                // loaded; otherwise Encrypt picks the plain or encrypted stored copy.
                if (File(file).exists()) {
                    stream = FileInputStream(File(file))
                } else {
                    stream = Encrypt.inputStream(context, imageId)
                }
                stream.use {
                    return BitmapFactory.decodeStream(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun move(context: Context, contacts: List<Contact>) {
            contacts.forEach { contact ->
                listOf(contact.imageID, contact.extImageID).filter { it.isNotEmpty() }.forEach { imageId ->
                    val file = "${context.cacheDir.absolutePath}/$imageId"
                    // A cached file missing for a listed id throws here, which aborts the loop and
                    // skips the final cache cleanup.
                    FileInputStream(File(file)).use { fin ->
                        Encrypt.outputStream(context, imageId).use { stream ->
                            fin.copyTo(stream)
                        }
                    }
                }
            }
            // Runs with no exclusions, so every file in the cache is deleted, including images
            // these contacts do not reference.
            clearCacheDir(context)
        }

        fun remove(context: Context, imageId: String) {
            // Empty ids are skipped, matching move, which treats an empty id field as having no
            // image.
            if (imageId.isEmpty()) {
                return
            }
            Encrypt.delete(context, imageId)
        }

        fun removeAll(context: Context) {
            // Deletes every named file in filesDir: plain copies, .enc copies and anything else
            // stored there.
            File(context.filesDir.absolutePath).listFiles()?.forEach { f ->
                if (f.name.isNotEmpty()) {
                    context.deleteFile(f.name)
                }
            }
        }

        fun resizeBitmap(bm: Bitmap, orientation: Int = 1): Bitmap {
            val width = bm.width
            val height = bm.height
            val scale: Float

            // Only downscales, bringing the longer side to 800: 1600x1200 gives scale 0.5 and an
            // 800x600 result, while 640x480 keeps scale 1.
            when {
                (width > 800) || (height > 800) -> scale = 800f / maxOf(width, height)
                else -> scale = 1f
            }

            val matrix = Matrix()
            matrix.postScale(scale, scale)

            // Takes EXIF orientation values; the default of 1 and any value not listed add no
            // rotation.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            }
            // The whole source is drawn through the matrix, so scaling happens before rotation,
            // and a 90 or 270 turn swaps the output width and height.
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        }

        @Throws(IOException::class)
        fun saveCache(context: Context, image: Bitmap): String {
            val imageId = UUID.randomUUID().toString()

            val file = "${context.cacheDir.path}/$imageId"

            val picStream = FileOutputStream(File(file))
            image.compress(Bitmap.CompressFormat.JPEG, 80, picStream)
            // The returned id is also the file name, which load and move later use to find this
            // image.
            picStream.close()

            return imageId
        }
    }
}
