/*
 * Robolectric tests of the screen that lists scanned or chosen contacts and sends them to a local
 * Salesforce stub. setUp starts the stub servers, clears the stub's records and the in-memory
 * contact list, and grants permissions. It also stores tokens issued by the stub, so sends go to
 * its instance. The first test draws two cards as JPEGs and waits for both to be read. It then
 * deletes one card, adds a note and sends; it checks the record's description and that the sent
 * contact is saved to the device. The second test checks that a failed send shows an error and
 * keeps only the contacts that failed.
 */
package net.norrilor.moonshot_one.contactSender

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.ContactsContract
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.NoteEditActivity
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.sender.salesforce.SalesforceSender
import net.norrilor.moonshot_one.tokenPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubcontacts.StubContactsProvider
import stubserver.SalesforceStub

@RunWith(RobolectricTestRunner::class)
class ContactSenderActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can restore the default locale for later tests.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        // A US locale fixes the language of the toasts and labels, and of the date text in the
        // description.
        Locale.setDefault(Locale.US)
        stubserver.StubServers.start()
        // Clears the stub's records, so cards() and links() count only what this test sends.
        SalesforceStub.reset()
        ContactList.items = arrayListOf()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS)
        // Sets guideSequence before any screen opens.
        CommonPreferenceImpl(app).guideSequence = 4
        // The stub issues the tokens, and its instance_url becomes the address that sends go to.
        val tokens = SalesforceStub.issueTokens()
        tokenPreference(app).edit()
            .putString("access_token", tokens["access_token"] as String)
            .putString("instance_url", tokens["instance_url"] as String)
            .apply()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    /**
     * Idles the main looper before each check and sleeps 20 ms between checks; allows up to 120 s,
     * since OCR and sending both run here.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 120_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    /**
     * Draws the given lines in black on an 800×480 white image, 60 px apart: the first line's
     * baseline is at y = 60 and the fifth at y = 300. The image is saved as a JPEG of quality 95,
     * and the file path is returned.
     */
    private fun cardFile(name: String, vararg lines: String): String {
        val bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK; textSize = 34f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 60f + i * 60f, paint) }
        val file = File(app.cacheDir, "$name.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.path
    }

    /**
     * Every record the stub holds for the object that SalesforceSender writes.
     */
    private fun cards() = SalesforceStub.records(SalesforceSender.OBJECT_NAME).values.toList()

    @Test
    fun twoCards_deleteOne_noteAndAppendix_send_savedToDevice() {
        // Routes ContactsContract writes to a stub provider, which is queried later in this test.
        Robolectric.setupContentProvider(StubContactsProvider::class.java, ContactsContract.AUTHORITY)
        CommonPreferenceImpl(app).apply {
            shouldAppendDate = true
            shouldAppendLocation = true
            shouldAddDeviceContact = true
        }
        // A fresh GPS fix with known coordinates gives the location step a position to use.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.681236; longitude = 139.767125; time = System.currentTimeMillis()
        })

        // John's card has five lines and Maria's four; both are read by OCR.
        val images = arrayListOf(
            cardFile("john", "John Smith", "Sales Manager", "Acme Corporation", "john.smith@acme.com", "Tel 415-555-0123"),
            cardFile("maria", "Maria Garcia", "Chief Technology Officer", "Globex Inc.", "maria@globex.io"))
        val activity = Robolectric.buildActivity(ContactSenderActivity::class.java,
            ContactSenderActivity.createIntentFromCamera(app, images)).setup().get()
        // Both cards are read asynchronously; the upload button is checked only after that.
        waitUntil("two OCR'd contacts") { activity.viewModel.getItemCount() == 2 }
        assertEquals("2 cards scanned", activity.findViewById<TextView>(R.id.result_text).text.toString())
        assertTrue(activity.findViewById<Button>(R.id.uploadButton).isEnabled)

        // delete John through the list's delete callback
        val john = (0..1).map { activity.viewModel.getItem(it) as ContactListItem.Contact }.single { it.fullName.contains("John") }
        // Deletes through the adapter's own callback, as a tap on the row's delete control does.
        activity.adapter.onDeleteCallBack!!.onDelete(john.itemId)
        waitUntil("one contact left") { activity.viewModel.getItemCount() == 1 }
        // getContact suspends, so runBlocking waits for its result.
        val maria = runBlocking { activity.viewModel.getContact((activity.viewModel.getItem(0) as ContactListItem.Contact).id)!! }
        assertEquals("maria@globex.io", maria.email)

        // the note editor hands its text back
        activity.findViewById<Button>(R.id.noteButton).performClick()
        // The note editor is started for a result, and its result is later handed back through
        // that request.
        val started = shadowOf(activity).nextStartedActivityForResult
        val noteController = Robolectric.buildActivity(NoteEditActivity::class.java, started.intent).setup()
        val note = noteController.get()
        val keyboard = shadowOf(note.getSystemService(InputMethodManager::class.java))
        // The note editor raises the keyboard as soon as it opens.
        assertTrue(keyboard.isSoftInputVisible)
        note.findViewById<EditText>(R.id.textView).setText("Met at the expo")
        shadowOf(note).clickMenuItem(R.id.action_saveChanges)
        // Pausing the editor hides the keyboard again.
        noteController.pause()
        assertFalse(keyboard.isSoftInputVisible)
        shadowOf(activity).receiveResult(started.intent, shadowOf(note).resultCode, shadowOf(note).resultIntent)
        // Once a note is stored, the button's label changes to "Edit note".
        assertEquals("Edit note", activity.findViewById<Button>(R.id.noteButton).text.toString())

        // no address for the location: a toast tells so and the coordinates, latitude first, are used
        waitUntil("the location") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No address was found for this location.", ShadowToast.getTextOfLatestToast())

        activity.findViewById<Button>(R.id.uploadButton).performClick()
        // titleTextView exists only after the overlay for a finished send has been inflated.
        waitUntil("the sent overlay") { activity.findViewById<TextView>(R.id.titleTextView) != null }
        assertEquals("Take the next step", activity.findViewById<TextView>(R.id.titleTextView).text.toString())
        // Field names in the stub carry its namespace prefix.
        val description = cards().single()["${SalesforceStub.NAMESPACE}Description__c"] as String
        assertTrue(description, description.startsWith("Date: "))
        // The description holds date, location and note in that order, one per line. The location
        // is the coordinates, latitude first, with no address.
        assertTrue(description, description.endsWith("\nLocation: Location(35.681236, 139.767125)\nMet at the expo\n"))
        assertEquals(1, SalesforceStub.links().size) // the card image is linked to the record

        // the sent contact is in the phone's contacts
        val emails = mutableListOf<String>()
        // Reads all Data rows and keeps the addresses of those whose MIME type is email; the list
        // is cleared on each poll so rows are not counted twice.
        waitUntil("the device contact") {
            app.contentResolver.query(ContactsContract.Data.CONTENT_URI, null, null, null, null)!!.use { c ->
                emails.clear()
                while (c.moveToNext()) {
                    if (c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)) ==
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) {
                        emails.add(c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1)))
                    }
                }
            }
            emails.isNotEmpty()
        }
        // Only Maria is saved, since John was deleted before the send.
        assertEquals(listOf("maria@globex.io"), emails)
    }

    @Test
    fun failedSend_showsErrorDialog_andKeepsOnlyTheFailedContacts() {
        val contacts = arrayListOf(
            Contact(id = "c1", firstName = "Ann", lastName = "Lee", company = "Initech", email = "ann@initech.com"),
            Contact(id = "c2", firstName = "Bob", lastName = "Ray", company = "Initech", email = "bob@initech"))
        val activity = Robolectric.buildActivity(ContactSenderActivity::class.java,
            ContactSenderActivity.createIntentFromHistory(app, contacts)).setup().get()
        waitUntil("two contacts") { activity.viewModel.getItemCount() == 2 }

        activity.findViewById<Button>(R.id.uploadButton).performClick()
        waitUntil("the error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Error", dialog.title.toString())
        assertTrue(dialog.message.toString(), dialog.message.contains("bob@initech"))
        // Ann was sent and leaves the list; only the failed contact stays.
        waitUntil("only Bob left") { activity.viewModel.getItemCount() == 1 }
        assertEquals("c2", (activity.viewModel.getItem(0) as ContactListItem.Contact).id.rawValue)
        // The list switches to error mode after a failed send.
        assertTrue(activity.adapter.errorMode)
        assertEquals(listOf("ann@initech.com"), cards().map { it["${SalesforceStub.NAMESPACE}Email__c"] })

        // no network: the instance cannot be reached
        tokenPreference(app).edit().putString("instance_url", "https://unreachable.invalid").apply()
        // Clears the first dialog, so the wait below sees only a new one.
        ShadowAlertDialog.reset()
        activity.findViewById<Button>(R.id.uploadButton).performClick()
        waitUntil("the error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
