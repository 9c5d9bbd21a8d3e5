/*
 * Robolectric tests of HubSpotSender's OAuth sign-in, sending and token refresh against
 * HubSpotStub. setUp resets the stub and builds a fresh activity and sender for each test.
 * awaitResult sets didExecute before running its block, then waitFor idles the main looper every
 * 20 ms for up to 30 seconds until the result arrives. authorised() writes tokens issued by the
 * stub straight into tokenPreference, so a test can skip the browser flow.
 */
package net.norrilor.moonshot_one.sender

import android.app.Activity
import android.net.Uri
import android.os.Looper
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.sender.hubspot.HubSpotSender
import net.norrilor.moonshot_one.tokenPreference
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.HubSpotStub
import stubserver.StubServers

@RunWith(RobolectricTestRunner::class)
class HubSpotSenderTest {
    private lateinit var activity: Activity
    private lateinit var sender: HubSpotSender
    private val contacts = arrayListOf(Contact(id = "c1", firstName = "Taro", lastName = "Yamada", email = "taro@example.com"))

    @Before
    fun setUp() {
        StubServers.start()
        HubSpotStub.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sender = HubSpotSender(activity)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Once the deadline passes, this assertion fails the test instead of returning quietly.
        assertTrue(done())
    }

    private fun awaitResult(block: () -> Unit): ExecuteResult {
        var result: ExecuteResult? = null
        // Set before block runs, so a result delivered during block is not lost.
        sender.didExecute = { result = it }
        block()
        waitFor { result != null }
        return result!!
    }

    private fun authorised() {
        val t = HubSpotStub.issueTokens()
        // The expiry is 1_800_000 ms, that is 30 minutes, ahead, so the token counts as fresh.
        tokenPreference(activity).edit().putString("access_token", t["access_token"] as String)
            .putString("refresh_token", t["refresh_token"] as String)
            .putLong("expire", System.currentTimeMillis() + 1_800_000).apply()
    }

    @Test
    fun authoriseInCustomTabThenRedirectStoresTokensAndUser() {
        sender.execute(contacts, true)
        val tab = shadowOf(activity).nextStartedActivity
        // The custom-tabs session extra shows the sign-in opened in a Custom Tab rather than
        // through a plain browser intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        assertTrue(tab.data.toString().startsWith("https://app.hubspot.com/oauth/authorize"))

        // Redirects are not followed, so the Location header holds the app's redirect URI carrying
        // the code.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(tab.data.toString()).build()).execute().use { it.header("Location")!! }
        // A second sender handles the redirect and shares the callback; the first one then reports
        // isAuthed, so the sign-in is not kept only on the instance that handled it.
        val result = awaitResult { HubSpotSender(activity).also { it.didExecute = sender.didExecute }.openURL(Uri.parse(redirect)) }
        assertEquals(ExecuteResultError.SUCCESS, result.code)
        assertTrue(sender.isAuthed)
        // The owner id can arrive after the result, so it is waited for on its own.
        waitFor { sender.getInfo(HubSpotSender.InfoKey.owner_id).isNotEmpty() }
        assertEquals(HubSpotStub.HUB_ID.toString(), sender.getInfo(HubSpotSender.InfoKey.hub_id))
        assertEquals(HubSpotStub.USER_ID.toString(), sender.getInfo(HubSpotSender.InfoKey.user_id))
        assertEquals(HubSpotStub.USER, sender.getInfo(HubSpotSender.InfoKey.info_name))
        assertEquals(HubSpotStub.OWNER_ID.toString(), sender.getInfo(HubSpotSender.InfoKey.owner_id))
    }

    @Test
    fun sendStopsAtThePlanCheck() {
        authorised()
        val result = awaitResult { sender.execute(contacts, false) }
        // With valid tokens and false as the second argument, the send ends with the
        // not-authorized message, yet hub_id was fetched before it stopped.
        assertEquals(activity.getString(R.string.hubspot_error_not_authorized), result.message)
        assertNotEquals(ExecuteResultError.SUCCESS, result.code)
        assertEquals(HubSpotStub.HUB_ID.toString(), sender.getInfo(HubSpotSender.InfoKey.hub_id))
    }

    @Test
    fun expiredTokenIsRefreshedFirst() {
        authorised()
        val old = tokenPreference(activity).getString("access_token", "")
        // Expiry 0 makes the stored token look expired, and the stub expires its tokens too, so
        // success needs a refreshed token.
        tokenPreference(activity).edit().putLong("expire", 0).apply()
        HubSpotStub.expireTokens()
        assertEquals(ExecuteResultError.SUCCESS, awaitResult { sender.execute(contacts, true) }.code)
        assertNotEquals(old, tokenPreference(activity).getString("access_token", ""))
        // The refreshed token gets a new expiry later than now.
        assertTrue(tokenPreference(activity).getLong("expire", 0) > System.currentTimeMillis())
    }
}
