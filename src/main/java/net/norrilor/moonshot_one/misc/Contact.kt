/*
 * Holds one person's card data as mutable strings, with Moshi `@Json` keys on some fields, plus a
 * creation timestamp. The fields can be turned into an Android insert-contact Intent, combined
 * into a single address line ordered for the current locale, trimmed to length limits, or joined
 * into a cached lowercase search string. Parceling writes the fields in constructor order and then
 * the cached search string. `CREATOR` reads them back in that same order, so the two lists must
 * change together.
 */
package net.norrilor.moonshot_one.misc

import android.content.ContentValues
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import com.squareup.moshi.Json
import net.norrilor.moonshot_one.isJapanese
import java.util.Locale

/**
 * Every field defaults to an empty string, so a `Contact()` built with no arguments is valid, and
 * `exchange_ts` takes the time of construction.
 */
data class Contact(
    var id: String = "",

    @field:Json(name = "first_name")
    override var firstName: String = "",
    @field:Json(name = "last_name")
    override var lastName: String = "",

    // organization
    var company: String = "",
    @field:Json(name = "department")
    var department: String = "",
    @field:Json(name = "title")
    var title: String = "",

    // contact info
    var email: String = "",
    @field:Json(name = "fax")
    var fax: String = "",
    @field:Json(name = "mobile_phone")
    var mobileNumber: String = "",
    @field:Json(name = "phone")
    var telNumber: String = "",
    @field:Json(name = "website")
    var webSite: String = "",

    // address
    var address: String = "",
    var adsCountry: String = "",
    var adsZip: String = "",
    var adsState: String = "",
    var adsCity: String = "",
    var adsStreet: String = "",

    // other
    @field:Json(name = "description")
    var note: String = "",
    // sent/receive
    @field:Json(name = "sent_id")
    var sentID: String = "",
    @field:Json(name = "sent_to")
    var sentTo: String = "",

    // images
    @field:Json(name = "image_id")
    var imageID: String = "",
    @field:Json(name = "extImage_id")
    var extImageID: String = "",

    var exchange_ts: Long = System.currentTimeMillis(),
) : Parcelable, Person {
    // cached lowercase search text, built by valueString(); outside the constructor, so equals
    // and hashCode don't see it
    @Transient
    private var valueStr: String? = null

    /**
     * Builds an insert intent for the device's contact editor. The mobile number fills the primary
     * phone slot, the landline the secondary slot and the fax the tertiary slot. The primary flag
     * is true only when `mobileNumber` is non-empty. The name is one string joined by a space, so
     * an empty first name leaves a leading space.
     */
    fun createDeviceContactIntent(): Intent {
        val intent = Intent(ContactsContract.Intents.Insert.ACTION)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE

        intent.putExtra(ContactsContract.Intents.Insert.NAME, "$firstName $lastName")
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email)
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, CommonDataKinds.Email.TYPE_WORK)
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company)
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title)

        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address)
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK)

        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, telNumber)
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_WORK)

        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, CommonDataKinds.Phone.TYPE_WORK_MOBILE)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, mobileNumber.isNotEmpty())

        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, fax)
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_FAX_WORK)

        // The website is added through the `DATA` extra as a raw data row, which carries its own
        // mimetype, URL and work type.
        val data = ArrayList<ContentValues>()
        val values = ContentValues()

        values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        values.put(CommonDataKinds.Website.URL, webSite)
        values.put(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK)
        data.add(values)
        intent.putExtra(ContactsContract.Intents.Insert.DATA, data)
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, note)
        return intent
    }

    /**
     * Joins only the non-empty parts. For example, department "" and title "Manager" give
     * "Manager", while "Sales" and "Manager" give "Sales Manager".
     */
    val departmentAndTitle: String
        get() {
            val trimmed = listOf(department, title).filter { it.isNotEmpty() }
            return trimmed.joinToString(" ")
        }

    fun localizedCombinedAddress(): String {

        // Japanese order runs from largest to smallest unit. Zip "100-0001", state "Tokyo", city
        // "Chiyoda", street "1-1" and country "Japan" build "Chiyoda 1-1", then "100-0001 Tokyo
        // Chiyoda 1-1", then "100-0001 Tokyo Chiyoda 1-1, Japan".
        return if (isJapanese()) {
            var address = adsStreet
            if (adsCity != "")
                address = "$adsCity $adsStreet"
            if (adsState != "" || adsZip != "")
                address = "$adsZip $adsState $address"

            if (adsCountry != "")
                address = "$address, $adsCountry"
            address
        } else {
            // Other locales append from smallest to largest. Street "1 Main St", city
            // "Springfield", state "IL", zip "62701" and country "USA" give "1 Main
            // St,Springfield, IL 62701, USA".
            var address = adsStreet
            if (adsCity != "")
                address += ",${adsCity}"
            if(adsState != "" || adsZip != "")
                address += ", $adsState $adsZip"
            if (adsCountry != "")
                address += ", $adsCountry"
            address
        }
    }

    /**
     * Caps each field at a fixed number of characters. `take` leaves shorter strings unchanged, so
     * calling this again has no further effect.
     */
    fun normalize() {
        address = address.take(255)
        company = company.take(60)
        firstName = firstName.take(40)
        lastName = lastName.take(80)
        department = department.take(128)
        title = title.take(128)
        webSite = webSite.take(255)
    }

    /**
     * Once built, the cached string is returned as it is on every later call, and the fields are
     * not read again. The values are joined with tabs and lowercased using the Japanese or English
     * locale, chosen by `isJapanese()`.
     */
    fun valueString(): String {
        val content = valueStr
        if (content != null) return content
        val locale = if (isJapanese()) Locale.JAPANESE else Locale.ENGLISH
        val values = listOf(
            localizedFullName, firstName, lastName, address, company,
            email, fax, mobileNumber, telNumber, department, title, webSite,
            adsCountry, adsZip, adsState, adsState, adsCity, adsStreet
        )
        val result = values.joinToString("\t").lowercase(locale)
        this.valueStr = result
        return result
    }

    override fun describeContents() = 0

    /**
     * The order of writes must match the argument order in `createFromParcel`. `valueStr` goes
     * last and may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(company)
        parcel.writeString(department)
        parcel.writeString(title)
        parcel.writeString(email)
        parcel.writeString(fax)
        parcel.writeString(mobileNumber)
        parcel.writeString(telNumber)
        parcel.writeString(webSite)
        parcel.writeString(address)
        parcel.writeString(adsCountry)
        parcel.writeString(adsZip)
        parcel.writeString(adsState)
        parcel.writeString(adsCity)
        parcel.writeString(adsStreet)
        parcel.writeString(note)
        parcel.writeString(sentID)
        parcel.writeString(sentTo)
        parcel.writeString(imageID)
        parcel.writeString(extImageID)
        parcel.writeLong(exchange_ts)
        parcel.writeString(valueStr)
    }


    /**
     * The companion object is the `CREATOR` that Android looks up to rebuild parceled contacts.
     */
    companion object CREATOR: Parcelable.Creator<Contact> {

        /**
         * Reads 22 strings and then the long, passing them by position to the constructor. The
         * `!!` throws if any of those strings comes back null. The cached search string is read
         * afterwards and may be null, in which case `valueString()` rebuilds it.
         */
        override fun createFromParcel(parcel: Parcel): Contact {
            return Contact(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()).also { it.valueStr = parcel.readString() }
        }

        /**
         * Android uses this to allocate arrays when unparceling lists, and every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Wraps this contact's `id` string in a `ContactId`.
 */
fun Contact.contactId() = ContactId(this.id)
