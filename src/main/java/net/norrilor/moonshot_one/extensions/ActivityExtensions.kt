package net.norrilor.moonshot_one.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import net.norrilor.moonshot_one.R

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

/**
 * Tells that the Salesforce organization lacks the package the contacts are sent to.
 */
fun showSalesforceNotInstalled(activity: Activity) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.salesforce_not_installed_title)
        .setMessage(R.string.salesforce_not_installed_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * Tells that the user's permission set does not let them write the department field.
 */
fun showCheckPermissionSetDialog(activity: Activity) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.check_permission_set_title)
        .setMessage(R.string.check_permission_set_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
