package net.norrilor.moonshot_one.contactSender

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.Contact

/**
 * OCRService calls back on OkHttp's thread: on the main thread the scanning overlay goes, the
 * recognized contacts join the list and an error shows in a dialog.
 */
fun ocrCallback(activity: ContactSenderActivity, scanMode: Analytics.ScanMode): (List<Contact>, String?) -> Unit =
    { contacts, error ->
        activity.runOnUiThread {
            activity.presenter.removeOverwrap()
            Analytics.log("work_ocr_cards", hashMapOf(
                "scanMode" to scanMode.rawValue,
                "count" to contacts.size.toString(),
                "success" to (error == null).toString()
            ))
            activity.viewModel.replaceContacts(ArrayList(ContactList.items + contacts))
            if (error != null && !activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.text_error_title))
                    .setMessage(error)
                    .setNegativeButton(activity.getString(R.string.close), errorDialogListener)
                    .show()
            }
        }
    }

/**
 * Asks for the permissions the app lacks and returns whether all of them are granted.
 */
private suspend fun requestPermissions(activity: ComponentActivity, permissions: Array<String>): Boolean {
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        return true
    }
    return suspendCancellableCoroutine { continuation ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions:" + permissions.joinToString(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            continuation.resume(result.isNotEmpty() && result.values.all { it })
        }
        launcher.launch(permissions)
    }
}

/**
 * Loads the location for the appendix once the location permission is granted.
 */
suspend fun currentLocation(activity: ContactSenderActivity) {
    if (requestPermissions(activity, activity.locationPermissions)) {
        activity.loadLocation()
    } else {
        activity.showPermissionErrorToast()
    }
}

/**
 * Saves the sent contacts to the phone's contacts, under the signed-in user's name, once the
 * permission to write them is granted.
 */
suspend fun saveContactsToDevice(activity: ContactSenderActivity, contacts: List<Contact>) {
    if (!requestPermissions(activity, activity.writeContactPermissions)) {
        activity.showPermissionErrorToast()
        return
    }
    val userName = activity.sender.infoName ?: ""
    withContext(Dispatchers.IO) {
        for (contact in contacts) {
            activity.saveDeviceContactUseCase.execute(userName, contact)
        }
    }
}

/**
 * Closing the screen (a discard confirmed, or nothing to discard) finishes it.
 */
fun tapCloseAction(activity: ContactSenderActivity): () -> Unit = {
    Analytics.log("action_close_contact_sender")
    activity.finish()
}

fun tapCloseDialogListener(actionCloseHandler: () -> Unit) =
    DialogInterface.OnClickListener { _, _ -> actionCloseHandler() }

val tapCloseCancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

val errorDialogListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
