/*
 * Persists a Contact field by field as a row in the contact table, keyed by the contact id. The
 * secondary constructor copies a Contact in, and toContact copies it back out. The two must
 * therefore list the same fields in step, or a value is lost on the round trip.
 */
package net.norrilor.moonshot_one.repository.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.norrilor.moonshot_one.misc.Contact

/**
 * The table is named contact rather than after the class, and the DAO queries rely on that name.
 */
@Entity(tableName = "contact")
class UnsentContactEntity(
    @PrimaryKey val id: String,
    val firstName: String,
    val lastName: String,
    val company: String,
    val department: String,
    val title: String,
    val email: String,
    val fax: String,
    val mobileNumber: String,
    val telNumber: String,
    val webSite: String,
    val address: String,
    val adsCountry: String,
    val adsZip: String,
    val adsState: String,
    val adsCity: String,
    val adsStreet: String,
    val note: String,
    val sentID: String,
    val sentTo: String,
    val imageID: String,
    val extImageID: String,
    val exchange_ts: Long
) {
    /**
     * Only the fields listed here reach the table. Any field added to Contact needs a column here,
     * an entry in this constructor and one in toContact.
     */
    constructor(contact: Contact) : this(
        id = contact.id,
        firstName = contact.firstName,
        lastName = contact.lastName,
        company = contact.company,
        department = contact.department,
        title = contact.title,
        email = contact.email,
        fax = contact.fax,
        mobileNumber = contact.mobileNumber,
        telNumber = contact.telNumber,
        webSite = contact.webSite,
        address = contact.address,
        adsCountry = contact.adsCountry,
        adsZip = contact.adsZip,
        adsState = contact.adsState,
        adsCity = contact.adsCity,
        adsStreet = contact.adsStreet,
        note = contact.note,
        sentID = contact.sentID,
        sentTo = contact.sentTo,
        imageID = contact.imageID,
        extImageID = contact.extImageID,
        exchange_ts = contact.exchange_ts
    )

    /**
     * Reverses the secondary constructor by passing each column back under the same parameter
     * name, so a stored contact reads back with the values it was saved with.
     */
    fun toContact() = Contact(
        id = id,
        firstName = firstName,
        lastName = lastName,
        company = company,
        department = department,
        title = title,
        email = email,
        fax = fax,
        mobileNumber = mobileNumber,
        telNumber = telNumber,
        webSite = webSite,
        address = address,
        adsCountry = adsCountry,
        adsZip = adsZip,
        adsState = adsState,
        adsCity = adsCity,
        adsStreet = adsStreet,
        note = note,
        sentID = sentID,
        sentTo = sentTo,
        imageID = imageID,
        extImageID = extImageID,
        exchange_ts = exchange_ts
    )
}
