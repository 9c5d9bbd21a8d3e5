/*
 * Turns business-card bitmaps into Contact records: each image is downscaled, encoded as WebP and
 * posted in its own MessagePack request to an OCR endpoint, and each JSON reply becomes a contact.
 * The address is then combined locally or split through FBFunctions.splitAddress before the
 * caller's callback runs. Every resized bitmap is stored under a random UUID that also travels as
 * card_id, so toContact can find the image matching a reply, rotate it and cache it. An
 * AtomicInteger shared by the asynchronous OkHttp callbacks makes the result callback fire once,
 * after the last request finishes.
 */
package net.norrilor.moonshot_one.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.squareup.moshi.Moshi
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import org.msgpack.MessagePack
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.isJapanese
import net.norrilor.moonshot_one.localizedCapitalized
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.SalesforceLoginInfoPreferenceImpl

class OCRService {

    /**
     * card_id is the random UUID that execOCR also uses as the key into its resized-image map.
     */
    data class OCRRequestList(var card_id: String, var card_image: ByteArray)

    data class OCRResponse(val response_list: List<OCRResponseList>)

    data class OCRResponseList(
        val item_list: List<OCRResponseListItem>,
        val rotation_angle: Int,
        val card_id: String
    ) {
        /**
         * Returns the text of the first item whose item_type equals key, or "" when there is none,
         * so callers can test with isEmpty instead of null.
         */
        fun getItemTextOrEmpty(key: String): String {
            val item = item_list.find { it.item_type == key }
            return item?.text ?: ""
        }
    }

    data class OCRResponseListItem(val item_type: String, val text: String)

    /**
     * value is the string sent as the image_source request parameter.
     */
    enum class ImageSource(val value: String) {
        Camera("camera"), Scanner("scanner"), File("file")
    }

    companion object {

        /**
         * Runs OCR and then address splitting, and delivers either the contacts with a null error
         * or an empty list with the error.
         */
        fun exec(context: Context, bitmaps: List<Bitmap>, imageSource: ImageSource, callback: (List<Contact>, String?) -> Unit) {
            // Any non-null error discards every contact that did succeed, so one failed image out
            // of several makes the caller receive an empty list.
            execOCR(context, bitmaps, imageSource) { contacts, error ->
                if (error != null) {
                    // callback
                    callback(listOf(), error)
                } else {
                    splitAddress(context, contacts) { splitContacts ->
                        // callback
                        callback(splitContacts, null)
                    }
                }
            }
        }

        /**
         * Sends one request per bitmap in parallel, and calls callback exactly once with all
         * contacts gathered so far and the last error recorded, if any.
         */
        private fun execOCR(context: Context, list: List<Bitmap>, imageSource: ImageSource, callback: (List<Contact>, String?) -> Unit) {
            val repo = CommonPreferenceImpl(context)
            // create request list
            val resizedImages: HashMap<String, Bitmap> = hashMapOf()
            val capacity = list.size
            val ocrRequestList = ArrayList<OCRRequestList>(capacity)
            for (image in list) {
                // resize
                val width = image.width
                val height = image.height
                val max = 800.0f
                // Scales the longer side down to 800 and keeps the aspect ratio. For example,
                // 1600x1200 gives 800/1600 = 0.5, which yields 800x600, while images within 800 on
                // both sides keep rate 1.0.
                val rate: Float = if(width > max || height > max) {
                    if (width > height) max / width.toFloat() else max / height.toFloat()
                } else 1.0f
                // create thumbnail
                val matrix = Matrix()
                matrix.postScale(rate, rate)
                val resizedImage = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true)
                // create request entity
                val dst = ByteArrayOutputStream()
                val webpCompressFormat = Bitmap.CompressFormat.WEBP
                resizedImage.compress(webpCompressFormat, 90, dst)
                val imageAsBytes = dst.toByteArray()
                dst.close()
                val uuid = UUID.randomUUID().toString()
                // Keeps the resized bitmap, not the original, so the cached contact image has the
                // same size as the image the OCR service saw.
                resizedImages[uuid] = resizedImage
                ocrRequestList.add(OCRRequestList(uuid, imageAsBytes))
            }
            // With an empty input list no request is made and the error "no images" is reported at
            // once.
            if (ocrRequestList.isEmpty()) {
                // no image
                // callback
                callback(listOf(), "no images")
                return
            }

            // call api
            val ret = Collections.synchronizedList(mutableListOf<Contact>())
            // Counts finished requests, whether they failed or succeeded; the request whose
            // increment reaches the list size is the one that delivers the callback.
            val count = AtomicInteger(0)
            var lastError: String? = null
            // Sends "auto" when the usePositionSeparation preference is set, and otherwise an
            // empty string.
            val positionSeparationMode = if (repo.usePositionSeparation) { "auto" } else { "" }
            for (ocrRequestItem in ocrRequestList) {
                // set parameter
                val loginInfo = SalesforceLoginInfoPreferenceImpl(context)
                val params = mutableMapOf<String, Any>(
                    "request_list" to listOf(mapOf(
                        "card_id" to ocrRequestItem.card_id,
                        "card_image" to ocrRequestItem.card_image
                    )),
                    "image_source" to imageSource.value,
                    "service_identifier" to "scan_to_salesforce",
                    "user_info" to "info",
                    "position_separation_mode" to positionSeparationMode,
                    "metadata" to mutableMapOf<String, Any>(
                        "salesforce_user_id" to loginInfo.userId,
                        "salesforce_organization_id" to loginInfo.organizationId,
                        "instance_id" to Analytics.getFirInstanceID(),
                        "device" to "android"
                        )
                    )
                // Language hints are added only when the ocr_locale preference holds a non-empty
                // code.
                val key = PreferenceKey.ocr_locale
                val code = context.preferenceGetString(key, "")
                if (code != "") {
                    params["language_hints"] = listOf(code)
                }
                // send
                val dst = ByteArrayOutputStream()
                // Packs the whole map, including the raw WebP bytes, into MessagePack binary form,
                // matching the application/x-msgpack media type below.
                MessagePack().createPacker(dst).write(params)
                val content = dst.toByteArray()
                dst.close()
                val mediaType = MediaType.get("application/x-msgpack")
                val request = okhttp3.Request.Builder()
                    .url("https://ocr-proxy.example/gcvocrapi/recognition/v1/msgpack")
                    .header("x-scan-client", "sample")
                    .post(RequestBody.create(mediaType, content))
                    .build()
                // Each request builds its own client with a 30-second read timeout.
                val client = OkHttpClient().newBuilder().readTimeout(30, TimeUnit.SECONDS).build()
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A transport failure stores the localized ocr_failed message but still
                        // counts toward completion, so the callback is not held back.
                        lastError = context.getString(R.string.ocr_failed)
                        // callback
                        if (count.incrementAndGet() >= ocrRequestList.size) {
                            // callback
                            callback(ret, lastError)
                        }
                    }
                    override fun onResponse(call: Call, response: Response) {
                        val body = response.body()
                        val json = body?.string()
                        // The body is read once with string(), and a non-successful status or a
                        // missing body both take the error branch.
                        if (response.isSuccessful && json != null) {
                            try {
                                // decode
                                val decode = Moshi.Builder().build().adapter(OCRResponse::class.java).fromJson(json) ?: OCRResponse(listOf())
                                // concat
                                decode.response_list.firstOrNull()?.let { item ->
                                    ret.add(toContact(item, context, resizedImages))
                                }
                            } catch (e: Exception) {
                                // A decoding or conversion error records its message and produces
                                // no contact for this image.
                                lastError = String.format("Failed %s", e.message ?: e.toString())
                            }
                        } else {
                            // Records the HTTP status code and message, which replace any earlier
                            // error.
                            lastError = "Failed ${response.code()} ${response.message()}"
                        }
                        // callback
                        if (count.incrementAndGet() >= ocrRequestList.size) {
                            // callback
                            callback(ret, lastError)
                        }
                    }
                })
            }
        }

        /**
         * Maps one OCR reply onto a fresh Contact, then applies name, address, image and
         * normalization rules in a fixed order.
         */
        private fun toContact(res: OCRResponseList, context: Context, resizedImages: HashMap<String, Bitmap>): Contact {
            val contact = Contact()
            for (item in res.item_list) {
                // Item types not listed are ignored; if a type repeats, the later item's text
                // wins.
                when (item.item_type) {
                    "first_name" -> contact.firstName = item.text
                    "last_name" -> contact.lastName = item.text
                    "position" -> contact.title = item.text
                    "company_name" -> contact.company = item.text
                    "address" -> contact.address = item.text
                    "telephone_number" -> contact.telNumber = item.text
                    "mobile_number" -> contact.mobileNumber = item.text
                    "fax_number" -> contact.fax = item.text
                    "email_address" -> contact.email = item.text
                    "web_site" -> contact.webSite = item.text
                }
            }
            // position to department and title
            val iPosition = res.getItemTextOrEmpty("position")
            val iDivision = res.getItemTextOrEmpty("division")
            val iTitle = res.getItemTextOrEmpty("title")
            // The position text is kept as the title only when division and title are both absent.
            // Otherwise department and title are taken from division and title, even if either is
            // empty; for example, position "Manager" with division "Sales" ends with title "".
            if (!(iPosition.isNotEmpty() && iDivision.isEmpty() && iTitle.isEmpty())) {
                contact.department = iDivision
                contact.title = iTitle
            }
            // If address cannot be divided, it let handle by streets
            if (contact.adsState.isEmpty()) {
                // Relies on adsState being empty at this point, so the whole OCR address is copied
                // into the street field.
                contact.adsStreet = contact.address
            }
            // bitmap
            resizedImages[res.card_id]?.let { src ->
                val matrix = Matrix()
                // Undoes the card rotation that the service reported; the reply is matched to its
                // bitmap through card_id.
                matrix.postRotate(res.rotation_angle.toFloat())
                val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                // The contact stores only the cache id returned by ImageManager, not the bitmap.
                contact.imageID = ImageManager.saveCache(context, rotated)
            }

            // Swap firstName and lastName unless both contain Japanese characters.
            val regex: Regex = Regex("[\u3041-\u30ff\u3400-\u4db5\u4e00-\u9fcb\uf900-\ufa6a]")
            // The names are swapped when at least one of them lacks a character from the regex
            // class, so both must match for the original order to stay.
            if (!regex.containsMatchIn(contact.firstName) || !regex.containsMatchIn(contact.lastName)) {
                val tmp: String = contact.firstName
                contact.firstName = contact.lastName
                contact.lastName = tmp
            }

            // capitalize
            if (context.preferenceGetBool(PreferenceKey.normalize_name, true)) {
                // Name capitalization is on by default, while company capitalization at 228 is off
                // by default.
                contact.firstName = contact.firstName.localizedCapitalized()
                contact.lastName = contact.lastName.localizedCapitalized()
            }
            if (context.preferenceGetBool(PreferenceKey.normalize_company, false)) {
                contact.company = contact.company.localizedCapitalized()
            }
            // no name
            if (contact.lastName.isBlank()) {
                // A blank last name becomes "no-name"; this check runs after the swap, so it sees
                // the final last name.
                contact.lastName = "no-name"
            }
            // assign id
            contact.id = UUID.randomUUID().toString()

            // normalize runs after the id is set and after all field changes above.
            contact.normalize()

            return contact

        }

        /**
         * Removes one leading postal mark. A leading 〒 is stripped; otherwise a leading T or
         * full-width Ｔ counts as a mark only when three digits follow, so "T123-4567 X" becomes
         * "123-4567 X" while "Tokyo" is left unchanged.
         */
        fun trimZipCodeMark(address: String): String {
            // 〒郵便マーク
            var trim = address
            val asciiPattern = Pattern.compile("^〒")
            val asciiMatcher = asciiPattern.matcher(address)

            // 〒の代わりの T / Ｔ
            val wide2AsciiPattern = Pattern.compile("^([Ｔ]|[T])\\d{3}")
            val wide2AsciiMatcher = wide2AsciiPattern.matcher(address)
            if (asciiMatcher.find()) {
                trim = asciiMatcher.replaceAll("")
            } else if (wide2AsciiMatcher.find()) {
                trim = address.substring(1, address.length)
            }
            return trim
        }

        /**
         * Completes the contacts' address fields and always calls callback with the same list
         * instance.
         */
        private fun splitAddress(context: Context, contacts: List<Contact>, callback: (List<Contact>) -> Unit) {
            val splitOnServer = context.preferenceGetBool(PreferenceKey.adssplit_google, false)
            // In local mode each contact's address is only rebuilt from its existing parts, with
            // no network call.
            if (!splitOnServer) {
                // each contact format address
                contacts.forEach { c ->
                    c.address = c.localizedCombinedAddress()
                }
                // callback
                callback(contacts)
            } else {
                // Contacts are sent as id and address pairs; the ids are the UUIDs set in
                // toContact and are used to match the replies.
                val adsNames = contacts.map { c ->
                    mutableMapOf("id" to c.id, "address" to c.address)
                }
                // The language field is sent only when isJapanese() holds, and is omitted
                // otherwise.
                val language = if (isJapanese()) "ja" else null
                val data = mutableMapOf<String, Any>(
                    "list" to adsNames, "mode" to "google"
                )
                if (language != null) {
                    data["language"] = language
                }
                // check split address
                "count ${contacts.count()}".log()
                contacts.forEach { c ->
                    ("id " + c.id).log()
                    val ads = c.address
                    ("ads " + ads).log()
                }
                // Inside the reply handler, any cast or parsing exception ends the loop silently,
                // and the callback still receives the contacts, some of them perhaps updated.
                FBFunctions.splitAddress(data) { r ->
                    try {
                        val arr = (r as HashMap<String, Any>)["list"] as ArrayList<HashMap<String, String>>
                        for (item in arr) {
                            val id = item["id"]
                            // Reply entries whose id matches no contact are skipped, and missing
                            // parts become empty strings.
                            val i = contacts.indexOfFirst { it.id == id }
                            if (i >= 0) {
                                // set localized address
                                contacts[i].adsCountry = item["country"] ?: ""
                                contacts[i].adsZip = item["zip"] ?: ""
                                contacts[i].adsState = item["state"] ?: ""
                                contacts[i].adsCity = item["city"] ?: ""
                                contacts[i].adsStreet = item["street"] ?: ""
                                // option
                                if (context.preferenceGetBool(PreferenceKey.adssplit_shortstate)) {
                                    item["state_short"]?.let { contacts[i].adsState = it}
                                }
                                // generate formatted address
                                contacts[i].address = contacts[i].localizedCombinedAddress()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // callback
                    callback(contacts)
                }
            }
        }
    }

}
