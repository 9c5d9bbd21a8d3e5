/*
 * Robolectric tests that drive the settings screen and check that each choice is stored, is shown
 * again when the screen reopens, and changes later behaviour: the OCR request, the OCR rule
 * preferences, saving to device contacts and the note appendix. To see the OCR request, ocr() uses
 * reflection to swap the stub server's static "ocr" handler for a recorder that keeps each request
 * and answers with an empty card; tearDown puts the first handler back. The logout test stores a
 * token, then checks that logout clears authentication and finishes a backgrounded history screen
 * once it resumes. It also checks that a later send starts the login screen.
 */
package net.norrilor.moonshot_one.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import android.widget.Switch
import com.sun.net.httpserver.HttpHandler
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactSender.GenerateAppendixStringUseCase
import net.norrilor.moonshot_one.misc.OCRService
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetBool
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.sender.ContactSender
import net.norrilor.moonshot_one.tokenPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.MessagePack
import org.msgpack.type.Value
import org.msgpack.type.ValueFactory
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Requests the OCR server got. */
    private val sent = mutableListOf<Value>()
    /**
     * Static field of StubServers, read and written with a null receiver; isAccessible lets the
     * test reach it whatever its visibility.
     */
    private val ocrHandler = StubServers::class.java.getDeclaredField("ocr").apply { isAccessible = true }
    /**
     * Set only on the first ocr() call, so a second call in the same test does not mistake the
     * recorder for the original handler.
     */
    private var realOcr: Any? = null

    /**
     * Reads one key of a MessagePack map, with the key encoded as a raw value; returns null when
     * the key is absent.
     */
    private fun Value.field(key: String): Value? = asMapValue()[ValueFactory.createRawValue(key)]

    /** Answers each OCR request with a card with nothing read, keeping the request. */
    private val recorder = HttpHandler { ex ->
        val req = MessagePack().createUnpacker(ex.requestBody).readValue()
        // The handler runs on the server's thread while the test thread reads sent, so additions
        // are synchronized.
        synchronized(sent) { sent.add(req) }
        // Echoes the card_id of the first request entry, so the reply matches the card that was
        // sent.
        val id = req.field("request_list")!!.asArrayValue()[0].field("card_id")!!.asRawValue().string
        // A zero rotation and an empty item_list: the card is answered as read, with no text found
        // on it.
        val body = """{"response_list":[{"card_id":"$id","rotation_angle":0,"item_list":[]}]}""".toByteArray()
        // The declared length is the byte count of the body, which is then written in full before
        // the exchange is closed.
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.write(body)
        ex.close()
    }

    @After
    fun tearDown() {
        // realOcr stays null when no test called ocr(), and then there is nothing to restore.
        realOcr?.let { ocrHandler.set(null, it) }
    }

    /**
     * setup() runs the activity through create, start and resume, so its views and listeners
     * exist.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** Runs OCR on a card and returns the request that the OCR server got. */
    private fun ocr(): Value {
        StubServers.start()
        if (realOcr == null) realOcr = ocrHandler.get(null)
        // A null handler means the stub server in this process did not register one.
        assertNotNull("127.0.0.1:443 is held by another process's stub server", realOcr)
        ocrHandler.set(null, recorder)
        val latch = CountDownLatch(1)
        var error: String? = null
        val card = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888)
        // The callback's second argument is an error message; the callback stores it and releases
        // the latch.
        OCRService.exec(context, listOf(card), OCRService.ImageSource.Camera) { _, e -> error = e; latch.countDown() }
        val deadline = System.currentTimeMillis() + 60_000
        // Waits in 20 ms slices and idles the main looper between them, so work posted to the main
        // thread can run; fails after 60 s.
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("no OCR callback", System.currentTimeMillis() < deadline)
        }
        assertNull(error)
        // sent keeps every request, so the last one belongs to this call.
        return sent.last()
    }

    /**
     * Passes the location "Tokyo" and an empty note, so only the date and location switches decide
     * what is returned.
     */
    private fun appendix() = GenerateAppendixStringUseCase(context, CommonPreferenceImpl(context)).execute("Tokyo", "")

    /** The settings that the OCR and address-split rules read (OCRServiceTest covers their effect). */
    private fun ocrRuleSettings() = listOf(PreferenceKey.normalize_name, PreferenceKey.normalize_company,
        PreferenceKey.adssplit_google, PreferenceKey.adssplit_shortstate).map { preferenceGetBool(context, it, true) }

    @Test
    fun settingsTurnedOnThenOff_storedShownAgainAndTakingEffect() {
        val activity = settings()
        activity.findViewById<Button>(R.id.ocrLanguageButton).performClick()
        val languageIntent = shadowOf(activity).nextStartedActivity
        assertEquals(OCRLanguageActivity::class.java.name, languageIntent.component!!.className)
        val list = Robolectric.buildActivity(OCRLanguageActivity::class.java, languageIntent).setup().get()
            .findViewById<ListView>(R.id.list)
        // No language has been chosen yet, so the first row is checked.
        assertEquals(0, list.checkedItemPosition)
        list.performItemClick(null, 2, 2L) // Japanese
        // the list shows the stored choice when opened again
        assertEquals(2, Robolectric.buildActivity(OCRLanguageActivity::class.java).setup().get()
            .findViewById<ListView>(R.id.list).checkedItemPosition)

        // normalize_name is on unless turned off
        assertTrue(activity.findViewById<Switch>(R.id.normalizeNameSwitch).isChecked)
        // These switches start off, so one click turns each on; normalizeNameSwitch is left out
        // because a click would turn it off.
        val switches = listOf(R.id.normalizeCompanySwitch, R.id.adssplitGoogleSwitch, R.id.adssplitShortstateSwitch,
            R.id.appendixDateSwitch, R.id.appendixLocationSwitch, R.id.shouldAddDeviceContactSwitch,
            R.id.usePositionSeparationSwitch)
        switches.forEach { activity.findViewById<Switch>(it).performClick() }

        val on = ocr()
        // The stored language choice reaches the request as its first language hint.
        assertEquals("ja", on.field("language_hints")!!.asArrayValue()[0].asRawValue().string)
        assertEquals("auto", on.field("position_separation_mode")!!.asRawValue().string)
        assertEquals(listOf(true, true, true, true), ocrRuleSettings())
        assertTrue(CommonPreferenceImpl(context).shouldAddDeviceContact)
        val appendix = appendix()
        // The date line is checked only by the current year, which keeps the check independent of
        // the time of day.
        assertTrue(appendix, appendix.contains("Tokyo") && appendix.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))

        // opened again, each switch shows its stored state; turned off, each effect stops
        val again = settings()
        (switches + R.id.normalizeNameSwitch).forEach {
            val switch = again.findViewById<Switch>(it)
            assertTrue(switch.isChecked)
            switch.performClick()
        }
        // With position separation off, the request sends an empty mode instead of "auto".
        assertEquals("", ocr().field("position_separation_mode")!!.asRawValue().string)
        assertEquals(listOf(false, false, false, false), ocrRuleSettings())
        assertFalse(CommonPreferenceImpl(context).shouldAddDeviceContact)
        // With date and location off and an empty note, nothing is appended.
        assertEquals("", appendix())
    }

    @Test
    fun logout_clearsTheAuth_closesTheHistory_andALaterSendAsksToLogIn() {
        tokenPreference(context).edit().putString("access_token", "token").apply()
        // The history screen is created and then stopped, so it sits in the background while
        // settings log out.
        val history = Robolectric.buildActivity(ContactListActivity::class.java).setup()
        assertFalse(history.get().isFinishing)
        history.pause().stop()

        val activity = settings()
        activity.findViewById<Button>(R.id.logoutButton).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(ContactSender.getInstance(context).isAuthed)
        // On coming back to the front after logout, the history screen finishes itself.
        history.restart().resume()
        assertTrue(history.get().isFinishing)

        // Sends an empty list while logged out; the sender answers by starting the login screen.
        ContactSender.getInstance(activity).execute(arrayListOf(), false)
        assertEquals(WebLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
