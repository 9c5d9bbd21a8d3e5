package net.norrilor.moonshot_one.sender.salesforce

import d.e.a.e_2

import net.norrilor.moonshot_one.misc.Contact

/**
 * ID: String has no particular annotation because it is annotated as Transient.
 * For other property annotations, e_2 represents the internal name of the corresponding field
 */

data class SSCard(

        // id is not included in request json. Because it is annotated as Transient
        @Transient var id: String,

        @e_2(name = "${NAMESPACE}FirstName__c")
        val firstName: String,

        @e_2(name = "${NAMESPACE}LastName__c")
        val lastName: String,

        @e_2(name = "${NAMESPACE}Email__c")
        val email: String,

        @e_2(name = "${NAMESPACE}Phone__c")
        val phone: String,

        @e_2(name = "${NAMESPACE}MobilePhone__c")
        val mobile: String,

        @e_2(name = "${NAMESPACE}Fax__c")
        val fax: String,

        @e_2(name = "${NAMESPACE}Company__c")
        val company: String,

        @e_2(name = "${NAMESPACE}Department__c")
        val department: String,

        @e_2(name = "${NAMESPACE}Title__c")
        val title: String,

        @e_2(name = "${NAMESPACE}Address__c")
        val address: String,

        @e_2(name = "${NAMESPACE}Website__c")
        val website: String,

        @e_2(name = "${NAMESPACE}Description__c")
        val description: String,

        @e_2(name = "${NAMESPACE}RegisteredTime__c")
        val registered: Int,

        @e_2(name = "${NAMESPACE}AdsCountry__c")
        val adsCountry: String,

        @e_2(name = "${NAMESPACE}AdsZip__c")
        val adsZip: String,

        @e_2(name = "${NAMESPACE}AdsState__c")
        val adsState: String,

        @e_2(name = "${NAMESPACE}AdsCity__c")
        val adsCity: String,

        @e_2(name = "${NAMESPACE}AdsStreet__c")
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
