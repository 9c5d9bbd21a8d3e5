/*
 * Shows a bitmap darkened by a translucent black layer drawn over a copy of it.
 */
package net.norrilor.moonshot_one.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CardPinchMaskView : AppCompatImageView {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    // Draws a translucent black overlay over a mutable copy of the bitmap.
    override fun setImageBitmap(bm: Bitmap?) {
        // Copying leaves the caller's bitmap untouched and yields a mutable bitmap that Canvas can
        // draw on, and a null input stays null and is passed on as is.
        val b = bm?.copy(bm.config, true)
        if (b != null) {
            val c = Canvas(b)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Alpha is 255 * 0.35 = 89.25, truncated to 89 out of 255.
                color = Color.argb((255 * 0.35).toInt(), 0, 0, 0)
            }

            c.drawRect(Rect(0, 0, b.width, b.height), p)
        }
        super.setImageBitmap(b)
    }
}
