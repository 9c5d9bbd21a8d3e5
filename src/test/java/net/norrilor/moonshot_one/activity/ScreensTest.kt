/*
 * Robolectric tests of three screens. SurveyActivity loads its given URL with JavaScript on and
 * shows its progress bar while a page loads; Back walks the web history before closing the screen.
 * DebugActivity shows its Firebase ids and copies them to the clipboard. Its button clears
 * tutorial flags, counters, OCR jobs and unsent contacts, then shows a toast.
 * PseudoCameraScanActivity's four buttons open the review with 1, 2, 3 and 6 distinct card images,
 * and the review reads the two-card set with OCR.
 */
package net.norrilor.moonshot_one.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetBool
import net.norrilor.moonshot_one.misc.preferenceGetInt
import net.norrilor.moonshot_one.misc.preferenceSetBool
import net.norrilor.moonshot_one.misc.preferenceSetInt
import net.norrilor.moonshot_one.ocr.waitUntil
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.UnsentContactEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun survey_loadsItsUrl_showsProgress_andBackWalksThePageHistory() {
        val url = "https://survey.example/form"
        val activity = Robolectric.buildActivity(SurveyActivity::class.java,
            Intent(context, SurveyActivity::class.java).putExtra("surveyUrl", url)).setup().get()
        val web = activity.findViewById<WebView>(R.id.surveyWebView)
        val bar = activity.findViewById<ProgressBar>(R.id.surveyProgressBar)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // Calls the activity's WebViewClient directly to simulate a page starting and finishing.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.INVISIBLE, bar.visibility)

        // With two history entries, the first Back goes back one page and keeps the activity open;
        // the second, with no page left to go back to, finishes it.
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("$url/page2")
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun debug_showsAndCopiesTheIds_andResetClearsTutorialFlagsAndJobTables() {
        // Every value is set to the opposite of what the reset should leave, so the reset can be
        // seen.
        preferenceSetBool(context, PreferenceKey.did_tutorial, true)
        preferenceSetBool(context, PreferenceKey.did_show_survey, true)
        preferenceSetBool(context, PreferenceKey.dont_show_did_send, true)
        preferenceSetInt(context, PreferenceKey.sent_success_count, 3)
        val common = CommonPreferenceImpl(context)
        common.guideSequence = 4
        common.isDisplayedPinchGuide = true
        common.isLibraryUploadTutorialDisplayed = true

        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // Runs the posted work so the status text and the clipboard are filled.
        shadowOf(Looper.getMainLooper()).idle()
        val status = activity.findViewById<TextView>(R.id.statusTextView).text.toString()
        assertTrue(status, status.startsWith("Firebase Instance ID\n") && status.contains("\n\nFirebase token\n"))
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(status, clip.getItemAt(0).text.toString())

        // The DAOs are called on the IO dispatcher, because Room rejects queries on the main
        // thread unless told otherwise.
        runBlocking(Dispatchers.IO) {
            activity.ocrJobDao.insert(OCRJob(File(context.cacheDir, "card.jpg")))
            activity.unsentContactEntityDao.insert(UnsentContactEntity(Contact(id = "c1", lastName = "Doe")))
        }
        activity.findViewById<Button>(R.id.button).performClick()
        val deadline = System.currentTimeMillis() + 30_000
        // The reset finishes in the background; the test polls for its "please restart" toast for
        // up to 30 s.
        while (ShadowToast.getTextOfLatestToast() != "please restart") {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            assertTrue("reset did not finish", System.currentTimeMillis() < deadline)
        }
        runBlocking(Dispatchers.IO) {
            assertEquals(0, activity.ocrJobDao.getAllAsList().size)
            assertEquals(0, activity.unsentContactEntityDao.getAllAsList().size)
        }
        // The defaults are the opposite of the expected values, so a missing key would fail the
        // check.
        assertFalse(preferenceGetBool(context, PreferenceKey.did_tutorial, true))
        assertFalse(preferenceGetBool(context, PreferenceKey.did_show_survey, true))
        assertFalse(preferenceGetBool(context, PreferenceKey.dont_show_did_send, true))
        assertEquals(0, preferenceGetInt(context, PreferenceKey.sent_success_count, 9))
        assertEquals(listOf(0, false, false),
            listOf(common.guideSequence, common.isDisplayedPinchGuide, common.isLibraryUploadTutorialDisplayed))
    }

    @Test
    fun pseudoCamera_buttonsOpenTheCameraReviewWith1_2_3And6CardImages_readByOcr() {
        stubserver.StubServers.start()
        // A contact from an earlier scan, which the review must not keep.
        ContactList.items = arrayListOf(Contact(id = "earlier"))
        val activity = Robolectric.buildActivity(PseudoCameraScanActivity::class.java).setup().get()
        val reviews = listOf(R.id.dummyCard1, R.id.dummyCard2, R.id.dummyCard3, R.id.dummyCard4).map {
            activity.findViewById<Button>(it).performClick()
            // Each button starts the review, and the test only takes the intent without running
            // it.
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(1, 2, 3, 6), reviews.map { it.getStringArrayListExtra("images")!!.size })
        val paths = reviews.flatMap { it.getStringArrayListExtra("images")!! }
        // 1+2+3+6 = 12 distinct paths, so no image file is shared between buttons.
        assertEquals(12, paths.toSet().size)
        val card = File(paths.last()).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(1000 to 600, card.width to card.height)

        // "2 cards": the review reads both, and the contacts of an earlier scan are gone
        assertEquals(ContactSenderActivity.CardSource.CAMERA, reviews[1].getSerializableExtra("INTENT_CARD_SOURCE"))
        val review = Robolectric.buildActivity(ContactSenderActivity::class.java, reviews[1]).setup().get()
        // OCR results arrive over time; after polling up to 120 s for two items, the exact count
        // shows that the earlier contact was dropped.
        waitUntil(120) { review.viewModel.getItemCount() >= 2 }
        assertEquals(2, review.viewModel.getItemCount())
    }
}
