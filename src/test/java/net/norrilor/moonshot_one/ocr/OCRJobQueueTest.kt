/*
 * Robolectric tests that run card images through the OCR job queue and check each job's stored
 * status. setUp starts the stub servers, readies WorkManager with a validated network, and builds
 * the Hilt application, retained and activity components by hand to inject DebugActivity's DAOs
 * into target, so it must run before any DAO use. Each test enqueues files with
 * EnqueueOCRJobUseCase, then polls the job table through jobs() inside waitUntil, which also idles
 * the main looper, before asserting on the rows.
 */
package net.norrilor.moonshot_one.ocr

import android.app.Activity
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.MoonShotOne
import net.norrilor.moonshot_one.MoonShotOne_HiltComponents
import net.norrilor.moonshot_one.activity.DebugActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderListViewModel
import net.norrilor.moonshot_one.repository.ContactRepositoryImpl
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJob.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OCRJobQueueTest {
    private val app = RuntimeEnvironment.getApplication() as MoonShotOne
    /**
     * Created with its constructor and never launched; it only holds the fields injected in setUp.
     */
    private val target = DebugActivity()

    @Before
    fun setUp() {
        stubserver.StubServers.start()
        startWorkManagerAsOnDevice(app)
        val appComponent = app.generatedComponent() as MoonShotOne_HiltComponents.ApplicationC
        // A plain Activity() is enough for the activity component builder, which needs an instance
        // before it can inject target.
        val retained = appComponent.retainedComponentBuilder().build() as MoonShotOne_HiltComponents.ActivityRetainedC
        (retained.activityComponentBuilder().activity(Activity()).build() as MoonShotOne_HiltComponents.ActivityC)
            .injectDebugActivity(target)
    }

    private fun card(name: String, vararg lines: String) = cardImage(app.filesDir, name, *lines)

    /**
     * Reads the whole table again on each call, so every check inside waitUntil sees fresh rows.
     */
    private fun jobs() = runBlocking { target.ocrJobDao.getAllAsList() }

    @Test
    fun aNewJobIsQueuedRunThroughOcrAndKeepsItsContact() {
        // Synchronized because the collector adds to it from an IO thread while the test thread
        // reads it.
        val seen = Collections.synchronizedList(mutableListOf<Status>())
        val watcher = GlobalScope.launch(Dispatchers.IO) {
            // A status is added only when it differs from the last one added, so repeated
            // emissions collapse: ENQUEUED, ENQUEUED, RUNNING is recorded as ENQUEUED, RUNNING.
            target.ocrJobDao.getAll().collect { list -> list.forEach { if (seen.lastOrNull() != it.status) seen.add(it.status) } }
        }
        EnqueueOCRJobUseCase(target.ocrJobDao).execute(listOf(card("queued", "Hedy Lamarr", "hedy@films.example")))
        // singleOrNull keeps the wait going while there is no row or more than one; after 120
        // seconds waitUntil fails the test.
        waitUntil(120) { jobs().singleOrNull()?.status == Status.SUCCEED }
        watcher.cancel()

        // Each status the job went through comes in the queue's order: the observer marks it
        // ENQUEUED, the worker RUNNING and then SUCCEED.
        val order = listOf(Status.INITIALIZED, Status.ENQUEUED, Status.RUNNING, Status.SUCCEED)
        // Sorting by the queue's order leaves the list unchanged only if no status went backwards:
        // ENQUEUED, RUNNING, SUCCEED passes, while RUNNING, ENQUEUED fails.
        assertEquals(seen.sortedBy { order.indexOf(it) }, seen.toList())
        assertTrue(seen.containsAll(listOf(Status.RUNNING, Status.SUCCEED)))
        val job = jobs().single()
        // The finished job's contactId must name a stored unsent contact carrying the email read
        // from the card.
        val contact = runBlocking { target.unsentContactEntityDao.getById(job.contactId) }!!
        assertEquals("hedy@films.example", contact.email)

        // Once its contact is sent, the review marks the job SENT.
        val review = ContactSenderListViewModel(target.ocrJobDao, target.unsentContactEntityDao,
            ContactRepositoryImpl(target.unsentContactEntityDao, app), false)
        runBlocking { review.sentSuccess(listOf(contact.toContact())) }
        assertEquals(Status.SENT, jobs().single().status)
    }

    @Test
    fun aMissingOrUnreadableImageFailsItsJobAndTheQueueGoesOn() {
        // A .jpg name with text content, so the file exists but cannot be decoded as an image.
        val unreadable = java.io.File(app.filesDir, "unreadable.jpg").apply { writeText("not an image") }
        // missing.jpg is never written; the readable card comes last to show that two failed jobs
        // do not stop it.
        EnqueueOCRJobUseCase(target.ocrJobDao).execute(listOf(java.io.File(app.filesDir, "missing.jpg"), unreadable,
            card("after", "Katherine Johnson")))
        // FAILED and SUCCEED both count as finished; the wait ends only once all three rows exist
        // and none is still pending.
        waitUntil(120) { jobs().size == 3 && jobs().none { it.status in listOf(Status.INITIALIZED, Status.ENQUEUED, Status.RUNNING) } }
        // Ordering by id follows the order the files were passed in.
        assertEquals(listOf(Status.FAILED, Status.FAILED, Status.SUCCEED), jobs().sortedBy { it.id }.map { it.status })
    }

    @Test
    fun aJobInsertedWithAStoredIdReplacesThatRow() {
        runBlocking {
            withContext(Dispatchers.IO) {
                target.ocrJobDao.insert(OCRJob(7, "/first.jpg", Status.SENT.rawValue, "c-7"))
                // The second insert with id 7 replaces the first row instead of adding one, so
                // only its file remains.
                target.ocrJobDao.insert(OCRJob(7, "/second.jpg", Status.SENT.rawValue, "c-7"))
            }
        }
        assertEquals(listOf("/second.jpg"), jobs().map { it.file })
    }

    @Test
    fun onlyNewJobsAreQueued() {
        runBlocking {
            withContext(Dispatchers.IO) {
                // Stored as SENT before anything is enqueued; it must still be SENT after the new
                // job completes, so the queue leaves it alone.
                target.ocrJobDao.insert(OCRJob(0, "/gone.jpg", Status.SENT.rawValue, "c-9"))
            }
        }
        EnqueueOCRJobUseCase(target.ocrJobDao).execute(listOf(card("fresh", "Radia Perlman")))
        waitUntil(120) { jobs().any { it.file.endsWith("fresh.jpg") && it.status == Status.SUCCEED } }
        // single fails if the old row is gone or appears twice.
        assertEquals(Status.SENT, jobs().single { it.file == "/gone.jpg" }.status)
    }
}
