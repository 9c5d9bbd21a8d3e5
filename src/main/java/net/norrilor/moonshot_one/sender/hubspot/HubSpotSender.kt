/*
 * Sends a batch of contacts to HubSpot, signing in with OAuth when needed. execute stores the
 * batch and the onlyAuth flag, then auth uses a stored unexpired token, refreshes it, or opens the
 * browser authorize page; openURL finishes a browser sign-in by storing the returned tokens. Each
 * path ends in send, which runs send1 in the background: it caches account details and the owner
 * id, asks FBFunctions whether sending is allowed, uploads every contact in parallel through
 * sendContact, and reports the sent count. Tokens, expiry and the InfoKey values all live in
 * tokenPreference, and every outcome reaches didExecute on the UI thread.
 */
package net.norrilor.moonshot_one.sender.hubspot

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Base64

import androidx.browser.customtabs.CustomTabsIntent

import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient

import java.io.IOException
import java.util.UUID

import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.FBFunctions
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.sender.ContactSender
import net.norrilor.moonshot_one.sender.ExecuteResult
import net.norrilor.moonshot_one.sender.ExecuteResultError
import net.norrilor.moonshot_one.tokenPreference

class HubSpotSender(context : Context) : ContactSender(context){
    override val name = "HubSpot";
    private val redirectURI = "https://functions.example/hubspot_entry2"
    private val apiURL = "https://api.hubapi.com"
    /**
     * When true, send reports success right after authentication and uploads nothing.
     */
    private var onlyAuth = false;

    companion object {
        const val TAG = "HubSpotSender"
        /**
         * Class-wide copies of the pending batch: auth writes them before opening the browser, and
         * openURL copies them back, because the sign-in returns through a later call.
         */
        var stcontacts = arrayListOf<Contact>()
        var stonlyAuth = false;
    }

    var contacts : ArrayList<Contact> = arrayListOf()

    /**
     * Empty until auth, the refresh callback or openURL sets it; createService(accessToken) sends
     * it as a bearer header.
     */
    var accessToken = "";

    /**
     * With no token, requests carry no Authorization header. Token refresh uses such a client, and
     * so does getUserInfo, which passes the token as an argument. The BASIC logging level records
     * only request lines and response status.
     */
    private fun createService(token: String? = null): HubSpotService {
        val clientBuilder = OkHttpClient.Builder()
        if (token != null){
            // Adds the bearer token to every request
            clientBuilder.addInterceptor(Interceptor{chain->
                val r = chain.request().newBuilder()
                r.addHeader("Authorization", "Bearer $token")
                chain.proceed(r.build())
            })
        }
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        clientBuilder.addInterceptor(interceptor)
        return Retrofit.Builder()
            .baseUrl(apiURL)
            .client(clientBuilder.build())
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
            .build()
            .create(HubSpotService::class.java)
    }

    /**
     * Keys by the enum constant's name in the same store as the tokens, so removeAuth erases these
     * values too.
     */
    private fun setInfo(key: InfoKey, value: String){
        tokenPreference(context).edit().putString(key.name, value).apply()
    }

    /**
     * Returns an error text only when the user info lookup fails; a failed owner lookup still
     * returns null, so the send goes ahead without an owner. Moshi decodes untyped JSON numbers as
     * Double, so hub_id 62515.0 is stored as "62515" through toLong().
     */
    private fun getUserProperties() : String? {
        var hubID = ""
        var userID = ""

        // Only user_id and info_name are checked; hub_id and instance_url are always written
        // alongside them, so they are taken to be present too.
        if (getInfo(InfoKey.user_id).isEmpty() || getInfo(InfoKey.info_name).isEmpty()) {
            val info = createService().getUserInfo(accessToken).execute()
            if (!info.isSuccessful)
                return makeErrorMessage(context.getString(R.string.hubspot_error_no_user_info), info.errorBody())
            val m = info.body() ?: return "decode error"

            hubID = ((m["hub_id"] as? Number) ?: return "decode error").toLong().toString()
            userID = ((m["user_id"] as? Number) ?: return "decode error").toLong().toString()
            val userEmail = (m["user"] as? String) ?: return "decode error"
            val domain = (m["hub_domain"] as? String) ?: return "decode error"

            setInfo(InfoKey.hub_id, hubID)
            setInfo(InfoKey.user_id, userID)
            setInfo(InfoKey.info_name, userEmail)
            setInfo(InfoKey.instance_url, domain)

            Analytics.updateExtParams()
        }

        // The owner lookup runs on each call until an owner id has been stored.
        if (getInfo(InfoKey.owner_id).isEmpty()) {
            // Read back from preferences because the block above is skipped when values are
            // already cached.
            userID = getInfo(InfoKey.user_id)
            val r = createService(accessToken).getOwners().execute()
            if (!r.isSuccessful)
                return null;
            val owners = r.body() ?: return null
            // The owner whose remote id is the signed-in user becomes the contact owner
            for (onwer in owners){
                val o = onwer as? Map<*, *> ?: continue
                val list = (o["remoteList"] as? List<*>) ?: continue
                for (l in list){
                    val ll = l as? Map<*, *> ?: continue
                    val remoteId = ll["remoteId"] as? String ?: continue
                    if (remoteId != userID)
                        continue
                    val ownerId = ll["ownerId"] as? Number ?: continue
                    setInfo(InfoKey.owner_id, ownerId.toLong().toString())
                    Analytics.updateExtParams()
                }
            }
        }
        return null
    }

    /**
     * Chooses one of three paths in order: a stored token that has not expired goes straight to
     * send, a stored refresh token starts an asynchronous refresh, and otherwise the browser
     * sign-in starts.
     */
    private fun auth(){
        val refreshToken = tokenPreference(context).getString("refresh_token", "")
        accessToken = tokenPreference(context).getString("access_token", "") ?: ""
        // Only the stored expiry is checked; the token value itself is not tested here.
        if (!isExpired()){
            send()
            return;
        }

        if (!refreshToken.isNullOrEmpty()) {
            getAccessTokenUsingRefreshToken()
        }
        else {
            // Saved here because this instance's fields are not used when the redirect arrives;
            // openURL reads these copies.
            stcontacts = contacts
            stonlyAuth = onlyAuth

            // The requested scopes cover the contact calls and the file upload made in
            // sendContact.
            val uriString = "https://app.hubspot.com/oauth/authorize?client_id=YOUR_HUBSPOT_CLIENT_ID&redirect_uri=$redirectURI&scope=contacts files"
            val builder = CustomTabsIntent.Builder()
            val tab = builder.build()
            // This call ends here; the flow resumes in openURL once the redirect is delivered back
            // to the app.
            tab.launchUrl(context,Uri.parse(uriString))
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then calls send; on any failure it falls
     * back to a browser sign-in.
     */
    private fun getAccessTokenUsingRefreshToken() {
        val refreshToken = tokenPreference(context).getString("refresh_token", "")
        if (refreshToken.isNullOrEmpty()){
            return;
        }

        // Removing the refresh token first makes the following auth call open the browser instead
        // of trying the refresh again, so a bad refresh token is retried at most once.
        fun doFail(){
            tokenPreference(context).edit().remove("refresh_token").apply()
            auth()
        }

        createService().refreshToken("refresh_token", "YOUR_HUBSPOT_CLIENT_ID", "YOUR_HUBSPOT_CLIENT_SECRET", refreshToken).enqueue(object: Callback<HubSpotTokenResponse>{
            override fun onFailure(call: retrofit2.Call<HubSpotTokenResponse>, t: Throwable) {
                doFail()
            }

            override fun onResponse(
                call: retrofit2.Call<HubSpotTokenResponse>,
                responseHubspot: Response<HubSpotTokenResponse>
            ) {
                if (!responseHubspot.isSuccessful){
                    doFail()
                    return
                }
                val response = responseHubspot.body()
                if (response == null){
                    doFail()
                    return
                }

                tokenPreference(context).edit()
                    .putString("access_token", response.access_token)
                    .putString("refresh_token", response.refresh_token)
                    .putLong("expire", System.currentTimeMillis() + (response.expires_in?: 0) * 1000)
                    .apply()
                accessToken = response.access_token!!
                send()
            }
        })
    }

    override fun openURL(uri: Uri?) {
        if (uri == null)
            return;

        // Restored before anything else because send and send1 read contacts and onlyAuth from the
        // instance fields.
        contacts = stcontacts
        onlyAuth = stonlyAuth
        try {
            // The token response arrives Base64-encoded in the "param" query parameter
            val query = uri.getQueryParameter("param") ?: ""
            val decoded = Base64.decode(query, Base64.DEFAULT)
            val decodedString = String(decoded, Charsets.UTF_8)
            val response = com.squareup.moshi.Moshi.Builder().build().adapter(HubSpotTokenResponse::class.java).fromJson(decodedString)
            if (response != null) {
                tokenPreference(context).edit()
                    .putString("access_token", response.access_token)
                    .putString("refresh_token", response.refresh_token)
                    .putLong("expire", System.currentTimeMillis() + (response.expires_in?: 0) * 1000)
                    .apply()
                accessToken = response.access_token!!
                // Started in the background and not awaited; send1 calls getUserProperties again
                // before it uploads anything.
                GlobalScope.launch(Dispatchers.Default) {
                    getUserProperties()
                }
                send()
            }
        }
        catch (e: Exception){
            // Decoding and JSON errors reach the caller as a failed result carrying the exception
            // message.
            didSend(ExecuteResult(e.message))
        }
    }

    override fun removeAuth() {
        // Clears the whole store: both tokens, the expiry and every InfoKey value, so the next
        // execute needs a full browser sign-in.
        tokenPreference(context).edit().clear().apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun makeErrorMessage(message: String?, errorBody: ResponseBody?): String {
        var errorString = message ?: "Error";
        try {
            val err = com.squareup.moshi.Moshi.Builder().build().adapter(HubSpotError::class.java).fromJson(errorBody?.string() ?: "")
            if (err?.message != null)
                errorString = errorString + "\n" + err.message
        }
        catch (e: Exception){
        }
        // Closed even when parsing failed, so the response body is released on every path.
        errorBody?.close()
        return errorString
    }

    private fun isExpired() : Boolean {
        // With no stored expiry the default 0 applies, so a missing value always counts as
        // expired.
        return System.currentTimeMillis() > tokenPreference(context).getLong("expire", 0)
    }

    private fun send() {
        if (onlyAuth) {
            didSend(ExecuteResult(null, ExecuteResultError.SUCCESS, null))
            return
        }
        // Runs in the background because send1 and sendContact make blocking execute calls; any
        // exception thrown becomes a failed result.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                send1()
            }
            catch (e: Exception) {
                didSend(ExecuteResult(e.message))
            }
        }
    }

    /**
     * Needs the cached hub, user and account name, so it returns UNKNOWN with a connection error
     * when getUserProperties has not stored them yet.
     */
    private suspend fun checkSend(mode: FBFunctions.HubSpotMode, count : Int) : CheckSendResult {
        val hubID = getInfo(InfoKey.hub_id)
        val userID = getInfo(InfoKey.user_id)
        val infoName = getInfo(InfoKey.info_name)

        if (hubID.isEmpty() || userID.isEmpty() || infoName.isEmpty())
            return CheckSendResult(FBFunctions.HubSpotStatus.UNKNOWN, emptyMap(), Exception(context.getString(R.string.hubspot_error_failed_connection)))

        // Turns the FBFunctions callback into a suspending call; the callback must fire once,
        // since a second resume throws.
        return suspendCoroutine { cont ->
            FBFunctions.hubspotCheck(mode, hubID, userID, infoName, count) { status, info, exception ->
                cont.resume(CheckSendResult(status, info, exception))
            }
        }
    }

    /**
     * Returns null on success or when HubSpot reports that the contact already exists; otherwise
     * it returns an error text. It creates the contact, creates or updates the company matched by
     * email domain, then uploads each card image and attaches it as a note.
     */
    private fun sendContact(contact: Contact): String? {
        try {
            val regex = Regex("@(.+)$")
            val domainName = regex.find(contact.email)?.groups?.get(1)?.value ?: "no.domain"

            val service = createService(accessToken)

            val propertyList = arrayListOf(
                HubSpotPropertyValue("email", contact.email),
                HubSpotPropertyValue("firstname", contact.firstName),
                HubSpotPropertyValue("lastname",contact.lastName),
                HubSpotPropertyValue("company",contact.company),
                HubSpotPropertyValue("phone",contact.telNumber),
                HubSpotPropertyValue("mobilephone",contact.mobileNumber),
                HubSpotPropertyValue("fax",contact.fax),
                HubSpotPropertyValue("country",contact.adsCountry),
                HubSpotPropertyValue("address",contact.address),
                HubSpotPropertyValue("city",contact.adsCity),
                HubSpotPropertyValue("state",contact.adsState),
                HubSpotPropertyValue("zip",contact.adsZip),
                HubSpotPropertyValue("jobtitle", contact.title),
                HubSpotPropertyValue("website", contact.webSite),
                HubSpotPropertyValue("message", contact.note)
            )

            val owner = getInfo(InfoKey.owner_id)
            // The owner is set only when getUserProperties found the user's owner entry.
            if (owner.isNotEmpty())
                propertyList.add(HubSpotPropertyValue("hubspot_owner_id", owner))
            val properties = HubSpotProperties(propertyList)
            var r = service.createContact(contact.email, properties).execute()
            if (!r.isSuccessful)
                return makeErrorMessage("Create a contact is failed", r.errorBody())
            val m = r.body()
            // An existing contact ends the work here, so its company and images are left alone and
            // its sentID is not changed.
            if (m != null && m["isNew"] == false)
                return null
            // The new contact's id; it is also used to link the image notes below.
            val vid = if (m != null) (m["vid"] as Number).toLong() else 0L

            contact.sentID = vid.toString()

            // At most one company is searched for by domain, returning its domain and name.
            val searchResult = service.searchCompany(domainName, HubSpotSearchOption(1, mapOf("properties" to listOf("domain", "name")))).execute()
            if (!searchResult.isSuccessful)
                return makeErrorMessage("Search company failed ${searchResult.code()}", searchResult.errorBody())
            var companyID : Long = 0
            val result = searchResult.body()
            if (result != null){
                val results = result["results"] as List<*>
                if (results.isNotEmpty()) {
                    // A companyId of 0 means no match, and the branch below then creates the
                    // company.
                    companyID = ((results[0] as Map<*, *>)["companyId"] as Number).toLong()
                }
            }

            val companyProperties = mapOf("properties" to listOf(
                HubSpotNameValue("domain", domainName),
                HubSpotNameValue("name", contact.company),
                HubSpotNameValue("website", contact.webSite),
                HubSpotNameValue("phone",contact.telNumber)
            ))
            if (companyID == 0L){
                r = service.createCompany(companyProperties).execute()
                if (!r.isSuccessful)
                    return makeErrorMessage("Create a company failed", r.errorBody())
            }
            else {
                r = service.updateCompany(companyID.toString(), companyProperties).execute()
                if (!r.isSuccessful)
                    return makeErrorMessage("Update a company failed", r.errorBody())
            }

            // Up to two images: the card image and the extra image, each only when its id is set.
            val imageIDs = mutableListOf<String>()
            if (contact.imageID.isNotEmpty())
                imageIDs.add(contact.imageID)
            if (contact.extImageID.isNotEmpty())
                imageIDs.add(contact.extImageID)

            for (id in imageIDs){
                var imageID = 0L
                // An image that cannot be loaded is skipped without an error.
                val bmp = ImageManager.load(context, id) ?: continue
                // A random UUID keeps two uploads for the same email from sharing a file name.
                val imageName = "${contact.email}_${UUID.randomUUID()}.jpg"
                val image = ImageManager.imageToJpegBytes(bmp)
                val b = okhttp3.MultipartBody.Part.createFormData("file", imageName, RequestBody.create(MediaType.parse("image/jpeg"), image))

                // Uploaded as a private file into the root folder.
                r = service.uploadImage(b, okhttp3.MultipartBody.Part.createFormData("options", "{\"access\":\"PRIVATE\"}"), okhttp3.MultipartBody.Part.createFormData("folderPath", "/")).execute()
                if (!r.isSuccessful)
                    return makeErrorMessage("Image upload is failed", r.errorBody())
                val rm = r.body()
                if (rm != null){
                    if (rm.containsKey("objects")){
                        val l = rm["objects"] as? List<*>
                        if (l != null){
                            val m2 = l.firstOrNull() as? Map<*, *>
                            if (m2 != null){
                                (m2["id"] as? Number)?.let { imageID = it.toLong() }
                            }
                        }
                    }
                }
                // When the upload response holds no file id, the note is skipped and the contact
                // still counts as sent.
                if (imageID == 0L)
                    continue

                // Creates an active NOTE tied to the contact id, with the uploaded file attached
                // and the body "Business card".
                r = service.createEngagement(HubspotEngagement(mapOf("active" to true, "type" to "NOTE"), mapOf("contactIds" to listOf(vid)), listOf(mapOf("id" to imageID)), mapOf("body" to "Business card"))).execute()
                if (!r.isSuccessful)
                    return makeErrorMessage("Association creation failure", r.errorBody())
            }
        }
        catch (e: IOException) {
            // Network I/O errors become a message without any prefix text.
            return makeErrorMessage(e.message, null)
        }
        return null
    }

    /**
     * Steps run in this order: account details, permission check, parallel uploads, usage report,
     * local list update, then a single result.
     */
    private suspend fun send1(){
        val result = getUserProperties()
        if (result != null){
            didSend(ExecuteResult(result))
            return
        }

        // Asks with the full batch size before any upload; any status other than ALLOWED stops the
        // send.
        val r1 = checkSend(FBFunctions.HubSpotMode.CHECK, contacts.size)
        if (r1.exception!= null){
            didSend(ExecuteResult(r1.exception.message));
            return;
        }
        if (r1.status != FBFunctions.HubSpotStatus.ALLOWED){
            var error = context.getString(R.string.hubspot_error_not_authorized);
            didSend(ExecuteResult(error));
            return;
        }


        var errorMessage : String? = null;
        var errorCode = ExecuteResultError.SUCCESS;

        // Its lock also guards the writes to errorMessage and errorCode from the parallel jobs.
        val errorDetail = mutableListOf<HashMap<String, String>>()
        val scope = GlobalScope
        var jobs = mutableListOf<Job>()
        // Each contact gets its own coroutine, so uploads run in parallel.
        for (contact in contacts) {
            jobs.add(scope.launch(Dispatchers.Default) {
                val error = sendContact(contact)
                if (error != null) synchronized(errorDetail) {
                    // Holds only the last failure recorded, and which one that is depends on the
                    // order the jobs finish.
                    errorMessage = contact.email + "\n" + error;
                    errorDetail.add(hashMapOf("id" to contact.id, "email" to contact.email, "message" to error));
                    errorCode = ExecuteResultError.UNKNOWN;
                }
            })
        }
        // All jobs must finish before the failures are counted below.
        jobs.forEach{
            it.join()
        }

        // Already-existing contacts count as sent: with 5 contacts and 2 failures, SENT is
        // reported with 3.
        val okCount = contacts.size - errorDetail.size;
        if (okCount > 0) {
            val r2 = checkSend(FBFunctions.HubSpotMode.SENT, contacts.size - errorDetail.size)
            Analytics.log(
                "hubspot_checksend", mapOf(
                    "hub_id" to getInfo(InfoKey.hub_id),
                    "user_id" to getInfo(InfoKey.user_id),
                    "email" to getInfo(InfoKey.info_name),
                    "status" to (r2.info["status"] as? String ?: ""),
                    "permit_count" to ((r2.info["permit_count"] as? Int) ?: 0).toString(),
                    "used_count" to ((r2.info["used_count"] as? Int) ?: 0).toString()
                )
            )
        }

        // Gets the whole batch, including the sentID values that sendContact set.
        ContactList.modify(context, contacts)

        didSend(ExecuteResult(errorMessage, errorCode, errorDetail));
    }

    /**
     * Casts the context to Activity, so this sender only works when created with an Activity; the
     * callback always runs on its UI thread.
     */
    private fun didSend(result: ExecuteResult) : Unit {
        (context as Activity).runOnUiThread {
            didExecute?.invoke(result);
        }
    }

    /**
     * Entry point: stores the batch and flag on the instance, then auth decides how to get a
     * token.
     */
    override fun execute(contacts: ArrayList<Contact>, onlyAuth: Boolean) {
        this.contacts = contacts
        this.onlyAuth = onlyAuth
        auth()
    }

    /**
     * The constant names are the preference keys, so renaming one orphans values already stored.
     */
    enum class InfoKey {
        instance_url,
        info_name,
        hub_id,
        user_id,
        owner_id,
    }

    data class CheckSendResult(val status: FBFunctions.HubSpotStatus, val info: Map<String, Any>, val exception: Exception?)

    /**
     * Returns an empty string when the key has never been stored.
     */
    public fun getInfo(key: InfoKey): String {
        return tokenPreference(context).getString(key.name, "") ?: "";
    }
}
