/*
 * Drives ContactListActivity under Robolectric against three contacts that setUp stores through
 * ContactList, and checks what the history shows. It covers header grouping in each sort order,
 * search narrowing and the empty label, a recycled row dropping the previous row's picture and
 * highlight, and swipe-to-delete. setUp writes the contacts and then clears the in-memory items,
 * so each opening has to load them from storage. Every UI step idles the main looper so posted
 * list updates finish before rows are read. rows forces a measure and layout because RecyclerView
 * only attaches its children during layout.
 */
package net.norrilor.moonshot_one.contactlist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import java.io.File
import java.util.Locale
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.ContactListActivity
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.tokenPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ContactHistoryTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The default locale is captured when the test is constructed so tearDown can restore it after
     * setUp forces US.
     */
    private val locale = Locale.getDefault()
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; the contacts are two days apart so
     * each gets a different date.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun setUp() {
        // A fixed locale keeps header initials and date text the same on every machine.
        Locale.setDefault(Locale.US)
        // The history closes itself unless a sender is logged in.
        tokenPreference(app).edit().putString("access_token", "token").apply()
        // Empties the in-memory list before the three contacts are appended.
        ContactList.items = arrayListOf()
        ContactList.append(app, arrayListOf(
            contact("c-1", "Ada", "Lovelace", "Engines Ltd", 1_700_000_000_000L),
            contact("c-2", "Grace", "Hopper", "Navy Labs", 1_700_000_000_000L + 2 * day),
            contact("c-3", "Alan", "Turing", "Bletchley", 1_700_000_000_000L + 4 * day),
        ))
        // Cleared again after the append, so the activity must read the contacts back from the
        // stored file rather than find them already in memory.
        ContactList.items = arrayListOf()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    /**
     * Each contact gets a cached 80x50 blue bitmap as its image, so its row has a picture and
     * there is an image file for the delete test to check.
     */
    private fun contact(id: String, first: String, last: String, company: String, ts: Long) = Contact(
        id = id, firstName = first, lastName = last, company = company, exchange_ts = ts,
        imageID = ImageManager.saveCache(app, Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.BLUE) }))

    /**
     * setup() takes the activity through create, start and resume; the idle lets the list fill
     * before the test reads it.
     */
    private fun open(): ActivityController<ContactListActivity> =
        Robolectric.buildActivity(ContactListActivity::class.java).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun list(activity: ContactListActivity) = activity.findViewById<RecyclerView>(R.id.contact_list)

    // The rows as shown: a header's text, or a contact row's name.
    private fun rows(activity: ContactListActivity): List<String> {
        val list = list(activity)
        // An exact 480x4000 size is large enough that all rows of these small lists are laid out
        // as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        // Children come in layout order, which is display order; a row without c_name is cast to
        // TextView as a header, so any other row kind would throw.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            (row.findViewById<TextView>(R.id.c_name) ?: row as TextView).text.toString()
        }
    }

    private fun search(activity: ContactListActivity, text: String) {
        activity.findViewById<EditText>(R.id.filterTextField).setText(text)
        idle()
    }

    private fun sort(activity: ContactListActivity, item: Int) {
        shadowOf(activity).clickMenuItem(item)
        idle()
    }

    @Test
    fun historyListsContactsUnderHeadersInEachSortOrder() {
        val activity = open().get()

        sort(activity, R.id.sort_by_name)
        // In name order the headers are A and G, and the two A contacts come in first-name order.
        assertEquals(listOf("A", "Ada Lovelace", "Alan Turing", "G", "Grace Hopper"), rows(activity))
        sort(activity, R.id.sort_by_company)
        // In company order each contact sits under the initial of its own company: B, E, N.
        assertEquals(listOf("B", "Alan Turing", "E", "Ada Lovelace", "N", "Grace Hopper"), rows(activity))
        sort(activity, R.id.sort_by_date)
        val shown = rows(activity)
        // In date order every contact has its own header, so rows alternate header and contact;
        // the odd indexes hold the names, newest exchange_ts first (+4 days, +2, then the base).
        assertEquals(listOf("Alan Turing", "Grace Hopper", "Ada Lovelace"), shown.filterIndexed { i, _ -> i % 2 == 1 })
        // The even indexes are the headers; three distinct values show the dates two days apart
        // fall under separate headers, without fixing their text.
        assertEquals(3, shown.filterIndexed { i, _ -> i % 2 == 0 }.distinct().size)

        // The chosen sort is kept for the next opening.
        assertEquals(shown, rows(open().get()))
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnPictureAndHighlight() {
        // One holder is bound twice to stand in for recycling.
        val row = ContactViewHolder(FrameLayout(app))
        val image = row.itemView.findViewById<ImageView>(R.id.c_image)
        // This contact has a cached image and is bound with true, which gives a BitmapDrawable and
        // a non-null background.
        row.bind(ContactListItem.Contact(contact("c-9", "Eve", "Stone", "Quarry", 0)), true, ViewBinderHelper(), null, null)
        assertTrue(image.drawable is BitmapDrawable)
        assertNotNull(row.itemView.background)

        // A contact with no image, bound with false, must clear both, so nothing from the earlier
        // binding survives.
        row.bind(ContactListItem.Contact(Contact(id = "c-10", lastName = "Imageless")), false, ViewBinderHelper(), null, null)
        assertFalse(image.drawable is BitmapDrawable)
        assertNull(row.itemView.background)
    }

    @Test
    fun searchNarrowsTheListAndAnEmptyResultShowsTheLabel() {
        val activity = open().get()
        sort(activity, R.id.sort_by_name)

        search(activity, "hop")
        assertEquals(listOf("G", "Grace Hopper"), rows(activity))
        // Upper-case text matching the company field shows that search covers more than names and
        // ignores case.
        search(activity, "ENGINES")
        assertEquals(listOf("A", "Ada Lovelace"), rows(activity))

        search(activity, "nobody")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, list(activity).visibility)
        assertEquals(app.getString(R.string.no_matching_results_found),
            activity.findViewById<TextView>(R.id.noneLabel).text.toString())
        // The field stays, so the search can be changed back.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filterTextField).visibility)

        search(activity, "")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun swipingARowRevealsDeleteWhichRemovesTheContactAndItsImages() {
        val activity = open().get()
        sort(activity, R.id.sort_by_name)
        // Called only for its layout side effect, so the child views exist.
        rows(activity)
        // In name order child 1 is the first contact under header A, whose id is c-1.
        val row = list(activity).getChildAt(1) as SwipeRevealLayout
        val imageFile = File(app.filesDir, ContactList.get("c-1")!!.imageID + ".enc")
        assertTrue(imageFile.exists())

        // Drag the row to the left.
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, t: Long) =
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + t, action, x, 30f, 0))
        // Down at x 460, eight moves of 30 px each, then up at x 220: a 240 px leftward drag over
        // 90 ms.
        touch(MotionEvent.ACTION_DOWN, 460f, 0)
        for (step in 1..8) touch(MotionEvent.ACTION_MOVE, 460f - step * 30, step * 10L)
        touch(MotionEvent.ACTION_UP, 220f, 90)
        assertTrue(row.isOpened)

        row.findViewById<View>(R.id.delete_button).performClick()
        idle()
        assertEquals(listOf("A", "Alan Turing", "G", "Grace Hopper"), rows(activity))
        assertFalse(imageFile.exists())
        // The file no longer holds it either.
        ContactList.read(app)
        assertNull(ContactList.get("c-1"))
        assertEquals(2, ContactList.items.size)
    }
}
