/*
 * Edits one stored contact, identified by a ContactId and a sending flag passed in the Intent
 * built by createIntent. onCreate loads the contact from the repository in a coroutine, keeps it
 * in the contact field, and bindContact copies its values into the edit fields while the card
 * image loads separately. Saving reads the fields back through getEditItems, fills the values the
 * screen does not show from the stored contact, and writes the result through the repository. The
 * activity finishes with RESULT_OK and the same id only after the update has returned. Save is
 * ignored until the load has finished and set contact.
 */
package net.norrilor.moonshot_one.contactEdit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.AppConfig
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.getBooleanOrThrow
import net.norrilor.moonshot_one.extensions.setVisibleOrGone
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.repository.CommonPreference
import net.norrilor.moonshot_one.repository.ContactRepository
import net.norrilor.moonshot_one.ui.CardPinchMaskView

@AndroidEntryPoint 
class ContactEditActivity : Hilt_ContactEditActivity() {

    /**
     * Injected during super.onCreate, so these are ready by the time onCreate reads appConfig.
     */
    @Inject
    lateinit var contactRepository: ContactRepository

    @Inject 
    lateinit var commonPreference: CommonPreference

    @Inject
    lateinit var appConfig: AppConfig

    /**
     * These lazy lookups resolve on first access, so they must not be read before setContentView
     * in onCreate; an earlier read would find no view and fail.
     */
    private val edit_firstName: EditText by lazy { findViewById(R.id.edit_firstName) }
    private val edit_lastName: EditText by lazy { findViewById(R.id.edit_lastName) }
    private val edit_email: EditText by lazy { findViewById(R.id.edit_email) }
    private val edit_company: EditText by lazy { findViewById(R.id.edit_company) }
    private val edit_department: EditText by lazy { findViewById(R.id.edit_department) }
    private val edit_title: EditText by lazy { findViewById(R.id.edit_title) }
    private val edit_ads_country: EditText by lazy { findViewById(R.id.edit_ads_country) }
    private val edit_ads_zip: EditText by lazy { findViewById(R.id.edit_ads_zip) }
    private val edit_ads_state: EditText by lazy { findViewById(R.id.edit_ads_state) }
    private val edit_ads_city: EditText by lazy { findViewById(R.id.edit_ads_city) }
    private val edit_ads_street: EditText by lazy { findViewById(R.id.edit_ads_street) }
    private val edit_phone: EditText by lazy { findViewById(R.id.edit_phone) }
    private val edit_mobile: EditText by lazy { findViewById(R.id.edit_mobile) }
    private val edit_fax: EditText by lazy { findViewById(R.id.edit_fax) }
    private val edit_website: EditText by lazy { findViewById(R.id.edit_website) }
    private val edit_note: EditText by lazy { findViewById(R.id.edit_note) }
    private val image: ImageView by lazy { findViewById(R.id.image) }
    private val image_mask: CardPinchMaskView by lazy { findViewById(R.id.image_mask) }
    private val pinch_icon: View by lazy { findViewById(R.id.pinch_icon) }
    private val label_department: View by lazy { findViewById(R.id.label_department) }

    /**
     * Null until the repository lookup in onCreate completes; it is the source of every value the
     * screen does not edit.
     */
    private var contact: Contact? = null

    /**
     * Non-null asserted, so an Intent built without createIntent throws on first access.
     */
    private val contactId: ContactId by lazy {
        intent.getParcelableExtra(CONTACT_ID)!!
    }

    /**
     * Read once from the Intent and passed unchanged to updateContact on save.
     */
    private val isSending: Boolean by lazy {
        intent.getBooleanOrThrow(IS_SENDING)
    }

    /**
     * The image loads in its own coroutine, so the text fields are filled at once without waiting
     * for the bitmap.
     */
    private fun bindContact(contact: Contact) {
        val imageId = contact.imageID
        lifecycleScope.launch {
            bindCardImage(imageId)
        }

        // id は編集しない
        edit_firstName.setText(contact.firstName)
        edit_lastName.setText(contact.lastName)
        edit_email.setText(contact.email)
        edit_company.setText(contact.company)
        edit_department.setText(contact.department)
        edit_title.setText(contact.title)
        edit_ads_country.setText(contact.adsCountry)
        edit_ads_zip.setText(contact.adsZip)
        edit_ads_state.setText(contact.adsState)
        edit_ads_city.setText(contact.adsCity)
        edit_ads_street.setText(contact.adsStreet)
        edit_phone.setText(contact.telNumber)
        edit_mobile.setText(contact.mobileNumber)
        edit_fax.setText(contact.fax)
        edit_website.setText(contact.webSite)
        edit_note.setText(contact.note)

    }

    /**
     * Empty fields become "". The hidden values are copied from the loaded contact, or fall back
     * to 0L or "" if it is null; for example, a loaded sentID of "x" is still "x" after saving.
     */
    private fun getEditItems() : Contact{
        val firstName = edit_firstName.text.toString()
        val lastName = edit_lastName.text.toString()
        val email = edit_email.text.toString()
        val company = edit_company.text.toString()
        val department = edit_department.text.toString()
        val title = edit_title.text.toString()
        val adsCountry = edit_ads_country.text.toString()
        val adsZip = edit_ads_zip.text.toString()
        val adsState = edit_ads_state.text.toString()
        val adsCity = edit_ads_city.text.toString()
        val adsStreet = edit_ads_street.text.toString()
        val phone = edit_phone.text.toString()
        val mobile = edit_mobile.text.toString()
        val fax = edit_fax.text.toString()
        val website = edit_website.text.toString()
        val note = edit_note.text.toString()

        val exchangeTs = contact?.exchange_ts ?: 0L
        val sentID = contact?.sentID ?: ""
        val sentTo = contact?.sentTo ?: ""
        val imageID = contact?.imageID ?: ""
        val extImageID = contact?.extImageID ?: ""
        val cardID = contact?.id ?: ""

        // id は編集しない
        // address と最後の引数は既定値のまま
        val ret = Contact(
            cardID,
            firstName,
            lastName, 
            company,
            department,
            title,
            email,
            fax,
            mobile,
            phone,
            website,
            adsCountry = adsCountry,
            adsZip = adsZip,
            adsState = adsState,
            adsCity = adsCity,
            adsStreet = adsStreet,
            note = note,
            sentID = sentID,
            sentTo = sentTo,
            imageID = imageID,
            extImageID = extImageID,
            exchange_ts = exchangeTs
        )
        // The address is not edited directly but rebuilt from the parts above, and it is set
        // before normalize so normalize sees the filled value.
        ret.address = ret.localizedCombinedAddress()
        ret.normalize()
        return ret
    }


    /**
     * Loads the bitmap and reads the preference on the IO dispatcher, then switches to Main for
     * every view change. The pinch guide appears only on the first call where the preference is
     * false, and later calls hide it at once.
     */
    private suspend fun bindCardImage(imageId : String){

        withContext(Dispatchers.IO) {
            val bitmap = ImageManager.load(this@ContactEditActivity, imageId)

            val cardPinchGuideDisplayed = commonPreference.isDisplayedPinchGuide
            withContext(Dispatchers.Main) {
                image.setImageBitmap(bitmap)

                val maskView = image_mask
                // With the flag false, not() gives true and the mask and icon show; with the flag
                // true, both are gone and the code returns below.
                maskView.setVisibleOrGone(cardPinchGuideDisplayed.not())

                val pinchIcon = pinch_icon
                pinchIcon.setVisibleOrGone(cardPinchGuideDisplayed.not())

                if (cardPinchGuideDisplayed) return@withContext

                maskView.setImageBitmap(bitmap)
                // The flag is saved before the delay, so leaving the screen during that second
                // still counts as shown.
                commonPreference.isDisplayedPinchGuide = true

                // The delay suspends on Main without blocking the thread, so the fields stay
                // usable while the guide is visible for 1000 ms.
                delay(1000)
                maskView.isGone = true
                pinchIcon.isGone = true
            }

        }  
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_edit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The department field and its label appear only when the config enables position
        // separation.
        edit_department.setVisibleOrGone(appConfig.isEnablePositionSeparation)
        label_department.setVisibleOrGone(appConfig.isEnablePositionSeparation)

        lifecycleScope.launch {
            val contact = contactRepository.getContact(contactId)!!
            // The contact is stored before binding, so save can copy its hidden fields.
            this@ContactEditActivity.contact = contact
            bindContact(contact)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit, menu)
        // The result of super decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                // Up navigation returns RESULT_CANCELED with an empty Intent.
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            R.id.action_saveChanges -> {
                
                // Before the load finishes, this returns false, so the item is not consumed and
                // nothing is saved.
                if(contact == null) return false

                // The fields are read on the main thread before launching, so the text captured is
                // what was on screen when save was tapped.
                val newContact = getEditItems()
                lifecycleScope.launch {
                    contactRepository.updateContact(
                        newContact,
                        isSending
                    )
                // This code runs only after updateContact returns, so the caller sees RESULT_OK
                // and the toast only once the write has finished.
                val selectedIntent = Intent()
                selectedIntent.putExtra(CONTACT_ID, contactId)
                setResult(Activity.RESULT_OK, selectedIntent)
                Toast.makeText(this@ContactEditActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
                finish()
                }
                true
            }
            else -> {
                // Other items fall through to the default handling.
                super.onOptionsItemSelected(item)
            }
        }

    }


    companion object {

        /**
         * The keys are private, so callers must use createIntent to supply both extras.
         */
        private const val CONTACT_ID = "CONTACT_ID"
        private const val IS_SENDING = "IS_SENDING"

        /**
         * Builds the only Intent this activity reads: the contact id and the sending flag that is
         * forwarded to updateContact.
         */
        fun createIntent(
            context: Context,
            contactId: ContactId,
            isSending: Boolean
        ): Intent {
            return Intent(context, ContactEditActivity::class.java)
                .putExtra(CONTACT_ID, contactId)
                .putExtra(IS_SENDING, isSending)
        }
    }
}
