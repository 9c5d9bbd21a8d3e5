package net.norrilor.moonshot_one.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri

fun Activity.openImagePicker(requestCode: Int) {
    // The action is replaced with ACTION_GET_CONTENT below, so the chooser is sent a GET_CONTENT
    // intent. The result comes back under requestCode.
    startActivityForResult(Intent.createChooser(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        type = "image/*"
        action = Intent.ACTION_GET_CONTENT
    }, "Select"), requestCode)
}

fun Activity.openUrl(url: Uri) {
    startActivity(Intent(Intent.ACTION_VIEW, url))
}

/**
 * resourceId is a string resource holding the URL.
 */
fun Activity.openUrlResource(resourceId: Int) {
    openUrl(Uri.parse(getString(resourceId)))
}
