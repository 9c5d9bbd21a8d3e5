package net.norrilor.moonshot_one.activity

import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.contactlist.ContactList

/**
 * The pseudo camera as the app registers it: its dummy card images go to the review screen as
 * a standard camera scan's do.
 */
class PseudoCameraScanActivity : PseudoCameraActivity() {

    override fun didGetImages(src: ArrayList<String>) {
        ContactList.items.clear()
        startActivity(ContactSenderActivity.createIntentFromCamera(this, src))
    }
}
