/*
 * Tests OCRService against the servers started from stubserver.StubServers. It runs exec end to
 * end on drawn card bitmaps, and reaches the private companion functions toContact and
 * splitAddress through reflection. card draws black text lines on a white bitmap so the images can
 * be read as text, and await turns the service's callback APIs into blocking calls while idling
 * the main looper. Preferences set inside a test change what later calls in the same test return,
 * so each test's expectations depend on the order of those settings.
 */
package net.norrilor.moonshot_one.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
class OCRServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        stubserver.StubServers.start()
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
    }

    /** A white card with the lines in large black text. */
    private fun card(vararg lines: String): Bitmap {
        // The card is 800x480; lines start at x 40, 60 px apart from y 60, with 34 px text.
        val bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK; textSize = 34f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 60f + i * 60f, paint) }
        return bitmap
    }

    /** Waits for a callback, running the main looper (where Firebase's listeners run) meanwhile. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        // result is set before countDown, so it is visible once the latch has been released.
        start { result = it; latch.countDown() }
        val deadline = System.currentTimeMillis() + 120_000
        // Waits in 20 ms slices and idles the main looper in between so callbacks posted there can
        // run; after 120,000 ms it fails with "no callback".
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("no callback", System.currentTimeMillis() < deadline)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * The pair holds the contacts and the error message, with Camera as the image source.
     */
    private fun exec(vararg bitmaps: Bitmap): Pair<List<Contact>, String?> = await { done ->
        OCRService.exec(context, bitmaps.toList(), OCRService.ImageSource.Camera) { c, e -> done(c to e) }
    }

    private fun toContact(vararg items: Pair<String, String>): Contact {
        // The parameter types must match the declared signature exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        val m = OCRService.Companion::class.java.getDeclaredMethod("toContact",
            OCRService.OCRResponseList::class.java, Context::class.java, HashMap::class.java)
        m.isAccessible = true
        // The response is built from the key and value pairs, with 0 and "id" as its other two
        // arguments.
        val res = OCRService.OCRResponseList(items.map { OCRService.OCRResponseListItem(it.first, it.second) }, 0, "id")
        // The method is invoked on the companion object with an empty bitmap map.
        return m.invoke(OCRService, res, context, HashMap<String, Bitmap>()) as Contact
    }

    private fun splitAddress(vararg contacts: Contact): List<Contact> = await { done ->
        val m = OCRService.Companion::class.java.getDeclaredMethod("splitAddress",
            Context::class.java, List::class.java, Function1::class.java)
        m.isAccessible = true
        // The lambda is passed as the Function1 parameter; await blocks until it is called.
        m.invoke(OCRService, context, contacts.toList(), { c: List<Contact> -> done(c) })
    }

    @Test
    fun twoCardsGiveTwoContacts_withAndWithoutServerAddressSplit() {
        val cards = arrayOf(
            card("John Smith", "Sales Manager", "Acme Corporation", "john.smith@acme.com",
                "Tel 415-555-0123", "1 Main Street, Springfield, IL 62701"),
            card("Maria Garcia", "Chief Technology Officer", "Globex Inc.", "maria@globex.io",
                "Tel 212-555-0199", "350 Fifth Avenue, New York, NY 10118"))

        // adssplit_google off: the address is only reformatted locally, as the street
        val (local, localError) = exec(*cards)
        assertEquals(null, localError)
        assertEquals(2, local.size)
        val john = local.single { it.email == "john.smith@acme.com" }
        assertEquals(listOf("John", "Smith", "Acme Corporation", "Sales Manager", "415-555-0123"),
            listOf(john.firstName, john.lastName, john.company, john.title, john.telNumber))
        assertEquals("1 Main Street, Springfield, IL 62701", john.address)
        // With splitting off, the whole address goes into adsStreet and city and state stay empty.
        assertEquals(listOf("1 Main Street, Springfield, IL 62701", "", ""), listOf(john.adsStreet, john.adsCity, john.adsState))
        assertTrue(john.imageID.isNotEmpty())

        // adssplit_google on: the splitAddress function splits each address
        preferenceSetBool(context, PreferenceKey.adssplit_google, true)
        val (split, splitError) = exec(*cards)
        assertEquals(null, splitError)
        assertEquals(2, split.size)
        val maria = split.single { it.email == "maria@globex.io" }
        assertEquals(listOf("Maria", "Garcia", "Globex Inc.", "Chief Technology Officer", "212-555-0199"),
            listOf(maria.firstName, maria.lastName, maria.company, maria.title, maria.telNumber))
        // The server's split writes the state in full and adds the country.
        assertEquals(listOf("350 Fifth Avenue", "New York", "New York", "10118", "United States"),
            listOf(maria.adsStreet, maria.adsCity, maria.adsState, maria.adsZip, maria.adsCountry))
        // The joined form puts a comma without a space after the street, then city, state and zip,
        // then the country.
        assertEquals("350 Fifth Avenue,New York, New York 10118, United States", maria.address)
        val john2 = split.single { it.email == "john.smith@acme.com" }
        assertEquals(listOf("1 Main Street", "Springfield", "Illinois", "62701"),
            listOf(john2.adsStreet, john2.adsCity, john2.adsState, john2.adsZip))
    }

    @Test
    fun errors() {
        // No bitmaps at all returns an empty list with the "no images" message.
        assertEquals(listOf<Contact>() to "no images", exec())
        // a mask bitmap cannot be encoded as WEBP, so the server gets no image and refuses it;
        // the card that did succeed is dropped too
        val mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ALPHA_8)
        assertEquals(listOf<Contact>() to "Failed 400 Bad Request", exec(card("Jane Doe"), mask))
    }

    @Test
    fun toContact_nameOrderCapitalisingAndTitle() {
        // the server's first and last name are swapped unless both are Japanese; names are capitalised
        val c = toContact("first_name" to "doe", "last_name" to "JANE", "company_name" to "ACME corp",
            "position" to "Sales Manager", "address" to "1 Main St")
        // "doe" and "JANE" come out as first name "Jane" and last name "Doe": swapped and
        // capitalised. The position becomes title with an empty department, and the address goes
        // to adsStreet.
        assertEquals(listOf("Jane", "Doe", "ACME corp", "", "Sales Manager", "1 Main St"),
            listOf(c.firstName, c.lastName, c.company, c.department, c.title, c.adsStreet))
        assertTrue(c.id.isNotEmpty())
        val ja = toContact("first_name" to "太郎", "last_name" to "山田")
        // When both names are in Japanese script they keep their order and case.
        assertEquals("太郎" to "山田", ja.firstName to ja.lastName)
        val mixed = toContact("first_name" to "太郎", "last_name" to "yamada")
        // With only one Japanese name they are still swapped, and the Latin one is capitalised.
        assertEquals("Yamada" to "太郎", mixed.firstName to mixed.lastName)
        // With no names at all the last name becomes "no-name".
        assertEquals("no-name", toContact("company_name" to "Acme").lastName)
        // division and title replace the position
        val t = toContact("position" to "Sales Manager", "division" to "Sales Dept", "title" to "Manager")
        assertEquals("Sales Dept" to "Manager", t.department to t.title)

        // the normalize settings: names as read, company capitalised
        preferenceSetBool(context, PreferenceKey.normalize_name, false)
        preferenceSetBool(context, PreferenceKey.normalize_company, true)
        val raw = toContact("first_name" to "doe", "last_name" to "JANE", "company_name" to "ACME corp")
        // With normalize_name off the names are swapped but left in their case; the company is
        // capitalised word by word, so "ACME corp" becomes "Acme Corp".
        assertEquals(listOf("JANE", "doe", "Acme Corp"), listOf(raw.firstName, raw.lastName, raw.company))
    }

    @Test
    fun splitAddress_localFormatShortStateAndJapanese() {
        // off: the parts are only combined, small to large, or large to small on Japanese devices
        val parts = Contact(id = "1", adsStreet = "1 Main St", adsCity = "Springfield", adsState = "IL",
            adsZip = "62701", adsCountry = "USA")
        assertEquals("1 Main St,Springfield, IL 62701, USA", splitAddress(parts.copy()).single().address)
        Locale.setDefault(Locale.JAPAN)
        // With the Japan locale the order becomes zip, state, city, street, with the country still
        // last.
        assertEquals("62701 IL Springfield 1 Main St, USA", splitAddress(parts.copy()).single().address)

        preferenceSetBool(context, PreferenceKey.adssplit_google, true)
        // A Japanese address is split into country, postal code, state, city and street, and
        // joined large to small.
        val jp = splitAddress(Contact(id = "2", address = "〒100-0001 東京都千代田区千代田1-1")).single()
        assertEquals(listOf("日本", "100-0001", "東京都", "千代田区", "千代田1-1"),
            listOf(jp.adsCountry, jp.adsZip, jp.adsState, jp.adsCity, jp.adsStreet))
        assertEquals("100-0001 東京都 千代田区 千代田1-1, 日本", jp.address)

        Locale.setDefault(Locale.US)
        // adssplit_shortstate shortens the state to its two-letter code, and the country comes out
        // as "United States".
        preferenceSetBool(context, PreferenceKey.adssplit_shortstate, true)
        val us = splitAddress(Contact(id = "3", address = "1 Main St, Springfield, Illinois 62701, USA")).single()
        assertEquals("1 Main St,Springfield, IL 62701, United States", us.address)
    }

    @Test
    fun aCardPhotographedSidewaysIsReadAndCachedUpright() {
        val upright = card("John Smith", "Sales Manager", "Acme Corporation", "john.smith@acme.com", "Tel 415-555-0123")
        // Rotating by 90 degrees makes the bitmap 480x800.
        val sideways = Bitmap.createBitmap(upright, 0, 0, 800, 480, Matrix().apply { postRotate(90f) }, true)
        val (contacts, error) = exec(sideways)
        assertEquals(null, error)
        val john = contacts.single()
        assertEquals(listOf("John", "Smith", "Acme Corporation", "john.smith@acme.com", "415-555-0123"),
            listOf(john.firstName, john.lastName, john.company, john.email, john.telNumber))
        // upright, the lines begin at the left: the left half holds most of the text
        val cached = ImageManager.load(context, john.imageID)!!
        // The cached image is back at 800x480, so it was turned upright before caching.
        assertEquals(800 to 480, cached.width to cached.height)
        // Counts pixels with red below 128 in each column range, sampling every fourth row.
        fun dark(xs: IntRange) = xs.sumOf { x -> (0 until 480 step 4).count { y -> Color.red(cached.getPixel(x, y)) < 128 } }
        // The text starts at x 40, so upright its left half holds over twice the dark pixels; a
        // copy turned the wrong way would put the text on the right.
        assertTrue(dark(0 until 400) > 2 * dark(400 until 800))
    }
}
