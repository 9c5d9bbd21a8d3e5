/*
 * Robolectric tests of SalesforceSender against SalesforceStub: web and URL-scheme sign-in,
 * sending card contacts with their images, resending, token refresh, refused records and a
 * cancelled login. setUp resets the stub and builds a fresh activity and sender for each test.
 * contact(n) writes an image file for each contact into the cache directory under its imageID, and
 * loggedIn() stores stub-issued tokens and the instance URL directly so a test can skip sign-in.
 * awaitResult sets didExecute, runs its block and idles the main looper until the result arrives
 * or 30 seconds pass.
 */
package net.norrilor.moonshot_one.sender

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.LoginActivity
import net.norrilor.moonshot_one.activity.URLSchemeActivity
import net.norrilor.moonshot_one.activity.WebLoginActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.repository.SalesforceLoginInfoPreferenceImpl
import net.norrilor.moonshot_one.sender.salesforce.NAMESPACE
import net.norrilor.moonshot_one.sender.salesforce.SalesforceSender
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
import stubserver.SalesforceStub
import stubserver.StubServers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SalesforceSenderTest {
    private lateinit var activity: Activity
    private lateinit var sender: SalesforceSender
    private val type = SalesforceSender.OBJECT_NAME

    @Before
    fun setUp() {
        StubServers.start()
        SalesforceStub.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sender = SalesforceSender(activity)
    }

    private fun contact(n: Int, email: String = "card$n@example.com") = Contact(
        id = "c$n", firstName = "Taro$n", lastName = "Yamada$n", company = "Acme", email = email, imageID = "img$n"
    ).also {
        // A 40 by 24 solid-colour JPEG named after imageID; each sent contact's image becomes one
        // ContentVersion record, two for the two contacts in the first test.
        val bmp = Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        File(activity.cacheDir, it.imageID).outputStream().use { out -> bmp.compress(Bitmap.CompressFormat.JPEG, 90, out) }
    }

    private fun awaitResult(block: () -> Unit): ExecuteResult {
        var result: ExecuteResult? = null
        sender.didExecute = { result = it }
        block()
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Unlike the HubSpot test's waitFor, a timeout here throws directly instead of asserting.
        return result ?: throw AssertionError("no result")
    }

    /** The stand-in sign-in page's redirect (with the code) for a login URL. */
    private fun signIn(loginUrl: String): String =
        OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(loginUrl).build()).execute().use { it.header("Location")!! }

    private fun loggedIn() {
        // Unlike the HubSpot test, no expiry is stored; the tokens and instance_url are all the
        // later sends here rely on.
        val t = SalesforceStub.issueTokens()
        tokenPreference(activity).edit().putString("access_token", t["access_token"] as String)
            .putString("refresh_token", t["refresh_token"] as String)
            .putString("instance_url", t["instance_url"] as String).apply()
    }

    @Test
    fun loginThroughWebLoginThenSendTwoContacts() {
        val contacts = arrayListOf(contact(1), contact(2))
        val result = awaitResult {
            // With no tokens stored, execute starts WebLoginActivity for a result with
            // REQUEST_LOGIN instead of sending.
            sender.execute(contacts, false)
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ContactSenderActivity.REQUEST_LOGIN, started.requestCode)
            // The login activity is built from the very intent the sender started, so its
            // LOGIN_URL extra is the one signed in with.
            val web = Robolectric.buildActivity(WebLoginActivity::class.java, started.intent).setup().get()
            val webView = web.findViewById<WebView>(R.id.webview)
            val redirect = signIn(started.intent.getStringExtra(WebLoginActivity.LOGIN_URL)!!)
            assertTrue(redirect.startsWith(SalesforceSender.REDIRECT_URI))
            // Passing the redirect to onPageFinished acts as if the WebView had loaded it, after
            // which the activity sets RESULT_OK with the intent handed back below.
            shadowOf(webView).webViewClient.onPageFinished(webView, redirect)
            assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
            // Hands over the result intent as onActivityResult would; the send then goes on to the
            // single result checked below.
            sender.openWithIntentResult(shadowOf(web).resultIntent)
        }
        assertEquals(ExecuteResultError.SUCCESS, result.code)

        assertTrue(sender.isAuthed)
        val info = SalesforceLoginInfoPreferenceImpl(activity)
        assertEquals(SalesforceStub.INSTANCE_URL, info.instanceUrl)
        assertEquals(SalesforceStub.userId(), info.userId)
        assertEquals(SalesforceStub.organizationId(), info.organizationId)
        assertEquals("stub.user@example.com", info.infoName)
        assertEquals("Developer Edition", info.organizationType)

        val records = SalesforceStub.records(type)
        assertEquals(2, records.size)
        // Each contact's sentID is set to the id of the record created for it.
        assertEquals(contacts.map { it.sentID }.toSet(), records.keys)
        // Record fields carry the package namespace prefix, NAMESPACE followed by LastName__c.
        assertEquals("Yamada1", records[contacts[0].sentID]!![NAMESPACE + "LastName__c"])
        val links = SalesforceStub.links().values
        assertEquals(2, links.size)
        // Two links, one per record, each pointing at a record id through LinkedEntityId.
        assertEquals(records.keys, links.map { it["LinkedEntityId"] }.toSet())
        assertEquals(2, SalesforceStub.records("ContentVersion").size)
    }

    @Test
    fun loginActivityTakesTheRedirectFromUrlScheme() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        val tab = shadowOf(login).nextStartedActivity
        // Clicking the login button opens the authorize URL in a tab.
        assertTrue(tab.data.toString().startsWith("https://login.salesforce.com/services/oauth2/authorize"))

        val scheme = Robolectric.buildActivity(URLSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(signIn(tab.data.toString())))).setup().get()
        val forwarded = shadowOf(scheme).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, forwarded.component!!.className)

        val second = Robolectric.buildActivity(LoginActivity::class.java, forwarded).setup().get()
        val end = System.currentTimeMillis() + 30_000
        // The code exchange completes asynchronously, so the looper is idled until the second
        // LoginActivity finishes or 30 seconds pass.
        while (!second.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(second).resultCode)
        // sender was built in setUp before the sign-in, yet it reports isAuthed.
        assertTrue(sender.isAuthed)
        assertEquals(SalesforceStub.userId(), SalesforceLoginInfoPreferenceImpl(activity).userId)
    }

    @Test
    fun resendUpdatesTheRecordsSentBefore() {
        loggedIn()
        val contacts = arrayListOf(contact(1), contact(2))
        assertEquals(ExecuteResultError.SUCCESS, awaitResult { sender.execute(contacts, false) }.code)
        val ids = contacts.map { it.sentID }

        // Changing a field and sending again updates the same records: the sentID values stay, the
        // record count stays 2 and no new links are made.
        contacts[0].lastName = "Suzuki"
        assertEquals(ExecuteResultError.SUCCESS, awaitResult { sender.execute(contacts, false) }.code)
        assertEquals(ids, contacts.map { it.sentID })
        assertEquals(2, SalesforceStub.records(type).size)
        assertEquals("Suzuki", SalesforceStub.records(type)[ids[0]]!![NAMESPACE + "LastName__c"])
        assertEquals(2, SalesforceStub.links().size)
    }

    @Test
    fun expiredTokenIsRefreshed() {
        loggedIn()
        val old = tokenPreference(activity).getString("access_token", "")
        // Only the stub's tokens are expired while the stored access token is unchanged, and the
        // test expects a new stored token after the send succeeds.
        SalesforceStub.expireTokens()
        assertEquals(ExecuteResultError.SUCCESS, awaitResult { sender.execute(arrayListOf(contact(1)), false) }.code)
        assertNotEquals(old, tokenPreference(activity).getString("access_token", ""))
        assertEquals(1, SalesforceStub.records(type).size)
    }

    @Test
    fun refusedRecordsGiveErrorsWithDetail() {
        loggedIn()
        // Only the second contact has a malformed email; the first one is still stored.
        val bad = contact(2, email = "not-an-email")
        val result = awaitResult { sender.execute(arrayListOf(contact(1), bad), false) }
        // A refused record gives INVALID_EMAIL_ADDRESS with one detail entry carrying the refused
        // contact's id and the server's message.
        assertEquals(ExecuteResultError.INVALID_EMAIL_ADDRESS, result.code)
        assertEquals(1, result.details!!.size)
        assertEquals(bad.id, result.details!![0]["id"])
        assertTrue(result.details!![0]["message"]!!.contains("invalid email address"))
        assertEquals(1, SalesforceStub.records(type).size)

        // An org without the card package does not know the card object.
        SalesforceStub.setPackageInstalled(false)
        // The unknown object shows up as NOT_INSTALL_SALESFORCE.
        assertEquals(ExecuteResultError.NOT_INSTALL_SALESFORCE, awaitResult { sender.execute(arrayListOf(contact(3)), false) }.code)
    }

    @Test
    fun cancelledLogin() {
        // A null result intent gives CANCELLED even though no execute was started.
        assertEquals(ExecuteResultError.CANCELLED, awaitResult { sender.openWithIntentResult(null) }.code)
    }
}
