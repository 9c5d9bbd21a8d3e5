/*
 * Runs MainActivity under Robolectric and checks its scan modes and how it hands cards to
 * ContactSenderActivity. Standard scan passes camera images straight on, bulk scan queues each
 * shot as an OCR job and Done opens the sequential review, and the library button shows a tutorial
 * once and then an image picker whose result opens the review. cardImage draws the card images
 * into filesDir, and started intents are read one by one from the activity's shadow. Tests that
 * reach OCR start stubserver.StubServers first, and the bulk test puts WorkManager in on-device
 * mode before the activity starts.
 */
package net.norrilor.moonshot_one.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import java.io.File
import kotlinx.coroutines.runBlocking
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.dialog.LibraryUploadTutorialDialogFragment
import net.norrilor.moonshot_one.ocr.cardImage
import net.norrilor.moonshot_one.ocr.startWorkManagerAsOnDevice
import net.norrilor.moonshot_one.ocr.waitUntil
import net.norrilor.moonshot_one.repository.room.OCRJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() takes the activity to resumed; the idle runs whatever it posted on the way.
     */
    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun card(activity: Activity, name: String, vararg lines: String): String =
        cardImage(activity.filesDir, name, *lines).absolutePath

    /**
     * Robolectric removes each started intent from its queue when it is read, so the next call
     * returns the following intent or null.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun MainActivity.view(id: Int): View = findViewById(id)

    @Test
    fun startsToResumedInStandardMode() {
        val controller = start()
        val activity = controller.get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(activity.view(R.id.standard_scan).isSelected)
        assertFalse(activity.view(R.id.bulk_scan).isSelected)
        assertEquals(View.VISIBLE, activity.view(R.id.standard_scan_overlay_menu).visibility)
        assertEquals(View.INVISIBLE, activity.view(R.id.bulk_scan_overlay_menu).visibility)
        // No remote config source is set, so there is no warning.
        assertEquals(View.GONE, activity.view(R.id.warningLabel).visibility)
    }

    @Test
    fun theWarningComesFromRemoteConfigWithItsColour() {
        val source = File.createTempFile("remote-config", ".properties")
        // The file carries the warning_text and warning_background keys that the label is expected
        // to show.
        source.writeText("warning_text=Scanning pauses at 22:00\nwarning_background=yellow\n")
        // Set before the activity starts so the config is read during setup.
        System.setProperty("firebase.remoteconfig.file", source.path)
        try {
            val label = start().get().view(R.id.warningLabel) as TextView
            assertEquals(View.VISIBLE, label.visibility)
            assertEquals("Scanning pauses at 22:00", label.text.toString())
            // A background of "yellow" is expected to come out as this colour, with alpha 240.
            assertEquals(Color.argb(240, 208, 208, 0), (label.background as ColorDrawable).color)
        } finally {
            // Cleared in finally so later tests see no warning even if an assertion fails.
            System.clearProperty("firebase.remoteconfig.file")
            source.delete()
        }
    }

    @Test
    fun standardScanOpensTheReviewWithTheCardImages() {
        val activity = start().get()
        val paths = arrayListOf(card(activity, "a", "Ada Lovelace"), card(activity, "b", "Alan Turing"))
        // What QuickScanFragment hands over after a shot.
        activity.didGetImages(paths)
        idle()
        val intent = started(activity)!!
        assertEquals(ContactSenderActivity::class.java.name, intent.component!!.className)
        // The paths arrive unchanged under "images", with CAMERA as the source.
        assertEquals(paths, intent.getStringArrayListExtra("images"))
        assertEquals(ContactSenderActivity.CardSource.CAMERA, intent.getSerializableExtra("INTENT_CARD_SOURCE"))
    }

    @Test
    fun bulkShotsAreQueuedForOcrThenDoneOpensTheSequentialReview() {
        stubserver.StubServers.start()
        // Set up before the activity so the jobs it queues run on-device.
        startWorkManagerAsOnDevice(RuntimeEnvironment.getApplication())
        val activity = start().get()
        activity.view(R.id.bulk_scan).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.view(R.id.bulk_scan_overlay_menu).visibility)
        assertEquals(View.INVISIBLE, activity.view(R.id.standard_scan_overlay_menu).visibility)
        // Done stays disabled while no shots are queued.
        assertFalse(activity.view(R.id.doneButton).isEnabled)

        val paths = (1..3).map { card(activity, "bulk$it", "Grace Hopper $it", "grace$it@navy.example") }
        // Each shot is handed over on its own, one path per call.
        paths.forEach { activity.didGetImages(arrayListOf(it)) }
        val finished = setOf(OCRJob.Status.SUCCEED, OCRJob.Status.FAILED)
        // Polls until three jobs exist and each has succeeded or failed, so a failure ends the
        // wait and is reported by the next assertion.
        waitUntil(240) {
            val jobs = runBlocking { activity.ocrJobDao.getAllAsList() }
            jobs.size == 3 && jobs.all { it.status in finished }
        }
        val jobs = runBlocking { activity.ocrJobDao.getAllAsList() }
        assertEquals(paths.toSet(), jobs.map { it.file }.toSet())
        // The list of statuses is the failure message, showing which jobs failed.
        assertTrue(jobs.map { it.status }.toString(), jobs.all { it.status == OCRJob.Status.SUCCEED })

        // The count label shows the number of the next card; the badge is for standard mode only.
        assertEquals("Card 4", (activity.view(R.id.bulk_scanned_card_count) as TextView).text.toString())
        assertTrue(activity.view(R.id.doneButton).isEnabled)
        assertEquals(View.GONE, activity.view(R.id.bulk_scan_badge).visibility)
        // Closing bulk mode brings back the standard controls, where the badge shows the three
        // queued cards.
        activity.view(R.id.closeButton).performClick()
        idle()
        val badge = activity.view(R.id.bulk_scan_badge) as TextView
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())

        activity.view(R.id.bulk_scan).performClick()
        // Done from bulk mode starts the review with SEQUENTIAL_SCAN as the source.
        activity.view(R.id.doneButton).performClick()
        val intent = started(activity)!!
        assertEquals(ContactSenderActivity::class.java.name, intent.component!!.className)
        assertEquals(ContactSenderActivity.CardSource.SEQUENTIAL_SCAN, intent.getSerializableExtra("INTENT_CARD_SOURCE"))
    }

    private fun tutorial(activity: MainActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<LibraryUploadTutorialDialogFragment>().firstOrNull()

    @Test
    fun libraryShowsTheTutorialThenThePickedImageIsReadInTheReview() {
        stubserver.StubServers.start()
        ContactList.items = arrayListOf()
        val activity = start().get()
        activity.view(R.id.libraryButton).performClick()
        idle()
        // The first tap shows the tutorial and starts no picker yet.
        val dialog = tutorial(activity)!!.requireDialog()
        assertNull(started(activity))

        dialog.findViewById<View>(R.id.select_button).performClick()
        idle()
        val picker = started(activity)!!
        // Select in the tutorial opens a GET_CONTENT picker for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)

        val uri = Uri.fromFile(File(card(activity, "picked", "Katherine Johnson", "Langley Research Inc.",
            "kj@langley.example", "Tel 757-555-0188")))
        // The picker's result is delivered through the shadow as if the user had chosen the card
        // file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        val review = started(activity)!!
        assertEquals(ContactSenderActivity::class.java.name, review.component!!.className)
        // The chosen Uri is passed under "library".
        assertEquals(uri, review.getParcelableExtra<Uri>("library"))
        assertEquals(ContactSenderActivity.CardSource.LIBRARY, review.getSerializableExtra("INTENT_CARD_SOURCE"))

        // The review activity is built from the intent MainActivity started and waits for the OCR
        // result to appear as one item.
        val sender = Robolectric.buildActivity(ContactSenderActivity::class.java, review).setup().get()
        waitUntil(120) { sender.viewModel.getItemCount() == 1 }
        val contact = runBlocking { sender.viewModel.getContact((sender.viewModel.getItem(0) as ContactListItem.Contact).id)!! }
        // The "Tel " prefix is gone from the read phone number, and the other fields land in their
        // own properties.
        assertEquals(listOf("Katherine", "Johnson", "Langley Research Inc.", "kj@langley.example", "757-555-0188"),
            listOf(contact.firstName, contact.lastName, contact.company, contact.email, contact.telNumber))
    }

    @Test
    fun theLibraryTutorialShowsOnlyOnce() {
        val first = start()
        first.get().view(R.id.libraryButton).performClick()
        idle()
        assertNotNull(tutorial(first.get()))
        // The first activity is fully torn down, so the second start counts as a later launch and
        // the tutorial state must outlive it.
        first.pause().stop().destroy()

        // A later launch goes straight to the picker; a cancelled pick opens nothing.
        val activity = start().get()
        activity.view(R.id.libraryButton).performClick()
        idle()
        assertNull(tutorial(activity))
        val picker = started(activity)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // A cancelled pick is delivered with no data intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(started(activity))
    }
}
