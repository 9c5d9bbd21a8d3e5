/*
 * Base class for contact senders; getInstance always returns the Salesforce subclass. Auth state
 * is re-read from the token preferences on every property access. name, removeAuth, execute and
 * openURL are no-ops here, and results go to callers through didExecute.
 */
package net.norrilor.moonshot_one.sender

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.norrilor.moonshot_one.activity.WebLoginActivity
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.sender.salesforce.SalesforceSender
import net.norrilor.moonshot_one.tokenPreference

open class ContactSender(val context: Context) {
    companion object {
        fun getInstance(context: Context): ContactSender {
            return SalesforceSender(context)
        }
    }

    open val name: String get() = ""
    /**
     * Counts as authenticated only when the stored access_token is non-empty.
     */
    val isAuthed: Boolean get() = !tokenPreference(context).getString("access_token", "").isNullOrEmpty()
    val instanceUrl: String? get() = tokenPreference(context).getString("instance_url", "")
    val infoName: String? get() = tokenPreference(context).getString("info_name", "")
    open fun removeAuth() {
    }

    var didExecute: ((ExecuteResult) -> Unit)? = null
    open fun execute(contacts: ArrayList<Contact>, force: Boolean) {
    }
    open fun openURL(url: Uri?) {
    }
    /**
     * Passes the redirect URL from a login result to openURL, or null when the intent or its extra
     * is absent.
     */
    fun openWithIntentResult(data: Intent?) {
        if (data?.hasExtra(WebLoginActivity.INTENT_REDIRECT_URL) == true) {
            this.openURL(Uri.parse(data.getStringExtra(WebLoginActivity.INTENT_REDIRECT_URL)))
        } else {
            this.openURL(null)
        }
    }
}
