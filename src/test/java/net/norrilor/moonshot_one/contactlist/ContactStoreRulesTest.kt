/*
 * Checks the contact store's rules without an activity. DisplayContactList.update turns a list, a
 * sort and a keyword into the shown items, and ContactList writes, reads and modifies the
 * encrypted stored list. shown flattens the items into strings with headers in brackets, so one
 * assertion covers both grouping and order. Each test starts from an empty in-memory list and a US
 * locale, and the locale is restored afterwards.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.util.Locale
import net.norrilor.moonshot_one.contactlist.DisplayContactList.SortBy
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ImageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactStoreRulesTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        ContactList.items = arrayListOf()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    private fun shown(contacts: List<Contact>, sort: SortBy, keyword: String): List<String> =
        DisplayContactList().apply { update(app, contacts, sort, keyword) }.getItems().map {
            when (it) {
                is ContactListItem.Header -> "[${it.name}]"
                is ContactListItem.Contact -> it.fullName
                else -> "?"
            }
        }

    @Test
    fun theSearchMatchesAnyFieldIgnoringCaseAndTheSortsGroupUnderHeaders() {
        val contacts = listOf(
            Contact(id = "1", firstName = "bob", lastName = "Stone", company = "", email = "bob@quarry.example"),
            Contact(id = "2", firstName = "Amy", lastName = "Pond", company = "Tardis"),
            Contact(id = "3", firstName = "", lastName = "", company = "ajax", telNumber = "555-0100"),
        )
        // A field's text anywhere, in any case; the words of two fields do not join.
        assertEquals(listOf("[B]", "bob Stone"), shown(contacts, SortBy.NAME, " QUARRY "))
        // The digits match only telNumber; contact 3 has empty names, so its full name is empty
        // and it falls under "#".
        assertEquals(listOf("[#]", ""), shown(contacts, SortBy.NAME, "555-01"))
        assertEquals(listOf<String>(), shown(contacts, SortBy.NAME, "stonebob"))

        // Initials by name or by company, case-blind; no text goes under "#".
        assertEquals(listOf("[#]", "", "[A]", "Amy Pond", "[B]", "bob Stone"), shown(contacts, SortBy.NAME, ""))
        // In company order the empty company puts "bob Stone" under "#", and the nameless contact
        // goes under A for "ajax".
        assertEquals(listOf("[#]", "bob Stone", "[A]", "", "[T]", "Amy Pond"), shown(contacts, SortBy.COMPANY, ""))
    }

    @Test
    fun theStoreIsEncryptedAndReadsBack() {
        val image = ImageManager.saveCache(app, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.GREEN) })
        ContactList.append(app, arrayListOf(Contact(id = "c-1", firstName = "Ada", lastName = "Lovelace",
            company = "Engines Ltd", imageID = image)))

        // Neither the list nor the image lies in plain form in the app's files.
        val stored = File(app.filesDir, "contacts.json.enc")
        // ISO-8859-1 maps every byte to one char, so a plain-text last name would be found if it
        // were stored unencrypted.
        assertFalse(String(stored.readBytes(), Charsets.ISO_8859_1).contains("Lovelace"))
        assertFalse(File(app.filesDir, "contacts.json").exists())
        // After the append the cached image is gone from cacheDir and only its ".enc" copy in
        // filesDir remains.
        assertFalse(File(app.cacheDir, image).exists())
        assertTrue(File(app.filesDir, "$image.enc").exists())

        ContactList.read(app)
        assertEquals(listOf("Ada Lovelace"), ContactList.items.map { it.localizedFullName })
        assertEquals("Engines Ltd", ContactList.get("c-1")!!.company)
        val bitmap = ImageManager.load(app, image)!!
        assertEquals(40 to 20, bitmap.width to bitmap.height)
        val pixel = bitmap.getPixel(5, 5)
        // Thresholds instead of an exact colour let the pixel vary a little after the image is
        // stored and decoded.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60)
    }

    @Test
    fun aSentUpdateReplacesOnlyTheContactWithItsId() {
        // Neither has an image, so their image ids are alike.
        ContactList.append(app, arrayListOf(Contact(id = "a", firstName = "Ann"), Contact(id = "b", firstName = "Ben")))
        ContactList.modify(app, arrayListOf(Contact(id = "b", firstName = "Ben", sentID = "sf-1")))

        ContactList.read(app)
        // Contact a keeps its empty sentID; only b takes the new one.
        assertEquals(listOf("a" to "", "b" to "sf-1"), ContactList.items.map { it.id to it.sentID })

        // A stored list that can't be read is kept, not overwritten by the next contacts.
        val stored = File(app.filesDir, "contacts.json.enc")
        // Keeping only the first 40 bytes leaves a file that can't be decrypted or parsed.
        val unreadable = stored.readBytes().copyOf(40)
        stored.writeBytes(unreadable)
        ContactList.append(app, arrayListOf(Contact(id = "c", firstName = "Cy")))
        ContactList.modify(app, arrayListOf(Contact(id = "a", firstName = "Ann", sentID = "sf-2")))
        // Neither the append nor the modify wrote over the truncated file.
        assertTrue(unreadable.contentEquals(stored.readBytes()))
    }
}
