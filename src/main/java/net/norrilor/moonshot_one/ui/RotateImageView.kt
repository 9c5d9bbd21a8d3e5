/*
 * Shows images in landscape, turning portrait bitmaps 270 degrees before display, whether they
 * come from a file or are set directly.
 */
package net.norrilor.moonshot_one.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.File

class RotateImageView : AppCompatImageView {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    fun bindFile(file: File) {
        // decodeFile yields null for an unreadable file, and that null is then shown as no image.
        setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
    }

    // Portrait bitmaps are rotated to landscape.
    override fun setImageBitmap(bm: Bitmap?) {
        // A null bitmap counts as 0x0, fails the portrait test and passes through as null.
        val height = bm?.height ?: 0
        val width = bm?.width ?: 0

        // A 1080x1920 bitmap becomes a new 1920x1080 one, while square and landscape bitmaps are
        // left as they are.
        val b = if (height > width) {
            run {
                val matrix = Matrix().apply {
                    postRotate(270f)
                }

                Bitmap.createBitmap(
                    bm!!,
                    0,
                    0,
                    width,
                    height,
                    matrix,
                    true
                )
            }
        } else bm

        super.setImageBitmap(b)
    }
}
