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
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.OCRService
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceSetBool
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
    private val ocrHandler = StubServers::class.java.getDeclaredField("ocr").apply { isAccessible = true }
    private var realOcr: Any? = null

    private fun Value.field(key: String): Value? = asMapValue()[ValueFactory.createRawValue(key)]

    /** Answers each OCR request with one card read in lower case, keeping the request. */
    private val recorder = HttpHandler { ex ->
        val req = MessagePack().createUnpacker(ex.requestBody).readValue()
        synchronized(sent) { sent.add(req) }
        val id = req.field("request_list")!!.asArrayValue()[0].field("card_id")!!.asRawValue().string
        val items = listOf("first_name" to "taro", "last_name" to "yamada", "company_name" to "example trading",
            "address" to "350 Fifth Avenue, New York, NY 10118")
            .joinToString(",") { """{"item_type":"${it.first}","text":"${it.second}"}""" }
        val body = """{"response_list":[{"card_id":"$id","rotation_angle":0,"item_list":[$items]}]}""".toByteArray()
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.write(body)
        ex.close()
    }

    @After
    fun tearDown() {
        realOcr?.let { ocrHandler.set(null, it) }
    }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun ocr(): Contact {
        StubServers.start()
        realOcr = ocrHandler.get(null)
        assertNotNull("127.0.0.1:443 is held by another process's stub server", realOcr)
        ocrHandler.set(null, recorder)
        val latch = CountDownLatch(1)
        var result: Pair<List<Contact>, String?>? = null
        val card = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888)
        OCRService.exec(context, listOf(card), OCRService.ImageSource.Camera) { c, e -> result = c to e; latch.countDown() }
        val deadline = System.currentTimeMillis() + 60_000
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("no OCR callback", System.currentTimeMillis() < deadline)
        }
        assertNull(result!!.second)
        return result!!.first.single()
    }

    private fun appendix() = GenerateAppendixStringUseCase(context, CommonPreferenceImpl(context)).execute("Tokyo", "")

    @Test
    fun settingsTurnedOn_languageHintPositionSeparationCapitalisingAddressSplitAppendixDeviceContacts() {
        val activity = settings()
        activity.findViewById<Button>(R.id.ocrLanguageButton).performClick()
        val languageIntent = shadowOf(activity).nextStartedActivity
        assertEquals(OCRLanguageActivity::class.java.name, languageIntent.component!!.className)
        val list = Robolectric.buildActivity(OCRLanguageActivity::class.java, languageIntent).setup().get()
            .findViewById<ListView>(R.id.list)
        assertEquals(0, list.checkedItemPosition)
        list.performItemClick(null, 2, 2L) // Japanese
        // the list shows the stored choice when opened again
        assertEquals(2, Robolectric.buildActivity(OCRLanguageActivity::class.java).setup().get()
            .findViewById<ListView>(R.id.list).checkedItemPosition)

        // normalize_name is on unless turned off
        assertTrue(activity.findViewById<Switch>(R.id.normalizeNameSwitch).isChecked)
        listOf(R.id.normalizeCompanySwitch, R.id.adssplitGoogleSwitch, R.id.adssplitShortstateSwitch,
            R.id.appendixDateSwitch, R.id.appendixLocationSwitch, R.id.shouldAddDeviceContactSwitch,
            R.id.usePositionSeparationSwitch).forEach { activity.findViewById<Switch>(it).performClick() }

        val contact = ocr()
        val request = sent.single()
        assertEquals("ja", request.field("language_hints")!!.asArrayValue()[0].asRawValue().string)
        assertEquals("auto", request.field("position_separation_mode")!!.asRawValue().string)
        assertEquals(setOf("Taro", "Yamada"), setOf(contact.firstName, contact.lastName))
        assertEquals("Example Trading", contact.company)
        assertEquals(listOf("350 Fifth Avenue", "New York", "NY", "10118"),
            listOf(contact.adsStreet, contact.adsCity, contact.adsState, contact.adsZip))
        assertTrue(CommonPreferenceImpl(context).shouldAddDeviceContact)
        val appendix = appendix()
        assertTrue(appendix, appendix.contains("Tokyo") && appendix.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))
    }

    @Test
    fun settingsTurnedOff_showStoredStateAndStopEachEffect() {
        PreferenceKey.values().filter { it.name.startsWith("adssplit") || it.name.startsWith("appendix") ||
            it.name.startsWith("normalize") || it == PreferenceKey.should_add_device_contact ||
            it == PreferenceKey.use_position_separation }.forEach { preferenceSetBool(context, it, true) }
        val activity = settings()
        listOf(R.id.normalizeNameSwitch, R.id.normalizeCompanySwitch, R.id.adssplitGoogleSwitch,
            R.id.adssplitShortstateSwitch, R.id.appendixDateSwitch, R.id.appendixLocationSwitch,
            R.id.shouldAddDeviceContactSwitch, R.id.usePositionSeparationSwitch).forEach {
            val switch = activity.findViewById<Switch>(it)
            assertTrue(switch.isChecked)
            switch.performClick()
        }

        val contact = ocr()
        val request = sent.single()
        assertNull(request.field("language_hints"))
        assertEquals("", request.field("position_separation_mode")!!.asRawValue().string)
        assertEquals(setOf("taro", "yamada"), setOf(contact.firstName, contact.lastName))
        assertEquals("example trading", contact.company)
        assertEquals("350 Fifth Avenue, New York, NY 10118" to "", contact.adsStreet to contact.adsCity)
        assertFalse(CommonPreferenceImpl(context).shouldAddDeviceContact)
        assertEquals("", appendix())
    }

    @Test
    fun logout_clearsTheAuth_closesTheHistory_andALaterSendAsksToLogIn() {
        tokenPreference(context).edit().putString("access_token", "token").apply()
        val history = Robolectric.buildActivity(ContactListActivity::class.java).setup()
        assertFalse(history.get().isFinishing)
        history.pause().stop()

        val activity = settings()
        activity.findViewById<Button>(R.id.logoutButton).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(ContactSender.getInstance(context).isAuthed)
        history.restart().resume()
        assertTrue(history.get().isFinishing)

        ContactSender.getInstance(activity).execute(arrayListOf(), false)
        assertEquals(WebLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
