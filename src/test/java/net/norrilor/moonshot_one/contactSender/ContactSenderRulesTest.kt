/*
 * Robolectric tests of two rules behind the sending screen: how the note appendix is built from
 * the date and location settings, and how ContactSenderListViewModel merges OCR jobs with contacts
 * and deletes them. The appendix test switches each preference on in turn and compares the exact
 * text. The list test fills an in-memory Room database with three jobs and one unsent contact, and
 * puts one contact in memory. It then checks the item order, the upload button state and that rows
 * leave at once on delete. waitFor idles the main looper until a value appears, because the view
 * model updates its LiveData asynchronously.
 */
package net.norrilor.moonshot_one.contactSender

import android.content.Context
import android.os.Looper
import androidx.room.Room
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ContactId
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.ContactRepositoryImpl
import net.norrilor.moonshot_one.repository.room.Database
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.UnsentContactEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactSenderRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    @Test
    fun appendix_dateThenLocationThenNote_eachOnItsOwnLine() {
        val preference = CommonPreferenceImpl(context)
        val appendix = GenerateAppendixStringUseCase(context, preference)
        preference.shouldAppendDate = false
        preference.shouldAppendLocation = false
        // With both switches off, a note of only whitespace gives "", and a real note gets a
        // trailing newline.
        assertEquals("", appendix.execute("Tokyo", " \n"))
        assertEquals("Met at expo\n", appendix.execute("Tokyo", "Met at expo"))

        preference.shouldAppendLocation = true
        assertEquals("Location: Tokyo\nMet at expo\n", appendix.execute("Tokyo", "Met at expo"))
        // The location line is written even for an empty location, while an empty note adds
        // nothing.
        assertEquals("Location: \n", appendix.execute("", ""))

        preference.shouldAppendDate = true
        // The time is formatted before and after the call, so a minute that turns over during the
        // call still matches one of them.
        val before = SimpleDateFormat("MMM dd, yyyy, h:mm a z").format(Date())
        val text = appendix.execute("Tokyo", "")
        val after = SimpleDateFormat("MMM dd, yyyy, h:mm a z").format(Date())
        assertTrue(text, text == "Date: $before\nLocation: Tokyo\n" || text == "Date: $after\nLocation: Tokyo\n")
    }

    /**
     * Returns the first non-null value, idling the main looper before each try; sleeps 10 ms
     * between tries and fails after 20 s.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    @Test
    fun list_mergesOcrJobsBeforeContacts_andDeletesJobsWithTheirContacts() {
        // An in-memory database; main-thread queries are allowed so the test can call the DAOs
        // directly.
        val db = Room.inMemoryDatabaseBuilder(context, Database::class.java).allowMainThreadQueries().build()
        val jobs = db.ocrJobDao()
        val unsent = db.unsentContactEntityDao()
        // Job 3 has succeeded and names the contact "scanned"; jobs 1 and 2 name no contact.
        jobs.insert(
            OCRJob(1, "/cards/running.jpg", OCRJob.Status.RUNNING.rawValue),
            OCRJob(2, "/cards/failed.jpg", OCRJob.Status.FAILED.rawValue),
            OCRJob(3, "/cards/done.jpg", OCRJob.Status.SUCCEED.rawValue, "scanned"))
        runBlocking { unsent.insert(UnsentContactEntity(Contact(id = "scanned", lastName = "Scanned"))) }
        ContactList.items = arrayListOf(Contact(id = "taken", lastName = "Taken"))

        // The view model reads jobs and unsent contacts from the database and contacts from
        // ContactList.items.
        val viewModel = ContactSenderListViewModel(jobs, unsent, ContactRepositoryImpl(unsent, context), false)
        // An observer keeps the upload-button LiveData active, so its value is computed.
        viewModel.isUploadButtonEnabled.observeForever { }
        // Four items are expected: rows for jobs 1 and 2, then the contacts "scanned" and "taken";
        // job 3 has no row of its own, since its contact stands for it.
        val items = waitFor("the items") { viewModel.items.value?.takeIf { it.size == 4 } }
        assertEquals(listOf(
            ContactListItem.OCRProcessing(OCRJob.Id(1), java.io.File("/cards/running.jpg")),
            ContactListItem.OCRError(OCRJob.Id(2), java.io.File("/cards/failed.jpg"))),
            items.take(2))
        assertEquals(listOf("scanned", "taken"), items.drop(2).map { (it as ContactListItem.Contact).id.rawValue })
        // a job still being read keeps the upload button off
        assertEquals(false, viewModel.isUploadButtonEnabled.value)

        // deleting the scanned contact deletes its job (matched by the job's contact id) and its row
        viewModel.deleteItem(ContactListItem.ItemId.ContactId(ContactId("scanned")), context)
        waitFor("the job and the row deleted") {
            // Job 3 goes with its contact, leaving 2 jobs, and the unsent row is removed too.
            runBlocking { jobs.getAllAsList().size == 2 && unsent.getById("scanned") == null }.takeIf { it }
        }
        viewModel.deleteItem(ContactListItem.ItemId.JobId(OCRJob.Id(1)), context)
        // What should remain: the failed job and the in-memory contact.
        val left = listOf(ContactListItem.ItemId.JobId(OCRJob.Id(2)), ContactListItem.ItemId.ContactId(ContactId("taken")))
        // the deleted rows leave the list at once, before any reload
        assertEquals(left, waitFor("the items") { viewModel.items.value?.takeIf { it.size == 2 } }.map { (it as ContactListItem.HasItemId).itemId })
        // The running job is removed from the database as well, which leaves only the failed job.
        waitFor("the running job deleted") { runBlocking { jobs.getAllAsList() }.takeIf { it.size == 1 } }
        // After a reload from storage the list must still match.
        runBlocking { viewModel.reloadContacts() }
        assertEquals(left, waitFor("the items") { viewModel.items.value?.takeIf { it.size == 2 } }.map { (it as ContactListItem.HasItemId).itemId })
        // With no job still running, the upload button is on, even though a failed job stays in
        // the list.
        assertEquals(true, viewModel.isUploadButtonEnabled.value)
        db.close()
    }
}
