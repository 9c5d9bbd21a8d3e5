package net.norrilor.moonshot_one.sender.salesforce

import com.squareup.moshi.Json

import net.norrilor.moonshot_one.misc.Contact

/**
 * ID: String has no particular annotation because it is annotated as Transient.
 * For other property annotations, Json represents the internal name of the corresponding field
 */

data class SSCard(

        // id is not included in request json. Because it is annotated as Transient
        @Transient var id: String,

        @field:Json(name = "${NAMESPACE}FirstName__c")
        val firstName: String,

        @field:Json(name = "${NAMESPACE}LastName__c")
        val lastName: String,

        @field:Json(name = "${NAMESPACE}Email__c")
        val email: String,

        @field:Json(name = "${NAMESPACE}Phone__c")
        val phone: String,

        @field:Json(name = "${NAMESPACE}MobilePhone__c")
        val mobile: String,

        @field:Json(name = "${NAMESPACE}Fax__c")
        val fax: String,

        @field:Json(name = "${NAMESPACE}Company__c")
        val company: String,

        @field:Json(name = "${NAMESPACE}Department__c")
        val department: String,

        @field:Json(name = "${NAMESPACE}Title__c")
        val title: String,

        @field:Json(name = "${NAMESPACE}Address__c")
        val address: String,

        @field:Json(name = "${NAMESPACE}Website__c")
        val website: String,

        @field:Json(name = "${NAMESPACE}Description__c")
        val description: String,

        @field:Json(name = "${NAMESPACE}RegisteredTime__c")
        val registered: Int,

        @field:Json(name = "${NAMESPACE}AdsCountry__c")
        val adsCountry: String,

        @field:Json(name = "${NAMESPACE}AdsZip__c")
        val adsZip: String,

        @field:Json(name = "${NAMESPACE}AdsState__c")
        val adsState: String,

        @field:Json(name = "${NAMESPACE}AdsCity__c")
        val adsCity: String,

        @field:Json(name = "${NAMESPACE}AdsStreet__c")
        val adsStreet: String

) {

    //  Secondary Constructor
    //  Retrieve the data from the contact and create a SSCard instance.

    constructor(contact: Contact) : this(
            contact.id,
            contact.firstName,
            contact.lastName,
            contact.email,
            contact.telNumber,
            contact.mobileNumber,
            contact.fax,
            if (contact.company.isNotEmpty()) contact.company else "(unknown)",
            contact.department,
            contact.title,
            contact.address,
            contact.webSite,
            contact.note,
            (contact.exchange_ts / 1000).toInt(),  // Registered
            contact.adsCountry, contact.adsZip, contact.adsState, contact.adsCity, contact.adsStreet
    )
}
