/*
 * Sends a list of contacts to Salesforce and reports the outcome to didExecute on the UI thread.
 * execute keeps the contacts and either opens WebLoginActivity to log in or sends at once on an IO
 * coroutine. After login, openURL receives the redirect and trades its code for tokens, which it
 * keeps in tokenPreference. It stores the user and organization details in loginInfo and then
 * sends. send walks the contacts through sendContact, which creates or patches one record and
 * uploads and links its card images. Every record request goes through call, which refreshes an
 * expired token once, and toResult turns error bodies into ExecuteResult codes.
 */
package net.norrilor.moonshot_one.sender.salesforce

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.activity.WebLoginActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.FBFunctions
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.repository.SalesforceLoginInfoPreferenceImpl
import net.norrilor.moonshot_one.sender.ContactSender
import net.norrilor.moonshot_one.sender.ExecuteResult
import net.norrilor.moonshot_one.sender.ExecuteResultError
import net.norrilor.moonshot_one.tokenPreference
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Sends contacts to Salesforce as card records ([OBJECT_NAME]) with the card images linked to them.
 * Logs in through [WebLoginActivity] (OAuth web-server flow) when there is no token.
 */
class SalesforceSender(context: Context) : ContactSender(context) {
    override val name = "Salesforce"

    /**
     * Holds the login domain and the user and organization details that openURL fills in after
     * login.
     */
    private val loginInfo = SalesforceLoginInfoPreferenceImpl(context)
    /**
     * Set by execute and read later by send, possibly after a login detour; sendContact writes
     * each new record id into these same objects as sentID.
     */
    private var contacts: ArrayList<Contact> = arrayListOf()

    companion object {
        const val REDIRECT_URI = "moonshotone://salesforce/oauth2/callback"
        const val OBJECT_NAME = "${NAMESPACE}Card__c"
        private const val CLIENT_ID = "YOUR_SALESFORCE_CLIENT_ID"
        private const val CLIENT_SECRET = "YOUR_SALESFORCE_CLIENT_SECRET"

        /**
         * The card list in the installed Salesforce app, or null when the app is not installed.
         */
        fun getSalesforceURI(context: Context): Uri? {
            // A deep link into the Salesforce mobile app, opening the list of card records.
            val uri = Uri.parse("salesforce1://sObject/$OBJECT_NAME/home")
            // The intent is limited to the Salesforce app's package, so resolveActivity only
            // reports whether that app can open it.
            val intent = Intent(Intent.ACTION_VIEW, uri).setPackage("com.salesforce.chatter")
            return if (intent.resolveActivity(context.packageManager) != null) uri else null
        }
    }

    /** The sign-in page on the login domain that the preferences hold. */
    val loginURL: String
        get() = "https://${loginInfo.loginDomain}/services/oauth2/authorize?response_type=code" +
                "&client_id=$CLIENT_ID&redirect_uri=${Uri.encode(REDIRECT_URI)}"

    override fun execute(contacts: ArrayList<Contact>, force: Boolean) {
        // Kept in the field because after a login the send happens in openURL, which uses these
        // same contacts.
        this.contacts = contacts
        // force opens the login page even when a token is stored.
        if (!isAuthed || force) {
            // The activity receives the login result under REQUEST_LOGIN; the send then waits for
            // the redirect to reach openURL.
            val intent = Intent(context, WebLoginActivity::class.java)
                .putExtra(WebLoginActivity.LOGIN_URL, loginURL)
                .putExtra(WebLoginActivity.RETURN_URL, REDIRECT_URI)
            (context as Activity).startActivityForResult(intent, ContactSenderActivity.REQUEST_LOGIN)
            return
        }
        // The network calls below are blocking, so they run on the IO dispatcher and not on the
        // caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            send()
        }
    }

    /** The OAuth redirect: its code becomes the token and login info, then the send goes on. */
    override fun openURL(url: Uri?) {
        // A null url, or a redirect without a code, counts as a cancelled login; Salesforce's
        // error_description becomes the message when it is present.
        val code = url?.getQueryParameter("code")
        if (code == null) {
            didSend(ExecuteResult(url?.getQueryParameter("error_description"), ExecuteResultError.CANCELLED))
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The token exchange goes to the login domain, not the instance; createService
                // adds a bearer header only if an access token is already stored.
                val tokenResponse = createService("https://${loginInfo.loginDomain}")
                    .getToken(code, "authorization_code", REDIRECT_URI, CLIENT_ID, CLIENT_SECRET).execute()
                val token = tokenResponse.body()
                if (token == null) {
                    didSend(toResult(tokenResponse.errorBody()))
                    return@launch
                }
                // The token is stored before any instance call, because createService reads the
                // access token from these preferences.
                tokenPreference(context).edit()
                    .putString("access_token", token.access_token)
                    .putString("refresh_token", token.refresh_token)
                    .putString("instance_url", token.instance_url)
                    .apply()
                // From here on, calls go to the org's own instance_url, which came back with the
                // token.
                val service = createService(token.instance_url)
                val info = service.getUserInfo().execute().body()
                if (info != null) {
                    // A field that is missing or has another type becomes an empty string
                    // (IsSandbox becomes false), so the login does not fail over it.
                    loginInfo.userId = info["user_id"] as? String ?: ""
                    loginInfo.organizationId = info["organization_id"] as? String ?: ""
                    loginInfo.infoName = info["preferred_username"] as? String ?: ""
                    // Runs after organizationId is set on the line above, because that id is the
                    // argument of the request.
                    val org = service.getOrganization(loginInfo.organizationId).execute().body()
                    loginInfo.organizationType = org?.get("OrganizationType") as? String ?: ""
                    loginInfo.isSandbox = org?.get("IsSandbox") as? Boolean ?: false
                    // Suspends until the FBFunctions.salesforceUserinfo callback fires, so the
                    // send starts only after it; the callback's outcome is not checked.
                    suspendCoroutine<Unit> { cont ->
                        FBFunctions.salesforceUserinfo(mapOf("user_id" to loginInfo.userId,
                            "organization_id" to loginInfo.organizationId,
                            "organization_type" to loginInfo.organizationType,
                            "is_sandbox" to loginInfo.isSandbox)) { cont.resume(Unit) }
                    }
                }
                // Sending goes ahead even when no user info came back.
                send()
            } catch (e: Exception) {
                // Any failure in the login chain, network or parsing, ends the operation and
                // reports only the exception message.
                didSend(ExecuteResult(e.message))
            }
        }
    }

    override fun removeAuth() {
        // The domain is read before the clear and written back after it, so the next loginURL
        // still uses the same login domain.
        val domain = loginInfo.loginDomain
        tokenPreference(context).edit().clear().apply()
        loginInfo.loginDomain = domain
    }

    /**
     * Sends the contacts one at a time, and a contact that fails does not stop the others.
     */
    private fun send() {
        var errorMessage: String? = null
        var errorCode = ExecuteResultError.SUCCESS
        val errorDetail = arrayListOf<HashMap<String, String>>()
        try {
            for (contact in contacts) {
                // sendContact returns null on success, so only failures reach the lines below.
                val error = sendContact(contact) ?: continue
                // If several contacts fail, the message and code of the last one are reported,
                // while errorDetail gets one entry for each failed contact; for example, failures
                // on contacts A and B report B's email and message, with two entries.
                errorMessage = contact.email + "\n" + error.message
                errorCode = error.code
                errorDetail.add(hashMapOf("id" to contact.id, "email" to contact.email, "message" to (error.message ?: "")))
            }
        } catch (e: Exception) {
            // An exception ends the loop at once: contacts already created keep their new sentID
            // in memory, but ContactList.modify is skipped.
            didSend(ExecuteResult(e.message))
            return
        }
        // Passes the contacts on with any new sentID; because sendContact patches whenever sentID
        // is set, such a contact is updated rather than created on its next send.
        ContactList.modify(context, contacts)
        didSend(ExecuteResult(errorMessage, errorCode, errorDetail))
    }

    /** Creates the contact's record with its card images, or updates the record sent before. */
    private fun sendContact(contact: Contact): ExecuteResult? {
        // The same SSCard body is used both to create and to update a record.
        val card = SSCard(contact)
        // A contact that already has a sentID is only patched, and its images are not uploaded
        // again.
        if (contact.sentID.isNotEmpty()) {
            val patchResponse = call { it.patchContact(OBJECT_NAME, contact.sentID, card) }
            return if (patchResponse.isSuccessful) null else toResult(patchResponse.errorBody())
        }
        val contactResponse = call { it.postContact(OBJECT_NAME, card) }
        // If the create fails, the method returns before sentID is set, so the next send tries to
        // create the record again.
        val id = contactResponse.body()?.id ?: return toResult(contactResponse.errorBody())
        // sentID is set before the image uploads, so if an image step below fails, the record
        // stays and the next send only patches it.
        contact.sentID = id

        // Checks both image ids; an empty id, or an image that ImageManager cannot load, is
        // skipped without an error.
        for (imageID in listOf(contact.imageID, contact.extImageID)) {
            if (imageID.isEmpty())
                continue
            val bmp = ImageManager.load(context, imageID) ?: continue
            // Company, last name and first name joined by spaces; trim removes the spaces at the
            // ends that empty outer parts leave.
            val title = "${contact.company} ${contact.lastName} ${contact.firstName}".trim()
            // Each image takes three requests: upload a ContentVersion, look up the
            // ContentDocument it created, then link that document to the new record id.
            val versionResponse = call { it.postContentVersion(NewContentVersion("$imageID.jpg", title, ImageManager.imageToBase64String(bmp))) }
            val versionId = versionResponse.body()?.id ?: return toResult(versionResponse.errorBody())
            val documentResponse = call { it.getContentDocumentId(versionId) }
            val documentId = documentResponse.body()?.ContentDocumentId ?: return toResult(documentResponse.errorBody())
            val linkResponse = call { it.postContentDocumentLink(CreateContentDocumentLink(documentId, id)) }
            if (!linkResponse.isSuccessful)
                return toResult(linkResponse.errorBody())
        }
        return null
    }

    /** Runs a call on the instance; an expired token (401) is refreshed once and the call repeated. */
    private fun <T> call(request: (SalesforceService) -> Call<T>): Response<T> {
        // A new service is built for every request, so it uses the access token stored at that
        // moment.
        val response = request(createService(instanceUrl ?: "")).execute()
        // Only a 401 leads to a refresh; any other response, failed or not, is returned as it is.
        if (response.code() != 401)
            return response
        val refreshToken = tokenPreference(context).getString("refresh_token", "") ?: ""
        val refresh = createService("https://${loginInfo.loginDomain}")
            .refreshToken("refresh_token", refreshToken, CLIENT_ID, CLIENT_SECRET).execute().body()
        if (refresh == null) {
            // The refresh token is no longer valid: the next send logs in again.
            tokenPreference(context).edit().remove("access_token").apply()
            // The original 401 response goes back to the caller, which passes its body to
            // toResult.
            return response
        }
        // Only the access token and instance URL are replaced; the stored refresh token is kept.
        tokenPreference(context).edit()
            .putString("access_token", refresh.access_token)
            .putString("instance_url", refresh.instance_url)
            .apply()
        // The request is retried once only, so a second 401 is returned as it is.
        return request(createService(refresh.instance_url)).execute()
    }

    private fun createService(url: String): SalesforceService {
        // The token is read when the service is created, so a service built before a token change
        // keeps the old header.
        val token = tokenPreference(context).getString("access_token", "")
        val clientBuilder = OkHttpClient.Builder()
        // With no token stored, requests go out without authentication, which is what the token
        // exchange in openURL needs.
        if (!token.isNullOrEmpty()) {
            clientBuilder.addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer $token").build())
            })
        }
        // MoshiConverterFactory parses the response bodies into the types that SalesforceService
        // declares.
        return Retrofit.Builder()
            .baseUrl(url)
            .client(clientBuilder.build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(SalesforceService::class.java)
    }

    /** Salesforce's error list (or an OAuth error) as a result with its code. */
    private fun toResult(body: ResponseBody?): ExecuteResult {
        // string() consumes the body, so it is read only once, here; a null body gives empty text.
        val text = body?.string() ?: ""
        val error = try {
            val type = Types.newParameterizedType(List::class.java, SalesforceError::class.java)
            // Only the first entry of a JSON error array is used; text that does not parse as such
            // an array ends in the catch or in null, and the raw text is returned with the default
            // code.
            Moshi.Builder().build().adapter<List<SalesforceError>>(type).fromJson(text)?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return ExecuteResult(text.ifEmpty { null })
        // Cases are chosen by errorCode, and for INVALID_FIELD by the field the message names; a
        // message that mentions both Department__c and Ads maps to NO_SUCH_COLUMN_DEPARTMENT,
        // because that check comes first.
        val code = when {
            error.errorCode == "INVALID_EMAIL_ADDRESS" -> ExecuteResultError.INVALID_EMAIL_ADDRESS
            error.errorCode == "INVALID_FIELD" && error.message?.contains("Department__c") == true -> ExecuteResultError.NO_SUCH_COLUMN_DEPARTMENT
            error.errorCode == "INVALID_FIELD" && error.message?.contains("Ads") == true -> ExecuteResultError.NO_ADDRESS
            // The card object is unknown to an org without the package.
            error.errorCode == "NOT_FOUND" -> ExecuteResultError.NOT_INSTALL_SALESFORCE
            else -> ExecuteResultError.UNKNOWN
        }
        return ExecuteResult(error.message, code)
    }

    /**
     * Moves the result to the UI thread whichever thread sent it; like execute, it needs context
     * to be an Activity.
     */
    private fun didSend(result: ExecuteResult) {
        (context as Activity).runOnUiThread {
            didExecute?.invoke(result)
        }
    }
}
