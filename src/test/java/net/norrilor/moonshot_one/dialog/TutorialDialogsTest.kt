/*
 * Shows LibraryUploadTutorialDialogFragment and Guide1DialogFragment inside a Host activity and
 * drives them with clicks and back presses. After each step the test reads the pager's page and
 * the visibility of the next and select buttons. Host implements both fragments' CallBack
 * interfaces and records every call, in order, in calls, so the tests can check which callbacks
 * fired and in what sequence. shown idles first so the fragment transaction commits and the dialog
 * exists before ShadowDialog hands back the latest one.
 */
package net.norrilor.moonshot_one.dialog

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import net.norrilor.moonshot_one.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TutorialDialogsTest {

    class Host : AppCompatActivity(), Guide1DialogFragment.CallBack, LibraryUploadTutorialDialogFragment.CallBack {
        val calls = mutableListOf<String>()
        override fun onTapDone() { calls += "done" }
        override fun onDismiss() { calls += "dismiss" }
        override fun onSelectPhoto() { calls += "select" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown(): Dialog {
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Only ACTION_UP of the back key is sent; the dialog turns it into a step back a page or a
     * dismiss.
     */
    private fun Dialog.back() = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

    /** The page and which of next and select show. */
    private fun Dialog.state(): Triple<Int, Int, Int> = Triple(findViewById<ViewPager2>(R.id.view_pager).currentItem,
        findViewById<Button>(R.id.next_button).visibility, findViewById<Button>(R.id.select_button).visibility)

    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun libraryTutorial_pagesThroughThreePages_backStepsBack_selectAsksTheHostForAPhoto() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        LibraryUploadTutorialDialogFragment.show(host.supportFragmentManager)
        val dialog = shown()
        val dots = dialog.findViewById<LinearLayout>(R.id.pager_indicator)
        // One indicator dot per page, three pages.
        assertEquals(3, dots.childCount)
        assertEquals(host.getString(R.string.library_upload_tutorial_message1),
            dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(Triple(0, View.VISIBLE, View.GONE), dialog.state())

        dialog.click(R.id.next_button)
        assertEquals(Triple(1, View.VISIBLE, View.GONE), dialog.state())
        // Comparing constant states checks that the second dot now uses indicator_small_on,
        // without relying on drawable identity.
        val on = (dots.getChildAt(1) as ImageView).drawable.constantState
        assertEquals(host.getDrawable(R.drawable.indicator_small_on)!!.constantState, on)
        dialog.click(R.id.next_button)
        // On the last page select replaces next.
        assertEquals(Triple(2, View.GONE, View.VISIBLE), dialog.state())
        // Back on the last page returns to page 1 instead of closing.
        dialog.back()
        assertEquals(Triple(1, View.VISIBLE, View.GONE), dialog.state())
        dialog.click(R.id.next_button)

        dialog.click(R.id.select_button)
        // Select fires only onSelectPhoto and then closes the dialog.
        assertEquals(listOf("select"), host.calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun guide_doneOnTheLastPageTellsTheHost_closeAndBackOnlyDismiss() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        Guide1DialogFragment.show(host.supportFragmentManager)
        var dialog = shown()
        // The guide has two pages, and its select button reads "Done".
        assertEquals(2, dialog.findViewById<LinearLayout>(R.id.pager_indicator).childCount)
        assertEquals("Done", dialog.findViewById<Button>(R.id.select_button).text.toString())
        dialog.click(R.id.next_button)
        assertEquals(Triple(1, View.GONE, View.VISIBLE), dialog.state())
        dialog.click(R.id.select_button)
        // Done on the last page calls onTapDone and then onDismiss, in that order.
        assertEquals(listOf("done", "dismiss"), host.calls)

        Guide1DialogFragment.show(host.supportFragmentManager)
        dialog = shown()
        dialog.click(R.id.close_button)
        // The close button adds only a dismiss.
        assertEquals(listOf("done", "dismiss", "dismiss"), host.calls)

        Guide1DialogFragment.show(host.supportFragmentManager)
        dialog = shown()
        dialog.click(R.id.next_button)
        dialog.back()
        assertEquals(0, dialog.state().first)
        // Back on page 0 closes the dialog; the idle lets the dismissal run before the check.
        dialog.back()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("done", "dismiss", "dismiss", "dismiss"), host.calls)
    }
}
