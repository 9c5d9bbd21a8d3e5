/*
 * Reads the contact id and its origin from the intent, builds a view model for them through a
 * custom factory, and hands the views to a presenter that calls back through the Action methods.
 * Editing and image picking run as activity results: an edit reloads the contact and passes
 * RESULT_OK on to the caller, and a picked image goes to the view model. The sending origin hides
 * the save and resend buttons.
 */
package net.norrilor.moonshot_one.contactDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.CardZoomActivity
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.extensions.openImagePicker
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.repository.ContactRepository

/**
 * One contact's card and rows. Opened from the history, or from the send screen with "sender",
 * where changes stay with the contacts being sent.
 */
@AndroidEntryPoint
class ContactDetailActivity : Hilt_ContactDetailActivity(), ContactDetailPresenter.Action {

    @Inject
    lateinit var contactRepository: ContactRepository

    /**
     * Assumes the intent came from createIntent, which always adds the id; without it the first
     * access throws.
     */
    private val contactId: ContactId by lazy {
        intent.getParcelableExtra(CONTACT_ID)!!
    }

    /**
     * Any FROM other than "sender", including the default "history", counts as not sending.
     */
    private val isSending: Boolean by lazy {
        intent.getStringExtra(FROM) == "sender"
    }

    /**
     * On recreation ViewModelProvider returns the model it already holds, so the factory runs only
     * when none exists yet.
     */
    private val viewModel: ContactDetailViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ContactDetailViewModel(contactId, contactRepository, isSending, contentResolver) as T
        }).get(ContactDetailViewModel::class.java)
    }

    private lateinit var presenter: ContactDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The activity is passed twice; it is also the Action whose methods below receive the
        // presenter's requests.
        presenter = ContactDetailPresenter(findViewById(android.R.id.content), this, viewModel, this)

        findViewById<View>(R.id.exImage_attach_button).setOnClickListener {
            openImagePicker(REQUEST_IMAGE)
        }
        findViewById<View>(R.id.bt_edit).setOnClickListener {
            // The edit screen gets the same sending flag; its result is handled in
            // onActivityResult under REQUEST_EDIT.
            startActivityForResult(ContactEditActivity.createIntent(this, contactId, isSending), REQUEST_EDIT)
        }
        // A contact still being sent is neither saved to the phone nor uploaded again from here.
        if (isSending) {
            presenter.bt_save_device.visibility = View.GONE
            presenter.bt_resend.visibility = View.GONE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit or picker changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_EDIT -> {
                // The reload is launched, not awaited, so RESULT_OK is set before the new data
                // arrives.
                lifecycleScope.launch { viewModel.reloadContact() }
                // The caller re-reads its list when the detail returns RESULT_OK.
                setResult(Activity.RESULT_OK)
            }
            // A result without a URI is ignored.
            REQUEST_IMAGE -> data?.data?.let { viewModel.attachExtensionImage(it, this) }
        }
    }

    override fun zoomImage(fileName: String) {
        startActivity(CardZoomActivity.createIntent(this, fileName))
    }

    override fun openIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun addCardToDevice(contact: Contact) {
        startActivity(contact.createDeviceContactIntent())
    }

    override fun reUpload(contact: Contact) {
        // Resending goes through the send screen, with this one contact as its history list.
        startActivity(ContactSenderActivity.createIntentFromHistory(this, arrayListOf(contact)))
    }

    override fun removeExtensionImage() {
        viewModel.removeExtensionImage(this)
    }

    companion object {
        private const val CONTACT_ID = "CONTACT_ID"
        private const val FROM = "FROM"
        private const val REQUEST_EDIT = 1
        private const val REQUEST_IMAGE = 2

        /**
         * from defaults to "history"; pass "sender" to open the contact in sending mode.
         */
        fun createIntent(context: Context, contactId: ContactId, from: String = "history"): Intent {
            return Intent(context, ContactDetailActivity::class.java)
                .putExtra(CONTACT_ID, contactId)
                .putExtra(FROM, from)
        }
    }
}
