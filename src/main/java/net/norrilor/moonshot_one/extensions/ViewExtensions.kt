/*
 * View helpers: inflate a layout into a ViewGroup, load an image bitmap on the IO dispatcher, and
 * switch visibility between VISIBLE and GONE.
 */
package net.norrilor.moonshot_one.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.norrilor.moonshot_one.misc.ImageManager

/**
 * With attachToRoot true, LayoutInflater returns the parent rather than the inflated view.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

// Loads the bitmap off the main thread, then sets it on the main thread
suspend fun ImageView.loadImage(imageId: String) {
    withContext(Dispatchers.IO) {
        val bitmap = ImageManager.load(context, imageId)
        // The bitmap is set on the Main dispatcher because views must only be touched on the UI
        // thread.
        withContext(Dispatchers.Main) {
            setImageBitmap(bitmap)
        }
    }
}

fun TextView.setTextOrGone(text: String?) {
    this.text = text

    // Null and empty text both give GONE; the text is assigned either way.
    visibility = if (text.isNullOrEmpty()) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
