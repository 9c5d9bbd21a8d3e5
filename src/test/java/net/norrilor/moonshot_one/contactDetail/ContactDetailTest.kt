/*
 * Robolectric tests that follow a stored contact from the history list into its detail screen and
 * on to other screens. setUp writes two contacts through ContactList.append and then clears the
 * in-memory list, so each screen has to load them back. openFromHistory lays out the history list
 * by hand, taps the row with the given name and builds the detail screen from the intent that tap
 * started. The tests then check the intents sent by tapping the detail rows, attaching an extra
 * image, an edit that survives a restart, and a failed OCR job's photo shown full screen.
 * waitUntil idles the main looper so that asynchronous loads can finish.
 */
package net.norrilor.moonshot_one.contactDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.MoonShotOne
import net.norrilor.moonshot_one.MoonShotOne_HiltComponents
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.CardZoomActivity
import net.norrilor.moonshot_one.activity.ContactListActivity
import net.norrilor.moonshot_one.contactEdit.ContactEditActivity
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.tokenPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactDetailTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can restore the default locale for later tests.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        // A fixed US locale keeps locale-dependent text the same on every machine.
        Locale.setDefault(Locale.US)
        // A stored access token makes the app treat the user as logged in.
        tokenPreference(app).edit().putString("access_token", "token").apply()
        ContactList.items = arrayListOf()
        ContactList.append(app, arrayListOf(
            Contact(id = "c-1", firstName = "Ada", lastName = "Lovelace", company = "Engines Ltd",
                email = "ada@engines.example", telNumber = "+44 20 7946 0000",
                webSite = "https://engines.example", address = "12 Baker St, London"),
            Contact(id = "c-2", firstName = "Grace", lastName = "Hopper", company = "Navy Labs"),
        ))
        // Clearing memory after append means the history must read the contacts from storage, as
        // it would after a restart.
        ContactList.items = arrayListOf()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    /**
     * Polls every 20 ms, idling the main looper after each sleep so posted callbacks run; fails
     * after 20 s.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // Opens the history and taps the row of the contact with this name.
    private fun openFromHistory(name: String): Pair<ContactListActivity, ContactDetailActivity> {
        val history = Robolectric.buildActivity(ContactListActivity::class.java).setup().get()
        // Lets the history's posted loading work finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = history.findViewById<RecyclerView>(R.id.contact_list)
        // The RecyclerView gets no real layout pass in this test environment, so it is measured
        // and laid out by hand; the 4000 px height leaves room for every row to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        // Throws if no bound row shows this name.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.c_name)?.text == name }
        row.findViewById<View>(R.id.main_layout).performClick()
        // The row tap starts the detail screen for a result, and the same intent is used to build
        // it.
        val started = shadowOf(history).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(ContactDetailActivity::class.java, started).setup().get()
        // The detail loads its contact asynchronously, so the name view is empty until then.
        waitUntil { detail.findViewById<TextView>(R.id.d_name).text.isNotEmpty() }
        return history to detail
    }

    private fun tapRow(detail: ContactDetailActivity, type: String): Intent {
        // Each row in contact_details is found by a tag naming its kind ("tel", "email", "url",
        // "location").
        detail.findViewById<View>(R.id.contact_details).findViewWithTag<View>(type).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun tappingAHistoryRowOpensTheDetailWhoseRowsSendIntents() {
        val (_, detail) = openFromHistory("Ada Lovelace")
        assertEquals("Engines Ltd", detail.findViewById<TextView>(R.id.d_company_title).text.toString())

        val dial = tapRow(detail, "tel")
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+44 20 7946 0000", dial.data.toString())
        val mail = tapRow(detail, "email")
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:ada@engines.example", mail.data.toString())
        val web = tapRow(detail, "url")
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://engines.example", web.data.toString())
        // The address goes into a geo query with form encoding: "12 Baker St, London" becomes
        // "12+Baker+St%2C+London".
        val map = tapRow(detail, "location")
        assertEquals("geo:0,0?q=12+Baker+St%2C+London", map.data.toString())

        // Online and opened from the history, the extra image can be attached: the picked picture shows.
        detail.findViewById<View>(R.id.exImage_attach_button).performClick()
        // The attach button starts a picker for a result; that intent is then answered with a
        // file.
        val picker = shadowOf(detail).nextStartedActivityForResult.intent
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use {
            // A solid blue 200×120 PNG, so any pixel of the shown image can be checked.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Answers the picker with the file's URI, as a gallery app would.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val shown = detail.findViewById<ImageView>(R.id.exImage_view)
        waitUntil { shown.visibility == View.VISIBLE }
        val pixel = (shown.drawable as BitmapDrawable).bitmap.getPixel(10, 10)
        // Ranges rather than exact values allow for scaling and decoding of the picked image.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60)
    }

    @Test
    fun anEditIsSavedAndShownAfterARestart() {
        val (_, detail) = openFromHistory("Grace Hopper")
        detail.findViewById<View>(R.id.bt_edit).performClick()
        val editIntent = shadowOf(detail).nextStartedActivityForResult.intent
        val editController = Robolectric.buildActivity(ContactEditActivity::class.java, editIntent).setup()
        val edit = editController.get()
        // The edit screen loads the contact asynchronously; the company field shows the stored
        // value once that load is done.
        waitUntil { edit.findViewById<EditText>(R.id.edit_company).text.toString() == "Navy Labs" }

        edit.findViewById<EditText>(R.id.edit_company).setText("Harvard Mark I")
        shadowOf(edit).clickMenuItem(R.id.action_saveChanges)
        // Saving finishes the edit screen only once the change has been stored.
        waitUntil { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // The detail reloads and passes the change on to the history.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        waitUntil { detail.findViewById<TextView>(R.id.d_company_title).text == "Harvard Mark I" }
        // The detail sets its own OK result, which tells the history that something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // A restart: nothing in memory, new screens read the store.
        ContactList.items = arrayListOf()
        val (history, reopened) = openFromHistory("Grace Hopper")
        assertEquals("Harvard Mark I", reopened.findViewById<TextView>(R.id.d_company_title).text.toString())
        val list = history.findViewById<RecyclerView>(R.id.contact_list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.c_name)?.text == "Grace Hopper" }
        // The history row shows the edited company too, not only the detail screen.
        assertEquals("Harvard Mark I", row.findViewById<TextView>(R.id.c_company).text.toString())
    }

    @Test
    fun anOCRJobsCardOpensZoomed() = runBlocking {
        // Builds the app's Hilt components by hand and injects a CardZoomActivity that is never
        // started, only to reach the same ocrJobDao the app uses.
        val component = ((app as MoonShotOne).generatedComponent() as MoonShotOne_HiltComponents.ApplicationC)
            .retainedComponentBuilder().build() as MoonShotOne_HiltComponents.ActivityRetainedC
        val holder = CardZoomActivity()
        (component.activityComponentBuilder().activity(Activity()).build() as MoonShotOne_HiltComponents.ActivityC)
            .injectCardZoomActivity(holder)
        // A portrait photo of a card, as the camera may save it.
        val file = File(app.cacheDir, "job.jpg")
        FileOutputStream(file).use {
            // A red 300×500 image, taller than wide, is saved as a JPEG at quality 90.
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The insert runs on the IO dispatcher, off the test's main thread.
        withContext(Dispatchers.IO) {
            holder.ocrJobDao.insert(OCRJob(0, file.path, OCRJob.Status.FAILED.rawValue, ""))
        }
        // single() also checks that this is the only job in the store.
        val job = holder.ocrJobDao.getAllAsList().single()

        val zoom = Robolectric.buildActivity(CardZoomActivity::class.java,
            CardZoomActivity.createIntent(app, job.asId)).setup().get()
        val image = zoom.findViewById<ImageView>(R.id.card_image)
        waitUntil { image.drawable is BitmapDrawable }
        // Shown on the whole screen, turned to landscape.
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // 500×300 is the 300×500 photo turned a quarter turn, so the card is shown in landscape.
        assertEquals(500 to 300, bitmap.width to bitmap.height)
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.scaleType)
    }
}
